/*
 * Sends a debugger request, as method dbgDeleteTrace, that removes the watch on a variable at a
 * given file and line of a process. The process ID goes through replaceCode, while the file, line
 * and variable go through replaceCodeWithoutPattern.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class RemoveWatchpoint extends DebugLaunchRequestMessage
{
	private static final String FILENAME= "%FileName";
	private static final String LINENUMBER = "%LineNumber";
	private static final String VARIABLENAME = "%VariableName";
	
	private static final String REQUESTTEMPLATE = 	"@" +
													"<Debug><processID>%ProcessID</processID>" +
													"<fileName>" + FILENAME + "</fileName>" +
													"<lineNumber>" + LINENUMBER + "</lineNumber>" +
													"<variableName>" + VARIABLENAME + "</variableName></Debug>";
	
	private static final String METHOD = "dbgDeleteTrace";
	public RemoveWatchpoint()
	{
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}

	public void setProcessID(String processID)
	{
		super.replaceCode("%ProcessID", processID);
	}

	public void setFileName(String fileName)
	{
		super.replaceCodeWithoutPattern(FILENAME, fileName);
	}

	public void setLineNumber(String lineNumber)
	{
		super.replaceCodeWithoutPattern(LINENUMBER, lineNumber);
	}

	public void setVariableName(String variableName)
	{
		// Only the variable name is lower-cased, and the file name and line number are inserted
		// exactly as passed. A null name throws NullPointerException.
		super.replaceCodeWithoutPattern(VARIABLENAME, variableName.toLowerCase());
	}

	public ResponseMessage execute()
	{
	    return super.executeShow("Debug", METHOD);
	}
}
