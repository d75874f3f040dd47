/*
 * Builds a dbgSetLineBreakpoint request on the Debug object from a process ID, a file name and a
 * line number, and sends it with executeShow. Each setter hands one placeholder and its value to
 * replaceCode.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class AddLineBreakpoint extends DebugLaunchRequestMessage {

	private static final String FILENAME = "%FileName";
	private static final String LINENUMBER = "%LineNumber";
	// Request Template
	private static final String REQUESTTEMPLATE = "@<Debug>" +
													"<processID>%ProcessID</processID>" +
													"<fileName>" +  FILENAME + "</fileName>" +
													"<lineNumber>" +  LINENUMBER + "</lineNumber>" +
												  "</Debug>";
	//Method Name
	private static final String METHOD = "dbgSetLineBreakpoint";
	//Constructor
	public AddLineBreakpoint() {
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}
	
	public void setProcessID(String processID)
	{
		super.replaceCode("%ProcessID", processID);
	}
	
	public void setLineNumber(String lineNumber) {
		// The line number is taken as text and passed on unchanged, so the caller converts it; no
		// check is made that it is numeric.
		super.replaceCode(LINENUMBER, lineNumber);
	}
	
	public void setFileName(String fileName){
		// Unlike the function name in AddFunctionBreakpoint, the file name is not lower-cased.
		super.replaceCode(FILENAME,fileName);
	}
	
	public ResponseMessage execute() {
		return super.executeShow("Debug", METHOD);
	}
}
