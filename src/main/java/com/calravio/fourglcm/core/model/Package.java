/*
 * Package node whose child containers are component types, kept in the inherited container list,
 * so getComponentTypes returns that live list and removal replaces it.
 */
package com.calravio.fourglcm.core.model;

import java.util.List;

public class Package extends Container implements IPackage {
	/**
	 * Creates a new Package object.
	 * 
	 * @param name
	 * @param description
	 */
	public Package(String name, String description) {
		super(name, description);
	}

	public void addComponentType(IComponentType compType) {
		addContainer(compType);
	}

	public List<IContainer> getComponentTypes() {
		return getContainers();
	}

	public void removeComponentTypes() {
		removeContainers();
	}
}
