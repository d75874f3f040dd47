package com.calravio.fourglcm.core.model;

/**
 * A leaf of the CM model: a component with its type, version and CM state.
 */
public abstract class Item extends Model implements IItem {
	private boolean checkedOut;

	private boolean locked;

	private boolean changed;

	private boolean expired;

	private String version;

	private String type;

	/**
	 * Creates a new Item object.
	 * 
	 * @param name
	 * @param description
	 */
	public Item(String name, String description) {
		super(name, description);
	}

	public boolean isCheckedOut() {
		return checkedOut;
	}

	public void setCheckedOut(boolean checkedOut) {
		this.checkedOut = checkedOut;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
