/*
 * Marks a resumed process; adds no accessors beyond the base debug event.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;

/**
 * The process continues running.
 */
public class ProcessContinueEvent extends DebugEventFactory.DebugEvent {

	ProcessContinueEvent(Element p_event) {
		super(p_event);
	}
}
