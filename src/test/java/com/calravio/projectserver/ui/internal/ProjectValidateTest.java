/*
 * Calls ProjectValidate's name, description and requirement ID checks with inputs that fail and
 * pass. On each failure, the test compares the message the validator leaves behind.
 */
package com.calravio.projectserver.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The checks of the project and activity fields (new project, new activity). */
public class ProjectValidateTest {

	/**
	 * One validator serves all checks in a test; assertInvalid reads getErrorMessage right after
	 * the check it follows, before the next check runs.
	 */
	private ProjectValidate m_validate = new ProjectValidate();

	private void assertInvalid(boolean valid, String message) {
		assertFalse(valid);
		assertEquals(message, m_validate.getErrorMessage());
	}

	@Test
	public void projectName() {
		assertInvalid(m_validate.isValidProjectName(""), "Please specify a Project Name.");
		// This name has 22 characters, two over the limit of 20.
		assertInvalid(m_validate.isValidProjectName("P123456789012345678901"), "Project name exceeds maximum length (20).");
		assertInvalid(m_validate.isValidProjectName("P/1"), "Project name contains invalid characters.");
		// A space is accepted in a project name, while the activity check below rejects "T 2".
		assertTrue(m_validate.isValidProjectName("Project 1"));
	}

	@Test
	public void activityName() {
		assertInvalid(m_validate.isValidTaskName("", Arrays.asList("T1")), "Please specify an Activity Name.");
		// An activity name that is already in the list of existing names is rejected.
		assertInvalid(m_validate.isValidTaskName("T1", Arrays.asList("T1")), "Activity already exists for this Project.");
		assertInvalid(m_validate.isValidTaskName("T 2", Arrays.asList("T1")), "Activity name contains invalid characters.");
		assertTrue(m_validate.isValidTaskName("T2", Arrays.asList("T1")));
	}

	@Test
	public void descriptionsAndRequirementID() {
		assertInvalid(m_validate.isValidProjectDescription(""), "Please specify a Project Description.");
		// This description has 51 characters, one over the limit of 50.
		assertInvalid(m_validate.isValidTaskDescription("123456789012345678901234567890123456789012345678901"),
				"Activity description exceeds maximum length (50).");
		// 21 characters, one over the requirement ID limit of 20.
		assertInvalid(m_validate.isValidRequirementID("123456789012345678901"), "Requirement ID exceeds maximum length (20).");
		assertTrue(m_validate.isValidTaskDescription("An activity"));
	}
}
