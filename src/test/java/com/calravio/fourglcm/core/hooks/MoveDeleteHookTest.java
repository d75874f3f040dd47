/*
 * Calls the hook's delete and move methods directly, passing a proxy resource tree that only
 * records the status handed to failed(). A true result with a recorded status means the hook took
 * the request and refused it. A false result with nothing recorded leaves the operation to the
 * workspace. The last test maps the project to the CM provider and deletes through the workspace
 * instead.
 */
package com.calravio.fourglcm.core.hooks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.provider.CMProviderProxy;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.team.IResourceTree;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.team.core.RepositoryProvider;
import org.junit.Before;
import org.junit.Test;

/**
 * The guard on deleting and moving resources of an activity: changed (checked out, dirty, created or
 * checked in) files and folders holding them are not deleted, nothing is moved.
 */
public class MoveDeleteHookTest
{
	private IProject m_project;
	private IFolder m_folder;
	private IFile m_file;
	/**
	 * A one-element array, so the proxy's lambda can store into it; the tests reset it to null
	 * between calls.
	 */
	private IStatus[] m_failed = new IStatus[1];
	/**
	 * Every tree method returns null, so only void methods work; a method returning a primitive
	 * would fail on unboxing.
	 */
	private IResourceTree m_tree = (IResourceTree) Proxy.newProxyInstance(getClass().getClassLoader(),
		new Class<?>[] {IResourceTree.class}, (proxy, method, args) -> {
			if (method.getName().equals("failed"))
				m_failed[0] = (IStatus) args[0];
			return null;
		});

	@Before
	public void createProject() throws Exception
	{
		m_project = ResourcesPlugin.getWorkspace().getRoot().getProject("CmHookTest");
		if (!m_project.exists())
			m_project.create(null);
		m_project.open(null);
		m_folder = m_project.getFolder("tc");
		if (!m_folder.exists())
			m_folder.create(true, true, null);
		m_file = m_folder.getFile("tchook1.txt");
		if (!m_file.exists())
			m_file.create(new ByteArrayInputStream("x".getBytes()), true, null);
		// Clears earlier check-outs so each test starts with an unchanged file.
		Administration.getAdministration(m_project).removeAllComponents();
	}

	@Test
	public void changedFilesAndTheirFoldersAreNotDeleted()
	{
		MoveDeleteHook hook = new MoveDeleteHook();
		// true as the first flag checks the file out, which makes it changed.
		Administration.getAdministration(m_project).updateComponent(m_file, true, false, false);
		assertTrue(hook.deleteFile(m_tree, m_file, 0, null));
		assertNotNull(m_failed[0]);
		m_failed[0] = null;
		// The folder is refused because it holds the checked-out file.
		assertTrue(hook.deleteFolder(m_tree, m_folder, 0, null));
		assertNotNull(m_failed[0]);

		m_failed[0] = null;
		// With all flags false the file is unchanged again.
		Administration.getAdministration(m_project).updateComponent(m_file, false, false, false);
		assertFalse("an unchanged file is deleted by the workspace", hook.deleteFile(m_tree, m_file, 0, null));
		assertFalse(hook.deleteFolder(m_tree, m_folder, 0, null));
		assertNull(m_failed[0]);
	}

	@Test
	public void nothingIsMoved()
	{
		assertTrue(new MoveDeleteHook().moveFile(m_tree, m_file, m_folder.getFile("other.txt"), 0, null));
		assertNotNull(m_failed[0]);
	}

	@Test
	public void anActivityProjectRefusesToDeleteACheckedOutFile() throws Exception
	{
		RepositoryProvider.map(m_project, CMProviderProxy.STUDIO_CMPROVIDER);
		try
		{
			Administration.getAdministration(m_project).updateComponent(m_file, true, false, false);
			try
			{
				// force is false; on the mapped project the delete must throw and leave the file
				// in place.
				m_file.delete(false, null);
				fail("a checked out file was deleted");
			}
			catch (CoreException e)
			{
				assertTrue(m_file.exists());
			}
		}
		finally
		{
			// Unmapping in finally keeps the other tests, which call the hook directly, on an
			// unmapped project.
			RepositoryProvider.unmap(m_project);
		}
	}
}
