package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.core.debug.FourglSourceLocator;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglWatchpoint;
import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;
import com.calravio.fourglstudio.proxy.debug.events.ITraceEvent;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.model.ILineBreakpoint;

/**
 * Abstract representation of all FourGL trace related debug events.
 */
public abstract class AbstractFourglTraceEvent extends AbstractFourglDebugEvent
    implements IFourglTraceEvent {

	private FourglWatchpoint watchpoint = null;

	/**
	 * Construct a new instance of this class.
	 * 
	 * @param aDebugEvent
	 *            The debug event of this object.
	 */
	public AbstractFourglTraceEvent(final IDebugEvent aDebugEvent) {

		super(aDebugEvent);

		// Runs after the super constructor, so the debug target is already resolved for the source
		// locator. The cast requires every event passed here to be an ITraceEvent.
		determineWatchpoint((ITraceEvent) aDebugEvent);
	}

	/**
	 * Returns the watchpoint of this object.
	 * 
	 * @return The watchpoint or <code>null</code> if it doen't exist.
	 */
	public FourglWatchpoint getWatchpoint() {
		return watchpoint;
	}

	/**
	 * Defines a new watchpoint for this object.
	 * 
	 * @param aWatchpoint
	 *            The new watchpoint.
	 */
	private void setWatchpoint(final FourglWatchpoint aWatchpoint) {
		watchpoint = aWatchpoint;
	}

	/**
	 * Tries to find the watchpoint with the properties (filename, line number,
	 * variable name) that are part of the given trace event. If such watchpoint
	 * exists it is set to this object, else no watchpoint is set.
	 * 
	 * @param aTraceEvent
	 *            The related trace event.
	 */
	private void determineWatchpoint(final ITraceEvent aTraceEvent) {

		Object object = null;
		IFile file = null;
		FourglWatchpoint brkPnt1 = null;
		FourglWatchpoint brkPnt2 = null;
		ILineBreakpoint[] watchpoints = null;
		FourglSourceLocator sourceLocator = new FourglSourceLocator();

		object = sourceLocator.getSourceElement(getDebugTarget(), aTraceEvent
		    .getFileName());
		if (object instanceof IFile) {
			file = (IFile) object;
			brkPnt1 = new FourglWatchpoint();
			// The line number arrives as a string. A null or non-numeric value throws
			// NumberFormatException out of the constructor.
			watchpoints = brkPnt1.getBreakpoints(file, Integer.valueOf(
			    aTraceEvent.getLineNumber()).intValue());
			if (watchpoints != null) {
				// The loop does not stop at a match, so the last watchpoint whose variable name
				// matches (ignoring case) is kept. Every breakpoint on the line must be a
				// FourglWatchpoint or the cast fails.
				for (int i = 0; i < watchpoints.length; i++) {
					brkPnt2 = (FourglWatchpoint) watchpoints[i];
					if (brkPnt2.getVariableName().equalsIgnoreCase(
					    aTraceEvent.getVariableName())) {
						setWatchpoint(brkPnt2);
					}
				}
			}
		}
	}
}
