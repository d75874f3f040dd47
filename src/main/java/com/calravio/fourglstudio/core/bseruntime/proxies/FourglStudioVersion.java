package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Class is responsible for providing information about the detected Ifs Studio version
 * and for checking if the version is valid or not
 */
public class FourglStudioVersion {
	private String currentErpLnToolsVersion;
	private String requiredFourglStudioVersion;
	private String environment;
	private boolean validErpLnToolsVersion = false;
	private boolean validFourglStudioVersion = false;

	/**
	 * @return the current version
	 */
	public String getCurrentErpLnToolsVersion() {
		return this.currentErpLnToolsVersion;
	}

	/**
	 * @param currentToolsVersion Sets the currentErpLnToolsVersion to currentToolsVersion
	 */
	public void setCurrentErpLnToolsVersion(String currentToolsVersion) {
		this.currentErpLnToolsVersion = currentToolsVersion;
	}

	/**
	 * @return The minimal required 4gl version
	 */
	public String getRequiredFourglStudioVersion() {
		return this.requiredFourglStudioVersion;
	}

	/**
	 * @param requiredFourglVersion Sets the requiredFourglStudioVersion to requiredFourglVersion
	 */
	public void setRequiredFourglStudioVersion(String requiredFourglVersion) {
		this.requiredFourglStudioVersion = requiredFourglVersion;
	}

	/**
	 * @return The current 4gl environment
	 */
	public String getCurrentErpLnEnvironment() {
		return this.environment;
	}

	/**
	 * @param iEnvironment Sets the environment to iEnvironment
	 */
	public void setCurrentErpLnEnvironment(String iEnvironment) {
		this.environment = iEnvironment;
	}

	/**
	 * Validate the version information
	 */
	public void validateVersionInformation() {
		// The order only changes the order of the log lines. Each check sets its flag before
		// logging it, so the logged text always matches the flag.
		validateFourglStudioVersion();
		validateErpLnToolsVersion();
	}

	/**
	 * Check whether the required Ifs tools version is equal or newer than the
	 * detected ifs tools version. If yes, the Ifs Studio plugin can be used in this
	 * Ifs Tools version if not it cannot be used.
	 */
	private void validateFourglStudioVersion() {

		// This is valid when the required version is at most 8.5.0.0022. For example, required
		// 8.5.0.0010 passes and 8.5.0.0023 fails. A null required version throws
		// NullPointerException from split.
		if (compareVersions(this.getRequiredFourglStudioVersion(), "8.5.0.0022") <= 0) {
			setValidFourglStudioVersion(true);
		} else {
			setValidFourglStudioVersion(false);
		}

		logFourglStudioVersionInformation();

	}

	/**
	 * Check whether the required Ifs version is equal or newer than the detected
	 * Ifs version. If yes, the Ifs Studio plugin can be used in this Ifs Tools
	 * version if not it cannot be used.
	 */
	private void validateErpLnToolsVersion() {
		// This is valid when the current version is at least 8.5.0.0000. "8.5" also passes,
		// because missing parts count as 0. A null current version throws NullPointerException.
		if (compareVersions("8.5.0.0000", this.getCurrentErpLnToolsVersion()) <= 0) {
			setValidErpLnToolsVersion(true);
		} else {
			setValidErpLnToolsVersion(false);
		}
		logErpLnVersionInformation();
	}

	/**
	 * Compare two dotted version strings part by part, numerically where possible.
	 */
	private static int compareVersions(String a, String b) {
		// Parts are compared as numbers, so "0022" equals "22" and "10" is greater than "9". A
		// missing trailing part counts as "0". If either part is not a number or is too large for
		// a long, both are compared as text, ignoring case. The result is negative, zero or
		// positive, as with compareTo.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
			} catch (NumberFormatException e) {
				c = sa.compareToIgnoreCase(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Log a message about the detected 4gl version. If the version is too old the
	 * plugin will not work properly.
	 */
	private void logFourglStudioVersionInformation() {
		String messageText;
		if (isValidFourglStudioVersion()) {
			messageText = "Correct ";
		} else {
			messageText = "Invalid ";
		}

		String strMessage = messageText + "ERP LN Studio version" + "(" + this.environment + "):" + "8.5.0.0022" + ". Minimal required: " + this.getRequiredFourglStudioVersion();
		// This is logged at INFO severity even when the version is invalid.
		IStatus l_Status = new Status(IStatus.INFO, "com.calravio.fourglstudio.core.plugin", IStatus.INFO, strMessage, null);
		FourglstudioCorePlugin.log(l_Status);
	}

	/**
	 * Log a message about the detected Ifs tools version. If the version is too old
	 * the plugin will not work properly.
	 */
	private void logErpLnVersionInformation() {
		String messageText;
		if (isValidErpLnToolsVersion()) {
			messageText = "Correct ";
		} else {
			messageText = "Invalid ";
		}

		String strMessage = messageText + "ERP LN version" + "(" + this.environment + "):" + this.getCurrentErpLnToolsVersion() + ". Minimal required:" + "8.5.0.0000";
		IStatus l_Status = new Status(IStatus.INFO, "com.calravio.fourglstudio.core.plugin", IStatus.INFO, strMessage, null);
		FourglstudioCorePlugin.log(l_Status);
	}

	/**
	 * Check if the Ifs Tools is valid
	 * 
	 * @return true: the ifs firm version is valid false: the ifs firm version is
	 *         invalid
	 */
	public boolean isValidErpLnToolsVersion() {
		return this.validErpLnToolsVersion;
	}

	/**
	 * @param validErpLnToolsVersion Update the validErpLnToolsVersion
	 */
	public void setValidErpLnToolsVersion(boolean validErpLnToolsVersion) {
		this.validErpLnToolsVersion = validErpLnToolsVersion;
	}

	/**
	 * Check if the Ifs Studio Plugin is valid
	 * 
	 * @return
	 * 	true: the plugin version is valid false: the plugin version is invalid
	 */
	public boolean isValidFourglStudioVersion() {
		return this.validFourglStudioVersion;
	}

	/**
	 * @param validFourGLStudioVersion Update the validFourglStudioVersion
	 */
	public void setValidFourglStudioVersion(boolean validFourGLStudioVersion) {
		this.validFourglStudioVersion = validFourGLStudioVersion;
	}

}
