/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.connectivity;

import com.infor.erpln.jca.bdeclient.BdeElementIterator;
import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.bdeclient.BdeSelection;
import com.infor.erpln.jca.standin.StandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

/**
 * A session on one connection point. Every call goes to the ERP stand-in
 * ({@link StandIn}), which answers it from the records of the point's store.
 */
public class BdeManager
{
	private final String m_connectionPoint;
	private Element m_controlAreaElement;
	private String[] m_attributeMetaData = new String[0];
	private final Map<Integer, String> m_attributeValues = new HashMap<Integer, String>();

	BdeManager(String p_connectionPoint)
	{
		m_connectionPoint = p_connectionPoint;
	}

	public BdeElementIterator executeList(String p_bo, String p_method, BdeSelection p_selection, BdeFilter p_filter, int p_maxNoOfObjects)
	throws BdeResultException
	{
		return new BdeElementIterator(list(p_bo, p_method, p_selection, p_filter, p_maxNoOfObjects, null));
	}

	public BdeElementIterator executeSpecialList(String p_bo, String p_method, BdeSelection p_selection, Element p_request)
	throws BdeResultException
	{
		return new BdeElementIterator(list(p_bo, p_method, p_selection, null, 0, p_request));
	}

	/**
	 * Shows one record of the business object the request is rooted in.
	 */
	public Element executeShow(Element p_request, String p_method, BdeSelection p_selection, BdeFilter p_filter)
	throws BdeResultException
	{
		return (Element) StandIn.execute(StandIn.SHOW, m_connectionPoint, bo(p_request, p_method), p_method, p_request,
				selections(p_selection), p_filter == null ? null : p_filter.getExpression(), 0,
				m_controlAreaElement, attributes(p_method));
	}

	/**
	 * Runs a method of the business object the request is rooted in.
	 */
	public Element executeMethod(Element p_request, String p_method) throws BdeResultException
	{
		return (Element) StandIn.execute(StandIn.METHOD, m_connectionPoint, bo(p_request, p_method), p_method, p_request,
				null, null, 0, m_controlAreaElement, attributes(p_method));
	}

	@SuppressWarnings("unchecked")
	private List<Element> list(String p_bo, String p_method, BdeSelection p_selection, BdeFilter p_filter, int p_max, Element p_request)
	throws BdeResultException
	{
		return (List<Element>) StandIn.execute(StandIn.LIST, m_connectionPoint, p_bo, p_method, p_request,
				selections(p_selection), p_filter == null ? null : p_filter.getExpression(), p_max,
				m_controlAreaElement, attributes(p_method));
	}

	private static String bo(Element p_request, String p_method) throws BdeResultException
	{
		if (p_request == null)
			throw new BdeResultException("No request element for method " + p_method);
		return p_request.getNodeName();
	}

	private static List<String> selections(BdeSelection p_selection)
	{
		return p_selection == null ? new ArrayList<String>() : p_selection.getSelections();
	}

	/**
	 * @return the input controlling attributes whose metadata names the given method, by name
	 */
	private Map<String, String> attributes(String p_method)
	{
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		for (int i = 0; i < m_attributeMetaData.length; i++) {
			String[] entry = m_attributeMetaData[i].split(";");
			if (entry.length >= 3 && entry[0].equals(p_method) && entry[2].equals("in") && m_attributeValues.containsKey(i))
				attributes.put(entry[1], m_attributeValues.get(i));
		}
		return attributes;
	}

	/**
	 * Sets the context element (the activity) sent with the next calls; null clears it.
	 */
	public void setAdditionalControlAreaElement(Element p_element)
	{
		m_controlAreaElement = p_element;
	}

	/**
	 * @param p_metaData entries "method;name;in|out;true" joined by ":;:"; "" clears them
	 */
	public void setSpecificControlAttributeMetaData(String p_metaData)
	{
		m_attributeMetaData = p_metaData.isEmpty() ? new String[0] : p_metaData.split(":;:");
		m_attributeValues.clear();
	}

	public void setSpecificControlAttribute(int p_index, String p_value)
	{
		m_attributeValues.put(p_index, p_value);
	}

	public String getSpecificControlAttribute(int p_index)
	{
		String value = m_attributeValues.get(p_index);
		return value == null ? "" : value;
	}

	/**
	 * The stand-in answers every list whole, so the fetch size changes nothing.
	 */
	public void setIteratorFetchSize(int p_fetchSize)
	{
	}

	public BdeFilter createBdeFilter()
	{
		return new BdeFilter();
	}

	public BdeSelection createBdeSelection()
	{
		return new BdeSelection();
	}

	/**
	 * The stand-in reports every problem as a fault, never as information.
	 */
	public boolean hasInformation()
	{
		return false;
	}

	public IStatus getStatusFromInformation()
	{
		return Status.OK_STATUS;
	}

	/**
	 * Ends the session; the stand-in keeps no state per session.
	 */
	public void closeConnection()
	{
		m_controlAreaElement = null;
	}
}
