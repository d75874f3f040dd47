/*
 * Drives a SolutionEditor and a BrowseSolutionsDialog on the UI thread through UI.sync. It reaches
 * private widgets by reflection and fires SWT events by hand in place of real input. The first
 * test records a solution on the server through DeliveryFixture, opens its workspace file, edits
 * and saves it, then runs an incremental build and reads the pushed record back. The second test
 * opens the browse dialog, picks a row on its second tab and checks the list the dialog hands
 * back.
 */
package com.calravio.projectserver.ui.pmc.multipage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.tests.UI;
import com.calravio.fourglstudio.ui.multipage.AbstractStudioMPEditor;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.ShowSolution;
import com.calravio.projectserver.ui.pmc.DeliveryFixture;
import com.calravio.projectserver.ui.views.JobsFixture;
import com.calravio.projectserver.ui.pmc.dialogs.BrowseSolutionsDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * Editing a solution: what is typed on the overview page is saved into the *.pmc file, which the
 * delivery builder pushes; the history page lists the solution's maintenance history.
 */
public class SolutionEditorTest
{
	/**
	 * JUnit builds a new instance per test, so this starts null and is set first thing in each
	 * test; dispose skips it while null, as when the constructor itself threw.
	 */
	private DeliveryFixture m_fixture;

	@After
	public void dispose() throws Exception
	{
		if (m_fixture != null)
			m_fixture.dispose();
	}

	@Test
	public void anInstructionTypedInTheEditorIsSavedAndPushed() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvEdt");
		IProject project = m_fixture.open();
		// The record holds exactly one MaintenanceHistory entry with status progress, which the
		// history page check below relies on: one row, whose fifth column reads In progress.
		m_fixture.record("DR_Solution", "<DR_Solution><solutionCode>dlvedt01</solutionCode><baseVRC>B61</baseVRC>"
				+ "<description>Edited</description><solutionStatus>progress</solutionStatus><exportSequence>1</exportSequence>"
				+ "<obsoleteSolution>no</obsoleteSolution><published>no</published><details></details><solutionType>individual</solutionType>"
				+ "<MaintenanceHistory><serialNumber>1</serialNumber><newStatus>progress</newStatus><modificationDate>2026-12-01</modificationDate>"
				+ "<modificationTime>10:00:00</modificationTime><user>jsmith</user></MaintenanceHistory></DR_Solution>");
		// The cast assumes the lookup yields the solution's workspace file for code dlvedt01.
		final IFile file = (IFile) ShowSolution.getSolutionInWorkspace(new ProjectProperties(project), "dlvedt01");
		// Widgets and editors must be touched on the display thread, so the whole editor session
		// runs inside UI.sync; the lambda returns null only because UI.sync expects a value.
		UI.sync(() -> {
			AbstractStudioMPEditor.openEditor(file);
			SolutionEditor editor = (SolutionEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			// setActivePage is used here as returning the page object, whose private Text field is
			// then read by name.
			Text pre = (Text) field(editor.setActivePage("Solution_Overview_Page"), "preInstructText");
			pre.setText("Stop the server");
			// Changing the text alone must mark the editor dirty, and doSave with a null monitor
			// must clear that flag again.
			assertTrue(editor.isDirty());
			editor.doSave(null);
			assertFalse(editor.isDirty());
			Tree history = (Tree) field(editor.setActivePage("Solution_History_Page"), "treeMaintHistory");
			assertEquals(1, history.getItemCount());
			assertEquals("In progress", history.getItem(0).getText(4));
			return null;
		});
		// The build runs after the save has completed, so the builder works on the saved file.
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);

		// The typed instruction is expected in the server record's details element, set between
		// two marker lines of five less-than signs, each line ending in a newline.
		assertEquals("<<<<<\nStop the server\n<<<<<\n", m_fixture.solution("dlvedt01").getElementsByTagName("details").item(0).getTextContent());
	}

	/** Ctrl+Space on a dependency browses the solutions: the one chosen on the Description tab is handed back. */
	@Test
	public void aSolutionChosenOnTheDescriptionTabIsHandedBack() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvBrw");
		final IProject project = m_fixture.open();
		m_fixture.solutionRecord("dlvbrw01", "released");
		UI.sync(() -> {
			BrowseSolutionsDialog dialog = new BrowseSolutionsDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), project, "");
			dialog.setSelectFields(Arrays.asList("DR_Solution.solutionCode", "DR_Solution.description"));
			dialog.create();
			// Calling setSelection on a TabFolder sends no Selection event, so the event is fired
			// by hand with item set to the chosen tab for listeners that read it.
			TabFolder tabs = JobsFixture.widgets(dialog.getShell(), TabFolder.class).get(0);
			tabs.setSelection(1);
			Event tab = new Event();
			tab.item = tabs.getItem(1);
			tabs.notifyListeners(SWT.Selection, tab);
			Table solutions = JobsFixture.widgets((Composite) tabs.getItem(1).getControl(), Table.class).get(0);
			// Each match replaces the table's selection, so the last matching row wins; with no
			// match nothing is selected.
			for (int i = 0; i < solutions.getItemCount(); i++) {
				if (solutions.getItem(i).getText(0).equals("dlvbrw01"))
					solutions.setSelection(i);
			}
			solutions.notifyListeners(SWT.Selection, new Event());
			// Firing Selection on the default button stands in for pressing OK.
			dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
			// The returned list is expected as base VRC, solution code and description, in that
			// order.
			assertEquals(Arrays.asList("B61", "dlvbrw01", "Solution dlvbrw01"), dialog.getReturnObject());
			return null;
		});
	}

	/**
	 * getDeclaredField looks only at fields declared on the object's own runtime class, not
	 * inherited ones, and throws NoSuchFieldException for an unknown name.
	 */
	private static Object field(Object p_page, String p_name) throws Exception
	{
		Field field = p_page.getClass().getDeclaredField(p_name);
		field.setAccessible(true);
		return field.get(p_page);
	}
}
