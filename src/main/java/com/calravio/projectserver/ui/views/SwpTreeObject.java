package com.calravio.projectserver.ui.views;

/**
 * Base class of the nodes of the Project Server tree (also used by the
 * Delivery Explorer tree). A node has a name, which is also its text, and
 * knows the node it was added to.
 */
public class SwpTreeObject {

	private String m_name;

	private SwpTreeObject m_parent;

	/**
	 * @param name name of the node
	 */
	public SwpTreeObject(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public void setParent(SwpTreeObject parent) {
		m_parent = parent;
	}

	/**
	 * @return the node this node was added to, null for a root node
	 */
	public SwpTreeObject getParent() {
		return m_parent;
	}

	public String toString() {
		return getName();
	}
}
