package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * This implementation will return a ResponseMessage back by calling the
 * 'PackageHasModifiedComponents' method of the Application business object
 * of the ProjectServer process.
 */
public class ApplicationHasModifiedComponents extends DynamicConnection {

	/**
	 * Placeholder tokens in the ApplicationHasModifiedComponents.xml template. setName and
	 * setApplicationPackageName fill them, so set both before execute.
	 */
	private static final String NAME = "%name";
	private static final String APPLICATION_PACKAGE_NAME = "%applicationPackageName";
	private static final String OWTEMPLATE = "ApplicationHasModifiedComponents.xml";
	private static final String BUSINESSOBJECT = "Application";
	/**
	 * The server method is PackageHasModifiedComponents, not the class name. It is called on the
	 * Application business object.
	 */
	private static final String METHOD = "PackageHasModifiedComponents";

	public ApplicationHasModifiedComponents() {
		super(ProjectserverPlugin.getDefault(), OWTEMPLATE);
	}

	/**
	 * This will execute the connection and return the response message
	 * 
	 * @return ResponseMessage new response message object
	 */
	public ResponseMessage execute() {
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

	/**
	 * 
	 * @param appPackage
	 *            parameter APPLICATION_PACKAGE_NAME
	 */
	public void setApplicationPackageName(String appPackage) {
		super.replaceCode(APPLICATION_PACKAGE_NAME, appPackage);
	}
}
