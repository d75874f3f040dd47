/*
 * Nearly all state lives on the debug target, not the thread: stack frames, suspend and resume
 * state, termination, the exit value and the stepping flag. Each method reaches the target and
 * often casts it to FourglDebugTarget or IFourglDebugTarget. The thread name is the process name
 * of the target's process. Step commands set the shared stepping flag before calling the debug
 * runtime and clear it again if the runtime throws a CoreException.
 */
package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.core.bseruntime.IDebugRuntime;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * The thread in a 4GL program being debugged.
 */
public class FourglThread extends FourglDebugElement implements IFourglThread {
	
	/**
	 * Constructor for FourglThread.
	 */
	public FourglThread(IFourglDebugTarget target) {
		super(target);
		// Each new thread fires its creation event during construction, after the superclass has
		// stored the target.
		fireCreationEvent();
	}

	// ---- IThread
	
	/**
	 * @see IThread#getStackFrames()
	 */
	public synchronized IStackFrame[] getStackFrames() throws DebugException {
		// The target owns the frames, so it must be a FourglDebugTarget or this cast throws
		// ClassCastException.
		return ((FourglDebugTarget)getDebugTarget()).getStackFrames(this);
	}

	/**
	 * @see IThread#hasStackFrames()
	 */
	public boolean hasStackFrames() throws DebugException {
		return ((FourglDebugTarget)getDebugTarget()).hasStackFrames();
	}
	
	/*
	 * @see IThread#getPriority()
	 */
	public int getPriority() throws DebugException {
		//This information is not available
		return 0;
	}

	/*
	 * @see IThread#getTopStackFrame()
	 */
	public synchronized IStackFrame getTopStackFrame() throws DebugException {
		FourglDebugTarget debugTarget = (FourglDebugTarget)getDebugTarget();
		return debugTarget.getTopStackFrame();
	}
	
	/*
	 * @see IThread#getName()
	 */
	public String getName() throws DebugException {
		// The target's process must implement IFourglProcess, and its process name becomes the
		// thread label.
		IFourglProcess process = (IFourglProcess)getDebugTarget().getProcess();
		return process.getProcessName();
	}
	
	/*
	 * @see IThread#getBreakpoints()
	 */
	public IBreakpoint[] getBreakpoints() {
		// Any exception from the frame lookup or the cast is swallowed, so the method falls
		// through to the empty array.
		try{
			if(getTopStackFrame() != null){
				IBreakpoint[] breakpoint = null;
				IFourglStackFrame frame = (IFourglStackFrame)getTopStackFrame();
				breakpoint = frame.getBreakpoint();
				// A top frame with no breakpoint returns null here, which ends in the empty array
				// below, so callers never get null.
				if(breakpoint != null)
					return breakpoint;
			}
		}catch(Exception e){}
		//no breakpoint was hit
		return new IBreakpoint[0];
	}

	/*
	 * @see ISuspendResume#canResume()
	 */
	public boolean canResume() {
		//delegated to the debug target
		return getDebugTarget().canResume();
	}

	/*
	 * @see ISuspendResume#canSuspend()
	 */
	public boolean canSuspend(){
		return getDebugTarget().canSuspend();
	}

	/*
	 * @see ISuspendResume#isSuspended()
	 */
	public boolean isSuspended() {
		return getDebugTarget().isSuspended(); 
	}

	/*
	 * @see ISuspendResume#resume()
	 */
	public void resume() throws DebugException {
		// The resume event fires before the target resumes, so listeners see it even if the
		// target's resume then throws.
		fireResumeEvent(DebugEvent.UNSPECIFIED);
		getDebugTarget().resume();
	}

	/*
	 * @see ISuspendResume#suspend()
	 */
	public void suspend() throws DebugException {
		getDebugTarget().suspend();
	}
	
	/**
	 * Indicates that this thread has suspended
	 */
	public void suspended(int reason) {
		((IFourglDebugTarget)getDebugTarget()).suspended(reason);
	}

	/*
	 * @see IStep#canStepInto()
	 */
	public boolean canStepInto() {
		boolean bSuspended = getDebugTarget().isSuspended();
		// Stepping is allowed only while the target is suspended, not terminated and not already
		// stepping; all three step queries use this same rule.
		return !isTerminated() && bSuspended && !isStepping();
	}

	/*
	 * @see IStep#canStepOver()
	 */
	public boolean canStepOver() {
		boolean bSuspended = getDebugTarget().isSuspended();
		return !isTerminated() && bSuspended && !isStepping();
	}

	/*
	 * @see IStep#canStepReturn()
	 */
	public boolean canStepReturn() {
		boolean bSuspended = getDebugTarget().isSuspended();
		return !isTerminated() && bSuspended && !isStepping();
	}
	
	public boolean isStarting(){
		return ((IFourglDebugTarget)getDebugTarget()).isStarting();
	}
	
	/**
	 * Indicates if the thread is stepping
	 */
	public boolean isStepping(){
		// The stepping flag is shared on the target, so every thread of that target reports the
		// same value.
		return ((FourglDebugTarget)getDebugTarget()).isStepping();
	}

	/**
	 * Sets the thread to stepping state
	 */
	public void setStepping(boolean stepping) {
		((FourglDebugTarget) getDebugTarget()).setStepping(stepping, false);
	}

	/**
	 * The one-argument overload passes false for external; this one forwards the caller's value
	 * unchanged.
	 */
	public void setStepping(boolean stepping, boolean external) {
		((FourglDebugTarget) getDebugTarget()).setStepping(stepping, external);
	}

	/*
	 * @see IStep#stepInto()
	 */
	public void stepInto() throws DebugException {
		// The flag is set first so the canStep queries return false while the step runs. If the
		// runtime throws a CoreException, the flag is cleared and the exception is not rethrown.
		setStepping(true);
		IDebugRuntime dbgRuntime = ((IFourglDebugTarget)getDebugTarget()).getDebugRuntime();		
		try{
			dbgRuntime.stepInto();
		} catch (CoreException e) {
			setStepping(false);
		}
	}

	/*
	 * @see IStep#stepOver()
	 */
	public void stepOver() throws DebugException {
		setStepping(true);
		IDebugRuntime dbgRuntime = ((IFourglDebugTarget)getDebugTarget()).getDebugRuntime();		
		try{
			dbgRuntime.stepOver();
		} catch (CoreException e) {
			setStepping(false);
		}		
	}

	/*
	 * @see IStep#stepReturn()
	 */
	public void stepReturn() throws DebugException {
		setStepping(true);
		IDebugRuntime dbgRuntime = ((IFourglDebugTarget)getDebugTarget()).getDebugRuntime();
		try{
			// A step return maps to the runtime's stepOut.
			dbgRuntime.stepOut();
		} catch (CoreException e) {
			setStepping(false);
		}		
	}

	/*
	 * @see ITerminate#canTerminate()
	 */
	public boolean canTerminate() {
		return getDebugTarget().canTerminate();
	}

	/*
	 * @see ITerminate#isTerminated()
	 */
	public boolean isTerminated() {
		return getDebugTarget().isTerminated();
	}

	/*
	 * @see ITerminate#terminate()
	 */
	public void terminate() throws DebugException {
		getDebugTarget().terminate();
	}

	/**
	 * Notification the target has terminated.
	 */
	public void terminated() {
		// Only the event is fired here; isTerminated still reads its answer from the target.
		fireTerminateEvent();
	}
	
	public boolean hasExitValue(){
	    return ((FourglDebugTarget)getDebugTarget()).hasExitValue();
	}
	
	public String getExitValue(){
	    // The exit value is a String kept by the target.
	    return ((FourglDebugTarget)getDebugTarget()).getExitValue();
	}
}
