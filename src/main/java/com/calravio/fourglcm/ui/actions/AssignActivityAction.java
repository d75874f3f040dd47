package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglcm.ui.dialogs.AssignActivityDialog;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;

/**
 * This Class executes the Assign Activity Action
 */
public class AssignActivityAction extends EndActivityAction
{

	
	/* 
	 * Method declared on IActionDelegate
	 * executes the assign activity action -  assigning an activity to a different user
	 * 
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action)
	{
		//Create the CMLocalRegsitry
    	ICMLocalRegistry cmRegistry = CMFactory.createCMLocalRegistry(m_project);
        ProjectProperties l_properties = new ProjectProperties(m_project);
        boolean bContainsCheckedOutComponents = cmRegistry.containsCheckOutComponent();
        // The dialog is told whether the project still has checked-out components.
        AssignActivityDialog aad = new AssignActivityDialog(m_shell, l_properties, bContainsCheckedOutComponents);
        int i = aad.open();
		
        //if cancel button pressed, do not change the user name
        if (i == AssignActivityDialog.OK)
        {
        		String newAssignment = aad.getSelection();

        		//Change the current users name in the ProjectServer
        		MaintainSoftwareTask changeTask = new MaintainSoftwareTask("CreateSoftwareTask.xml");
				// A "change" request that copies every field from the current properties, so that
				// only the assignee and the status differ from what is stored.
				changeTask.setTaskActionType("change");
				changeTask.setProjectName(l_properties.getProjectName());
				changeTask.setTaskName(l_properties.getTaskName());
				changeTask.setTaskDescription(l_properties.getTaskDescription());
				changeTask.setTypeOfTask(l_properties.getTypeOfTask());
				changeTask.setTaskRequirementID(l_properties.getTaskRequirementID());
				changeTask.setAssignedTo(newAssignment);
				// The documentation field is filled from the task description, not from a separate
				// value.
				changeTask.setTaskDocumentation(l_properties.getTaskDescription());
				changeTask.setTaskStatus("opened");
				changeTask.setTaskVersionID(l_properties.getTaskVersionID());
				changeTask.setTaskSolutionCode(l_properties.getTaskSolutionCode());
				changeTask.setAssignee("", "");
				changeTask.setActivityRelation("","","","");
				
				ResponseMessage rspMessage = changeTask.execute();
				// A server fault is logged and shown, but the method does not return.
				if(rspMessage.hasFault())
				{
					//log the error
					IStatus status= new Status(IStatus.ERROR,"com.calravio.projectserver.ui.wizards",4, rspMessage.getFaultStatus().getMessage(),rspMessage.getFaultStatus().getException());
					ProjectserverPlugin.log(status);
					ProjectserverPlugin.viewErrorMessageDialog("Error in Activity Property Dialog", "Failed to connect with Server.",status);
				}
        		
				//Change the name of the assigned user in the ProjectProperties file
				l_properties.setTaskAssignedTo(newAssignment);
        }
	}
	
	/* (non-Javadoc)
	 * @see com.calravio.fourglcm.ui.actions.EndActivityAction#isEnabled(org.eclipse.core.resources.IResource)
	 */
	protected boolean isEnabled(IResource resource)
	{
		// Enabled for every resource passed in, with no check of its own.
		return true;
	}
}
