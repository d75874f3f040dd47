package com.calravio.fourglstudio.connectivity.proxy.core;

import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

/**
 * Tells the backend session of a connection to end, before the connection is closed.
 */
public class Shutdown extends RequestMessage {

	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "Shutdown";
	private static final String REQUESTTEMPLATE = "@<" + BUSINESSOBJECT + "/>";

	public Shutdown() {
		super(ConnectivityProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}

	/**
	 * Execute this message
	 * @return the response message
	 */
	public ResponseMessage execute() {
		return executeBde(BUSINESSOBJECT, METHOD);
	}
}
