/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.bdeclient;

import java.util.List;

/**
 * The nested messages of a BdeMessage.
 */
public class BdeMessageDetails
{
	private final List<BdeMessage> m_messages;

	public BdeMessageDetails(List<BdeMessage> p_messages)
	{
		m_messages = p_messages;
	}

	public BdeMessageIterator getMessages()
	{
		return new BdeMessageIterator(m_messages);
	}
}
