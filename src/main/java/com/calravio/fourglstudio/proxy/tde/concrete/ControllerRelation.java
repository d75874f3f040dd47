package com.calravio.fourglstudio.proxy.tde.concrete;

/**
 * A chart or report in the session editor tree: its code, description and position
 */
public class ControllerRelation extends ControllerTree
{
	private String m_code;
	private String m_description;
	private String m_position;

	public ControllerRelation(String p_code)
	{
		super(p_code);
		m_code = p_code;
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
