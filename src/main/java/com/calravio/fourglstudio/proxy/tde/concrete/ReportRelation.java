package com.calravio.fourglstudio.proxy.tde.concrete;

/**
 * A report in the session editor tree
 */
public class ReportRelation extends ControllerRelation
{
	public ReportRelation(String p_code)
	{
		super(p_code);
	}

	public int getReportRelationPosition(ControllerTree[] p_tree, ReportRelation p_relation)
	{
		return getPosition(p_tree, p_relation);
	}
}
