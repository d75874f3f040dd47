package com.calravio.fourglstudio.proxy.fglstudio;

/**
 * What a text field accepts: a regular expression (that every prefix of a valid value
 * matches) and a maximum length
 */
public class Domain
{
	private final String m_expression;
	private final int m_length;

	public Domain(String p_expression, int p_length)
	{
		m_expression = p_expression;
		m_length = p_length;
	}

	public String getExpression()
	{
		return m_expression;
	}

	public int getLength()
	{
		return m_length;
	}
}
