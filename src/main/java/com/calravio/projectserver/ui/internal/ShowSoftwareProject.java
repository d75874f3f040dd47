/*
 * Requests a software project through the ShowSoftwareProject.xml template. Callers fill
 * %projectName with setProjectName, may narrow the result with addSelection and addFilter, and
 * then call execute. That sends the Show method of the SoftwareProject business object and returns
 * the server's response.
 */
package com.calravio.projectserver.ui.internal;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Gets a Software Project using Onewave's Software Project interface.
 */
public class ShowSoftwareProject extends ProjectServerConnection
{

	private static final String PROJECTNAME = "%projectName";

	private static final String OWTEMPLATE = "ShowSoftwareProject.xml";

	private static final String BUSINESSOBJECT = "SoftwareProject";

	private static final String METHOD = "Show";
	
	public ShowSoftwareProject() 
	{
		super(ProjectserverPlugin.getDefault(), OWTEMPLATE);
	}

	/**
	 * Delegates unchanged to the inherited implementation, as does addFilter below.
	 */
	@Override
	public void addSelection(String selection)
	{
	    super.addSelection(selection);
	}

	@Override
	public void addFilter(BdeFilter.Expression filter)
	{
	    super.addFilter(filter);
	}
	
	public ResponseMessage execute()
	{
		return super.executeShow(BUSINESSOBJECT,METHOD);
	}

	public void setProjectName(String projectName)
	{
		super.replaceCode(PROJECTNAME, projectName);
	}
}
