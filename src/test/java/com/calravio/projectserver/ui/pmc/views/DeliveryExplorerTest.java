/*
 * Exercises the delivery jobs end to end, each test on its own DeliveryFixture, which the @After
 * method disposes. Wizards are created, finished and closed directly inside UI.sync rather than
 * clicked through. Explorer actions are taken from private DeliveryExplorer fields by reflection
 * and run against a selection set on its private TreeViewer. Results are then checked in the
 * server records the fixture returns as DOM elements, in ProjectProperties and in the workspace.
 * The helpers share one path: show the view, refresh and expand its tree, find the delivery
 * activity's item by label, select a tree path, run the action.
 */
package com.calravio.projectserver.ui.pmc.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.tests.UI;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.CompileActivity;
import com.calravio.projectserver.ui.internal.DR_Solution;
import com.calravio.projectserver.ui.internal.DeliveryActivity;
import com.calravio.projectserver.ui.pmc.DeliveryFixture;
import com.calravio.projectserver.ui.views.JobsFixture;
import com.calravio.projectserver.ui.wizards.AddDevelopmentActivityWizard;
import com.calravio.projectserver.ui.wizards.CreateSolutionWizard;
import com.calravio.projectserver.ui.wizards.DeliveryActivityOpenWizard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The delivery jobs as the Delivery Explorer runs them: opening a delivery activity, adding and
 * removing its development activities, its tree, creating a solution, and generating the
 * dependencies of, exporting, releasing, finalizing and deleting a solution.
 */
public class DeliveryExplorerTest
{
	/**
	 * Nature id an opened delivery activity project must carry.
	 */
	private static final String NATURE = "com.calravio.projectserver.ui.nature";

	private DeliveryFixture m_fixture;

	@After
	public void dispose() throws Exception
	{
		if (m_fixture != null)
			m_fixture.dispose();
	}

	@Test
	public void anOpenedDeliveryActivityIsAProjectWithTheDeliveryNatureAndIsOpenedOnTheServer() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvOpen");
		IProject project = m_fixture.open();

		assertTrue(project.hasNature(NATURE));
		// The delivery builder must be the first entry in the project's build spec.
		assertEquals("com.calravio.projectserver.ui.delivery.builder", project.getDescription().getBuildSpec()[0].getBuilderName());
		ProjectProperties properties = new ProjectProperties(project);
		assertEquals("DlvOpen", properties.getDevelopmentEnvironment());
		assertEquals("B61", properties.getApplicationBaseVRC());
		// The task record's status is read as the text of its first taskStatus element.
		assertEquals("opened", field(m_fixture.task(m_fixture.m_delivery), "taskStatus"));
	}

	@Test
	public void theOpenWizardStaysIncompleteWhenTheConnectionSetupIsDeclined() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvDecl");
		UI.sync(() -> {
			DeliveryActivityOpenWizard wizard = new DeliveryActivityOpenWizard();
			wizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dialog.create();
			// The first Combo on the first wizard page is taken as the project box.
			Combo project = JobsFixture.widgets((Composite) wizard.getPages()[0].getControl(), Combo.class).get(0);
			project.setText(m_fixture.m_name);
			// setText fires no focus change, so FocusOut is sent by hand; the page is expected to
			// react to it, and the declined connection setup must leave it incomplete.
			project.notifyListeners(SWT.FocusOut, new Event());
			assertFalse("the declined setup keeps the page incomplete when the project box loses the focus", wizard.getPages()[0].isPageComplete());
			dialog.close();
			return null;
		});
		// The fixture collects the titles of dialogs shown during the test; the preferences dialog
		// must be among them.
		assertTrue(m_fixture.m_dialogs.contains("Application Studio Preferences"));
	}

	@Test
	public void aDevelopmentActivityIsAddedByTheWizardAndRemovedInTheExplorer() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvAdd");
		final IProject project = m_fixture.open();
		UI.sync(() -> {
			AddDevelopmentActivityWizard wizard = new AddDevelopmentActivityWizard(new ProjectProperties(project));
			wizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dialog.create();
			// Only the text is set, with no event fired, and the wizard must still be able to
			// finish.
			JobsFixture.widgets((Composite) wizard.getPages()[0].getControl(), Combo.class).get(0).setText(m_fixture.m_devActivity);
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());
			dialog.close();
			return null;
		});
		// The first ActivityRelationship of the delivery task must name the development activity
		// and carry its label as the related id.
		Element relation = (Element) m_fixture.task(m_fixture.m_delivery).getElementsByTagName("ActivityRelationship").item(0);
		assertEquals(m_fixture.m_devActivity, field(relation, "relatedActivityName"));
		assertEquals(m_fixture.m_devLabel, field(relation, "relatedActivityID"));

		// The explorer reads relations from the project properties, so they are reloaded from the
		// server before the view is shown.
		new ProjectProperties(project).reloadFromProjectServer();
		final DeliveryExplorer explorer = explorer();
		UI.sync(() -> {
			TreeItem delivery = item(explorer, project);
			// The selection is the full path from the delivery activity to its first child, here
			// the development activity that was just added.
			select(explorer, delivery, delivery.getItems()[0]);
			action(explorer, "deleteAction").run();
			return null;
		});
		assertEquals(0, m_fixture.task(m_fixture.m_delivery).getElementsByTagName("ActivityRelationship").getLength());
		// Removal must show both on the server record and in the reloaded project properties.
		assertEquals(0, new ProjectProperties(project).getTaskRelationships().size());
	}

	@Test
	public void theExplorerShowsTheDeliveryActivityItsDevelopmentActivityAndTheComponentsItDelivered() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvView");
		final IProject project = m_fixture.open();
		DeliveryActivity.addActivityRelation("DlvView", m_fixture.m_delivery, "DlvView", m_fixture.m_devActivity, "false");
		// Reloaded so the explorer tree includes the relation just added on the server.
		new ProjectProperties(project).reloadFromProjectServer();
		final DeliveryExplorer explorer = explorer();
		List<String> labels = UI.sync(() -> {
			List<String> texts = new ArrayList<String>();
			TreeItem delivery = item(explorer, project);
			texts.add(delivery.getText());
			TreeItem activity = delivery.getItems()[0];
			texts.add(activity.getText());
			TreeItem component = activity.getItems()[0];
			texts.add(component.getText());
			assertNotNull(component.getImage());
			return texts;
		});
		// Expected labels from top to bottom: the delivery activity, its development activity,
		// then the delivered component shown as a session.
		assertEquals(List.of("[DlvView] dlvviewdlv", "dlvviewdev", "Session " + m_fixture.m_component), labels);
	}

	@Test
	public void compilingTheDeliveryActivityCompilesTheComponentsItsDevelopmentActivitiesDelivered() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvCmp");
		ProjectProperties properties = new ProjectProperties(m_fixture.open());
		DynamicConnection connection = new DynamicConnection(ProjectserverPlugin.getDefault(), null);
		// The connection uses the development environment name with the suffix _admin, and the
		// activity id as its CM context.
		connection.startDynamicConnection(properties.getDevelopmentEnvironment() + "_admin");
		connection.addCMContext(properties.getActivityID());
		CompileActivity compile = new CompileActivity(List.of(m_fixture.m_devLabel), connection, true);
		compile.execute();

		assertEquals(1, compile.getTotalComponents());
		assertEquals(1, compile.getCompiledComponents());
		// One component compiled and no compile results are expected together for a clean compile.
		assertEquals(0, compile.getCompileResults().length);
	}

	@Test
	public void aCreatedSolutionHoldsTheDeliveredComponentsAndIsTheSolutionOfTheDeliveryActivity() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvSol");
		final IProject project = m_fixture.open();
		DeliveryActivity.addActivityRelation("DlvSol", m_fixture.m_delivery, "DlvSol", m_fixture.m_devActivity, "false");
		new ProjectProperties(project).reloadFromProjectServer();
		UI.sync(() -> {
			CreateSolutionWizard wizard = new CreateSolutionWizard(new ProjectProperties(project), true);
			wizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dialog.create();
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());
			dialog.close();
			return null;
		});
		// The solution is looked up under the same code that must become the delivery task's
		// taskUUID.
		Element solution = m_fixture.solution("dlvsoldlv");
		assertNotNull(solution);
		assertEquals(m_fixture.m_component, field((Element) solution.getElementsByTagName("Component").item(0), "name"));
		// Both the name and the type of the first Component in the solution record are checked.
		assertEquals("sess", field((Element) solution.getElementsByTagName("Component").item(0), "componentType"));
		assertEquals("dlvsoldlv", field(m_fixture.task(m_fixture.m_delivery), "taskUUID"));
		// The workspace file of the new solution reads status progress.
		assertEquals("progress", new DR_Solution(project.getFile("dlvsoldlv.pmc")).getSolutionStatus());
	}

	@Test
	public void generatingDependenciesMakesTheReleasedSolutionsOfItsComponentsItsPrerequisites() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvGen");
		IProject project = m_fixture.open();
		m_fixture.solutionRecord("dlvgen00", "released");
		IFile file = m_fixture.solution("dlvgen01", "progress");
		run(project, file, "generateDependenciesAction");

		DR_Solution solution = new DR_Solution(file);
		assertEquals("dependencies", solution.getSolutionStatus());
		// Exactly one dependency is expected, the released record dlvgen00, carrying its
		// description as well.
		assertEquals(1, solution.getDependencies().size());
		assertEquals("dlvgen00", solution.getDependencies().get(0).getRelatedSolution());
		assertEquals("Solution dlvgen00", solution.getDependencies().get(0).getRelatedSolutionDescription());
	}

	@Test
	public void anExportedAndThenReleasedSolutionIsRefreshedInTheWorkspace() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvRel");
		IProject project = m_fixture.open();
		IFile file = m_fixture.solution("dlvrel01", "progress");
		run(project, file, "exportSolutionAction");
		DR_Solution exported = new DR_Solution(file);
		assertEquals("exported", exported.getSolutionStatus());
		// The export must fill in an export date and time.
		assertFalse(exported.getExportDateTime().isEmpty());

		run(project, file, "releaseSolutionAction");
		assertEquals("released", new DR_Solution(file).getSolutionStatus());
		// After export and release the history holds two entries.
		assertEquals(2, new DR_Solution(file).getMaintenanceHistory().size());
		// The list of dialog titles is the failure message, so a miss shows which dialogs did
		// appear.
		assertTrue(m_fixture.m_dialogs.toString(), m_fixture.m_dialogs.contains("Finalize Activity"));
	}

	@Test
	public void finalizingADeliveryFinalizesItsActivitiesAndRemovesItFromTheWorkspace() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvFin");
		final IProject project = m_fixture.open();
		DeliveryActivity.addActivityRelation("DlvFin", m_fixture.m_delivery, "DlvFin", m_fixture.m_devActivity, "false");
		new ProjectProperties(project).reloadFromProjectServer();
		// A released solution is put in place before the delivery is finalized.
		m_fixture.solution("dlvfin01", "released");
		final DeliveryExplorer explorer = explorer();
		UI.sync(() -> {
			select(explorer, item(explorer, project));
			action(explorer, "finalizeDeliveryAction").run();
			return null;
		});
		assertEquals("finalized", field(m_fixture.task(m_fixture.m_devActivity), "taskStatus"));
		assertEquals("finalized", field(m_fixture.task(m_fixture.m_delivery), "taskStatus"));
		// Finalizing must also remove the project from the workspace.
		assertFalse(project.exists());
	}

	@Test
	public void aDeletedSolutionIsRemovedFromTheServerTheDeliveryActivityAndTheWorkspace() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvDel");
		IProject project = m_fixture.open();
		IFile file = m_fixture.solution("dlvdel01", "progress");
		run(project, file, "deleteAction");
		assertNull(m_fixture.solution("dlvdel01"));
		assertFalse(file.exists());
		// Deleting the solution must leave the delivery task's taskUUID empty.
		assertEquals("", field(m_fixture.task(m_fixture.m_delivery), "taskUUID"));
	}

	/**
	 * Selects the solution of the delivery activity in the explorer and runs the action on it.
	 */
	private void run(final IProject p_project, final IFile p_file, final String p_action) throws Exception
	{
		final DeliveryExplorer explorer = explorer();
		UI.sync(() -> {
			TreeItem delivery = item(explorer, p_project);
			for (TreeItem child : delivery.getItems()) {
				// Children are matched by the file name without .pmc as a prefix of their label;
				// each match replaces the selection, so the last one wins, and with no match the
				// action runs on whatever selection the viewer already had.
				if (child.getText().startsWith(p_file.getName().replace(".pmc", "")))
					select(explorer, delivery, child);
			}
			action(explorer, p_action).run();
			return null;
		});
	}

	private static DeliveryExplorer explorer() throws Exception
	{
		// showView opens the view or brings it forward and returns it, which works from any test.
		return UI.sync(() -> (DeliveryExplorer) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView(DeliveryExplorer.class.getName()));
	}

	private static TreeViewer viewer(DeliveryExplorer p_explorer) throws Exception
	{
		Field field = DeliveryExplorer.class.getDeclaredField("viewer");
		field.setAccessible(true);
		// Private viewer field of DeliveryExplorer, read by reflection.
		return (TreeViewer) field.get(p_explorer);
	}

	private static Action action(DeliveryExplorer p_explorer, String p_name) throws Exception
	{
		Field field = DeliveryExplorer.class.getDeclaredField(p_name);
		field.setAccessible(true);
		// Actions are private fields of DeliveryExplorer looked up by name, so a wrong name throws
		// NoSuchFieldException.
		return (Action) field.get(p_explorer);
	}

	/** @return the tree item of the delivery activity, with all of its tree shown */
	private static TreeItem item(DeliveryExplorer p_explorer, IProject p_project) throws Exception
	{
		TreeViewer viewer = viewer(p_explorer);
		// Refreshing first lets server changes made since the last show appear; expanding all
		// creates the child items that callers then read with getItems.
		viewer.refresh();
		viewer.expandAll();
		for (TreeItem item : viewer.getTree().getItems()) {
			// The project name must contain a space: the part before the first space is matched
			// against the end of each top-level label, and a name without one makes indexOf return
			// -1 so substring throws.
			if (item.getText().endsWith(p_project.getName().substring(0, p_project.getName().indexOf(' '))))
				return item;
		}
		throw new AssertionError("No delivery activity " + p_project.getName() + " in the explorer");
	}

	private static void select(DeliveryExplorer p_explorer, TreeItem... p_items) throws Exception
	{
		// The path is built from the items' data objects in the order given, so callers must pass
		// items from the top level down to the one to select.
		Object[] segments = new Object[p_items.length];
		for (int i = 0; i < p_items.length; i++)
			segments[i] = p_items[i].getData();
		viewer(p_explorer).setSelection(new TreeSelection(new TreePath(segments)));
	}

	private static String field(Element p_element, String p_name)
	{
		// Returns the text of the first descendant element with that tag; with no such element
		// item(0) is null and the call throws NullPointerException.
		return p_element.getElementsByTagName(p_name).item(0).getTextContent();
	}
}
