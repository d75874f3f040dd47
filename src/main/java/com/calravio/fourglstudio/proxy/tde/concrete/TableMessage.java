package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A reference message of a table (type "update" or "delete") or of a column
 */
public class TableMessage extends TDENode
{
	public String type;
	public String column;
	public String message;

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String p_value)
	{
		message = p_value;
	}
}
