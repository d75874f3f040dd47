package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * List Queries business object from ProjectServer
 */
public class ListQueries extends FourglStudioRequestMessage
{
	private static final String	BUSINESSOBJECT	= "Queries";
	private static final String	METHOD	= "List";

	/**
	 *  Constructor
	 */
	public ListQueries()
	{
		// Uses the ProjectserverPlugin instance rather than FourglstudioUiPlugin, and passes no
		// template.
		super(ProjectserverPlugin.getDefault(), null);
	}

	/**
	 * executes List message listing all Queries business objects
	 */
	public ResponseMessage execute()
	{
		//FetchSize 0 means ALL
		this.setIteratorFetchSize(0); 
		return super.executeList(BUSINESSOBJECT, METHOD);
	}
}
