package com.calravio.fourglcm.core.model;

/**
 * Leaf item of the model that adds nothing to Item.
 */
public class Component extends Item implements IComponent {
	/**
	 * Creates a new Component object.
	 * 
	 * @param name
	 * @param description
	 */
	public Component(String name, String description) {
		super(name, description);
	}
}
