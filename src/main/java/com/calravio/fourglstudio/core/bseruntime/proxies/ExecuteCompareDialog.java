/*
 * Sends ShowCompareDialog to the FglStudio business object for one component, identified by name
 * and type. The request is built by concatenation in the constructor rather than through
 * placeholders, so nothing needs to be set before execute.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * 
 * Executes FglStudio.ShowCompareDialog
 */


public class ExecuteCompareDialog extends FourglStudioRequestMessage {
	
	// fixed values
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "ShowCompareDialog";
	//Template for the request
	private static final String TEMPLATE1 = "@<FglStudio><ShowCompareDialog>" +
											"<name>"; 
	private static final String TEMPLATE2 = "</name><type>";
	private static final String TEMPLATE3 = "</type></ShowCompareDialog></FglStudio>";
	
	/**
	 * Constructor
	 */
	public ExecuteCompareDialog(String sName, String sType){
		// Name and type go in unchanged. For "main" and "report", the request is
		// @<FglStudio><ShowCompareDialog><name>main</name><type>report</type></ShowCompareDialog></FglStudio>.
		// A null argument becomes the text "null".
		super(FourglstudioProxyPlugin.getDefault(), TEMPLATE1 + sName + TEMPLATE2 + sType + TEMPLATE3);
	}
	
	/**
	 * Execute this message
	 * @return the response message
	 */
	public ResponseMessage execute() {
		return executeBde(BUSINESSOBJECT, METHOD);		
	}
}
