/*
 * Builds a dbgGetVariableValue request asking the Debug object for one variable's value, located
 * by process, object in process, function and variable name. Each setter feeds one % marker of the
 * template, and execute sends the filled text.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class GetVariableValue extends DebugLaunchRequestMessage 
{
	private static final String OBJECTINPROCESSID = "%ObjectInProcess";
	private static final String FUNCTIONNAME = "%FunctionName";
	private static final String VARIABLENAME = "%VariableName";
	private static final String REQUESTTEMPLATE = "@<Debug><processID>%ProcessID</processID><objectInProcessName>%ObjectInProcess</objectInProcessName><functionName>%FunctionName</functionName><variableName>%VariableName</variableName></Debug>";
	private static final String METHOD = "dbgGetVariableValue";
		
	public GetVariableValue()
	{
		super(FourglstudioProxyPlugin.getDefault(),REQUESTTEMPLATE);
	}
	
	public void setProcessID(String processID)
	{
		super.replaceCode(IDebugConstants.PROCESSID,processID);		
	}
	
	public void setObjectInProcessID(String objectInProcessID)
	{
		super.replaceCode(OBJECTINPROCESSID,objectInProcessID);		
	}
	
	/**
	 * The function name is lower-cased before insertion, so "CalcTotal" is sent as "calctotal"; a
	 * null argument throws NullPointerException.
	 */
	public void setFunctionName(String functionName)
	{
		super.replaceCodeWithoutPattern(FUNCTIONNAME,functionName.toLowerCase());		
	}
	
	public void setVariableName(String variableName)
	{
		// The variable name gets the same lower-casing and the same null behaviour as the function
		// name.
		super.replaceCodeWithoutPattern(VARIABLENAME,variableName.toLowerCase());		
	}
	
	public ResponseMessage execute()
	{	
		return super.executeShow(IDebugConstants.BUSINESSOBJECT,METHOD);
	}

}
