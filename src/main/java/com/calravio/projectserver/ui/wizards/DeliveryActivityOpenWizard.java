/*
 * Two-page wizard that collects project and activity details and, on finish, opens a delivery
 * activity with them. addPages must run before performFinish, getTaskRels or the other delegating
 * methods, because all of them read the two page fields it creates. On finish, the wizard sends a
 * show request for the entered project and activity name. Each ActivityRelationship element in the
 * reply becomes one TaskRelationship, and these are passed to DeliveryActivity.open along with the
 * page values.
 */
package com.calravio.projectserver.ui.wizards;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.DeliveryActivity;
import com.calravio.projectserver.ui.internal.ShowSoftwareTask;
import com.calravio.projectserver.ui.internal.TaskRelationship;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeliveryActivityOpenWizard extends Wizard implements INewWizard
{

	/**
	 * Created in addPages; supplies the project-level values and the project name used to key the
	 * relationship lookup.
	 */
	private ActivityOpenProjectPage projectPage;
	/**
	 * Created in addPages; supplies the activity-level values, and its activity name is the second
	 * key of the relationship lookup.
	 */
	private ActivityOpenTaskPage taskPage;

	/*
	 * @see Wizard#performFinish()
	 */
	public boolean performFinish()
	{
		// Java evaluates arguments left to right, so getTaskRels runs last, after every page
		// getter has been read.
		DeliveryActivity.open(
				projectPage.getProjectName(),
				projectPage.getProjectDescription(),
				projectPage.getProjectRequirementID(),
				projectPage.getRuntimeRepositoryAddress(), 
				projectPage.getDevelopmentRepositoryAddress(), 
				projectPage.getDevelopmentEnvironment(),
				projectPage.getProjectVersionID(), 
				projectPage.getSoftwareApplication(),
				projectPage.getPartialEndAllowed(),
				projectPage.getSharingActivitiesAllowed(), 
				projectPage.getIntegrationWithPMC(),
				taskPage.getActivityRequirementID(), 
				taskPage.getActivityName(),
				taskPage.getActivityDescription(), 
				taskPage.getTypeOfActivity(),
				taskPage.getLabel(),
				taskPage.getActivityAssignedTo(),
				taskPage.getActivityDocumentation(), 
				taskPage.getActivityVersionID(),
				taskPage.getActivitySolutionCode(), 
				taskPage.getTaskStatus(),
				getTaskRels());

		// Returns true unconditionally, so the wizard closes whatever open did.
		return true;
	}
	
	/**
	 * Builds the relationship list from the server's description of the activity; when the reply
	 * holds no ActivityRelationship element the list is empty.
	 */
	public List<TaskRelationship> getTaskRels()
	{
		Node node	= null;
		List<TaskRelationship> tskRels = new ArrayList<TaskRelationship>();
		ShowSoftwareTask showTask = new ShowSoftwareTask();

		// The request is keyed by project name plus activity name, both read from the pages at
		// call time.
		showTask.setProjectName(projectPage.getProjectName());
		showTask.setTaskName(taskPage.getActivityName());
		ResponseMessage rspMessage = showTask.execute();
		// A fault is recorded in the plug-in log with the server's message and exception, tagged
		// with the bundle's symbolic name.
		if(rspMessage.hasFault())
		{
			IStatus status = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(status);
			
		}
		
		Document docProject = rspMessage.getResponseMessageDataAreaAsDocument();
		
		// getElementsByTagName searches the whole reply tree in document order, so relationship
		// elements at any depth are collected.
		NodeList nodeList = docProject.getElementsByTagName("ActivityRelationship");

		for (int i = 0; i < nodeList.getLength(); i++)
		{
			TaskRelationship l_taskRel = new TaskRelationship();
			Element l_taskRelElement = (Element) nodeList.item(i);

			// Each field is read as the first child of the first matching element, which is its
			// text node; an empty element has no child, so that setter is simply not called.
			node = l_taskRelElement.getElementsByTagName("relatedProjectName").item(0).getFirstChild();
			if (node != null)
			{
				l_taskRel.setRelatedProject(node.getNodeValue());
			}
			
			node = l_taskRelElement.getElementsByTagName("relatedActivityName").item(0).getFirstChild();
			if (node != null)
			{
				l_taskRel.setRelatedActivity(node.getNodeValue());
			}
	
			node = l_taskRelElement.getElementsByTagName("relatedActivityType").item(0).getFirstChild();
			if (node != null)
			{
				l_taskRel.setRelatedActivityType(node.getNodeValue());
			}

			// The relatedActivityID text is stored through setRelatedActivityLabel.
			node = l_taskRelElement.getElementsByTagName("relatedActivityID").item(0).getFirstChild();
			if (node != null)
			{
				l_taskRel.setRelatedActivityLabel(node.getNodeValue());
			}
			
			node = l_taskRelElement.getElementsByTagName("mandatoryRelationship").item(0).getFirstChild();
			if (node != null)
			{
				// Only the text yes, in any case, gives true: YES and Yes count, while no or true
				// give false.
				l_taskRel.setMandatory(node.getNodeValue().equalsIgnoreCase("yes"));
			}

			// One relationship is added per element, even when some of its fields were empty.
			tskRels.add(l_taskRel);
		}
		
		return tskRels;

	}

	/*
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		this.setWindowTitle("Open a Delivery Activity"); //$NON-NLS-1$
		this.setDefaultPageImageDescriptor(ProjectserverPlugin.getImageDescriptor("wizban/open_task.gif"));  //$NON-NLS-1$
		
	}

	/*
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages()
	{
		// The order of addPage calls sets the page sequence: project page first, then task page.
		projectPage = new ActivityOpenProjectPage();
		addPage(projectPage);

		taskPage = new ActivityOpenTaskPage();
		addPage(taskPage);
	}
	
	/**
	 * Asks the task page to fill its fields; taskPage exists only after addPages has run.
	 */
	public void setTaskPageProperties()
	{
		taskPage.fillTaskField();
	}
	
	/**
	 * Delegates to the project page, so it is usable only after addPages.
	 */
	public String getProjectName()
	{
		return projectPage.getProjectName();
	}
}
