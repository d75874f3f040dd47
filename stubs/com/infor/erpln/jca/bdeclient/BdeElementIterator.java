/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.bdeclient;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The answer of a list call: elements that all belong to one Document.
 */
public class BdeElementIterator
{
	private final Iterator<Element> m_elements;

	public BdeElementIterator(List<Element> p_elements)
	{
		m_elements = p_elements.iterator();
	}

	public boolean hasNext()
	{
		return m_elements.hasNext();
	}

	public Element nextElement()
	{
		return m_elements.next();
	}
}
