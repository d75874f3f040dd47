/*
 * Base for model nodes that hold children in two lists, child containers and component items; each
 * add also points the child's parent at this node.
 */
package com.calravio.fourglcm.core.model;

import java.util.ArrayList;
import java.util.List;

public abstract class Container extends Model implements IContainer {
	protected List<IContainer> containers;

	protected List<IComponent> items;

	/**
	 * Creates a new Container object.
	 * 
	 * @param name
	 * @param description
	 */
	public Container(String name, String description) {
		super(name, description);
		containers = new ArrayList<IContainer>();
		items = new ArrayList<IComponent>();
	}

	public void addContainer(IContainer container) {
		containers.add(container);
		container.setParent(this);
	}

	public List<IContainer> getContainers() {
		return containers;
	}

	/**
	 * Swaps in a new empty list instead of clearing, so a list obtained earlier still holds the
	 * old children.
	 */
	public void removeContainers() {
		containers = new ArrayList<IContainer>();
	}

	public void addItem(IComponent item) {
		items.add(item);
		item.setParent(this);
	}

	public List getItems() {
		return items;
	}

	public void removeItems() {
		items = new ArrayList<IComponent>();
	}
}
