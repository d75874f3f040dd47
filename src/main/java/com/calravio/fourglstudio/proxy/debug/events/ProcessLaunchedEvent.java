package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * A process was launched for a session; it carries the session id the launch gave.
 */
public class ProcessLaunchedEvent extends DebugEventFactory.DebugEvent {

	ProcessLaunchedEvent(Element p_event) {
		super(p_event);
	}

	/**
	 * Returns the session id of the launch.
	 */
	public String getSessionID() {
		return getProperty("sessionID"); //$NON-NLS-1$
	}
}
