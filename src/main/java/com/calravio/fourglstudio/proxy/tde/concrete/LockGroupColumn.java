/*
 * Holds one lock group column: its column name and description, stored as given, with no check
 * that the column exists in the table.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A column of a lock group
 */
public class LockGroupColumn extends TDENode
{
	public String column;
	public String description;

	public String getColumn()
	{
		return column;
	}

	public void setColumn(String p_value)
	{
		column = p_value;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String p_value)
	{
		description = p_value;
	}
}
