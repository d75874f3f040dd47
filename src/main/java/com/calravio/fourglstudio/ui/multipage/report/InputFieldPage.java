/*
 * Shows a report's input fields in one section on a form page. addParts binds the form and
 * toolkit, builds the section from the report element, fills it and applies the editor's problem
 * markers. fileChanged refills the section and then refreshes it with the problems grouped per
 * input field.
 */
package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;

public class InputFieldPage extends AbstractComponentFormPage
{
	private final String TITLE = "Report";
	private DR_Report tdeReport = (DR_Report) super.getTDE();
	private InputFieldSection inputFieldSection;


	public InputFieldPage(FormEditor editor, String id, String title)
	{
		super(editor, id, title);
	}

	protected void addParts (Composite parent, IManagedForm managedForm)
	{
		super.form = managedForm.getForm();
	    super.toolkit = managedForm.getToolkit();
	    super.form.setText(TITLE);
	    createInputFieldSection(form.getBody());
	    initPage();
	    inputFieldSection.setProblemMarkers(getEditor().getProblems());
	}

	private void initPage()
	{
		// Modify listeners are off while fields are loaded and switched back on afterwards, so
		// loading does not fire them.
		setEnabledModifyListeners(false);
		if (inputFieldSection != null)
		{
			// Fields are sorted by sequence before being added, and the grid is then marked as
			// sorted.
			inputFieldSection.addInputFields(InputFieldSection.sortBySequence(tdeReport.getReportInputFields()), true);
			inputFieldSection.setGridSorted(true);
		}
		setEnabledModifyListeners(true);
	}

	private void createInputFieldSection(Composite aComposite)
	{
		 inputFieldSection = new InputFieldSection(aComposite, tdeReport.getReportInputFields(), this, tdeReport);
	}

	public void fileChanged()
	{
		initPage();
		if(inputFieldSection != null)
		{
			inputFieldSection.Refresh(inputFieldSection
					.getProblemsByInputfield());
		}
	}
}
