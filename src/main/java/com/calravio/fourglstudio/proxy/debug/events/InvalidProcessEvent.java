package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * A request named a process that does not exist (any more).
 */
public class InvalidProcessEvent extends DebugEventFactory.DebugEvent {

	InvalidProcessEvent(Element p_event) {
		super(p_event);
	}

	/**
	 * Returns the name of the request that failed, e.g. <code>dbgStepIn</code>.
	 */
	public String getReason() {
		return getProperty("reason"); //$NON-NLS-1$
	}
}
