/*
 * Contract for a leaf model element carrying version, type and the checked-out, locked, changed
 * and expired flags.
 */
package com.calravio.fourglcm.core.model;

public interface IItem extends IModel {
	boolean isCheckedOut();

	void setCheckedOut(boolean checkedOut);

	boolean isLocked();

	void setLocked(boolean locked);

	void setChanged(boolean changed);

	boolean isChanged();

	boolean isExpired();

	void setExpired(boolean expired);

	String getVersion();

	void setVersion(String version);

	String getType();

	void setType(String type);
}
