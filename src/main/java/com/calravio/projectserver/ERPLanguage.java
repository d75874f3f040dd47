package com.calravio.projectserver;

/**
 * A software language of the ERP application (code and description), as kept
 * in the project properties of an activity.
 */
public class ERPLanguage {

	private String m_languageCode;

	private String m_languageDescription;

	public String getLanguageCode() {
		return m_languageCode;
	}

	public void setLanguageCode(String languageCode) {
		m_languageCode = languageCode;
	}

	public String getLanguageDescription() {
		return m_languageDescription;
	}

	public void setLanguageDescription(String languageDescription) {
		m_languageDescription = languageDescription;
	}
}
