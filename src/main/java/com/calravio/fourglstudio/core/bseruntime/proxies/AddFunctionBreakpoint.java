/*
 * Builds a dbgSetFunctionBreakpoint request for the Debug object. setProcessID and setFunctionName
 * fill the two placeholders of the template, and execute sends the request through executeShow.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class AddFunctionBreakpoint extends DebugLaunchRequestMessage {

	private static final String FUNCTIONNAME = "%FunctionName";
	// Request Template
	private static final String REQUESTTEMPLATE = "@<Debug>" +
													"<processID>%ProcessID</processID>" +
													"<functionName>" +  FUNCTIONNAME + "</functionName>" +
												  "</Debug>";
	//Method Name
	private static final String METHOD = "dbgSetFunctionBreakpoint";
	//Constructor
	public AddFunctionBreakpoint() {
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}
	
	public void setProcessID(String processID)
	{
		super.replaceCode("%ProcessID", processID);
	}
	
	public void setFunctionName(String fileName){
		// The value is lower-cased before it is placed, so "MyFunc" is sent as "myfunc". A null
		// argument throws NullPointerException from toLowerCase.
		super.replaceCodeWithoutPattern(FUNCTIONNAME,fileName.toLowerCase());
	}
	
	public ResponseMessage execute() {		
		return super.executeShow("Debug", METHOD);
	}
}
