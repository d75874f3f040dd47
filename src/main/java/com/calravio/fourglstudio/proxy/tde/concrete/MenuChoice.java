package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * An entry of a menu: a session, a menu or a command
 */
public class MenuChoice extends TDENode
{
	public String position;
	public String menuFieldType;
	public String menuFieldName;
	public String description;

	public String getMenuFieldType()
	{
		return menuFieldType;
	}

	public String getMenuFieldName()
	{
		return menuFieldName;
	}

	public String getDescription()
	{
		return description;
	}
}
