/*
 * Shows the layouts of the report in a five-column, multi-select tree and starts the runtime's
 * Report Layout Editor from a hyperlink. addParts builds the section, the tree and the hyperlink,
 * then calls fileChanged. fileChanged refills the rows from the report and shows the texts of
 * layout-related problems in the section message; it does nothing until addParts has created the
 * tree. executeReportLayoutEditor refuses to start while there are unsaved or unsynchronized
 * changes, and otherwise passes the selected layouts, or null, to the runtime.
 */
package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.Layout;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.projectserver.IModelChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The "Layouts" page of the report editor: the layouts of the report, which are edited in
 * the Report Layout Editor of the runtime.
 */
public class LayoutPage extends AbstractComponentFormPage
{
	private static final String TITLE = "Report Layouts";
	/**
	 * The column order must match the order of the cell texts that addLayouts passes to setText
	 * for each row.
	 */
	private static final String[] COLUMNS = { "Sequence", "Layout Type", "Input Field", "Output Expression", "Columns" };

	private FormText layoutSectionMessage;
	private Tree tblLayouts;

	/**
	 * Read once, when the page is constructed, because field initializers run after the superclass
	 * constructor; every later refill reads this same report object.
	 */
	private DR_Report tdeReport = (DR_Report) super.getTDE();

	public LayoutPage(FormEditor editor, String id, String title)
	{
		super(editor, id, title);
	}

	protected void addParts(Composite parent, IManagedForm managedForm)
	{
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText(TITLE);

		Section section = toolkit.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED);
		section.setLayoutData(new GridData(GridData.FILL_BOTH));
		section.setText("Layouts");
		Composite sectionClient = toolkit.createComposite(section);
		sectionClient.setLayout(new GridLayout(2, false));
		layoutSectionMessage = super.createFormText(sectionClient);

		tblLayouts = toolkit.createTree(sectionClient, SWT.MULTI | SWT.FULL_SELECTION);
		tblLayouts.setHeaderVisible(true);
		tblLayouts.setLinesVisible(true);
		for (String name : COLUMNS)
		{
			TreeColumn column = new TreeColumn(tblLayouts, SWT.LEFT);
			column.setText(name);
			// The Output Expression column is 250 pixels wide and every other column is 100.
			column.setWidth(name.equals("Output Expression") ? 250 : 100);
		}
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The tree spans both grid columns, so the hyperlink and its description label share the
		// row below it.
		gd.horizontalSpan = 2;
		gd.heightHint = 300;
		tblLayouts.setLayoutData(gd);

		Hyperlink hplEditor = toolkit.createHyperlink(sectionClient, "Report Layout Editor:", SWT.NONE);
		super.createLabel(sectionClient, "Edit the selected layouts (all when none is selected) in the Report Layout Editor.");
		hplEditor.addHyperlinkListener(new HyperlinkAdapter()
		{
			public void linkActivated(HyperlinkEvent e)
			{
				executeReportLayoutEditor();
			}
		});
		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);

		// By this point tblLayouts is assigned, so the null guard in fileChanged passes and the
		// table is filled when the page is created.
		fileChanged();
	}

	private void addLayouts()
	{
		// The tree is cleared first so that repeated fileChanged calls replace the rows instead of
		// adding duplicates.
		tblLayouts.removeAll();
		for (Layout layout : tdeReport.getReportLayouts())
		{
			TreeItem row = new TreeItem(tblLayouts, SWT.NONE);
			row.setText(new String[] { text(layout.getSequence()), text(layout.getLayoutTypeName()), text(layout.getInputField()),
					text(layout.getOutputExpression()), text(layout.getPositioningColumnsName()) });
			// The row keeps its Layout so that executeReportLayoutEditor can turn the selected
			// items back into Layout objects.
			row.setData(layout);
		}
	}

	private static String text(String value)
	{
		// A null field becomes an empty cell, because SWT rejects null entries in a row's text
		// array.
		return value == null ? "" : value;
	}

	private void setProblemMarkers(List<Problem> problems)
	{
		// The message is cleared first, so a report with no layout problems shows none; each
		// problem from one of the five layout origins is then passed to setErrorMessage in list
		// order.
		super.setErrorMessage(layoutSectionMessage, null);
		for (Problem problem : problems)
		{
			switch (problem.getProblemOrigin())
			{
				case ReportLayout:
				case ReportLayoutType:
				case ReportLayoutOutputExpr:
				case ReportLayoutFieldName:
				case ReportLayoutNumber:
					super.setErrorMessage(layoutSectionMessage, problem.getProblemText());
					break;
				default:
					break;
			}
		}
		// Relayouts the form, because the message text may have changed size.
		form.reflow(true);
	}

	/**
	 * Starts the Report Layout Editor for the selected layouts; the report must be saved
	 * and synchronized with the server first.
	 */
	protected void executeReportLayoutEditor()
	{
		// Two checks come before any start: unsaved editor changes, then a file the local registry
		// still marks dirty; either one shows a warning and returns without starting.
		if (getEditor().isDirty())
		{
			MessageDialog.openWarning(getSite().getShell(), "Open Report Layout Editor.",
					"The report has been changed.\nPlease save changes before starting the Report Layout Editor.");
			return;
		}
		if (CMFactory.createCMLocalRegistry(getFile()).isDirty(getFile()))
		{
			MessageDialog.openWarning(getSite().getShell(), "Open Report Layout Editor.",
					"The report has not yet been synchronized with the server.\nBe sure to build the report before starting the Report Layout Editor.");
			return;
		}
		// When no row is selected, null is passed on, which the hyperlink label describes as
		// editing all layouts.
		List<Layout> layouts = null;
		if (tblLayouts.getSelectionCount() > 0)
		{
			layouts = new ArrayList<Layout>();
			for (TreeItem item : tblLayouts.getSelection())
				layouts.add((Layout) item.getData());
		}
		// The editor must implement IModelChangedListener, or this cast throws.
		IStatus status = BseRuntimeFactory.createBseRuntime(getFile().getProject()).executeReportRLE((IModelChangedListener) getEditor(), tdeReport, layouts);
		if (!status.isOK())
			FourglstudioUiPlugin.viewErrorMessageDialog("Unable to open Report Layout Editor", "The Report Layout Editor could not be started.", status);
	}

	public void fileChanged()
	{
		// fileChanged can be called before addParts has built the widgets; until then there is
		// nothing to fill.
		if (null == tblLayouts)
			return;
		addLayouts();
		setProblemMarkers(getEditor().getProblems());
	}
}
