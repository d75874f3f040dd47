package com.calravio.fourglstudio.core.debug.breakpoints;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

/**
 * Base for this debugger's breakpoints. It tracks, for each debug target, whether the breakpoint
 * is installed or invalidated. Subclasses override getBreakpoints() to narrow the lookups to their
 * own kind.
 */
@SuppressWarnings("restriction")
public class AbstractFourglLineBreakpoint extends LineBreakpoint
{
	// line to mark for a breakpoint.
	private int lineToMark = 0;
	
	// debug targets in which the breakpoint is installed
	private List<IDebugTarget> isInstalledInTargets = null;
	
	// debug targets in which the breakpoint is invalidated.
	private List<IDebugTarget> isInvalidatedInTargets = null;
	
	
	/**
	 * Default constructor.  
	 */
	public AbstractFourglLineBreakpoint() 
	{
		/* do nothing */
	}
	
	
	/**
	 * Class constructor.
	 * 
	 * @param resource The 4GL file in which a breakpoint will be set.
	 * @param lineNumber The line number at which the breakpoint will be set.
	 */
	public AbstractFourglLineBreakpoint(final IResource resource, final int lineNumber) throws CoreException
	{		
		// Marker creation and the attribute writes run as one workspace operation, so listeners
		// receive a single batched resource change.
		IWorkspaceRunnable wr = new IWorkspaceRunnable() 
		{
			
			public void run(IProgressMonitor monitor) throws CoreException 
			{
				// setMarker must come before setEnabled and the attribute writes, because they all
				// write through to the marker.
				IMarker marker = resource.createMarker("com.calravio.fourglstudio.core.4gllinebreakpointmarker");
				setMarker(marker);
				setEnabled(true);
				setLineToMark(lineNumber);
				ensureMarker().setAttribute(IMarker.LINE_NUMBER, getLineToMark());
				// This ID ties the marker to the debug model. It must equal getModelIdentifier().
				ensureMarker().setAttribute(IBreakpoint.ID, getModelIdentifier());
				ensureMarker().setAttribute(IMarker.MESSAGE, resource.getName());
			}
		};
		
		ResourcesPlugin.getWorkspace().run(wr, null);
	}
	
	
	/**
	 * Fires a CHANGE event on the breakpoint marker.
	 */
	private void fireMarkerChange() throws CoreException
	{
		// Rewrites the model identifier, whose value does not change. Only the marker write itself
		// matters here.
		IWorkspaceRunnable wr = new IWorkspaceRunnable() 
		{
			
			public void run(IProgressMonitor monitor) throws CoreException 
			{
				ensureMarker().setAttribute(IBreakpoint.ID, getModelIdentifier());
			}
		};
		
		ResourcesPlugin.getWorkspace().run(wr, null);
	}
	
	
	/**
	 * Sets the line number to mark for the breakpoint.
	 * This method is not exposed.
	 * 
	 * @param lineNumber The line number to mark for the breakpoint.
	 */
	protected void setLineToMark(int lineNumber) 
	{
		this.lineToMark = lineNumber;
	}
	
	
	/**
	 * Returns the line number to mark for the breakpoint.
	 * This method is not exposed.
	 * 
	 * @return The line number to mark for the breakpoint.
	 */
	private int getLineToMark() 
	{
		return this.lineToMark;
	}
	
	
	/**
	 * Always returns the debugger id.
	 * 
	 * @return The model identifer.
	 */
	public String getModelIdentifier() 
	{
		// The same literal is passed to the breakpoint manager in every getBreakpoints(). All of
		// them must stay equal.
		return "com.calravio.fourglstudio.debug.4gl";
	}
	

	/**
	 * Returns a list of all breakpoints in the session.
	 * 
	 * @return List of breakpoints.
	 */
	public List<ILineBreakpoint> getBreakpoints()
	{
		// Includes every line breakpoint of this model, of any subclass. Disabled ones are left
		// out.
		List<ILineBreakpoint> breakpointsList = new ArrayList<ILineBreakpoint>();
		
		IBreakpoint[] breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("com.calravio.fourglstudio.debug.4gl");	
		for (IBreakpoint breakpoint : breakpoints) try
		{	
			// isEnabled reads the marker. A breakpoint whose marker can't be read is skipped.
			if (breakpoint.isEnabled() && (breakpoint instanceof ILineBreakpoint))
				breakpointsList.add((ILineBreakpoint) breakpoint);
		}
		catch (Exception e) {/* do nothing */}
		
		return breakpointsList;
	}	
	
	
	/**
	 * Returns a list of all breakpoints in a given project.
	 * 
	 * @param project The project for which to find the breakpoints.
	 * @return List of breakpoints.
	 */
	public List<ILineBreakpoint> getBreakpoints(IProject project)
	{
		List<ILineBreakpoint> breakpointsList = new ArrayList<ILineBreakpoint>();
		
		// Dispatches to the receiver's override, so the result holds only breakpoints of the
		// receiver's own kind.
		List<ILineBreakpoint> breakpoints = getBreakpoints();

		for (ILineBreakpoint breakpoint : breakpoints) if 
			(breakpoint.getMarker().getResource().getProject().equals(project)) breakpointsList.add(breakpoint);
		
		return breakpointsList;
	}
	
	
	/**
	 * Returns a list of all breakpoints in a given file.
	 * 
	 * @param file The file for which to find the breakpoints.
	 * @return List of breakpoints.
	 */
	public List<ILineBreakpoint> getBreakpoints(IFile file)
	{
		List<ILineBreakpoint> breakpointsList = new ArrayList<ILineBreakpoint>();
		
		List<ILineBreakpoint> breakpoints = getBreakpoints();

		for (ILineBreakpoint breakpoint : breakpoints) if 
			(breakpoint.getMarker().getResource().equals(file)) breakpointsList.add(breakpoint);
		
		return breakpointsList;
	}
	
	
	/**
	 * Returns the breakpoints at a line in a file.
	 * 
	 * @param file The file on which to find breakpoints.
	 * @param lineNumber The line number on which to find breakpoints.
	 * @return Array of breakpoints, or 'null' if there are none.
	 */
	public ILineBreakpoint[] getBreakpoints(IFile file, int lineNumber)
	{
		// Dispatches through getBreakpoints(), so only breakpoints of the receiver's kind are
		// matched.
		List<ILineBreakpoint> breakpoints = getBreakpoints(file);
		if (breakpoints == null) return null;

		List<ILineBreakpoint> lineBreakpoints = new ArrayList<ILineBreakpoint>();
		for (ILineBreakpoint breakpoint : breakpoints) try
		{
			// The line number comes from the marker. Breakpoints whose marker fails are skipped.
			if (breakpoint.getLineNumber() == lineNumber) 
				lineBreakpoints.add(breakpoint);
		}
		catch (Exception e) {/* do nothing */}
		
		// build array
		if (lineBreakpoints.size() > 0)
		{
			ILineBreakpoint[] bps = new ILineBreakpoint[lineBreakpoints.size()];
			for (int i = 0; i < lineBreakpoints.size(); i++) 
				bps[i] = lineBreakpoints.get(i);
			
			return bps;
		}
		
		// Returns null, not an empty array, when nothing is on that line.
		return null;
	}
	
	
	/**
	 * ILineBreakpoint EXTENTIONS
	 */
	
	
	/**
	 * Set/unset the breakpoint as 'installed' in a target.
	 * 
	 * @param isInstalled 'true' to set the breakpoint itself as 'installed', 'false' otherwise.
	 */
	public void setInstalledInTarget(IDebugTarget target, boolean isInstalled)
	{
		try
		{
			if (isInstalled)
			{
				// The list is created lazily. The contains check keeps each target at most once
				// and avoids a change event on a repeated install.
				if (isInstalledInTargets == null) isInstalledInTargets = new ArrayList<IDebugTarget>();
				if (!isInstalledInTargets.contains(target))
				{
					isInstalledInTargets.add(target);
					fireMarkerChange();
				}
			}
			else if (isInstalledInTargets != null) 
				{
					// Removing fires a change event even if the target was never in the list.
					isInstalledInTargets.remove(target);
					fireMarkerChange();
				}
		}
		catch (Exception e) {/* do nothing */}
	}	
	
	
	/**
	 * Returns true or false for whether the breakpoint is installed in any targets.
	 * 
	 * @return 'true' if the breakpoint is installed in any targets, else 'false'.
	 */
	public boolean isInstalled() 
	{ 
		return ((isInstalledInTargets != null) && (isInstalledInTargets.size() > 0)); 
	}
	
	
	/**
	 * Returns true or false for whether the breakpoint is installed in a given target.
	 * 
	 * @return 'true' if the breakpoint is installed in the target, else 'false'.
	 */
	public boolean isInstalledInTarget(IDebugTarget target) 
	{ 
		return ((isInstalledInTargets != null) && isInstalledInTargets.contains(target)); 
	}
	
	
	/**
	 * Set/unset the breakpoint as 'invalidated' in a target.
	 * Invalidating also marks the breakpoint as not installed in that target.
	 * 
	 * @param isInvalidated 'true' to set the breakpoint itself as 'invalidated', 'false' otherwise.
	 */
	public void setInvalidatedInTarget(IDebugTarget target, boolean isInvalidated)
	{
		try
		{
			if (isInvalidated)
			{
				// The list is created lazily. A repeated invalidation adds no duplicate and fires
				// no event.
				if (isInvalidatedInTargets == null) isInvalidatedInTargets = new ArrayList<IDebugTarget>();
				if (!isInvalidatedInTargets.contains(target))
				{
					isInvalidatedInTargets.add(target);
					fireMarkerChange();
				}
				// Runs on every invalidation, even a repeated one, so the breakpoint is never both
				// installed and invalidated in a target. Clearing invalidation does not reinstall
				// it.
				setInstalledInTarget(target, false);
			}
			else if (isInvalidatedInTargets != null) 
				{
					isInvalidatedInTargets.remove(target);
					fireMarkerChange();
				}
		}
		catch (Exception e) {/* do nothing */}
	}	
	
	
	/**
	 * Returns true or false for whether the breakpoint is invalidated in any targets.
	 * 
	 * @return 'true' if the breakpoint is invalidated in any targets, else 'false'.
	 */
	public boolean isInvalidated() 
	{ 
		return ((isInvalidatedInTargets != null) && (isInvalidatedInTargets.size() > 0)); 
	}
	
	
	/**
	 * Returns true or false for whether the breakpoint is invalidated in a given target.
	 * 
	 * @return 'true' if the breakpoint is invalidated in the target, else 'false'.
	 */
	public boolean isInvalidatedInTarget(IDebugTarget target) 
	{ 
		return ((isInvalidatedInTargets != null) && isInvalidatedInTargets.contains(target)); 
	}	
}
