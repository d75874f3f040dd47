/*
 * Drives the administration of one project through the CM states of a component file and checks
 * both its live answers and what a new instance reads back after destroy(). Each test starts from
 * an emptied administration and one empty .dom file, so registrations from earlier tests or runs
 * do not carry over.
 */
package com.calravio.fourglcm.core.administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.Before;
import org.junit.Test;

/**
 * The states the administration keeps per component file, as the CM actions set them, and their record in
 * the project's .admin file.
 */
public class AdministrationTest
{
	private IProject m_project;
	private IFile m_file;

	/**
	 * The project and file are reused when an earlier run left them; removeAllComponents() is what
	 * resets the state.
	 */
	@Before
	public void createProject() throws Exception
	{
		m_project = ResourcesPlugin.getWorkspace().getRoot().getProject("CmAdminTest");
		if (!m_project.exists())
			m_project.create(null);
		m_project.open(null);
		m_file = m_project.getFile("tcadm01.dom");
		if (!m_file.exists())
			m_file.create(new ByteArrayInputStream(new byte[0]), true, null);
		IAdministration admin = Administration.getAdministration(m_project);
		admin.removeAllComponents();
	}

	@Test
	public void checkOutCheckInAndPutSetTheChangedStates()
	{
		IAdministration admin = Administration.getAdministration(m_project);
		admin.add(m_file, false);
		assertTrue(admin.isInAdministration(m_file));
		assertFalse(admin.isChangedInProject(m_file));

		admin.updateComponent(m_file, true, false, false); // check out
		admin.setDirtyOnlyIfCheckedOut(m_file, true); // changed locally
		assertTrue(admin.isCheckedout(m_file));
		assertTrue(admin.containsCheckOutComponent());
		assertTrue(admin.containsDirtyComponents());

		admin.updateComponent(m_file, false, false, true); // check in
		admin.setDirtyOnlyIfCheckedOut(m_file, true); // not checked out: stays clean
		assertFalse(admin.isCheckedout(m_file));
		assertFalse(admin.isDirty(m_file));
		assertTrue("checked in in the activity", admin.isChangedInProject(m_file));

		// Removing the file from the administration drops its changed state as well.
		admin.remove(m_file);
		assertFalse(admin.isChangedInProject(m_file));
		assertTrue("a file that is not registered is VSC happy", admin.isVSCHappy(m_file));
	}

	@Test
	public void theStatesAreReadBackFromTheAdminFile()
	{
		IAdministration admin = Administration.getAdministration(m_project);
		admin.updateComponent(m_file, true, false, false);
		admin.setExpired(m_file, true);
		admin.setVSCHappy(m_file, false);
		// destroy() discards this instance, so the next getAdministration() builds a new one from
		// what was written, as the identity check below confirms.
		admin.destroy();

		IAdministration reread = Administration.getAdministration(m_project);
		assertTrue(reread != admin);
		assertTrue(reread.isCheckedout(m_file));
		assertTrue(reread.isExpired(m_file));
		assertFalse(reread.isVSCHappy(m_file));
		// updateComponent() registered the file without add(), and after the reset it is the only
		// component.
		assertEquals(1, reread.getComponents().length);
		assertEquals(m_file, reread.getComponents()[0]);
	}
}
