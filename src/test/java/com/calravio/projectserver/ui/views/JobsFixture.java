package com.calravio.projectserver.ui.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.internal.ui.MaintainApplication;
import com.calravio.projectserver.ui.internal.ApplicationLanguage;
import com.calravio.projectserver.ui.internal.ApplicationPackage;
import com.calravio.projectserver.ui.internal.MaintainDevelopmentEnvironment;
import com.calravio.projectserver.ui.internal.MaintainSoftwareProject;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.infor.erpln.jca.connectivity.preferences.ConfigureConnectionWizard;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

/**
 * Drives the Project Server and Administrator screens as a user does: records made through the
 * requests the screens use, dialogs answered when they open, view actions run from the tool bar.
 */
public class JobsFixture {

	/** A piece of UI work that may throw. */
	public interface UiWork {
		void run() throws Exception;
	}

	/**
	 * Set by a whenShell handler that threw. ui() reports and clears it once its work returns. A
	 * later handler failure overwrites an earlier one.
	 */
	private static Throwable s_handlerFailure;

	/** Runs p_work on the UI thread and rethrows what it or a dialog handler throws. */
	public static void ui(final UiWork p_work) throws Exception {
		// One-element arrays carry the outcome out of the Runnable, which can only capture
		// effectively final locals.
		final Exception[] failure = new Exception[1];
		// Errors are kept apart from Exceptions so that an AssertionError is rethrown as it is,
		// not wrapped.
		final Error[] error = new Error[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try {
					p_work.run();
				} catch (Exception e) {
					failure[0] = e;
				} catch (Error e) {
					error[0] = e;
				}
			}
		});
		// A dialog handler's failure takes precedence over the work's own outcome, because the
		// handler closed the dialog before the work could finish as planned.
		Throwable handlerFailure = s_handlerFailure;
		// Cleared so that one failure is reported once and does not carry into the next ui() call.
		s_handlerFailure = null;
		if (handlerFailure != null)
			throw new AssertionError("in a dialog: " + handlerFailure, handlerFailure);
		if (error[0] != null)
			throw error[0];
		if (failure[0] != null)
			throw failure[0];
	}

	/** Runs p_handler on the UI thread once a visible shell titled p_title opens (within 10 s). */
	public static void whenShell(final String p_title, final Consumer<Shell> p_handler) {
		// Call this before the call that opens the dialog. A modal dialog runs its own event loop,
		// and that loop runs this timer while the caller is blocked.
		final Display display = Display.getDefault();
		display.timerExec(50, new Runnable() {
			int m_tries;
			public void run() {
				// Only the first visible shell with exactly this title is handled. After that the
				// timer stops.
				for (Shell shell : display.getShells())
					if (shell.isVisible() && p_title.equals(shell.getText())) {
						try {
							p_handler.accept(shell);
						} catch (Throwable e) {
							// Closing the shell ends its modal loop, so the blocked action returns
							// and ui() can report the failure.
							s_handlerFailure = e;
							shell.close();
						}
						return;
					}
				// 200 tries of 50 ms each give 10 s. After that it gives up and records nothing.
				if (++m_tries < 200)
					display.timerExec(50, this);
			}
		});
	}

	/** Presses the button labelled p_label (mnemonics ignored) of p_parent. */
	public static void press(Composite p_parent, String p_label) {
		List<Button> buttons = widgets(p_parent, Button.class);
		for (Button button : buttons)
			if (button.getText().replace("&", "").equals(p_label)) {
				// notifyListeners would fire even on a disabled button, which a user could not
				// press, so that case fails instead.
				if (!button.isEnabled())
					throw new AssertionError(p_label + " is disabled");
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("no button " + p_label);
	}

	/** The widgets of class p_type under p_parent, in creation order. */
	public static <T extends Control> List<T> widgets(Composite p_parent, Class<T> p_type) {
		// Depth-first in creation order. Callers pick fields by index, so this order matters. A
		// matching Composite is added and also searched.
		List<T> found = new ArrayList<T>();
		for (Control child : p_parent.getChildren()) {
			if (p_type.isInstance(child))
				found.add(p_type.cast(child));
			if (child instanceof Composite)
				found.addAll(widgets((Composite) child, p_type));
		}
		return found;
	}

	/** Runs the tool bar action of p_view whose text or tool tip is p_name. */
	public static void runAction(IViewPart p_view, String p_name) {
		// Only tool bar actions are searched, not the view menu. The action runs directly, without
		// any check of its enabled state.
		for (IContributionItem item : p_view.getViewSite().getActionBars().getToolBarManager().getItems())
			if (item instanceof ActionContributionItem) {
				IAction action = ((ActionContributionItem) item).getAction();
				if (p_name.equals(action.getText()) || p_name.equals(action.getToolTipText())) {
					action.run();
					return;
				}
			}
		throw new AssertionError("no action " + p_name);
	}

	public static IViewPart showView(String p_id) throws Exception {
		// showView needs the active workbench window, so this runs on the UI thread.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(p_id);
	}

	/** Creates a development environment whose admin connection point is configured (UI thread). */
	public static void environment(String p_name) {
		// The admin connection point id is p_name + "_admin". application() connects with the same
		// id, so an environment must exist before its applications.
		environmentRecord(p_name);
		configureConnectionPoint(p_name + "_admin");
	}

	/** Creates a development environment on the Project Server only. */
	public static void environmentRecord(String p_name) {
		MaintainDevelopmentEnvironment create = new MaintainDevelopmentEnvironment("CreateDevelopmentEnvironment.xml");
		create.setDevelopmentEnvironmentName(p_name);
		create.setDevelopmentEnvironmentHostname("erp1");
		create.setDevelopmentEnvironmentBsePath("/bse");
		create.setDevelopmentEnvironmentBshell("bshell");
		assertNoFault(create.execute("Create"));
	}

	/** Creates and configures a connection point as the Administrator view does (UI thread). */
	public static void configureConnectionPoint(String p_id) {
		// The connection is registered first, because the wizard reads its properties from the
		// preference manager.
		ConnectivityProxyPlugin.createDynamicJcaConnection(p_id, "Administrator Address " + p_id,
				new String[] { "BW", "BaanLogin", "None", "Rexec" }, "0");
		ConnectionPreferenceManager manager = new ConnectionPreferenceManager();
		ConfigureConnectionWizard wizard = new ConfigureConnectionWizard(manager, manager.getConnectionPointProperties(p_id));
		WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard);
		// create() builds the shell and the wizard's page controls without showing them, and
		// performFinish works on those controls.
		dialog.create();
		wizard.performFinish();
		dialog.close();
	}

	/** Creates an application with primary language 2 and package tc in environment p_env. */
	public static void application(String p_env, String p_name, String p_release) {
		MaintainApplication create = new MaintainApplication("CreateApplication.xml");
		create.setApplicationName(p_name);
		create.setApplicationDescription("Application " + p_name);
		create.setApplicationRelease(p_release);
		create.setApplicationTimeStamp("0");
		create.setApplicationBase("");
		create.setIsSCM("no");
		ApplicationPackage pack = new ApplicationPackage();
		pack.setApplicationPackageName("tc");
		pack.setApplicationPackageDescription("Common");
		pack.setActive(true);
		create.setApplicationPackages(Collections.singletonList(pack));
		ApplicationLanguage language = new ApplicationLanguage();
		language.setLanguage("2");
		language.setLanguageDescription("English");
		language.setPrimary(true);
		create.setApplicationLanguages(Collections.singletonList(language));
		create.setApplicationDocumentation("");
		// Uses the connection point that environment(p_env) configured, so it fails for an
		// environment made by environmentRecord alone.
		create.startDynamicConnection(p_env + "_admin");
		assertNoFault(create.execute("Create"));
	}

	/** Creates a project of environment p_env with status p_status. */
	public static void project(String p_name, String p_env, String p_application, String p_status) {
		project(p_name, p_env, p_application, p_status, "");
	}

	/** Creates a subproject of p_parent (none when empty) of environment p_env with status p_status. */
	static void project(String p_name, String p_env, String p_application, String p_status, String p_parent) {
		MaintainSoftwareProject project = new MaintainSoftwareProject("CreateSoftwareProject.xml");
		project.setProjectName(p_name);
		// An empty parent makes a top-level project. The parent need not exist yet.
		project.setProjectRelation(p_parent, "");
		project.setApplicationServer(p_application);
		// The repository addresses come from the name, e.g. A1PROJ_dev and A1PROJ_rt.
		project.setDevelopmentRepositoryAddress(p_name + "_dev");
		project.setDevelopmentEnvironment(p_env);
		project.setProjectDescription("Project " + p_name);
		project.setProjectDocumentation("");
		project.setProjectRequirementID("");
		project.setProjectStatus(p_status);
		project.setProjectVersionID("1");
		project.setRuntimeRepositoryAddress(p_name + "_rt");
		project.setIsPartialEndAllowed("no");
		project.setIsSharingActivitiesAllowed("no");
		project.setIntegrationWithPMC("no");
		assertNoFault(project.execute("Create"));
	}

	/** Creates an activity of p_project with status p_status, assigned to jsmith. */
	public static void task(String p_project, String p_name, String p_status) {
		task(p_project, p_name, p_status, "jsmith");
	}

	/** Creates an activity of p_project with status p_status, assigned to p_assignedTo (nobody when empty). */
	static void task(String p_project, String p_name, String p_status, String p_assignedTo) {
		MaintainSoftwareTask task = new MaintainSoftwareTask("CreateSoftwareTask.xml");
		task.setProjectName(p_project);
		task.setTaskActionType("create");
		task.setTaskName(p_name);
		task.setTaskDescription("Activity " + p_name);
		task.setTypeOfTask("enhancement");
		task.setTaskRequirementID("");
		task.setAssignedTo(p_assignedTo);
		task.setTaskDocumentation("");
		task.setTaskStatus(p_status);
		task.setTaskVersionID("0");
		task.setTaskSolutionCode("");
		task.setAssignee("jsmith", "createOrChange");
		task.setAssignee("", "");
		task.setActivityRelation("", "", "", "");
		assertNoFault(task.execute());
	}

	/** The project node p_name of the Project Server view's tree, null when absent. */
	static SwpProject projectNode(ProjectServerView p_view, String p_name) {
		// Only the root's direct children are searched. The first project with that name is
		// returned.
		SwpContentProvider provider = (SwpContentProvider) p_view.getViewer().getContentProvider();
		for (SwpTreeObject node : provider.getInvisibleRoot().getChildren())
			if (node instanceof SwpProject && node.getName().equals(p_name))
				return (SwpProject) node;
		return null;
	}

	static SwpTask taskNode(SwpProject p_project, String p_name) {
		// Fails as an assertion, rather than a NullPointerException, when projectNode found
		// nothing.
		assertNotNull(p_project);
		for (SwpTreeObject node : p_project.getChildren())
			if (node instanceof SwpTask && node.getName().equals(p_name))
				return (SwpTask) node;
		return null;
	}

	public static void assertNoFault(ResponseMessage p_response) {
		// The fault status becomes the failure message.
		assertFalse(String.valueOf(p_response.getFaultStatus()), p_response.hasFault());
	}
}
