/*
 * Reports a backend continue to the debug target as resumed. Without a target the event is
 * ignored, and an exception while reporting terminates the target.
 */
package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;

public class FourglProcessContinueEvent extends AbstractFourglDebugEvent {

	public FourglProcessContinueEvent(IDebugEvent debugEvent) {
		super(debugEvent);
	}

	public void handleEvent() {
		try {
			if (getDebugTarget() == null) {
				return;
			}

			getDebugTarget().resumed();
		} catch (Exception e) {
			try {
				// the event could not be handled, so terminate the target
				if (getDebugTarget() != null) {
					getDebugTarget().terminate();
				}
			} catch (Exception e2) {
			}
		}
	}
}
