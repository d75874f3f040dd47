package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * The traced variable got the value of the trace; a break follows.
 */
public class TraceValueEvent extends DebugEventFactory.TraceEvent {

	TraceValueEvent(Element p_event) {
		super(p_event);
	}
}
