/*
 * A mutable holder for one application package: its name, its description and an active flag,
 * exposed through getters and setters that store and return values exactly as given.
 */
package com.calravio.projectserver.ui.internal;

/**
 * this class holds the data needed to create a application package for a
 * delivery report.
 */
public class ApplicationPackage {
	/**
	 * Defaults are empty strings and false, so getters return non-null values until a setter
	 * stores null.
	 */
	private String applicationPackageName = "";
	private String applicationPackageDescription = "";
	private boolean isActive = false;

	public ApplicationPackage() {
	}

	public String getApplicationPackageName() {
		return applicationPackageName;
	}

	public void setApplicationPackageName(String applicationPackageName) {
		this.applicationPackageName = applicationPackageName;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public String getApplicationPackageDescription() {
		return applicationPackageDescription;
	}

	public void setApplicationPackageDescription(String applicationPackageDescription) {
		this.applicationPackageDescription = applicationPackageDescription;
	}

}
