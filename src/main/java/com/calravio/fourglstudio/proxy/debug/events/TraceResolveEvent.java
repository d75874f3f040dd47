package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * A trace was resolved: its variable exists in the process.
 */
public class TraceResolveEvent extends DebugEventFactory.TraceEvent {

	TraceResolveEvent(Element p_event) {
		super(p_event);
	}
}
