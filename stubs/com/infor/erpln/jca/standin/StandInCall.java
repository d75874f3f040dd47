/*
 * Part of the ERP LN stand-in: the ERP server cannot be had, so the calls of the connectivity
 * client are answered in process from records kept in files.
 */
package com.infor.erpln.jca.standin;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One call to the stand-in, as a handler method {@code <BO>_<Method>(StandInCall)} gets it.
 */
public class StandInCall
{
	/** The records of the connection point's store. */
	public final RecordStore store;
	public final String connectionPoint;
	/** The business object called. */
	public final String bo;
	public final String method;
	/** The request element, rooted in the business object; may be null. */
	public final Element request;
	/** The activity the call is made for (an ActivityID element), or null. */
	public final Element context;
	/** The input controlling attributes set for this method, by name. */
	public final Map<String, String> attributes;
	/** A fresh document for the answer elements. */
	public final Document result = RecordStore.newDocument();

	public StandInCall(RecordStore p_store, String p_connectionPoint, String p_bo, String p_method, Element p_request,
			Element p_context, Map<String, String> p_attributes)
	{
		store = p_store;
		connectionPoint = p_connectionPoint;
		bo = p_bo;
		method = p_method;
		request = p_request;
		context = p_context;
		attributes = p_attributes;
	}

	/**
	 * @return a new element named p_name in {@link #result}
	 */
	public Element answer(String p_name)
	{
		return result.createElement(p_name);
	}

	/**
	 * Appends a new element with the given text to p_parent.
	 *
	 * @return p_parent
	 */
	public Element field(Element p_parent, String p_name, String p_text)
	{
		Element field = p_parent.getOwnerDocument().createElement(p_name);
		field.setTextContent(p_text);
		p_parent.appendChild(field);
		return p_parent;
	}

	/**
	 * @return the text of the first descendant of the request with that tag, "" when absent
	 */
	public String text(String p_tagName)
	{
		return text(request, p_tagName);
	}

	/**
	 * @return the text of the first descendant of p_element with that tag, "" when absent
	 */
	public static String text(Element p_element, String p_tagName)
	{
		if (p_element == null)
			return "";
		NodeList nodes = p_element.getElementsByTagName(p_tagName);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
}
