package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * A trace that was set already exists for the variable.
 */
public class ExistingTraceEvent extends DebugEventFactory.TraceEvent {

	ExistingTraceEvent(Element p_event) {
		super(p_event);
	}
}
