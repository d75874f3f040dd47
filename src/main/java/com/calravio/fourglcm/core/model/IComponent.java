package com.calravio.fourglcm.core.model;

/**
 * Marker type for the leaf items held in a container's item list.
 */
public interface IComponent extends IItem {
	// does not contain any additional methods.
}
