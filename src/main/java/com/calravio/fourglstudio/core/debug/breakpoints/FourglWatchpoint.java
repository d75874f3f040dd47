package com.calravio.fourglstudio.core.debug.breakpoints;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;

/**
 * Watchpoint on a variable. Its name and suspend settings are stored as marker attributes and read
 * back in setMarker.
 */
@SuppressWarnings("restriction")
public class FourglWatchpoint extends AbstractFourglLineBreakpoint
{
	// name of the variable being watched.
	private String variableName = null;
	
	// flags control the watchpoint in the engine.
	private boolean suspendOnChange = true;
	/**
	 * Null means no value condition is set.
	 */
	private String suspendOnValue = null;
	
	// breakpoint constants
	private final static String VARIABLE_NAME = "com.calravio.fourglstudio.core.variableName";
	/**
	 * Marker attribute keys. Renaming them drops the settings of watchpoints stored under the old
	 * keys.
	 */
	private final static String SUSPEND_ON_CHANGE = "com.calravio.fourglstudio.core.suspendOnChange";
	private final static String SUSPEND_ON_VALUE = "com.calravio.fourglstudio.core.suspendOnValue";
	
	
	/**
	 * Default constructor.  
	 */
	public FourglWatchpoint() 
	{
		/* do nothing */
	}
	
	
	/**
	 * Class constructor.
	 * 
	 * @param resource The 4GL file in which a breakpoint will be set.
	 * @param variableName The name of the variable used for the watchpoint.
	 * @param lineNumber The line number at which the breakpoint will be set.
	 */
	public FourglWatchpoint(final IResource resource, final String variableName, final int lineNumber) throws CoreException
	{
		// setMarker resets variableName to the marker's value, null on a fresh marker, so
		// setVariableName must come after it.
		IWorkspaceRunnable wr = new IWorkspaceRunnable() 
		{
			
			public void run(IProgressMonitor monitor) throws CoreException 
			{
				IMarker marker = resource.createMarker("com.calravio.fourglstudio.core.4glwatchpointmarker");
				// Resets suspendOnChange to true and suspendOnValue to null. A new watchpoint
				// therefore always starts with those values.
				setMarker(marker);
				setEnabled(true);
				setLineToMark(lineNumber);
				setVariableName(variableName);
	
				// Overwrites the message that setMarker wrote before the variable name was known.
				String message = getMessage(resource);
				ensureMarker().setAttribute(IMarker.LINE_NUMBER, lineNumber);
				ensureMarker().setAttribute(IBreakpoint.ID, getModelIdentifier());
				ensureMarker().setAttribute(IMarker.MESSAGE, message);
				ensureMarker().setAttribute(VARIABLE_NAME, getVariableName());
				ensureMarker().setAttribute(SUSPEND_ON_CHANGE, isSuspendOnChange());
				ensureMarker().setAttribute(SUSPEND_ON_VALUE, getSuspendOnValue());
			}
		};
		
		ResourcesPlugin.getWorkspace().run(wr, null);	
	}
	
	
	/**
	 * Return an appropriate message based on the suspend policy and variable name of the watchpoint.
	 * 
	 * @return A message based on the suspend policy and variable name of the watchpoint.
	 */
	private String getMessage(IResource resource)
	{
		// For prog.4gl and variable counter: "prog.4gl [modification] - counter" when suspending
		// on change, otherwise "prog.4gl [condition] - counter". The suspend value is not part of
		// the message.
		String suspendPolicy = " [condition] - ";
		if (isSuspendOnChange()) suspendPolicy = " [modification] - ";
		return resource.getName() + suspendPolicy + getVariableName();
	}
	
	
	/**
	 * Sets the variable name of the watchpoint.
	 * 
	 * @param variableName The name of the watchpoint variable.
	 */
	public void setVariableName(String variableName) 
	{
		this.variableName = variableName;
	}
	
	
	/**
	 * Returns the variable name of the watchpoint.
	 * 
	 * @return The variable name of the watchpoint.
	 */
	public String getVariableName() 
	{
		return this.variableName;
	}
	
	
	/**
	 * Returns whether the watchpoint is suspended on any/all changes to the watchpoint variable.
	 * 
	 * @return 'true' if the watchpoint is suspended on change, else 'false'.
	 */
	public boolean isSuspendOnChange()
	{
		return this.suspendOnChange;
	}
	
	
	/**
	 * Sets the suspend-on-change flag of the watchpoint.
	 * 
	 * @param suspendOnChange The suspend-on-change flag of the watchpoint.
	 */
	public void setSuspendOnChange(boolean suspendOnChange) 
	{
		// The field changes before the marker write. If the write fails, for example when no
		// marker is set yet, only the in-memory value changes.
		this.suspendOnChange = suspendOnChange;
		try 
		{ 
			setAttribute(SUSPEND_ON_CHANGE, suspendOnChange);
			setAttribute(IMarker.MESSAGE, getMessage(getMarker().getResource()));
		}
		catch (Exception e) {/* do nothing */}
	}
	
	
	/**
	 * Returns the suspend-on-value of the watchpoint.
	 * 
	 * @return The suspend-on-value of the watchpoint.
	 */
	public String getSuspendOnValue() 
	{
		return this.suspendOnValue;
	}
	
	
	/**
	 * Sets the suspend-on-value flag of the watchpoint.
	 * 
	 * @param suspendOnValue The suspend-on-value of the watchpoint.
	 */
	public void setSuspendOnValue(String suspendOnValue) 
	{
		this.suspendOnValue = suspendOnValue;
		try 
		{ 
			// The message is rebuilt from the current suspend-on-change flag.
			setAttribute(SUSPEND_ON_VALUE, suspendOnValue);
			setAttribute(IMarker.MESSAGE, getMessage(getMarker().getResource()));
		}
		catch (Exception e) {/* do nothing */}
	}
	
	
	/**
	 * Sets the values of the actual breakpoint marker.
	 * 
	 * @param marker
	 *            the <code>IMarker</code> identifying the line breakpoint the
	 *            receiver wraps
	 */
	public void setMarker(IMarker marker) throws CoreException 
	{
		// Must come first, because the attribute write below needs the marker.
		super.setMarker(marker);
		setVariableName(marker.getAttribute(VARIABLE_NAME, null));
		// A missing attribute defaults to suspend on change.
		this.suspendOnChange = marker.getAttribute(SUSPEND_ON_CHANGE, true);
		this.suspendOnValue = marker.getAttribute(SUSPEND_ON_VALUE, null);
		// The message is written back on every setMarker, so restoring a watchpoint also rewrites
		// its marker.
		setAttribute(IMarker.MESSAGE, getMessage(getMarker().getResource()));
	}
	
	
	/**
	 * Returns a list of all breakpoints in the session.
	 * 
	 * @return List of breakpoints.
	 */
	public List<ILineBreakpoint> getBreakpoints()
	{
		List<ILineBreakpoint> breakpointsList = new ArrayList<ILineBreakpoint>();
		
		IBreakpoint[] breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("com.calravio.fourglstudio.debug.4gl");	
		for (IBreakpoint breakpoint : breakpoints) try
		{	
			if (breakpoint.isEnabled() && (breakpoint instanceof FourglWatchpoint))
				breakpointsList.add((ILineBreakpoint) breakpoint);
		}
		catch (Exception e) {/* do nothing */}
		
		return breakpointsList;
	}	
	
	
	/**
	 * Returns a watchpoint in a given file at a line number of a variable name.
	 * 
	 * @param file The file on which to find breakpoints.
	 * @param lineNumber The line number on which to find breakpoints.
	 * @param variableName The name of the watchpoint variable on which to find breakpoints.
	 * @return The watchpoint breakpoint if found, else 'null'.
	 */
	public FourglWatchpoint getBreakpoints(IFile file, int lineNumber, String variableName)
	{
		// Resolves through this class's getBreakpoints(), so only watchpoints come back. That is
		// what makes the cast below hold.
		ILineBreakpoint[] breakpoints = getBreakpoints(file, lineNumber);
		if (breakpoints != null) for (ILineBreakpoint breakpoint : breakpoints)
		{
			FourglWatchpoint watchpoint = (FourglWatchpoint) breakpoint;
			// The name match ignores case. The first matching watchpoint on the line is returned.
			if (watchpoint.getVariableName().equalsIgnoreCase(variableName)) return watchpoint;
		}
		
		return null;
	}	
}
