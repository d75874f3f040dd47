package com.calravio.fourglstudio.proxy.vsc;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Accepts a VSC warning with a reason.
 */
public class AcceptVSCMessage extends FourglStudioRequestMessage {
	private static final String OWTEMPLATE = "AcceptVSCMessage.xml";
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "AcceptVSCMessage";

	private static final String WARNINGID = "%warningID";
	private static final String ACCEPTEDREASON = "%acceptedReason";

	/**
	 * @param p_warningID the warning to accept
	 * @param p_acceptText why it is accepted
	 */
	public AcceptVSCMessage(String p_warningID, String p_acceptText) {
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
		super.replaceCode(WARNINGID, p_warningID);
		super.replaceCode(ACCEPTEDREASON, p_acceptText);
	}

	/**
	 * Execute this message
	 * @return the response message
	 */
	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
