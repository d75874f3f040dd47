/*
 * Runs the Project Server query for all software projects once, in the constructor, and caches the
 * response. The list methods re-parse that cached response; each stores the SoftwareProject node
 * list in projectNodeList, which projectIsUsedAsParent then reads. If the connection check fails,
 * the response stays null and those methods return empty lists. getTasksForProject instead runs
 * its own query for one project on each call.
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

public class ProjectList implements IProjectList
{
	/**
	 * Null when the connection check in the constructor failed; non-null even after a fault.
	 */
	private ResponseMessage rspMessage;
	/**
	 * Shared state: assigned by each list method, read by projectIsUsedAsParent, and also
	 * reachable through the getter and setter.
	 */
	public NodeList projectNodeList;
	
	public ProjectList()
	{
		ListSoftwareProject list = new ListSoftwareProject();
		if (!list.connectionOK())
		{
			IStatus		status = new Status(Status.ERROR, "com.calravio.projectserver.ui.wizards", Status.ERROR, "Failed to connect to the Project Server to list the available Projects", null);
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Connection problem detected", "Failed to connect to the Project Server to list the available Projects.\nCheck your connection parameters for Connection "
					+ "Point ProjectServer.\nRefer to the Eclipse log file for more information.", status);
			// Returning here leaves rspMessage null, so every cached-list method returns an empty
			// list.
			return;
		}
	    	list.addSelection("Project.*");
	    	rspMessage = list.execute();
	    	// A faulted response is kept, so the list methods below still parse it.
	    	if ( rspMessage.hasFault() )
	    	{
	    		IStatus		status = new Status(Status.ERROR, "com.calravio.projectserver.ui.wizards", Status.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
	    		ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in ProjectList object", "Failed to retrieve the available Projects from the Project Server.\nRefer to the Eclipse log file for more information.", status);
		}
	}
	
	public List<String> getAllProjects()
	{
		List<String> projectList = new ArrayList<String>();
		if (rspMessage == null)
			return projectList;
		Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
		projectNodeList = docProjects.getElementsByTagName("SoftwareProject");
		
		for( int i=0; i < projectNodeList.getLength(); i++)
		{
			Element devElement = (Element)projectNodeList.item(i);
			// Each SoftwareProject must have a projectName element with a text node.
			Node node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();
			projectList.add(node.getNodeValue());
		}
	    	return projectList;
	}
	
	public List<String> getProjectsWithoutTask()
	{
		List<String> projectList = new ArrayList<String>();
		if (rspMessage == null)
			return projectList;
		Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
		projectNodeList = docProjects.getElementsByTagName("SoftwareProject");

		for( int i=0; i < projectNodeList.getLength(); i++)
		{
			Element devElement = (Element)projectNodeList.item(i);
			if (!projectHasTasks(devElement))
			{
				Node node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();
				projectList.add(node.getNodeValue());
			}
		}
    	return projectList;
	}

	/**
	 * Ignores the cached response and runs a ShowSoftwareProject query for this name with the
	 * Task.* selection, collecting the taskName text of every Task element.
	 */
	public List<String> getTasksForProject(String projectName)
	{
		List<String> taskList = new ArrayList<String>();
		Node node = null;
		ShowSoftwareProject selectedProject = new ShowSoftwareProject();
		selectedProject.setProjectName(projectName);
		selectedProject.addSelection("Task.*");
		ResponseMessage rspMessage  = selectedProject.execute();
		if ( rspMessage.hasFault() )
    	{
    		IStatus		status = new Status(Status.ERROR, "com.calravio.projectserver.ui.wizards", Status.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
    		ProjectserverPlugin.log(status);
		ProjectserverPlugin.viewErrorMessageDialog("Error in ProjectList object", "Failed to retrieve the Activities of Project " + projectName + " from the Project Server."+
				"\nRefer to the Eclipse log file for more information.", status);
		}

	// This is reached even after a fault, once the dialog is closed.
	Document docProject = rspMessage.getResponseMessageDataAreaAsDocument();
	NodeList devTasks = docProject.getElementsByTagName("Task");
		
	for( int j=0; j < devTasks.getLength(); j++)
	{
		Element taskElement = (Element)devTasks.item(j);
		node = taskElement.getElementsByTagName("taskName").item(0).getFirstChild();
		taskList.add(node.getNodeValue());			
	}
			
    	return taskList;
	}

	public List<String> getSubProjects()
	{
		//a project is a sub project if it is not used as parent by any project
		List<String> projectList = new ArrayList<String>();
		if (rspMessage == null)
			return projectList;
        String projectName = null;
	    Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
	    projectNodeList = docProjects.getElementsByTagName("SoftwareProject");
		
		for( int i=0; i < projectNodeList.getLength(); i++)
		{
			Element projElement = (Element)projectNodeList.item(i);
			Node node = projElement.getElementsByTagName("projectName").item(0).getFirstChild();
			projectName = node.getNodeValue();
			if (!projectIsUsedAsParent(projectName))
			{
				projectList.add(projectName);
			}
		}
    	return projectList;
	}

	private boolean projectIsUsedAsParent(String projectName)
	{
		boolean isUsedAsParent = false;
		// The non-short-circuit & still stops the loop, because isUsedAsParent is rechecked before
		// each pass; with a match at j = 1 of 5, the loop exits before j = 2.
		for (int j = 0; (j < projectNodeList.getLength()) & !isUsedAsParent ; j++)
		{
			Element candidateElement = (Element)projectNodeList.item(j);
			NodeList prjRelationNode = candidateElement.getElementsByTagName("SoftwareProjectRelationship");
			Element relationElement = (Element)prjRelationNode.item(0);
			
			if (null != relationElement)
			{
				Node node = relationElement.getElementsByTagName("parentProject").item(0).getFirstChild();
				String parentProject = (null == node) ? "" : node.getNodeValue();
				// Case-insensitive, so a parent written "alpha" marks project "Alpha" as used.
				if (parentProject.equalsIgnoreCase(projectName))
				{
					isUsedAsParent = true;
				}					
			}
		}
		return isUsedAsParent;
	}

	private boolean projectHasTasks(Element devElement)
	{
		NodeList devTasks = devElement.getElementsByTagName("Task");
		return 0 == devTasks.getLength() ? false : true;
	}
	
	public NodeList getProjectNodeList()
	{
		return projectNodeList;
	}

	/**
	 * A list set here only lasts until the next list method call, because each one reassigns the
	 * field.
	 */
	public void setProjectNodeList(NodeList projectNodeList)
	{
		this.projectNodeList = projectNodeList;
	}
	
}
