/*
 * Builds and sends the debugger request that assigns a new value to a scalar variable, as method
 * dbgPutVariableValue. The template matches the array request but has no dimension placeholders.
 * Callers set the process, object, function, variable and value, then call execute.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class PutVariableValue extends DebugLaunchRequestMessage
{
	private static final String OBJECTINPROCESSID = "%ObjectInProcess";
	private static final String FUNCTIONNAME = "%FunctionName";
	private static final String VARIABLENAME = "%VariableName";
	private static final String VARIABLEVALUE = "%VariableValue";

	private static final String REQUESTTEMPLATE = 	"@" +
													"<Debug><processID>%ProcessID</processID>" +
													"<objectInProcessName>" + OBJECTINPROCESSID + "</objectInProcessName>" +
													"<functionName>" + FUNCTIONNAME + "</functionName>" +
													"<variableName>" + VARIABLENAME + "</variableName>" +
													"<variableValue>" +
													"<Variable value=" + VARIABLEVALUE + "/></variableValue></Debug>";
	private static final String METHOD = "dbgPutVariableValue";
	public PutVariableValue()
	{
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}

	public void setProcessID(String processID)
	{
		super.replaceCode("%ProcessID", processID);
	}

	public void setObjectInProcessID(String objectInProcessID)
	{
		super.replaceCode(OBJECTINPROCESSID, objectInProcessID);
	}

	public void setFunctionName(String functionName)
	{
		super.replaceCodeWithoutPattern(FUNCTIONNAME, functionName.toLowerCase());
	}

	public void setVariableName(String variableName)
	{
		// Names are lower-cased before insertion, the same as in the array request, and a null
		// name throws NullPointerException.
		super.replaceCodeWithoutPattern(VARIABLENAME, variableName.toLowerCase());
	}

	public void setVariableValue(String variableValue)
	{
		String value = variableValue;
		
		// Quotes are added only at a missing end, so 42 becomes "42", while a value already quoted
		// at both ends is inserted unchanged.
		if (!value.startsWith("\""))
			value = "\"" + value;
		
		if (!value.endsWith("\""))
			value = value + "\"";
		
		super.replaceCodeWithoutPattern(VARIABLEVALUE, value);
	}

	public ResponseMessage execute()
	{
	    return super.executeShow("Debug", METHOD);
	}
}
