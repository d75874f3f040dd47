package com.calravio.fourglstudio.core.debug.events;

import java.util.LinkedList;

import org.w3c.dom.Element;

/**
 * FourGL debug events queue. Debug events are put into this queue and taken
 * out of it for processing.
 */
public class EventQueue {

	private LinkedList<Element> list = new LinkedList<Element>();

	/**
	 * Returns the first element of the queue and removes it from the queue.
	 * This call blocks until an element is available in the queue.
	 * 
	 * @return The first element of the queue.
	 */
	public synchronized Element get() {

		Element element = null;

		// block get if no value is available
		while (list.isEmpty()) {
			try {
				// The loop rechecks emptiness after each wakeup. Interrupts are swallowed, so
				// get() returns only when an element is present.
				wait();
			} catch (Exception e) {
			}
		}

		// remove first element from queue
		element = list.poll();

		return element;
	}

	/**
	 * Adds a new element to this queue. This call returns immediately.
	 * 
	 * @param aEvent
	 *            The new element.
	 */
	public synchronized void put(final Element aEvent) {
		list.offer(aEvent);
		// One put adds one element, so waking a single waiting thread is enough.
		notify();
	}
}
