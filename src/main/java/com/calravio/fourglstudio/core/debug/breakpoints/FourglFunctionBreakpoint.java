package com.calravio.fourglstudio.core.debug.breakpoints;

import java.util.ArrayList;
import java.util.List;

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
 * Breakpoint at a function's entry. The function name is kept in a marker attribute so it survives
 * being recreated from the marker.
 */
@SuppressWarnings("restriction")
public class FourglFunctionBreakpoint extends AbstractFourglLineBreakpoint
{
	// function name of the breakpoint.
	private String functionName = null;
	
	// breakpoint constants
	private final static String FUNCTION_NAME = "com.calravio.fourglstudio.core.functionName";
	
	
	/**
	 * Default constructor.  
	 */
	public FourglFunctionBreakpoint() 
	{
		/* do nothing */
	}
	
	
	/**
	 * Class constructor.
	 * 
	 * @param resource The 4GL file in which a breakpoint will be set.
	 * @param functionName The name of the function in which the breakpoint will be set.
	 * @param lineNumber The line number at which the breakpoint will be set.
	 */
	public FourglFunctionBreakpoint(final IResource resource, final String functionName, final int lineNumber) throws CoreException
	{
		IWorkspaceRunnable wr = new IWorkspaceRunnable() 
		{
			
			public void run(IProgressMonitor monitor) throws CoreException 
			{
				// setMarker reloads functionName from the new marker, which is null on a fresh
				// one. setFunctionName therefore has to follow it.
				IMarker marker = resource.createMarker("com.calravio.fourglstudio.core.4glfunctionbreakpointmarker");
				setMarker(marker);
				setEnabled(true);
				setLineToMark(lineNumber);
				setFunctionName(functionName);
				
				// For file main.4gl and function init this gives "main.4gl [entry] - init()".
				String message = resource.getName() + " [entry] - " + getFunctionName() + "()";
				
				ensureMarker().setAttribute(IMarker.LINE_NUMBER, lineNumber);
				ensureMarker().setAttribute(IBreakpoint.ID, getModelIdentifier());
				ensureMarker().setAttribute(IMarker.MESSAGE, message);
				ensureMarker().setAttribute(FUNCTION_NAME, getFunctionName());
			}
		};
		
		ResourcesPlugin.getWorkspace().run(wr, null);	
	}
	
	
	/**
	 * Sets the function name of the breakpoint.
	 * 
	 * @param functionName The function name of the breakpoint.
	 */
	public void setFunctionName(String functionName) 
	{
		this.functionName = functionName;
	}
	
	
	/**
	 * Returns the function name of the breakpoint.
	 * 
	 * @return The function name of the breakpoint.
	 */
	public String getFunctionName() 
	{
		return this.functionName;
	}
	
	
	/**
	 * Sets the values of the actual breakpoint marker.
	 * 
	 * @param marker
	 *            the <code>IMarker</code> identifying the line breakpoint the
	 *            receiver wraps
	 *            
	 * @exception CoreException
     *            if an exception occurs accessing the breakpoint's marker
	 */
	public void setMarker(IMarker marker) throws CoreException 
	{
		super.setMarker(marker);
		// Without the attribute the name becomes null.
		this.functionName = marker.getAttribute(FUNCTION_NAME, null); 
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
			// Only function breakpoints are returned, so the inherited file and line lookups on
			// this class see only function breakpoints.
			if (breakpoint.isEnabled() && (breakpoint instanceof FourglFunctionBreakpoint))
				breakpointsList.add((ILineBreakpoint) breakpoint);
		}
		catch (Exception e) {/* do nothing */}
		
		return breakpointsList;
	}	
}
