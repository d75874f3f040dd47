package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Retrieves users by running the FglStudio ListUsers call through executeSpecialList with the
 * ListUsers.xml template. It then walks the returned document and turns each FglStudio element
 * into a UserStruct holding a name and a description. A faulted response is thrown as a
 * CoreException instead of being returned.
 */
public class ListUsers extends ProjectServerConnection {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "ListUsers";
	private final static String OWTEMPLATE = "ListUsers.xml";
	
	public ListUsers() {
		super(ProjectserverPlugin.getDefault(), OWTEMPLATE);
	}
	
	/**
	 * An inner, non-static class, so each instance belongs to an enclosing ListUsers; execute is
	 * where they are created.
	 */
	public class UserStruct {
		public String name;
		public String description;
	}
	
	public UserStruct[] execute() throws CoreException {
		ResponseMessage respMsg = executeSpecialList(BUSINESSOBJECT, METHOD);
    	if (respMsg.hasFault()) {
            IStatus s = new Status(IStatus.ERROR,"com.calravio.projectserver.ui.wizards",IStatus.ERROR,respMsg.getFaultStatus().getMessage(),respMsg.getFaultStatus().getException());
            throw new CoreException(s);
        }
    	
    	Document docUsers = respMsg.getResponseMessageDataAreaAsDocument();
    	// Each FglStudio element in the data area, at any depth, counts as one user.
    	NodeList nodeUsers = docUsers.getElementsByTagName("FglStudio");
    	Vector<UserStruct> v = new Vector<UserStruct>();
    	for (int i = 0; i < nodeUsers.getLength(); i++) {
    		Element devElement = (Element)nodeUsers.item(i);
    		// userName needs text content, since nodeName is dereferenced below without a null
    		// check, while an empty userDescription becomes "".
    		Node nodeName = devElement.getElementsByTagName("userName").item(0).getFirstChild();
    		Node nodeDescription = devElement.getElementsByTagName("userDescription").item(0).getFirstChild();
    		UserStruct us = new UserStruct();
        	// Only the name is trimmed on the right through CommonFunctions.rtrim; the description
        	// is kept as received.
        	us.name = CommonFunctions.rtrim(nodeName.getNodeValue());
        	us.description = (nodeDescription == null) ? "" : nodeDescription.getNodeValue();
    		v.add(us);
    	}
    	
    	// The array is sized to the Vector's count, so a response with no users gives a
    	// zero-length array rather than null.
    	UserStruct[] allUsers = new UserStruct[v.size()];
    	v.copyInto(allUsers);
    	
    	return allUsers;
	}
}
