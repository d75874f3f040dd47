package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;
import com.calravio.fourglstudio.proxy.debug.events.InvalidProcessEvent;

/**
 * FourGL process is invalid on the study server. The process id does not exist.
 */
public class FourglInvalidProcessEvent extends AbstractFourglDebugEvent {

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param aDebugEvent
	 *            The debug event of this object.
	 */
	public FourglInvalidProcessEvent(final IDebugEvent aDebugEvent) {
		super(aDebugEvent);
	}

	/**
	 * Terminates the process and fires some events for Eclipse.
	 */
	public void handleEvent() {

		// The reason is compared ignoring case. A null reason throws at the first comparison.
		if ((getReason().equalsIgnoreCase("dbgStepIn"))
		    || (getReason().equalsIgnoreCase("dbgStepOver"))
		    || (getReason().equalsIgnoreCase("dbgStepOut"))) {
			/*
			 * Invalid process events caused by step commands are not treated as
			 * errors and are ignored.
			 */
		} else {

			// The debug target is preferred. When no target was found, the process must have been
			// found instead.
			if (getDebugTarget() != null) {
				getDebugTarget().terminated();
			} else {
				getProcess().terminated();
			}
		}
	}

	/**
	 * Returns the invalid process reason from the debug events properties.
	 * 
	 * @return The invalid process reason or <code>null</code> if it doesn't
	 *         exist.
	 */
	private String getReason() {
		InvalidProcessEvent invalidProcessEvent = (InvalidProcessEvent) getDebugEvent();
		if (invalidProcessEvent != null) {
			return invalidProcessEvent.getReason();
		}
		return null;
	}
}
