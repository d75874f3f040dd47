package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * A line breakpoint could not be set: the line holds no statement.
 */
public class LineWithoutStatementEvent extends DebugEventFactory.DebugEvent {

	LineWithoutStatementEvent(Element p_event) {
		super(p_event);
	}

	/**
	 * Returns the source name of the breakpoint.
	 */
	public String getFileName() {
		return getProperty("fileName"); //$NON-NLS-1$
	}

	/**
	 * Returns the line number of the breakpoint.
	 */
	public String getLineNumber() {
		return getProperty("lineNumber"); //$NON-NLS-1$
	}
}
