/*
 * An Eclipse new-wizard that builds a solution on the server from a development activity. It then
 * either opens the solution for editing or carries it through export, release and finalization.
 * performFinish drives a fixed chain of private steps, and a step that returns false stops every
 * later step. Unless the wizard runs in only-create mode, the chain first creates a delivery
 * activity on the project server and a matching workspace project, and links the development
 * activity to it. Then it creates the solution from the delivery components of the linked
 * activities, compiles it and generates dependencies. The steps share state through fields:
 * tskModel holds the created delivery activity, m_deliveryProject the workspace project,
 * m_solutionCode and m_solutionBaseVRC the solution that later requests name, and
 * m_adminConnection the connection name that most requests start.
 */
package com.calravio.projectserver.ui.wizards;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.ui.multipage.AbstractStudioMPEditor;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.dialogs.CompileActivityOverview;
import com.calravio.projectserver.ui.internal.CmGetDeliveryComponents;
import com.calravio.projectserver.ui.internal.CommonFunctions;
import com.calravio.projectserver.ui.internal.CompileActivity;
import com.calravio.projectserver.ui.internal.Component;
import com.calravio.projectserver.ui.internal.DeliveryActivity;
import com.calravio.projectserver.ui.internal.FinalizeActivity;
import com.calravio.projectserver.ui.internal.HandleSolution;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.internal.MaintainSolution;
import com.calravio.projectserver.ui.internal.ShowSolution;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;
import com.calravio.projectserver.ui.internal.TaskRelationship;
import com.calravio.projectserver.ui.internal.UserObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CreateSolutionWizard extends Wizard implements INewWizard
{
	/**
	 * The single wizard page, created in addPages; performFinish and several steps read the user's
	 * choices from it, so none of them may run before addPages.
	 */
	private CreateSolutionPageInit initPage;
	/**
	 * Describes the delivery activity; filled by setTaskModel, then given its label and version ID
	 * from the server's responses, and later read by compile, finalize and the final delete path.
	 */
	private TaskModel tskModel = new TaskModel();
	/**
	 * Delivery components collected across all related activities in createSolution; each is sent
	 * as one component of the new solution.
	 */
	private List<Component> components = new ArrayList<Component>();
	
	/**
	 * Workspace project of the delivery activity: given directly by the only-create constructor,
	 * otherwise assigned at the end of createDeliveryActivity.
	 */
	private IProject m_deliveryProject;
	//Inbound parameters
	//Development Activity
	private String m_projectName;
	/**
	 * Development activity values taken from ProjectProperties; the admin connection is the
	 * development environment name with "_admin" appended, so "DEV" gives "DEV_admin".
	 */
	private String m_projectDesc;
	private String m_activityName;
	private String m_activityLabel;
	private String m_activityDesc;
	private String m_activityVersionID;
	private String m_adminConnection;
	private String m_baseVRC;
	/**
	 * Concatenated language codes, primary first, then each secondary code in list order, with no
	 * separator between them.
	 */
	private String m_languages;
	
	//Delivery Activity
	//Project properties related (only needed if we have to create a new delivery activity (create and edit seperate or full process)
	private String m_projectRequirementID;
	/**
	 * Project settings copied into the new delivery project's properties; the boolean settings are
	 * stored as the strings "yes" or "no".
	 */
	private String m_developmentEnvironment;
	private String m_runtimeRepositoryAddress;
	private String m_developmentRepositoryAddress;
	private String m_projectVersionID;
	private String m_partialEndAllowed;
	private String m_sharingActivitiesAllowed;
	private String m_integrationWithPMC;
	private String m_softwareApplication;
	
	//Solution
	private String m_solutionCode;
	/**
	 * Solution attributes set in createSolution just before the create request; the base VRC is
	 * copied from the development activity's base VRC.
	 */
	private String m_solutionBaseVRC;
	private String m_solutionDescription;
	private String m_solutionStatus;
	private String m_solutionExportSequence;
	private String m_solutionObsoleteSolution;
	private String m_solutionPublished;
	private String m_solutionDetails;
	private String m_solutionType;
	/**
	 * When true, Function components are dropped and ScriptLibrarySource components are replaced
	 * by ScriptLibraryObject.
	 */
	private boolean m_solutionObjectsOnly;
	
	/**
	 * When true, delivery activity creation, relation, compile and dependency generation all
	 * return true at once, and the solution lands in the delivery project given to the
	 * constructor.
	 */
	private boolean m_onlyCreateSol = false;
	private String m_deliveryActivityName;
	
	/**
	 * Tag names read from the delivery components response in createSolution.
	 */
	private static final String DELIVERY_COMPONENT = "DeliveryComponent";
	private static final String DC_NAME = "name";
	private static final String DC_TYPE = "type";
	
	/**
	 * Used for the full process: copies development activity and project settings so that a new
	 * delivery activity and its workspace project can be created later.
	 */
	public CreateSolutionWizard(ProjectProperties projProps)
	{
		//Set Development Activity related
		m_projectName = projProps.getProjectName();		
		m_projectDesc = projProps.getProjectDescription();
		m_activityName = projProps.getTaskName();
		m_activityLabel = projProps.getTaskLabel();
		m_activityDesc = projProps.getTaskDescription();
		// Example: development environment "DEV" gives admin connection "DEV_admin".
		m_adminConnection = projProps.getDevelopmentEnvironment() + "_admin";
		m_baseVRC = projProps.getApplicationBaseVRC();
		m_languages = projProps.getPrimaryLanguage().getLanguageCode();
		for(int i = 0; i < projProps.getSecondaryLanguages().size(); i++)
		{ 
			m_languages += projProps.getSecondaryLanguages().get(i).getLanguageCode();
		}
		
		//Set Delivery Activity related (project properties)
		m_projectRequirementID = projProps.getProjectRequirementID();
		m_developmentEnvironment = projProps.getDevelopmentEnvironment();
		m_runtimeRepositoryAddress = projProps.getRunTimeRepositoryAddress();
		m_developmentRepositoryAddress = projProps.getDevelopmentEnvironmentAddress();
		m_projectVersionID = projProps.getProjectVersionID();
		// Booleans become "yes"/"no" strings, the form later handed to
		// DeliveryActivity.storeProjectProperties.
		m_partialEndAllowed = projProps.isPartialEndAllowed()?"yes":"no";
		m_sharingActivitiesAllowed = projProps.isSharingActivitiesAllowed()?"yes":"no";
		m_integrationWithPMC = projProps.integrationWithPMC()?"yes":"no";
		m_softwareApplication = projProps.getSoftwareApplicationName();
		// Version ID of the development activity, used when it is finalized.
		m_activityVersionID = projProps.getTaskVersionID();		
	}
	
	/**
	 * Used when a delivery activity already exists: its project becomes the delivery project and
	 * its task name is shown on the page.
	 */
	public CreateSolutionWizard(ProjectProperties a_delActivityProjProp, boolean onlyCreateSol)
	{
		m_onlyCreateSol = onlyCreateSol;
		m_deliveryProject = a_delActivityProjProp.getProject();
		m_projectName = a_delActivityProjProp.getProjectName();
		m_deliveryActivityName = a_delActivityProjProp.getTaskName();
		m_projectDesc = a_delActivityProjProp.getProjectDescription();
		m_activityName = a_delActivityProjProp.getTaskName();
		m_activityDesc = a_delActivityProjProp.getTaskDescription();
		m_adminConnection = a_delActivityProjProp.getDevelopmentEnvironment() + "_admin";
		m_baseVRC = a_delActivityProjProp.getApplicationBaseVRC();
		
		//Get languages from project properties
		ERPLanguage primaryLang = a_delActivityProjProp.getPrimaryLanguage();
		// Builds the same concatenated language string as the other constructor, here through an
		// iterator over the secondary languages.
		m_languages = primaryLang.getLanguageCode();
		Iterator iterator = a_delActivityProjProp.getSecondaryLanguages().iterator();
			
		ERPLanguage lang;
		while (iterator.hasNext()){
			lang = (ERPLanguage) iterator.next();
			m_languages += lang.getLanguageCode();
		}	
	}
	
	/**
	 * Sets the window title and the default page image; the selection is not used.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench a_workbench, IStructuredSelection a_selection) 
	{
		setWindowTitle("Create a Solution");
		setDefaultPageImageDescriptor(ProjectserverPlugin.getImageDescriptor("wizban/open_task.gif")); //$NON-NLS-1$
	}

	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() 
	{
		// The page gets the only-create flag and the existing delivery activity name, which is
		// null when the first constructor was used.
		initPage = new CreateSolutionPageInit(m_onlyCreateSol,m_deliveryActivityName);
		addPage(initPage);
	}

	/**
	 * Runs every step in order, nesting each under the success of the previous one; failures are
	 * reported inside the steps. It always returns true, so the wizard closes whether or not the
	 * chain finished.
	 */
	public boolean performFinish() 
	{
		//Get the solution code
		m_solutionCode = initPage.getSolutionCode();
	
		//create a delivery activtiy in the project server
		if(createDeliveryActivity())
		{
			//add development activity to the delivery activity
			if(addDevelopmentActivity())
			{
				//create the solution in the database
				if(createSolution())
				{
					//compile the activity
					boolean result = compileDeliveryActivity();
					//generate dependencies only if the compilation succeeded
					result = result && generateDependencies();
					// Compile and dependency generation must both succeed; because of the
					// short-circuit above, generateDependencies is not called when compile fails.
					if(result)
					{
						//if the user want to edit the solution after a delivery activity was created
						if(initPage.editSolution())
						{
							// In the full process the solution file is fetched again after compile
							// and dependency generation and overwrites the copy saved by
							// createSolution.
							if(!m_onlyCreateSol)
							{
								//get the solution from the database
								ShowSolution showSolution = new ShowSolution();
								// Reads the solution back with the same code and base VRC that
								// createSolution used.
								showSolution.setBaseVRC(m_solutionBaseVRC);
								showSolution.setSolutionCode(m_solutionCode);
								showSolution.startDynamicConnection(m_adminConnection);
								ResponseMessage rspMessage = showSolution.execute();
								
								if (rspMessage.hasFault())
								{
									// A failed read is logged and shown, but the perspective
									// switch, refresh and editor opening below still run.
									Status statusError = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
									ILog log = ProjectserverPlugin.getDefault().getLog();
									log.log(statusError);
									ProjectserverPlugin.viewErrorMessageDialog("Generate dependencies", "Failed to get solution.", statusError);
								}
								else
								{
									//Save the solution in the workspace
									try
									{
										// Overwrites the workspace file "<code>.pmc" in the
										// delivery project; for code "SOL1" that is "SOL1.pmc".
										CommonFunctions.saveInWorkspace(rspMessage.getDataAreaContentsAsDocument(), m_deliveryProject,  m_solutionCode + "." + "pmc" , true);
									}
									catch (CoreException e)
									{
										// A save failure is only logged; the user sees no dialog.
										IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0, "Error in saving generate dependencies result in solution file  " + m_solutionCode + "." + "pmc", e);
										ProjectserverPlugin.log(status);
									}
								}
							}
					        //After creation switch immediately to Project Server Perspective
					        IWorkbench workbench = PlatformUI.getWorkbench();
							// The perspective switch, refresh and editor open run in both the
							// only-create and the full case.
							IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
							try
							{
								// A failed switch is only logged, and the refresh and editor
								// opening still follow.
								workbench.showPerspective("com.calravio.projectserver.default", window);
							}
							catch(WorkbenchException e)
							{
				        	   Status statusError = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, "Cannot switch to ProjectServer perspective", e);
								ILog log = ProjectserverPlugin.getDefault().getLog();
								log.log(statusError);
							}
					        //Refresh delivery activity
							//set project properties
							ProjectProperties projProp = new ProjectProperties(m_deliveryProject);
							// Reloads the delivery activity's properties from the server so that
							// the workspace project reflects the solution code just stored.
							projProp.reloadFromProjectServer();
							try {
								// Touching and then refreshing to infinite depth makes the
								// workspace pick up files written during the wizard, including the
								// .pmc solution file.
								m_deliveryProject.touch(null);
								m_deliveryProject.refreshLocal(IResource.DEPTH_INFINITE, null);								
							}
							catch(CoreException e)
							{
								Status statusError = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, "Cannot refresh current project in ProjectServer perspective", e);
								ILog log = ProjectserverPlugin.getDefault().getLog();
								log.log(statusError);
							}
							//Open the MPE for the created solution
					        AbstractStudioMPEditor.openEditor(m_deliveryProject.getFile(m_solutionCode + "." + "pmc"));
						}
						else
						{
							//Generate delivery modules
							if(exportSolution())
							{
								//release solution
								if(releaseSolution())
								{
									//finish development activity									
									if(finalizeActivity(m_activityName, m_activityVersionID, true, m_activityLabel))
									{
										//finish delivery activity
										if(finalizeActivity(tskModel.getTaskName(), tskModel.getTaskVersionID(), false, ""))
										{
											// Runs only after the development and delivery
											// activities have both been finalized; a failed delete
											// is logged without a dialog.
											try
											{
												//delete delivery activity
												m_deliveryProject.delete(true, true, null);
											}
											catch(CoreException e)
											{
												Status statusError = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, "Cannot delete project " + m_deliveryProject.getName(), e);
												ILog log = ProjectserverPlugin.getDefault().getLog();
												log.log(statusError);
											}
										}
									}											
								}
							}							
						}
					}
				}				
			}
		}
		// The same value returns on every path, including every failure path above.
		return true;
	}
	
	/**
	 * Needs initPage to exist, because the delivery activity name and description come from the
	 * page; it must run before any tskModel value is sent to the server.
	 */
	private void setTaskModel()
	{	
		tskModel.setProjectName(getProjectName());
		tskModel.setTaskName(initPage.getDeliveryActivityName());
		tskModel.setTaskDescription(initPage.getDeliveryActivityDesc());
		// The type is resolved from the "Delivery" name through SoftwareProjectTypes.
		tskModel.setTypeOfTask(new SoftwareProjectTypes().getTypeOfTaskEnum("Delivery"));
		UserObject uob = UserObject.getUserInfo();
		// The current user becomes owner and, in createDeliveryActivity, both assignee and
		// assigned-to.
		tskModel.setOwner(uob.getUserName());
		tskModel.setTaskStatus("opened");
	}
	
	/**
	 * Creates the delivery activity on the server, reads back its label UUID and version ID, then
	 * creates and opens a workspace project for it and stores its properties there. It returns
	 * false when the server request or project creation fails; nature failures are only logged.
	 */
	private boolean createDeliveryActivity()
	{
		//in case we create solution only and edit in standard editor, we are done here
		if(m_onlyCreateSol)return true;
		
		//set values of the TaskModel
		setTaskModel();
		
		//Fill the activity with values
		MaintainSoftwareTask createTask = new MaintainSoftwareTask("CreateSoftwareTask.xml");
		// Every task field comes from tskModel, so setTaskModel above must run first.
		createTask.setProjectName(tskModel.getProjectName());
		createTask.setTaskActionType("create");
		createTask.setTaskName(tskModel.getTaskName());
		createTask.setTaskDescription(tskModel.getTaskDescription());
		createTask.setTypeOfTask(tskModel.getTypeOfTask());
		createTask.setTaskRequirementID(tskModel.getTaskRequirementID());
		createTask.setTaskDocumentation("");
		createTask.setAssignedTo(tskModel.getOwner());
		createTask.setTaskStatus(tskModel.getTaskStatus());
		//new task, so no solution code is needed nor the version number
		createTask.setTaskVersionID("");
		createTask.setTaskSolutionCode("");
		// Adds the owner as assignee with the "createOrChange" action.
		createTask.setAssignee(tskModel.getOwner(), "createOrChange");
		// Empty-valued calls follow the real entries, in the same shape as the empty component,
		// dependency and post-dependency calls in createSolution.
		createTask.setAssignee("", "");
		createTask.setActivityRelation("", "", "", "");
		
		// This request starts no dynamic connection here, unlike most other requests in this
		// class.
		ResponseMessage rspMessage = createTask.execute();
		// On failure nothing has been created locally yet, so returning false leaves the workspace
		// untouched.
		if(rspMessage.hasFault())
		{
			IStatus status = new Status (IStatus.ERROR,"com.calravio.projectserver.ui.wizards",4, rspMessage.getFaultStatus().getMessage(),rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Create Solution Wizard", "Failed to create Delivery Activity.", status);
			return false;	
		}
		else
		{ 
			// The response is expected to hold at least one labelUUID and one taskVersionID
			// element, each with a text child; only the first of each is read.
			Document docCreatedTask = rspMessage.getResponseMessageDataAreaAsDocument();
			
			//get TaskLabel UUID 
			Node taskLabelnode = docCreatedTask.getElementsByTagName("labelUUID").item(0).getFirstChild();
			// The label UUID is later stored in the project properties.
			tskModel.setTaskLabel(taskLabelnode.getNodeValue());
						
			//get Task VersionID
			Node taskVersionID = docCreatedTask.getElementsByTagName("taskVersionID").item(0).getFirstChild();
			// The version ID is needed later to finalize the delivery activity.
			tskModel.setTaskVersionID(taskVersionID.getNodeValue());
		}	
		
	//Create Delivery Activity and store Delivery Activity properties
		// get a project handle
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		 
		//Create name for delivery workbench project name 
		String projectNameWorkspace = tskModel.getTaskName() + " [" + tskModel.getProjectName() + "]";
		// Name example: task "D1" in project "P" gives workspace project "D1 [P]".
		IProject newProject = myWorkspaceRoot.getProject(projectNameWorkspace);
		 
		//create project in workbench
		try {
			// Creating, opening and storing properties share one catch; any failure there aborts
			// the wizard chain with a dialog.
			newProject.create(null);
		    newProject.open(null);
		    // m_solutionCode is passed here, but at this point it holds whatever performFinish
		    // read from the page before the solution itself exists.
		    DeliveryActivity.storeProjectProperties(
		 		   newProject,
		 		   m_projectName, 
		 		   m_projectDesc,
		 		   m_projectRequirementID,
		 		   m_developmentEnvironment,
		 		   m_runtimeRepositoryAddress,
		 		   m_developmentRepositoryAddress,
		 		   m_projectVersionID,
		 		   m_partialEndAllowed,
		 		   m_sharingActivitiesAllowed,
		 		   m_integrationWithPMC,
		 		   m_softwareApplication,
		 		   tskModel.getTaskRequirementID(), 
		 		   tskModel.getTaskName(), 
		 		   tskModel.getTaskDescription(),
		 		   tskModel.getTypeOfTask(), 
		 		   tskModel.getTaskLabel(), 
		 		   tskModel.getOwner(), 
		 		   tskModel.getTaskDocumentation(),
		 		   tskModel.getTaskVersionID(),
		 		   m_solutionCode,
		 		   tskModel.getTaskStatus(),
		 		   null);			
		}
		catch(CoreException e)
		{
			Status statusError = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, "Cannot open project " + projectNameWorkspace, e);
	        ILog log = ProjectserverPlugin.getDefault().getLog();
	        log.log(statusError);
	        ProjectserverPlugin.viewErrorMessageDialog("Error in Create Solution Wizard", "Cannot open project " + projectNameWorkspace, statusError);
	        return false;
		}
         
	 	//Set nature to newly created project 
	 	String[] projNatures  = {"com.calravio.projectserver.ui.nature"};
	 	// Replaces the project's nature list with exactly this one nature.
	 	IProjectDescription description = null;
	 	
	 	try{
	 		// The description is read, changed in memory, and written back by setDescription
	 		// below; a read failure is only logged.
	 		description = newProject.getDescription();
	 		description.setNatureIds(projNatures);
	 	}catch(CoreException e){
	 		//Handle exceptions
	 		Status statusError = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, "Cannot retrieve a nature for project " + projectNameWorkspace, e);
	        ILog log = ProjectserverPlugin.getDefault().getLog();
	        log.log(statusError);
	 	}  
	 	try{
	 		// A failure to write the description is logged only, and the method still succeeds.
	 		newProject.setDescription(description, null);
	 	}catch(CoreException ce){
	 		//handle exceptions
	 		Status statusError = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, "Cannot set a nature for project " + projectNameWorkspace, ce);
	        ILog log = ProjectserverPlugin.getDefault().getLog();
	        log.log(statusError);
	 	}		
		//set the created and opened delivery project globally, so other methods can access it.
		m_deliveryProject = newProject;
		// m_deliveryProject is assigned just above and only on success, so later steps see the new
		// project only when creation worked.
		return true;
	}
	
	/**
	 * Links the development activity as related to the new delivery activity on the server; the
	 * last argument is the string "false".
	 */
	private boolean addDevelopmentActivity()
	{
		//in case we create solution only and edit in standard editor, we are done here
		if(m_onlyCreateSol)return true;
		
		// Any error reporting is left to DeliveryActivity.addActivityRelation; this method only
		// passes its result on.
		if(!DeliveryActivity.addActivityRelation(tskModel.getProjectName(), tskModel.getTaskName(), m_projectName, m_activityName, Boolean.toString(false)))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Collects delivery components from every activity related to the delivery activity, and
	 * creates the solution with them. It then stores the solution code and new version ID on the
	 * delivery activity and saves the solution as a .pmc file. It returns false on any server
	 * fault; a failed file save is only logged.
	 */
	private boolean createSolution()
	{
		ResponseMessage createSolRspMessage = null;
		
		//--- Define the components for the solution 
		//get the values needed for the get delivery components request
			
		m_solutionBaseVRC = m_baseVRC;
		// The description and the objects-only flag come from the page; the other attributes are
		// fixed defaults.
		m_solutionDescription = initPage.getSolutionDesc(); 
		// New solutions start in the InProgress status.
		m_solutionStatus = FourglstudioEnums.SolutionStatus.InProgress.getItemIndex();
		m_solutionType= "individual"; //individual by default
		m_solutionDetails= ""; //optional, no details yet needed
		m_solutionObsoleteSolution = "no"; // not obsolete
		m_solutionPublished = "no"; // not published
		m_solutionExportSequence = "1"; //1 by default
		m_solutionObjectsOnly = initPage.objectsOnly();
					
		// One connection serves every delivery component request in the loop below.
		DynamicConnection connection = new DynamicConnection(ProjectserverPlugin.getDefault(), null );				
		connection.startDynamicConnection(m_adminConnection);	
		//set project properties
		ProjectProperties delActProjProp = new ProjectProperties(m_deliveryProject);
		// Reloading from the server makes the relation added by addDevelopmentActivity visible in
		// getTaskRelationships.
		delActProjProp.reloadFromProjectServer();
				
		//get delivery components for development activity		
		for (Iterator iterator = delActProjProp.getTaskRelationships().iterator(); iterator.hasNext();)
		{
			// Each related activity gives one delivery components request; the first faulty
			// response aborts the whole method.
			TaskRelationship taskRel = (TaskRelationship) iterator.next();
						
			// add the activity id of the related development activity
			Element eActivityID = ProjectProperties.createActivityID(taskRel.getRelatedActivity(), "", taskRel.getRelatedActivityLabel(), delActProjProp.getApplicationBaseVRC(), "not filled (ProjectServer)");
			// The activity ID is built from the related activity's name and label and the delivery
			// activity's base VRC.
			connection.addCMContext(eActivityID);
						
			CmGetDeliveryComponents l_deliveryComponents = new CmGetDeliveryComponents(connection);
			createSolRspMessage = l_deliveryComponents.execute();
			
			if(createSolRspMessage.hasFault())
			{
				IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", 4, createSolRspMessage.getFaultStatus().getMessage(),createSolRspMessage.getFaultStatus().getException());
				ProjectserverPlugin.log(status);
				ProjectserverPlugin.viewErrorMessageDialog("Communication error","Error retrieving delivery components.", status);
				return false;
			}
			else
			{
				/* look at every delivery component in the response message and collect it 
				   for the solution */

				Document responseDocument = createSolRspMessage.getResponseMessageDataAreaAsDocument();
				
				//two getFirstChild calls skip the wrapping elements of the data area
				Element DataAreaContents = (Element) responseDocument.getFirstChild().getFirstChild();
				
			 	// Every DeliveryComponent element anywhere under the data area contents is read.
			 	NodeList nl = DataAreaContents.getElementsByTagName(DELIVERY_COMPONENT);
			 	
			 	for(int i=0; i<nl.getLength(); i++) 
			 	{
			 		Element deliveryComponent = (Element) nl.item(i);
			 		// Name and type are the text of the first child element with the matching tag,
			 		// or null if it is missing or empty.
			 		String name = getStringValue(deliveryComponent, DC_NAME);  //read from xml
			 		String type = getStringValue(deliveryComponent, DC_TYPE);  //read from xml
			 		
					// add currect entry
					Component cmp = new Component();
					cmp.setName(name);
				
					// Example: in objects-only mode, a Function is skipped by continue, and a
					// ScriptLibrarySource is stored under the ScriptLibraryObject type; every
					// other type is kept as it is.
					if(m_solutionObjectsOnly)
					{
						if(type.equalsIgnoreCase(FourglstudioEnums.DeliveryComponentType.Function.getItemIndex())) // if the component type is 'Function', ignore it (not added to the solution).
							continue;
						else if(type.equalsIgnoreCase(FourglstudioEnums.DeliveryComponentType.ScriptLibrarySource.getItemIndex())) // if it is a 'ScriptLibrarySource', add a 'ScriptLibraryObject' instead.
							type = FourglstudioEnums.DeliveryComponentType.ScriptLibraryObject.getItemIndex();							
					} 

					cmp.setComponentType(type); 
					
					//Just 0 by default
					cmp.setSequenceNumber("0");

					// Every component carries the full concatenated language string, and the
					// sequence number is always "0".
					cmp.setLanguages(m_languages);
					
					// List.contains relies on Component.equals, so duplicates across related
					// activities are kept out only as far as that method compares them.
					if(!components.contains(cmp))
					{
						components.add(cmp);
					}
			 	} 
			}
		}	//end for

		//setup CM: Maintain Solution
		MaintainSolution newSolution = new MaintainSolution("CreateSolution.xml");
		newSolution.setSolutionActionType("create");
		newSolution.setSolutionCode(m_solutionCode);
		newSolution.setBaseVRC(m_solutionBaseVRC);
		newSolution.setDescription(m_solutionDescription);
		newSolution.setSolutionStatus(m_solutionStatus);
		newSolution.setExportSequence(m_solutionExportSequence);
		newSolution.setObsoleteSolution(m_solutionObsoleteSolution);
		newSolution.setPublished(m_solutionPublished);
		newSolution.setDetails(m_solutionDetails);
		newSolution.setSolutionType(m_solutionType);
		
		//add all the components.
		for(int i = 0; i < components.size(); i++)
		{
			Component cmp = components.get(i);
			// Each component is added with the "create" action.
			newSolution.setComponent(cmp.getName(), cmp.getLanguages(), cmp.getComponentType(), cmp.getSequenceNumber(), "create");
		}
		// After the real components comes one entry with all values empty; the dependency and
		// post-dependency lists get only such an empty entry.
		newSolution.setComponent("", "", "", "","");
		
		newSolution.setDependency("", "", "", "", "");
		newSolution.setPostDependency("", "", "", "", "");
		
		//This is how the connection is established
		newSolution.startDynamicConnection(m_adminConnection);		
		
		//send the request to the component manager and get a response
		createSolRspMessage = newSolution.execute("Create");
		
		//if there was a fault, log and show it
		if (createSolRspMessage.hasFault())
		{
	        // When creation fails the delivery activity is not updated and no file is written.
	        Status solutionStatusError = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, createSolRspMessage.getFaultStatus().getMessage(), createSolRspMessage.getFaultStatus().getException());
			ILog log = ProjectserverPlugin.getDefault().getLog();
	        log.log(solutionStatusError);
	        ProjectserverPlugin.viewErrorMessageDialog("Error in Create Solution Wizard", "Failed to create Solution.", solutionStatusError);
	        return false;
		}
		else
		{			
			//----------Update the delivery activity with the code of the created solution
  	  		MaintainSoftwareTask changeTask = new MaintainSoftwareTask("CreateSoftwareTask.xml");		
			// A "change" request rewrites the delivery activity with its current values and only
			// adds the solution code.
			changeTask.setTaskActionType("change");					
			changeTask.setProjectName(delActProjProp.getProjectName());
			changeTask.setTaskName(delActProjProp.getTaskName());
			changeTask.setTaskDescription(delActProjProp.getTaskDescription());
			changeTask.setTypeOfTask(delActProjProp.getTypeOfTask());
			changeTask.setTaskRequirementID(delActProjProp.getTaskRequirementID());
			changeTask.setAssignedTo(delActProjProp.getTaskAssignedTo());
			// The documentation field is filled from the task description.
			changeTask.setTaskDocumentation(delActProjProp.getTaskDescription());
			changeTask.setTaskStatus(delActProjProp.getTaskStatus());
			changeTask.setTaskVersionID(delActProjProp.getTaskVersionID());
			// Links the solution code to the delivery activity on the server.
			changeTask.setTaskSolutionCode(m_solutionCode);
					
			//no add or remove anymore
			changeTask.setAssignee("", "");
			
			//no activity relation changes
			changeTask.setActivityRelation("" , "", "", "");	
			ResponseMessage changeRspMessage = changeTask.execute();
		    if (changeRspMessage.hasFault())
		    {
				// A failure here returns false after the solution was already created on the
				// server.
				IStatus status = new Status (IStatus.ERROR, "com.calravio.projectserver.ui.wizards", 4, changeRspMessage.getFaultStatus().getMessage(), changeRspMessage.getFaultStatus().getException());
				ProjectserverPlugin.log(status);
				ProjectserverPlugin.viewErrorMessageDialog("Create Solution", "Error in updating the delivery activity.", status);
				return false;
			}
    		else
    		{
    	  		//Store solution code in delivery activity
    	  		delActProjProp.setTaskSolutionCode(m_solutionCode);
    	  		
    	  		//Update taskVersion for delivery activity
    	  		Document changeTaskRspDocument = changeRspMessage.getResponseMessageDataAreaAsDocument();
    	  		// The two getFirstChild calls skip the wrapping elements, as for the delivery
    	  		// components response.
    	  		Element DataAreaContents = (Element) changeTaskRspDocument.getFirstChild().getFirstChild();
    		
    			// The first taskVersionID element must exist, but an empty one leaves the previous
    			// version ID in tskModel.
    			Node node = DataAreaContents.getElementsByTagName("taskVersionID").item(0).getFirstChild();
    			if (node != null)
    			{
    				// The new version ID replaces the one from creation; finalizing the delivery
    				// activity later uses it.
    				tskModel.setTaskVersionID(node.getNodeValue());
    			}		
    		}
	  		
			//Store solution in workbench project
			try
			{
				// The created solution is saved as "<code>.pmc" in the delivery project;
				// performFinish opens this same file in the editor.
				CommonFunctions.saveInWorkspace(createSolRspMessage.getDataAreaContentsAsDocument(), m_deliveryProject, m_solutionCode + "." + "pmc", true);
			}
			catch (CoreException e)
			{
				IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0, "Error in saving solution file for delivery activity " + tskModel.getTaskName(), e);
				ProjectserverPlugin.log(status);
			}
			// A failed file save still counts as success.
			return true;
		}		
	}
	
	/**********************************
	 * XML UTILITIES
	 ************************************/

	private String getStringValue(Element modifiedComponent, String name) 
	{
		
		// Returns the text of the first child of the first descendant element with the given tag.
		// Example: <name>ABC</name> gives "ABC", while a missing tag or an empty <name/> gives
		// null.
		Node eData = modifiedComponent.getElementsByTagName(name).item(0);
		if (eData != null) eData = eData.getFirstChild();
		if (eData != null) return eData.getNodeValue();
		return null;
	}
	
	/**
	 * Compiles the development activity, named by its label, over an admin connection, then shows
	 * the overview dialog. Only a CoreException counts as failure; what the overview shows does
	 * not change the result.
	 */
	private boolean compileDeliveryActivity()
	{
		//in case we create solution only and edit in standard editor, we are done here
		if(m_onlyCreateSol)return true;
		
		// The activity ID passed as context carries only the base VRC; every other field is empty.
		Element eActivityID = ProjectProperties.createActivityID("","", "", m_baseVRC, "" );
		DynamicConnection connection = new DynamicConnection(ProjectserverPlugin.getDefault(), null );
		connection.startDynamicConnection(m_adminConnection);
		connection.addCMContext(eActivityID);
		try
		{
		 	List<String> devActivities = new ArrayList<String>();
			// Only the development activity's label is compiled; the list has exactly one entry.
			devActivities.add(m_activityLabel);
			CompileActivity cda = new CompileActivity(devActivities, connection, true);
		 	
			// The overview dialog below opens only when execute returns without throwing.
			cda.execute();
			//Open the overview dialog
			CompileActivityOverview.ShowCompileActivityOverview(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), tskModel.getTaskName(), cda);
			 	
		}
		catch (CoreException e)
		{
			//Open the error dialog
			ProjectserverPlugin.viewErrorMessageDialog("Compile Activity Response", "Some Compilation errors occured, see details", e.getStatus());
			// The status from the exception is shown in the dialog, and the false result skips
			// dependency generation.
			return false;
		}
		return true;
	}
	
	/**
	 * Asks the server to generate the solution's dependencies for the solution code and base VRC
	 * set in createSolution; a fault is logged, shown and returns false.
	 */
	private boolean generateDependencies()
	{
		//in case we create solution only and edit in standard editor, we are done here
		if(m_onlyCreateSol)return true;
		
		HandleSolution genDependencies = new HandleSolution();
		genDependencies.setSolutionCode(m_solutionCode);
		genDependencies.setBaseVRC(m_solutionBaseVRC);
		genDependencies.startDynamicConnection(m_adminConnection);
		
		//generate the dependencies of the solution
		ResponseMessage rspMessage = genDependencies.execute("GenerateDependencies");
		// On failure the edit and release branches in performFinish are both skipped.
		if (rspMessage.hasFault())
		{
			Status statusError = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(statusError);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Create Solution Wizard", "Failed to generate dependencies.", statusError);
			return false;
		}
		return true;
	}
	
	/**
	 * Exports the solution through the same HandleSolution request type with the "ExportSolution"
	 * action; it runs only on the non-edit path.
	 */
	private boolean exportSolution()
	{
		HandleSolution exportSolution = new HandleSolution();
		exportSolution.setSolutionCode(m_solutionCode);
		exportSolution.setBaseVRC(m_solutionBaseVRC);
		exportSolution.startDynamicConnection(m_adminConnection);
		
		//export the solution
		ResponseMessage rspMessage = exportSolution.execute("ExportSolution");
		// A failed export stops release and both finalize calls.
		if (rspMessage.hasFault())
		{
			Status statusError = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(statusError);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Create Solution Wizard", "Failed to export Solution.", statusError);
			return false;
		}
		return true;
	}
	
	/**
	 * Releases the solution with the "ReleaseSolution" action; published is set to "yes" before
	 * the request.
	 */
	private boolean releaseSolution()
	{
		HandleSolution releaseSolution = new HandleSolution();
		releaseSolution.setSolutionCode(m_solutionCode);
		releaseSolution.setBaseVRC(m_solutionBaseVRC);
		releaseSolution.setPublished("yes");
		releaseSolution.startDynamicConnection(m_adminConnection);
		
		//release the solution
		ResponseMessage rspMessage = releaseSolution.execute("ReleaseSolution");
		// A failed release leaves both activities unfinalized and the delivery project in place.
		if (rspMessage.hasFault())
		{
			Status statusError = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(statusError);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Create Solution Wizard", "Failed to release Solution.", statusError);
			return false;
		}
		return true;
	}
	
	/**
	 * For a development activity it first finalizes it on the server by label, then for both kinds
	 * sets the activity status to "finalized". A fault in either request is logged, shown and
	 * returns false.
	 */
	private boolean finalizeActivity(String activity, String versionID, boolean isDevActivity, String activityLabel)
	{
		// Only the development activity needs the separate FinalizeActivity request; for the
		// delivery activity the label argument is unused.
		if(isDevActivity)
		{
			FinalizeActivity finalizeActivity = new FinalizeActivity(activityLabel);
			finalizeActivity.startDynamicConnection(m_adminConnection);
			ResponseMessage result = finalizeActivity.execute();
			if (result.hasFault())
			{
				IStatus status = new Status (IStatus.ERROR, "com.calravio.projectserver.ui.wizards", 4, result.getFaultStatus().getMessage(), result.getFaultStatus().getException());
				ProjectserverPlugin.log(status);
				ProjectserverPlugin.viewErrorMessageDialog("Error in Create Solution Wizard", "Failed to finalize Activity.", status);
				return false;
			}
		}
		
		// The project name comes from tskModel, which setTaskModel filled with this wizard's
		// project name, so both activities are looked up in that project.
		ResponseMessage result = ProjectserverPlugin.getDefault().setActivityStatus(tskModel.getProjectName(), activity, versionID, "finalized");
		if (result.hasFault())
		{
			IStatus status = new Status (IStatus.ERROR, "com.calravio.projectserver.ui.wizards", 4, result.getFaultStatus().getMessage(), result.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Create Solution Wizard", "Failed to update Activity Status.", status);
			return false;
		}
		return true;
	}

	/**
	 * setTaskModel reads the project name for the delivery activity from here.
	 */
	public String getProjectName() {
		return m_projectName;
	}

	public String getProjectDesc() {
		return m_projectDesc;
	}

	public String getActivityName() {
		return m_activityName;
	}

	public String getActivityDesc() {
		return m_activityDesc;
	}

	public String getAdminConnection() {
		return m_adminConnection;
	}
}
