/*
 * Lazily builds one shared record of the current Project Server user's name, description and login
 * code. getUserInfo creates it on the first call. The private constructor checks the connection
 * through CurrentUser, runs its request, and reads the first text child of the userName,
 * userDescription and loginCode elements from the response document. On a connection failure or a
 * fault response it logs the error, shows a dialog, and sets all three fields to empty strings.
 * The instance is never rebuilt, so a failed first lookup is what every later caller sees.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class UserObject {
	private static UserObject m_singleton = null;
	private String m_userName;
	private String m_userDescription;
	private String m_loginCode;

	/**
	 * The method is synchronized so that two threads arriving together cannot both see null and
	 * build two instances, each doing a server call and possibly a dialog. The whole constructor,
	 * server round trip included, runs while holding the class lock.
	 */
	public synchronized static UserObject getUserInfo() {
		if (m_singleton == null) {
			m_singleton = new UserObject();
		}
		return m_singleton;
	}

	private UserObject() {
		// Il costruttore è chiamato "privato", in modo da evitare la crezione esterna di nuovi
		// oggetti di questo tipo, e garantire all'appliccazione che vi sia un solo e unico
		// oggetto per la fornitura dei dati dell'utente.
		CurrentUser currUser = new CurrentUser();
		
		if (!currUser.connectionOK ()){
			IStatus status = new Status(
							IStatus.ERROR, 
    						"com.calravio.projectserver.ui.wizards", 	//id del plug-in
	                        IStatus.ERROR,  							//codice
	                        "Failed to connect to the Project Server to determine the current user",  //messaggio
	                        null);

	        ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog(
					"Connection problem detected",
					"Failed to connect to the Project Server to determine the current user.\n" +
							"Check your connection parameters for Connection Point ProjectServer.\n" +
							"Refer to the Eclipse log file for more information.",
					status);

			// Empty strings, not null, let callers use the getters without null checks after a
			// failed connection.
			m_userName = "";
			m_userDescription = "";
			m_loginCode = "";
			
			return;
			
			
		}
		
		// The request runs only once connectionOK has reported a working connection.
		ResponseMessage rspMessage = currUser.execute();

		// Ci sono stati errori durante la chiamata ?
		if (rspMessage.hasFault()){
			IStatus status = new Status(
	    						IStatus.ERROR, 
	    						"com.calravio.projectserver.ui.wizards", 	//id del plug-in
		                        IStatus.ERROR,  							//codice
		                        rspMessage.getFaultStatus().getMessage(),   //messaggio
		                        rspMessage.getFaultStatus().getException());
			
	        ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog(
					"Error in User Object",
					"Failed to retrieve the current user data from the Project Server.\nRefer to the Eclipse log file for more information.",
					status);

			m_userName = "";
			m_userDescription = "";
			m_loginCode = "";

			return;
		}

		Document docCurrUser = rspMessage
				.getResponseMessageDataAreaAsDocument();

		Node node = null;

		// item(0) is null when no such element exists, and getFirstChild is null for an empty
		// element such as <userName/>. In either case the field keeps its default of null, unlike
		// the failure paths above, which set empty strings.
		node = docCurrUser.getElementsByTagName("userName").item(0);
		if (node != null) {
			node = node.getFirstChild();
		}
		if (node != null) {
			m_userName = node.getNodeValue();
		}

		node = docCurrUser.getElementsByTagName("userDescription").item(0);
		if (node != null) {
			node = node.getFirstChild();
		}
		if (node != null) {
			m_userDescription = node.getNodeValue();
		}

		node = docCurrUser.getElementsByTagName("loginCode").item(0);
		if (node != null) {
			node = node.getFirstChild();
		}
		if (node != null) {
			m_loginCode = node.getNodeValue();
		}
	}

	/*************************************************************************************************
	 * public methods
	 *************************************************************************************************/

	public String getUserName() {
		return m_userName;
	}

	public String getUserDescription() {
		return m_userDescription;
	}

	public String getLoginCode() {
		return m_loginCode;
	}
}
