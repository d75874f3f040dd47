package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * A trace could not be set because of an error.
 */
public class TraceErrorEvent extends DebugEventFactory.TraceEvent {

	TraceErrorEvent(Element p_event) {
		super(p_event);
	}
}
