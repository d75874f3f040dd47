/*
 * Holds a component's CM version flags as text and reads the checked-out and expired flags as
 * booleans.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * CM version information of a component, kept by the CM store
 */
public class Version extends TDENode
{
	public String isCheckedOut;
	public String isCheckedOutParallel;
	public String isExpired;
	public String documentation;

	public boolean isCheckedOut()
	{
		return isYes(isCheckedOut);
	}

	public boolean isExpired()
	{
		return isYes(isExpired);
	}

	private static boolean isYes(String p_value)
	{
		// Accepts "yes" or "true" in any case, or exactly "1"; null and any other value count as
		// false.
		return "yes".equalsIgnoreCase(p_value) || "true".equalsIgnoreCase(p_value) || "1".equals(p_value);
	}
}
