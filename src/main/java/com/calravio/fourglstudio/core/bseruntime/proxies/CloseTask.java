/*
 * Ends or cancels a task through the CloseTask method of the FglStudio business object. The
 * constructor picks the End or Cancel request and can add a Deliver element. execute then sets a
 * timeout that depends on that choice and sends the request.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class CloseTask extends FourglStudioRequestMessage {
	/**
	 * Kept from the constructor so that execute can choose the timeout.
	 */
	private boolean m_isCancel;
	
	//Fixed values 
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "CloseTask";
	
	//Template for the request
	private static final String START_ENDREQUESTTEMPLATE = "@<FglStudio>" +
													 "<End/>" +
													 "<taskUUID>dummy value, see activityID block</taskUUID>";
	private static final String END_ENDREQUESTTEMPLATE = "</FglStudio>";
	
	private static final String DELIVERREQUESTTEMPLATE = "<Deliver/>";
	
	private static final String START_CANCELREQUESTTEMPLATE = "@<FglStudio>" +
													 "<Cancel/>" +
													 "<taskUUID>dummy value, see activityID block</taskUUID>"; 
	
	private static final String END_CANCELREQUESTTEMPLATE = "</FglStudio>";
	
	public CloseTask(boolean isCancel, boolean iPMC) {
		// With isCancel false and iPMC true, the text is
		// @<FglStudio><End/><taskUUID>…</taskUUID><Deliver/></FglStudio>. With isCancel true and
		// iPMC false, it is the same shape with <Cancel/> and no Deliver. The two closing
		// templates are identical.
		super(FourglstudioProxyPlugin.getDefault(), 
				((isCancel ? START_CANCELREQUESTTEMPLATE : START_ENDREQUESTTEMPLATE)
				+ (iPMC ? DELIVERREQUESTTEMPLATE : ""))
				+ (isCancel ? END_CANCELREQUESTTEMPLATE : END_ENDREQUESTTEMPLATE));
		m_isCancel = isCancel;
	}	
	
	/**
	 * Execute this message
	 * @return the response message
	 */
	public ResponseMessage execute() {
		if (m_isCancel) {
			super.setTimeOut(600000); // If Cancel, reduce wait time from 60 minutes to 10 minutes 
		} else {
			super.setTimeOut(3600000); // Otherwise, allow 60 minutes 
		}
		return executeBde(BUSINESSOBJECT, METHOD);
	}

}
