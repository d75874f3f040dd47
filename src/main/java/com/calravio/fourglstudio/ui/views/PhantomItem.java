package com.calravio.fourglstudio.ui.views;

/**
 * Placeholder node of the Administrator view tree: it makes a development
 * environment expandable until its applications are loaded. It is never
 * shown (see PhantomFilter).
 */
public class PhantomItem extends SwTreeObject {

	/**
	 * @param name name of the node
	 */
	public PhantomItem(String name) {
		super(name);
	}
}
