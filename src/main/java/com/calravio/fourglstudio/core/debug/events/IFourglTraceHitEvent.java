package com.calravio.fourglstudio.core.debug.events;

/**
 * 4GL Trace Debug Events (Watchpoint Hits)
 */

public interface IFourglTraceHitEvent extends IFourglTraceEvent {
}
