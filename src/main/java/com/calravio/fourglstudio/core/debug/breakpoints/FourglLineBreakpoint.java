package com.calravio.fourglstudio.core.debug.breakpoints;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;

/**
 * Plain line breakpoint. All marker setup is done by the base class.
 */
@SuppressWarnings("restriction")
public class FourglLineBreakpoint extends AbstractFourglLineBreakpoint
{
	/**
	 * Default constructor.  
	 */
	public FourglLineBreakpoint() 
	{
		/* do nothing */
	}
	
	
	/**
	 * Class constructor.
	 * Inherited.
	 * 
	 * @param resource The 4GL file in which a breakpoint will be set.
	 * @param lineNumber The line number at which the breakpoint will be set.
	 */
	public FourglLineBreakpoint(final IResource resource, final int lineNumber) throws CoreException
	{
		super(resource, lineNumber);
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
			// Restricts the inherited file and line lookups to FourglLineBreakpoint instances,
			// leaving out function breakpoints and watchpoints.
			if (breakpoint.isEnabled() && (breakpoint instanceof FourglLineBreakpoint))
				breakpointsList.add((ILineBreakpoint) breakpoint);
		}
		catch (Exception e) {/* do nothing */}
		
		return breakpointsList;
	}	
}
