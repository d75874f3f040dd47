/*
 * Sends the ListReleases method on the Application business object as a special list, using the
 * ListReleases.xml request template.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

public class ListReleases extends DynamicConnection
{
	private static final String BUSINESSOBJECT = "Application";
	private static final String METHOD ="ListReleases";
	private static final String OWTEMPLATE ="ListReleases.xml";

	public ListReleases()
	{
		super(FourglstudioUiPlugin.getDefault(), OWTEMPLATE);
	}
	
	/**
	 * Unlike the List requests, this sets no iterator fetch size before sending.
	 */
	public ResponseMessage execute()
	{
		return super. executeSpecialList(BUSINESSOBJECT, METHOD);
	}
}
