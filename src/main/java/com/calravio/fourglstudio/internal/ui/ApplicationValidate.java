/*
 * Checks the values of the application dialog's fields. Each isValid method returns true or false
 * and, on failure, stores one message that the caller reads with getErrorMessage. Checks stop at
 * the first rule that fails, and a success does not clear the message, so it holds the most recent
 * failure.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.projectserver.ui.internal.ApplicationLanguage;
import com.calravio.projectserver.ui.internal.CommonFunctions;

import java.util.Iterator;
import java.util.List;

/**
 * Contains validation methods for application fields.
 */

public class ApplicationValidate {

	/**
	 * Null until the first failed check, and never reset afterwards.
	 */
	String errorMessage;
	CommonFunctions commonFunctions = new CommonFunctions();

	/**
	 * Rules run in order: empty, duplicate, length, characters. For example "" reports the missing
	 * name before any duplicate check. The name is expected to be non-null.
	 */
	public boolean isValidApplicationName(String anApplicationName, List<String> anApplicationList) {
		if (anApplicationName.equals("")){
			setErrorMessage("Please specify an Application Name.");
		}
		else{
			// The duplicate test ignores case, so "Sales" matches an existing "SALES".
			if (applicationExists(anApplicationName, anApplicationList)) {
				setErrorMessage("Application already exists in this Development Environment.");
			}
			else{
				if (!commonFunctions.stringHasValidLength(anApplicationName, 30))
					setErrorMessage("Application name exceeds maximum length (30).");
				else{
					// A true result from stringHasInvalidChars, for any of these characters,
					// rejects the name.
					if (!commonFunctions.stringHasInvalidChars(anApplicationName,"/\\&<>:*?|'\"@!#%^")){
						return true;
					}
					else{
						setErrorMessage("Application name contains invalid characters.");
					}
				}
			}
		}
		return false;
	}

	public boolean isValidApplicationDescription(String anApplicationDesc) {
		if (anApplicationDesc.equals("")){
			setErrorMessage("Please specify an Application Description.");
		}
		else{
			if (commonFunctions.stringHasValidLength(anApplicationDesc, 50))
				return true;
			else
				setErrorMessage("Application description exceeds maximum length (50).");
		}
		return false;
	}

	public boolean isValidRelease(String aRelease) {
		if (aRelease.equals("")){
			setErrorMessage("Please specify a Release.");
			return false;
		}
		return true;
	}

	/**
	 * The base application is optional.
	 */
	public boolean isValidBase(String aBase) {
		// Unlike the name, the base has no empty check; only its length of at most 30 is tested.
		if (commonFunctions.stringHasValidLength(aBase, 30))
			return true;
		setErrorMessage("Base exceeds maximum length (30).");
		return false;
	}

	/**
	 * The documentation is free text and may be empty.
	 */
	public boolean isValidDocumentation(String aDocumentation) {
		return true;
	}

	/**
	 * Returns true at the first primary language; an empty list sets the message and returns
	 * false.
	 */
	public boolean isPrimaryLanguageSet(List<ApplicationLanguage> aLanguageList) {
		Iterator<ApplicationLanguage> iter = aLanguageList.iterator();
		while (iter.hasNext()) {
			if (iter.next().isPrimary())
				return true;
		}
		setErrorMessage("Please specify a Primary Language.");
		return false;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Linear scan; an empty list gives false.
	 */
	private boolean applicationExists(String anApplicationName, List<String> anApplicationList) {
		Iterator<String> iter = anApplicationList.iterator();
		while (iter.hasNext()) {
			if (iter.next().equalsIgnoreCase(anApplicationName))
				return true;
		}
		return false;
	}

}
