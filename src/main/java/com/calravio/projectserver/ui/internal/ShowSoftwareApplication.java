/*
 * Requests one software application by name, using the template named ShowSoftwareApplication.xml
 * and the DynamicConnection base rather than ProjectServerConnection. Call setName to fill the
 * %name placeholder before execute sends the Show request for the Application business object.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Get a Software Application using Onewave's Software Application interface.
 */
public class ShowSoftwareApplication extends DynamicConnection
{
	private static final String NAME = "%name";

	private static final String OWTEMPLATE = "ShowSoftwareApplication.xml";
	private static final String BUSINESSOBJECT = "Application";
	private static final String METHOD = "Show";

	public ShowSoftwareApplication()
	{
		super(ProjectserverPlugin.getDefault(), OWTEMPLATE);
	}

	public ResponseMessage execute()
	{
		return super.executeShow(BUSINESSOBJECT,METHOD);
	}

	public void setName(String name)
	{
		super.replaceCode(NAME, name);
	}
}
