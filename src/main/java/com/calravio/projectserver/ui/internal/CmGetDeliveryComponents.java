package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

/**
 * This implementation will return a ResponseMessage back by calling the
 * GetDeliveryComponents method of the CMLabel business object of the
 * ProjectServer process.
 */
public class CmGetDeliveryComponents {

	private static final String METHOD = "GetDeliveryComponents";
	private RequestMessage m_connection;
	private static final String m_bdeName = "CMLabel";

	public CmGetDeliveryComponents(RequestMessage connection) {
		this.m_connection = connection;
		// The request is always an empty CMLabel element, so this call sends no parameters. The
		// message is set on the passed connection when the object is built.
		this.m_connection.setCompleteTDEMessage("<CMLabel/>");
	}

	/**
	 * This will execute the connection and return the response message
	 * 
	 * @return ResponseMessage new response message object
	 */
	public ResponseMessage execute() {
		return m_connection.executeBde(m_bdeName, METHOD);
	}

}
