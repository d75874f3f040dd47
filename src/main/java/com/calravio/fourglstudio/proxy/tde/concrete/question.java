package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * The question asked before a form command is executed
 */
public class question extends TDENode
{
	/**
	 * The field is public, so it can also be set without setName.
	 */
	public String name;

	public String getName()
	{
		return name;
	}

	public void setName(String p_value)
	{
		name = p_value;
	}
}
