/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.connectivity;

import com.infor.erpln.jca.bdeclient.BdeMessage;

/**
 * A fault answered by the ERP server for a call, with its message.
 */
public class BdeResultException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final BdeMessage m_message;

	public BdeResultException(String p_message)
	{
		super(p_message);
		m_message = new BdeMessage(p_message, null);
	}

	public BdeMessage getBdeMessage()
	{
		return m_message;
	}
}
