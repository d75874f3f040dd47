/*
 * Creates a project with two tasks through the ListSoftwareProjectTest helpers. It then changes
 * the second task's status through ProjectserverPlugin.setActivityStatus and checks the answer.
 * The first taskName and taskVersionID there must be that task at its next version.
 */
package com.calravio.projectserver.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Changing an activity's status gives the activity's next version, which the callers read as
 * the first taskVersionID of the answer.
 */
public class SoftwareTaskStatusTest
{
	@Test
	public void theAnswerHoldsTheChangedActivityWithItsNextVersion()
	{
		ListSoftwareProjectTest.createProject("VerProject");
		ListSoftwareProjectTest.createTask("VerProject", "VerFirst", "created");
		// With two tasks, reading item(0) below checks that the changed task comes first in the
		// answer.
		ListSoftwareProjectTest.createTask("VerProject", "VerSecond", "created");

		// Version 1 is passed in, and the answer must report 2.
		ResponseMessage response = ProjectserverPlugin.getDefault().setActivityStatus("VerProject", "VerSecond", "1", "opened");
		assertFalse(String.valueOf(response.getFaultStatus()), response.hasFault());
		Document answer = response.getDataAreaContentsAsDocument();
		assertEquals("VerSecond", answer.getElementsByTagName("taskName").item(0).getTextContent());
		assertEquals("2", answer.getElementsByTagName("taskVersionID").item(0).getTextContent());
	}
}
