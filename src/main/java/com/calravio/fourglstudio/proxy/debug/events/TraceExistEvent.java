package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * A trace for the variable and location exists already.
 */
public class TraceExistEvent extends DebugEventFactory.TraceEvent {

	TraceExistEvent(Element p_event) {
		super(p_event);
	}
}
