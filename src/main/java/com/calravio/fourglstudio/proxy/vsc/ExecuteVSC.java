package com.calravio.fourglstudio.proxy.vsc;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Verifies the scripts of a component (VSC). The answer holds a <code>vscResult</code> element, read by
 * {@link com.calravio.fourglstudio.core.bseruntime.VSCResult}.
 */
public class ExecuteVSC extends FourglStudioRequestMessage {
	private static final String OWTEMPLATE = "ExecuteVSC.xml";
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "ExecuteVSC";

	private static final String NAME = "%name";
	private static final String TYPE = "%type";

	/**
	 * @param p_name the component name
	 * @param p_type the component type
	 */
	public ExecuteVSC(String p_name, String p_type) {
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
		super.replaceCode(NAME, p_name);
		super.replaceCode(TYPE, p_type);
	}

	/**
	 * Execute this message
	 * @return the response message
	 */
	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
