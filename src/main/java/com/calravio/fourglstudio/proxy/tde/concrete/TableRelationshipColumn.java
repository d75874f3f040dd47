package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A column pair of a table relationship
 */
public class TableRelationshipColumn extends TDENode
{
	public String from;
	public String to;

	public void setTo(String p_value)
	{
		to = p_value;
	}
}
