/*
 * Carries one validation finding: its text, a hint toward a solution, a message type, the
 * component field it concerns and an index number.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.MessageType;

/**
 * A problem found by the validation of a component
 */
public class Problem
{
	private String m_problemText;
	private String m_solutionHint;
	/**
	 * Defaults to error, so a problem built with only its origin counts as an error until
	 * setProblemType changes it.
	 */
	private MessageType m_problemType = MessageType.error;
	/**
	 * Assigned only by the constructors and with no setter, so the origin stays fixed for the
	 * object's life.
	 */
	private ProblemOrigin m_problemOrigin;
	/**
	 * Stays 0 unless setProblemIndex sets it, because neither constructor takes an index.
	 */
	private int m_problemIndex = 0;

	public Problem(ProblemOrigin p_origin)
	{
		m_problemOrigin = p_origin;
	}

	public Problem(String p_text, String p_solutionHint, MessageType p_type, ProblemOrigin p_origin)
	{
		m_problemText = p_text;
		m_solutionHint = p_solutionHint;
		m_problemType = p_type;
		m_problemOrigin = p_origin;
	}

	public String getProblemText()
	{
		return m_problemText;
	}

	public void setProblemText(String p_value)
	{
		m_problemText = p_value;
	}

	public String getSolutionHint()
	{
		return m_solutionHint;
	}

	public void setSolutionHint(String p_value)
	{
		m_solutionHint = p_value;
	}

	public MessageType getProblemType()
	{
		return m_problemType;
	}

	public void setProblemType(MessageType p_value)
	{
		m_problemType = p_value;
	}

	public ProblemOrigin getProblemOrigin()
	{
		return m_problemOrigin;
	}

	public int getProblemIndex()
	{
		return m_problemIndex;
	}

	public void setProblemIndex(int p_value)
	{
		m_problemIndex = p_value;
	}
}
