/*
 * A module-level container whose name decides what it accepts: modules go in the inherited
 * child-container list, components in the inherited item list, and two checks classify the type by
 * its name.
 */
package com.calravio.fourglcm.core.model;

import java.util.List;

public class ComponentType extends Container implements IComponentType {
	/**
	 * Creates a new ComponentType object.
	 * 
	 * @param name
	 * @param description
	 */
	public ComponentType(String name, String description) {
		super(name, description);
	}

	public void addModule(IModule module) {
		addContainer(module);
	}

	public List getModules() {
		return getContainers();
	}

	public void removeModules() {
		removeContainers();
	}

	public boolean supportsModules() {
		String sName = getName();

		// Exact, case-sensitive match, so a name of "Report" gives false; no name passes both this
		// check and supportsDynamicModules.
		if (sName.equals("library") || sName.equals("table")
				|| sName.equals("report") || sName.equals("function")
				|| sName.equals("menu") || sName.equals("additional")
				|| sName.equals("session")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean supportsDynamicModules() {
		String sName = getName();

		if (sName.equals("label") || sName.equals("question")
				|| sName.equals("message")) {
			return true;
		} else {
			return false;
		}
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
