package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.core.debug.FourglSourceLocator;
import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;
import com.calravio.fourglstudio.proxy.debug.events.LineWithoutStatementEvent;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.ILineBreakpoint;

/**
 * FourGL line breakpoint can not be placed on study server. In such case the
 * breakpoint is marked as invalid.
 */
public class FourglLineWithoutStatementEvent extends AbstractFourglDebugEvent {

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param aDebugEvent
	 *            The debug event of this object.
	 */
	public FourglLineWithoutStatementEvent(final IDebugEvent aDebugEvent) {
		super(aDebugEvent);
	}

	/**
	 * Marks the breakpoints as invalidated in the active debug target and fires
	 * some events for Eclipse.
	 */
	public void handleEvent() {

		Object object = null;
		IFile file = null;
		AbstractFourglLineBreakpoint brkPnt1 = null;
		AbstractFourglLineBreakpoint brkPnt2 = null;
		ILineBreakpoint[] watchpoints = null;
		FourglSourceLocator sourceLocator = new FourglSourceLocator();

		// If the name does not resolve to an IFile, nothing is invalidated.
		object = sourceLocator.getSourceElement(getDebugTarget(), getFileName());
		if (object instanceof IFile) {
			file = (IFile) object;
			brkPnt1 = new AbstractFourglLineBreakpoint();
			// The line number string is parsed here. A null or non-numeric value throws
			// NumberFormatException.
			watchpoints = brkPnt1.getBreakpoints(file, Integer.valueOf(
			    getLineNumber()).intValue());
			if (watchpoints != null) {
				// Unlike the line break set event, this invalidates every breakpoint on the line.
				// Each one must be an AbstractFourglLineBreakpoint.
				for (int i = 0; i < watchpoints.length; i++) {
					brkPnt2 = (AbstractFourglLineBreakpoint) watchpoints[i];
					// Invalidation is recorded for this debug target only.
					brkPnt2.setInvalidatedInTarget(getDebugTarget(), true);
					DebugPlugin.getDefault().getBreakpointManager().fireBreakpointChanged(
					    brkPnt2);
				}
			}
		}
	}

	/**
	 * Returns the filename of the breakpoint from the debug events properties.
	 * 
	 * @return The filename or <code>null</code> if it doesn't exist.
	 */
	private String getFileName() {
		LineWithoutStatementEvent withoutStatementEvent = (LineWithoutStatementEvent) getDebugEvent();
		if (withoutStatementEvent != null) {
			return withoutStatementEvent.getFileName();
		}
		return null;
	}

	/**
	 * Returns the line number of the breakpoint from the debug events
	 * properties.
	 * 
	 * @return The line number or <code>null</code> if it doesn't exist.
	 */
	private String getLineNumber() {
		LineWithoutStatementEvent withoutStatementEvent = (LineWithoutStatementEvent) getDebugEvent();
		if (withoutStatementEvent != null) {
			return withoutStatementEvent.getLineNumber();
		}
		return null;
	}

}
