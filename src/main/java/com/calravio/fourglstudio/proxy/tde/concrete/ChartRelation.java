package com.calravio.fourglstudio.proxy.tde.concrete;

/**
 * A chart in the session editor tree
 */
public class ChartRelation extends ControllerRelation
{
	public ChartRelation(String p_code)
	{
		super(p_code);
	}

	public int getChartRelationPosition(ControllerTree[] p_tree, ChartRelation p_relation)
	{
		return getPosition(p_tree, p_relation);
	}
}
