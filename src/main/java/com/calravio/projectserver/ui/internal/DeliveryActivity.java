/*
 * Turns a server-side software task into a local Eclipse workspace project and keeps its activity
 * relations in step with the server. The two-argument open asks the server for the task through
 * ShowSoftwareTask. It reads the first SoftwareProject and Task elements and every
 * ActivityRelationship element from the reply, then hands all the values to the long open
 * overload. That overload names the workspace project "task [project]". If the project does not
 * exist yet, it marks the activity opened on the server, creates and opens the project, and stores
 * every value through storeProjectProperties; in every case it then sets the project nature.
 * addActivityRelation and deleteActivityRelation build a maintenance request from the
 * ProjectProperties of that same project, so they rely on values stored by an earlier open.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ERPPackage;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static helpers; the public constructor keeps no state.
 */
public class DeliveryActivity {

	public DeliveryActivity() {
	}
	
	/**
	 * Fetches the task from the server and, on success, opens it as a workspace project and
	 * returns true. On a fault it writes the fault status to the plug-in log and returns false
	 * without touching the workspace.
	 */
	public static boolean open(String sProjectName, String sTaskName) {
		ShowSoftwareTask  showTask = new ShowSoftwareTask();
		showTask.setProjectName(sProjectName);
		showTask.setTaskName(sTaskName);

		ResponseMessage rspMessage = showTask.execute();
		if (rspMessage.hasFault()) {
			Status logStatus = new Status(Status.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);
			return false;
		} else {
			// The reply must contain at least one SoftwareProject and one Task element.
			// getElementsByTagName searches the whole document in document order, and only item(0)
			// of each list is read.
			Document docProject = rspMessage.getResponseMessageDataAreaAsDocument();
			NodeList swProjects = docProject.getElementsByTagName("SoftwareProject");
			Element swProject = (Element) swProjects.item(0);
			NodeList swTasks = docProject.getElementsByTagName("Task");
			Element delTask = (Element) swTasks.item(0);
			// Every lookup through getProperty needs its tag to be present under the element. A
			// tag with no text comes back as an empty string.
			String projectDescription = getProperty(swProject, "projectDescription");
			String projectRequirementID = getProperty(swProject, "projectRequirementID");
			String runtimeRepositoryAddress = getProperty(swProject, "runtimeRepositoryAddress");
			String developmentRepositoryAddress = getProperty(swProject, "developmentRepositoryAddress");
			String developmentEnvironment = getProperty(swProject, "developmentEnvironment");
			String projectVersionID = getProperty(swProject, "projectVersionID");
			// The applicationServer value is passed on as the software application name that
			// storeProjectProperties looks up.
			String softwareApplication = getProperty(swProject, "applicationServer");
			String partialEndAllowed = getProperty(swProject, "isPartialEndAllowed");
			String sharingActivitiesAllowed = getProperty(swProject, "isSharingActivitiesAllowed");
			String integrationWithPMCAllowed = getProperty(swProject, "integrationWithPMC");
			
			// The task values come from the Task element. labelUUID becomes the label and taskUUID
			// becomes the solution code.
			String activityRequirementID = getProperty(delTask, "taskRequirementID");
			String activityDescription = getProperty(delTask, "taskDescription");
			String typeOfActivity = getProperty(delTask, "typeOfTask");
			String label = getProperty(delTask, "labelUUID");
			String activityAssignedTo = getProperty(delTask, "assignedTo");
			String activityDocumentation = getProperty(delTask, "taskDocumentation");
			String activityVersionID = getProperty(delTask, "taskVersionID");
			String activitySolutionCode = getProperty(delTask, "taskUUID");
			String activityStatus =  getProperty(delTask, "taskStatus");
			
			// Relations are collected from the whole reply, not only from inside the Task element.
			List<TaskRelationship> activityRels = getTaskRelationships(docProject); 
			
			// The task name passed on is the caller's sTaskName, not a value from the reply, so
			// the workspace project name matches what the caller asked for.
			open(sProjectName,
				  projectDescription, projectRequirementID, 
				  runtimeRepositoryAddress, developmentRepositoryAddress,
				  developmentEnvironment, 
				  projectVersionID, softwareApplication,
				  partialEndAllowed, sharingActivitiesAllowed, integrationWithPMCAllowed,
				  activityRequirementID, sTaskName,  activityDescription,  
				  typeOfActivity,  label,  activityAssignedTo,  
				  activityDocumentation,  activityVersionID,  activitySolutionCode,  activityStatus,
				  activityRels);
			// Returns true even when the workspace steps fail, because the long overload only logs
			// its errors and never reports them back.
			return true;
		}		
	}
	
	/**
	 * Creates or reuses the workspace project for this activity, then sets its nature. Every
	 * CoreException is logged and none is thrown, so callers cannot tell whether the project was
	 * created.
	 */
	public static void open(String projectName,
										  String projectDescription, String projectRequirementID, 
										  String runtimeRepositoryAddress, String developmentRepositoryAddress,
										  String developmentEnvironment, 
										  String projectVersionID, String softwareApplication,
										  String partialEndAllowed, String sharingActivitiesAllowed, String integrationWithPMCAllowed,
										  String activityRequirementID, String activityName,  String activityDescription,  
										  String typeOfActivity,  String label,  String activityAssignedTo,  
										  String activityDocumentation,  String activityVersionID,  String activitySolutionCode,  String activityStatus,
										  List<TaskRelationship> activityRels) {
		// The project handle is obtained whether or not the project exists; exists() below decides
		// which path runs.
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		 // For example, activity "Fix" in project "Sales" gives the workspace project "Fix
		 // [Sales]". addActivityRelation and deleteActivityRelation build the name the same way to
		 // find this project.
		 String projectNameWorkspace = activityName + " ["+ projectName+"]";
		IProject newProject = myWorkspaceRoot.getProject(projectNameWorkspace);
		// An existing project is left as it is: its server status is not changed and its stored
		// properties are not overwritten. Only the nature step below runs.
		if( !newProject.exists() ) {
			try {
				// This call to the connectivity toolkit moves an activity status to "opened"
				ResponseMessage result = ProjectserverPlugin.getDefault().setActivityStatus(projectName, activityName, activityVersionID, "opened");
				// The status change returns a new task version, which replaces the passed-in one
				// so the stored version follows the server. An empty string is stored when the
				// reply is null or its taskVersionID element has no text.
				activityVersionID = getTaskVersionIDFromResponse(result);
				
				//create
				newProject.create(null);
				//open
				newProject.open(null);
				//store properties
				storeProjectProperties(newProject, 
													 projectName, projectDescription, projectRequirementID,
													 developmentEnvironment, 
													 runtimeRepositoryAddress, developmentRepositoryAddress,
													 projectVersionID, partialEndAllowed, sharingActivitiesAllowed, integrationWithPMCAllowed, softwareApplication,
													 activityRequirementID, activityName,  activityDescription,  
													 typeOfActivity,  label,  activityAssignedTo,  
													 activityDocumentation,  activityVersionID,  activitySolutionCode,  activityStatus,
													 activityRels);
			} catch (CoreException e) {
				// A CoreException inside the try skips the remaining creation and storage steps,
				// is logged here, and control still falls through to the nature step.
				Status logStatus = new Status(Status.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, "Cannot open project " + projectNameWorkspace, e);
				ILog log = ProjectserverPlugin.getDefault().getLog();
				log.log(logStatus);
			}
		}
		// setNatureIds replaces the whole nature list, so any other natures already on the project
		// are dropped.
		String[] projNatures = new String[] {"com.calravio.projectserver.ui.nature"};
		IProjectDescription description = null;
		// Reading and writing the description sit in separate try blocks, so each failure is
		// logged with its own message.
		try {
			description = newProject.getDescription();
			description.setNatureIds(projNatures);
		} catch (CoreException e) {
			Status logStatus = new Status(Status.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, "Cannot retrieve a nature for project " + projectNameWorkspace, e);
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);
		}
		try {
			// Changes to the description object only reach the project once it is written back
			// through setDescription.
			newProject.setDescription(description, null);
		} catch (CoreException ce) {
			Status logStatus = new Status(Status.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, "Cannot set a nature for project " + projectNameWorkspace, ce);
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);		
		}
	}
	
	/**
	 * Asks the server to add a relation from this activity to relatedActivityName in
	 * relatedProjectName, then appends the relation to the locally stored list. On a server fault
	 * it logs the fault, shows an error dialog and returns false, leaving the local list
	 * unchanged.
	 */
	public static boolean addActivityRelation(String projectName, String activityName, String relatedProjectName, String relatedActivityName, String mandatoryRelationship) {
		
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		String projectNameWorkspace = activityName + " ["+ projectName+"]";
		IProject newProject = myWorkspaceRoot.getProject(projectNameWorkspace);
		// The request is filled from the properties stored on the workspace project, so the task
		// data it carries is whatever the last open or update stored.
		ProjectProperties prjProp = new ProjectProperties(newProject);
		MaintainSoftwareTask addRelation = new MaintainSoftwareTask("CreateSoftwareTask.xml");
		addRelation.setTaskActionType("unchanged");
	    addRelation.setProjectName(projectName);
	    addRelation.setTaskName(activityName);
	    addRelation.setAssignedTo(prjProp.getTaskAssignedTo());
	    addRelation.setTaskDescription(prjProp.getTaskDescription());
	    addRelation.setTaskDocumentation(prjProp.getTaskDocumentation());
	    addRelation.setTaskRequirementID(prjProp.getTaskRequirementID());
	    // The status sent is always "created", whatever status is stored locally.
	    addRelation.setTaskStatus("created");
	    addRelation.setTaskVersionID(prjProp.getTaskVersionID());
	    addRelation.setTypeOfTask(prjProp.getTypeOfTask());
	    addRelation.setTaskSolutionCode(prjProp.getTaskSolutionCode());
		// mandatoryRelationship is sent to the server exactly as given.
		addRelation.setActivityRelation(relatedActivityName, mandatoryRelationship, relatedProjectName, "create");
		addRelation.setAssignee("", "");
		addRelation.setActivityRelation("", "", "", "");

		ResponseMessage rspMessage = addRelation.execute();

		if (rspMessage.hasFault()) {
			Status logStatus = new Status(Status.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);
			// The dialog message names both ends, e.g. Activity Fix[Sales] to Activity
			// Test[Sales].
			ProjectserverPlugin.viewErrorMessageDialog("Error in defining an activity relation", "Failed to define a relation from Activity "+ activityName+ "["+projectName+"]"+ 
			                                          " to Activity "+ relatedActivityName + "["+ relatedProjectName + "]"+"\nRefer to the Eclipse log file for more information.", logStatus);
			return false;
		}
		List<TaskRelationship> activityRels = prjProp.getTaskRelationships(); 

		TaskRelationship taskRel = new TaskRelationship();
		taskRel.setRelatedProject(relatedProjectName);
		taskRel.setRelatedActivity(relatedActivityName);
		// Locally the relation counts as mandatory only when the flag equals "true" exactly,
		// case-sensitive. "TRUE" or "yes" give false here.
		taskRel.setMandatory(mandatoryRelationship.equals(Boolean.TRUE.toString()));
		// When the stored list is null the new relation is not kept, and null is written back
		// unchanged.
		if (activityRels != null) {
			activityRels.add(taskRel);
		}
		prjProp.setTaskRelationships(activityRels);
		
		return true;
	}
	
	/**
	 * Sends the same kind of request as addActivityRelation, but with the relation action "delete"
	 * and an empty mandatory flag. On a fault it only logs and returns false, with no dialog. The
	 * locally stored relation list is not changed here in either case.
	 */
	public static boolean deleteActivityRelation(String projectName, String activityName, String relatedProjectName, String relatedActivityName) {
		
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		String projectNameWorkspace = activityName + " ["+ projectName+"]";
		IProject newProject = myWorkspaceRoot.getProject(projectNameWorkspace);
	
		ProjectProperties prjProp = new ProjectProperties(newProject);
		MaintainSoftwareTask addRelation = new MaintainSoftwareTask("CreateSoftwareTask.xml");
		addRelation.setTaskActionType("unchanged");
	    addRelation.setProjectName(projectName);
	    addRelation.setTaskName(activityName);
	    addRelation.setAssignedTo(prjProp.getTaskAssignedTo());
	    addRelation.setTaskDescription(prjProp.getTaskDescription());
	    addRelation.setTaskDocumentation(prjProp.getTaskDocumentation());
	    addRelation.setTaskRequirementID(prjProp.getTaskRequirementID());
	    addRelation.setTaskStatus("created");
	    addRelation.setTaskVersionID(prjProp.getTaskVersionID());
	    addRelation.setTypeOfTask(prjProp.getTypeOfTask());
	    addRelation.setTaskSolutionCode(prjProp.getTaskSolutionCode());
		addRelation.setActivityRelation(relatedActivityName, "", relatedProjectName, "delete");
		addRelation.setAssignee("", "");
		addRelation.setActivityRelation("", "", "", "");

		ResponseMessage rspMessage = addRelation.execute();

		if (rspMessage.hasFault()) {
			Status logStatus = new Status(Status.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);
			return false;
		}

		return true;
	}
	
    /**
     * Reads the text of the first taskVersionID element in the reply's data area. It returns an
     * empty string when the reply or its data-area document is null, or when the element has no
     * child text; the element itself must be present.
     */
    private static String getTaskVersionIDFromResponse(ResponseMessage rspMessage) {
        String l_versionID = "";
        if (null != rspMessage) {
            Document selProject = rspMessage.getDataAreaContentsAsDocument();
            if (null != selProject) {
                Node node = null;
                node = selProject.getElementsByTagName("taskVersionID").item(0).getFirstChild();
                if (node == null) {
                    l_versionID = "";
                } else {
                    l_versionID = node.getNodeValue();
                }
            }
        }
        return l_versionID;
    }
	  

	/**
	 * Builds one TaskRelationship per ActivityRelationship element, in document order, and returns
	 * an empty list when there are none. Each of the five child tags must exist, but an empty tag
	 * just leaves that field unset.
	 */
	private static List<TaskRelationship> getTaskRelationships(Document docProject) {
		List<TaskRelationship> tskRels = new ArrayList<TaskRelationship> ();
		Node node = null;
		NodeList nodeList = docProject.getElementsByTagName("ActivityRelationship");
		for (int i=0; i<nodeList.getLength(); i++) {
			TaskRelationship l_taskRel = new TaskRelationship();
			Element l_taskRelElement = (Element) nodeList.item(i);
			node = l_taskRelElement.getElementsByTagName("relatedProjectName").item(0).getFirstChild();
			if (node != null) {
				l_taskRel.setRelatedProject(node.getNodeValue());
			}
			node = l_taskRelElement.getElementsByTagName("relatedActivityName").item(0).getFirstChild();
			if (node != null) {
				l_taskRel.setRelatedActivity(node.getNodeValue());
			}			
			node = l_taskRelElement.getElementsByTagName("relatedActivityType").item(0).getFirstChild();
			if (node != null) {
				l_taskRel.setRelatedActivityType(node.getNodeValue());
			}
			node = l_taskRelElement.getElementsByTagName("relatedActivityID").item(0).getFirstChild();
			if (node != null) {
				// relatedActivityID is stored as the related activity's label.
				l_taskRel.setRelatedActivityLabel(node.getNodeValue());
			}						
			node = l_taskRelElement.getElementsByTagName("mandatoryRelationship").item(0).getFirstChild();
			if (node != null) {
				// The mandatory flag is true for "yes" in any letter case, e.g. "YES". "true"
				// yields false, which differs from the check in addActivityRelation.
				l_taskRel.setMandatory(node.getNodeValue().equalsIgnoreCase("yes"));
			}
			tskRels.add(l_taskRel);
		}
		
		return tskRels;
	}

	/**
	 * Returns the first child node of the first descendant named field, or an empty string when
	 * that element has no child. Only the first child node is read, so text split into several
	 * nodes, for example around a comment, returns only its first part.
	 */
	private static String getProperty(Element devElement, String field) {
		Node node = null;
		node = devElement.getElementsByTagName(field).item(0).getFirstChild();
		if (node == null) {
			return "";
		} else {
			return node.getNodeValue();
		}		
	}
	
 	/**
 	 * Writes the project, task, relation, application, language and package values into the
 	 * ProjectProperties of newProject. The software application is looked up by name together with
 	 * the development environment, and its details are copied in as well.
 	 */
 	public static void storeProjectProperties(IProject newProject, 
 															  String l_projectName, String l_projectDescription, String l_projectRequirementID,
															  String l_developmentEnvironment, 
															  String l_runtimeRepositoryAddress, String l_developmentRepositoryAddress,
															  String l_projectVersionID, String l_partialEndAllowed, String l_sharingActivitiesAllowed, String l_integrationWithPMC, String l_softwareApplication,
															  String l_taskReqID, String l_taskName,  String l_taskDesc,  
															  String l_typeOfTask, String l_label, String l_taskAssignedTo,  
															  String l_taskDocumentation,  String l_taskVersionID,  String l_taskSolutionCode,  
															  String l_taskStatus,
															  List<TaskRelationship> activityRels 	) {
 		
		ProjectProperties newProjectProperties = new ProjectProperties(newProject);
		//BEGIN -- Project properties set
		//get specifics of the current software project
		newProjectProperties.setProjectName(l_projectName);
		// Each value is stored as received, with no check for empty strings.
		newProjectProperties.setProjectDescription(l_projectDescription);
		newProjectProperties.setProjectRequirementID(l_projectRequirementID);
		newProjectProperties.setDevelopmentEnvironment(l_developmentEnvironment);
		newProjectProperties.setRunTimeRepositoryAddress(l_runtimeRepositoryAddress);
		newProjectProperties.setDevelopmentTimeRepositoryAddress(l_developmentRepositoryAddress);
		newProjectProperties.setProjectVersionID(l_projectVersionID);
		
		// These flags stay strings exactly as received from the server and are not converted to
		// booleans.
		newProjectProperties.setIsPartialEndAllowed(l_partialEndAllowed);
		newProjectProperties.setIsSharingActivitiesAllowed(l_sharingActivitiesAllowed);
		newProjectProperties.setIntegrationWithPMC(l_integrationWithPMC);
		
		//get specifics of the current task.
		newProjectProperties.setTaskRequirementID(l_taskReqID);
		newProjectProperties.setTaskName(l_taskName);
		newProjectProperties.setTaskDescription(l_taskDesc);
		newProjectProperties.setTypeOfTask(l_typeOfTask);
		newProjectProperties.setTaskLabel(l_label);
		newProjectProperties.setTaskAssignedTo(l_taskAssignedTo);
		newProjectProperties.setTaskDocumentation(l_taskDocumentation);
		// This version is the one taken from the status-change reply when called from open, not
		// the one in the original task reply.
		newProjectProperties.setTaskVersionID(l_taskVersionID);
		newProjectProperties.setTaskSolutionCode(l_taskSolutionCode);
		newProjectProperties.setTaskStatus(l_taskStatus);
		newProjectProperties.setTaskRelationships(activityRels);
		
            //set up the Software Application
			SoftwareApplication swpApp = new SoftwareApplication();
    		// The application is looked up by name and development environment before any of its
    		// getters are read.
    		swpApp.show(l_softwareApplication, l_developmentEnvironment);
            if (null != swpApp) {
    			//set the project app
    			newProjectProperties.setSoftwareApplicationName(swpApp.getSoftwareApplicationName());
    			
    			newProjectProperties.setSoftwareApplicationDescription(
    					swpApp.getSoftwareApplicationDescription());
    			newProjectProperties.setSoftwareApplicationTimeStamp(
    					swpApp.getSoftwareApplicationTimeStamp());
    			newProjectProperties.setSoftwareApplicationBase(swpApp.getSoftwareApplicationBase());
    			// The application's release value is stored as the base VRC.
    			newProjectProperties.setApplicationBaseVRC(swpApp.getSoftwareApplicationRelease());
    			newProjectProperties.setSoftwareApplicationUsesSCM(
    					swpApp.getSoftwareApplicationUseSCM());
    			//Begin -- set the language properties
    			//set the primary application language code and language description 		
    			ERPLanguage language = new ERPLanguage();
    			// The primary language name is stored as the language code.
    			language.setLanguageCode(swpApp.getSoftwareApplicationPrimaryLanguageName());
    			language.setLanguageDescription(swpApp.getSoftwareApplicationPrimaryLanguageDescription());
    			newProjectProperties.setPrimaryLanguage(language);
    			
    			//set the secondary language & code name
    			//create a list for storing the list of languages in the app.
    	    	List<ERPLanguage> lstErpLang = new ArrayList<ERPLanguage>();
    	    	//list to hold the secondary language names
    	    	List<String> lstAppSecondaryLangNames = new ArrayList<String>();
    	    	//list to hold the secondary language descriptions
    	    	List<String> lstAppSecondaryLangDescriptions = new ArrayList<String>();
    	    	//get the list of secondary languages in the software application
    	    	lstAppSecondaryLangNames = swpApp.getSoftwareApplicationSecondaryLanguageNames();
    	    	lstAppSecondaryLangDescriptions = swpApp.getSoftwareApplicationSecondaryLanguageDescriptions();
    	    	// Names and descriptions are paired by position: the i-th name takes description
    	    	// i. The description list must therefore be at least as long as the name list, or
    	    	// get throws IndexOutOfBoundsException.
    	    	int i = 0;
    	    	for (Iterator<String> iter = lstAppSecondaryLangNames.iterator(); iter.hasNext();) {
    	    		String name = iter.next();
    	    		ERPLanguage erpSecLang = new ERPLanguage();
    	    		// set the secondary language name
    	    		erpSecLang.setLanguageCode(name);
    				
    				// set secondary language description
    	    		erpSecLang.setLanguageDescription(lstAppSecondaryLangDescriptions.get(i));
    				lstErpLang.add(erpSecLang);
    				i++;
    	    	}
    	    	//set the secondary languages in the project properties
    	    	newProjectProperties.setSecondaryLanguages(lstErpLang);
    			//END -- set the language properties
    	    	
    	    	//Begin -- set the package properties
    	    	List<ERPPackage> lstErpPack = new ArrayList<ERPPackage>();
    	    	List<String> lstAppPackageNames = new ArrayList<String>();
    	    	List<String> lstAppPackageDescriptions = new ArrayList<String>();
    	    	List<String> lstAppPackageActives = new ArrayList<String>();
    	    		// Active flags, names and descriptions are parallel lists matched by index j;
    	    		// for example, the third name takes the third active flag and the third
    	    		// description. The active-flag and description lists must be at least as long
    	    		// as the name list.
    	    		lstAppPackageActives = swpApp.getSoftwareApplicationPackageActives();
    		    	//get the list of packages in the software application
    		    	lstAppPackageNames = swpApp.getSoftwareApplicationPackageNames();
    		    	//get the list of descriptions in the software application
    		    	lstAppPackageDescriptions = swpApp.getSoftwareApplicationPackageDescriptions();
    		    	int j = 0;
    		    	for (Iterator<String> iter = lstAppPackageNames.iterator(); iter.hasNext();) {
    		    		String name = iter.next();
    		    		ERPPackage erpPackage = new ERPPackage();
    					//set the package name
    		    		erpPackage.setPackageName(name);
    					//set true if the package is active in the project properties
    		    		erpPackage.setIsActive(lstAppPackageActives.get(j));
    					//set the package description
    		    		erpPackage.setPackageDescription(lstAppPackageDescriptions.get(j));
    					//add the package to the project properties list
    		    		lstErpPack.add(erpPackage);
    					j++;
    		    	}
    		    	//set the packages in the project properties
    		    	newProjectProperties.setPackages(lstErpPack);
    	    	//END -- set the package properties
    		}
	} //end public void storeProjectProperties

}
