/*
 * Holds one session standard command as strings, including its active flag.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A standard command of a session
 */
public class StandardCommand extends TDENode
{
	public String name;
	public String position;
	public String active;

	public void setActive(String p_active)
	{
		active = p_active;
	}

	public boolean isActive()
	{
		// Only "yes", in any letter case, is active; null and other text such as "true" are not.
		return "yes".equalsIgnoreCase(active);
	}
}
