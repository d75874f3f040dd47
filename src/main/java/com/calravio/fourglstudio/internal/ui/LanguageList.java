package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ui.internal.ListSoftwareLanguage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides a method to get all languages from
 * Project Server
 */
public class LanguageList
{
	private ResponseMessage rspMessage;
	public NodeList	languageNodeList;


	/**
	 * Constructor calls ListSoftwareLanguage for a List message. On any
	 * errors, logs the fault and shows an error dialog.
	 */
	public LanguageList(String aDevEnv)
	{

		ListSoftwareLanguage list = new ListSoftwareLanguage();
		// The connection name is the environment name plus "_admin", so "dev" gives "dev_admin".
		list.startDynamicConnection(aDevEnv+"_admin");
		rspMessage = list.execute();

		// A fault is logged and shown, but the object is still built and the getter reads the
		// faulted response.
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
	 * Returns a list of all languages from Project Server. Each item in the
	 * list is a string with the language name and description in it
	 */
	public java.util.List<String> getAllLanguages()
	{
		java.util.List<String> languageList = new java.util.ArrayList<String>();
		Document docLanguages = rspMessage.getResponseMessageDataAreaAsDocument();
		languageNodeList = docLanguages.getElementsByTagName("SoftwareLanguage");
		for (int i = 0; i < languageNodeList.getLength(); i++)
		{
			Element devElement = (Element) languageNodeList.item(i);
			Node nameNode = devElement.getElementsByTagName("name").item(0).getFirstChild();
			Node descNode = devElement.getElementsByTagName("description").item(0).getFirstChild();
			// Each entry is the name, a space, then the description. With no description text the
			// trailing space stays, so name "EN" gives "EN English" or "EN ".
			languageList.add(nameNode.getNodeValue() + " " + (descNode != null ? descNode.getNodeValue() : ""));
		}
		return languageList;
	}
}
