package com.calravio.fourglstudio.proxy.tde.concrete;

/**
 * A group of reports in the session editor tree
 */
public class ReportGroup extends ControllerTree
{
	private String m_group;

	public ReportGroup(String p_group)
	{
		super(p_group);
		m_group = p_group;
	}

	public String getGroup()
	{
		return m_group;
	}

	public int getGroupPosition(ControllerTree[] p_tree, ReportGroup p_group)
	{
		return getPosition(p_tree, p_group);
	}
}
