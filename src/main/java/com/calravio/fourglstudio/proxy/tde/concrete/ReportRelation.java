package com.calravio.fourglstudio.proxy.tde.concrete;

/**
 * A report in the session editor tree
 */
public class ReportRelation extends ControllerTree
{
	private String m_code;
	private String m_description;
	private String m_position;

	public ReportRelation(String p_code)
	{
		super(p_code);
		m_code = p_code;
	}

	public int getReportRelationPosition(ControllerTree[] p_tree, ReportRelation p_relation)
	{
		return getPosition(p_tree, p_relation);
	}

	public String getCode()
	{
		return m_code;
	}

	public void setCode(String p_value)
	{
		m_code = p_value;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String p_value)
	{
		m_description = p_value;
	}

	public void setPosition(String p_value)
	{
		m_position = p_value;
	}
}
