package com.calravio.fourglstudio.proxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * this class contains commonly used functions, in addition to those of
 * {@link com.calravio.projectserver.ui.internal.CommonFunctions}
 */
public class CommonFunctions extends com.calravio.projectserver.ui.internal.CommonFunctions {

	private static final int PACKAGE_LENGTH = 2;

	/**
	 * Returns the ERP package of a component code: its first two characters.
	 * 
	 * @param componentCode
	 *            specifies the code of the component
	 */
	public static String getErpPackage(String componentCode) {
		if (componentCode.length() < PACKAGE_LENGTH) {
			return componentCode;
		}
		return componentCode.substring(0, PACKAGE_LENGTH);
	}

	/**
	 * Returns the current time as UTC time stamp (yyyy-MM-ddTHH:mm:ssZ).
	 */
	public String getTimeStamp() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/**
	 * Converts a number to a string.
	 * 
	 * @param lValue
	 *            specifies the number
	 */
	public static String long2String(long lValue) {
		return String.valueOf(lValue);
	}

	/**
	 * Converts a string to an int; a string that is not a number gives 0.
	 * 
	 * @param sText
	 *            specifies the string to convert
	 */
	public static int string2Int(String sText) {
		try {
			return Integer.parseInt(sText.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Converts a string to a long; a string that is not a number gives 0.
	 * 
	 * @param sText
	 *            specifies the string to convert
	 */
	public static long string2Long(String sText) {
		try {
			return Long.parseLong(sText.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
