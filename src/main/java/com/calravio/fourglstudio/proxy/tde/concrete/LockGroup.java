/*
 * Holds a lock group: a name and its column list, which starts empty. DR_Table.getLockGroup finds
 * groups by exact name and adds one when none matches.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A lock group of a table
 */
public class LockGroup extends TDENode
{
	public String name;
	public List<LockGroupColumn> LockGroupColumn = new ArrayList<LockGroupColumn>();

	public String getName()
	{
		return name;
	}

	public List<LockGroupColumn> getLockGroupColumn()
	{
		return LockGroupColumn;
	}
}
