package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A constant of an enumerated domain
 */
public class Enumeration extends TDENode
{
	public String name;
	public String position;
	public String description;
	public String descriptionReference;

	public String getName()
	{
		return name;
	}

	public String getPosition()
	{
		return position;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescriptionReference(String p_value)
	{
		descriptionReference = p_value;
	}

	/** @return an error text, "" if the constant is valid */
	public String hasValidConstant()
	{
		return (position == null || !position.trim().matches("[0-9]+")) ? "Constant of enumerate '" + name + "' must be a number" : "";
	}

	/** @return an error text, "" if the constant name is valid */
	public String hasValidConstantName()
	{
		return (name == null || name.trim().length() == 0) ? "Constant name must be filled" : "";
	}

	/** @return an error text, "" if the description is valid */
	public String hasValidDescription()
	{
		return (description == null || description.trim().length() == 0) ? "Description of enumerate '" + name + "' must be filled" : "";
	}
}
