/*
 * Sends a debugger request, as method dbgRemoveProcess, that removes a process identified by its
 * session ID. Call setSessionID before calling execute.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class TerminateProcessByGUID extends DebugLaunchRequestMessage
{
	private static final String SESSIONID = "%SessionID";
	
	private static final String REQUESTTEMPLATE = "@<Debug><sessionID>" + SESSIONID + "</sessionID></Debug>";

	private static final String METHOD = "dbgRemoveProcess";
	
	public TerminateProcessByGUID()
	{
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}

	public void setSessionID(String sessionID)
	{
		// Unlike the other debug requests here, this template has no %ProcessID placeholder, so
		// the session ID is its only value.
		super.replaceCode(SESSIONID, sessionID);
	}

	public ResponseMessage execute()
	{
	    return super.executeShow("Debug", METHOD);
	}
}
