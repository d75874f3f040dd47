package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * The process stopped at a source location (start, breakpoint, step or suspend).
 */
public class ProcessBreakEvent extends DebugEventFactory.DebugEvent {

	ProcessBreakEvent(Element p_event) {
		super(p_event);
	}

	/**
	 * Returns the source name of the location.
	 */
	public String getFileName() {
		return getProperty("fileName"); //$NON-NLS-1$
	}

	/**
	 * Returns the line number of the location.
	 */
	public String getLineNumber() {
		return getProperty("lineNumber"); //$NON-NLS-1$
	}
}
