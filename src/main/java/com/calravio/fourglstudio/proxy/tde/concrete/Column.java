/*
 * Holds one table column as read from the TDE, with every value kept as a string. The getters for
 * the description reference, default value and elements turn null into "", and the two flags are
 * read as "yes" in any case and written as "yes" or "no". A combined column lists the columns it
 * joins in ColumnRelationship, by name.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A column of a table
 */
public class Column extends TDENode
{
	public String name;
	public String description;
	public String descriptionReference;
	public String position;
	public String isActive;
	public String isCombined;
	public String isMandatory;
	public String defaultValue;
	public String elements;
	public datatype datatype;
	/**
	 * Starts empty, but setColumnRelationship stores whatever list it gets, null included, without
	 * copying it.
	 */
	public List<ColumnRelationship> ColumnRelationship = new ArrayList<ColumnRelationship>();

	public String getName()
	{
		return name;
	}

	public void setName(String p_value)
	{
		name = p_value;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String p_value)
	{
		description = p_value;
	}

	public String getDescriptionReference()
	{
		// Null reads as "", while description and name are returned as stored.
		return descriptionReference == null ? "" : descriptionReference;
	}

	public void setDescriptionReference(String p_value)
	{
		descriptionReference = p_value;
	}

	public void setPosition(String p_value)
	{
		position = p_value;
	}

	public void setIsActive(String p_value)
	{
		isActive = p_value;
	}

	public boolean getIsCombined()
	{
		// Null, "no" or any text other than "yes" in any case reads as false, and so does " yes"
		// with a space.
		return "yes".equalsIgnoreCase(isCombined);
	}

	public void setIsCombined(boolean p_value)
	{
		isCombined = p_value ? "yes" : "no";
	}

	public boolean getIsMandatory()
	{
		return "yes".equalsIgnoreCase(isMandatory);
	}

	public void setIsMandatory(boolean p_value)
	{
		isMandatory = p_value ? "yes" : "no";
	}

	public String getDefaultValue()
	{
		return defaultValue == null ? "" : defaultValue;
	}

	public void setDefaultValue(String p_value)
	{
		defaultValue = p_value;
	}

	public String getElements()
	{
		return elements == null ? "" : elements;
	}

	public void setElements(String p_value)
	{
		elements = p_value;
	}

	public datatype getDataType()
	{
		return datatype;
	}

	public void setDataType(datatype p_value)
	{
		datatype = p_value;
	}

	public List<ColumnRelationship> getColumnRelationship()
	{
		return ColumnRelationship;
	}

	public void setColumnRelationship(List<ColumnRelationship> p_value)
	{
		ColumnRelationship = p_value;
	}
}
