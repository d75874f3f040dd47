/*
 * Holds one report of a session as TDE strings; DR_Controller.setReportRelationTree turns each
 * into a ReportRelation coded by toReport and files it under the group named by group, or "" when
 * that is null.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A report of a session
 */
public class ControllerReportRelationship extends TDENode
{
	public String name;
	public String description;
	public String group;
	public String toReport;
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

	public void setToReport(String p_value)
	{
		toReport = p_value;
	}

	public void setPosition(String p_value)
	{
		position = p_value;
	}
}
