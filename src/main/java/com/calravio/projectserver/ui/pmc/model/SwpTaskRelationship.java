/*
 * Tree node for one task relationship whose children are loaded lazily. A phantom placeholder
 * child marks the node as not yet loaded, and getChildren then runs SwpDeliveryComponentsProvider.
 * That provider adds the delivery components and calls removePhantomChildren, so later calls
 * return the stored children without another request.
 */
package com.calravio.projectserver.ui.pmc.model;

import com.calravio.projectserver.ui.internal.TaskRelationship;
import com.calravio.projectserver.ui.views.SwpPhantomNode;
import com.calravio.projectserver.ui.views.SwpTreeObject;

import java.util.ArrayList;
import java.util.List;

public class SwpTaskRelationship extends SwpTreeObject {
	private ArrayList<SwpTreeObject> children;
	private TaskRelationship taskRel;


	/**
	 * With this constructor, getTaskRelationship returns null until setTaskRelationship is called,
	 * and the provider needs a relationship.
	 */
	public SwpTaskRelationship(String name) {
		super(name);
		children = new ArrayList<SwpTreeObject>();
	}
	
	public SwpTaskRelationship(TaskRelationship a_taskRel) {
		super(a_taskRel.getRelatedActivity());
		taskRel = a_taskRel;
		children = new ArrayList<SwpTreeObject>();
	}

	public void addChild(SwpTreeObject child) {
		children.add(child);
		child.setParent(this);
	}

	public void removeChild(SwpTreeObject child) {
		children.remove(child);
	}

	/**
	 * Removes placeholder children so that the next getChildren call does not fetch again.
	 */
	public void removePhantomChildren() {
		List leafs = children;
		if (leafs != null && leafs.size() > 0){
			for (int i = 0; i < leafs.size(); i++) {
				SwpTreeObject leafnode = children.get(i);
				if (leafnode instanceof SwpPhantomNode) {
					removeChild(leafnode);
				}
			}
		}
	}

	/**
	 * Returns the last phantom child found, or null when there is none.
	 */
	private SwpPhantomNode getPhantomNode() {
		SwpPhantomNode phantomNode = null;
		if (children != null && children.size() > 0){
			for (int i = 0; i < children.size(); i++) {
				SwpTreeObject node = children.get(i);
				if (node instanceof SwpPhantomNode) {
					phantomNode = (SwpPhantomNode) node;
				}
			}
		}
		return phantomNode;
	}

	public SwpTreeObject[] getChildren() {
		SwpPhantomNode phantomNode = null; 
		if (children != null) {
			phantomNode = getPhantomNode();
			if (phantomNode != null) {
				// the provider fills this node with the delivery components and removes the phantom node
				new SwpDeliveryComponentsProvider(this);
			}
		}
		return children.toArray(new SwpTreeObject[children.size()]);
	}

	public boolean hasChildren() {
		// Before loading, a phantom child alone makes this true, which lets the tree offer
		// expansion.
		return children.size()>0;
	}

	public TaskRelationship getTaskRelationship() {
		return taskRel;
	}

	public void setTaskRelationship(TaskRelationship taskRel) {
		this.taskRel = taskRel;
	}
	
}
