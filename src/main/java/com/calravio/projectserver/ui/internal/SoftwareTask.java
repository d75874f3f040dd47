/*
 * Fetches one software task from the Project Server by project and task name and copies the
 * reply's XML into plain string fields plus a list of TaskRelationship objects. The constructor
 * does all the work: it runs a ShowSoftwareTask request, stops on a fault, and otherwise reads
 * each value from the response document through the setters. After that the object is a simple
 * holder with getters and setters. The default constructor skips the request entirely.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SoftwareTask.java Use the class SoftwareTask to get all the information about a
 * Software Task and its relationships.
 */

public class SoftwareTask {

	/**
	 * Holds the server reply from the two-argument constructor. It stays null when the default
	 * constructor is used.
	 */
	private ResponseMessage rspMessage;
	private String m_name;
	private String m_description;
	private String m_label;
	private String m_documentation;
	private String m_assignee;
	private String m_requirementID;
	private String m_status;
	private String m_type;
	private String m_versionID;
	private String m_solutionCode;
	/**
	 * Starts empty, and the constructor never adds to it. Only setTskAssignee can replace its
	 * contents.
	 */
	private List<TaskAssignee> tskAssignee = new ArrayList();

	private List<TaskRelationship> tskRels = new ArrayList();

	public NodeList projectNodeList;

	/**
	 * Leaves every string field null and both lists empty, so callers can fill the object through
	 * the setters without contacting the server.
	 */
	public SoftwareTask() {

	}

	public SoftwareTask(String aSoftwareProject, String aSoftwareTask) {
		// Get the software task data from the Project Server
		ShowSoftwareTask swTask = new ShowSoftwareTask();
		swTask.setProjectName(aSoftwareProject);
		swTask.setTaskName(aSoftwareTask);
		rspMessage = swTask.execute();
		Status status = null;
		// On a fault the error is logged and shown in a dialog, then the constructor returns
		// early. All string fields stay null and tskRels stays empty, so callers see a failed load
		// only as null getters.
		if (rspMessage.hasFault()) {
			status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", IStatus.ERROR, rspMessage
					.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in SoftwareTask object",
					"Failed to retrieve the Activity " + aSoftwareProject + "/" + aSoftwareTask
							+ " from the Project Server." + "\nRefer to the Eclipse log file for more information.",
					status);
			return;
		}

		// Each value below comes from the first element with that tag anywhere in the response,
		// taking its first child's value. An element with no content has no child, so its field
		// stays null rather than becoming "".
		Document docSwTask = rspMessage.getResponseMessageDataAreaAsDocument();
		// Task Name
		Node node = docSwTask.getElementsByTagName("taskName").item(0).getFirstChild();
		if (node != null)
			setSoftwareTaskName(node.getNodeValue());
		// Task Description
		node = docSwTask.getElementsByTagName("taskDescription").item(0).getFirstChild();
		if (node != null)
			setSoftwareTaskDescription(node.getNodeValue());
		// Task Requirement ID
		node = docSwTask.getElementsByTagName("taskRequirementID").item(0).getFirstChild();
		if (node != null)
			setSoftwareTaskRequirementID(node.getNodeValue());
		// Task Assignee
		node = docSwTask.getElementsByTagName("assignedTo").item(0).getFirstChild();
		if (node != null)
			setSoftwareTaskAssignee(node.getNodeValue());
		// Task Label
		node = docSwTask.getElementsByTagName("labelUUID").item(0).getFirstChild();
		if (node != null)
			setSoftwareTaskLabel(node.getNodeValue());
		// Task Documentation
		node = docSwTask.getElementsByTagName("taskDocumentation").item(0).getFirstChild();
		if (node != null)
			setSoftwareTaskDocumentation(node.getNodeValue());
		// Task Status
		node = docSwTask.getElementsByTagName("taskStatus").item(0).getFirstChild();
		if (node != null)
			setStatus(node.getNodeValue());
		// Task Type
		node = docSwTask.getElementsByTagName("typeOfTask").item(0).getFirstChild();
		if (node != null)
			setSoftwareTaskType(node.getNodeValue());
		// Task Version Id
		node = docSwTask.getElementsByTagName("taskVersionID").item(0).getFirstChild();
		if (node != null)
			setSoftwareTaskVersionID(node.getNodeValue());
		// Task UUID
		node = docSwTask.getElementsByTagName("taskUUID").item(0).getFirstChild();
		if (node != null)
			setSolutionCode(node.getNodeValue());
		// Each ActivityRelationship element, in document order, becomes one TaskRelationship. For
		// example, three such elements give a list of three.
		NodeList nodeList = docSwTask.getElementsByTagName("ActivityRelationship");
		TaskRelationship l_taskRel;
		Element l_taskRelElement;
		for (int i = 0; i < nodeList.getLength(); i++) {
			l_taskRel = new TaskRelationship();
			l_taskRelElement = (Element) nodeList.item(i);
			// Related Project Name
			node = l_taskRelElement.getElementsByTagName("relatedProjectName").item(0).getFirstChild();
			if (node != null)
				l_taskRel.setRelatedProject(node.getNodeValue());
			// Related Activity Name
			node = l_taskRelElement.getElementsByTagName("relatedActivityName").item(0).getFirstChild();
			if (node != null)
				l_taskRel.setRelatedActivity(node.getNodeValue());
			// Related Activity Type
			node = l_taskRelElement.getElementsByTagName("relatedActivityType").item(0).getFirstChild();
			if (node != null)
				l_taskRel.setRelatedActivityType(node.getNodeValue());
			// Related Activity ID
			node = l_taskRelElement.getElementsByTagName("relatedActivityID").item(0).getFirstChild();
			if (node != null)
				l_taskRel.setRelatedActivityLabel(node.getNodeValue());
			// Mandatory relationship flag
			node = l_taskRelElement.getElementsByTagName("mandatoryRelationship").item(0).getFirstChild();
			// Only "yes", in any letter case, sets mandatory to true. Any other text, such as "no"
			// or "1", gives false, and an empty element leaves the setter uncalled.
			if (node != null)
				l_taskRel.setMandatory(node.getNodeValue().equalsIgnoreCase("yes"));
			// Each relationship is added even when all of its sub-elements were empty.
			tskRels.add(l_taskRel);
		}
	}

	public String getSoftwareTaskAssignee() {
		return m_assignee;
	}

	public void setSoftwareTaskAssignee(String softwareTaskAssignee) {
		m_assignee = softwareTaskAssignee;
	}

	public String getSoftwareTaskDescription() {
		return m_description;
	}

	public void setSoftwareTaskDescription(String softwareTaskDescription) {
		m_description = softwareTaskDescription;
	}

	public String getSoftwareTaskDocumentation() {
		return m_documentation;
	}

	public void setSoftwareTaskDocumentation(String softwareTaskDocumentation) {
		m_documentation = softwareTaskDocumentation;
	}

	public String getSoftwareTaskLabel() {
		return m_label;
	}

	public void setSoftwareTaskLabel(String softwareTaskLabel) {
		m_label = softwareTaskLabel;
	}

	public String getSoftwareTaskName() {
		return m_name;
	}

	public void setSoftwareTaskName(String softwareTaskName) {
		m_name = softwareTaskName;
	}

	public String getSoftwareTaskRequirementID() {
		return m_requirementID;
	}

	public void setSoftwareTaskRequirementID(String softwareTaskRequirementID) {
		m_requirementID = softwareTaskRequirementID;
	}

	public String getSolutionCode() {
		return m_solutionCode;
	}

	public void setSolutionCode(String solutionCode) {
		m_solutionCode = solutionCode;
	}

	public String getStatus() {
		return m_status;
	}

	public void setStatus(String softwareTaskStatus) {
		this.m_status = softwareTaskStatus;
	}

	public String getSoftwareTaskType() {
		return m_type;
	}

	public void setSoftwareTaskType(String softwareTaskType) {
		m_type = softwareTaskType;
	}

	public String getSoftwareTaskVersionID() {
		return m_versionID;
	}

	public void setSoftwareTaskVersionID(String softwareTaskVersion) {
		m_versionID = softwareTaskVersion;
	}

	/**
	 * Compares against "opened" with case sensitivity, so "Opened" returns false.
	 */
	public boolean isOpenTask() {
		if (m_status.equals("opened"))
			return true;
		else
			return false;
	}

	public List<TaskAssignee> getTskAssignee() {
		return tskAssignee;
	}

	public void setTskAssignee(List<TaskAssignee> tskAssignee) {
		this.tskAssignee = tskAssignee;
	}

	/**
	 * Returns the live list rather than a copy, so changes made by a caller are seen by this
	 * object.
	 */
	public List<TaskRelationship> getTskRelationships() {
		return tskRels;
	}

	public void setTskRelationships(List<TaskRelationship> tskRels) {
		this.tskRels = tskRels;
	}

}
