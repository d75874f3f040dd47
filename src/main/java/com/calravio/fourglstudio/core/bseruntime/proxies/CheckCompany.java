/*
 * Builds a dbgCheckCompany request on the Debug object that carries one company number in the
 * %Company placeholder, and sends it with executeShow.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class CheckCompany extends DebugLaunchRequestMessage {

	private static final String COMPANY = "%Company";

	//Method Name
	private static final String METHOD = "dbgCheckCompany";
	
	// Request Template
	private static final String TEMPLATE = "@<Debug>" +
												"<companyNumber>" + COMPANY + "</companyNumber>" +
										    "</Debug>";
	
	public CheckCompany(){
		super(FourglstudioProxyPlugin.getDefault(), TEMPLATE);
	}
	
	public void setCompany(int companyNumber)
	{
		// The int is converted to decimal text, so 42 is sent as "42" and -1 as "-1". No range
		// check is made.
		super.replaceCode(COMPANY, String.valueOf(companyNumber));
	}
	
	public ResponseMessage execute(){
		return super.executeShow("Debug", METHOD);
	}
}
