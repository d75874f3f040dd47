/*
 * Turns the values entered on one wizard page into a create request for a new Activity on the
 * Project Server. On finish, the page fields are copied into a TaskModel, and a
 * MaintainSoftwareTask request is built from that model, including the owner and any additional
 * assignees. If the response carries a fault, it is logged and shown in a dialog and the wizard
 * stays open. Otherwise the server's label is stored in the model and the model is passed to the
 * project view. addPages must run before performFinish, because both read taskPage.
 */
package com.calravio.projectserver.ui.wizards;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;
import com.calravio.projectserver.ui.views.ProjectServerView;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TaskNewWizard extends Wizard implements INewWizard 
{
    // The page providing the UI for entering a new Activity
    private TaskNewPageInit taskPage;
    /**
     * Project to preselect on the page; stays null when the no-argument constructor is used and
     * setProjectName is not called before addPages.
     */
    private String projectName;
    /**
     * A single model per wizard instance; every call to setTaskModel overwrites its fields, so a
     * retried finish reuses the same object.
     */
    private TaskModel tskModel = new TaskModel();

    public TaskNewWizard( )
    {
    }

    /*
     * Creates the wizard with the given project preselected.
     */
    public TaskNewWizard( String aProject ) {
        setProjectName(aProject);
    }
    
    /*
     * The workbench calls this method immediately after loading the wizard.
     * This method must remain.
     */    
    public void init(IWorkbench workbench, IStructuredSelection selection ) {

        setWindowTitle("Create a new Activity");
        setDefaultPageImageDescriptor(getImageDescriptor("wizban/new_task.gif"));
        setNeedsProgressMonitor(true);
    }

    /**
     * Copies every field from taskPage into the model, so it needs addPages to have created the
     * page; the status is fixed to "created" whatever the page holds.
     */
    private void setTaskModel() {
        
        tskModel.setProjectName(taskPage.getProjectName());
        tskModel.setTaskName(taskPage.getTaskName());                
        tskModel.setTaskDescription(taskPage.getTaskDesc());
        // The page's task-type value is mapped through SoftwareProjectTypes.getTypeOfTaskEnum
        // before it is stored.
        tskModel.setTypeOfTask(new SoftwareProjectTypes().getTypeOfTaskEnum(taskPage.getTypeOfTask()));
        tskModel.setTaskRequirementID(taskPage.getTaskReqID());
        tskModel.setOwner(taskPage.getAssignedTo());
        tskModel.setTaskDocumentation(taskPage.getTaskDocumentation());
        tskModel.setTaskStatus("created");
    }
    
    /*
     * Adds the init page to the wizard.
     */
    public void addPages( ) {
        
        taskPage = new TaskNewPageInit("New Activity");
        taskPage.setTitle("New Activity");
        taskPage.setDescription("Create an Activity in the Software Project Server.");
        // Passes the constructor's project, possibly null, so the page can preselect it.
        taskPage.setSelectedProjectName(getProjectName());
        addPage(taskPage);
    }

    /**
     * Returns the image descriptor with the given relative path.
     */
    private ImageDescriptor getImageDescriptor(String relativePath) {
        String iconPath = "icons/";
        try {
            ProjectserverPlugin plugin = ProjectserverPlugin.getDefault();
            URL installURL = plugin.getBundle().getEntry("/");
            // Resolves relative to the bundle root; for example "wizban/new_task.gif" becomes the
            // entry at icons/wizban/new_task.gif.
            URL url = new URL(installURL, iconPath + relativePath);
            return ImageDescriptor.createFromURL(url);
        }
        catch (MalformedURLException e) {
            // should not happen
            return null;
        }
    }
   
    /* Asks the ProjectServerView to add the new task.
     */
    private void updateProjectServerView() {
        IViewPart spViewPart = ProjectserverPlugin.getSoftwareProjectViewPart();
        // When the project view is not open, the Activity is still created on the server, but no
        // view is updated.
        if (null != spViewPart)
           ((ProjectServerView)spViewPart).addNewTask( tskModel );
    }

    /**
     * @return Returns the projectName.
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * @param projectName The projectName to set.
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /*
     * Sends a create request for the new Activity to the Project Server
     * and, on success, adds it to the project view.
     * 
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish() {
        
        // Must run first, because every request field below is read from the model, not from the
        // page.
        setTaskModel();
        
        MaintainSoftwareTask createTask = new MaintainSoftwareTask("CreateSoftwareTask.xml");                
        createTask.setProjectName(tskModel.getProjectName());
        createTask.setTaskActionType("create");
        createTask.setTaskName(tskModel.getTaskName());
        createTask.setTaskDescription(tskModel.getTaskDescription());
        createTask.setTypeOfTask(tskModel.getTypeOfTask());
        createTask.setTaskRequirementID(tskModel.getTaskRequirementID());
        createTask.setAssignedTo(tskModel.getOwner());
        createTask.setTaskDocumentation(tskModel.getTaskDocumentation());
        createTask.setTaskStatus(tskModel.getTaskStatus());        
        // A newly created Activity is sent with an empty version ID and an empty solution code.
        createTask.setTaskVersionID("");
        createTask.setTaskSolutionCode("");            
        // Assign the Owner to the New Task - this is mandatory
        createTask.setAssignee(tskModel.getOwner(), "createOrChange");
        // Assign addtional Assignees
        for ( int i = 0; i < taskPage.getGridAssignees().getItemCount(); i++ ) {              
            // Sends the first column of each grid row; the owner was already sent above, so an
            // owner also listed in the grid is sent twice.
            createTask.setAssignee(taskPage.getGridAssignees().getItem(i).getText(0), "createOrChange");
        }
        // After the real assignees, the request always gets one empty assignee entry and one empty
        // activity relation.
        createTask.setAssignee("", "");        
        createTask.setActivityRelation("","","","");             
        ResponseMessage rspMessage = createTask.execute();
        if (rspMessage.hasFault()) {
            IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, 
                    rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
            ProjectserverPlugin.log(status);
            ProjectserverPlugin.viewErrorMessageDialog("Error in New Activity Wizard", 
                    "Failed to create the Activity on the Project Server.\nRefer to the Eclipse log file for more information." , status);
            // Returning false keeps the wizard open, so the user can correct the input and finish
            // again.
            return false;
        }
        else {
            Document docCreatedTask = rspMessage.getResponseMessageDataAreaAsDocument();    
            // The text of the first labelUUID element in the response data becomes the task label
            // before the view is updated.
            Node taskLabelnode = docCreatedTask.getElementsByTagName("labelUUID").item(0).getFirstChild();
            tskModel.setTaskLabel(taskLabelnode.getNodeValue());                

            // Adds the Activity to the Project View
            updateProjectServerView();
        }
        
        // Returning true lets the wizard close after a successful create.
        return true;
    }

}
