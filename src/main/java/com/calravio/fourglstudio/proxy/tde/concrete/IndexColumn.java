package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A column of a table index
 */
public class IndexColumn extends TDENode
{
	public String position;
	public String column;

	public String getColumn()
	{
		return column;
	}
}
