/*
 * Builds a license section with two product ID rows, object and source. Each row has a text box
 * limited by the PRODUCT_ID domain and a form text for the validation message. When a box loses
 * focus with a value that differs from the module's, the value is stored in the module and the
 * editor's TdeValidationFactory result is shown next to it. setDefaults fills the boxes from the
 * module. The section is enabled only on a development machine.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * License section of the script pages: the product IDs of the script's object and source, each with
 * the description of the product. Only editable on a development machine.
 */
public class LicenseSection {

	/**
	 * The pattern admits only digits.
	 */
	private static final Domain PRODUCT_ID = new Domain("[0-9]*", 9);

	private final DR_Module m_module;
	private final AbstractComponentFormPage m_page;
	private Section m_licenseSection;
	private Text m_txtObjectID;
	private FormText m_txtObjectIDDesc;
	private Text m_txtSourceID;
	private FormText m_txtSourceIDDesc;

	public LicenseSection(Composite aComposite, DR_Module aModule, AbstractComponentFormPage aPage) {
		m_module = aModule;
		m_page = aPage;
		m_licenseSection = aPage.getToolkit().createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		m_licenseSection.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		m_licenseSection.setText("License");
		Composite client = aPage.getToolkit().createComposite(m_licenseSection);
		client.setLayout(new GridLayout(3, false));
		m_txtObjectID = aPage.createTextBox(client, "Object ID:", PRODUCT_ID);
		// Width hint of 80 pixels, with -1 (SWT.DEFAULT) leaving the height to the control.
		m_txtObjectID.setLayoutData(new GridData(80, -1));
		m_txtObjectIDDesc = aPage.createFormText(client, "");
		m_txtObjectIDDesc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_txtSourceID = aPage.createTextBox(client, "Source ID:", PRODUCT_ID);
		m_txtSourceID.setLayoutData(new GridData(80, -1));
		m_txtSourceIDDesc = aPage.createFormText(client, "");
		m_txtSourceIDDesc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_txtObjectID.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// The module value is compared with null read as "", so leaving an untouched empty
				// box writes nothing. Validation runs once on focus loss, not on every keystroke.
				if (!m_txtObjectID.getText().equals(m_module.getObjectID() == null ? "" : m_module.getObjectID())) {
					m_module.objectID = m_txtObjectID.getText();
					// The two false flags show the validation text as plain text, without parsing
					// tags or turning URLs into links.
					m_txtObjectIDDesc.setText(m_page.getEditor().getTdeValidationFactory().validateObjectID(), false, false);
				}
			}
		});
		m_txtSourceID.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Same check as for the object ID, applied to the source ID.
				if (!m_txtSourceID.getText().equals(m_module.getSourceID() == null ? "" : m_module.getSourceID())) {
					m_module.sourceID = m_txtSourceID.getText();
					m_txtSourceIDDesc.setText(m_page.getEditor().getTdeValidationFactory().validateSourceID(), false, false);
				}
			}
		});
		aPage.getToolkit().paintBordersFor(client);
		m_licenseSection.setClient(client);
		// Applied after the section is built, so the text boxes cannot be edited unless
		// isDevMachine() holds.
		m_licenseSection.setEnabled(aPage.isDevMachine());
	}

	/**
	 * Shows the product IDs of the script
	 */
	public void setDefaults() {
		// setText fires no focus events, so setDefaults neither writes to the module nor refreshes
		// the description texts.
		m_txtObjectID.setText(m_module.getObjectID() == null ? "" : m_module.getObjectID());
		m_txtSourceID.setText(m_module.getSourceID() == null ? "" : m_module.getSourceID());
	}

	public Section getLicenseSection() {
		return m_licenseSection;
	}

	public Text getTxtObjectID() {
		return m_txtObjectID;
	}

	public FormText getTxtObjectIDDesc() {
		return m_txtObjectIDDesc;
	}

	public Text getTxtSourceID() {
		return m_txtSourceID;
	}

	public FormText getTxtSourceIDDesc() {
		return m_txtSourceIDDesc;
	}
}
