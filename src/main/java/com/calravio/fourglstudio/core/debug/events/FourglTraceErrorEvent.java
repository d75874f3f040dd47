/*
 * Handles a backend trace error by marking the event's watchpoint invalid in this debug target and
 * firing a breakpoint change so listeners update; events without a watchpoint are ignored.
 */
package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;

import org.eclipse.debug.core.DebugPlugin;

public class FourglTraceErrorEvent extends AbstractFourglTraceEvent {
    public FourglTraceErrorEvent(IDebugEvent debugEvent) {
        super(debugEvent);
    }

    public void handleEvent() {
        if (getWatchpoint() != null) {
            getWatchpoint().setInvalidatedInTarget(getDebugTarget(), true);
            DebugPlugin.getDefault().getBreakpointManager().fireBreakpointChanged(getWatchpoint());
        }
    }
}
