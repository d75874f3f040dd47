/*
 * Multi-page report editor whose tabs, in order, are overview, input fields, layouts, source,
 * documentation and the TDE page. After the pages are added, the model is validated and the first
 * problem's origin picks the starting tab. Saving first has the overview and input field pages
 * reload their content, then runs the inherited save.
 */
package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.multipage.DocumentPage;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ReportEditor extends AbstractFourglEditor
{
    private final String CLASS_NAME = "ReportEditor";
    /**
     * The *_ID values are the page ids passed to setActivePage. In the labels, "&" marks the
     * mnemonic character of each tab.
     */
    private static final String DOC_ID = "DOC";
	private static final String DOC = "Doc&umentation";
	private static final String LAYOUT_ID = "LAYOUTS";
	private static final String LAYOUT = "&Layouts";
	private static final String INPUT_FIELDS_ID = "FIELDS";
	private static final String INPUT_FIELDS = "&Input Fields";
	private static final String OVERVIEW_ID = "OVERVIEW";
	private static final String OVERVIEW = "O&verview";


	private LayoutPage mLayoutPage;
	private InputFieldPage mInputFieldsPage;
	DocumentPage mDocumentPage;
    private GeneralPage mGeneralPage;

	public ReportEditor()
	{
		super("com.calravio.fourglstudio.help.ReportEditor");
	}

	protected void addPages()
	{
		// The order of the addPage calls sets the tab order. If any call throws, the pages after
		// it are not added, and the error is only logged.
		try
		{
			mGeneralPage = new GeneralPage(this, OVERVIEW_ID, OVERVIEW);
			mInputFieldsPage = new InputFieldPage(this, INPUT_FIELDS_ID, INPUT_FIELDS);
			mLayoutPage = new LayoutPage(this, LAYOUT_ID, LAYOUT);
			mDocumentPage = new DocumentPage(this, DOC_ID, DOC);
			addPage(mGeneralPage);
			addPage(mInputFieldsPage);
			addPage(mLayoutPage);
			addSourcePage();
			addPage(mDocumentPage);
			addTDEPage();
			setDefaultPage();
		}
		catch (CoreException e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "ReportEditor: " + e.getMessage(), e));
		}
	}

	public void focusScriptPage()
	{
		super.focusScriptPage(true);
	}

	/**
	 * Only the first problem decides the tab. For example, a first problem of origin ReportDepth
	 * opens Input Fields, while origins not listed, or no problems at all, leave the active page
	 * unchanged.
	 */
	protected void setDefaultPage()
	{
		super.validateTDE();
		List<Problem> problems = super.getProblems();
		if (problems.size() > 0)
		{
			Problem problem = problems.get(0);

			switch (problem.getProblemOrigin())
			{
				case TIV:
				case ModuleRel:
				case ReportPageWidth:
				case ReportLength:
				case ReportFootMargin:
					setActivePage(OVERVIEW_ID);
					break;
				case ReportDomain:
				case ReportDepth:
				case ReportInputField:
				case ReportNoInputFields:
					setActivePage(INPUT_FIELDS_ID);
					break;
				case ReportLayout:
				case ReportLayoutType:
				case ReportLayoutOutputExpr:
				case ReportLayoutFieldName:
				case ReportLayoutNumber:
					setActivePage(LAYOUT_ID);
					break;
				default:
					break;
			}
		}
	}

	public LayoutPage getLayoutPage()
	{
		return mLayoutPage;
	}

	public InputFieldPage getInputFieldsPage()
	{
		return mInputFieldsPage;
	}
	/**
	 * The overview and input field pages are refreshed before the inherited save runs.
	 */
	public void doSave(IProgressMonitor monitor)
	{
		mGeneralPage.fileChanged();
		mInputFieldsPage.fileChanged();
		super.doSave(monitor);
	}

}
