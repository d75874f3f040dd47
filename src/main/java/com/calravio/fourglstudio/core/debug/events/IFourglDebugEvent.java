package com.calravio.fourglstudio.core.debug.events;

/**
 * 4GL Debug Events
 */

public interface IFourglDebugEvent {
	/**
	 * Implementations act on the debug target or process resolved for the event, and most of them
	 * catch their own exceptions.
	 */
	void handleEvent();
}
