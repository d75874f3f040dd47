/*
 * Checks that FourglStudioRequestMessage opens its server connection through the development
 * connection point named in the project's properties. createProject stores the point's name in the
 * project. Each test then starts the connection for that project and reads connectionOK.
 */
package com.calravio.fourglstudio.proxy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.Test;

/** A development request binds to the development connection point named in the activity's project. */
public class FourglStudioRequestMessageTest
{
	/**
	 * Reuses the project if it exists, opens it and sets its development repository address to the
	 * given connection point name.
	 */
	private static IProject createProject(String p_name, String p_developmentAddress) throws Exception
	{
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(p_name);
		if (!project.exists())
		{
			project.create(null);
		}
		project.open(null);
		new ProjectProperties(project).setDevelopmentTimeRepositoryAddress(p_developmentAddress);
		return project;
	}

	@Test
	public void startServerOWConnectionBindsToTheProjectsDevelopmentConnectionPoint() throws Exception
	{
		// The connection point must be created before the project names it, or
		// startServerOWConnection finds nothing to bind to.
		ConnectivityProxyPlugin.createDynamicJcaConnection("FsRequestTest_dev", "Development Address FsRequestTest_dev", new String[] { "BW" }, "0");
		IProject project = createProject("FsRequestTest", "FsRequestTest_dev");
		FourglStudioRequestMessage message = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), "@<FglStudio/>");
		message.startServerOWConnection(project);
		assertTrue(message.connectionOK());
	}

	@Test
	public void aDevelopmentConnectionPointThatDoesNotExistLeavesNoConnection() throws Exception
	{
		// No connection point "FsRequestTestNoPoint_dev" is created, so starting the connection
		// must leave connectionOK false.
		IProject project = createProject("FsRequestTestNoPoint", "FsRequestTestNoPoint_dev");
		FourglStudioRequestMessage message = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), "@<FglStudio/>");
		message.startServerOWConnection(project);
		assertFalse(message.connectionOK());
	}
}
