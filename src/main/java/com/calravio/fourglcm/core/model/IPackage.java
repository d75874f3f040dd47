/*
 * Container contract whose child containers are component types.
 */
package com.calravio.fourglcm.core.model;

import java.util.List;

public interface IPackage extends IContainer {
	void addComponentType(IComponentType compType);

	List getComponentTypes();

	void removeComponentTypes();
}
