/*
 * Watchpoint-hit event whose handleEvent does nothing; it can be passed to
 * FourglProcessBreakEvent, which reports the suspend with its watchpoint.
 */
package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;

/**
 * A Field Trace Hit Debug Event.
 */

public class FourglTraceHitEvent extends AbstractFourglTraceHitEvent {

    public FourglTraceHitEvent(IDebugEvent debugEvent) {
        super(debugEvent);
    }

    public void handleEvent() {
    }
}
