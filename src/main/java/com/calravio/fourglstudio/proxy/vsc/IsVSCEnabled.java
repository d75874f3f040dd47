package com.calravio.fourglstudio.proxy.vsc;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Asks the development runtime whether script verification (VSC) is enabled; the answer holds "true" if so.
 */
public class IsVSCEnabled extends FourglStudioRequestMessage {
	private static final String OWTEMPLATE = "IsVSCEnabled.xml";
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "IsVSCEnabled";

	public IsVSCEnabled() {
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
	}

	/**
	 * Execute this message
	 * @return the response message
	 */
	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
