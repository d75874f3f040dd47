/*
 * Creates a project, then a task from the CreateSoftwareTask.xml template with two named assignees
 * followed by the empty one. It reads the task back through ShowSoftwareTask and checks that both
 * named assignees were stored in the order they were set.
 */
package com.calravio.projectserver.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * CreateSoftwareTask.xml filled through MaintainSoftwareTask: each assignee is inserted at the
 * %Assignee placeholder, which the last (empty) assignee removes.
 */
public class MaintainSoftwareTaskTest
{
	@Test
	public void everyAssigneeFilledIntoTheTemplateIsStoredWithTheNewTask() throws Exception
	{
		MaintainSoftwareProject project = new MaintainSoftwareProject("CreateSoftwareProject.xml");
		project.setProjectName("TplProject");
		project.setProjectRelation("", "");
		project.setApplicationServer("");
		project.setDevelopmentRepositoryAddress("");
		project.setDevelopmentEnvironment("");
		project.setProjectDescription("Templates");
		project.setProjectDocumentation("");
		project.setProjectRequirementID("");
		project.setProjectStatus(SoftwareProjectTypes.STATUS_ACTIVE);
		project.setProjectVersionID("1");
		project.setRuntimeRepositoryAddress("");
		project.setIsPartialEndAllowed("no");
		project.setIsSharingActivitiesAllowed("no");
		project.setIntegrationWithPMC("no");
		// The project must exist first, because the task refers to it by name.
		ResponseMessage created = project.execute("Create");
		assertFalse(String.valueOf(created.getFaultStatus()), created.hasFault());

		MaintainSoftwareTask task = new MaintainSoftwareTask("CreateSoftwareTask.xml");
		task.setProjectName("TplProject");
		task.setTaskActionType("create");
		task.setTaskName("TplTask");
		task.setTaskDescription("Two assignees");
		task.setTypeOfTask("enhancement");
		task.setTaskRequirementID("");
		task.setAssignedTo("anna");
		task.setTaskDocumentation("");
		task.setTaskStatus("created");
		task.setTaskVersionID("0");
		task.setTaskSolutionCode("");
		task.setAssignee("anna", "createOrChange");
		// Each non-empty setAssignee adds one assignee at the placeholder, giving two here.
		task.setAssignee("ben", "createOrChange");
		// The empty assignee is not stored: the count read back is 2, not 3.
		task.setAssignee("", "");
		task.setActivityRelation("", "", "", "");
		ResponseMessage changed = task.execute();
		assertFalse(String.valueOf(changed.getFaultStatus()), changed.hasFault());

		ShowSoftwareTask show = new ShowSoftwareTask();
		show.setProjectName("TplProject");
		show.setTaskName("TplTask");
		Document document = show.execute().getDataAreaContentsAsDocument();
		NodeList assignees = document.getElementsByTagName("assigneeName");
		assertEquals(2, assignees.getLength());
		// Assignee names come back in document order, so indexes 0 and 1 follow the order of the
		// setAssignee calls.
		assertEquals("anna", assignees.item(0).getTextContent());
		assertEquals("ben", assignees.item(1).getTextContent());
	}
}
