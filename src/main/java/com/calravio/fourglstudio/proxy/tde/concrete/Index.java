/*
 * Holds one table index: its name, descriptions and ordered IndexColumn list, which starts empty
 * and is returned as is. DR_Table.getIndex finds an index by name or 1-based position, and
 * DR_Table.isIndexField scans these column lists.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * An index of a table
 */
public class Index extends TDENode
{
	public String name;
	public String description;
	public String descriptionReference;
	public List<IndexColumn> IndexColumn = new ArrayList<IndexColumn>();

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public String getDescriptionReference()
	{
		return descriptionReference;
	}

	public void setDescriptionReference(String p_value)
	{
		descriptionReference = p_value;
	}

	public List<IndexColumn> getIndexColumn()
	{
		return IndexColumn;
	}
}
