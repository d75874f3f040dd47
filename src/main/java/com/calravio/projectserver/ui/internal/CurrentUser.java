package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * This implementation will return a ResponseMessage back by calling the
 * CurrentUser method of the ProjectServer process.
 */
public class CurrentUser extends ProjectServerConnection {

	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "CurrentUser";
	private static final String OWTEMPLATE = "CurrentUser.xml";

	public CurrentUser() {
		super(ProjectserverPlugin.getDefault(), OWTEMPLATE);
	}

	/**
	 * This will execute the connection and return the response message
	 * 
	 * @return ResponseMessage new response message object
	 */
	public ResponseMessage execute() {
		// Uses executeBde rather than executeShow. There are no setters, so only the
		// CurrentUser.xml template is sent.
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}

}
