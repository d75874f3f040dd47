/*
 * Opens the report editor on a report component of a throwaway activity and drives its pages on
 * the display thread through the SWT widgets. Widgets are found either by the label in front of
 * them or by their class. One test edits an input field's domain in the grid, saves, reopens and
 * checks the domain and the Tools Interface Version. The other selects every input field and
 * applies a sort mode from the context menu. tearDown disposes the activity.
 */
package com.calravio.fourglstudio.ui.multipage.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.InputField;
import com.calravio.fourglstudio.tests.UI;
import com.calravio.fourglstudio.ui.script.ActivityFixture;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The report editor on a report of an open activity: an input field changed in its grid is saved, and the Tools Interface
 * Version it was opened with is kept.
 */
public class ReportEditorTest
{
	static final String EDITOR_ID = "com.calravio.fourglstudio.ui.multipage.report.ReportEditor";
	static final String REPORT = "tcmcs001101000";

	private ActivityFixture m_activity;
	private IFile m_file;

	@Before
	public void setUp() throws Exception
	{
		// The suffix is the nanosecond clock modulo 100000 in base 36, which gives each run its
		// own activity name.
		m_activity = new ActivityFixture("h11report" + Long.toString(System.nanoTime() % 100000, 36));
		m_file = m_activity.component(ComponentFileType.Report, REPORT, "<description>Items</description><reportWidth>80</reportWidth>"
			+ "<reportLength>66</reportLength><reportMarginTop>1</reportMarginTop><reportMarginBottom>1</reportMarginBottom>"
			+ "<reportMarginLeft>0</reportMarginLeft><reportMarginFoot>1</reportMarginFoot><toolsInterfaceVersion>2000</toolsInterfaceVersion>"
			+ "<InputField><fieldname>amount</fieldname><domain>tcamnt</domain><depth>0</depth><sortMode>1</sortMode>"
			+ "<sortSequence>99</sortSequence><tableField>no</tableField></InputField>"
			+ "<Layout><sequence>1</sequence><layoutType>3</layoutType><inputField></inputField><outputExpression>amount</outputExpression><positioningColumns>1</positioningColumns></Layout>", null);
	}

	@After
	public void tearDown() throws Exception
	{
		m_activity.dispose();
	}

	@Test
	public void anInputFieldChangedInTheGridIsSaved() throws Exception
	{
		ReportEditor editor = open();
		UI.sync(() -> {
			editor.setActivePage("OVERVIEW");
			// Found as the control that directly follows the label with this text.
			Text version = (Text) child(editor.getActivePageInstance().getPartControl(), "Tools Interface Version:");
			assertEquals("2000", version.getText());
			// A FocusOut on the unchanged field runs the editor's handling of it; the reopened
			// report must still hold 2000.
			version.notifyListeners(SWT.FocusOut, new Event());
			editor.setActivePage("FIELDS");
			Tree tree = tree(editor.getInputFieldsPage().getPartControl());
			TreeItem row = tree.getItem(0);
			tree.setSelection(row);
			// Column 4 is the cell whose editor the test fills with a domain. The double-click
			// lands 2 pixels inside its top-left corner so that the tree resolves that cell.
			Rectangle cell = row.getBounds(4);
			Event click = new Event();
			click.x = cell.x + 2;
			click.y = cell.y + 2;
			click.button = 1;
			tree.notifyListeners(SWT.MouseDoubleClick, click);
			((Text) child(tree, Text.class)).setText("tcamnt2");
			assertTrue(editor.isDirty());
			editor.setActivePage("LAYOUTS");
			editor.doSave(null);
			return page().closeEditor(editor, false);
		});

		// Reading the model from a newly opened editor checks what doSave wrote to the file.
		DR_Report report = (DR_Report) open().getTDE();
		InputField inputField = report.getReportInputFields().get(0);
		assertEquals("amount", inputField.getFieldName());
		assertEquals("tcamnt2", inputField.getDomain());
		assertEquals("2000", report.toolsInterfaceVersion);
	}

	@Test
	public void aSortModeIsSetOnAllSelectedInputFields() throws Exception
	{
		String field = "<InputField><fieldname>%s</fieldname><domain>tcamnt</domain><depth>0</depth><sortMode>1</sortMode>"
			+ "<sortSequence>99</sortSequence><tableField>no</tableField></InputField>";
		// Rewrites the component from setUp with two input fields before the editor opens, so the
		// grid has two rows.
		m_file = m_activity.component(ComponentFileType.Report, REPORT, "<description>Items</description><toolsInterfaceVersion>2000</toolsInterfaceVersion>"
			+ String.format(field, "amount") + String.format(field, "quantity"), null);
		ReportEditor editor = open();
		UI.sync(() -> {
			editor.setActivePage("FIELDS");
			Tree tree = tree(editor.getInputFieldsPage().getPartControl());
			// Every row is selected, so the menu action must apply to both fields.
			tree.setSelection(tree.getItems());
			// The menu item is matched by its exact text, mnemonic marker included.
			for (MenuItem item : tree.getMenu().getItems())
				if ("Ascend&ing".equals(item.getText()))
					item.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		// Checked after UI.sync returns, on the editor's in-memory model without saving.
		for (InputField inputField : ((DR_Report) editor.getTDE()).getReportInputFields())
			assertEquals(InputFieldSection.SORTMODE_ASCENDING, inputField.getSortMode());
	}

	private ReportEditor open() throws Exception
	{
		return UI.sync(() -> (ReportEditor) IDE.openEditor(page(), m_file, EDITOR_ID));
	}

	private static IWorkbenchPage page()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static Tree tree(Control p_control)
	{
		return (Tree) child(p_control, Tree.class);
	}

	/**
	 * @return the control after the label with that text, in the control or below it
	 */
	private static Control child(Control p_control, String p_label)
	{
		// A control that is not a Composite has no children; if nothing matches anywhere, the
		// search returns null.
		Control[] children = p_control instanceof Composite ? ((Composite) p_control).getChildren() : new Control[0];
		// Stops one short of the end because the match is the next sibling, so a label that is the
		// last child never matches.
		for (int i = 0; i < children.length - 1; i++)
		{
			if (children[i] instanceof Label && p_label.equals(((Label) children[i]).getText()))
				return children[i + 1];
		}
		// The direct children are checked for a label and its follower before any subtree is
		// searched.
		for (Control child : children)
		{
			Control found = child(child, p_label);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * @return the first control of the class in the control or below it
	 */
	private static Control child(Control p_control, Class<?> p_class)
	{
		// Checks the control itself first, then each child's subtree in order, and returns the
		// first match.
		if (p_class.isInstance(p_control))
			return p_control;
		if (p_control instanceof Composite)
		{
			for (Control child : ((Composite) p_control).getChildren())
			{
				Control found = child(child, p_class);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
