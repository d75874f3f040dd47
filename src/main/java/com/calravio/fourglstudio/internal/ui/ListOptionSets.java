package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * List OptionSet business object from ProjectServer
 */
public class ListOptionSets extends FourglStudioRequestMessage
{
	private static final String	BUSINESSOBJECT	= "OptionSet";
	private static final String	METHOD	= "List";

	/**
	 *  Constructor
	 */
	public ListOptionSets()
	{
		// Uses the ProjectserverPlugin instance rather than FourglstudioUiPlugin, and passes no
		// template.
		super(ProjectserverPlugin.getDefault(), null);
	}

	/**
	 * executes List message listing all OptionSet business objects
	 */
	public ResponseMessage execute()
	{
		//FetchSize 0 means ALL
		this.setIteratorFetchSize(0); 
		return super.executeList(BUSINESSOBJECT, METHOD);
	}
}
