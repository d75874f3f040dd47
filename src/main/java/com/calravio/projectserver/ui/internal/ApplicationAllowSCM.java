package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * This implementation will return a ResponseMessage back by calling the
 * SCMAllowed method of the Application business object of the ProjectServer
 * process.
 */
public class ApplicationAllowSCM extends DynamicConnection {

	/**
	 * Placeholder token in the ApplicationSCMAllowed.xml template. setName passes its value to
	 * replaceCode, so call setName before execute.
	 */
	private static final String NAME = "%name";
	private static final String OWTEMPLATE = "ApplicationSCMAllowed.xml";
	private static final String BUSINESSOBJECT = "Application";
	private static final String METHOD = "SCMAllowed";

	public ApplicationAllowSCM() {
		super(ProjectserverPlugin.getDefault(), OWTEMPLATE);
	}

	/**
	 * This will execute the connection and return the response message
	 * 
	 * @return ResponseMessage new response message object
	 */
	public ResponseMessage execute() {
		// Calls the SCMAllowed method on the Application business object.
		return super.executeShow(BUSINESSOBJECT, METHOD);
	}

	/**
	 * 
	 * @param value
	 *            parameter NAME
	 */
	public void setName(String value) {
		super.replaceCode(NAME, value);
	}
}
