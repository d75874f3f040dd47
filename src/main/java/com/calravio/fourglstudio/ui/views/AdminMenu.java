package com.calravio.fourglstudio.ui.views;

import java.util.ArrayList;

/**
 * Node of the Administrator view tree that holds other nodes: the invisible
 * root and the development environments, whose children are their
 * applications (a phantom item until these are loaded).
 */
public class AdminMenu extends SwTreeObject {

	private ArrayList<SwTreeObject> m_children = new ArrayList<SwTreeObject>();

	private String m_businessObject;

	/**
	 * @param name name of the node
	 */
	public AdminMenu(String name) {
		super(name);
	}

	public void addChild(SwTreeObject child) {
		m_children.add(child);
		child.setParent(this);
	}

	public void removeChild(SwTreeObject child) {
		m_children.remove(child);
	}

	public SwTreeObject[] getChildren() {
		return m_children.toArray(new SwTreeObject[m_children.size()]);
	}

	public boolean hasChildren() {
		return m_children.size() > 0;
	}

	/**
	 * @return the kind of object this node stands for (e.g. "Development Environment")
	 */
	public String getBusinessObject() {
		return m_businessObject;
	}

	public void setBusinessObject(String businessObject) {
		m_businessObject = businessObject;
	}
}
