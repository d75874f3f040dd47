package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ListDevelopmentEnvironments;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Supplies the admin tree: a hidden root whose children are the development environments listed by
 * the server.
 */
public class AdminContentProvider implements IStructuredContentProvider, ITreeContentProvider{
	
	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
	}
	
	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}
	
	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object parent) {
		// Top-level elements are the input's children, so only an AdminMenu input shows anything.
		return getChildren(parent);
	}
	
	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object child) {
		if (child instanceof SwTreeObject) {
			return ((SwTreeObject) child).getParent();
		}
		return null;
	}
	
	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parent) {
		// Anything other than an AdminMenu has no children, and an empty array is returned rather
		// than null.
		if (parent instanceof AdminMenu) {
			return ((AdminMenu) parent).getChildren();
		}
		return new Object[0];
	}
	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object parent) {
		if (parent instanceof AdminMenu)
			return ((AdminMenu) parent).hasChildren();
		return false;
	}
	
	private AdminMenu invisibleRoot;
		
	/**
	 * Initializes the AdminMenu tree structure while populating it with 
	 * tree objects and creating their relationships. 
	 * @return AdminMenu
	 */	 
	public AdminMenu initialize() {
		 // After a server fault the list is null, so this returns an empty root.
		 return populateEnvironments(listAllDevelopmentEnvironments());
	}

	/**
	 * Populate the environment data
	 * @param aDevEnvDocument
	 * @return the invisible root holding the environments
	 */
	public AdminMenu populateEnvironments(Document aDevEnvDocument) {
		// Each call replaces the root, so the previous tree is dropped, not merged.
		setInvisibleRoot(new AdminMenu("")); //$NON-NLS-1$
		//Populate the environment implementations
		if (aDevEnvDocument != null) {
			// Each record must hold an environment element with a text child. Otherwise a
			// NullPointerException leaves this method, because nothing here catches it.
			NodeList devEnvironments = aDevEnvDocument.getElementsByTagName("DevelopmentEnvironment"); //$NON-NLS-1$
			//Iterate through all developmentenvironment records
			for (int i = 0; i < devEnvironments.getLength(); i++) {
				//Get the developmentenv portion
				Element devElement = (Element) devEnvironments.item(i);
				//get the value of the environment
				Node node = devElement.getElementsByTagName("environment").item(0).getFirstChild(); //$NON-NLS-1$
				String envName = node.getNodeValue();
				//push it to the Application Explorer
				addMenuItem(getInvisibleRoot(), envName,"Development Environment"); //$NON-NLS-1$
			}
		}
		return getInvisibleRoot();
	}

	/*
	 * Adds a menu item to the Application Explorer
	 */
	private void addMenuItem(AdminMenu aMenuItem, String aMenuName, String aBusinessObject) {
		// A null parent is ignored and no item is added.
		if (null == aMenuItem)
			return;
		//create an application menu item
		AdminMenu newMenuItem = new AdminMenu(aMenuName);
		newMenuItem.setBusinessObject(aBusinessObject);
		//Everything is a child of the root
		aMenuItem.addChild(newMenuItem);
		// Gives each new item a placeholder child, so it already has a child when the tree asks.
		PhantomItem phantomNode = new PhantomItem("phantom"); //$NON-NLS-1$
		newMenuItem.addChild(phantomNode);
	}
	
	/*
	 * Retrieves all development environments from the server
	 */
	private Document listAllDevelopmentEnvironments() {
		ListDevelopmentEnvironments list = new ListDevelopmentEnvironments();
		ResponseMessage rspMessage = list.execute();
		if (rspMessage.hasFault()) {
			// ERROR is used both as the severity and as the status code.
			IStatus status = new Status(
					IStatus.ERROR,
					"com.calravio.projectserver.ui.views", //$NON-NLS-1$
					IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(),
					rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog(
					"Error in Application Explorer", //$NON-NLS-1$
					"Failed to connect with Server.", //$NON-NLS-1$
					status);
			// Null only after the fault has been logged and shown to the user.
			return null;
		}
		return rspMessage.getResponseMessageDataAreaAsDocument();
		
	}

	/**
	 * @return the invisibleRoot
	 */
	public AdminMenu getInvisibleRoot() {
		return invisibleRoot;
	}
	
	/**
	 * Sets the invisible root 
	 */
	public void setInvisibleRoot(AdminMenu invisibleRoot){
		this.invisibleRoot = invisibleRoot;
	}
		
}
