package com.calravio.fourglstudio.ui.views;

/**
 * Base class of the nodes of the Administrator view tree. A node has a name,
 * which is also its text, and knows the menu node it was added to.
 */
public class SwTreeObject {

	private String m_name;

	/**
	 * Set by the menu node the object is added to; stays null for the root, which has no parent.
	 */
	private AdminMenu m_parent;

	/**
	 * @param name name of the node
	 */
	public SwTreeObject(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public void setParent(AdminMenu parent) {
		m_parent = parent;
	}

	/**
	 * @return the menu node this node was added to, null for the root
	 */
	public AdminMenu getParent() {
		return m_parent;
	}

	public String toString() {
		return getName();
	}
}
