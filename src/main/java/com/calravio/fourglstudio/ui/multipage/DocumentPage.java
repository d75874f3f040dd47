/*
 * Shows the component's version documentation in a multi-line text and writes each edit back into
 * it. The verify listener lets user edits through only when the page may modify the TDE.
 * fileChanged refills the text with the modify listeners disabled, so that a refill is neither
 * rejected nor written back as a user edit.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.tde.concrete.Version;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Documentation page of the component editors: the documentation the component has in CM.
 */
public class DocumentPage extends AbstractComponentFormPage {

	private Text txtDocumentation;

	public DocumentPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	protected int getNumberOfPageColumns() {
		return 1;
	}

	protected void addParts(Composite body, IManagedForm managedForm) {
		// Must come first: form and toolkit are used by the lines below.
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText("Documentation");
		Section section = toolkit.createSection(body, Section.TITLE_BAR | Section.EXPANDED);
		section.setLayoutData(new GridData(GridData.FILL_BOTH));
		section.setText("Documentation of " + getTDE().getName());
		Composite sectionClient = toolkit.createComposite(section);
		sectionClient.setLayout(new GridLayout());
		txtDocumentation = toolkit.createText(sectionClient, "", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		txtDocumentation.setLayoutData(new GridData(GridData.FILL_BOTH));
		txtDocumentation.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// With listeners disabled (the refill in fileChanged) every change passes.
				// Otherwise a change is accepted only when isAllowedToModifyTDE() holds.
				e.doit = !isEnabledModifyListeners() || isAllowedToModifyTDE();
			}
		});
		txtDocumentation.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (isEnabledModifyListeners()) {
					// The Version is created on the first edit when the component has none yet.
					if (getTDE().Version == null) {
						getTDE().Version = new Version();
					}
					getTDE().Version.documentation = txtDocumentation.getText();
				}
			}
		});
		toolkit.paintBordersFor(sectionClient);
		section.setClient(sectionClient);
		// Fills the text box once the widgets exist.
		fileChanged();
	}

	public void fileChanged() {
		// Guards calls made before addParts has built the text box or after it was disposed.
		if (txtDocumentation != null && !txtDocumentation.isDisposed()) {
			setEnabledModifyListeners(false);
			String documentation = getTDE().getVersion().documentation;
			// A null documentation is shown as an empty text.
			txtDocumentation.setText(documentation == null ? "" : documentation);
			setEnabledModifyListeners(true);
		}
	}
}
