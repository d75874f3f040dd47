/*
 * Base contract for every model node: a name, description and parent container.
 */
package com.calravio.fourglcm.core.model;

public interface IModel {
	IContainer getParent();

	void setParent(IContainer parent);

	String getDescription();

	void setDescription(String description);

	String getName();

	void setName(String name);
}
