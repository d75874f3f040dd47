package com.calravio.fourglstudio.ui.views;

/**
 * Node of the Administrator view tree for a software application of a
 * development environment.
 */
public class SwApplication extends SwTreeObject {

	/**
	 * @param name name of the application
	 */
	public SwApplication(String name) {
		// The application name is also the text shown for the node.
		super(name);
	}
}
