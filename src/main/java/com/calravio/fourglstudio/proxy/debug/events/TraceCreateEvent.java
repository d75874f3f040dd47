package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * A trace was created in the process.
 */
public class TraceCreateEvent extends DebugEventFactory.TraceEvent {

	TraceCreateEvent(Element p_event) {
		super(p_event);
	}
}
