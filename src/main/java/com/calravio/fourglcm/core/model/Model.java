package com.calravio.fourglcm.core.model;

/**
 * Base of the nodes of the CM model (application server, packages, component types, modules, components):
 * a name, a description and the parent container.
 */
public abstract class Model implements IModel {
	private String name;

	private String description;

	private IContainer parent;

	/**
	 * Creates a new Model object.
	 * 
	 * @param name
	 * @param description
	 */
	public Model(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public IContainer getParent() {
		return parent;
	}

	public void setParent(IContainer parent) {
		this.parent = parent;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
