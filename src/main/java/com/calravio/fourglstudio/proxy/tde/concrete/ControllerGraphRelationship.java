/*
 * Holds one chart of a session as TDE strings; DR_Controller.setChartRelationTree turns each into
 * a ChartRelation coded by toChart and files it under the group named by group, or "" when that is
 * null.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A chart of a session
 */
public class ControllerGraphRelationship extends TDENode
{
	public String name;
	public String description;
	public String group;
	public String toChart;
	public String position;

	public void setName(String p_value)
	{
		name = p_value;
	}

	public void setDescription(String p_value)
	{
		description = p_value;
	}

	public void setGroup(String p_value)
	{
		group = p_value;
	}

	public void setToChart(String p_value)
	{
		toChart = p_value;
	}

	public void setPosition(String p_value)
	{
		position = p_value;
	}
}
