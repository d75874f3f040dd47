/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.connectivity.event;

import org.w3c.dom.Element;

/**
 * Receives the events an EventReceiver gets.
 */
public interface IEventListener
{
	/**
	 * @param p_eventData the root element of the event document
	 */
	void onEvent(Element p_eventData);
}
