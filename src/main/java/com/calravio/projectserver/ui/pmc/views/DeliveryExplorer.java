/*
 * Shows delivery activities from the workspace as a tree, with their related activities and
 * solution as children, and runs server-side delivery operations on the selected node.
 * createPartControl sets up the viewer and then builds the actions, the context menu, the
 * listeners and the action bars, in that order. Each action's isEnabled override reads the current
 * viewer selection. A selection listener pushes those results into the actions. Each operation
 * talks to the server through a helper object (MaintainSolution, HandleSolution, ShowSolution,
 * FinalizeActivity and others), logs and shows any fault, and refreshes the tree after a
 * successful change.
 */
package com.calravio.projectserver.ui.pmc.views;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.ui.multipage.AbstractStudioMPEditor;
import com.calravio.projectserver.ChangeHistory;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.dialogs.CompileActivityOverview;
import com.calravio.projectserver.ui.internal.CommonFunctions;
import com.calravio.projectserver.ui.internal.CompileActivity;
import com.calravio.projectserver.ui.internal.DR_Solution;
import com.calravio.projectserver.ui.internal.DeliveryActivity;
import com.calravio.projectserver.ui.internal.FinalizeActivity;
import com.calravio.projectserver.ui.internal.HandleSolution;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.internal.MaintainSolution;
import com.calravio.projectserver.ui.internal.ShowSoftwareTask;
import com.calravio.projectserver.ui.internal.ShowSolution;
import com.calravio.projectserver.ui.internal.TaskRelationship;
import com.calravio.projectserver.ui.pmc.ProjectserverUiPMCPlugin;
import com.calravio.projectserver.ui.pmc.model.SwpProjectProperties;
import com.calravio.projectserver.ui.pmc.model.SwpSolution;
import com.calravio.projectserver.ui.pmc.model.SwpTaskRelationship;
import com.calravio.projectserver.ui.views.ActivityTransfer;
import com.calravio.projectserver.ui.wizards.AddDevelopmentActivityWizard;
import com.calravio.projectserver.ui.wizards.CreateSolutionWizard;
import com.calravio.projectserver.ui.wizards.DeliveryActivityOpenWizard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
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
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Displays the related Software task and solution for a software task
 */
public class DeliveryExplorer extends ViewPart {
	/**
	 * Tree viewer whose input is the workspace root. Its current selection is the only input every
	 * action's isEnabled and run method reads, so the actions are usable only after
	 * createPartControl has assigned it.
	 */
	private TreeViewer viewer;
	/**
	 * Each action field below is built once by createActions and then added to the context menu,
	 * toolbar or pull-down. Fields whose anonymous class overrides isEnabled recompute enablement
	 * from the viewer selection every time they are asked.
	 */
	private Action deleteAction;
	private Action refreshAction;
	private Action openDeliveryActivityAction;
	private Action addDevelopmentActivityAction;
	private Action compileDeliveryAction;
	private Action createSolutionAction;
	private Action generateDependenciesAction;
	private Action exportSolutionAction;
	private Action releaseSolutionAction;
	private Action finalizeDeliveryAction;

	@Override
	public void createPartControl(Composite parent) {
		DeliveryExpContentProvider contentProv = new DeliveryExpContentProvider();
		// SWT.MULTI allows several nodes to be selected, but every selection-dependent isEnabled
		// returns false unless exactly one element is selected, so multi-selection only disables
		// those actions.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.setContentProvider(contentProv);
		viewer.setLabelProvider(new DeliveryExpLabelProvider());
		// Level 2 expands the delivery activity nodes so their related activities and solution are
		// visible. The code re-applies expandToLevel(2) after every full refresh because refresh
		// alone does not expand new nodes.
		viewer.setAutoExpandLevel(2);
		Transfer[] transfers = new Transfer[] { ActivityTransfer.getInstance() };
		// Accepts only copy drops of ActivityTransfer data. The adapter gets the viewer so it can
		// work out the drop target node.
		viewer.addDropSupport(DND.DROP_COPY, transfers, new ActivityDropAdapter(viewer));
		// The workspace root is the input, so the top-level nodes are whatever the content
		// provider derives from it. refreshContent asks the same provider for the root's children
		// to get the delivery activity list.
		viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());

		/* Fill in the local context menu */
		createActions();
		createMenus();
		hookListeners();
		contributeToActionBars();
		// Calling setEnabled with the overridden isEnabled result stores the computed state in the
		// action, so the menu and toolbar items show it. Right after setInput nothing is selected,
		// so every override sees a selection size other than one and returns false.
		deleteAction.setEnabled(deleteAction.isEnabled());
		addDevelopmentActivityAction.setEnabled(addDevelopmentActivityAction.isEnabled());
		compileDeliveryAction.setEnabled(compileDeliveryAction.isEnabled());
		createSolutionAction.setEnabled(createSolutionAction.isEnabled());
		generateDependenciesAction.setEnabled(generateDependenciesAction.isEnabled());
		exportSolutionAction.setEnabled(exportSolutionAction.isEnabled());
		releaseSolutionAction.setEnabled(releaseSolutionAction.isEnabled());
		finalizeDeliveryAction.setEnabled(finalizeDeliveryAction.isEnabled());
		// Registers the view's help context id on the parent composite so context help works for
		// this view.
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent, "com.calravio.projectserver.ui.DeliveryExplorerView");
		}
	}

	@Override
	public void setFocus() {
	}

	/**
	 * Create all the actions
	 */
	private void createActions() {
		createDeleteAction();
		createRefreshAction();
		createAddDevelopmentActivityAction();
		createOpenDeliveryActivityAction();
		createCompileDeliveryActivityAction();
		createCreateSolutionAction();
		createGenerateDependenciesAction();
		createExportSolutionAction();
		createReleaseSolutionAction();
		createFinalizeDeliveryAction();
	}

	/**
	 * Delete the selected object in the tree view
	 */
	private void createDeleteAction() {
		// Delete works on three node kinds: a delivery activity node, a task relation below it, or
		// its solution. The anonymous class also updates the tooltip while checking enablement.
		deleteAction = new Action() {

			@Override
			public void run() {
				deleteSelectedObject();
			}

			@Override
			public boolean isEnabled() {
				// The cast relies on a TreeViewer always giving a structured selection.
				IStructuredSelection selected = (IStructuredSelection) viewer.getSelection();
				if (selected.size() != 1) {
					return false;
				}
				// The tooltip is reset on every enablement check, so it always names the target of
				// the current selection: a delivery activity is removed from the explorer, and
				// anything else is removed from its delivery activity.
				if (selected.getFirstElement() instanceof SwpProjectProperties) {
					deleteAction.setToolTipText("Delete from Delivery Explorer");
				} else {
					deleteAction.setToolTipText("Delete from Delivery Activity");
				}
				if (selected.getFirstElement() instanceof SwpSolution) {
					// disable the action if a solution is selected and the solution is released
					DR_Solution solution = ((SwpSolution) selected.getFirstElement()).getSolution();
					// Released is detected by comparing the solution status with the enum item
					// index. A released solution cannot be deleted; any other status allows
					// deletion.
					if (solution.getSolutionStatus().equals(
							FourglstudioEnums.SolutionStatus.Released.getItemIndex())) {
						return false;
					}
					return true;
				} else if (selected.getFirstElement() instanceof SwpTaskRelationship) {
					// A relation node's parent is cast to SwpProjectProperties, so relation nodes
					// are expected to sit directly under a delivery activity node.
					SwpProjectProperties swpProject = (SwpProjectProperties) ((SwpTaskRelationship) selected
							.getFirstElement()).getParent();
					if (swpProject.hasChildren()) {
						Object[] result = swpProject.getChildren();
						if (result.length > 0) {
							// disable the action if a special relation(a solution) is selected
							if (result[result.length - 1] instanceof SwpSolution) {
								return false;
							}
						}
					}
					// This branch is only reached for a relation node, so the check always yields
					// true here.
					return selected.getFirstElement() instanceof SwpTaskRelationship;
				} else {
					// Delivery activity nodes are deletable. Any other node kind ends here and
					// returns false.
					return selected.getFirstElement() instanceof SwpProjectProperties;
				}
			}
		};
		deleteAction.setText("Delete");
		deleteAction.setImageDescriptor(ProjectserverPlugin.getImageDescriptor("delete.gif"));
	}

	/**
	 * Deletes the selected delivery activity project, activity relation or solution. Relations and solutions are
	 * also removed on the server and the delivery activity is updated accordingly.
	 */
	private void deleteSelectedObject() {
		// Only runs when deleteAction is enabled, which guarantees exactly one selected element,
		// so index 0 of the paths is the single selected node.
		TreeSelection selected = (TreeSelection) viewer.getSelection();
		TreePath selectedPath = selected.getPaths()[0];
		// All three delete cases need the delivery activity at the top of the path. Its
		// ProjectProperties supply the names and the connection.
		if (selectedPath.getFirstSegment() instanceof SwpProjectProperties) {
			if (selectedPath.getLastSegment() instanceof SwpTaskRelationship) {
				ProjectProperties projProp = ((SwpProjectProperties) selectedPath.getFirstSegment())
						.getProjectProperties();
				List<TaskRelationship> taskRels = projProp.getTaskRelationships();
				TaskRelationship taskRel = ((SwpTaskRelationship) selectedPath.getLastSegment()).getTaskRelationship();

				// The relation is removed on the server first. The local relationship list is only
				// changed when the server reports success, so a failed call leaves the tree
				// unchanged.
				if (DeliveryActivity.deleteActivityRelation(projProp.getProjectName(), projProp.getTaskName(), taskRel
						.getRelatedProject(), taskRel.getRelatedActivity())) {
					taskRels.remove(taskRel);
					// The reduced list is written back into the ProjectProperties before
					// refreshing only the delivery activity node, so its child list is rebuilt
					// from that list.
					projProp.setTaskRelationships(taskRels);
					viewer.refresh(selectedPath.getFirstSegment());
				}
			} else if (selectedPath.getLastSegment() instanceof SwpProjectProperties) {
				ProjectProperties projProp = ((SwpProjectProperties) selectedPath.getFirstSegment())
						.getProjectProperties();
				try {
					// Deleting the delivery activity only removes its workspace project with force
					// set. No server request is made for this case.
					projProp.getProject().delete(true, null);
				} catch (CoreException e) {
					IStatus logStatus = new Status(IStatus.ERROR, ProjectserverUiPMCPlugin.getDefault().getBundle()
							.getSymbolicName(), 0, "Cannot delete delivery activity '" + projProp.getTaskName() + "'",
							e);
					ILog log = ProjectserverUiPMCPlugin.getDefault().getLog();
					log.log(logStatus);
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Delete Delivery Activity", "The delivery activity could not be deleted.");
				}
				// The whole tree is refreshed even after a failed delete, so it reflects whatever
				// is still in the workspace.
				viewer.refresh();
				viewer.expandToLevel(2);
			} else if (selectedPath.getLastSegment() instanceof SwpSolution) {
				SwpProjectProperties summary = (SwpProjectProperties) selectedPath.getFirstSegment();
				ProjectProperties projProp = summary.getProjectProperties();
				DR_Solution solution = ((SwpSolution) selectedPath.getLastSegment()).getSolution();
				// A "delete" entry is added to the solution's change history before
				// MaintainSolution is built from the same solution object.
				solution.getChangeHistory().addChange(solution, "delete", null, null);
				MaintainSolution maintainSol = new MaintainSolution(solution);
				// The connection name is the development environment followed by "_admin". For
				// example, environment "DEV" gives "DEV_admin". Every server operation in this
				// view that opens a dynamic connection uses the same pattern.
				maintainSol.startDynamicConnection(projProp.getDevelopmentEnvironment() + "_admin");
				ResponseMessage rspMessage = maintainSol.execute("Delete");
				// When the server refuses the delete, the solution code, the task and the local
				// solution file are all left as they were.
				if (rspMessage.hasFault()) {
					IStatus logStatus = new Status(IStatus.ERROR, ProjectserverUiPMCPlugin.getDefault().getBundle()
							.getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage
							.getFaultStatus().getException());
					ILog log = ProjectserverUiPMCPlugin.getDefault().getLog();
					log.log(logStatus);

					ProjectserverPlugin.viewErrorMessageDialog("Delete Solution",
							"The solution could not be deleted [" + rspMessage.getFaultStatus().getMessage() + "].",
							logStatus);
				} else {
					// After the server drops the solution, the local solution code is cleared and
					// the software task is updated on the server with an empty solution code.
					projProp.setTaskSolutionCode("");
					// The task is rebuilt from the "CreateSoftwareTask.xml" template with action
					// type "change". All fields are copied from the local ProjectProperties except
					// the solution code, assignee and activity relation, which are sent blank.
					MaintainSoftwareTask changeTask = new MaintainSoftwareTask("CreateSoftwareTask.xml");
					changeTask.setTaskActionType("change");
					changeTask.setProjectName(projProp.getProjectName());
					changeTask.setTaskName(projProp.getTaskName());
					changeTask.setTaskDescription(projProp.getTaskDescription());
					changeTask.setTypeOfTask(projProp.getTypeOfTask());
					changeTask.setTaskRequirementID(projProp.getTaskRequirementID());
					changeTask.setAssignedTo(projProp.getTaskAssignedTo());
					changeTask.setTaskDocumentation(projProp.getTaskDescription());
					changeTask.setTaskStatus(projProp.getTaskStatus());
					changeTask.setTaskVersionID(projProp.getTaskVersionID());
					changeTask.setTaskSolutionCode("");
					changeTask.setAssignee("", "");
					changeTask.setActivityRelation("", "", "", "");
					rspMessage = changeTask.execute();
					if (rspMessage.hasFault()) {
						IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.pmc",
								IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus()
										.getException());
						ProjectserverUiPMCPlugin.log(status);
						ProjectserverPlugin.viewErrorMessageDialog("Delete Solution",
								"Error in updating the delivery activity.", status);
						// A failed task update returns before the solution file is removed and
						// before any refresh, so the file stays in the workspace while the server
						// solution is already gone.
						return;
					}
					try {
						// The local solution file is deleted only after both server calls succeed.
						// A failure here is logged and shown, but the tree is still refreshed.
						solution.getFile().delete(true, null);
					} catch (CoreException e) {
						IStatus logStatus = new Status(IStatus.ERROR, ProjectserverUiPMCPlugin.getDefault().getBundle()
								.getSymbolicName(), 0, "Cannot delete solution file for delivery activity '"
								+ projProp.getTaskName() + "'", e);
						ILog log = ProjectserverUiPMCPlugin.getDefault().getLog();
						log.log(logStatus);

						ProjectserverPlugin.viewErrorMessageDialog("Delete Solution",
								"The solution file could not be removed from the workspace.", logStatus);
					}
					viewer.refresh();
					viewer.expandToLevel(2);
				}
			}
		}
	}

	/**
	 * Open the delivery wizard
	 */
	private void createOpenDeliveryActivityAction() {
		// The open action is available regardless of selection, which is why it has no isEnabled
		// override.
		openDeliveryActivityAction = new Action("Open Delivery Activity") {

			@Override
			public void run() {
				DeliveryActivityOpenWizard openWizard = new DeliveryActivityOpenWizard();
				openWizard.init(PlatformUI.getWorkbench(), null);
				WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						openWizard);
				// Zero is Window.OK, so the tree is refreshed only when the wizard finishes.
				// Cancelling leaves the view untouched.
				if ((dialog.open() == 0)) {
					viewer.refresh();
					viewer.expandToLevel(2);
				}
			}
		};
		openDeliveryActivityAction.setToolTipText("Open a Delivery Activity");
		openDeliveryActivityAction.setImageDescriptor(ProjectserverPlugin.getImageDescriptor("open_task.gif"));
	}

	/**
	 * Refreshes the model and updates the tree view
	 */
	private void createRefreshAction() {
		refreshAction = new Action() {

			@Override
			public void run() {
				refreshContent();
			}
		};
		refreshAction.setToolTipText("Refresh contents");
		refreshAction.setImageDescriptor(ProjectserverPlugin.getImageDescriptor("refresh.gif"));
	}

	/**
	 * Tests for unsaved changes in any solution, when it exists, asks the user if it is ok to refresh the explorer. If
	 * so or if there are no unsaved changes; the contents of the explorer is then loaded from the server
	 */
	private void refreshContent() {
		// Uses the same content provider and root as the viewer, so the loop sees exactly the
		// top-level delivery activity nodes.
		Object[] deliveryProjects = ((ITreeContentProvider) viewer.getContentProvider()).getChildren(ResourcesPlugin
				.getWorkspace().getRoot());
		boolean unsavedChanges = false;
		// check for unsaved changes
		solutionLoop: for (int i = 0; i < deliveryProjects.length; i++) {
			Object object = deliveryProjects[i];
			if (object instanceof SwpProjectProperties) {
				ProjectProperties projProp = ((SwpProjectProperties) object).getProjectProperties();
				IProject delProject = projProp.getProject();
				String solutionCode = projProp.getTaskSolutionCode();
				// The solution file is looked up at the project root as the solution code plus
				// ".pmc". For example, code "S12" gives "S12.pmc". Projects whose file does not
				// exist are skipped.
				IFile solResource = delProject.getFile(solutionCode + "." + "pmc");
				if (solResource.exists()) {
					// A new DR_Solution is built from the file only to read its change history.
					DR_Solution solution = new DR_Solution(solResource);
					ChangeHistory history = solution.getChangeHistory();
					// Changes count as unsaved if the change history holds entries or an open
					// editor on the file is dirty.
					if (!history.isEmpty() || CommonFunctions.dirtyEditorExists(solResource)) {
						unsavedChanges = true;
						break solutionLoop;
					}
				}
			}
		}

		if (unsavedChanges) {
			// Answering no returns before any reload, so nothing on disk or in the tree changes.
			if (!MessageDialog
					.openQuestion(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Unsaved Changes",
							"Some solutions do contain unsaved (backend) changes. When refreshing, those changes are lost. Do you want to continue refreshing?")) {
				return;
			}
		}

		// The second pass reloads every delivery activity from the server, including those without
		// a solution file.
		for (int i = 0; i < deliveryProjects.length; i++) {
			Object object = deliveryProjects[i];
			if (object instanceof SwpProjectProperties) {
				ProjectProperties projProp = ((SwpProjectProperties) object).getProjectProperties();
				projProp.reloadFromProjectServer();
				// refresh solution in the workspace
				String solutionCode = projProp.getTaskSolutionCode();
				// The solution is only fetched into the workspace when a non-null, non-empty
				// solution code exists after the reload. This may overwrite the local changes the
				// user accepted to lose.
				if (solutionCode != null && !solutionCode.equals("")) {
					ShowSolution.getSolutionInWorkspace(projProp, solutionCode);
				}
			}
		}

		// A full refresh plus re-expansion is needed because the reload can add, drop or replace
		// child nodes under any delivery activity.
		viewer.refresh();
		viewer.expandToLevel(2);
	}

	/**
	 * Creates the addDevelopmentActivityAction and sets its properties
	 */
	private void createAddDevelopmentActivityAction() {
		addDevelopmentActivityAction = new Action() {

			@Override
			public void run() {
				addDevelopmentActivity();
			}

			// Action is enabled on project nodes
			@Override
			public boolean isEnabled() {
				// Enabled only for a single delivery activity node that has no solution as its
				// last child. Once a solution exists, no further development activities can be
				// attached.
				IStructuredSelection selected = (IStructuredSelection) viewer.getSelection();
				if (selected.size() != 1) {
					return false;
				}
				if (selected.getFirstElement() instanceof SwpProjectProperties) {
					SwpProjectProperties swpProject = (SwpProjectProperties) selected.getFirstElement();
					if (swpProject.hasChildren()) {
						Object[] result = swpProject.getChildren();
						if (result.length > 0) {
							if (result[result.length - 1] instanceof SwpSolution) {
								return false;
							}
						}
					}
					// Inside this branch the element is already known to be an
					// SwpProjectProperties, so this returns true.
					return selected.getFirstElement() instanceof SwpProjectProperties;
				}
				return false;
			}
		};
		addDevelopmentActivityAction.setText("Add Development Activity");
		addDevelopmentActivityAction.setToolTipText("Add a development activity to this delivery activity");
	}

	/**
	 * addDevelopmentActivityAction pressed opens the AddDevelopmentActivityWizard
	 */
	private void addDevelopmentActivity() {
		// Uses the first selected element. The enablement rule ensures it is the only one.
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj instanceof SwpProjectProperties) {
			ProjectProperties projProp = ((SwpProjectProperties) obj).getProjectProperties();
			AddDevelopmentActivityWizard wizard = new AddDevelopmentActivityWizard(projProp);
			wizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					wizard);
			if ((dialog.open() == 0)) {
				// On wizard success the delivery activity is reloaded from the server before
				// refreshing, so the newly added relation appears as a child.
				projProp.reloadFromProjectServer();
				viewer.refresh();
				viewer.expandToLevel(2);
			}
		}
	}

	/**
	 * Creates the compileDeliveryAction and sets its properties.
	 */
	private void createCompileDeliveryActivityAction() {
		compileDeliveryAction = new Action() {

			@Override
			public void run() {
				compileDeliveryActivity();
			}

			// Action is enabled on project nodes with children, unless the solution is released or exported
			@Override
			public boolean isEnabled() {
				// Enabled for a single delivery activity node with children, unless its last child
				// is a solution whose status name matches Released or Exported, ignoring case.
				IStructuredSelection selected = (IStructuredSelection) viewer.getSelection();
				if (selected.size() != 1) {
					return false;
				} else if (selected.getFirstElement() instanceof SwpProjectProperties) {
					SwpProjectProperties swpProject = (SwpProjectProperties) selected.getFirstElement();
					// When hasChildren is false, control falls through to the final return false,
					// so a delivery activity without children cannot be compiled.
					if (swpProject.hasChildren()) {
						Object[] result = swpProject.getChildren();
						if (result.length > 0) {
							if (result[result.length - 1] instanceof SwpSolution) {
								DR_Solution solution = ((SwpSolution) result[result.length - 1]).getSolution();
								// Unlike the delete and solution-node checks, which compare the
								// status with the Released item index, this compares the status
								// name with the enum's string form.
								if (solution.getSolutionStatusName().equalsIgnoreCase(
										FourglstudioEnums.SolutionStatus.Released.toString())
										|| solution.getSolutionStatusName().equalsIgnoreCase(
												FourglstudioEnums.SolutionStatus.Exported.toString())) {
									return false;
								}
								return selected.getFirstElement() instanceof SwpProjectProperties;
							} else {
								return selected.getFirstElement() instanceof SwpProjectProperties;
							}
						} else {
							// Here hasChildren reported true but the child array came back empty,
							// and the action is still enabled.
							return selected.getFirstElement() instanceof SwpProjectProperties;
						}
					}
				}
				return false;
			}
		};
		compileDeliveryAction.setText("Compile Delivery Activity");
		compileDeliveryAction.setToolTipText("Compile Delivery Activity at development system");
		compileDeliveryAction.setImageDescriptor(ProjectserverPlugin.getImageDescriptor("compile.gif"));
	}

	/**
	 * Compiles the related development activities and shows the compile overview
	 */
	private void compileDeliveryActivity() {
		// Declared outside the try so the finally block can reset the cursor and dispose of it.
		Cursor waitCursor = null;
		Control view = null;

		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj instanceof SwpProjectProperties) {
			ProjectProperties projProp = ((SwpProjectProperties) obj).getProjectProperties();
			String activityName = projProp.getTaskName();
			// show the wait cursor
			try {
				view = viewer.getControl();
				// The wait cursor is an SWT resource created on the viewer's display. The finally
				// block disposes of it and sets the control's cursor back to null, which restores
				// the default cursor.
				waitCursor = new Cursor(view.getDisplay(), SWT.CURSOR_WAIT);
				view.setCursor(waitCursor);
				// A dedicated connection is opened on the "_admin" connection name and given the
				// delivery activity's ID as its CM context before compiling.
				DynamicConnection connection = new DynamicConnection(ProjectserverPlugin.getDefault(), null);
				connection.startDynamicConnection(projProp.getDevelopmentEnvironment() + "_admin");
				connection.addCMContext(projProp.getActivityID());

				List<String> devActivities = new ArrayList<String>();
				Iterator<TaskRelationship> iterator = projProp.getTaskRelationships().iterator();
				while (iterator.hasNext()) {
					TaskRelationship taskRel = iterator.next();
					// Only relations whose type is not "delivery" are compiled, and their labels
					// are sent. For example, relation types development, delivery, development
					// give two labels.
					if (!taskRel.getRelatedActivityType().equals("delivery")) {
						devActivities.add(taskRel.getRelatedActivityLabel());
					}
				}
				CompileActivity cda = new CompileActivity(devActivities, connection, true);
				cda.execute();
				// The overview dialog is shown after execute returns, using the delivery
				// activity's task name as the title context and the CompileActivity object as the
				// data source.
				CompileActivityOverview.ShowCompileActivityOverview(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), activityName, cda);

			} catch (CoreException ce) {
				// A CoreException from the connection or compile step is reported with its own
				// status, and the finally block still restores the cursor.
				ProjectserverPlugin.viewErrorMessageDialog("Compile Activity Response",
						"Some Compilation errors occured, see details", ce.getStatus());
			} finally {
				waitCursor.dispose();
				view.setCursor(null);
			}
		}
	}

	/**
	 * Creates the createSolutionAction and sets its properties.
	 */
	private void createCreateSolutionAction() {
		createSolutionAction = new Action() {

			@Override
			public void run() {
				createSolution();
			}

			// Action is enabled on project nodes, if no solution exists and all related activities are closed
			@Override
			public boolean isEnabled() {
				// Enabled for a single delivery activity with no solution, and only when every
				// related activity is closed. Each relation's status is fetched from the server,
				// so every selection change costs one server request per relation.
				IStructuredSelection selected = (IStructuredSelection) viewer.getSelection();
				if (selected.size() != 1) {
					return false;
				}
				if (selected.getFirstElement() instanceof SwpProjectProperties) {
					SwpProjectProperties swpProject = (SwpProjectProperties) selected.getFirstElement();
					if (swpProject.hasChildren()) {
						Object[] result = swpProject.getChildren();
						if (result.length > 0) {
							if (result[result.length - 1] instanceof SwpSolution) {
								return false;
							}
							for (int i = 0; i < result.length; i++) {
								if (result[i] instanceof SwpTaskRelationship) {
									TaskRelationship taskRel = ((SwpTaskRelationship) result[i]).getTaskRelationship();
									// The comparison is exact against "closed". getTaskStatus
									// returns an empty string on any failure, which also disables
									// the action.
									if (!getTaskStatus(taskRel.getRelatedProject(), taskRel.getRelatedActivity())
											.equals("closed")) {
										return false;
									}
								}
							}
						}
					}
					// A delivery activity with no children skips the relation check and is
					// enabled.
					return selected.getFirstElement() instanceof SwpProjectProperties;
				}
				return false;
			}
		};
		createSolutionAction.setText("Create Solution");
		createSolutionAction.setToolTipText("Create a Solution");
	}

	/**
	 * get the activity status
	 * 
	 * @param aProject
	 * @param anActivity
	 * @return activity status
	 */
	private String getTaskStatus(String aProject, String anActivity) {
		// Stays empty when the request faults, when the response has no document, or when the
		// taskStatus element has no text child.
		String activityStatus = "";
		// use showsw task to get the status
		ShowSoftwareTask showTask = new ShowSoftwareTask();
		showTask.setProjectName(aProject);
		showTask.setTaskName(anActivity);
		ResponseMessage rspMessage = showTask.execute();
		if (!rspMessage.hasFault()) {
			Document selProject = rspMessage.getDataAreaContentsAsDocument();
			if (null != selProject) {
				Node node = null;
				// Reads the text of the first taskStatus element in the response document. item(0)
				// is dereferenced without a check, so the document is expected to contain that
				// element.
				node = selProject.getElementsByTagName("taskStatus").item(0).getFirstChild();
				if (node != null) {
					activityStatus = node.getNodeValue();
				}
			}
		} else {
			// Faults are only logged here, with no dialog, because this runs during enablement
			// checks on every selection change.
			IStatus logStatus = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle()
					.getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus()
					.getException());
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);
		}
		return activityStatus;
	}

	/**
	 * opens the CreateSolutionWizard
	 */
	private void createSolution() {
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj instanceof SwpProjectProperties) {
			ProjectProperties projProp = ((SwpProjectProperties) obj).getProjectProperties();
			CreateSolutionWizard wizard = new CreateSolutionWizard(projProp, true);
			wizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					wizard);
			// On wizard success the tree is refreshed so the new solution appears as the last
			// child of the delivery activity.
			if ((dialog.open() == 0)) {
				viewer.refresh();
				viewer.expandToLevel(2);
			}
		}
	}

	/**
	 * Creates the generateDependenciesAction and sets its properties.
	 */
	private void createGenerateDependenciesAction() {
		generateDependenciesAction = new Action() {

			@Override
			public void run() {
				generateDependencies();
			}

			// Action is enabled on solution nodes if a released solution does not exist
			@Override
			public boolean isEnabled() {
				// Enabled for a single solution node whose status is not the Released item index.
				// Export and release use the same rule.
				IStructuredSelection selected = (IStructuredSelection) viewer.getSelection();
				if (selected.size() != 1) {
					return false;
				} else if (selected.getFirstElement() instanceof SwpSolution) {
					DR_Solution solution = ((SwpSolution) selected.getFirstElement()).getSolution();
					if (solution.getSolutionStatus().equals(
							FourglstudioEnums.SolutionStatus.Released.getItemIndex())) {
						return false;
					}
					return true;
				}
				return false;
			}
		};
		generateDependenciesAction.setText("Generate Dependencies");
		generateDependenciesAction.setToolTipText("Generate Dependencies for the Solution");
	}

	/**
	 * Calls the HandleSolution class generateDependencies action. If successful, the entire solution is pulled from
	 * database to be sure all dependencies are loaded.
	 * 
	 */
	private void generateDependencies() {
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj instanceof SwpSolution) {
			// The solution node's parent is cast to SwpProjectProperties to reach the delivery
			// activity, whose development environment gives the connection name.
			ProjectProperties projProp = ((SwpProjectProperties) ((SwpSolution) obj).getParent()).getProjectProperties();
			DR_Solution solution = ((SwpSolution) obj).getSolution();
			// Refuses to run while an editor on the solution file is dirty, so the server never
			// works from a solution that differs from what the user sees.
			if (AbstractStudioMPEditor.workbenchHasDirtyStudioMPEditor(solution.getFile())) {
				MessageDialog
						.openError(
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								"Generate dependencies",
								"The operation cannot be run because the solution editor has unsaved changes. Please, first save the solution");
				return;
			}
			try {
				// Either marker type on the solution file blocks the operation. Subtypes are not
				// included, and any severity counts.
				if ((solution.getFile().findMarkers("com.calravio.projectserver.ui.delivery.problem", false,
						IResource.DEPTH_INFINITE).length > 0)
						|| (solution.getFile().findMarkers("com.calravio.fourglstudio.core.validationmarker", false,
								IResource.DEPTH_INFINITE).length > 0)) {
					MessageDialog
							.openError(
									PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
									"Generate dependencies",
									"The operation cannot be run because the solution has build errors. Please, first solve the build problems");
					return;
				}
			} catch (CoreException e1) {
			}
			// HandleSolution is given the solution code and base VRC, and the string passed to
			// execute selects the server operation. Export and release reuse this class with other
			// operation names.
			HandleSolution genDependencies = new HandleSolution();
			genDependencies.setSolutionCode(solution.getSolutionCode());
			genDependencies.setBaseVRC(solution.getBaseVRC());
			genDependencies.startDynamicConnection(projProp.getDevelopmentEnvironment() + "_admin");
			ResponseMessage rspMessage = genDependencies.execute("GenerateDependencies");
			if (rspMessage.hasFault()) {
				IStatus logStatus = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle()
						.getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus()
						.getException());
				ILog log = ProjectserverPlugin.getDefault().getLog();
				log.log(logStatus);
				ProjectserverPlugin.viewErrorMessageDialog("Generate dependencies", "Failed to generate dependencies.",
						logStatus);
			} else {
				// Also pull solution into workspace
				ShowSolution showSolution = new ShowSolution();
				showSolution.setBaseVRC(solution.getBaseVRC());
				showSolution.setSolutionCode(solution.getSolutionCode());
				showSolution.startDynamicConnection(projProp.getDevelopmentEnvironment() + "_admin");
				rspMessage = showSolution.execute();
				if (rspMessage.hasFault()) {
					IStatus logStatus = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle()
							.getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage
							.getFaultStatus().getException());
					ILog log = ProjectserverPlugin.getDefault().getLog();
					log.log(logStatus);
					ProjectserverPlugin.viewErrorMessageDialog("Generate dependencies", "Failed to get solution.",
							logStatus);
				} else {
					try {
						// The returned document is saved into the delivery project under the
						// existing solution file name.
						CommonFunctions.saveInWorkspace(rspMessage.getDataAreaContentsAsDocument(),
								projProp.getProject(), solution.getFile().getName(), true);
					} catch (CoreException e) {
						// A save failure is only logged, with no dialog, so the user sees no error
						// even though the file was not updated.
						IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", IStatus.OK,
								"Error in saving generate dependencies result in solution file  "
										+ solution.getFile().getName(), e);
						ProjectserverPlugin.log(status);
					}
				}
			}
		}
	}

	/**
	 * Creates the exportSolutionAction and sets its properties.
	 */
	private void createExportSolutionAction() {
		exportSolutionAction = new Action() {

			@Override
			public void run() {
				exportSolution();
			}

			// Action is enabled on solution nodes if a released solution does not exist
			@Override
			public boolean isEnabled() {
				IStructuredSelection selected = (IStructuredSelection) viewer.getSelection();
				if (selected.size() != 1) {
					return false;
				} else if (selected.getFirstElement() instanceof SwpSolution) {
					DR_Solution solution = ((SwpSolution) selected.getFirstElement()).getSolution();
					if (solution.getSolutionStatus().equals(
							FourglstudioEnums.SolutionStatus.Released.getItemIndex())) {
						return false;
					}
					return true;
				}
				return false;
			}
		};
		exportSolutionAction.setText("Export Solution");
		exportSolutionAction.setToolTipText("Export a Solution");
	}

	/**
	 * Calls the HandleSolution class exportSolution action. If successful, the entire solution is pulled from database
	 * to copy the status in the workspace.
	 * 
	 */
	private void exportSolution() {
		ISelection selection = viewer.getSelection();
		Cursor waitCursor = null;
		Control view = null;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj instanceof SwpSolution) {
			try {
				// show the wait cursor
				view = viewer.getControl();
				waitCursor = new Cursor(view.getDisplay(), SWT.CURSOR_WAIT);
				view.setCursor(waitCursor);
				ProjectProperties projProp = ((SwpProjectProperties) ((SwpSolution) obj).getParent())
						.getProjectProperties();
				DR_Solution solution = ((SwpSolution) obj).getSolution();
				if (AbstractStudioMPEditor.workbenchHasDirtyStudioMPEditor(solution.getFile())) {
					MessageDialog
							.openError(
									PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
									"Export Solution",
									"The operation cannot be run because the solution editor has unsaved changes. Please, first save the solution");
					return;
				}
				try {
					if ((solution.getFile().findMarkers("com.calravio.projectserver.ui.delivery.problem", false,
							IResource.DEPTH_INFINITE).length > 0)
							|| (solution.getFile().findMarkers("com.calravio.fourglstudio.core.validationmarker",
									false, IResource.DEPTH_INFINITE).length > 0)) {
						MessageDialog
								.openError(
										PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
										"Export Solution",
										"The operation cannot be run because the solution has build errors. Please, first solve the build problems");
						return;
					}
				} catch (CoreException e1) {
				}

				// Same sequence as generateDependencies with the "ExportSolution" operation: the
				// server call, then ShowSolution, then saving the file so the new status reaches
				// the workspace.
				HandleSolution exportSolution = new HandleSolution();
				exportSolution.setSolutionCode(solution.getSolutionCode());
				exportSolution.setBaseVRC(solution.getBaseVRC());
				exportSolution.startDynamicConnection(projProp.getDevelopmentEnvironment() + "_admin");
				ResponseMessage rspMessage = exportSolution.execute("ExportSolution");
				if (rspMessage.hasFault()) {
					IStatus logStatus = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle()
							.getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage
							.getFaultStatus().getException());
					ILog log = ProjectserverPlugin.getDefault().getLog();
					log.log(logStatus);
					ProjectserverPlugin.viewErrorMessageDialog("Export solution", "Failed to export solution.",
							logStatus);
				} else {
					// Also get solution into workspace
					ShowSolution showSolution = new ShowSolution();
					showSolution.setBaseVRC(solution.getBaseVRC());
					showSolution.setSolutionCode(solution.getSolutionCode());
					showSolution.startDynamicConnection(projProp.getDevelopmentEnvironment() + "_admin");
					rspMessage = showSolution.execute();
					if (rspMessage.hasFault()) {
						IStatus logStatus = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle()
								.getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage
								.getFaultStatus().getException());
						ILog log = ProjectserverPlugin.getDefault().getLog();
						log.log(logStatus);
						ProjectserverPlugin.viewErrorMessageDialog("Export solution", "Failed to get solution.",
								logStatus);
					} else {
						try {
							CommonFunctions.saveInWorkspace(rspMessage.getDataAreaContentsAsDocument(), projProp
									.getProject(), solution.getFile().getName(), true);
						} catch (CoreException e) {
							// As with dependency generation, a failed save is only logged.
							IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", IStatus.OK,
									"Error in saving export solution result in solution file  "
											+ solution.getFile().getName(), e);
							ProjectserverPlugin.log(status);
						}
					}
				}
			} finally {
				waitCursor.dispose();
				view.setCursor(null);
			}
		}
	}

	/**
	 * Creates the releaseSolutionAction and sets its properties.
	 */
	private void createReleaseSolutionAction() {
		releaseSolutionAction = new Action() {

			@Override
			public void run() {
				releaseSolution();
			}

			// Action is enabled on solution nodes if a released solution does not exist
			@Override
			public boolean isEnabled() {
				IStructuredSelection selected = (IStructuredSelection) viewer.getSelection();
				if (selected.size() != 1) {
					return false;
				} else if (selected.getFirstElement() instanceof SwpSolution) {
					DR_Solution solution = ((SwpSolution) selected.getFirstElement()).getSolution();
					if (solution.getSolutionStatus().equals(
							FourglstudioEnums.SolutionStatus.Released.getItemIndex())) {
						return false;
					}
					return true;
				}
				return false;
			}
		};
		releaseSolutionAction.setText("Release Solution");
		releaseSolutionAction.setToolTipText("Release a Solution");
	}

	/**
	 * Calls the HandleSolution class releaseSolution action. If successful, the entire solution is pulled from database
	 * to copy the status in the workspace, after which the user may finalize the activities.
	 */
	private boolean releaseSolution() {
		// Returns false when the editor is dirty, markers exist, any server call faults or the
		// save fails. It returns true otherwise, including when the selection is not a solution.
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj instanceof SwpSolution) {
			ProjectProperties projProp = ((SwpProjectProperties) ((SwpSolution) obj).getParent()).getProjectProperties();
			DR_Solution solution = ((SwpSolution) obj).getSolution();
			if (AbstractStudioMPEditor.workbenchHasDirtyStudioMPEditor(solution.getFile())) {
				MessageDialog
						.openError(
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								"Release Solution",
								"The operation cannot be run because the solution editor has unsaved changes. Please, first save the solution");
				return false;
			}
			try {
				if ((solution.getFile().findMarkers("com.calravio.projectserver.ui.delivery.problem", false,
						IResource.DEPTH_INFINITE).length > 0)
						|| (solution.getFile().findMarkers("com.calravio.fourglstudio.core.validationmarker", false,
								IResource.DEPTH_INFINITE).length > 0)) {
					MessageDialog
							.openError(
									PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
									"Release Solution",
									"The operation cannot be run because the solution has build errors. Please, first solve the build problems");
					return false;
				}
			} catch (CoreException e1) {
			}
			HandleSolution releaseSolution = new HandleSolution();
			releaseSolution.setSolutionCode(solution.getSolutionCode());
			releaseSolution.setBaseVRC(solution.getBaseVRC());
			// Unlike export and dependency generation, release also passes the solution's
			// published flag to the server.
			releaseSolution.setPublished(solution.getPublished());
			releaseSolution.startDynamicConnection(projProp.getDevelopmentEnvironment() + "_admin");
			ResponseMessage rspMessage = releaseSolution.execute("ReleaseSolution");
			if (rspMessage.hasFault()) {
				IStatus logStatus = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle()
						.getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus()
						.getException());
				ILog log = ProjectserverPlugin.getDefault().getLog();
				log.log(logStatus);
				ProjectserverPlugin.viewErrorMessageDialog("Release solution", "Failed to release solution.", logStatus);
				return false;
			} else {
				// Also pull solution into workspace
				ShowSolution showSolution = new ShowSolution();
				showSolution.setBaseVRC(solution.getBaseVRC());
				showSolution.setSolutionCode(solution.getSolutionCode());
				showSolution.startDynamicConnection(projProp.getDevelopmentEnvironment() + "_admin");
				rspMessage = showSolution.execute();
				if (rspMessage.hasFault()) {
					IStatus logStatus = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle()
							.getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage
							.getFaultStatus().getException());
					ILog log = ProjectserverPlugin.getDefault().getLog();
					log.log(logStatus);
					ProjectserverPlugin.viewErrorMessageDialog("Release solution", "Failed to get solution.", logStatus);
					return false;
				} else {
					try {
						CommonFunctions.saveInWorkspace(rspMessage.getDataAreaContentsAsDocument(),
								projProp.getProject(), solution.getFile().getName(), true);
					} catch (CoreException e) {
						IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", IStatus.OK,
								"Error in saving release solution result in solution file  "
										+ solution.getFile().getName(), e);
						ProjectserverPlugin.log(status);
						// A failed save aborts with false, so the finalize question is not asked
						// when the local file does not hold the released state.
						return false;
					}
				}
			}
			// Only after the release and refreshed save succeed does the user get the choice to
			// finalize. Saying yes runs the same path as the Finalize Delivery action.
			if (MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Finalize Activity",
					"Do you want to finalize and remove this Activity from the Delivery Explorer?")) {
				finalizeActivities(projProp);
			}
		}
		return true;
	}

	/**
	 * Creates the finalizeDeliveryAction and sets its properties.
	 */
	private void createFinalizeDeliveryAction() {
		finalizeDeliveryAction = new Action() {

			@Override
			public void run() {
				finalizeDelivery();
			}

			// Action is enabled on project nodes if released solution exists
			@Override
			public boolean isEnabled() {
				// Enabled only for a single delivery activity node whose last child is a solution
				// with status name Released, ignoring case. Every other case returns false.
				IStructuredSelection selected = (IStructuredSelection) viewer.getSelection();
				if (selected.size() != 1) {
					return false;
				} else if (selected.getFirstElement() instanceof SwpProjectProperties) {
					SwpProjectProperties swpProject = (SwpProjectProperties) selected.getFirstElement();
					if (swpProject.hasChildren()) {
						Object[] result = swpProject.getChildren();
						if (result.length > 0) {
							if (result[result.length - 1] instanceof SwpSolution) {
								DR_Solution solution = ((SwpSolution) result[result.length - 1]).getSolution();
								if (solution.getSolutionStatusName().equalsIgnoreCase(
										FourglstudioEnums.SolutionStatus.Released.toString())) {
									return selected.getFirstElement() instanceof SwpProjectProperties;
								}
							}
						}
					}
					return false;
				}
				return false;
			}
		};
		finalizeDeliveryAction.setText("Finalize Delivery");
		finalizeDeliveryAction.setToolTipText("Finalize and remove the activities from the Delivery Explorer");
	}

	/**
	 * Finalizes in a fixed order: first all development activities on the development system, then
	 * each development activity's status, then the delivery activity's own status, and finally its
	 * workspace project is removed. The first failure stops the sequence and keeps the steps
	 * already done.
	 */
	private void finalizeActivities(ProjectProperties projProp) {
		List<String> devActivityNames = new ArrayList<String>();
		List<String> devActivityLabels = new ArrayList<String>();
		Iterator<TaskRelationship> iterator = projProp.getTaskRelationships().iterator();
		while (iterator.hasNext()) {
			TaskRelationship taskRel = iterator.next();
			// Relations of type "delivery" are excluded. Their names drive the status updates and
			// their labels drive the development-system finalize.
			if (!taskRel.getRelatedActivityType().equals("delivery")) {
				devActivityNames.add(taskRel.getRelatedActivity());
				devActivityLabels.add(taskRel.getRelatedActivityLabel());
			}
		}
		// if there are dev activities then finalize
		if (devActivityLabels.size() != 0) {
			if (!finalizeDevActivities(devActivityLabels, projProp.getDevelopmentEnvironment() + "_admin")) {
				return;
			}
		}

		Iterator<String> iterator1 = devActivityNames.iterator();
		while (iterator1.hasNext()) {
			String activityName = iterator1.next();
			// Stays empty when the response has no document or no text in the taskVersionID
			// element. The empty value is then passed to the status update.
			String devActivityVersionID = "";
			ShowSoftwareTask showTask = new ShowSoftwareTask();
			showTask.setProjectName(projProp.getProjectName());
			showTask.setTaskName(activityName);
			ResponseMessage rspMessage = showTask.execute();
			if (rspMessage.hasFault()) {
				IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR,
						rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
				ProjectserverPlugin.log(status);
				ProjectserverPlugin.viewErrorMessageDialog("Finalize activity", "Failed to retrieve Activity.", status);
				return;
			} else {
				Document selProject = rspMessage.getDataAreaContentsAsDocument();
				if (null != selProject) {
					Node node = null;
					// Reads the text of the first taskVersionID element. item(0) is dereferenced
					// directly, so the response is expected to contain that element.
					node = selProject.getElementsByTagName("taskVersionID").item(0).getFirstChild();
					if (node != null) {
						devActivityVersionID = node.getNodeValue();
					}
				}
			}

			// Each development activity is set to "finalized" with its freshly fetched version ID.
			// The first failure returns and leaves the remaining activities unchanged.
			if (!finalizeActivity(projProp.getProjectName(), activityName, devActivityVersionID, projProp
					.getDevelopmentEnvironment()
					+ "_admin")) {
				return;
			}
		}

		// The delivery activity is finalized last, using the version ID already held in its
		// ProjectProperties, and only after all of its development activities succeeded.
		if (!finalizeActivity(projProp.getProjectName(), projProp.getTaskName(), projProp.getTaskVersionID(), projProp
				.getDevelopmentEnvironment()
				+ "_admin")) {
			return;
		}
		// The workspace project is removed only after every status update succeeded. The tree is
		// then refreshed so the finalized delivery activity disappears.
		removeProjectFromWorkspace(projProp.getProjectName(), projProp.getTaskName());
		viewer.refresh();
		viewer.expandToLevel(2);
	}

	private void finalizeDelivery() {
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj instanceof SwpProjectProperties) {
			ProjectProperties projProp = ((SwpProjectProperties) obj).getProjectProperties();
			finalizeActivities(projProp);
		}
	}

	/**
	 * Sets the named activity's status to "finalized" through the plugin. It logs and shows any
	 * fault, and returns false so the caller stops.
	 */
	private boolean finalizeActivity(String projectName, String activityName, String versionID, String adminConnection) {
		ResponseMessage result = ProjectserverPlugin.getDefault().setActivityStatus(projectName, activityName,
				versionID, "finalized");
		if (result.hasFault()) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, result
					.getFaultStatus().getMessage(), result.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Finalize activity", "Failed to update Activity Status.", status);
			return false;
		}
		return true;
	}

	/**
	 * Sends all labels in one FinalizeActivity request over the given connection. A fault is
	 * logged, shown, and reported as false.
	 */
	private boolean finalizeDevActivities(List<String> activityLabel, String adminConnection) {
		FinalizeActivity finalizeActivity = new FinalizeActivity(activityLabel);
		finalizeActivity.startDynamicConnection(adminConnection);
		ResponseMessage result = finalizeActivity.execute();
		if (result.hasFault()) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, result
					.getFaultStatus().getMessage(), result.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Finalize activity", "Failed to finalize Activity.", status);
			return false;
		}
		return true;
	}

	/**
	 * Removes the project from the workspace
	 */
	private void removeProjectFromWorkspace(String projectName, String activityName) {
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		// Builds the workspace project name as the activity name followed by the project name in
		// square brackets. For example, activity "T1" in project "P" gives "T1 [P]".
		String projectNameWorkspace = activityName + " [" + projectName + "]";
		// Get a project handle for the project
		try {
			IProject project = myWorkspaceRoot.getProject(projectNameWorkspace);
			// Deletes the project with both content deletion and force set. A failure is logged
			// and shown, but the caller still refreshes the tree.
			project.delete(true, true, null);

		} catch (CoreException e) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR,
					"Cannot delete project " + projectNameWorkspace, e);
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Delete project", "Cannot delete project "
					+ projectNameWorkspace, status);
		}

	}

	/**
	 * Creates the right click menu
	 */
	private void createMenus() {
		// Create menu manager.
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// Because the menu is emptied every time it is shown, the listener rebuilds it on each
		// opening, and fillContextMenu must add every item each time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});

		// Create menu.
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		// The context menu is attached to the viewer's tree control, so it opens on a right-click
		// anywhere in the tree.
		viewer.getControl().setMenu(menu);
	}

	/**
	 * Creates the local pulldown menu
	 */
	private void contributeToActionBars() {
		// The view's own action bars receive the pull-down and toolbar entries. These are added
		// once, unlike the context menu.
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	/**
	 * Adds actions to the local pulldown menu, activates when the arrow down button is pushed at the local pulldown
	 * menu
	 * 
	 * @param manager
	 */
	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(openDeliveryActivityAction);
	}

	/**
	 * Adds actions to the context menu.
	 * 
	 * @param manager
	 */
	private void fillContextMenu(IMenuManager manager) {
		// Adds every selection-dependent action. Items whose enablement is false still appear, but
		// disabled, and delete comes after a separator.
		manager.add(addDevelopmentActivityAction);
		manager.add(compileDeliveryAction);
		manager.add(createSolutionAction);
		manager.add(generateDependenciesAction);
		manager.add(exportSolutionAction);
		manager.add(releaseSolutionAction);
		manager.add(finalizeDeliveryAction);
		manager.add(new Separator());
		manager.add(deleteAction);
	}

	/**
	 * Adds actions to the local toolbar, when the pushbutton is activated the action is executed
	 * 
	 * @param manager
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		// The toolbar holds open, compile, delete and refresh. Compile and delete follow the
		// selection listener's enablement, while open and refresh are always available.
		manager.add(openDeliveryActivityAction);
		manager.add(compileDeliveryAction);
		manager.add(new Separator());
		manager.add(deleteAction);
		manager.add(new Separator());
		manager.add(refreshAction);
	}

	/**
	 * Adds listeners to delivery explorer
	 */
	protected void hookListeners() {
		// Recomputes the enablement of all eight selection-dependent actions on each selection
		// change. This list matches the one in createPartControl, so a new action needs adding in
		// both places.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				deleteAction.setEnabled(deleteAction.isEnabled());
				addDevelopmentActivityAction.setEnabled(addDevelopmentActivityAction.isEnabled());
				compileDeliveryAction.setEnabled(compileDeliveryAction.isEnabled());
				createSolutionAction.setEnabled(createSolutionAction.isEnabled());
				generateDependenciesAction.setEnabled(generateDependenciesAction.isEnabled());
				exportSolutionAction.setEnabled(exportSolutionAction.isEnabled());
				releaseSolutionAction.setEnabled(releaseSolutionAction.isEnabled());
				finalizeDeliveryAction.setEnabled(finalizeDeliveryAction.isEnabled());
			}
		});
		// Double-clicking a single solution node opens its file in the studio editor.
		// Double-clicks on other nodes or on multiple nodes do nothing.
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selected = (IStructuredSelection) event.getSelection();
				if (selected.size() == 1) {
					if (selected.getFirstElement() instanceof SwpSolution) {
						DR_Solution sol = ((SwpSolution) selected.getFirstElement()).getSolution();
						AbstractStudioMPEditor.openEditor(sol.getFile());
					}
				}
			}
		});
	}
}
