package com.calravio.fourglcm.core.model;

import java.util.List;

/**
 * Component methods delegate to the item list, so getComponents and getItems return the same live
 * list.
 */
public class Module extends Container implements IModule {
	/**
	 * Creates a new Module object.
	 * 
	 * @param name
	 * @param description
	 */
	public Module(String name, String description) {
		super(name, description);
	}

	public void addComponent(IComponent component) {
		addItem(component);
	}

	public List getComponents() {
		return getItems();
	}

	public void removeComponents() {
		removeItems();
	}
}
