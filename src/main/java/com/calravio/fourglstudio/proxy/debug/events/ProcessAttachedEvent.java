package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * A process was started by another process (its parent).
 */
public class ProcessAttachedEvent extends DebugEventFactory.DebugEvent {

	ProcessAttachedEvent(Element p_event) {
		super(p_event);
	}

	/**
	 * Returns the process id of the parent.
	 */
	public String getParentProcessID() {
		return getProperty("parentProcessID"); //$NON-NLS-1$
	}

	/**
	 * Returns the session code of the new process.
	 */
	public String getSessionCode() {
		return getProperty("sessionCode"); //$NON-NLS-1$
	}

	/**
	 * Returns whether the new process stopped at its start.
	 */
	public boolean isBroken() {
		return "1".equals(getProperty("broken")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns whether the new process runs in debug mode.
	 */
	public boolean isDebugged() {
		return "1".equals(getProperty("debugged")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
