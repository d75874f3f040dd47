/*
 * Holds one group of a form: its ID, header, level and virtual flag, all kept as raw strings and
 * returned unchanged, with no parsing of the level.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A group of a form
 */
public class FormGroup extends TDENode
{
	public String groupID;
	public String groupHeader;
	public String level;
	public String virtualGroup;

	public String getGroupID()
	{
		return groupID;
	}

	public String getGroupHeader()
	{
		return groupHeader;
	}

	public String getLevel()
	{
		return level;
	}

	public String getVirtualGroup()
	{
		return virtualGroup;
	}
}
