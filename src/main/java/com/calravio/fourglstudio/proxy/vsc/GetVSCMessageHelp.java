package com.calravio.fourglstudio.proxy.vsc;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Gets the help text of a VSC message.
 */
public class GetVSCMessageHelp extends FourglStudioRequestMessage {
	private static final String OWTEMPLATE = "GetVSCMessageHelp.xml";
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "GetVSCMessageHelp";

	private static final String MESSAGEID = "%messageID";

	/**
	 * @param p_messageID the VSC message (not the warning) to get help for
	 */
	public GetVSCMessageHelp(int p_messageID) {
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
		super.replaceCode(MESSAGEID, String.valueOf(p_messageID));
	}

	/**
	 * Execute this message
	 * @return the response message
	 */
	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
