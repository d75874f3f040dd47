/*
 * Runs the edit validator on single files in one workspace project whose properties forbid shared
 * activities and assign the task to another user. The CM administration is emptied before each
 * test, and files are created empty by name, so the cases differ only in extension and in the
 * component state a test records first. Results are compared with the Status constants, which the
 * validator has to return as such.
 */
package com.calravio.fourglcm.ui;

import static org.junit.Assert.assertEquals;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.projectserver.ProjectProperties;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.Before;
import org.junit.Test;

/**
 * The check-out decision on the first edit of a file, in the cases that ask nothing: source files are never
 * edited, checked out or expired files are, and a component of someone else's activity is not checked out
 * when sharing is not allowed.
 */
public class UIFileModificationValidatorTest
{
	/**
	 * Handle of the shared project; the same project is looked up again before every test.
	 */
	private IProject m_project;

	@Before
	public void createProject() throws Exception
	{
		// The project is created only when missing, so files made by earlier tests may still be
		// there; file() reuses them.
		m_project = ResourcesPlugin.getWorkspace().getRoot().getProject("CmValidatorTest");
		if (!m_project.exists())
			m_project.create(null);
		m_project.open(null);
		ProjectProperties properties = new ProjectProperties(m_project);
		// Sharing off and a task owned by someone else are the conditions under which the third
		// test expects a refusal.
		properties.setIsSharingActivitiesAllowed("no");
		properties.setTaskAssignedTo("somebody else");
		// Drops the checked-out and expired state that earlier tests recorded, so each test starts
		// with no component known.
		Administration.getAdministration(m_project).removeAllComponents();
	}

	/**
	 * Returns the existing file or creates it with no content.
	 */
	private IFile file(String p_name) throws Exception
	{
		IFile file = m_project.getFile(p_name);
		if (!file.exists())
			file.create(new ByteArrayInputStream(new byte[0]), true, null);
		return file;
	}

	private static IStatus validate(IFile p_file)
	{
		// The context argument is null, so the validator is given no shell to ask the user with.
		return new UIFileModificationValidator().validateEdit(new IFile[] {p_file}, null);
	}

	@Test
	public void sourceFilesAreNeverEditedDirectly() throws Exception
	{
		// Both source extensions are refused even though nothing is recorded for these files.
		assertEquals(Status.CANCEL_STATUS, validate(file("tcval01.clnsrc")));
		assertEquals(Status.CANCEL_STATUS, validate(file("tcval01.rptdsrc")));
	}

	@Test
	public void checkedOutAndExpiredComponentsMayBeEdited() throws Exception
	{
		IFile checkedOut = file("tcval02.dom");
		// Records the component in the administration before validating; the second file is only
		// flagged as expired.
		Administration.getAdministration(m_project).updateComponent(checkedOut, true, false, false);
		assertEquals(Status.OK_STATUS, validate(checkedOut));
		IFile expired = file("tcval03.dom");
		Administration.getAdministration(m_project).setExpired(expired, true);
		assertEquals(Status.OK_STATUS, validate(expired));
	}

	@Test
	public void aComponentOfAnotherUsersActivityIsNotCheckedOutWithoutSharing() throws Exception
	{
		// A fresh .dom file with no recorded state is refused under the setup's sharing and
		// assignee settings.
		assertEquals(Status.CANCEL_STATUS, validate(file("tcval04.dom")));
	}
}
