/*
 * Acts as the debug target for one 4GL process. It passes resume to the process and suspend to a
 * debug runtime created on first use, keeps its own suspended state, and reloads the stack frames
 * on each suspend. As a breakpoint-manager listener it turns added, removed and changed
 * breakpoints into runtime calls for line breakpoints, function breakpoints and watchpoints. The
 * expected order of calls is construction, then started() while the process reports starting, then
 * any number of suspended()/resumed() cycles, then terminated(). It also keeps a
 * source-name-to-resource map, the object names marked out of date, the launch time and an exit
 * value.
 */
package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.bseruntime.IDebugRuntime;
import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglWatchpoint;
import com.calravio.fourglstudio.core.source.SourceLocation;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.debug.response.GetStackFrameResponse;
import com.calravio.fourglstudio.proxy.debug.response.GetStackFrameResponseFrame;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;

public class FourglDebugTarget extends FourglDebugElement implements IFourglDebugTarget {

	private IFourglProcess m_process;
	/**
	 * Starts true, so a new target already counts as suspended and canSuspend() is false from the
	 * start.
	 */
	private boolean m_isSuspended = true;
	/**
	 * Set by suspend() and suspended(), and cleared only by resume().
	 */
	private boolean m_suspendInProgress = false;
	private IFourglThread m_process_thread = null;
	/**
	 * A one-element array holding m_process_thread, so the target exposes exactly one thread.
	 */
	private IThread[] m_threads;
	private FourglWatchpoint m_watchpoint = null;
	private boolean m_isStepping = false;
	/**
	 * Starts empty rather than null, and every later value is also non-null, so callers can read
	 * its length directly.
	 */
	private IStackFrame[] m_stackFrames = new IStackFrame[0];
	private List<SourceLocation> m_sourceLocations = new ArrayList<SourceLocation>();
	private IDebugRuntime m_debugRuntime = null;
	/**
	 * Object names passed to setObjectOutDated; duplicates are kept and only membership is
	 * checked.
	 */
	private Vector<String> m_outdatedObjects = new Vector<String>();
	private long m_launchTime;
	private String m_exitValue;
	
	public FourglDebugTarget(IFourglProcess process) {
		// No parent target is given here; getDebugTarget() returns this object instead.
		super(null);
		m_process = process;
		// store the time when debug session is started
		m_launchTime = Calendar.getInstance().getTime().getTime();
		m_process_thread = new FourglThread(this);
		m_threads = new IThread[]{m_process_thread};
		// Breakpoint events are received from construction on, but breakpointAdded ignores them
		// once the process has terminated. The manager-enablement listener is only added in
		// started().
		DebugPlugin.getDefault().getBreakpointManager().addBreakpointListener(this);
	}

	/**
	 * returns the IDebugRuntime to be used for this process
	 */
	public IDebugRuntime getDebugRuntime()
	{
		// Synchronize this method to ensure that only one DebugRuntime is created.
		synchronized(m_process)
		{
			if (m_debugRuntime == null)
			{
				// The runtime is built for the target's project and bound to the process ID, so
				// both must be available before the first breakpoint, suspend or stack request.
				IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(this.getProject());
				m_debugRuntime = l_runtime.createDebugRuntime(m_process.getProcessID());
			}

			return m_debugRuntime;
		}
	}

	public IDebugTarget getDebugTarget() {
		return this;
	}

	public boolean isStarting()
	{
		// Casts to FourglProcess, so the process passed to the constructor must be of that class;
		// getProject() and setStarting() rely on the same cast.
		return ((FourglProcess)m_process).isStarting();
	}

	private void setStarting(boolean isStarting)
	{
		((FourglProcess)m_process).setStarting(isStarting);
	}

	private void installBreakpoints() {
		IBreakpointManager breakpointManager = DebugPlugin.getDefault().getBreakpointManager();
		// While the manager is disabled nothing is sent; breakpointManagerEnablementChanged
		// installs the breakpoints once it is re-enabled.
		if (breakpointManager.isEnabled())
		{
			AbstractFourglLineBreakpoint lineBreakpoint = new AbstractFourglLineBreakpoint(); 
			// Only breakpoints of this target's project are fetched, and each goes through
			// breakpointAdded so it is handled according to its type.
			List breakpoints = lineBreakpoint.getBreakpoints(getProject());
			for (int i = 0; i < breakpoints.size(); i++) {
				breakpointAdded((IBreakpoint)breakpoints.get(i));
			}
		}	
	}

	/**
	 * All breakpoints of the project are (re)installed.
	 */
	public void started() {
		// Acts only once: setStarting(false) below makes any later call do nothing.
		if (this.isStarting())
		{
			this.fireCreationEvent();

			DebugPlugin.getDefault().getBreakpointManager().addBreakpointManagerListener(this);
			installBreakpoints();	

			setStarting(false);
			
			setDebuggerActive(true);
		}
	}

	private void setDebuggerActive(boolean isActive)
	{
		String active = String.valueOf(isActive);
		// A JVM-wide system property set to "true" or "false", visible to any code in the same
		// Java runtime that reads it.
		System.setProperty("com.calravio.fourglstudio.core.debuggerActive", active);
	}

	public IProject getProject() {
		return ((FourglProcess)m_process).getProject();
	}

	public IProcess getProcess()
	{
		return m_process;
	}

	public ILaunch getLaunch() {
		return m_process.getLaunch();
	}

	public IThread[] getThreads() throws DebugException {	
		return m_threads;
	}

	public boolean hasThreads() throws DebugException {
		// Threads are reported only while the process is alive; the thread array itself is never
		// emptied.
		return  !isTerminated() && m_process_thread != null;
	}

	public String getName() throws DebugException {
		return Messages.getString("FourglDebugTarget.Session");
	}

	public boolean supportsBreakpoint(IBreakpoint breakpoint)
	{
		// Compared, ignoring case, with the same identifier that FourglDebugModelProvider reports.
		return breakpoint.getModelIdentifier().equalsIgnoreCase("com.calravio.fourglstudio.debug.4gl");
	}

	public boolean canTerminate()  
	{
		return m_process.canTerminate();
	}

	public boolean isTerminated()  
	{
		return m_process.isTerminated();
	}

	public void terminate() throws DebugException
	{
		m_process.terminate();
	}

	private void removeAllBreakpoints(boolean removeBreakpointsFromBackend)
	{
		AbstractFourglLineBreakpoint lineBreakpoint = new AbstractFourglLineBreakpoint(); 
		// Unlike installBreakpoints, this takes the breakpoint list without a project argument and
		// resets this target's installed and invalidated flags on every breakpoint in it.
		List breakpoints = lineBreakpoint.getBreakpoints();
		for (int i = 0; i < breakpoints.size(); i++) {
			AbstractFourglLineBreakpoint lineBp = ((AbstractFourglLineBreakpoint)breakpoints.get(i));
			lineBp.setInstalledInTarget(this, false);
			lineBp.setInvalidatedInTarget(this, false);
			
			// With false only the flags change; with true each breakpoint is also removed from the
			// runtime.
			if (removeBreakpointsFromBackend)
				breakpointRemoved(lineBp, null);
		}
	}

	public void terminated()
	{
		setDebuggerActive(false);

		// A suspended target is first reported as resumed, which also clears the watchpoint, so
		// listeners see a resume before the terminate event.
		if (isSuspended())
		{
			resumed();
		}

		DebugPlugin.getDefault().getBreakpointManager().removeBreakpointManagerListener(this);
		DebugPlugin.getDefault().getBreakpointManager().removeBreakpointListener(this);

		// Passing false keeps the terminating session from sending removal requests to the
		// runtime.
		removeAllBreakpoints(false);
		m_process.terminated();
		this.fireTerminateEvent();
	}

	public boolean canResume()  
	{
		// canResume and canSuspend differ only in the suspended test, so at most one of them is
		// true at a time.
		return !isStarting() && !isDisconnected() && !isTerminated() && isSuspended();
	}

	public boolean canSuspend()  
	{
		return !isStarting() && !isDisconnected() && !isTerminated() && !isSuspended();
	}

	public boolean isSuspended()  
	{
		return m_isSuspended;
	}

	public void resume() throws DebugException
	{
		try {
			// The local flags are cleared before the process is asked to resume; the resume event
			// itself is fired only by resumed().
			m_isSuspended = false;
			m_suspendInProgress = false;
			m_process.resume();
		} catch (DebugException e) {
			throw e;
		}
	}

	public void resumed()
	{
		setWatchpoint(null);
		m_isSuspended = false;	
		this.fireResumeEvent(0);
	}

	public void suspend() throws DebugException
	{
		try {
			IDebugRuntime debugRuntime = getDebugRuntime();
			debugRuntime.suspend();
		} catch (CoreException ce) {
			// The runtime's failure is rethrown with its original status, and m_suspendInProgress
			// stays unchanged.
			throw new DebugException(ce.getStatus());
		}
		// m_isSuspended is not set here; it becomes true only when suspended() reports the stop.
		m_suspendInProgress = true;
	}

	public synchronized void suspended(int reason)
	{
		m_suspendInProgress = true;
		m_isSuspended = true;
		m_suspendInProgress = true;
		// Frames are loaded before the suspend event is fired, so listeners that then ask for
		// frames get the new stack. If loading fails, the previous frames stay.
		retreiveStackFrames();
	
		// The reason, such as DebugEvent.STEP_END from setStepping, is passed on as the detail of
		// the thread's suspend event.
		this.fireThreadEvent(reason);
	}

	public void suspended(int reason,FourglWatchpoint watchpoint)
	{
		// Stored before the suspend event so getWatchpoint() returns the watchpoint that stopped
		// the process; resumed() sets it back to null.
		setWatchpoint(watchpoint);
		suspended(reason);
	}

	public FourglWatchpoint getWatchpoint()
	{
		return m_watchpoint;
	}

	@Deprecated
	private void setWatchpoint(FourglWatchpoint watchpoint)
	{
		m_watchpoint = watchpoint;
	}

	private void functionBreakpointAdded(FourglFunctionBreakpoint breakpoint)
	{
		IDebugRuntime debugRuntime = getDebugRuntime();
		// The runtime identifies function breakpoints by function name alone, with no file.
		debugRuntime.addFunctionBreakpoint(breakpoint.getFunctionName());
	}

	private void watchpointAdded(FourglWatchpoint breakpoint)
	{
		try {
			IResource resource = breakpoint.getMarker().getResource();
			// The marker's resource is cast to IFile, so a watchpoint must sit on a file.
			TDEContainer tdeContainer = new TDEContainer((IFile)resource);
			String fileName = tdeContainer.convertToBaanSourceName();
			// Both suspend conditions are sent with the watchpoint; when either one changes later,
			// breakpointChanged removes the watchpoint and adds it again.
			getDebugRuntime().addWachpoint(fileName, breakpoint.getLineNumber(), breakpoint.getVariableName(),
				breakpoint.isSuspendOnChange(), breakpoint.getSuspendOnValue());
		} catch (CoreException e)
		{
			// the watchpoint is not added to the backend
		}
	}

	private void lineBreakpointAdded(FourglLineBreakpoint breakpoint) throws CoreException
	{
		int lineNr = breakpoint.getLineNumber();
			
		try {
			IResource resource = breakpoint.getMarker().getResource();
			TDEContainer tdeContainer = new TDEContainer((IFile)resource);
			String fileName = tdeContainer.convertToBaanSourceName();
			
			//if fileName is null and if report   		
			if( fileName == null && m_process.isReport())
			{
				IResource l_resource = breakpoint.getMarker().getResource();
				IPath l_location = l_resource.getLocation();

				if( l_location != null )
				{
					// read the file of this report to get the report name.
					try (BufferedReader input =  new BufferedReader(new FileReader(l_location.toFile())))
					{
						String line = null;
						line = input.readLine(); // 1st line is not required
						line = input.readLine(); // 2nd line is the valid report name
						String []str = line.split(" ");
						fileName = str[1];
					}
				}
			}
			
			IDebugRuntime debugRuntime = getDebugRuntime();
			// If no name was found (not a report, or no local file location), the file name is
			// passed on as null.
			debugRuntime.addLineBreakpoint(lineNr, fileName);
			
		} catch (Exception e) {
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", IStatus.OK, Messages.getString("FourglDebugTarget.InvalidBreakpoint"),e)); //$NON-NLS-1$
		}
	}

	public void breakpointAdded(IBreakpoint breakpoint)
	{
		if (!m_process.isTerminated())
		{
			try {
				if (breakpoint != null && breakpoint instanceof AbstractFourglLineBreakpoint)
				{
					// The type checks are separate ifs, not else-ifs, so a breakpoint that matches
					// several types is sent once for each matching type.
					if (breakpoint instanceof FourglWatchpoint)
					{
						watchpointAdded((FourglWatchpoint) breakpoint);
					} 
					if (breakpoint instanceof FourglFunctionBreakpoint)
					{
						functionBreakpointAdded((FourglFunctionBreakpoint) breakpoint);	
					} 
					if (breakpoint instanceof FourglLineBreakpoint)
					{	
						lineBreakpointAdded((FourglLineBreakpoint) breakpoint);
					}
				}
			} catch (Exception e) { 
				FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", IStatus.OK, Messages.getString("FourglDebugTarget.InvalidBreakpoint"),e)); //$NON-NLS-1$
			} 
		}
	}

	private void lineBreakpointRemoved(FourglLineBreakpoint breakpoint)
	{
		try {
			int lineNumber = breakpoint.getMarker().getAttribute(IMarker.LINE_NUMBER,0);
			IResource resource = breakpoint.getMarker().getResource();
			TDEContainer tdeContainer = new TDEContainer((IFile)resource);
			String fileName = tdeContainer.convertToBaanSourceName();
			getDebugRuntime().removeLineBreakpoint(lineNumber, fileName);
		} catch (Exception e) {
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", IStatus.OK, Messages.getString("FourglDebugTarget.InvalidBreakpoint"),e)); //$NON-NLS-1$
		}
	}

	private void functionBreakpointRemoved(FourglFunctionBreakpoint breakpoint)
	{
		getDebugRuntime().removeFunctionBreakpoint(breakpoint.getFunctionName());
	}

	private void watchpointRemoved(FourglWatchpoint watchpoint)
	{
		try {
			IResource resource = watchpoint.getMarker().getResource();
			TDEContainer tdeContainer = new TDEContainer((IFile)resource);
			String fileName = tdeContainer.convertToBaanSourceName();
			// Removal is matched on file name, line and variable; the suspend conditions are not
			// sent.
			getDebugRuntime().removeWatchPoint(fileName, watchpoint.getLineNumber(), watchpoint.getVariableName());
		} catch (Exception e)
		{
			// failures while removing a watchpoint are ignored
		}
	}

	public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) 
	{
		try {
			// Breakpoints flagged as invalidated in this target are skipped, so no removal is sent
			// for them.
			if (breakpoint != null && breakpoint instanceof AbstractFourglLineBreakpoint 
					&& !((AbstractFourglLineBreakpoint)breakpoint).isInvalidatedInTarget(this))
			{
				if (breakpoint instanceof FourglFunctionBreakpoint)
				{
					functionBreakpointRemoved((FourglFunctionBreakpoint) breakpoint);
				} 
				if (breakpoint instanceof FourglLineBreakpoint)
				{
					lineBreakpointRemoved((FourglLineBreakpoint) breakpoint);
				}
				if (breakpoint instanceof FourglWatchpoint)
				{
					watchpointRemoved((FourglWatchpoint) breakpoint);
				}
			}
		} catch (Exception e) { 
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", IStatus.OK, Messages.getString("FourglDebugTarget.InvalidBreakpoint"),e)); //$NON-NLS-1$
		} 
	}

	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta)
	{
		try {
			if (delta != null)
			{
				// Only CHANGED deltas are handled; the delta's attributes hold the values from
				// before the change.
				if (delta.getKind() == IResourceDelta.CHANGED)
				{
					boolean isEnabled = delta.getAttribute(IBreakpoint.ENABLED, false);
					// Example: an old ENABLED of false with the breakpoint now enabled calls
					// breakpointAdded; an old true with it now disabled calls breakpointRemoved;
					// no change in enablement sends nothing here.
					if (breakpoint.isEnabled() != isEnabled)
					{
						if (breakpoint.isEnabled())
						{
							breakpointAdded(breakpoint);
						}
						else
						{
							breakpointRemoved(breakpoint, null);
						}
					}
					if (breakpoint instanceof FourglWatchpoint)
					{
						// when values of an existing watchpoint change then remove the old watchpoint
						// and add a new watchpoint.
						FourglWatchpoint watchpoint = (FourglWatchpoint)breakpoint;
						boolean suspendOnChange = delta.getAttribute("com.calravio.fourglstudio.core.suspendOnChange", false);
						String suspendOnValueText = delta.getAttribute("com.calravio.fourglstudio.core.suspendOnValue", null);
						// Objects.equals treats two null suspend values as equal, so only a real
						// difference, such as null becoming "5", triggers the step below.
						if (watchpoint.isSuspendOnChange() != suspendOnChange || !java.util.Objects.equals(suspendOnValueText, watchpoint.getSuspendOnValue()))
						{
							breakpointRemoved(breakpoint, null);
							breakpointAdded(breakpoint);
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{ 
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", IStatus.OK, Messages.getString("FourglDebugTarget.InvalidBreakpoint"),e)); //$NON-NLS-1$
		} 
	}
	 
	public boolean isSuspendInProgress()
	{
		return m_suspendInProgress;
	}

	public boolean isStepping()
	{
		return m_isStepping;
	}

	public void setStepping(boolean stepping)
	{
		setStepping(stepping, false);
	}
	
	public void setStepping(boolean stepping, boolean external)
	{
		m_isStepping = stepping;
		if (external)
		{
			if (stepping)
				this.fireResumeEvent(DebugEvent.STEP_OVER);
			else
				this.suspended(DebugEvent.STEP_END);
		}
	}

	public void retreiveStackFrames()
	{
		try {
			// A CoreException is swallowed, and m_stackFrames keeps the frames from the previous
			// suspend.
			ResponseMessage response = getDebugRuntime().getStackFrame();
			GetStackFrameResponse stackFrameResponse = new GetStackFrameResponse(response);
			m_stackFrames = determineStackFrames(stackFrameResponse);
		} catch (CoreException ce) {
		}
	}

	public IStackFrame getTopStackFrame() throws DebugException {
		// Returns null while the process is starting, running or terminated, even if older frames
		// are still cached.
		if(!isTerminated() && !isStarting() && isSuspended())
		{
			IStackFrame[] stackFrames = getStackFrames(m_process_thread);
			if (stackFrames.length > 0)
			{
				return stackFrames[0];
			}
		}
		return null;
	}

	public IStackFrame[] getStackFrames(IFourglThread thread) throws DebugException {
		// The thread argument is not used; with one thread, all frames belong to it.
		return m_stackFrames;
	}
	
	private void fireThreadEvent(int reason) {
		// Any exception from the thread's event is swallowed, so suspended() always completes.
		try {
			if (this.m_process_thread != null)
			{
				FourglThread thread = (FourglThread)m_process_thread;
				thread.fireSuspendEvent(reason);
			}
		} catch (Exception e) {
		}
	}

	private IStackFrame[] determineStackFrames(GetStackFrameResponse stackFrameResponse)
	{
		GetStackFrameResponseFrame[] frames = stackFrameResponse.getFrames();
		// A null or empty frame list gives an empty array, never null.
		if (frames != null && frames.length > 0)
		{
			IStackFrame[] stackFrames = new IStackFrame[frames.length];
			IFourglStackFrame fourglFrame;
			GetStackFrameResponseFrame frame;
			for (int i = 0; i < frames.length; i++) {
				frame = frames[i];

				// The loop index becomes the frame's position, so the response's first frame is
				// the one getTopStackFrame returns. A frame is flagged out of date if its object
				// name was marked before this suspend.
				fourglFrame = new FourglStackFrame(m_process_thread, frame.getSource(), frame.getObjectName(), frame.getFunctionName(), frame.getLine(), frame.getArguments(), 
						isOutDatedObject(frame.getObjectName()), i);
				stackFrames[i] = fourglFrame;
			}
			return stackFrames;	
		}
		return new IStackFrame[0];
	}

	public boolean hasStackFrames() throws DebugException {
		return  !isTerminated() && !isStarting() && isSuspended();
	}
	
	public void setSourceLocation(String sourceName, IResource resource)
	{
		// An existing entry for the same name is removed first, so each source name maps to one
		// resource, the one set last.
		SourceLocation location = getLocation(sourceName);
		if (location != null)
		{
			m_sourceLocations.remove(location);
		}
		location = new SourceLocation(sourceName,resource);

		m_sourceLocations.add(location);
	}
	
	private SourceLocation getLocation(String sourceName)
	{
		if (m_sourceLocations != null && m_sourceLocations.size() > 0)
		{
			for (SourceLocation sourceLocation : m_sourceLocations)
			{
				// Names must match exactly, including case; the list is searched in order and the
				// first match is returned.
				if (sourceLocation.getSourceName().equals(sourceName))
				{
					return sourceLocation;
				}
			}
		}
		return null;
	}

	public IResource getSourceLocation(String sourceName)
	{
		SourceLocation location = getLocation(sourceName);
	
		if (location != null)
		{
			return location.getResource();
		}

		return null;
	}

	public void breakpointManagerEnablementChanged(boolean enabled) 
	{
		// Re-enabling reinstalls the project's breakpoints; disabling resets every breakpoint's
		// flags and sends removals to the runtime.
		if (enabled)
		{
			installBreakpoints();
		}
		else
		{
			removeAllBreakpoints(true);
		}
	}

	public boolean hasExitValue() 
	{
		// A null exit value means none was set, so setExitValue(null) makes this false again.
		return m_exitValue != null;
	}

	public String getExitValue() 
	{
		return m_exitValue;
	}

	public void setExitValue(String a_exitValue) 
	{
		m_exitValue = a_exitValue;
	}
	
	public long getLaunchTime()
	{
		// Milliseconds since the epoch, taken when the target was constructed.
		return m_launchTime;
	}
	
	public void setObjectOutDated(String a_objectName)
	{
		// Only stack frames built after this call see the mark, because frames copy the flag when
		// they are created.
		m_outdatedObjects.add(a_objectName);
	}

	/**
	 * @param a_objectName
	 * @return true when the object has been marked as out of date.
	 */
	private boolean isOutDatedObject(String a_objectName)
	{
		return m_outdatedObjects.contains(a_objectName);
	}
}
