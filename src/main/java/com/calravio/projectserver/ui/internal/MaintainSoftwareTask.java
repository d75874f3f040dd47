/*
 * Fills a request template for changing a task in a software project and sends it. The constructor
 * hands the template name to ProjectServerConnection together with the plugin instance. Each
 * setter passes one %-marker and its value to an inherited replace method. execute sends the
 * result as business object SoftwareProject with method Change. All setters work on the same
 * template text held by the parent class, so every value a request needs must be set before
 * execute is called. The assignee and relation nodes are built here as text that itself carries
 * further markers.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

public class MaintainSoftwareTask extends ProjectServerConnection {
	
	/**
	 * Each marker below is the placeholder text a setter hands to the parent class with its value,
	 * so a marker changed here must match the template exactly.
	 */
	private static final String PROJECTNAME = "%projectName";
	private static final String TASKACTIONTYPE = "%taskActionType";
	private static final String TASKNAME = "%taskName";
	private static final String ASSIGNEDTO = "%assignedTo";
	private static final String ASSIGNEE = "%Assignee";
	private static final String TASKDESCRIPTION = "%taskDescription";
	private static final String TASKDOCUMENTATION = "%taskDocumentation";
	private static final String TASKREQUIREMENTID = "%taskRequirementID";
	private static final String TASKSTATUS = "%taskStatus";
	private static final String TASKVERSIONID = "%taskVersionID";
	private static final String TYPOFTASK = "%typeOfTask";
	/**
	 * The assignee node is built from these three parts; ASSIGNEE_ENDTAG closes the node and then
	 * repeats the %Assignee marker, so the node text ends with the same marker it is passed in
	 * for.
	 */
	private static final String ASSIGNEE_ACTIONTYPE_TAG = "<Assignee actionType=";
	private static final String ASSIGNEE_ENDTAG = "</assigneeName></Assignee>" + ASSIGNEE;
	private static final String ASSIGNEE_TAG = "<assigneeName>";
	
	/**
	 * Parts of the activity relation node: the end tag again repeats its own marker %TaskRelation,
	 * and the three inner tags carry the markers that are filled after the node is placed.
	 */
	private static final String TASKRELATION = "%TaskRelation";
	private static final String TASKRELATION_TAG = "<ActivityRelationship>";
	private static final String TASKRELATION_ACTIONTYPE_TAG = "<ActivityRelationship actionType=";
	private static final String TASKRELATION_ENDTAG = "</ActivityRelationship>" + TASKRELATION;
	private static final String TASKRELATION_MANDATORY_TAG = "<mandatoryRelationship>%mandatoryRelationship</mandatoryRelationship>";
	private static final String TASKRELATION_ACTIVITYNAME_TAG="<relatedActivityName>%relatedActivityName</relatedActivityName>";
	private static final String TASKRELATION_PROJECTNAME_TAG="<relatedProjectName>%relatedProjectName</relatedProjectName>";
	private static final String TASK_MANDATORY = "%mandatoryRelationship";
	private static final String TASK_ACTIVITYNAME = "%relatedActivityName";
	private static final String TASK_PROJECTNAME = "%relatedProjectName";
	private static final String TASK_SOLUTIONCODE = "%taskSolutionCode";
	
	

	private static final String BUSINESSOBJECT = "SoftwareProject";
	private static final String METHOD = "Change";


	public MaintainSoftwareTask(String owTemplate){
		super(ProjectserverPlugin.getDefault(), owTemplate);
	}
  
	public void setProjectName(String projectName){
		super.replaceCode(PROJECTNAME, projectName);
	}
  
	public void setTaskActionType(String taskActionType){
		super.replaceCode(TASKACTIONTYPE, taskActionType);
	}
  
	public void setTaskName(String taskName){
		super.replaceCode(TASKNAME, taskName);
	}
  
	public void setAssignedTo(String assignedTo){
		super.replaceCode(ASSIGNEDTO, assignedTo);
	}
  
	public void setTaskDescription(String taskDescription){
		super.replaceCode(TASKDESCRIPTION, taskDescription);
	}
  
	public void setTaskDocumentation(String taskDocumentation){
		super.replaceCode(TASKDOCUMENTATION, taskDocumentation);
	}
  
	public void setTaskRequirementID(String taskRequirementID){
		super.replaceCode(TASKREQUIREMENTID, taskRequirementID);
	}
	
	public void setTaskSolutionCode(String taskSolutionCode)
	{
		super.replaceCode(TASK_SOLUTIONCODE, taskSolutionCode);
	}

	public void setTaskStatus(String taskStatus){
		super.replaceCode(TASKSTATUS, taskStatus);
	}

	public void setTaskVersionID(String taskVersionID){
		super.replaceCode(TASKVERSIONID, taskVersionID);
	}
  
	public void setTypeOfTask(String typeOfTask){
		super.replaceCode(TYPOFTASK, typeOfTask);
	}
	
	/**
	 * set the "Assignee" Node in the BDE
	 * @param assignee
	 */
	public void setAssignee(String assignee, String assigneeActionType){
		String assigneeNode=null;
		// An empty assignee yields an empty node, so the marker is passed with no text, and a null
		// assignee throws NullPointerException here. Example: assignee "dev1" and action type
		// "add" give <Assignee
		// actionType='add'><assigneeName>dev1</assigneeName></Assignee>%Assignee.
		if(assignee.equalsIgnoreCase(""))
			assigneeNode = "";
		
		else
			assigneeNode = ASSIGNEE_ACTIONTYPE_TAG + "'" +assigneeActionType + "'>" + ASSIGNEE_TAG + assignee + ASSIGNEE_ENDTAG;
		
		super.replaceCodeWithoutPattern(ASSIGNEE, assigneeNode);
	}
	
	/**
	 * set the "TaskRelation" Node in the BDE
	 */
	public void setActivityRelation(String relatedActivityName,String mandatoryRelationship, String relatedProjectName, String actionType){
		
		String activityRelationNode=null;
		
		// An empty related activity name means no relation: the marker is passed an empty string
		// and the other three arguments are not read at all.
		if(relatedActivityName.equalsIgnoreCase(""))
		{
			activityRelationNode="";
			super.replaceCodeWithoutPattern(TASKRELATION, activityRelationNode);
		}
		else
		{
			// With no action type the plain opening tag is used; otherwise the type is written in
			// single quotes as an actionType attribute.
			if(actionType.equalsIgnoreCase(""))
				activityRelationNode = TASKRELATION_TAG;
			else
				activityRelationNode = TASKRELATION_ACTIONTYPE_TAG + "'" +actionType+ "'>";
			
			activityRelationNode = activityRelationNode + TASKRELATION_MANDATORY_TAG + TASKRELATION_ACTIVITYNAME_TAG + TASKRELATION_PROJECTNAME_TAG + TASKRELATION_ENDTAG ;
			
			// The node must be placed before its three inner markers are filled, since those
			// markers only enter the text through this node.
			super.replaceCodeWithoutPattern(TASKRELATION, activityRelationNode);
			
			// Only the exact lowercase string "true" becomes "yes"; "True", "1" or any other value
			// becomes "no", and a null mandatoryRelationship throws NullPointerException.
			super.replaceCodeWithoutPattern(TASK_MANDATORY, mandatoryRelationship.equals(Boolean.TRUE.toString()) ? "yes" : "no");
			super.replaceCodeWithoutPattern(TASK_ACTIVITYNAME, relatedActivityName);
			super.replaceCodeWithoutPattern(TASK_PROJECTNAME, relatedProjectName);
		}
	}
  
	public ResponseMessage execute() {
	  // Business object and method are fixed, so this class only ever sends a Change request for
	  // SoftwareProject.
	  return super.executeBde(BUSINESSOBJECT, METHOD);
	}
	
}
