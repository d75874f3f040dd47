package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A column of a combined column, by its name
 */
public class ColumnRelationship extends TDENode
{
	public String position;
	public String column;

	public String getColumn()
	{
		return column;
	}

	public void setColumn(String p_value)
	{
		column = p_value;
	}

	public void setPosition(String p_value)
	{
		position = p_value;
	}
}
