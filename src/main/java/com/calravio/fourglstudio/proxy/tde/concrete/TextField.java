/*
 * Holds a form text field's name, description, position, writable flag and target table and
 * column, all as strings.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A text field of a session form
 */
public class TextField extends TDENode
{
	public String name;
	public String description;
	public String position;
	public String writable;
	public String toTable;
	public String toColumn;

	public String getName()
	{
		return name;
	}

	public void setName(String p_value)
	{
		name = p_value;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String p_value)
	{
		description = p_value;
	}

	public void setPosition(String p_value)
	{
		position = p_value;
	}

	public String getWritable()
	{
		return writable;
	}

	public void setWritable(String p_value)
	{
		writable = p_value;
	}

	/**
	 * Stores the flag as "yes" or "no" text, which getWritable then returns as it is.
	 */
	public void setWritable(boolean p_value)
	{
		writable = p_value ? "yes" : "no";
	}
}
