package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * A trace could not be set: its variable is unknown.
 */
public class InvalidTraceEvent extends DebugEventFactory.TraceEvent {

	InvalidTraceEvent(Element p_event) {
		super(p_event);
	}
}
