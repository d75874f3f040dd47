/*
 * Trace-hit event with an empty handleEvent; like FourglTraceHitEvent, it can supply the
 * watchpoint to a FourglProcessBreakEvent.
 */
package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;

/**
 * A Field Value Debug Event.
 */

public class FourglTraceValueEvent extends AbstractFourglTraceHitEvent {

    public FourglTraceValueEvent(IDebugEvent debugEvent) {
        super(debugEvent);
    }

    public void handleEvent() {
    }
}
