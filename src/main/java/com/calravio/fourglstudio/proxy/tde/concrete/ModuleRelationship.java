/*
 * Holds one library link of a module or report: its position, library name, description and
 * documentation, all as raw strings.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A library linked to a module
 */
public class ModuleRelationship extends TDENode
{
	/**
	 * Position is text; ordering by it is left to callers, and nothing here keeps positions unique
	 * or contiguous.
	 */
	public String position;
	public String moduleName;
	public String description;
	public String documentation;

	public String getPosition()
	{
		return position;
	}

	public void setPosition(String p_value)
	{
		position = p_value;
	}

	public String getModuleName()
	{
		return moduleName;
	}

	public void setModuleName(String p_value)
	{
		moduleName = p_value;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String p_value)
	{
		description = p_value;
	}

	public void setDocumentation(String p_value)
	{
		documentation = p_value;
	}
}
