/*
 * Loads a project's tasks from the server and hangs them under its tree node. The constructor does
 * all the work: it runs ShowSoftwareProject for the project's name, turns each Task element of the
 * response into a TaskModel and SwpTask, gives every new task a placeholder child, and finally
 * removes the project's own placeholders.
 */
package com.calravio.projectserver.ui.views;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ShowSoftwareProject;
import com.calravio.projectserver.ui.wizards.TaskModel;

import org.eclipse.core.runtime.IStatus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SwpTaskProvider {
	public SwpTaskProvider(SwpProject aProject){
		String projectName = aProject.getProjectModel().getProjectName();
		ShowSoftwareProject showProject = new ShowSoftwareProject();
		showProject.setProjectName(projectName);
		ResponseMessage rspMessage = showProject.execute();
		this.addActivities(aProject,rspMessage);
		// This runs even after a fault, so a failed load still clears the placeholder; the project
		// then shows no children and SwpProject.getChildren does not build a provider again.
		aProject.removePhantomChildren();
	}
	private void addActivities(SwpProject aProject,ResponseMessage respMess){
		// On a fault only an error dialog is shown and no tasks are added.
		if(respMess.hasFault()){
			IStatus faultStatus = respMess.getFaultStatus();
			ProjectserverPlugin.viewErrorMessageDialog("Communication error", "Error retrieving activities.",
					faultStatus);
		}
		else{
			Document responseDocument = respMess.getResponseMessageDataAreaAsDocument();
			// The element searched is the first child of the document's first node, and it must be
			// an Element or the cast fails.
			Element DataAreaContents = (Element) responseDocument.getFirstChild()
			.getFirstChild();
			NodeList devTasks = DataAreaContents.getElementsByTagName("Task");

			for(int j=0;j<devTasks.getLength();j++){
				TaskModel tskModel = new TaskModel();
				Element taskElement = (Element)devTasks.item(j);
				// taskName has no null checks, so each Task needs a taskName element with text;
				// getElementsByTagName searches all descendants and item(0) takes the first match
				// in document order.
				Node node = taskElement.getElementsByTagName("taskName").item(0).getFirstChild();
				tskModel.setTaskName(node.getNodeValue());

				node = taskElement.getElementsByTagName("taskDescription").item(0);
				if(node != null ){
					node = node.getFirstChild();
					if(node != null){
						if(!(node.getNodeValue().equalsIgnoreCase(""))){
							tskModel.setTaskDescription(node.getNodeValue());
						}
					}
				}

				// The assignedTo element must exist, but it may be empty, which leaves the owner
				// unset.
				node = taskElement.getElementsByTagName("assignedTo").item(0).getFirstChild();
				if(node != null){
					tskModel.setOwner(node.getNodeValue());
				}

				// Names are joined with a leading comma and a trailing one is added below, e.g.
				// assignees u1 and u2 give ",u1,u2," and no assignees give ",";
				// TasksForCurrentUserFilter relies on these delimiters to match whole names.
				String allAssignees = "";
				NodeList assignees = taskElement.getElementsByTagName("assigneeName");			
				for(int k=0;k<assignees.getLength();k++){
					allAssignees = allAssignees + "," + assignees.item(k).getFirstChild().getNodeValue();
				}
				tskModel.setAssignees(allAssignees + ",");

				node = taskElement.getElementsByTagName("taskStatus").item(0);
				if(node != null){
					node = node.getFirstChild();
				}
				if(node != null){
					tskModel.setTaskStatus(node.getNodeValue());
				}

				node = taskElement.getElementsByTagName("typeOfTask").item(0);
				if(node != null){
					node = node.getFirstChild();
				}
				if(node != null){
					tskModel.setTypeOfTask(node.getNodeValue());
				}

				node = taskElement.getElementsByTagName("labelUUID").item(0);
				if(node != null){
					node = node.getFirstChild();
				}
				if(node != null){
					tskModel.setTaskLabel(node.getNodeValue());
				}

				SwpTask tskNew = new SwpTask(tskModel);

				aProject.addChild(tskNew);

				// The placeholder makes the new task expandable and makes SwpTask.getChildren
				// construct a SwpModifiedComponentProvider when its children are first requested.
				SwpPhantomNode phanton = new SwpPhantomNode("No component(s) found.");

				tskNew.addChild(phanton);
			}
		}

	}
}
