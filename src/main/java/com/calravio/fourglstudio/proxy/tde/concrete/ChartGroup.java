package com.calravio.fourglstudio.proxy.tde.concrete;

/**
 * A group of charts in the session editor tree
 */
public class ChartGroup extends ControllerTree
{
	private String m_group;

	public ChartGroup(String p_group)
	{
		super(p_group);
		m_group = p_group;
	}

	public String getGroup()
	{
		return m_group;
	}

	public int getGroupPosition(ControllerTree[] p_tree, ChartGroup p_group)
	{
		return getPosition(p_tree, p_group);
	}
}
