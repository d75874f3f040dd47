/*
 * Requests one development environment by name from the server. The request template is given
 * inline, not as a file name. setName fills its %environment placeholder, and execute must then be
 * called to send the Show request for the DevelopmentEnvironment object and return the server's
 * response.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Gets a Development Environment using Onewave's Development Environment
 * interface.
 */
public class ShowDevelopmentEnvironment extends ProjectServerConnection
{

	/**
	 * Placeholder token in OWTEMPLATE that setName replaces.
	 */
	private static final String DEVENVNAME = "%environment";
	/**
	 * Development environment OW Template
	 */
	private static final String OWTEMPLATE ="@<DevelopmentEnvironment><environment>%environment</environment></DevelopmentEnvironment>";

	private static final String BUSINESSOBJECT = "DevelopmentEnvironment";
	private static final String METHOD = "Show";


	public ShowDevelopmentEnvironment()
	{
		super(ProjectserverPlugin.getDefault(), OWTEMPLATE);

	}

	public ResponseMessage execute()
	{
		return super.executeShow("DevelopmentEnvironment","Show");
	}

	public void setName(String name)
	{
		super.replaceCode(DEVENVNAME, name);
	}
}
