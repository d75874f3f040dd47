package com.calravio.projectserver.ui.views;

import java.util.ArrayList;

/**
 * Tree object that represents a delivery component.
 *
 */
public class SwpDeliveryComponent extends SwpTreeObject {

	private ArrayList<SwpTreeObject> children;
	private String m_name;
	private String m_type;
	private String m_typeDesc;

	/**
	 * 
	 * @param name name of the component
	 * @param type type of the component
	 * @param typeDesc description of the component type
	 */
	public SwpDeliveryComponent(String name, String type, String typeDesc) {
		// The label is typeDesc, a space, then name; e.g. ("A", "T", "Desc") gives "Desc A".
		super(typeDesc + " " + name);
		m_name = name;
		m_type = type;
		m_typeDesc = typeDesc;
		children = new ArrayList<SwpTreeObject>();
	}

	public String getComponentCode() {
		return m_name;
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

	public String getTypeDesc() {
		return m_typeDesc;
	}
}
