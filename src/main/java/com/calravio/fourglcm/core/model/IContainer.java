/*
 * Contract for model nodes holding two child lists: nested containers and component items.
 */
package com.calravio.fourglcm.core.model;

import java.util.List;

public interface IContainer extends IModel {
	void addContainer(IContainer container);

	List<IContainer> getContainers();

	void removeContainers();

	void addItem(IComponent item);

	List getItems();

	void removeItems();
}
