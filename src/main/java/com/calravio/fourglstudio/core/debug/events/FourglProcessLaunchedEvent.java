/*
 * Links a backend launch notification to an Eclipse debug target or process by matching session
 * IDs, then stores the backend's process and backend IDs on the process. The constructor runs the
 * lookup, so the binding exists before handleEvent is called. Debug targets are searched first,
 * and plain processes only when no target matches. When no target was found and the process is
 * still starting, it is marked started.
 */
package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglProcess;
import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessLaunchedEvent;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;

/**
 * A 4GL Launched Debug Event.
 */

public class FourglProcessLaunchedEvent extends AbstractFourglDebugEvent {

	public FourglProcessLaunchedEvent(IDebugEvent debugEvent) {
		super(debugEvent);

		determineDebugTarget(getBackendID(), getProcessID());
	}

	public void handleEvent() {
		try {
			// If no process is bound, the exception from this call is swallowed below and nothing
			// is recorded.
			getProcess().setProcessID(getProcessID());
			getProcess().setBackendID(getBackendID());

			// no debug target yet, so mark the process itself as started
			if (getDebugTarget() == null) {
				if (getProcess() != null && getProcess().isStarting()) {
					getProcess().started();
				}
			}
		} catch (Exception e) {
			// do nothing, quietly fail
		}
	}

	@Override
	protected void determineDebugTarget(String backendID, String processID) {
		// match by session ID
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		IDebugTarget[] debugTargets = launchManager.getDebugTargets();
		// A match needs both a 4GL target and a 4GL process; the first whose session ID equals the
		// event's wins.
		for (IDebugTarget dt: debugTargets) {
			if (dt instanceof IFourglDebugTarget) {
				IProcess process = dt.getProcess();
				if (process instanceof IFourglProcess) {
					IFourglProcess eclipseProcess = (IFourglProcess) process;
					// With no wrapped event the event's session ID is null, and equals then
					// returns false, so nothing matches.
					if (!eclipseProcess.getSessionID().equals(getSessionID())) {
						continue;
					}

					setDebugTarget((IFourglDebugTarget) dt);
					return;
				}
			}
		}

		// if no debug target matches, associate the event with the process instead
		for (IProcess process: launchManager.getProcesses()) {
			if (process instanceof IFourglProcess) {
				IFourglProcess eclipseProcess = (IFourglProcess) process;
				if (!eclipseProcess.getSessionID().equals(getSessionID())) {
					continue;
				}

				setProcess(eclipseProcess);
				return;
			}
		}
	}

	/**
	 * The cast assumes the wrapped event is a ProcessLaunchedEvent.
	 */
	private String getSessionID() {
		ProcessLaunchedEvent _process = (ProcessLaunchedEvent) getDebugEvent();
		if (_process != null) {
			return _process.getSessionID();
		}
		return null;
	}
}
