package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

/**
 * This implementation will return a ResponseMessage back by calling the
 * GetModifiedComponents method of the CMLabel business object of the
 * ProjectServer process.
 */
public class CmGetModifiedComponents {

	private static final String METHOD = "GetModifiedComponents";
	private RequestMessage m_connection;
	private static final String m_bdeName = "CMLabel";

	public CmGetModifiedComponents(String a_timestamp, String a_componentType, RequestMessage connection) {
		this.m_connection = connection;
		// Null inputs get defaults: timestamp "0" and an empty type. (null, null) sends
		// <CMLabel><timeStampSince>0</timeStampSince><type></type></CMLabel>. Values are inserted
		// as given, so they must not contain XML markup characters.
		this.m_connection
				.setCompleteTDEMessage("<CMLabel><timeStampSince>"
						+ (a_timestamp != null ? a_timestamp : "0")
						+ "</timeStampSince><type>"
						+ (a_componentType != null ? a_componentType : "")
						+ "</type></CMLabel>");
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
