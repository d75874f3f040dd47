/*
 * Debug event that also exposes the watchpoint it concerns.
 */
package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.core.debug.breakpoints.FourglWatchpoint;

public interface IFourglTraceEvent extends IFourglDebugEvent {
    FourglWatchpoint getWatchpoint();
}
