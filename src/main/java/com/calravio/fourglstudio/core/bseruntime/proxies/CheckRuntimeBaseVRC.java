/*
 * Builds a dbgCheckRuntimeBaseVRC request on the Debug object from a session code, a base version
 * and a company number, and sends it through executeShow. Each setter hands one placeholder and
 * its value to replaceCode.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class CheckRuntimeBaseVRC extends DebugLaunchRequestMessage {

	private static final String SESSIONCODE = "%SessionCode";
	private static final String BASEVERSION = "%BaseVersion";
	private static final String COMPANY = "%Company";
	
	//Method Name
	private static final String METHOD = "dbgCheckRuntimeBaseVRC";
	
	// Request Template
	private static final String TEMPLATE = "@<Debug>" +
												"<sessionCode>" + SESSIONCODE + "</sessionCode>" +
												"<versionID>" + BASEVERSION + "</versionID>" +
												"<companyNumber>" + COMPANY + "</companyNumber>" +
										    "</Debug>";
	
	public CheckRuntimeBaseVRC(){
		super(FourglstudioProxyPlugin.getDefault(), TEMPLATE);
	}
	
	public void setSessionCode(String sessionCode)
	{
		super.replaceCode(SESSIONCODE, sessionCode);
	}
	
	public void setBaseVersion(String baseVersion)
	{
		// The base version is sent in the <versionID> element.
		super.replaceCode(BASEVERSION, baseVersion);
	}
	
	public void setCompany(String companyNumber) {
		// companyNumber is already a String here, so String.valueOf changes nothing except turning
		// null into the text "null". CheckCompany, in contrast, takes an int.
		super.replaceCode(COMPANY, String.valueOf(companyNumber));
	}
	
	public ResponseMessage execute(){
		return super.executeShow("Debug", METHOD);
	}
}
