/*
 * Cancels the current activity as one progress task run in the UI thread, using the project, shell
 * and helper checks inherited from EndActivityAction. It first reloads the activity's properties
 * from the project server and recomputes the VSC and development-system flags. Then it checks, in
 * order, for full permission, a confirmation when parent activities exist, locally checked-out
 * components, remotely checked-out modified components, and a user confirmation of the modified
 * list. Only after all these pass does it close the activity on the runtime, set its server status
 * to "cancelled", empty the CM registry and delete the project. Any refusal or failure along the
 * way marks the monitor done and skips every later step.
 */
package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglcm.ui.dialogs.ActivityOverviewDialog;
import com.calravio.fourglstudio.core.bseruntime.BseRuntime;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class CancelActivityAction extends EndActivityAction 
{   
	
	/**
	 * Body text of the overview dialog that lists the modified components for confirmation.
	 */
	private static String MESSAGE = "The following component files (with their sources) are created or changed in this Activity.\nAre you sure you want to cancel this Activity?";
	private static String HEADER = ", Cancel Activity";
    
	/* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    @Override
    public void run(IAction a_action) 
    { 
    	IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
    	try {
			// The workbench progress service is also passed as the runnable context, with no
			// scheduling rule.
			progressService.runInUI(
				PlatformUI.getWorkbench().getProgressService(),
				new IRunnableWithProgress(){	
					public void run(IProgressMonitor monitor)
					{ 
						try 
						{
							// Six units are reported in all, one after each check and phase. The
							// unit after the remote checkout check is only reported when modified
							// components exist, so a run with none reports five.
							monitor.beginTask("Cancel activity", 6);
							//get the CMLocalRegistry
							ICMLocalRegistry cmRegistry = CMFactory.createCMLocalRegistry(m_project);
							//get the CMStoreRegistry
					        ICMStore cmStore = CMFactory.createCMStore(m_project);
					        //get the ProjectProperties
							ProjectProperties l_properties = new ProjectProperties(m_project);
					        monitor.subTask("Checking Activity status in the ProjectServer.");
							// The reload happens before the permission check, so the check uses
							// the reloaded properties, and both flags are then recomputed from
							// them.
							l_properties.reloadFromProjectServer();
							l_properties.setIsVSCEnabled(BseRuntime.isVscEnabled(l_properties));
							l_properties.setIsDevMachine(BseRuntime.isDevSystem(l_properties));
							
							if(!hasFullPermission(l_properties)) // Check for full permission
							{
								MessageBox messageBox = new MessageBox(m_shell, 512);
								messageBox.setText("Error, no permission");
								messageBox.setMessage("You do not have the permission to cancel the activity '"+m_project.getName()+"'.");
								messageBox.open();
								monitor.done();
								return;
							}
							monitor.worked(1) ;
							
							String parentActivities = l_properties.getParentActivities();
							if (parentActivities != null)
							{
								IWorkbench workbench = PlatformUI.getWorkbench();
								IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
								// The wording depends on the list. For example, "A,B" contains a
								// comma and gets the plural "activities", while "A" gets
								// "activity".
								String childMessage = parentActivities.contains(",") ? "The activity is a child of activities: " : "The activity is a child of activity: ";
								if (!MessageDialog.openQuestion(window.getShell(), "Cancel Activity", childMessage + parentActivities + "\n Do you still want to cancel the activity?"))
								{
									monitor.done();
									return;
								}
							}
							
							monitor.worked(1) ;
							// step 1:
							//check whether all the checkouted components are in VCS
							monitor.subTask("Checking  status of components.");
							// A true result means checked-out components remain, and the cancel
							// stops.
							if(checkCheckedoutComponents(cmRegistry))
							{ 
								monitor.done();
								return;
							}
							
							monitor.worked(1) ;

								// step 2
								// call the method getModifiedComponents, this will show a list of modified components
								// Let the user check if you want to close activity.
								CMComponentProperties [] remoteChangedComponents = cmStore.getModifiedComponents(null, null);
								// With no modified components, the run skips the remote checkout
								// check and the confirmation dialog and goes straight to the
								// cancel.
								if (remoteChangedComponents.length > 0)
								{
									// checks whether there are any checkouted components on the Activities.
									if(checkCheckedoutComponents(remoteChangedComponents))
									{	
										monitor.done();
										return;
									}
									monitor.worked(1) ;
									
									//let the user confirm the list of created or changed components
									ActivityOverviewDialog dlg = new ActivityOverviewDialog(m_shell,HEADER,MESSAGE,remoteChangedComponents,false,false,l_properties);
									
									// Open the question dialog.
									if(dlg.open() == IDialogConstants.CANCEL_ID)
									{
										// Cancelling the overview dialog ends the run before
										// anything is changed.
										monitor.done();
										return;
									}
								}
							
	               
	                        
	                        //DO THE CANCEL ACTIVITY
							monitor.subTask("Cancel activity on the development system.");
							monitor.worked(1) ;
	                        IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(m_project);
	                        try 
	                        {
								// If closing fails, the run stops before the status is set and
								// before the registry and project are touched.
								l_runtime.closeActivity(true);
							} catch (CoreException e) 
							{ 
								showMessage("Cancel Activity Failed", "Error message: " + e.getMessage());
								monitor.done();
								return;
							}
		
	                        //SET STATUS ----------------------------------------------------------------
	    					ProjectserverPlugin.getDefault().setActivityStatus(l_properties.getProjectName(), l_properties.getTaskName(), l_properties.getTaskVersionID(), "cancelled");
	    					//TERMINATE THE ACTIVITY ----------------------------------------------------
	    					//Remove all components from the cmregistry
							monitor.subTask("Deleting all files from the workspace.");
							// The registry is emptied before the project is deleted, and the
							// status is already "cancelled" at this point.
							cmRegistry.removeAllComponents();
							//delete the project from the workspace
							try {
								// Deletes the project's contents on disk as well, forcing the
								// deletion, and reports progress to the same monitor.
								m_project.delete(true, true, monitor);
							} catch (CoreException e) {
								// A failed delete only tells the user where the files are, and the
								// run still finishes normally.
								showMessage("Deleting Project/Activity from workspace failed", "Please delete the project files manually\n Files are located here: "+ m_project.getFullPath() + "\nError message: " + e.getMessage());
							}
							monitor.worked(1) ;
	    					monitor.done(); 
						} catch (Exception ex)
						{
							// Any other exception aborts the run with a message, but steps already
							// done, such as the status change, are not undone.
							showMessage("Cancel Activity Failed", "Error message: " + ex.getMessage());
						    monitor.done(); 
						}
					}
				},
				null
			);	
		} catch (InvocationTargetException e) 
		{ 
			// Failures from the progress service itself are only printed, not shown to the user.
			e.printStackTrace();
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
			
		}
    }
}
