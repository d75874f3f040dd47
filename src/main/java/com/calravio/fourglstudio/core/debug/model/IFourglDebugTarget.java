package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.core.bseruntime.IDebugRuntime;

import org.eclipse.core.resources.IResource;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.IBreakpointManagerListener;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * The debug target of a 4GL launch. It also listens to the breakpoint manager, and the debug
 * runtime reports resume, start, suspend and termination to it through the notification methods.
 * Variables reach the runtime through getDebugRuntime to write values and check the numeric
 * result, where "0" means success. Stack frames and the source location map are resolved here per
 * thread and per function, method or procedure name.
 */
public interface IFourglDebugTarget extends IFourglDebugElement, IDebugTarget,
	IBreakpointManagerListener {

	/**
	 * Returns the DebugRuntime implementation of this architecture
	 * @return the debug runtime
	 */	
	IDebugRuntime getDebugRuntime();
		
	/**
	 * Returns whether this debug target is starting
	 * @return whether this debug target is starting
	 */		
	boolean isStarting();
		
	/**
	 * Returns whether this debug target is currently attempting to suspend
	 * execution.
	 * 
	 * @return whether suspend is in progress
	 */
	boolean isSuspendInProgress();	
			
	/**
	 * notification that the underlying debug runtime has resumed execution
	 */
	void resumed();	
		
	/**
	 * Notification the underlying debug runtime has started
	 */	
	void started();
		
	/**
	 * Notification the underlying debug runtime has suspended execution
	 *  
	 * @param detail reason for the suspend as dictated by <code>DebugEvent</code>
	 */
	void suspended(int detail);
		
   	/**
   	 * Notification the underlying debug runtime has terminated
   	 */
   	void terminated();

   	/**
	 * Returns all stackframes for the specified thread
	 * 
	 * @return stack frames for the specified thread
	 * @throws DebugException 
	 */
	IStackFrame[] getStackFrames(IFourglThread thread) throws DebugException;
	
	/**
	 * Returns whether stack frames exist
	 * @return whether stack frames exist
	 * @throws DebugException 
	 */	
	boolean hasStackFrames() throws DebugException;
	
	/**
	 * Returns whether the underlying IFDT debug target is currently in the middle of
	 * stepping a function, method, or procedure
	 * 
	 * @return whether currently stepping
	 */
	boolean isStepping();
	
	/**
	 * Sets whether currently stepping
	 */
	void setStepping(boolean stepping);
	
	/**
	 * Sets whether currently stepping
	 * 
	 * @param stepping whether currently stepping
	 * @param force whether the value is to be overwritten
	 */
	void setStepping(boolean stepping, boolean force);

	/**
	 * Sets the resource location for the specified function, method, or procedure
	 * 
	 * @param sourceName
	 * @param resource
	 */
	void setSourceLocation(String sourceName, IResource resource);
	
	/**
	 * Returns the resource location for the specified function, method, or procedure
	 * 
	 * @param sourceName
	 * @return the resource location for this source name
	 */
	IResource getSourceLocation(String sourceName);
	
	/**
	 * Returns the exit value for this process.
	 * Only applicable for DebugTargets when the process ends.
	 * 
	 * @return the exit value described as a string if this process has been terminated,
	 *  or <code>null</code> if this process is still running.
	 */
	String getExitValue();
	
	/**
	 * Returns whether the exit value exists for this process.
	 * Only applicable for DebugTargets when the process ends.
	 * 
	 * @return whether the exit value exists for this process.
	 */
	boolean hasExitValue();
	
	/**
	 * Sets the text later returned by getExitValue. getExitValue is documented to return null
	 * while the process is still running.
	 */
	void setExitValue(String exitValue);
	
	/**
	 * Return the time stamp when this process is launched.
	 */
	long getLaunchTime();
	
	/**
	 * Marks the program object at the given source location as out of date
	 */
	void setObjectOutDated(String sourceLocation);
}
