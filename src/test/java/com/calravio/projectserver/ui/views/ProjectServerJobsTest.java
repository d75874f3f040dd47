/*
 * Drives the Project Server jobs end to end as a user would: each test seeds projects and
 * activities through the statically imported fixture helpers, opens the view with a refresh, then
 * works a wizard, a property dialog or a view action. Each result is checked twice, once on the
 * view's tree right after the job and once after a reload or a direct list/show call, so both the
 * in-memory node and the stored data are covered. The environment and application made once in
 * setup are shared by every test, and each test uses its own project names so that the tests never
 * see each other's data. Every dialog handler is registered with whenShell before the action that
 * opens that dialog runs.
 */
package com.calravio.projectserver.ui.views;

import static com.calravio.projectserver.ui.views.JobsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calravio.projectserver.ui.internal.ListSoftwareProject;
import com.calravio.projectserver.ui.internal.ShowSoftwareTask;
import com.calravio.projectserver.ui.wizards.ProjectNewWizard;
import com.calravio.projectserver.ui.wizards.TaskNewWizard;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Project Server jobs through the view, wizards and dialogs as the user
 * reaches them, against the ERP stand-in.
 */
public class ProjectServerJobsTest {

	/**
	 * Used both to open the view and to look it up in the perspective test.
	 */
	private static final String VIEW = "com.calravio.projectserver.ui.views.ProjectServerView";

	/**
	 * Runs once for the class; every project the tests create names this environment and
	 * application, so it must exist first.
	 */
	@BeforeClass
	public static void environmentWithApplication() throws Exception {
		ui(() -> {
			environment("PSENV");
			application("PSENV", "PSAPP", "B42");
		});
	}

	/**
	 * Refreshes after opening so that the tree includes data seeded since the last refresh; tests
	 * call it again whenever they seed more.
	 */
	private static ProjectServerView view() throws Exception {
		ProjectServerView view = (ProjectServerView) showView(VIEW);
		view.refreshContent();
		return view;
	}

	/**
	 * The true argument reveals the node; the Properties and Delete actions work on this
	 * selection, so it must be set before runAction.
	 */
	private static void select(ProjectServerView p_view, SwpTreeObject p_node) {
		p_view.getViewer().setSelection(new StructuredSelection(p_node), true);
	}

	/** Opens p_wizard in a WizardDialog that does not block; returns its page's controls. */
	private static Composite openWizard(IWizard p_wizard, WizardDialog[] p_dialog) {
		// Non-blocking so that open returns and the test can fill the page; the one-element array
		// hands the dialog back so the caller can press Finish on its shell.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		p_dialog[0] = new WizardDialog(shell, p_wizard);
		p_dialog[0].setBlockOnOpen(false);
		p_dialog[0].open();
		// The page control exists only once open has created the dialog's contents, so it is read
		// after open.
		return (Composite) p_wizard.getPages()[0].getControl();
	}

	/**
	 * The assertion fails at once when p_item is not what the combo then shows, so a missing item
	 * is reported here rather than later at canFinish; Modify is then sent by hand so that the
	 * page's modify listeners run.
	 */
	private static void choose(Combo p_combo, String p_item) {
		p_combo.setText(p_item);
		assertEquals(p_item, p_combo.getText());
		p_combo.notifyListeners(SWT.Modify, new Event());
	}

	/** Sets the text field showing p_old to p_new, as typing does. */
	private static void retype(Composite p_parent, String p_old, String p_new) {
		// Finds the field by the text it shows, not by its position; the first match wins, and no
		// match fails with the old text named.
		for (Text text : widgets(p_parent, Text.class))
			if (text.getText().equals(p_old)) {
				text.setText(p_new);
				return;
			}
		throw new AssertionError("no field showing " + p_old);
	}

	/**
	 * A1FREE is seeded with an extra empty argument, and A1KID names A1PAR before A1PAR exists;
	 * the later asserts check that both projects' activities still load.
	 */
	@Test
	public void theViewShowsAProjectWithItsActivity() throws Exception {
		ui(() -> {
			project("A1PROJ", "PSENV", "PSAPP", "Active");
			task("A1PROJ", "A1TASK", "created");
			SwpTask task = taskNode(projectNode(view(), "A1PROJ"), "A1TASK");
			assertNotNull(task);
			assertEquals("created", task.getTaskModel().getTaskStatus());
			assertEquals("jsmith", task.getTaskModel().getOwner());
			task("A1PROJ", "A1FREE", "created", "");
			project("A1KID", "PSENV", "PSAPP", "Active", "A1PAR");
			project("A1PAR", "PSENV", "PSAPP", "Active");
			task("A1PAR", "A1PARTASK", "created");
			// A fresh view() call is needed because these rows were added after the first refresh.
			ProjectServerView view = view();
			assertNotNull(taskNode(projectNode(view, "A1PROJ"), "A1FREE"));
			assertNotNull(taskNode(projectNode(view, "A1PAR"), "A1PARTASK"));
		});
	}

	@Test
	public void theNewProjectWizardCreatesAProject() throws Exception {
		ui(() -> {
			ProjectServerView view = view();
			ProjectNewWizard wizard = new ProjectNewWizard();
			wizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog[] dialog = new WizardDialog[1];
			Composite page = openWizard(wizard, dialog);
			List<Text> texts = widgets(page, Text.class);
			texts.get(0).setText("A2PROJ");
			// Sends FocusOut as leaving the name field would, so any listener on that event runs
			// before the other fields are filled.
			texts.get(0).notifyListeners(SWT.FocusOut, new Event());
			texts.get(1).setText("Made by the wizard");
			List<Combo> combos = widgets(page, Combo.class);
			choose(combos.get(0), "PSENV");
			choose(combos.get(1), "PSAPP");
			// Both conditions must hold, or pressing Finish would prove nothing.
			assertTrue(page.isVisible() && wizard.canFinish());
			press(dialog[0].getShell(), "Finish");
			// Checked before any refresh, so the node must come from Finish itself; the refresh
			// that follows reads the description back from the stored data.
			SwpProject project = projectNode(view, "A2PROJ");
			assertNotNull(project);
			view.refreshContent();
			project = projectNode(view, "A2PROJ");
			assertEquals("Made by the wizard", project.getProjectModel().getProjectDescription());
			// The environment is not on the tree node, so it is read through a list call that
			// selects only developmentEnvironment and filters on the project name; item(0) is the
			// first record returned.
			ListSoftwareProject list = new ListSoftwareProject();
			list.addSelection("developmentEnvironment");
			list.addFilter(list.getBdeFilter().createComparisonEqual("projectName", "A2PROJ"));
			assertEquals("PSENV", list.execute().getResponseMessageDataAreaAsDocument().getElementsByTagName("developmentEnvironment").item(0).getTextContent());
		});
	}

	@Test
	public void thePropertyDialogChangesAProject() throws Exception {
		ui(() -> {
			project("A3PROJ", "PSENV", "PSAPP", "Active");
			task("A3PROJ", "A3TASK", "created");
			ProjectServerView view = view();
			select(view, projectNode(view, "A3PROJ"));
			// The field is found by its current text, so this fails if the dialog shows a
			// different default description.
			whenShell("Project properties", shell -> {
				retype(shell, "Project A3PROJ", "Changed project");
				press(shell, "OK");
			});
			runAction(view, "Properties");
			// The first check sees the node the dialog updated; the one after the refresh sees the
			// stored value.
			assertEquals("Changed project", projectNode(view, "A3PROJ").getProjectModel().getProjectDescription());
			view.refreshContent();
			assertEquals("Changed project", projectNode(view, "A3PROJ").getProjectModel().getProjectDescription());
		});
	}

	@Test
	public void theNewActivityWizardCreatesAnActivity() throws Exception {
		ui(() -> {
			project("A4PROJ", "PSENV", "PSAPP", "Active");
			task("A4PROJ", "A4FIRST", "created");
			ProjectServerView view = view();
			TaskNewWizard wizard = new TaskNewWizard("A4PROJ");
			wizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog[] dialog = new WizardDialog[1];
			Composite page = openWizard(wizard, dialog);
			List<Text> texts = widgets(page, Text.class);
			texts.get(0).setText("A4TASK");
			texts.get(1).setText("Made by the wizard");
			// The second combo on the page; its first item is taken, whatever it is.
			Combo type = widgets(page, Combo.class).get(1);
			choose(type, type.getItem(0));
			assertTrue(wizard.canFinish());
			press(dialog[0].getShell(), "Finish");
			assertNotNull(taskNode(projectNode(view, "A4PROJ"), "A4TASK"));
			// The assignee is not shown on the tree, so it is read back through a show call on the
			// project and activity names.
			ShowSoftwareTask show = new ShowSoftwareTask();
			show.setProjectName("A4PROJ");
			show.setTaskName("A4TASK");
			assertEquals("jsmith", show.execute().getDataAreaContentsAsDocument().getElementsByTagName("assigneeName").item(0).getTextContent());
		});
	}

	@Test
	public void thePropertyDialogChangesAnActivity() throws Exception {
		ui(() -> {
			project("A5PROJ", "PSENV", "PSAPP", "Active");
			task("A5PROJ", "A5TASK", "created");
			ProjectServerView view = view();
			select(view, taskNode(projectNode(view, "A5PROJ"), "A5TASK"));
			whenShell("Activity properties", shell -> {
				retype(shell, "Activity A5TASK", "Changed activity");
				press(shell, "OK");
			});
			runAction(view, "Properties");
			assertEquals("Changed activity", taskNode(projectNode(view, "A5PROJ"), "A5TASK").getTaskModel().getTaskDescription());
			view.refreshContent();
			assertEquals("Changed activity", taskNode(projectNode(view, "A5PROJ"), "A5TASK").getTaskModel().getTaskDescription());
		});
	}

	@Test
	public void anActivityAndItsClosedProjectAreDeleted() throws Exception {
		ui(() -> {
			project("A6PROJ", "PSENV", "PSAPP", "Closed");
			task("A6PROJ", "A6TASK", "created");
			ProjectServerView view = view();
			// The activity is deleted before its project, each deletion confirmed with Yes in its
			// own dialog.
			select(view, taskNode(projectNode(view, "A6PROJ"), "A6TASK"));
			whenShell("Delete Activity", shell -> press(shell, "Yes"));
			runAction(view, "Delete selected item");
			assertNull(taskNode(projectNode(view, "A6PROJ"), "A6TASK"));
			select(view, projectNode(view, "A6PROJ"));
			whenShell("Delete Project", shell -> press(shell, "Yes"));
			runAction(view, "Delete selected item");
			assertNull(projectNode(view, "A6PROJ"));
			// A refresh proves that the deletion was stored, not only taken off the tree.
			view.refreshContent();
			assertNull(projectNode(view, "A6PROJ"));
		});
	}

	@Test
	public void aClosedActivityIsCompiledAndItsResultsShown() throws Exception {
		ui(() -> {
			project("A7PROJ", "PSENV", "PSAPP", "Active");
			task("A7PROJ", "A7TASK", "closed");
			ProjectServerView view = view();
			select(view, taskNode(projectNode(view, "A7PROJ"), "A7TASK"));
			// The handler writes the label text here; it stays null only if the dialog never
			// opened, since labelStarting gives "" when no label matches.
			String[] message = new String[1];
			whenShell("Compile activity overview", shell -> {
				message[0] = labelStarting(shell, "Activity '");
				press(shell, "Close");
			});
			runAction(view, "Compile closed activity at development system.");
			assertNotNull("the overview did not open", message[0]);
			assertTrue(message[0], message[0].startsWith("Activity 'A7TASK', compilation successful."));
		});
	}

	/**
	 * Returns the first label whose text starts with p_prefix, or "" so the caller's startsWith
	 * check fails with a readable message.
	 */
	private static String labelStarting(Shell p_shell, String p_prefix) {
		for (Label label : widgets(p_shell, Label.class))
			if (label.getText().startsWith(p_prefix))
				return label.getText();
		return "";
	}

	/**
	 * findView gives null for a view that the page does not hold, so each assert proves that the
	 * perspective opened that view.
	 */
	@Test
	public void thePerspectiveShowsTheProjectServerAndAdministratorViews() throws Exception {
		ui(() -> {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective("com.calravio.projectserver.default", window);
			assertEquals("com.calravio.projectserver.default", page.getPerspective().getId());
			assertNotNull(page.findView(VIEW));
			assertNotNull(page.findView("com.calravio.fourglstudio.ui.views.AdministratorView"));
		});
	}
}
