package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ui.internal.ListSoftwareApplication;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides methods to get all applications and used releases from
 * Project Server
 */
public class ApplicationList
{
	/**
	 * Holds the single response fetched in the constructor. Each getter parses it again on every
	 * call.
	 */
	private ResponseMessage rspMessage;
	public NodeList	appNodeList;


	/**
	 * Constructor calls ListSoftwareApplication for a List message. On any
	 * errors, logs the fault and shows an error dialog.
	 */
	public ApplicationList(String aDevEnv)
	{

		ListSoftwareApplication list = new ListSoftwareApplication();
		// The connection name is the environment name plus "_admin", so "dev" gives "dev_admin".
		list.startDynamicConnection(aDevEnv+"_admin");
		rspMessage = list.execute();

		// A fault is logged and shown, but the object is still constructed and the getters read
		// the faulted response.
		if (rspMessage.hasFault())
		{
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.internal", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(),
					rspMessage.getFaultStatus().getException());
			FourglstudioUiPlugin.log(status);
			FourglstudioUiPlugin
					.viewErrorMessageDialog("Error in FourGL Studio", "Failed to connect with Server.", status);
		}
	}

	/**
	 * Returns a list of all applications from Project Server. Each item in the
	 * list is a string with the application name in it
	 */
	public java.util.List<String> getAllApplications()
	{
		java.util.List<String> appList = new java.util.ArrayList<String>();
		Document docApps = rspMessage.getResponseMessageDataAreaAsDocument();
		appNodeList = docApps.getElementsByTagName("Application");
		for (int i = 0; i < appNodeList.getLength(); i++)
		{
			Element devElement = (Element) appNodeList.item(i);
			// Reads only the first name element of each Application. Its first child is the text
			// node.
			Node node = devElement.getElementsByTagName("name").item(0).getFirstChild();
			appList.add(node.getNodeValue());
		}
		return appList;
	}
	
	/**
	 * Returns each Application's release in document order, so index i matches index i of
	 * getAllApplications.
	 */
	public java.util.List<String> getUsedReleases()
	{
		java.util.List<String> usedReleases = new java.util.ArrayList<String>();
		Document docApps = rspMessage.getResponseMessageDataAreaAsDocument();
		appNodeList = docApps.getElementsByTagName("Application");
		for (int i = 0; i < appNodeList.getLength(); i++)
		{
			Element devElement = (Element) appNodeList.item(i);
			Node node = devElement.getElementsByTagName("release").item(0).getFirstChild();
			usedReleases.add(node.getNodeValue());
		}
		return usedReleases;
	}

}
