/*
 * Creates two projects with tasks in different statuses, then lists projects with a filter that
 * joins a name pattern and a task status. It checks that the filter is applied per task rather
 * than per project. createProject and createTask are package-level helpers that
 * SoftwareTaskStatusTest also uses, and both fail the test on a fault.
 */
package com.calravio.projectserver.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.infor.erpln.jca.bdeclient.BdeFilter;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A list of projects filtered on their tasks: the filter is evaluated per task, a task that
 * fails it is left out of its project, and a project left without tasks is left out.
 */
public class ListSoftwareProjectTest
{
	@Test
	public void tasksThatFailTheFilterAreDroppedFromTheirProject()
	{
		createProject("FltOne");
		createTask("FltOne", "FltOpen", "opened");
		createTask("FltOne", "FltClosed", "closed");
		createProject("FltTwo");
		// FltTwo's only task is closed, so after filtering it has no tasks and must be missing
		// from the answer.
		createTask("FltTwo", "FltDone", "closed");

		ListSoftwareProject list = new ListSoftwareProject();
		BdeFilter filter = list.getBdeFilter();
		list.addSelection("Project.*");
		// The LIKE pattern with % matches both Flt projects, and the AND with status opened keeps
		// only FltOpen.
		list.addFilter(filter.createLogicalAnd(filter.createComparisonLike("projectName", "Flt%"),
				filter.createComparisonEqual("taskStatus", "opened")));
		ResponseMessage response = list.execute();
		assertFalse(String.valueOf(response.getFaultStatus()), response.hasFault());

		Document document = response.getResponseMessageDataAreaAsDocument();
		NodeList projects = document.getElementsByTagName("SoftwareProject");
		// One project remains: FltOne, whose closed task was dropped while the project stayed.
		assertEquals(1, projects.getLength());
		Element project = (Element) projects.item(0);
		assertEquals("FltOne", project.getElementsByTagName("projectName").item(0).getTextContent());
		NodeList tasks = project.getElementsByTagName("taskName");
		// Counts taskName elements under this project only, so FltClosed must be absent here.
		assertEquals(1, tasks.getLength());
		assertEquals("FltOpen", tasks.item(0).getTextContent());
	}

	/**
	 * Fills every setter of the create template, giving empty strings or "no" to the fields this
	 * test ignores.
	 */
	static void createProject(String p_name)
	{
		MaintainSoftwareProject project = new MaintainSoftwareProject("CreateSoftwareProject.xml");
		project.setProjectName(p_name);
		project.setProjectRelation("", "");
		project.setApplicationServer("");
		project.setDevelopmentRepositoryAddress("");
		project.setDevelopmentEnvironment("");
		project.setProjectDescription("Filter");
		project.setProjectDocumentation("");
		project.setProjectRequirementID("");
		project.setProjectStatus(SoftwareProjectTypes.STATUS_ACTIVE);
		project.setProjectVersionID("1");
		project.setRuntimeRepositoryAddress("");
		project.setIsPartialEndAllowed("no");
		project.setIsSharingActivitiesAllowed("no");
		project.setIntegrationWithPMC("no");
		// Unlike MaintainSoftwareTask.execute below, the project request takes the action name as
		// an argument.
		ResponseMessage response = project.execute("Create");
		assertFalse(String.valueOf(response.getFaultStatus()), response.hasFault());
	}

	/**
	 * Creates a task with one assignee and the given status, with version 0.
	 */
	static void createTask(String p_project, String p_task, String p_status)
	{
		MaintainSoftwareTask task = new MaintainSoftwareTask("CreateSoftwareTask.xml");
		task.setProjectName(p_project);
		task.setTaskActionType("create");
		task.setTaskName(p_task);
		task.setTaskDescription("");
		task.setTypeOfTask("enhancement");
		task.setTaskRequirementID("");
		task.setAssignedTo("jsmith");
		task.setTaskDocumentation("");
		task.setTaskStatus(p_status);
		task.setTaskVersionID("0");
		task.setTaskSolutionCode("");
		// The trailing empty assignee comes after the real one, so the template's placeholder is
		// removed after one assignee.
		task.setAssignee("jsmith", "createOrChange");
		task.setAssignee("", "");
		task.setActivityRelation("", "", "", "");
		ResponseMessage response = task.execute();
		assertFalse(String.valueOf(response.getFaultStatus()), response.hasFault());
	}
}
