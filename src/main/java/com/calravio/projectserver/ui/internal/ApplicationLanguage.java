/*
 * A mutable holder for one language entry: its code, its description and whether it is the primary
 * one, with getters and setters that store and return values without checks.
 */
package com.calravio.projectserver.ui.internal;

/**
 * this class holds the data needed to create a language for a delivery report.
 */
public class ApplicationLanguage {
	/**
	 * Fields start as empty strings and false, so a fresh object returns no nulls until a setter
	 * is given null.
	 */
	private String language = "";
	private String languageDescription = "";
	private boolean isPrimary = false;

	public ApplicationLanguage() {
	}

	public String getApplicationLanguage() {
		return language;
	}

	public void setLanguage(String ApplicationLanguage) {
		this.language = ApplicationLanguage;
	}

	public boolean isPrimary() {
		return isPrimary;
	}

	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	public String getLanguageDescription() {
		return languageDescription;
	}

	public void setLanguageDescription(String languageDescription) {
		this.languageDescription = languageDescription;
	}

}
