/*
 * Builds a dbgSetTrace request that sets a watchpoint on a variable at a file and line in a
 * debugged process. The setters fill the placeholders, and two flags record whether the halt and
 * value fields were given. Before sending through executeShow, execute fills any field left unset
 * with a default: "0" for halt and an empty value. The public setStopOnChange can only turn
 * halting on, so off is reached only through that default.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class AddWatchpoint extends DebugLaunchRequestMessage {

	private static final String FILENAME = "%FileName";
	private static final String LINENUMBER = "%LineNumber";
	private static final String VARIABLENAME = "%VariableName";
	private static final String STOPONCHANGE = "%Halt"; 
	private static final String STOPONVALUE = "%Value"; 
	// Request Template
	private static final String REQUESTTEMPLATE = 
											"@<Debug>" +
												"<processID>%ProcessID</processID>" +
												"<fileName>" +  FILENAME + "</fileName>" +
												"<lineNumber>" +  LINENUMBER + "</lineNumber>" +
												"<variableName>" +  VARIABLENAME + "</variableName>" +
												"<halt>" +  STOPONCHANGE + "</halt>" +
												"<value>" +  STOPONVALUE + "</value>" +
											  "</Debug>";
	//Method Name
	private static final String METHOD = "dbgSetTrace";
	
	/**
	 * Set by setStopOnChange(boolean), so that execute knows whether %Halt still needs its
	 * default.
	 */
	private boolean stopOnChange_set = false;
	/**
	 * Set by setStopOnValue, so that execute knows whether %Value still needs its default.
	 */
	private boolean stopOnValue_set = false;
	
	public AddWatchpoint() {
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}
	
	public void setProcessID(String processID)
	{
		super.replaceCode("%ProcessID", processID);
	}
	
	public void setFileName(String fileName){
		super.replaceCodeWithoutPattern(FILENAME,fileName);
	}

	public void setLineNumber(String lineNumber) {
		super.replaceCodeWithoutPattern(LINENUMBER, lineNumber);
	}
	
	public void setVariableName(String variableName) {
		// The variable name is lower-cased, so "CustName" becomes "custname". The file name and
		// line number are placed as given.
		super.replaceCodeWithoutPattern(VARIABLENAME, variableName.toLowerCase());
	}

	public void setStopOnChange() {
		setStopOnChange(true);
	}
	
	private void setStopOnChange(boolean stopOnChange) {
		if (stopOnChange) {
			super.replaceCodeWithoutPattern(STOPONCHANGE, "1");
		} else {
			super.replaceCodeWithoutPattern(STOPONCHANGE, "0");
		}
		stopOnChange_set = true;
	}
	
	public void setStopOnValue(String value) {
		String stopOnValue = value;
		// strip surrounding double quotes
		if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
			stopOnValue = stopOnValue.substring(1, stopOnValue.length() - 1);
		}
		super.replaceCodeWithoutPattern(STOPONVALUE, stopOnValue);
		stopOnValue_set = true;
	}

	public ResponseMessage execute() {
		// Defaults are applied only at send time, so a value set earlier through a setter is not
		// overwritten.
		if (!stopOnChange_set) {
			setStopOnChange(false);
		}
		
		if (!stopOnValue_set) {
			setStopOnValue("");
		}
		
		return super.executeShow("Debug", METHOD);
	}
}
