/*
 * Builds a documentation section of three search-key text boxes bound to a module's search keys 1
 * to 3. Each box's modify listener writes its text into the matching key, but only while the
 * page's modify listeners are enabled. setDefaults copies the module's keys into the boxes, and
 * getDocumentationSection exposes the section for layout.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Documentation section of the script page of the session editor: the search keys by which the
 * script is found.
 */
public class DocumentationSection {

	private final DR_Module m_module;
	private final AbstractComponentFormPage m_page;
	private Section m_documentationSection;
	/**
	 * Box at index i edits search key i + 1.
	 */
	private Text[] m_txtSearchKeys = new Text[3];

	public DocumentationSection(Composite aComposite, DR_Module aModule, AbstractComponentFormPage aPage) {
		m_module = aModule;
		m_page = aPage;
		m_documentationSection = aPage.getToolkit().createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		m_documentationSection.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		m_documentationSection.setText("Documentation");
		Composite client = aPage.getToolkit().createComposite(m_documentationSection);
		client.setLayout(new GridLayout(2, false));
		for (int i = 0; i < m_txtSearchKeys.length; i++) {
			// A final copy per iteration, so each anonymous listener keeps its own key number (1
			// to 3) instead of the loop variable.
			final int key = i + 1;
			final Text text = aPage.createTextBox(client, "Search Key " + key + ":", IFourglStudioDomain.SearchKey);
			text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			text.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					if (m_page.isEnabledModifyListeners()) {
						setSearchKey(key, text.getText());
					}
				}
			});
			m_txtSearchKeys[i] = text;
		}
		aPage.getToolkit().paintBordersFor(client);
		m_documentationSection.setClient(client);
	}

	private void setSearchKey(int p_key, String p_value) {
		// The constructor only passes 1, 2 or 3, so default handles key 3.
		switch (p_key) {
			case 1:
				m_module.setSearchKey1(p_value);
				break;
			case 2:
				m_module.setSearchKey2(p_value);
				break;
			default:
				m_module.setSearchKey3(p_value);
		}
	}

	/**
	 * Shows the search keys of the script
	 */
	public void setDefaults() {
		// Null keys are shown as empty text. Each setText fires the modify listener, which writes
		// the value back to the module unless the page's listeners are disabled.
		String[] keys = { m_module.getSearchKey1(), m_module.getSearchKey2(), m_module.getSearchKey3() };
		for (int i = 0; i < m_txtSearchKeys.length; i++) {
			m_txtSearchKeys[i].setText(keys[i] == null ? "" : keys[i]);
		}
	}

	public Section getDocumentationSection() {
		return m_documentationSection;
	}
}
