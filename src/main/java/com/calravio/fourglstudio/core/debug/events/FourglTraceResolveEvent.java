/*
 * Handles a backend trace resolve by marking the event's watchpoint installed in this debug target
 * and firing a breakpoint change so listeners update; events without a watchpoint are ignored.
 */
package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;

import org.eclipse.debug.core.DebugPlugin;

public class FourglTraceResolveEvent extends AbstractFourglTraceEvent {
    public FourglTraceResolveEvent(IDebugEvent debugEvent) {
        super(debugEvent);
    }

    public void handleEvent() {
        if (getWatchpoint() != null) {
            getWatchpoint().setInstalledInTarget(getDebugTarget(), true);
            DebugPlugin.getDefault().getBreakpointManager().fireBreakpointChanged(getWatchpoint());
        }
    }
}
