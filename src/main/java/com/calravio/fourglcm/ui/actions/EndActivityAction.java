/*
 * Ends an activity, meaning a workspace project tied to a task on the project server, as either a
 * full end or a partial end. The action is triggered from a project selection. selectionChanged
 * stores the project and enables the action, setActivePart stores the shell, and run reads both
 * fields. run reloads the activity from the server, checks permission and checked-out components,
 * and lists the changed components in an overview dialog. A full end closes and compiles the
 * activity, marks it closed on the server and deletes the project. A partial end first clones the
 * task and a new project, moves the selected components there, and ends that clone the same way.
 */
package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglcm.ui.dialogs.ActivityOverviewDialog;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.BseRuntime;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.RecoverWorkspaceDialog;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.dialogs.CompileActivityOverview;
import com.calravio.projectserver.ui.internal.CompileActivity;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.internal.ProjectValidate;
import com.calravio.projectserver.ui.internal.SoftwareProject;
import com.calravio.projectserver.ui.internal.SoftwareTask;
import com.calravio.projectserver.ui.internal.UserObject;
import com.calravio.projectserver.ui.wizards.CreateSolutionWizard;
import com.calravio.projectserver.ui.wizards.TaskOpenNewWizard;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Serves as both an object contribution and a window action, but only setActivePart and
 * selectionChanged assign the fields that run depends on.
 */
public class EndActivityAction implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{
	/**
	 * The activity project taken from the last selection. It stays null until a selection
	 * containing an IProject arrives, and the checks and message texts all use its name.
	 */
	protected IProject 		m_project = null;
	/**
	 * Parent shell for every MessageBox and dialog that this action opens directly.
	 */
	protected Shell			m_shell;
	//this is for a message to display a line in Activity Overview Dialog
	private static String 	MESSAGE = "The following component files (with their sources) are created or changed in this Activity.\n" +
	"Are you sure you want to end this Activity?";
	/**
	 * Passed together with MESSAGE to ActivityOverviewDialog, which shows the list of changed
	 * components.
	 */
	private static String 	HEADER = ", End Activity";

	/**
	 * Asks the project properties whether the user currently logged into the project server plugin
	 * holds full permission. It is used for enabling the action and again inside run.
	 */
	protected boolean hasFullPermission(ProjectProperties projProps) {
		return projProps.hasFullPermission(ProjectserverPlugin.getCurrentUser());
	}

	public EndActivityAction()
	{
	}

	/**
	 * The workbench calls this for object contributions before run, so m_shell is the shell of the
	 * part where the selection was made.
	 */
	public void setActivePart(IAction a_action, IWorkbenchPart a_targetPart)
	{
		m_shell = a_targetPart.getSite().getShell();
	}

	public void run(IAction a_action)
	{
		// runInUI executes the runnable on the UI thread with a null scheduling rule, so the
		// message boxes and wizards inside it can open directly.
		IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
		final Shell shell = m_shell;

		try
		{
			progressService.runInUI(PlatformUI.getWorkbench().getProgressService(), new IRunnableWithProgress(){
				public void run(IProgressMonitor monitor)
				{
					// Declares eight units of work. Early returns call done() without reporting
					// the remaining units.
					int tasksPerformed = 8;
					monitor.beginTask("Ending activity", tasksPerformed);

					// All three objects work on m_project. The registry holds the local
					// checked-out state, the store reads changes from the development system, and
					// the properties mirror the task on the server.
					ICMLocalRegistry cmRegistry = CMFactory.createCMLocalRegistry(m_project);
					ICMStore cmStore = CMFactory.createCMStore(m_project);
					ProjectProperties l_properties = new ProjectProperties(m_project);


					// Check if project-server connectivity works
					monitor.subTask("Checking Activity status in the ProjectServer.");
					try
					{
						// The properties are reloaded first so that every later decision (partial
						// end, PMC integration, assignee) uses server state. A false return means
						// the server was not reached; the VSC and dev-system flags are filled only
						// after a successful reload.
						if(!l_properties.reloadFromProjectServer())
						{
							MessageBox messageBox = new MessageBox(m_shell, 513);
							messageBox.setText("Activity problem detected");
							messageBox.setMessage("The Project Server cannot be connected to end Activities in the workspace.\n" +
							"Refer to the Eclipse log file for more information.");
							messageBox.open();
							monitor.done();
							return;
						}
						//Retrieve the information of VSC
						l_properties.setIsVSCEnabled(BseRuntime.isVscEnabled(l_properties));
						//Check if current machine is development system or not.
						l_properties.setIsDevMachine( BseRuntime.isDevSystem(l_properties));

					}
					catch (Exception e)
					{
						// Every exception from the reload or the runtime queries is logged under
						// the proxy plugin id. The message shown depends on whether the properties
						// record a connection problem.
						FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy",
								0, "Activity.FailureReading", e));
						MessageBox messageBox = new MessageBox(m_shell, 513);
						if(l_properties.hasProjectServerConnectionProblems())
						{
							messageBox.setText("Activity problem detected (Connection)");
							messageBox.setMessage("The Project Server cannot be connected to end Activities in the workspace.\n" +
							"Check your connection parameters for Connection Point ProjectServer.\n" +
							"Refer to the Eclipse log file for more information.");
						}
						else
						{
							messageBox.setText("Activity problem detected");
							messageBox.setMessage(e.getMessage());
						}
						messageBox.open();
						monitor.done();
						return;
					}

					// Without partial end, the whole activity must be ended at once, so the user
					// needs full permission and no component may be checked out locally. With
					// partial end allowed, these checks are skipped and the dialog selection
					// decides instead.
					if (!(l_properties.isPartialEndAllowed()))
					{
						if(!hasFullPermission(l_properties))
						{
							MessageBox messageBox = new MessageBox(m_shell, 512);
							messageBox.setText("Error, no permission");
							messageBox.setMessage("You do not have the permission to end the activity '" + m_project.getName() + "'.");
							messageBox.open();
							monitor.done();
							return;
						}

						monitor.worked(1);
						monitor.subTask("Checking  status of components.");

						// Each check method has already shown its own message when it returns
						// true, so true here only means abort.
						if (checkCheckedoutComponents(cmRegistry))
						{
							monitor.done();
							return;
						}
						monitor.worked(1);

					}
					monitor.subTask("Retrieve all changes from development system.");
					// The changed components reported by the development system. This array feeds
					// the empty check, the remote checked-out check, the PMC name conversion and
					// the dialog.
					CMComponentProperties allChangedComponents[] = cmStore.getModifiedComponents(null,null);
					monitor.worked(1);

					monitor.subTask("Checking if there are changes.");
					// checkNumber treats both null and an empty array as nothing to end.
					if (checkNumber(allChangedComponents))
					{
						monitor.done();
						return;
					}
					monitor.worked(1);
					// This second check runs against the remote development system, whereas the
					// earlier one used the local registry.
					if(!(l_properties.isPartialEndAllowed()))
					{
						monitor.subTask("Checking for checkedout components.");
						if (checkCheckedoutComponents(allChangedComponents))
						{
							monitor.done();
							return;
						}
						monitor.worked(1);
					}
					//convert blocking activity list in readable names instead of guid
					if(l_properties.integrationWithPMC())
					{
						// Rewrites each component's pending field in place, so the dialog shows
						// names instead of the raw labels.
						convertPendingListToNames(allChangedComponents);
					}

					monitor.subTask("Showing Activity overview.");

					//now create a dialog that show all files
					ActivityOverviewDialog dlg=new ActivityOverviewDialog(m_shell, HEADER, MESSAGE, allChangedComponents,l_properties.isPartialEndAllowed(), l_properties.integrationWithPMC(), l_properties);

					// Any result other than CANCEL proceeds with the end. Cancel ends at the else
					// branch without changing anything.
					if (dlg.open() != WizardDialog.CANCEL)
					{

						// The runtime for the original project. The partial branch replaces it
						// with the clone's runtime once the components have been moved.
						IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(m_project);

						// For example, with five changed components and three selected by the
						// owner, the end is partial; if the owner selects all five, the normal
						// path runs.
						if (partialEnd(l_properties.getTaskAssignedTo(), allChangedComponents, dlg.getSelectedFiles()))
						{
							// partialEnd also returns true for a user who is not the assignee and
							// selected nothing, so an empty selection is rejected here before any
							// server call.
							if (dlg.getSelectedFiles().length == 0)
							{
								showMessage("Partial End Activity", "No component has been selected");
								monitor.done();
								return;

							}
							//integration allowed, some activity in the changes are checkedout
							else if(l_properties.getTaskAssignedTo().equals(UserObject.getUserInfo().getUserName()) && !dlg.isSelectionChanged())
							{
								// This question is reached only when the owner selected fewer
								// components than were changed while isSelectionChanged reports no
								// change. Declining leaves everything untouched.
								IWorkbench workbench = PlatformUI.getWorkbench();
								IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
								if (!MessageDialog.openQuestion(	window.getShell(),
										"End Activity",
										"One or more components of this activity are checked out" + (l_properties.integrationWithPMC() ? " or blocked by another activity":"")+ ", the activity will be ended partially. Continue?"))
								{
									monitor.done();
									return;
								}

							}
							//partial end activity
							monitor.subTask("Partial Ending activity on the development system.");
							// Filled in by createCloneActivity after the properties are reloaded
							// from the server, so the clone copies the newest description,
							// documentation and solution code.
							MaintainSoftwareTask clonedActivity = new MaintainSoftwareTask("CreateSoftwareTask.xml");
							IProject clonedActivityProject = null;
							ProjectProperties l_cloneProperties = null;
							//Retrieve the newest properties of the opened Activity from projectserver.

							l_properties.reloadFromProjectServer(l_properties.getProjectName(), l_properties.getTaskName());
							//create cloned activity
							String clonedActivityName = createCloneActivity(l_properties, clonedActivity);

							// An empty name is createCloneActivity's failure result; the error
							// dialog was already shown there.
							if(clonedActivityName.equals("")) {
								monitor.done();
								return;
							}
							try
							{
								//log activity on project server and create new local project for actual activity
								clonedActivityProject = createProjectForCloneActivity(l_properties.getProjectName(), clonedActivityName, l_properties);
								// createProjectForCloneActivity logs its own failure and returns
								// null. Turning that into a CoreException sends it to the same
								// rollback as a failed move.
								if (clonedActivityProject == null)
								{
									throw new CoreException(new Status(IStatus.ERROR, FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(), 0, "Cannot create project for activity " + clonedActivityName, null));
								}

								//create properties of clone activity
								l_cloneProperties = new ProjectProperties(clonedActivityProject);

								// The clone's properties must come from the server before
								// moveComponent, which receives them as the target of the selected
								// files.
								l_cloneProperties.reloadFromProjectServer();
								//move selected files to clone activity
								l_runtime.moveComponent(l_cloneProperties, dlg.getSelectedFiles());
							}
							catch (CoreException e)
							{
								// Rolls back by deleting the cloned task on the server, so a
								// failed project creation or move does not leave an extra task
								// behind. A fault during this deletion is only logged, and the
								// user sees the original error.
								MaintainSoftwareTask deleteTask = new MaintainSoftwareTask("DeleteSoftwareTask.xml");
								deleteTask.setTaskActionType("delete");
								deleteTask.setProjectName(l_properties.getProjectName());
								deleteTask.setTaskName(clonedActivityName);
								ResponseMessage rspMessage = deleteTask.execute();
								if (rspMessage.hasFault())
								{
									IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglcm.ui.actions", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
									FourglstudioUiPlugin.log(status);
								}
								showMessage("Partial End Activity Failed", "Error message: " + e.getMessage());

								monitor.done();
								return;

							}
							//cloned activity with selected files is created and includes these
							//continue with compiling of clone activity
							CompileActivity caInformation;
							try
							{
								// From here on the runtime targets the clone project. The original
								// activity stays open with the components that were not selected.
								l_runtime = BseRuntimeFactory.createBseRuntime(clonedActivityProject);
								l_runtime.closeActivity(false);
								monitor.worked(1);
								// Runs the recovery on the original project without showing a
								// dialog, after its selected components have left it.
								RecoverWorkspaceDialog dummyDialog = new RecoverWorkspaceDialog(new Shell(),m_project);
								dummyDialog.runSilent(m_project, false, false, true, false, false, false, false);

							}
							catch (CoreException e)
							{
								Status logStatus = new Status(	IStatus.ERROR,
										FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
										0,
										"Partial end activity failed for activity " + clonedActivityName,
										e);
								ILog log = FourglstudioUiPlugin.getDefault().getLog();
								log.log(logStatus);
								// On failure, both projects are recovered and the clone is left
								// open, so the user can retry the end on the clone, as the message
								// says.
								RecoverWorkspaceDialog dummyDialog = new RecoverWorkspaceDialog(new Shell(),m_project);
								dummyDialog.runSilent(m_project, false, false, true, false, false, false, false);
								dummyDialog = new RecoverWorkspaceDialog(new Shell(),clonedActivityProject);
								dummyDialog.runSilent(clonedActivityProject, false, false, true, false, false, false, false);

								showMessage("Partial End Activity Failed", "A new activity " + clonedActivityName+ " has been opened. This activity includes the components you wanted to end. " +
										"A retry of the end activity action can be done for that activity. Error message: " +e.getMessage());
								monitor.done();
								return;
							}

							//continue with regular end-activity process for the new created clone activity

							//COMPILE ACTIVITY
							try
							{
								// A compile failure also leaves the clone open on the server and
								// in the workspace.
								caInformation = l_runtime.compileActivity();
							}
							catch (CoreException e)
							{
								Status logStatus = new Status(	IStatus.ERROR,FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),0,
										"Compile activity failed for activity " + clonedActivityName, e);
								ILog log = FourglstudioUiPlugin.getDefault().getLog();
								log.log(logStatus);
								showMessage("Partial End Activity Failed", "Error message: " + e.getMessage());

								monitor.done();
								return;
							}
							// Compile results are shown under the clone's name, not the original
							// task's name.
							CompileActivityOverview.ShowCompileActivityOverview(shell,clonedActivityName,caInformation);
							//CLOSE TASK IN PROJECT SERVER
							monitor.worked(1);
							// The close request sends the clone's current version ID. A successful
							// answer carries the next version ID, which is stored back into the
							// clone's properties.
							ResponseMessage result= ProjectserverPlugin.getDefault().setActivityStatus(l_cloneProperties.getProjectName(), clonedActivityName,l_cloneProperties.getTaskVersionID(),"closed");
							// isRefused returns false for a null response, so only a fault
							// reported by the server stops the end here.
							if (isRefused(result, "Partial End Activity Failed"))
							{
								monitor.done();
								return;
							}
							l_cloneProperties.setTaskVersionID(getTaskVersionIDFromResponse(result));

							IWorkbench workbench = PlatformUI.getWorkbench();
							IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
							// Only PMC-integrated projects offer delivery. The wizard's result is
							// ignored, and both answers continue to the deletion.
							if (l_properties.integrationWithPMC() && MessageDialog.openQuestion(window.getShell(), "Deliver Activity", "Do you want to deliver this Activity and create a Solution?"))
							{
								monitor.subTask("Creating a Solution");

								CreateSolutionWizard cs = new CreateSolutionWizard(l_cloneProperties);
								cs.init(workbench, null);
								WizardDialog dialog = new WizardDialog(window.getShell(), cs);
								if(dialog.open() == WizardDialog.OK)
								{
									//Do nothing now solution is created (if needed)
								}
							}
							//Delete complete cloned activity
									//delete cloned activity from workspace
									monitor.subTask("Deleting all files from the workspace.");
									try
									{
										// Deletes the clone project together with its contents,
										// forced. The original project remains in the workspace.
										clonedActivityProject.delete(true, true, monitor);
									}
									catch (CoreException e)
									{
										Status logStatus = new Status(	IStatus.ERROR,
												FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
												0,
												"Deleting Activity from workspace failed for activity " + clonedActivityName,
												e);
										ILog log = FourglstudioUiPlugin.getDefault().getLog();
										log.log(logStatus);
										showMessage("Deleting Project/Activity from workspace failed", "Please delete the project files manually\n " +
												"Files are located here: " +
												clonedActivityProject.getFullPath() +
												"\nError message: " +e.getMessage());
									}

						}
						else {
							//normal end activity
							monitor.subTask("Ending activity on the development system.");

							//COMPILE ACTIVITY
							try
							{
								// closeActivity and compileActivity share one try block, so either
								// failure aborts before the server status is changed.
								l_runtime.closeActivity(false);
								monitor.worked(1);
								CompileActivity caInformation = l_runtime.compileActivity();
								CompileActivityOverview.ShowCompileActivityOverview(shell, l_properties.getTaskName(), caInformation);
								monitor.worked(1);

							}
							catch (CoreException e)
							{
								Status logStatus = new Status(	IStatus.ERROR,FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),0,
										"Compile activity failed for activity " + l_properties.getTaskName(), e);
								ILog log = FourglstudioUiPlugin.getDefault().getLog();
								log.log(logStatus);
								showMessage("End Activity Failed", "Error message: " + e.getMessage());
								monitor.done();
								return;
							}
							//CLOSE TASK IN PROJECT SERVER
							ResponseMessage result= ProjectserverPlugin.getDefault().setActivityStatus(l_properties.getProjectName(), l_properties.getTaskName(),l_properties.getTaskVersionID(),"closed");
							// The server close uses the original task's version ID, and the new ID
							// from the response replaces it in the properties.
							if (isRefused(result, "End Activity Failed"))
							{
								monitor.done();
								return;
							}
							l_properties.setTaskVersionID(getTaskVersionIDFromResponse(result));

							IWorkbench workbench = PlatformUI.getWorkbench();
							IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
							if (l_properties.integrationWithPMC() && MessageDialog.openQuestion(window.getShell(), "Deliver Activity", "Do you want to deliver this Activity and create a Solution?"))
							{
								monitor.subTask("Creating a Solution");

								CreateSolutionWizard cs = new CreateSolutionWizard(l_properties);
								cs.init(workbench, null);
								WizardDialog dialog = new WizardDialog(window.getShell(), cs);
								if(dialog.open() == WizardDialog.OK)
								{
									//Do nothing now solution is created (if needed)
								}
							}
							//Delete complete activity
							monitor.subTask("Deleting all files from the workspace.");
							// Empties the local CM registry before the project is deleted, so no
							// component entries outlive the activity.
							cmRegistry.removeAllComponents();
							try
							{
								// With deleteContent and force both true, the files are removed
								// from disk even when the workspace is out of sync with them.
								m_project.delete(true, true, monitor);
							}
							catch (CoreException e)
							{
								Status logStatus = new Status(	IStatus.ERROR,
										FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
										0,
										"Deleting Activity from workspace failed for activity " + l_properties.getTaskName(),
										e);
								ILog log = FourglstudioUiPlugin.getDefault().getLog();
								log.log(logStatus);
								showMessage("Deleting Project/Activity from workspace failed", "Please delete the project files manually\n " +
										"Files are located here: " +
										m_project.getFullPath() +
										"\nError message: " +e.getMessage());
							}

						}
						// The last work unit is reported once, after either the partial or the
						// full path has finished.
						monitor.worked(1);
						monitor.done();
						return;
					}
					else
					{
						monitor.done();
						return;
					}
				}//end run



				// Builds the create request from the original task: same description, type,
				// documentation and solution code; assigned to the current user; status "created"
				// and an empty version ID. It executes the request, and on a fault it logs the
				// fault, shows an error dialog and returns an empty string, which the caller
				// checks.
				private String createCloneActivity(ProjectProperties projectProps, MaintainSoftwareTask clonedActivity) {
					clonedActivity.setProjectName(projectProps.getProjectName());
					// no taskID!
					clonedActivity.setTaskActionType("create");

					//CREATE CLONED ACTIVITY NAME!!!
					String clonedActivityName = getCloneActivityName(projectProps.getTaskName(), projectProps.getTasks());
					clonedActivity.setTaskName(clonedActivityName);
					//SAME DESCRIPTION AS ACTUAL
					clonedActivity.setTaskDescription(projectProps.getTaskDescription());
					// same type of task
					clonedActivity.setTypeOfTask(projectProps.getTypeOfTask());
					//same requirement ID, if there is no, assign activityName
					if (projectProps.getTaskRequirementID().equals(""))
					{
						// When the original has no requirement ID, its task name takes that role.
						// For example, a task "Fix01" with an empty ID produces a clone whose
						// requirement ID is "Fix01".
						clonedActivity.setTaskRequirementID(projectProps.getTaskName());
					}
					else
					{
						clonedActivity.setTaskRequirementID(projectProps.getTaskRequirementID());
					}
					//assigned to the current user
					UserObject uob = UserObject.getUserInfo();
					clonedActivity.setAssignedTo(uob.getUserName());
					// same task documentation
					clonedActivity.setTaskDocumentation(projectProps.getTaskDocumentation());
					// status created
					clonedActivity.setTaskStatus("created");
					//first task version id
					clonedActivity.setTaskVersionID("");
					// same solution code
					clonedActivity.setTaskSolutionCode(projectProps.getTaskSolutionCode());

					//empty assignee
					clonedActivity.setAssignee(	"","");
					// not needed for relation, set empty
					clonedActivity.setActivityRelation("", "", "", "");
					ResponseMessage rspMessage = clonedActivity.execute();
					if (rspMessage.hasFault())
					{
						IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglcm.ui.actions", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
						FourglstudioUiPlugin.log(status);
						//		Open an error message dialog
						FourglstudioUiPlugin.viewErrorMessageDialog("Error in creating new Activity",
								"Failed to connect with Server.",
								status);
						return "";
					}
					return clonedActivityName;
				}

				// Takes the original name cut to at most 16 characters and appends "_" plus a
				// three-digit counter starting at 1, until ProjectValidate accepts the name
				// against the existing task names. For example, "FixInvoiceLayoutForPrint" becomes
				// "FixInvoiceLayout_001", or "FixInvoiceLayout_002" if that name is rejected.
				private String getCloneActivityName(String a_taskName, List<SoftwareTask> a_tasks) {
					String newActivityName = null;
					String nameCorrectLength = null;
					ProjectValidate projectValid = new ProjectValidate();

					// Pads to three digits, so 7 becomes "007"; from 1000 on, the full number is
					// written, with no truncation.
					NumberFormat formatter = new DecimalFormat("000");
					List<String> activityNames = new ArrayList<String>();
					boolean isValidName = false;
					long sequence = 0;

					for (Iterator<SoftwareTask> iterator = a_tasks.iterator(); iterator.hasNext();)
					{
						SoftwareTask softwareTask = iterator.next();
						activityNames.add(softwareTask.getSoftwareTaskName());
					}

					if (a_taskName.length() > 16)
					{
						nameCorrectLength = a_taskName.substring(0, 16);
					}
					else
					{
						nameCorrectLength = a_taskName;
					}

					while (!isValidName)
					{
						sequence += 1;
						newActivityName = nameCorrectLength + "_" + formatter.format(sequence);
						isValidName = projectValid.isValidTaskName(newActivityName, activityNames);
					}
					return newActivityName;
				}


				/**
				 * Creates the project for Activity.
				 *
				 * @param a_projectName The name of the project
				 * @param a_clonedActivityName The name of the activity
				 * @param projectProps The properties of the original activity
				 *
				 * @return IProject of the activity
				 */
				public IProject createProjectForCloneActivity(String a_projectName, final String a_clonedActivityName, ProjectProperties projectProps)
				{

					IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
					// The workspace project name combines both names, for example "Fix01_001
					// [Billing]" for the clone "Fix01_001" of the project "Billing".
					String projectName = a_clonedActivityName + " [" + a_projectName + "]";

					final IProject newProject = myWorkspaceRoot.getProject(projectName);

					// check if project already exists
					if (!newProject.exists())
					{

						// Only a new project gets the server status "opened" (starting from
						// version "1"), its properties and the CM provider mapping. If the project
						// already exists, these steps are skipped and only the nature is set
						// below.
						try
						{
							UserObject uob = UserObject.getUserInfo();
							String l_taskAssignedTo = uob.getUserName();
							String l_taskVersionID = "1";
							// The version ID returned by the server replaces "1" before the
							// properties are written.
							ResponseMessage result= ProjectserverPlugin.getDefault().setActivityStatus(a_projectName, a_clonedActivityName,l_taskVersionID,"opened");
							//Retrieve the newest task version id from result
							l_taskVersionID = getTaskVersionIDFromResponse(result);

							//create a project
							newProject.create(null);
							//open project
							newProject.open(null);
							// add project properties
							TaskOpenNewWizard.storeProjectProperties(newProject, a_projectName, projectProps.getProjectDescription(), projectProps.getProjectRequirementID(), projectProps.getDevelopmentEnvironment(), projectProps.getRunTimeRepositoryAddress(),projectProps.getDevelopmentTimeRepositoryAddress(),projectProps.getProjectVersionID(),(projectProps.isPartialEndAllowed()?"yes":"no"),(projectProps.isSharingActivitiesAllowed()?"yes":"no"),(projectProps.integrationWithPMC()?"yes":"no"),projectProps.getSoftwareApplicationName(),projectProps.getTaskRequirementID(), a_clonedActivityName, projectProps.getTaskDescription(), projectProps.getTypeOfTask(), projectProps.getTaskLabel(), l_taskAssignedTo, projectProps.getTaskDocumentation(), l_taskVersionID, projectProps.getTaskSolutionCode(),projectProps.getTaskStatus(),false);
							//map the project of the clonedActivity to the CM repository provider
							RepositoryProvider.map(newProject, "com.calravio.fourglstudio.cmprovider");

						}
						catch (CoreException e)
						{
							Status logStatus = new Status(	IStatus.ERROR,
									FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
									0,
									"Cannot open project " + projectName,
									e);
							ILog log = FourglstudioUiPlugin.getDefault().getLog();
							log.log(logStatus);
							return null;
						}

					}

					// Replaces the project's nature list with this single nature. A failure while
					// reading or writing the description is logged and yields null.
					String[] projNatures = new String[] { "com.calravio.fourglstudio.core.fourglStudio" };
					IProjectDescription description = null;
					try
					{
						description = newProject.getDescription();
						description.setNatureIds(projNatures);
					}
					catch (CoreException e)
					{
						Status logStatus = new Status(	IStatus.ERROR,
								FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
								0,
								"Cannot retrieve a nature for project " + projectName,
								e);
						ILog log = FourglstudioUiPlugin.getDefault().getLog();
						log.log(logStatus);
						return null;
					}

					try
					{
						newProject.setDescription(description, null);
					}
					catch (CoreException ce)
					{
						Status logStatus = new Status(	IStatus.ERROR,
								FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
								0,
								"Cannot set a nature for project " + projectName,
								ce);
						ILog log = FourglstudioUiPlugin.getDefault().getLog();
						log.log(logStatus);
						return null;
					}

					return newProject;
				}

				// Reads the text of the first taskVersionID element in the response data. It
				// returns an empty string when the response, the document or that element's text
				// is missing.
				private String getTaskVersionIDFromResponse(ResponseMessage rspMessage) {
					String l_versionID = "";
					if(null != rspMessage) {
						Document selProject=rspMessage.getDataAreaContentsAsDocument();
						if(null != selProject) {
							Node node = null;
							node = selProject.getElementsByTagName("taskVersionID").item(0).getFirstChild();
							if(node==null) {
								l_versionID = "";
							}
							else {
								l_versionID = node.getNodeValue();
							}
						}
					}
					return l_versionID;
				}

				// Returns true when the task is assigned to someone other than the current user,
				// whatever is selected, or when fewer components are selected than were changed.
				// An equal count by the owner means a full end.
				private boolean partialEnd(String a_owner, CMComponentProperties[] a_remoteChangedComponents, Object[] a_selected)
				{
					//activity is assigned to another user, partial end, which ever files are selected
					if (!a_owner.equals(UserObject.getUserInfo().getUserName()))
					{
						return true;
					}
					//not all remote  changed components are selected, partial end
					if (a_selected.length < a_remoteChangedComponents.length)
						return true;

					//the same components are involved, no partial end
					return false;
				}
			},
					null);

		}


		catch (InvocationTargetException e)
		{
			// Failures from runInUI are only logged; no message is shown to the user here.
			Status logStatus = new Status(	IStatus.ERROR,
					FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
					0,
					"(Partial) End Activity failed.",
					e);
			ILog log = FourglstudioUiPlugin.getDefault().getLog();
			log.log(logStatus);
		}
		catch (InterruptedException e)
		{
			Status logStatus = new Status(	IStatus.ERROR,
					FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(),
					0,
					"(Partial) End Activity failed." ,
					e);
			ILog log = FourglstudioUiPlugin.getDefault().getLog();
			log.log(logStatus);
		}
	}

	/**
	 * Returns true, after showing a message, when there is nothing to end, so that run aborts.
	 */
	protected boolean checkNumber(CMComponentProperties[] allChangedComponents)
	{
		if (allChangedComponents == null || allChangedComponents.length == 0)
		{
			MessageBox messageBox = new MessageBox(m_shell, 512);
			messageBox.setText("Error, no changed components");
			messageBox.setMessage("Activity '" + m_project.getName() + "' contains no changes,\n" +
			"Please change some components or Cancel the activity.");
			messageBox.open();
			return true;
		}
		return false;
	}

	/**
	 * Checks the local registry as a whole; the message does not name which components are
	 * affected.
	 */
	protected boolean checkCheckedoutComponents(ICMLocalRegistry cmRegistry)
	{
		if (cmRegistry.containsCheckOutComponent())
		{
			MessageBox messageBox = new MessageBox(m_shell, 512);
			messageBox.setText("Error, checked-out components");
			messageBox.setMessage("Activity '" + m_project.getName() + "' contains checked-out components in the local workspace,\n" +
			"Please check-in or uncheckout before ending the activity");
			messageBox.open();
			return true;
		}
		return false;
	}

	/**
	 * Stops at the first checked-out component and shows one message for all of them. An empty
	 * array returns false.
	 */
	protected boolean checkCheckedoutComponents(CMComponentProperties[] allChangedComponents)
	{
		for (int i=0; i<allChangedComponents.length; ++i)
		{
			if (allChangedComponents[i].isCheckedOut())
			{
				MessageBox messageBox = new MessageBox(m_shell, 512);
				messageBox.setText("Error, checked-out components");
				messageBox.setMessage("Activity '" + m_project.getName() + "' contains checked-out components in the remote development system,\n" +
				"Recover and check-in or uncheckout these components before ending the activity");
				messageBox.open();
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the first IProject in the selection. With partial end allowed, the endactivity action
	 * with that exact id is enabled for anyone; otherwise only users with full permission can use
	 * it. Empty or non-project selections leave both m_project and the enablement as they were.
	 */
	public void selectionChanged(IAction a_action, ISelection selection)
	{
		if (!selection.isEmpty())
		{
			for (Iterator<?> iterator = ((IStructuredSelection) selection).iterator(); iterator.hasNext();)
			{
				//Get the selected object
				Object object = iterator.next();
				if (object instanceof IProject)
				{
					m_project = (IProject) object;
					//Check if end partial is allowed for this activity or not
					ProjectProperties projProps = new ProjectProperties(m_project);

					if(projProps.isPartialEndAllowed() && a_action.getId().equals("com.calravio.fourglstudio.ui.endactivity")) {
						a_action.setEnabled(true);
					}
					else {
						a_action.setEnabled(hasFullPermission(projProps));
					}
					break;
				}
			}
		}
	}
	public void dispose()
	{
	}
	public void init(IWorkbenchWindow a_window)
	{
	}

	protected void showMessage(String l_title, String l_message)
	{
		// All messages from this helper share one style and are modal to m_shell.
		MessageBox messageBox = new MessageBox(m_shell, 512);
		messageBox.setText(l_title);
		messageBox.setMessage(l_message);
		messageBox.open();
	}

	/**
	 * @return true when the project server answered with a fault, which is then logged and shown under the title
	 */
	private boolean isRefused(ResponseMessage a_result, String a_title)
	{
		// A null response counts as accepted, the same as one without a fault.
		if (a_result == null || !a_result.hasFault())
			return false;
		IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglcm.ui.actions", IStatus.ERROR, a_result.getFaultStatus().getMessage(), a_result.getFaultStatus().getException());
		FourglstudioUiPlugin.log(status);
		showMessage(a_title, "Error message: " + a_result.getFaultStatus().getMessage());
		return true;
	}

	/**
	 * Looks up an activity on the server by its label. It returns null both when the connection
	 * fails and when no activity with that label exists, so the caller cannot tell these cases
	 * apart.
	 */
	private SoftwareProject readActivityFromProjectServer(String activityLabel)
	{
		SoftwareProject swp = new SoftwareProject();
		swp.setSoftwareTaskLight(activityLabel);
		if (swp.badConnection())
		{
			return null;
		}
		if (!swp.exist())
		{
			return null;
		}
		return swp;
	}

	/**
	 * Each component's pending value is a comma-separated list of labels, and each label is
	 * resolved to "name[owner]". Empty or unresolved labels are dropped. For example, "L1,,L2",
	 * where only L1 resolves, becomes "Task1[owner1]"; if nothing resolves, the value becomes
	 * empty.
	 */
	private void convertPendingListToNames(CMComponentProperties[] allChangedComponents)
	{
		//go through all files and change pending from guid to activity name[owner]
		for(int co = 0; co < allChangedComponents.length; co ++)
		{
			String pendingNames = "";
			String pendingList = allChangedComponents[co].getPending();

			String activityLabels[] = pendingList.split(",");
			for (int i = 0; i < activityLabels.length; i++)
			{
				if (!activityLabels[i].equalsIgnoreCase(""))
				{
					SoftwareProject activity = readActivityFromProjectServer(activityLabels[i]);
					if(activity != null) {
						if(pendingNames.equalsIgnoreCase(""))
						{
							pendingNames = activity.getSoftwareTaskName() + "[" + activity.getSoftwareTaskOwner() + "]";
						}
						else
						{
							pendingNames = pendingNames + ", " + activity.getSoftwareTaskName() +"[" + activity.getSoftwareTaskOwner() + "]";
						}
					}

				}
			}
			allChangedComponents[co].setPending(pendingNames);

		}

	}


}
