/*
 * Sends a List request, fetching every result, for the business object named through setTdeName.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

public class BrowseFormats extends FourglStudioRequestMessage
{
	private static final String	METHOD	= "List";
	private String businessObject;

	public BrowseFormats()
	{
		super(FourglstudioUiPlugin.getDefault(), null);
	}

	public ResponseMessage execute()
	{
		// A fetch size of 0 asks for all rows.
		this.setIteratorFetchSize(0);
		return super.executeList(businessObject, METHOD);
	}

	/**
	 * Must be called before execute, because businessObject is null until it is set.
	 */
	public void setTdeName(String tdeName)
	{
		businessObject = tdeName;
	}
}
