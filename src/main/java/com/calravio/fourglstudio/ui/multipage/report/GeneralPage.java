/*
 * Builds the report editor's Overview form: a general section that shows the report's name,
 * description and label as form texts and its page width, length, margins and tools interface
 * version as text boxes, a runtime section whose link generates the report, and the linked
 * libraries section. Leaving any of the text boxes copies all seven of them into the shared report
 * when they differ from it and editing is allowed, revalidates the general settings and redraws
 * the problem messages; fileChanged refills the controls from the report.
 */
package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.validation.ValidateReport;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.LibrarySection;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The "Overview" page of the report editor: the report's page size and margins, its tools
 * interface version, report generation and the linked libraries.
 */
public class GeneralPage extends AbstractComponentFormPage
{
	private static final String TITLE = "Report";

	private FormText generalSectionMessage;
	private FormText frmReportName;
	private FormText frmDescription;
	private FormText frmLabelCode;
	private Text txtWidth;
	private Text txtLength;
	private Text txtMarginTop;
	private Text txtMarginBottom;
	private Text txtMarginLeft;
	private Text txtMarginFoot;
	private Text txtToolsInterfaceVersion;
	private Hyperlink hplGenerate;
	private LibrarySection librarySection;

	/**
	 * Set from super.getTDE() while the instance is constructed; the focus listener writes the
	 * edited values straight into this object, and the library section and the runtime call also
	 * use it.
	 */
	private DR_Report tdeReport = (DR_Report) super.getTDE();

	public GeneralPage(FormEditor editor, String id, String title)
	{
		super(editor, id, title);
	}

	/**
	 * Order matters: the form and toolkit must be set before the sections are built from them, and
	 * the library section must exist before initPage and setProblemMarkers, which both use it.
	 */
	protected void addParts(Composite parent, IManagedForm managedForm)
	{
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText(TITLE);
		createGeneralSection(form.getBody());
		createGenerateSection(form.getBody());
		librarySection = new LibrarySection(form.getBody(), tdeReport.getModuleRelationship(), this);
		initPage();
		setProblemMarkers(getEditor().getProblems());
	}

	/**
	 * Fills every control from the report with the page's modify listeners switched off, and
	 * switches them back on at the end even when the controls are not built yet.
	 */
	private void initPage()
	{
		setEnabledModifyListeners(false);
		// frmReportName is still null when fileChanged runs before addParts has created the
		// controls; then nothing is filled.
		if (null != frmReportName)
		{
			frmReportName.setText(text(tdeReport.getReportName()), false, false);
			frmDescription.setText(text(tdeReport.getReportDescription()), false, false);
			frmLabelCode.setText(text(tdeReport.getReportLabelCode()), false, false);
			txtWidth.setText(text(tdeReport.getReportWidth()));
			txtLength.setText(text(tdeReport.getReportLength()));
			txtMarginTop.setText(text(tdeReport.getReportMarginTop()));
			txtMarginBottom.setText(text(tdeReport.getReportMarginBottom()));
			txtMarginLeft.setText(text(tdeReport.getReportMarginLeft()));
			txtMarginFoot.setText(text(tdeReport.getReportMarginFoot()));
			txtToolsInterfaceVersion.setText(text(tdeReport.getReportToolsInterfaceVersion()));
			librarySection.setModuleRelationships(tdeReport.getModuleRelationship());
			librarySection.addLibraries();
		}
		setEnabledModifyListeners(true);
	}

	/**
	 * Maps null to an empty string, since SWT Text.setText throws on null; sizes() uses it too, so
	 * an unset report value equals an empty box.
	 */
	private static String text(String value)
	{
		return value == null ? "" : value;
	}

	/**
	 * Clears the error messages of both sections first, then routes each problem by origin: tools
	 * interface version problems become an error in the general section, page width, length, foot
	 * margin and component source problems a warning there, and module relationship problems an
	 * error in the library section; other origins are ignored.
	 */
	private void setProblemMarkers(List<Problem> problems)
	{
		super.setErrorMessage(generalSectionMessage, null);
		super.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(), null);
		for (Problem problem : problems)
		{
			String problemText = problem.getProblemText();
			switch (problem.getProblemOrigin())
			{
				case TIV:
					super.setErrorMessage(generalSectionMessage, problemText);
					break;
				case ReportPageWidth:
				case ReportLength:
				case ReportFootMargin:
				case ComponentSource:
					super.setWarningMessage(generalSectionMessage, problemText);
					break;
				case ModuleRel:
					super.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(), problemText);
					// The line number from the library section must be a valid row index of its
					// grid, since Tree.getItem throws for an index out of range.
					TreeItem row = librarySection.getTblLibraries().getItem(librarySection.getRelatedLineNumber(problem.getProblemIndex()));
					row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
					break;
				default:
					break;
			}
		}
		// Reflows the form so the sections resize to fit the messages that changed.
		form.reflow(true);
	}

	private void createGeneralSection(Composite aComposite)
	{
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		section.setLayoutData(new GridData(GridData.FILL_BOTH));
		section.setText("General Information");
		Composite sectionClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		// Four columns: a label, then a control; the form texts below span the three columns after
		// their label.
		layout.numColumns = 4;
		sectionClient.setLayout(layout);
		generalSectionMessage = super.createFormText(sectionClient);

		frmReportName = createFormTextField(sectionClient, "Report:");
		frmDescription = createFormTextField(sectionClient, "Description:");
		frmLabelCode = createFormTextField(sectionClient, "Label Name:");
		txtWidth = createSizeField(sectionClient, "Page Width:");
		txtLength = createSizeField(sectionClient, "Page Length:");
		txtMarginTop = createSizeField(sectionClient, "Top Margin:");
		txtMarginBottom = createSizeField(sectionClient, "Bottom Margin:");
		txtMarginLeft = createSizeField(sectionClient, "Left Margin:");
		txtMarginFoot = createSizeField(sectionClient, "Foot Margin:");
		txtToolsInterfaceVersion = super.createTextBox(sectionClient, "Tools Interface Version:", IFourglStudioDomain.toolsInterfaceVersion);
		txtToolsInterfaceVersion.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		txtToolsInterfaceVersion.addFocusListener(getFocusListener());

		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
	}

	private FormText createFormTextField(Composite aComposite, String label)
	{
		super.createLabel(aComposite, label);
		FormText formText = super.createFormText(aComposite, "");
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 3;
		formText.setLayoutData(gd);
		return formText;
	}

	private Text createSizeField(Composite aComposite, String label)
	{
		Text text = super.createTextBox(aComposite, label, null);
		text.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		text.addFocusListener(getFocusListener());
		return text;
	}

	/**
	 * Takes the page size fields and the tools interface version into the report when they
	 * lose the focus and validates them again.
	 */
	private FocusAdapter getFocusListener()
	{
		return new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				// The seven values are in the same order as in sizes(); joined with "/" they are
				// compared with the report's values, e.g. width 80, length 66, margins 1, 1, 0, 1
				// and version 3 give "80/66/1/1/0/1/3", and the report is written only when this
				// string differs and editing is allowed.
				String[] values = { txtWidth.getText().trim(), txtLength.getText().trim(), txtMarginTop.getText().trim(), txtMarginBottom.getText().trim(),
						txtMarginLeft.getText().trim(), txtMarginFoot.getText().trim(), txtToolsInterfaceVersion.getText().trim() };
				if (!String.join("/", values).equals(sizes()) && isAllowedToModifyTDE())
				{
					tdeReport.reportWidth = values[0];
					tdeReport.reportLength = values[1];
					tdeReport.reportMarginTop = values[2];
					tdeReport.reportMarginBottom = values[3];
					tdeReport.reportMarginLeft = values[4];
					tdeReport.reportMarginFoot = values[5];
					tdeReport.toolsInterfaceVersion = values[6];
				}
				// Revalidation and redrawing of the markers happen on every focus loss, whether or
				// not anything was written.
				ValidateReport validateReport = (ValidateReport) getEditor().getTdeValidationFactory();
				validateReport.validateGeneral();
				setProblemMarkers(getEditor().getProblems());
			}
		};
	}

	private String sizes()
	{
		return String.join("/", text(tdeReport.reportWidth), text(tdeReport.reportLength), text(tdeReport.reportMarginTop), text(tdeReport.reportMarginBottom),
				text(tdeReport.reportMarginLeft), text(tdeReport.reportMarginFoot), text(tdeReport.toolsInterfaceVersion));
	}

	private void createGenerateSection(Composite aComposite)
	{
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		section.setText("Runtime");
		Composite sectionClient = toolkit.createComposite(section);
		sectionClient.setLayout(new GridLayout(2, false));
		hplGenerate = toolkit.createHyperlink(sectionClient, "Generate:", SWT.NONE);
		super.createLabel(sectionClient, "Generate the report on the runtime.");
		hplGenerate.addHyperlinkListener(new HyperlinkAdapter()
		{
			public void linkActivated(HyperlinkEvent e)
			{
				executeGenerateReport();
			}
		});
		section.setClient(sectionClient);
	}

	protected void executeGenerateReport()
	{
		// Runs generation on the runtime of the edited file's project; a faulty response is shown
		// in an error dialog with the fault's message, and success shows nothing.
		ResponseMessage response = BseRuntimeFactory.createBseRuntime(getFile().getProject()).executeGenerateReport(tdeReport);
		if (response.hasFault())
			MessageDialog.openError(getSite().getShell(), "Generate Report", response.getFaultStatus().getMessage());
	}

	public void fileChanged()
	{
		initPage();
		// generalSectionMessage is only set once createGeneralSection has run, so the markers are
		// refreshed only after the page's controls exist.
		if (null != generalSectionMessage)
			setProblemMarkers(getEditor().getProblems());
	}
}
