package com.calravio.fourglstudio.proxy.vsc;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Withdraws the acceptance of a VSC warning.
 */
public class UnAcceptVSCMessage extends FourglStudioRequestMessage {
	private static final String OWTEMPLATE = "UnAcceptVSCMessage.xml";
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "UnAcceptVSCMessage";

	private static final String WARNINGID = "%warningID";

	/**
	 * @param p_warningID the warning to unaccept
	 */
	public UnAcceptVSCMessage(String p_warningID) {
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
		super.replaceCode(WARNINGID, p_warningID);
	}

	/**
	 * Execute this message
	 * @return the response message
	 */
	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
