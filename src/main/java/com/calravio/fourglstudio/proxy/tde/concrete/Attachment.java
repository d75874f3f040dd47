package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A text attached to a table column: technical documentation ("techdoc") or release notes ("relnotes")
 */
public class Attachment extends TDENode
{
	public String name;
	public String type;
	public String contents;

	public String getContents()
	{
		return contents;
	}

	public void setContents(String p_value)
	{
		contents = p_value;
	}

	public void setName(String p_value)
	{
		name = p_value;
	}

	public void setType(String p_value)
	{
		type = p_value;
	}
}
