package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.calravio.fourglstudio.proxy.debug.events.FunctionBreakCreateEvent;
import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;

import java.util.Iterator;
import java.util.List;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.ILineBreakpoint;

/**
 * FourGL function breakpoint was placed successful on the study server.
 */
public class FourglFunctionBreakCreateEvent extends AbstractFourglDebugEvent {

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param aDebugEvent
	 *            The debug event of this object.
	 */
	public FourglFunctionBreakCreateEvent(final IDebugEvent aDebugEvent) {
		super(aDebugEvent);
	}

	/**
	 * Sets the breakpoint in the active debug target and fires some events for
	 * Eclipse.
	 */
	public void handleEvent() {

		FourglFunctionBreakpoint brkPnt1 = new FourglFunctionBreakpoint();
		// A debug target must have been found for this event. Otherwise getDebugTarget() is null,
		// this throws, and the handler loop swallows the exception.
		List<ILineBreakpoint> breakpoints = brkPnt1.getBreakpoints(getDebugTarget()
		    .getProject());
		if ((breakpoints != null) && (breakpoints.size() > 0)) {
			for (Iterator<ILineBreakpoint> iter = breakpoints.iterator(); iter.hasNext();) {
				FourglFunctionBreakpoint element = (FourglFunctionBreakpoint) iter
				    .next();
				// Every function breakpoint in the project with this name (ignoring case) is
				// marked installed, not just the first. Each listed breakpoint must be a
				// FourglFunctionBreakpoint.
				if (element.getFunctionName().equalsIgnoreCase(getFunctionName())) {
					element.setInstalledInTarget(getDebugTarget(), true);
					// Notifies Eclipse so breakpoint views pick up the new installed state.
					DebugPlugin.getDefault().getBreakpointManager().fireBreakpointChanged(
					    element);
				}
			}
		}
	}

	/**
	 * Returns the function name from the debug events properties.
	 * 
	 * @return The function name or <code>null</code> if it doesn't exist.
	 */
	private String getFunctionName() {
		FunctionBreakCreateEvent breakEvent = (FunctionBreakCreateEvent) getDebugEvent();
		if (breakEvent != null) {
			return breakEvent.getFunctionName();
		}
		return null;
	}
}
