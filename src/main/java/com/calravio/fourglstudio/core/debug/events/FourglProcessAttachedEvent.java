package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.core.debug.model.FourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.FourglProcess;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglProcess;
import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessAttachedEvent;

/**
 * A new process was created on the study server. The related data like process
 * id and session code are stored in the process attach event.
 */
public class FourglProcessAttachedEvent extends AbstractFourglDebugEvent {

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param aDebugEvent
	 *            The debug event of this object.
	 */
	public FourglProcessAttachedEvent(final IDebugEvent aDebugEvent) {
		super(aDebugEvent);
	}

	/*
	 * @see com.calravio.fourglstudio.core.debug.events.IFourglDebugEvent#handleEvent()
	 */
	public void handleEvent() {

		IFourglProcess fglProcess = null;
		IFourglDebugTarget fglDbt = null;

		// Only processes with a parent id other than "0" are handled. An attach without a parent
		// does nothing.
		if ((getParentProcessID() != null)
				&& (!getParentProcessID().equals("0"))) {

			// Repeats the lookup with the parent id. This replaces what the constructor found for
			// the child's own id, so from here on target and process refer to the parent.
			determineDebugTarget(getBackendID(), getParentProcessID());
			// A broken or debugged child gets its own debug target in the parent's launch.
			// Otherwise it is added as a plain process.
			if ((isBroken() || isDebugged()) && (getDebugTarget() != null)) {
				// getProcess() is non-null here because setDebugTarget set it from the target.
				fglProcess = new FourglProcess(getProcess().getLaunch(),
						getSessionCode(), "0", getDebugTarget().getProject());
				// The child's real backend, process and parent ids are set after construction.
				fglProcess.setProcessInfo(getBackendID(), getProcessID(),
						getParentProcessID());
				fglDbt = new FourglDebugTarget(fglProcess);
				getProcess().getLaunch().addDebugTarget(fglDbt);
			} else if (getProcess() != null) {
				// Same as above, but the child joins the parent's launch only as a process,
				// without a debug target.
				fglProcess = new FourglProcess(getProcess().getLaunch(),
						getSessionCode(), "0", getProcess().getProject());
				fglProcess.setProcessInfo(getBackendID(), getProcessID(),
						getParentProcessID());
				getProcess().getLaunch().addProcess(fglProcess);
			}
		}
	}

	/**
	 * Returns the session code of this event.
	 * 
	 * @return The session code or <code>null</code> if no such code exists.
	 */
	private String getSessionCode() {

		if (getEvent() != null) {
			return getEvent().getSessionCode();
		}

		return null;
	}

	/**
	 * Returns the parent process id of this event.
	 * 
	 * @return The parent process id or <code>null</code> if no such id exists.
	 */
	private String getParentProcessID() {
		if (getEvent() != null) {
			return getEvent().getParentProcessID();
		}

		return null;
	}

	/**
	 * Checks if the process that triggered this event is broken.
	 * 
	 * @return <code>true</code> if the process is broken, <code>false</code>
	 *         otherwise.
	 */
	private boolean isBroken() {
		return ((getEvent() != null) && (getEvent().isBroken()));
	}

	/**
	 * Checks if the process that triggered this event is debugged.
	 * 
	 * @return <code>true</code> if the process is debugged, <code>false</code>
	 *         otherwise.
	 */
	private boolean isDebugged() {
		return ((getEvent() != null) && (getEvent().isDebugged()));
	}

	/**
	 * Returns the related process attached debug event or <code>null</code> if
	 * no such event exists.
	 * 
	 * @return the related process attached debug event.
	 */
	private ProcessAttachedEvent getEvent() {
		// The cast requires the event to be a ProcessAttachedEvent. A null event stays null, and
		// the callers above check for that.
		return (ProcessAttachedEvent) getDebugEvent();
	}

}
