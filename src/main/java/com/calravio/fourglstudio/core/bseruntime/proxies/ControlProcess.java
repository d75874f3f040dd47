/*
 * One request class covers suspending, resuming and terminating a debugged process. The
 * constructor takes the name of the Debug method to call, and setProcessID fills the only
 * placeholder. execute sends that same process-ID request to whichever method was given.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Builds request for dbgSuspendProcess/dbgResumeProcess/dbgTerminateProcess
 */

public class ControlProcess extends DebugLaunchRequestMessage {

	// Request Template
	private static final String REQUESTTEMPLATE = "@<Debug>" +
													"<processID>%ProcessID</processID>" +
												  "</Debug>";
	//Method Name

	public static final String METHOD_RESUME = "dbgResumeProcess";
	/**
	 * Callers can pass one of these constants to the constructor as the method to run.
	 */
	public static final String METHOD_SUSPEND = "dbgSuspendProcess";
	public static final String METHOD_TERMINATE = "dbgTerminateProcess";
	
	/**
	 * Holds the name passed to the constructor. It is not checked against the METHOD_ constants,
	 * so any string reaches executeShow.
	 */
	private String m_method = null;
	
	//Constructor
	public ControlProcess(String Method) {
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
		
		// save the method to be called
		m_method = Method;
	}
	
	public void setProcessID(String processID)
	{
		super.replaceCode("%ProcessID", processID);
	}
		
	/**
	 * Execute this message
	 * @return the response message
	 */
	public ResponseMessage execute() {
		return super.executeShow("Debug", m_method);
	}
}
