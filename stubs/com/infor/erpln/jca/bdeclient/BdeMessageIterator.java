/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.bdeclient;

import java.util.Iterator;
import java.util.List;

/**
 * Walks the nested messages of a BdeMessageDetails; each element is a BdeMessage.
 */
public class BdeMessageIterator
{
	private final Iterator<BdeMessage> m_messages;

	BdeMessageIterator(List<BdeMessage> p_messages)
	{
		m_messages = p_messages.iterator();
	}

	public boolean hasMoreElements()
	{
		return m_messages.hasNext();
	}

	public Object nextElement()
	{
		return m_messages.next();
	}
}
