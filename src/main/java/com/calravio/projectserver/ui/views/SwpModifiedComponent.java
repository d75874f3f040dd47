package com.calravio.projectserver.ui.views;

import java.util.ArrayList;

/**
 * Tree object that represents a modified component.
 *
 */
public class SwpModifiedComponent extends SwpTreeObject {

	private ArrayList<SwpTreeObject> children;
	private String m_type;

	/**
	 * 
	 * @param name name of the component
	 * @param type type of the component
	 * @param user user who modified the component
	 */
	public SwpModifiedComponent(String name, String type, String user) {
		// E.g. ("n", "t", "u") gives "t n [u]"; a null user shows as "[null]".
		super(type + " " + name + " [" + user + "]");
		m_type = type;
		children = new ArrayList<SwpTreeObject>();
	}

	public String getType() {
		return m_type;
	}
	
	/**
	 * Remove the children item from the tree item.
	 * 
	 * @param child
	 */
	public void removeChild(SwpTreeObject child) {
		children.remove(child);
	}
	
	/**
	 * This method will return the TreeItems
	 * 
	 */
	public SwpTreeObject[] getChildren() {
		// Returns a new array, so callers cannot change the child list through it.
		return children.toArray(new SwpTreeObject[children.size()]);
	}
	
	/**
	 * This method will verify if the item has children
	 * 
	 */
	public boolean hasChildren() {
		return children.size() > 0;
	}
}
