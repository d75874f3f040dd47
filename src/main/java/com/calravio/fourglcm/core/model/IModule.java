/*
 * Container contract that exposes its component items as components.
 */
package com.calravio.fourglcm.core.model;

import java.util.List;

public interface IModule extends IContainer {
	void addComponent(IComponent component);

	List getComponents();

	void removeComponents();
}
