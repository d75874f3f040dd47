/*
 * Module contract extended with module children and two checks on which modules it supports.
 */
package com.calravio.fourglcm.core.model;

import java.util.List;

public interface IComponentType extends IModule {
	boolean supportsModules();

	boolean supportsDynamicModules();

	void addModule(IModule module);

	List getModules();

	void removeModules();
}
