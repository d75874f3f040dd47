package com.calravio.fourglstudio.core.debug.events;

import com.infor.erpln.jca.connectivity.event.IEventListener;

import org.w3c.dom.Element;

/**
 * FourGL debug event listener. Implements the interface
 * <code>IEventListener</code> from the proxy package interface. Debug events
 * are put on a debug event queue and processed sequentially.
 */
public class FourglDebugEventsListener implements IEventListener {

	private EventQueue queue = null;

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param a_queue
	 *            The debug event queue.
	 */
	public FourglDebugEventsListener(final EventQueue a_queue) {
		// This must be the same queue instance given to FourglDebugEventsHandler, or the events
		// are never processed.
		setEventQueue(a_queue);
	}

	/**
	 * Returns the debug event queue.
	 * 
	 * @return the debug event queue.
	 */
	private EventQueue getEventQueue() {
		return queue;
	}

	/**
	 * Defines the debug event queue.
	 * 
	 * @param a_queue
	 *            The debug event queue.
	 */
	private void setEventQueue(final EventQueue a_queue) {
		queue = a_queue;
	}

	/**
	 * Puts the incoming debug event on the debug event queue.
	 * 
	 * @see com.infor.erpln.jca.connectivity.event.IEventListener#onEvent(org.w3c.dom.Element)
	 */
	public void onEvent(final Element aEventData) {
		// Only enqueues and returns at once. The handler thread processes events in arrival order.
		getEventQueue().put(aEventData);
	}
}
