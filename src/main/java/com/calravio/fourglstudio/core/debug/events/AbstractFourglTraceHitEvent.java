package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;

/**
 * This class represents trace hit related debug events.
 */
public abstract class AbstractFourglTraceHitEvent extends
    AbstractFourglTraceEvent implements IFourglTraceHitEvent {

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param aDebugEvent
	 *            The debug event of this object.
	 */
	public AbstractFourglTraceHitEvent(final IDebugEvent aDebugEvent) {
		// The watchpoint lookup for hit events happens entirely in the superclass constructor.
		super(aDebugEvent);
	}
}
