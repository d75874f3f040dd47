package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * The traced variable changed; a break follows.
 */
public class TraceHitEvent extends DebugEventFactory.TraceEvent {

	TraceHitEvent(Element p_event) {
		super(p_event);
	}
}
