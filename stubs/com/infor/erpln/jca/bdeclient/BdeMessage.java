/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.bdeclient;

/**
 * A message the ERP server reports with a fault.
 */
public class BdeMessage
{
	private final String m_text;
	private final BdeMessageDetails m_details;

	public BdeMessage(String p_text, BdeMessageDetails p_details)
	{
		m_text = p_text;
		m_details = p_details;
	}

	public String getMessageText()
	{
		return m_text;
	}

	/**
	 * @return the nested messages, or null when there are none
	 */
	public BdeMessageDetails getMessageDetails()
	{
		return m_details;
	}
}
