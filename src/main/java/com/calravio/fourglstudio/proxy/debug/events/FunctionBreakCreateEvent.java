package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * A function breakpoint was set in the process.
 */
public class FunctionBreakCreateEvent extends DebugEventFactory.DebugEvent {

	FunctionBreakCreateEvent(Element p_event) {
		super(p_event);
	}

	/**
	 * Returns the name of the function.
	 */
	public String getFunctionName() {
		return getProperty("functionName"); //$NON-NLS-1$
	}
}
