/*
 * Sends a debugger request, as method dbgDeleteFunctionBreakpoint, that deletes the breakpoint set
 * on a named function in the given process. Set the process ID and the function name before
 * calling execute.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class RemoveFunctionBreakpoint extends DebugLaunchRequestMessage
{
	private static final String FUNCTIONNAME = "%FunctionName";
	
	private static final String REQUESTTEMPLATE = 	"@" +
													"<Debug><processID>%ProcessID</processID>" +
													"<functionName>" + FUNCTIONNAME + "</functionName></Debug>";

													

	private static final String METHOD = "dbgDeleteFunctionBreakpoint";
	public RemoveFunctionBreakpoint()
	{
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}

	public void setProcessID(String processID)
	{
		super.replaceCode("%ProcessID", processID);
	}

	public void setFunctionName(String functionID)
	{
		// The name is lower-cased, so MyFunc and myfunc produce the same request. A null name
		// throws NullPointerException.
		super.replaceCodeWithoutPattern(FUNCTIONNAME, functionID.toLowerCase() );
	}

public ResponseMessage execute()
{
    return super.executeShow("Debug", METHOD);
}
	
}
