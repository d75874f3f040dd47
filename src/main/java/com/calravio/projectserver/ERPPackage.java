package com.calravio.projectserver;

/**
 * A package of the ERP application (name, description and whether it is
 * active: "yes" / "no"), as kept in the project properties of an activity.
 */
public class ERPPackage {

	private String m_packageName;

	private String m_packageDescription;

	private String m_isActive;

	public String getPackageName() {
		return m_packageName;
	}

	public void setPackageName(String packageName) {
		m_packageName = packageName;
	}

	public String getPackageDescription() {
		return m_packageDescription;
	}

	public void setPackageDescription(String packageDescription) {
		m_packageDescription = packageDescription;
	}

	public String getIsActive() {
		return m_isActive;
	}

	public void setIsActive(String isActive) {
		m_isActive = isActive;
	}
}
