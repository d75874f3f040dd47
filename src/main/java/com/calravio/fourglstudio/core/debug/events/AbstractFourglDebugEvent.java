package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglProcess;
import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.w3c.dom.NodeList;

/**
 * Super class for all FourGL debug events.
 */
abstract public class AbstractFourglDebugEvent implements IFourglDebugEvent {

	private IFourglProcess process = null;
	private IFourglDebugTarget debugTarget = null;
	private IDebugEvent debugEvent = null;

	/**
	 * Creates a new instance of this class. The given debug event is used to
	 * find the related information like process id and/or session code. If only
	 * the process id is part of the debug event it tries to find a debug target
	 * or process.
	 * 
	 * @param aDebugEvent
	 *            A debug event from the proxy package.
	 */
	protected AbstractFourglDebugEvent(final IDebugEvent aDebugEvent) {

		super();

		setDebugEvent(aDebugEvent);
		// Called from the constructor, so it runs before any subclass fields are initialized.
		// Subclass overrides of the getters used here must not depend on subclass state.
		determineDebugTarget(getBackendID(), getProcessID());
	}

	/**
	 * Defines the debug event of this object.
	 * 
	 * @param aDebugEvent
	 *            The new debug event.
	 */
	private void setDebugEvent(final IDebugEvent aDebugEvent) {
		debugEvent = aDebugEvent;
	}

	/**
	 * Returns the debug event for this object.
	 * 
	 * @return the debug event for this object.
	 */
	protected IDebugEvent getDebugEvent() {
		return debugEvent;
	}

	/**
	 * Searches all possible FourGL debug targets for a debug target with the
	 * given backend id and process id on the study server. If such debug target
	 * can be found it is set to this object, otherwise a FourGL process with
	 * the given backend id and process id is searched or no debug target or
	 * process is set if no such data can be found.
	 * 
	 * @param aBackendID
	 *            The id of the backend where the trace is asked.
	 * @param aProcessID
	 *            The process id on the backend.
	 */
	protected void determineDebugTarget(final String aBackendID,
	    final String aProcessID) {

		IDebugTarget debugTarget = null;
		IProcess process = null;
		IFourglProcess fglProcess = null;
		IFourglDebugTarget fglDbt = null;
		IDebugTarget[] debugTargets = null;
		IProcess[] processes = null;

		// Both are cleared first, so a search that finds nothing leaves neither set. This also
		// holds when a subclass calls this again with other ids.
		setDebugTarget(null);
		setProcess(null);

		// The guard checks the event's own process id, not aProcessID. A null, empty or "0" id
		// skips the search and leaves target and process null.
		if ((getProcessID() != null) && (!getProcessID().equals(""))
		    && (!getProcessID().equals("0"))) {

			ILaunchManager lm = DebugPlugin.getDefault().getLaunchManager();
			debugTargets = lm.getDebugTargets();
			// Debug targets are searched before plain processes. A target whose process matches
			// wins over a bare process with the same ids.
			for (int i = 0; i < debugTargets.length; i++) {
				debugTarget = debugTargets[i];
				if (debugTarget instanceof IFourglDebugTarget) {
					process = debugTarget.getProcess();
					if (process instanceof IFourglProcess) {
						fglProcess = (IFourglProcess) process;
						// Backend ids may be null on either side. The process id is compared by
						// calling equals on the candidate's own id.
						if (java.util.Objects.equals(fglProcess.getBackendID(), aBackendID)
						    && (fglProcess.getProcessID().equals(aProcessID))) {
							fglDbt = (IFourglDebugTarget) debugTarget;
							setDebugTarget(fglDbt);
							return;
						}
					}
				}
			}
			// Reached only when no debug target matched.
			processes = lm.getProcesses();
			for (int i = 0; i < processes.length; i++) {
				process = processes[i];
				if (process instanceof IFourglProcess) {
					fglProcess = (IFourglProcess) process;
					if (java.util.Objects.equals(fglProcess.getBackendID(), aBackendID)
					    && (fglProcess.getProcessID().equals(aProcessID))) {
						setProcess(fglProcess);
						return;
					}
				}
			}
		}
	}

	/**
	 * Defines a new debug target for this object.
	 * 
	 * @param aDebugTarget
	 *            The new debug target.
	 */
	protected void setDebugTarget(final IFourglDebugTarget aDebugTarget) {
		debugTarget = aDebugTarget;

		// Keeps the process in step with the target. The cast requires the target's process to be
		// an IFourglProcess.
		setProcess(null);
		if (aDebugTarget != null) {
			setProcess((IFourglProcess) aDebugTarget.getProcess());
		}
	}

	/**
	 * Returns the debug target of this object.
	 * 
	 * @return The debug target or <code>null</code> if no such target exists.
	 */
	protected IFourglDebugTarget getDebugTarget() {
		return debugTarget;
	}

	/**
	 * Defines a new process for this object.
	 * 
	 * @param aProcess
	 *            The new process.
	 */
	protected void setProcess(final IFourglProcess aProcess) {
		process = aProcess;
	}

	/**
	 * Returns the process of this object.
	 * 
	 * @return The process or <code>null</code> if it doesn't exists.
	 */
	protected IFourglProcess getProcess() {
		return process;
	}

	/**
	 * Returns the backend id of the debug event if it has such an id, or the
	 * value <code>0</code> otherwise.
	 * 
	 * @return The backend id.
	 */
	protected String getBackendID() {
		if (getDebugEvent() != null) {
			return getDebugEvent().getBackendID();
		} else {
			// "0" is the same value that determineDebugTarget treats as having no process.
			return "0";
		}
	}

	/**
	 * Returns the process id of the debug event if it has such an id, or the
	 * value <code>0</code> otherwise.
	 * 
	 * @return The process id.
	 */
	protected String getProcessID() {
		if (getDebugEvent() != null) {
			return getDebugEvent().getProcessID();
		} else {
			return "0";
		}
	}

	/**
	 * Returns the event properties of the debug event if it has such an id, or
	 * the value <code>null</code> otherwise.
	 * 
	 * @return The event properties.
	 */
	protected NodeList getEventProperties() {
		if (getDebugEvent() != null) {
			return getDebugEvent().getEventProperties();
		} else {
			return null;
		}
	}
}
