package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * The process ended.
 */
public class ProcessTerminateEvent extends DebugEventFactory.DebugEvent {

	ProcessTerminateEvent(Element p_event) {
		super(p_event);
	}

	/**
	 * Returns the session id of the launch.
	 */
	public String getSessionID() {
		return getProperty("sessionID"); //$NON-NLS-1$
	}

	/**
	 * Returns the exit value, or <code>null</code> when the process has none.
	 */
	public String getExitValue() {
		return getProperty("exitValue"); //$NON-NLS-1$
	}

	/**
	 * Returns whether the event holds an exit value.
	 */
	public boolean hasExitValue() {
		return getExitValue() != null;
	}
}
