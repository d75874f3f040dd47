/*
 * Represents a project node in the view's tree, holding its ProjectModel and a list of child
 * nodes, normally tasks. Children load lazily: while a SwpPhantomNode placeholder sits in the
 * list, getChildren constructs a SwpTaskProvider, which fetches the project's tasks from the
 * server, adds them and strips the placeholder, so later calls just return the loaded list.
 */
package com.calravio.projectserver.ui.views;

import com.calravio.projectserver.ui.wizards.ProjectModel;

import java.util.ArrayList;
import java.util.List;

class SwpProject extends SwpTreeObject
{
	private ArrayList<SwpTreeObject> children;
	private ProjectModel projectModel;
	public SwpProject(String name)
	{
		super(name);
		children = new ArrayList<SwpTreeObject>();
	}
	/**
	 * The tree label is taken from the model's project name, so prjModel must not be null here.
	 */
	public SwpProject(ProjectModel prjModel){
		super(prjModel.getProjectName());
		setProjectModel(prjModel);
		children = new ArrayList<SwpTreeObject>();
		
	}
	public void addChild(SwpTreeObject child) {
		children.add(child);
		// The child's parent link is set here but removeChild does not clear it.
		child.setParent(this);		
	}
	public void removeChild(SwpTreeObject child) {
		children.remove(child);		
	}
	public SwpTreeObject [] getChildren() {
		SwpTreeObject phantomNode = null;
		if (children != null){
			phantomNode = getPhantomNode();
			if(phantomNode != null){
				// the provider loads the tasks and removes the placeholder node
				SwpTaskProvider retprovider = new SwpTaskProvider(this);
			}
		}
		// A new array is returned each time, so callers cannot change the child list through it.
		return children.toArray(new SwpTreeObject[children.size()]);
	}
	/**
	 * The placeholder counts as a child, so a project whose tasks are not yet loaded still reports
	 * children and can be expanded.
	 */
	public boolean hasChildren() {
		return children.size() > 0;
	}
	public void setProjectModel(ProjectModel prjModel) {
		this.projectModel = prjModel;
	}
	public ProjectModel getProjectModel() {
		return this.projectModel;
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
	 * If several placeholders are present the last one found is returned; null means none remain
	 * or the list is empty.
	 */
	private SwpTreeObject getPhantomNode(){
		SwpTreeObject phantomNode = null;
		if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				SwpTreeObject node = children.get(i);
				if (node instanceof SwpPhantomNode) {
					phantomNode = (SwpPhantomNode) node;
				}

			}
		}
		return phantomNode;
	}
}
