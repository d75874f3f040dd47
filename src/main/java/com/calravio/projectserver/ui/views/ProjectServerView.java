/*
 * Shows software projects and their activities in an Eclipse tree view and lets the user create,
 * edit, delete, compile and drag them. Filter flags are restored from the memento in init before
 * createPartControl builds the viewer, and saveState writes them back from the toggle actions. A
 * selection listener enables or disables the shared action fields to suit the current node.
 * Deletions and property edits go to the server first, and the local tree nodes are changed only
 * afterwards. Refreshing rebuilds the whole input from the content provider and then re-expands
 * top-level projects by name.
 */
package com.calravio.projectserver.ui.views;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.dialogs.CompileActivityOverview;
import com.calravio.projectserver.ui.dialogs.ProjectPropertyDialog;
import com.calravio.projectserver.ui.dialogs.TaskPropertyDialog;
import com.calravio.projectserver.ui.internal.CompileActivity;
import com.calravio.projectserver.ui.internal.ListSoftwareProject;
import com.calravio.projectserver.ui.internal.MaintainSoftwareProject;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.wizards.ProjectModel;
import com.calravio.projectserver.ui.wizards.ProjectNewWizard;
import com.calravio.projectserver.ui.wizards.TaskModel;
import com.calravio.projectserver.ui.wizards.TaskNewWizard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Acts as its own drag source listener, so dragging activities out of the tree hands
 * ActivityTransfer signatures to the drop target. The viewer, the content provider and the action
 * fields are shared by every action and listener below.
 */
public class ProjectServerView extends ViewPart implements DragSourceListener {
	public TreeViewer viewer;
	private DrillDownAdapter drillDownAdapter;
	/**
	 * The field named Action holds the "New Activity" action built in createTaskAction. The
	 * selection listener switches it on and off.
	 */
	private Action Action;
	private Action newProjectAction;
	private Action deleteAction;
	private Action propertiesAction;
	private Action onlyActiveProjectsAction;
	private Action onlyActiveTasksAction;
	private Action onlyTasksCurrentUserAction;
	private Action hideProjectsWithoutTaskAction;
	private Action refreshAction;
	private Action doubleClickAction;
	private Action m_compileClosedActivityAction;
	/**
	 * Not assigned anywhere in this class, because addNewTask declares a local of the same name
	 * that hides this field.
	 */
	public SwpTask tskNew;
	/**
	 * Set by addNewProject to the node of the most recently added project.
	 */
	public SwpProject prjNew;
	/**
	 * All four filters are created by createFilters during createPartControl.
	 */
	public ViewerFilter onlyActiveProjectsFilter;
	public ViewerFilter onlyActiveTasksFilter;
	public ViewerFilter hideProjectsWithoutTaskFilter;
	public ViewerFilter onlyTasksCurrentUserFilter;
	/**
	 * Builds the tree input from the filter flags, and exposes the invisible root that holds the
	 * top-level project nodes.
	 */
	private SwpContentProvider psCP;
	protected SwpProject root;
	/**
	 * These flags come from init and feed only the first setInput. Later refreshes read the
	 * checked state of the toggle actions instead.
	 */
	public boolean onlyActiveProjects = false;
	public boolean onlyActiveTasks = false;
	public boolean onlyTasksCurrentUser = false;
	public boolean hideProjectsWithoutTask = false;

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		// SWT.MULTI allows several items to be selected, and both the selection listener and
		// dragSetData handle that case.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);

		drillDownAdapter = new DrillDownAdapter(viewer);
		psCP = new SwpContentProvider();
		viewer.setContentProvider(psCP);
		viewer.setLabelProvider(new SwpLabelProvider());
		viewer.setSorter(new NameSorter());
		// The argument order is hide-without-task, active projects, active tasks, current user.
		// The flags already hold the memento values here, because init runs before
		// createPartControl.
		viewer.setInput(psCP.initialize(hideProjectsWithoutTask,
				onlyActiveProjects, onlyActiveTasks, onlyTasksCurrentUser));
		// Only copy drops are offered. The transfer data is filled in lazily by dragSetData when a
		// drop target asks for it.
		viewer.addDragSupport(DND.DROP_COPY, new Transfer[] { ActivityTransfer
				.getInstance() }, this);

		createFilters();

		// Must run before createMenus, contributeToActionBars and hookListeners, because those add
		// or toggle the action fields this call assigns.
		createActions();
		createMenus();
		hookListeners();
		hookDoubleClickAction();
		contributeToActionBars();

		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent, "com.calravio.projectserver.ui.ProjectServerView");
		}

	}

	private void createFilters() {
		this.onlyActiveProjectsFilter = new ActiveProjectsFilter();
		this.onlyActiveTasksFilter = new ActiveTasksFilter();
		this.hideProjectsWithoutTaskFilter = new ProjectsWithTaskFilter();
		this.onlyTasksCurrentUserFilter = new TasksForCurrentUserFilter();
	}

	/**
	 * These strings are the keys under which the filter flags are stored in the memento. Changing
	 * one means previously saved settings are no longer found.
	 */
	private static final String ONLY_ACTIVE_PROJECTS = "ONLY_ACTIVE_PROJECTS";
	private static final String ONLY_ACTIVE_TASKS = "ONLY_ACTIVE_TASKS";
	private static final String ONLY_TASKS_CURRENT_USER = "ONLY_TASK_CURRENT_USER";
	private static final String HIDE_PROJECTS_WITHOUT_TASK = "HIDE_PROJECTS_WITHOUT_TASK";

	/**
	 * A null memento means the view has no saved state, so all four flags keep their false
	 * default. A missing or empty key leaves its flag untouched. Boolean.valueOf yields true only
	 * for "true" in any letter case, so any other non-empty text turns the flag off.
	 */
	public void init(IViewSite site, IMemento memento)
			throws PartInitException {
		super.init(site, memento);

		if (memento != null) {
			String value = memento.getString(ONLY_ACTIVE_PROJECTS);
			if (!ProjectserverPlugin.isEmpty(value)) {
				this.onlyActiveProjects = Boolean.valueOf(value)
						.booleanValue();
			}
			value = memento.getString(ONLY_ACTIVE_TASKS);
			if (!ProjectserverPlugin.isEmpty(value)) {
				this.onlyActiveTasks = Boolean.valueOf(value).booleanValue();
			}
			value = memento.getString(ONLY_TASKS_CURRENT_USER);
			if (!ProjectserverPlugin.isEmpty(value)) {
				this.onlyTasksCurrentUser = Boolean.valueOf(value)
						.booleanValue();
			}
			value = memento.getString(HIDE_PROJECTS_WITHOUT_TASK);
			if (!ProjectserverPlugin.isEmpty(value)) {
				this.hideProjectsWithoutTask = Boolean.valueOf(value)
						.booleanValue();
			}
		}

	}

	/**
	 * Because setRemoveAllWhenShown(true) empties the menu before each showing, the listener
	 * refills it through fillContextMenu every time. Registering the manager with the site lets
	 * other plug-ins contribute entries.
	 */
	private void createMenus() {
		// Create menu manager.
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});

		// Create menu.
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);

		// Register menu for extension.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	/**
	 * Fills the view's pull-down menu and toolbar once, during createPartControl.
	 */
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	/**
	 * The four filter toggles appear only in this pull-down menu, below the three creation
	 * actions.
	 */
	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(newProjectAction);
		manager.add(Action);
		manager.add(m_compileClosedActivityAction);
		manager.add(new Separator());
		manager.add(onlyActiveProjectsAction);
		manager.add(onlyActiveTasksAction);
		manager.add(hideProjectsWithoutTaskAction);
		manager.add(onlyTasksCurrentUserAction);
		manager.add(new Separator());
	}

	/**
	 * Runs each time the context menu opens. The "additions" separator is the standard workbench
	 * group where contributed actions are placed.
	 */
	private void fillContextMenu(IMenuManager manager) {
		manager.add(newProjectAction);
		manager.add(Action);
		manager.add(m_compileClosedActivityAction);
		manager.add(propertiesAction);
		manager.add(new Separator());
		manager.add(deleteAction);
		drillDownAdapter.addNavigationActions(manager);
		// Other plug-ins can contribute there actions here
		manager.add(new Separator("additions"));
	}

	/**
	 * The drill-down navigation actions (home, back, go into) are added last, after the refresh
	 * button.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(propertiesAction);
		manager.add(new Separator());
		manager.add(newProjectAction);
		manager.add(Action);
		manager.add(m_compileClosedActivityAction);
		manager.add(new Separator());
		manager.add(deleteAction);
		manager.add(new Separator());
		manager.add(refreshAction);
		manager.add(new Separator());
		drillDownAdapter.addNavigationActions(manager);
	}

	/**
	 * Each create method assigns one action field. The four toggle actions receive this view so
	 * they can work with its state.
	 */
	private void createActions() {

		this.createTaskAction();
		this.createProjectAction();
		this.createCompileClosedActivityAction();
		this.createDeleteSelectedItemAction();
		this.createPropertiesDialogAction();
		this.createRefreshAction();
		this.createDoubleClickAction();
		this.onlyActiveProjectsAction = new ActiveProjectsAction(this);
		this.onlyActiveTasksAction = new ActiveTasksAction(this);
		this.onlyTasksCurrentUserAction = new TasksForCurrentUserAction(this);
		this.hideProjectsWithoutTaskAction = new ProjectsWithTaskAction(this);
	}

	/**
	 * The wizard is preset with the project of the current selection: the project's own name, the
	 * parent project of a selected task, or an empty string otherwise.
	 */
	protected void createTaskAction() {
		Action = new Action() {
			public void run() {
				TaskNewWizard taskNewWiz = new TaskNewWizard(
						getSelectedProject());
				taskNewWiz.init(PlatformUI.getWorkbench(), null);
				WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), taskNewWiz);
				dialog.open();
			}
		};
		Action.setText("New Activity");
		Action.setToolTipText("New Activity");
		Action.setImageDescriptor(ProjectserverPlugin
				.getImageDescriptor("new_task.gif"));
	}

	/**
	 * Unlike the activity wizard, the project wizard gets no preselected project.
	 */
	protected void createProjectAction() {
		newProjectAction = new Action() {
			public void run() {
				// Launch Project New Wizard.
				ProjectNewWizard projNewWiz = new ProjectNewWizard();
				projNewWiz.init(PlatformUI.getWorkbench(), null);
				WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), projNewWiz);
				dialog.open();
			}
		};
		newProjectAction.setText("New Software Project");
		newProjectAction.setToolTipText("New Software Project");
		newProjectAction.setImageDescriptor(ProjectserverPlugin
				.getImageDescriptor("new_project.gif"));

	}

	protected void createDeleteSelectedItemAction() {
		deleteAction = new Action() {
			public void run() {
				deleteSelectedItem();
			}
		};
		deleteAction.setText("Delete");
		deleteAction.setToolTipText("Delete selected item");
		deleteAction.setImageDescriptor(ProjectserverPlugin
				.getImageDescriptor("delete.gif"));
	}

	private void createCompileClosedActivityAction() {
		m_compileClosedActivityAction = new CompileClosedActivityAction();
	}

	/**
	 * The refresh after the dialog closes redraws labels whose status or description the dialog
	 * copied back.
	 */
	protected void createPropertiesDialogAction() {
		propertiesAction = new Action() {
			public void run() {
				openPropertiesDialog();
				viewer.refresh();
			}
		};
		propertiesAction.setText("Properties");
		propertiesAction.setToolTipText("Properties");
		propertiesAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_OBJS_INFO_TSK));

	}

	/**
	 * Toggles the double-clicked node one level open or closed. The cast assumes the first
	 * selected element is an SwpTreeObject.
	 */
	protected void createDoubleClickAction() {
		doubleClickAction = new Action() {
			public void run() {
				ISelection selection = viewer.getSelection();
				SwpTreeObject selectedObj = (SwpTreeObject) ((IStructuredSelection) selection)
						.getFirstElement();
				if (viewer.getExpandedState(selectedObj))
					viewer.collapseToLevel(selectedObj, 1);
				else
					viewer.expandToLevel(selectedObj, 1);
				viewer.refresh();
			}
		};
	}

	/**
	 * The action has a tooltip and an image but no text, which is enough because it appears only
	 * on the toolbar.
	 */
	protected void createRefreshAction() {
		refreshAction = new Action() {
			public void run() {
				refreshContent();
			}
		};
		refreshAction.setToolTipText("Refresh contents");
		refreshAction.setImageDescriptor(ProjectserverPlugin
				.getImageDescriptor("refresh.gif"));

	}

	/**
	 * Acts only on the first selected element; the selection listener disables delete whenever
	 * more than one item is selected. Each branch returns early, without refreshing, when a rule
	 * or the user refuses.
	 */
	private void deleteSelectedItem() {
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj instanceof SwpProject) { // If the selected obj is a
											// SoftwareProject
			if (!isDeleteProjectAllowed((SwpProject) obj)) // Skip when the
															// project or one of
															// its activities
															// may not be
															// deleted
				return;
			if (!deleteProjectConfirmed((SwpProject) obj)) // Ask the user
															// for confirmation
				return;
			deleteProject((SwpProject) obj); // Delete Project
		} else if (obj instanceof SwpTask) { // if the Selected obj is a SoftwareTask
			if (!isDeleteTaskAllowed((SwpTask) obj)) // Skip when the
														// activity status
														// does not allow
														// deletion
				return;
			if (!deleteTaskConfirmed((SwpTask) obj)) // Ask the user for
														// confirmation
				return;
			deleteTask((SwpTask) obj); // Delete Task

		}
		viewer.refresh();
	}

	/**
	 * Every direct child activity is checked first, and the first refused one shows its own
	 * warning before the project status is looked at. Tasks of sub-projects are not inspected. For
	 * example, a project with status "closed" whose activities are all "created" may be deleted.
	 */
	private boolean isDeleteProjectAllowed(SwpProject softwareProject) {
		String projStatus = softwareProject.getProjectModel().getProjectStatus();
		SwpTreeObject allTasks[] = softwareProject.getChildren();
		for (int i = 0; i < allTasks.length; i++) {
			if (allTasks[i] instanceof SwpTask) {
				SwpTask aSoftwareTask = (SwpTask) allTasks[i];
				if (!isDeleteTaskAllowed(aSoftwareTask))
					return false;
			}
		}
		// A project whose status is "created" or "active", in any letter case, is refused with a
		// warning.
		if ((projStatus.equalsIgnoreCase("created")) | (projStatus.equalsIgnoreCase("active"))) {
			MessageDialog.openWarning(new Shell(), "Delete Software Project",
					"Project status for Project '"
							+ softwareProject.toString() + "' equals '"
							+ projStatus + "'. \n"
							+ "Project wil not be deleted.");
			return false;
		}
		return true;
	}

	/**
	 * An activity may be deleted when it is created or cancelled, or when it is opened and of type
	 * delivery. For example, an opened activity of any other type gets a warning and false.
	 */
	private boolean isDeleteTaskAllowed(SwpTask softwareTask) {
		String taskStatus = softwareTask.getTaskModel().getTaskStatus();
		String taskType = softwareTask.getTaskModel().getTypeOfTask();

		if (taskStatus.equalsIgnoreCase("created")
				|| taskStatus.equalsIgnoreCase("cancelled"))
			return true;
		if (taskStatus.equalsIgnoreCase("opened")
				&& taskType.equalsIgnoreCase("delivery"))
			return true;
		
		MessageDialog.openWarning(new Shell(), "Delete Activity",
				"Activity '" + softwareTask.toString() + "' has status '"
						+ taskStatus + "'. \n"
						+ "Activity wil not be deleted.");
		return false;
		
	}

	/**
	 * Returns true only when the user answers Yes to the question dialog.
	 */
	private boolean deleteProjectConfirmed(SwpProject softwareProject) {
		if (!(MessageDialog.openQuestion(new Shell(), "Delete Project",
				"This will delete the Project "
						+ softwareProject.toString() + ", and all of its Activities. \n" + "Are you sure ?"))) {
			return false;
		} else {
			return true;
		}
	}

	private boolean deleteTaskConfirmed(SwpTask softwareTask) {
		if (!(MessageDialog.openQuestion(new Shell(), "Delete Activity",
				"This will delete the Activity "
						+ softwareTask.toString() + ". \n" + "Are you sure ?"))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sends a "Delete" request built from the DeleteSoftwareProject.xml template and the project
	 * name. On a fault the error is logged and shown, and the tree is left as it was. On success
	 * the node is detached from its parent, which for a top-level project is the invisible root.
	 */
	private void deleteProject(SwpProject softwareProject) {
		MaintainSoftwareProject deleteProject = new MaintainSoftwareProject(
				"DeleteSoftwareProject.xml");
		deleteProject.setProjectName(softwareProject.toString());
		ResponseMessage rspMessage = deleteProject.execute("Delete");
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR,
					"com.calravio.projectserver.ui.wizards",
					IStatus.ERROR, rspMessage.getFaultStatus().getMessage(),
					rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin
					.viewErrorMessageDialog(
							"Error in Software Project Explorer",
							"Deletion of Software Project failed.\n"
									+ "Refer to the Eclipse log file for more information.",
							status);
		} else {
			SwpProject projectNode = (SwpProject) ((SwpTreeObject) softwareProject)
					.getParent();
			projectNode.removeChild(softwareProject);
		}
	}

	/**
	 * The server identifies the activity by its parent project's name plus its own name, with the
	 * action type set to "delete".
	 */
	private void deleteTask(SwpTask softwareTask) {
		SwpTreeObject projNode = (SwpTreeObject) softwareTask;
		String projectName = projNode.getParent().getName();
		MaintainSoftwareTask deleteTask = new MaintainSoftwareTask(
				"DeleteSoftwareTask.xml");
		deleteTask.setTaskActionType("delete");
		deleteTask.setProjectName(projectName);
		deleteTask.setTaskName(softwareTask.toString());
		ResponseMessage rspMessage = deleteTask.execute();
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR,
					"com.calravio.projectserver.ui.wizards",
					IStatus.ERROR, rspMessage.getFaultStatus().getMessage(),
					rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin
					.viewErrorMessageDialog(
							"Error in Software Project Explorer",
							"Deletion of Activity failed.\n"
									+ "Refer to the Eclipse log file for more information.",
							status);
		} else {
			// Removing the node only after a successful response keeps the tree in step with the
			// server.
			SwpProject projectNode = (SwpProject) ((SwpTreeObject) softwareTask)
					.getParent();
			projectNode.removeChild(softwareTask);
		}
	}

	/**
	 * Returns the project name that the New Activity wizard preselects, or an empty string when
	 * the selection is empty or holds neither a project nor a task.
	 */
	private String getSelectedProject() {
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (null != obj && obj instanceof SwpProject)
			return obj.toString();
		else if (null != obj & obj instanceof SwpTask) {
			SwpTreeObject projNode = (SwpTreeObject) obj;
			return projNode.getParent().getName();
		} else
			return "";
	}

	/**
	 * Returns the selected node only when it is a project; any other selection, or none, gives
	 * null.
	 */
	private SwpProject getSelectedProjectNode() {
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (null != obj && obj instanceof SwpProject)
			return (SwpProject) obj;
		else
			return null;
	}

	/**
	 * Reparents the selected project under the project named newParent, or under the invisible
	 * root when no project of that name is found. The model's parent field is set to newParent in
	 * both cases. The node is added to its new parent before it is removed from the old one.
	 */
	public void moveProject(String newParent) {
		SwpProject selectedProject = getSelectedProjectNode();
		if (null != selectedProject) {
			SwpProject parentProject = (SwpProject) selectedProject.getParent();
			SwpProject rootNode = psCP.getInvisibleRoot();
			SwpProject newParentProject = this.getProjectFromTree(rootNode, newParent);
			if (null == newParentProject)
				rootNode.addChild(selectedProject);
			else
				newParentProject.addChild(selectedProject);
			selectedProject.getProjectModel().setParentProject(newParent);
			parentProject.removeChild(selectedProject);

			this.viewer.refresh(true);
		}
	}

	/**
	 * A non-empty parent name places the new node under that project, which getProjectFromTree
	 * also expands; otherwise the node goes under the root. The new node is then revealed and
	 * selected.
	 */
	public void addNewProject(ProjectModel prjModel) {
		SwpProject rootNode = psCP.getInvisibleRoot();
		this.prjNew = new SwpProject(prjModel);

		if (prjModel.getParentProject() != null
				&& !prjModel.getParentProject().equalsIgnoreCase("")) {
			SwpProject spProject = getProjectFromTree(rootNode, prjModel
					.getParentProject());
			spProject.addChild(prjNew);
		} else
			rootNode.addChild(prjNew);
		// Refresh the Tree and Select the Newly added Node
		viewer.expandToLevel(prjNew, 0);
		Object[] objNewProject = { prjNew };
		// Passing true reveals the selection. Setting it fires the selection listener, which
		// updates which actions are enabled.
		viewer.setSelection(new StructuredSelection(objNewProject), true);
		viewer.refresh(true);
	}

	public boolean hasChildren(Object parent) {
		if (parent instanceof SwpProject)
			return ((SwpProject) parent).hasChildren();
		else
			return false;
	}

	/**
	 * If the project is already expanded, the new activity node is added directly. Otherwise the
	 * project is expanded first, so that an activity already present among its children is found
	 * by name and not added twice.
	 */
	public void addNewTask(TaskModel tskModel) {
		SwpProject rootNode = psCP.getInvisibleRoot();
		SwpProject spProject = getProjectFromTree(rootNode, tskModel
				.getProjectName());
		SwpTask tskNew;
		if (viewer.getExpandedState(spProject)) {
			tskNew = new SwpTask(tskModel);
			spProject.addChild(tskNew);
			// The placeholder child gives the new activity an expand arrow before any components
			// are known.
			SwpPhantomNode phanton = new SwpPhantomNode(
					"No component(s) found.");
			tskNew.addChild(phanton);
			viewer.refresh(true);
		} else {
			viewer.expandToLevel(spProject, 1);
			tskNew = getTaskFromTree(spProject, tskModel.getTaskName());
			if (tskNew == null) {
				tskNew = new SwpTask(tskModel);
				spProject.addChild(tskNew);
				SwpPhantomNode phanton = new SwpPhantomNode(
						"No component(s) found.");
				tskNew.addChild(phanton);
				viewer.refresh(true);
			}
		}
		// Reveals and selects the activity node, whichever branch produced it.
		viewer.expandToLevel(tskNew, 0);
		Object[] objNewTask = { tskNew };
		viewer.setSelection(new StructuredSelection(objNewTask), true);
		viewer.refresh(true);

	}

	/**
	 * Searches depth-first and tests sub-projects before the node itself, so a nested project wins
	 * over an ancestor with the same name. Names must match exactly, case included. For example,
	 * with root holding A, which holds B, a search for "B" recurses into A and returns B. The
	 * found node's ancestors are expanded as a side effect, and null means no match.
	 */
	public SwpProject getProjectFromTree(SwpProject rootNode,
			String parentProject) {
		SwpTreeObject treeObj[] = rootNode.getChildren();
		// Traverse the nodes recursively to find the project node with the
		// name matching parentProject
		for (int i = 0; i < treeObj.length; i++) {
			if (treeObj[i] instanceof SwpProject) {
				if (this.hasChildren(treeObj[i])) {
					SwpProject spProject = getProjectFromTree(
							(SwpProject) treeObj[i], parentProject);
					if (null != spProject)
						return spProject;
				}
				if (treeObj[i].toString().equals(parentProject)) {
					SwpProject treeObject = (SwpProject) treeObj[i];
					viewer.expandToLevel(treeObject, 0);
					return treeObject;
				}
			}
		}
		return null;
	}

	/**
	 * Looks only at the direct children of the given project, matches names case-sensitively, and
	 * returns null when none matches.
	 */
	public SwpTask getTaskFromTree(SwpProject projectNode, String taskName) {
		SwpTreeObject treeObj[] = projectNode.getChildren();
		// Traverse the nodes to find the task node with the name matching
		// taskName
		for (int i = 0; i < treeObj.length; i++) {
			if (treeObj[i] instanceof SwpTask) {
				if (treeObj[i].toString().equals(taskName)) {
					SwpTask treeObject = (SwpTask) treeObj[i];
					viewer.expandToLevel(treeObject, 0);
					return treeObject;
				}
			}
		}
		return null;
	}

	/**
	 * Expansion is saved by name, because setInput replaces every node object. The toggles'
	 * checked state is used, so filter changes made during the session take effect. Only top-level
	 * projects are re-expanded; deeper expansion is lost.
	 */
	public void refreshContent() {
		List<String> expandedProjects = saveExpandedState(psCP.getInvisibleRoot());
		viewer.setInput(psCP.initialize(hideProjectsWithoutTaskAction
				.isChecked(), onlyActiveProjectsAction.isChecked(),
				onlyActiveTasksAction.isChecked(),
				onlyTasksCurrentUserAction.isChecked()));
		this.restoreExpandedState(psCP.getInvisibleRoot(), expandedProjects);
		viewer.refresh(true);
	}

	/**
	 * Compares names ignoring letter case, so a saved "proj1" still matches "PROJ1" after a
	 * reload.
	 */
	private Boolean projectIsExpanded(String projectName, List<String> expandedProjects) {
		for(int i = 0; i< expandedProjects.size(); i++){
			if (projectName.equalsIgnoreCase(expandedProjects.get(i))){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Looks only at the direct children of the root, so only top-level projects are saved.
	 */
	private List<String> saveExpandedState(SwpProject rootNode) {
		List<String> expandedProjectNames = new ArrayList<String>();
		SwpTreeObject treeObj[] = rootNode.getChildren();
		// Collect the names of the expanded top-level project nodes
		for (int i = 0; i < treeObj.length; i++) {
			if (treeObj[i] instanceof SwpProject) {
				if (viewer.getExpandedState(treeObj[i])) {
					expandedProjectNames.add(treeObj[i].getName());
				}
			}
		}
		return expandedProjectNames;
	}
	
	private void restoreExpandedState(SwpProject rootNode, List<String> expandedProjects) {
		SwpTreeObject treeObj[] = rootNode.getChildren();
		// Expand the top-level project nodes whose names were saved as
		// expanded
		for (int i = 0; i < treeObj.length; i++) {
			if (treeObj[i] instanceof SwpProject) {
				if (projectIsExpanded(treeObj[i].getName(), expandedProjects)) {
					// Re-expands one level, which shows the project's direct children.
					viewer.expandToLevel(treeObj[i],1);
				}
			}
		}
	}

	/**
	 * The dialog loads the item by name. A return code of 0, the JFace OK code, copies the edited
	 * fields into the node's model so the tree shows them without a reload. Projects take back
	 * their status and description; tasks take back owner, status, description and type.
	 */
	private void openPropertiesDialog() {
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj instanceof SwpProject) {
			SwpProject softwareProject = (SwpProject) obj;
			String parentProject = softwareProject.getProjectModel().getParentProject();
			ProjectPropertyDialog newProjPropDialog = new ProjectPropertyDialog(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow()
							.getShell(), obj.toString(), parentProject);
			if (newProjPropDialog.open() == 0) {
				((SwpProject) obj).getProjectModel().setProjectStatus(
						newProjPropDialog.getProjectModel().getProjectStatus());
				((SwpProject) obj).getProjectModel().setProjectDescription(
						newProjPropDialog.getProjectModel()
								.getProjectDescription());
			}
		} else if (obj instanceof SwpTask) {
			SwpTreeObject projNode = (SwpTreeObject) obj;
			String projectName = projNode.getParent().getName();
			TaskPropertyDialog TaskPropDialog = new TaskPropertyDialog(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow()
							.getShell(), projectName, obj.toString());
			if (TaskPropDialog.open() == 0) {
				((SwpTask) obj).getTaskModel().setOwner(
						TaskPropDialog.getTaskModel().getOwner());
				((SwpTask) obj).getTaskModel().setTaskStatus(
						TaskPropDialog.getTaskModel().getTaskStatus());
				((SwpTask) obj).getTaskModel().setTaskDescription(
						TaskPropDialog.getTaskModel().getTaskDescription());
				((SwpTask) obj).getTaskModel().setTypeOfTask(
						TaskPropDialog.getTaskModel().getTypeOfTask());
			}
		}

	}

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				doubleClickAction.run();
			}
		});
	}

	/*
	 * hook to listen to menu items
	 */
	protected void hookListeners() {
		addSelectionChangeListener();
	}

	/*
	 * hook a selection change listener
	 */
	private void addSelectionChangeListener() {
		// Every change first disables compile and enables New Activity and New Project, while
		// properties and delete keep their previous state. An empty selection stops there, and a
		// multiple selection disables all four item actions.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				m_compileClosedActivityAction.setEnabled(false);
				Action.setEnabled(true);
				newProjectAction.setEnabled(true);
				if (event.getSelection().isEmpty()) {
					return;
				}
				if (event.getSelection() instanceof IStructuredSelection) {

					IStructuredSelection selection = (IStructuredSelection) event
							.getSelection();
					if (selection.size() > 1) {
						Action.setEnabled(false);
						newProjectAction.setEnabled(false);
						propertiesAction.setEnabled(false);
						deleteAction.setEnabled(false);
						return;
					}
					// The loop runs at most once, because larger selections have already returned.
					for (Iterator iterator = selection.iterator(); iterator
							.hasNext();) {
						Object domain = iterator.next();
						if (domain instanceof SwpProject) {
							SwpProject project = (SwpProject) domain;
							// A project that has sub-projects cannot take a new activity directly.
							if (projectIsUsedAsParent(project)) {
								Action.setEnabled(false);
								propertiesAction.setEnabled(true);
								deleteAction.setEnabled(true);
							}
							// A project with any children enables New Project, properties and
							// delete. A project without children leaves properties and delete as
							// they were.
							if (project.hasChildren()) {
								newProjectAction.setEnabled(true);
								propertiesAction.setEnabled(true);
								deleteAction.setEnabled(true);
							}
						} else if (domain instanceof SwpTask) {
							Action.setEnabled(true);
							newProjectAction.setEnabled(false);
							propertiesAction.setEnabled(true);
							deleteAction.setEnabled(true);
							String sStatus = ((SwpTask) domain)
									.getTaskModel().getTaskStatus();
							// Status must be exactly "closed" in lower case, unlike the
							// case-insensitive checks used for deletion. For example, selecting
							// such a task enables compile, and selecting any other node afterwards
							// disables it again through the reset above.
							if ("closed".equals(sStatus)) {
								m_compileClosedActivityAction.setEnabled(true);
							}
						} else {
							Action.setEnabled(false);
							newProjectAction.setEnabled(false);
							propertiesAction.setEnabled(false);
							deleteAction.setEnabled(false);
						}
					}

				}
			}
		});
	}

	/**
	 * Returns true as soon as any direct child is a project; activity children alone give false.
	 */
	private boolean projectIsUsedAsParent(SwpProject aProject) {
		SwpTreeObject treeObj[] = aProject.getChildren();
		for (int i = 0; i < treeObj.length; i++) {
			if (treeObj[i] instanceof SwpProject) {
				return true;
			}
		}
		return false;
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	/**
	 * Compiles the selected closed activity on its project's development environment. The server
	 * is asked for the environment name, a DynamicConnection is opened to that name plus "_admin",
	 * CompileActivity runs with the activity's label and name, and the result is shown in an
	 * overview dialog. A CoreException is shown as an error dialog carrying its status.
	 */
	public class CompileClosedActivityAction extends Action {
		public CompileClosedActivityAction() {
			super();
			setText("Compile closed activity");
			setToolTipText("Compile closed activity at development system.");
			setImageDescriptor(ProjectserverPlugin
					.getImageDescriptor("compile.gif"));
		}

		public void run() {
			ISelection selection = viewer.getSelection();
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj instanceof SwpTask) {
				TaskModel taskModel = ((SwpTask) obj).getTaskModel();
				String activityUUID = taskModel.getTaskLabel();
				String activityName = taskModel.getTaskName();
				Control view = viewer.getControl();
				// A Cursor holds a system resource, so it is disposed below once the default
				// cursor is restored.
				Cursor waitCursor = new Cursor(view.getDisplay(), SWT.CURSOR_WAIT);
				view.setCursor(waitCursor);
				try {
					SwpTreeObject projNode = (SwpTreeObject) obj;
					String projectName = projNode.getParent().getName();
					DynamicConnection connection = new DynamicConnection(
							ProjectserverPlugin.getDefault(), null);
					connection.startDynamicConnection(getDevelopmentEnvironment(projectName)+"_admin");
					CompileActivity ca = new CompileActivity(activityUUID, activityName, connection);
					ca.execute();
					CompileActivityOverview.ShowCompileActivityOverview(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow()
									.getShell(), activityName, ca);
				} catch (CoreException ce) {
					ProjectserverPlugin
					.viewErrorMessageDialog(
							"Compile Activity Response",
							"Some Compilation errors occured, see details",
							ce.getStatus());
				}
				waitCursor.dispose();
				view.setCursor(null);
			}
		}
	}


	/**
	 * Asks the server for the project's projectName and developmentEnvironment fields, filtered on
	 * projectName equal to the given name. It returns the text of the first developmentEnvironment
	 * element. On a fault it logs, shows an error dialog and returns an empty string.
	 */
	private String getDevelopmentEnvironment(String projectName) {
		ListSoftwareProject listProject = new ListSoftwareProject();
		listProject.addSelection("projectName");
		listProject.addSelection("developmentEnvironment");
		BdeFilter filter = listProject.getBdeFilter();
		BdeFilter.Expression fe = filter.createComparisonEqual(
				"projectName", projectName);
		listProject.addFilter(fe);
		ResponseMessage rspMessage = listProject.execute();
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR,
					"com.calravio.projectserver.ui.views",
					IStatus.ERROR, rspMessage.getFaultStatus()
							.getMessage(), rspMessage.getFaultStatus()
							.getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog(
					"Error in Project Server View",
					"Failed to connect with Server.", status);
		} else {
			Document docSelectedProject = rspMessage
					.getResponseMessageDataAreaAsDocument();
			// Expects the response to hold at least one developmentEnvironment element with a text
			// child.
			Node node = docSelectedProject.getElementsByTagName(
					"developmentEnvironment").item(0).getFirstChild();
			return node.getNodeValue();
		}
		return "";
	}

	public void setFocus() {
	}

	/**
	 * Stores each toggle's checked state as "true" or "false", and init reads these back when the
	 * view is next opened.
	 */
	public void saveState(IMemento memento) {
		memento
				.putString(ONLY_ACTIVE_PROJECTS, String
						.valueOf(this.onlyActiveProjectsAction.isChecked()));
		memento.putString(ONLY_ACTIVE_TASKS, String
				.valueOf(this.onlyActiveTasksAction.isChecked()));
		memento.putString(ONLY_TASKS_CURRENT_USER, String
						.valueOf(this.onlyTasksCurrentUserAction.isChecked()));
		memento.putString(HIDE_PROJECTS_WITHOUT_TASK, String
						.valueOf(this.hideProjectsWithoutTaskAction.isChecked()));
		super.saveState(memento);
	}

	/**
	 * Overrides nothing, so the tree uses ViewerSorter's default ordering by label text.
	 */
	class NameSorter extends ViewerSorter {
	}

	public void dragFinished(DragSourceEvent event) {
	}

	/**
	 * Builds one signature per selected task: parent project name, task name, type, status, label
	 * and owner. Projects and other nodes are skipped, so a selection without tasks yields an
	 * empty array.
	 */
	public void dragSetData(DragSourceEvent a_event) {
		if (ActivityTransfer.getInstance().isSupportedType(a_event.dataType)) {
			ISelection selection = viewer.getSelection();
			if (selection.isEmpty()) {
				return;
			}

			if (selection instanceof IStructuredSelection) {

				IStructuredSelection structuredSelection = (IStructuredSelection) selection;

				List<ActivityTransfer.ActivitySignature> signatureList = new ArrayList<ActivityTransfer.ActivitySignature>();

				for (Iterator iter = structuredSelection.toList().iterator(); iter
						.hasNext();) {
					SwpTreeObject swpObject = (SwpTreeObject) iter.next();

					if (swpObject instanceof SwpTask) {
						signatureList.add(new ActivityTransfer.ActivitySignature(swpObject
								.getParent().getName(), swpObject.getName(),
								((SwpTask) swpObject).getTaskModel()
										.getTypeOfTask(), ((SwpTask) swpObject)
										.getTaskModel().getTaskStatus(),
								((SwpTask) swpObject).getTaskModel()
										.getTaskLabel(), ((SwpTask) swpObject)
										.getTaskModel().getOwner()));

					}

				}

				// The array's length equals the number of selected tasks.
				a_event.data = signatureList
						.toArray(new ActivityTransfer.ActivitySignature[signatureList.size()]);
			}
		}
	}

	public void dragStart(DragSourceEvent a_event) {
	}

}
