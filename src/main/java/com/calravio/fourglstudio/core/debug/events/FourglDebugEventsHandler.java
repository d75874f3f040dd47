package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.proxy.debug.events.DebugEventFactory;
import com.calravio.fourglstudio.proxy.debug.events.ExistingTraceEvent;
import com.calravio.fourglstudio.proxy.debug.events.FunctionBreakCreateEvent;
import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;
import com.calravio.fourglstudio.proxy.debug.events.InvalidProcessEvent;
import com.calravio.fourglstudio.proxy.debug.events.InvalidTraceEvent;
import com.calravio.fourglstudio.proxy.debug.events.LineBreakSetEvent;
import com.calravio.fourglstudio.proxy.debug.events.LineWithoutStatementEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessAttachedEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessBreakEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessContinueEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessLaunchedEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessTerminateEvent;
import com.calravio.fourglstudio.proxy.debug.events.TraceCreateEvent;
import com.calravio.fourglstudio.proxy.debug.events.TraceErrorEvent;
import com.calravio.fourglstudio.proxy.debug.events.TraceExistEvent;
import com.calravio.fourglstudio.proxy.debug.events.TraceHitEvent;
import com.calravio.fourglstudio.proxy.debug.events.TraceResolveEvent;
import com.calravio.fourglstudio.proxy.debug.events.TraceValueEvent;

import org.w3c.dom.Element;

/**
 * This class is a debug event handler for FourGL. It runs in a separate thread
 * and retrieves debug events from a debug event queue. The type of the debug
 * event is determined and concrete handlers for all FourGL debug events are
 * created that can handle the event.
 */
public class FourglDebugEventsHandler implements Runnable {

	/**
	 * Holds the last accepted trace hit or value event until the next process break consumes it. A
	 * newer accepted hit replaces one not yet consumed.
	 */
	private AbstractFourglTraceHitEvent traceHitEvent = null;

	private EventQueue m_queue;
	private IDebugEvent debugEvent = null;

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param a_queue
	 *            The debug event queue this handler should retrieve debug
	 *            events from.
	 */
	public FourglDebugEventsHandler(final EventQueue a_queue) {
		m_queue = a_queue;
	}

	/**
	 * Creates a new debug event from the given method parameter.
	 * 
	 * @param aEventData
	 *            The debug event properties.
	 */
	public void determineDebugEvent(final Element aEventData) {

		DebugEventFactory factory = null;

		if (aEventData != null) {
			factory = new DebugEventFactory(aEventData);
			// The factory picks the proxy event type. The instanceof chain in getEventHandler
			// dispatches on that type.
			setDebugEvent(factory.getDebugEvent());
		} else {
			// A null element leaves no event, so getEventHandler returns null and nothing is
			// handled.
			setDebugEvent(null);
		}
	}

	/**
	 * Defines the new debug event.
	 * 
	 * @param a_debugEvent
	 *            The debug event.
	 */
	private void setDebugEvent(final IDebugEvent a_debugEvent) {
		debugEvent = a_debugEvent;
	}

	/**
	 * Determines the correct debug event handler for the given debug event.
	 * 
	 * @return The handler for the current debug event or <code>null</code> if no
	 *         handler for such event exists.
	 */
	private IFourglDebugEvent getEventHandler() {

		IFourglDebugEvent handler = null;

		if (debugEvent instanceof ProcessLaunchedEvent) {
			handler = new FourglProcessLaunchedEvent(debugEvent);
		} else if (debugEvent instanceof ProcessBreakEvent) {
			// The pending trace hit is attached to this break and then cleared, so it is used at
			// most once.
			if (traceHitEvent != null) {
				handler = new FourglProcessBreakEvent(debugEvent, traceHitEvent);
				traceHitEvent = null;
			} else {
				handler = new FourglProcessBreakEvent(debugEvent);
			}
		} else if (debugEvent instanceof ProcessContinueEvent) {
			handler = new FourglProcessContinueEvent(debugEvent);
		} else if (debugEvent instanceof ProcessTerminateEvent) {
			handler = new FourglProcessTerminateEvent(debugEvent);
		} else if (debugEvent instanceof InvalidProcessEvent) {
			handler = new FourglInvalidProcessEvent(debugEvent);
		} else if (debugEvent instanceof LineBreakSetEvent) {
			handler = new FourglLineBreakSetEvent(debugEvent);
		} else if (debugEvent instanceof FunctionBreakCreateEvent) {
			handler = new FourglFunctionBreakCreateEvent(debugEvent);
		} else if (debugEvent instanceof LineWithoutStatementEvent) {
			handler = new FourglLineWithoutStatementEvent(debugEvent);
		} else if (debugEvent instanceof ProcessAttachedEvent) {
			handler = new FourglProcessAttachedEvent(debugEvent);
		} else if ((debugEvent instanceof TraceCreateEvent)
		    || (debugEvent instanceof TraceResolveEvent)) {
			handler = new FourglTraceResolveEvent(debugEvent);
		} else if ((debugEvent instanceof InvalidTraceEvent)
		    || (debugEvent instanceof TraceErrorEvent)
		    || (debugEvent instanceof ExistingTraceEvent)
		    || (debugEvent instanceof TraceExistEvent)) {
			handler = new FourglTraceErrorEvent(debugEvent);
		} else {
			// trace hits are remembered for the next process break event
			if (debugEvent instanceof TraceHitEvent) {
				setTraceHitEvent(new FourglTraceHitEvent(debugEvent));
			}
			// Value events are kept the same way. Neither kind returns a handler, so nothing is
			// handled until the next break.
			if (debugEvent instanceof TraceValueEvent) {
				setTraceHitEvent(new FourglTraceValueEvent(debugEvent));
			}
		}

		return handler;
	}

	/**
	 * Defines a new trace hit event for this event handler.
	 * 
	 * @param aTraceHitEvent
	 *            The new trace hit event.
	 */
	private void setTraceHitEvent(
	    final AbstractFourglTraceHitEvent aTraceHitEvent) {
		// A rejected event is dropped, and any earlier pending hit stays in place.
		if (isValidTraceHitEvent(aTraceHitEvent)) {
			traceHitEvent = aTraceHitEvent;
		}
	}

	/**
	 * Checks if the given trace hit event should be used or ignored. The check
	 * is done by looking at the watchpoint of the given trace hit event. If
	 * this watchpoint is invalidated the event should be ignored and this method
	 * returns <code>false</code>. It also returns <code>false</code> if the
	 * watchpoint is not installed.
	 * 
	 * @param aTraceHitEvent
	 *            The trace hit event to be checked.
	 * @return <code>true</code> if the event can be used, <code>false</code>
	 *         otherwise.
	 */
	private boolean isValidTraceHitEvent(
	    final AbstractFourglTraceHitEvent aTraceHitEvent) {
		// If the watchpoint lookup found nothing, getWatchpoint() is null and this throws. run()
		// catches the exception and the event is dropped.
		return ((!aTraceHitEvent.getWatchpoint().isInvalidated()) && (aTraceHitEvent
		    .getWatchpoint().isInstalled()));
	}

	/**
	 * Retrieves debug events from the debug event queue and handles them.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		IFourglDebugEvent handler = null;
		Element element = null;

		// Never returns. Events are handled one at a time in queue order.
		while (true) {
			element = m_queue.get();

			determineDebugEvent(element);

			// An exception from one handler is swallowed so later events still run.
			// determineDebugEvent sits outside this try, so an exception from the factory leaves
			// the loop.
			try {

				handler = getEventHandler();
				if (handler != null) {
					handler.handleEvent();
				}

			} catch (Exception e) {
			}
		}
	}
}
