package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ui.internal.ListDevelopmentEnvironments;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides a method to get all development environments from
 * Project Server
 */
public class DevelopmentEnvironmentList
{
	private ResponseMessage rspMessage;
	private NodeList	envNodeList;


	/**
	 * Constructor calls ListDevelopmentEnvironments for a List BDE message. On any
	 * errors, logs the fault and shows an error dialog.
	 */
	public DevelopmentEnvironmentList()
	{

		ListDevelopmentEnvironments list = new ListDevelopmentEnvironments();
		
		// Uses the default connection, whereas the application and language lists open a dynamic
		// "_admin" connection.
		rspMessage = list.execute();

		// A fault is logged and shown, but the object is still built and the getter reads the
		// faulted response.
		if (rspMessage.hasFault())
		{
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.internal.ui", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(),
					rspMessage.getFaultStatus().getException());
			FourglstudioUiPlugin.log(status);
			FourglstudioUiPlugin
					.viewErrorMessageDialog("Error in FourGL Studio", "Failed to retrieve development environments.", status);
		}
	}

	/**
	 * Returns a list of all development environments from Project Server. Each item in the
	 * list is a string with the development environment name in it
	 */
	public java.util.List<String> getAllDevelopmentEnvironments()
	{
		java.util.List<String> envList = new java.util.ArrayList<String>();
		Document docApps = rspMessage.getResponseMessageDataAreaAsDocument();
		envNodeList = docApps.getElementsByTagName("DevelopmentEnvironment");
		for (int i = 0; i < envNodeList.getLength(); i++)
		{
			Element devElement = (Element) envNodeList.item(i);
			// The lower-case "developmentEnvironment" child of each upper-case
			// "DevelopmentEnvironment" element holds the name. Only its first occurrence is read,
			// through its text node.
			Node node = devElement.getElementsByTagName("developmentEnvironment").item(0).getFirstChild();
			envList.add(node.getNodeValue());
		}
		return envList;
	}
}
