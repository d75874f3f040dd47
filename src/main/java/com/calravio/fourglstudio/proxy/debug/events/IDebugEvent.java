package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

/**
 * A debug event sent by the 4GL runtime for one of its processes.
 */
public interface IDebugEvent {

	/**
	 * Returns the id of the backend the process runs on.
	 */
	String getBackendID();

	/**
	 * Returns the id of the process on the backend.
	 */
	String getProcessID();

	/**
	 * Returns the properties of the event (the child nodes of its
	 * <code>eventProperties</code> element).
	 */
	NodeList getEventProperties();
}
