package com.calravio.projectserver.ui.views;

import java.util.ArrayList;

/**
 * This is an n-ary Phantom node that can have zero or more children.
 * It is used as a placeholder, allowing to show that node is expandable until its true children are loaded
 *
 */
public class SwpPhantomNode extends SwpTreeObject {
	private ArrayList<SwpTreeObject> children;
	private String assignee;

	/**
	 * The name is the text shown in the tree; SwpContentProvider passes "Loading...".
	 */
	public SwpPhantomNode(String name) {
		super(name);
		children = new ArrayList<SwpTreeObject>();
	}

	/**
	 * Returns a new array on each call; the list starts empty.
	 */
	public SwpTreeObject[] getChildren() {
		return children.toArray(new SwpTreeObject[children.size()]);
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}

	public void setAssignee(String anAssignee) {
		this.assignee = anAssignee;
	}

	public String getAssignee() {
		return assignee;
	}
}
