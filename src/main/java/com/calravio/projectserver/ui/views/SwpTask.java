/*
 * Represents a task node under a project, holding its TaskModel and its child nodes. It mirrors
 * SwpProject's lazy loading: SwpTaskProvider gives each new task a SwpPhantomNode, and while that
 * placeholder is present getChildren constructs a SwpModifiedComponentProvider for this task
 * before returning the list.
 */
package com.calravio.projectserver.ui.views;

import com.calravio.projectserver.ui.wizards.TaskModel;

import java.util.ArrayList;
import java.util.List;

class SwpTask extends SwpTreeObject {
	private ArrayList<SwpTreeObject> children;

	private TaskModel taskModel;

	/**
	 * The tree label comes from the model's task name; a task built with the name-only constructor
	 * has no model, yet TasksForCurrentUserFilter reads getTaskModel() on every task.
	 */
	public SwpTask(TaskModel tskModel) {
		super(tskModel.getTaskName());
		setTaskModel(tskModel);
		children = new ArrayList<SwpTreeObject>();
	}

	public SwpTask(String name) {
		super(name);
		children = new ArrayList<SwpTreeObject>();
	}

	public void addChild(SwpTreeObject child) {
		children.add(child);
		child.setParent(this);
	}

	public void removeChild(SwpTreeObject child) {
		children.remove(child);
	}

	public void removePhantomChildren() {
		List leafs = children;
		if (leafs != null && leafs.size() > 0) {
			for (int i = 0; i < leafs.size(); i++) {
				SwpTreeObject leafnode = children.get(i);
				if (leafnode instanceof SwpPhantomNode) {
					removeChild(leafnode);
				}
			}
		}
	}
	/**
	 * Returns the last placeholder in the list, or null once none remain.
	 */
	private SwpPhantomNode getPhantomNode(){
		SwpPhantomNode phantomNode = null;
		if(children  != null && children.size() > 0){
			for(int i=0;i<children.size();i++){
				SwpTreeObject node = children.get(i);
				if(node instanceof SwpPhantomNode){
					phantomNode = (SwpPhantomNode)node;
				}
			}
		}
		return phantomNode;	
	}
	public SwpTreeObject [] getChildren() {
		SwpPhantomNode phantomNode = null;
		if (children !=null){
			phantomNode = getPhantomNode();
			if(phantomNode != null){
				SwpModifiedComponentProvider retprovider = new SwpModifiedComponentProvider(this);
			}

		}
		return children.toArray(new SwpTreeObject[children.size()]);
	}

	/**
	 * True while only the placeholder is present, which lets the viewer offer expansion before any
	 * components are loaded.
	 */
	public boolean hasChildren() {
		return children.size() > 0;
	}

	public TaskModel getTaskModel() {
		return taskModel;
	}

	public void setTaskModel(TaskModel taskModel) {
		this.taskModel = taskModel;
	}

}
