package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.core.debug.FourglSourceLocator;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;
import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;
import com.calravio.fourglstudio.proxy.debug.events.LineBreakSetEvent;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.ILineBreakpoint;

/**
 * Line breakpoint in a FourGL program was set successful on study server.
 */
public class FourglLineBreakSetEvent extends AbstractFourglDebugEvent {

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param aDebugEvent
	 *            The debug event of this object.
	 */
	public FourglLineBreakSetEvent(final IDebugEvent aDebugEvent) {
		super(aDebugEvent);
	}

	/**
	 * Sets the first breakpoint on the line in the active debug target and
	 * fires some events for Eclipse.
	 */
	public void handleEvent() {

		IFile file = null;
		Object object = null;
		FourglLineBreakpoint brkPnt1 = null;
		FourglLineBreakpoint brkPnt2 = null;
		ILineBreakpoint[] watchpoints = null;
		FourglSourceLocator sourceLocator = new FourglSourceLocator();

		// The file name is resolved through the debug target. If it resolves to anything other
		// than an IFile, no breakpoint is marked.
		object = sourceLocator.getSourceElement(getDebugTarget(),
		    getFileName());
		if (object instanceof IFile) {
			file = (IFile) object;
			brkPnt1 = new FourglLineBreakpoint();
			// The line number string is parsed here. A null or non-numeric value throws
			// NumberFormatException.
			watchpoints = brkPnt1.getBreakpoints(file, Integer.valueOf(
			    getLineNumber()).intValue());
			if (watchpoints != null) {
				for (int i = 0; i < watchpoints.length; i++) {
					brkPnt2 = (FourglLineBreakpoint) watchpoints[i];
					brkPnt2.setInstalledInTarget(getDebugTarget(), true);
					DebugPlugin.getDefault().getBreakpointManager().fireBreakpointChanged(
					    brkPnt2);
					// Returns after the first breakpoint, so only the first one on the line is
					// marked installed. That breakpoint must be a FourglLineBreakpoint.
					return;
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
		LineBreakSetEvent lineBreakSetEvent = (LineBreakSetEvent) getDebugEvent();
		if (lineBreakSetEvent != null) {
			return lineBreakSetEvent.getFileName();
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
		LineBreakSetEvent lineBreakSetEvent = (LineBreakSetEvent) getDebugEvent();
		if (lineBreakSetEvent != null) {
			return lineBreakSetEvent.getLineNumber();
		}
		return null;
	}
}
