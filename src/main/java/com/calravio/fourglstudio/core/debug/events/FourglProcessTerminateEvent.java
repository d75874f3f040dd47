package com.calravio.fourglstudio.core.debug.events;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.proxies.GetURIForWebTop;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglProcess;
import com.calravio.fourglstudio.core.launchers.BrowserLauncher;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessTerminateEvent;
import com.calravio.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.calravio.fourglstudio.proxy.preferences.IConnectionConfiguration;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A 4GL Terminated Debug Event.
 */

public class FourglProcessTerminateEvent extends AbstractFourglDebugEvent {

	public FourglProcessTerminateEvent(IDebugEvent debugEvent) {
		super(debugEvent);
	}

	public void handleEvent() {
		// Resolution by session ID happens only when nothing was resolved yet. A target or process
		// found earlier is kept.
		if (getDebugTarget() == null && getProcess() == null && getDebugEvent() instanceof ProcessTerminateEvent) {
			// resolve the debug target by the session ID of the debug event
			ProcessTerminateEvent event = (ProcessTerminateEvent) getDebugEvent();
			determineDebugTargetBySessionID(event.getSessionID());
		}

		try {
			if (getDebugTarget() != null) {
				// With a target, it is marked terminated before any exit value is stored. A
				// failure in either step is swallowed.
				getDebugTarget().terminated();

				// check to see if this terminate event contains an exit value from the target
				ProcessTerminateEvent event = (ProcessTerminateEvent) getDebugEvent();
				if (event.hasExitValue()) {
					getDebugTarget().setExitValue(event.getExitValue());
				}
			}
			else if (getProcess() != null) {
				// Without a target only the process is marked terminated, and no exit value is
				// recorded.
				getProcess().terminated();
			}
		} catch (Exception e) {
			// do nothing, quietly fail
		}
		
		// if a WebTop session was terminated from Studio, refresh the WebTop for that session
		if (getProcess() != null && getProcess().isLaunchedInWebTop() && getProcess().isTerminatedInStudio()) {
			// This sits outside the try, so it runs even if marking termination failed. An
			// exception from the lookups made before the URL is built propagates out of
			// handleEvent.
			refreshWebTopForTerminatedSession();
		}
	}
	
	/**
	 * This method uses the BseRuntime proxies to get the URI of the WebTop and
	 * refreshes the WebTop with the URI.
	 */
	private void refreshWebTopForTerminatedSession() {
			// get the Application Name from the Project Properties
			ProjectProperties pp = new ProjectProperties(getProcess().getProject());
			String appName = pp.getSoftwareApplicationName();

			// get the WebTop Context Information
			IConnectionConfiguration conConfig = new ConnectionConfigurationList();
			String webTopServer = conConfig.getWebTopServerForApplication(appName);
			String webTopEnvironment = conConfig.getWebTopEnvironmentForApplication(appName);
			String webTopContext = conConfig.getWebTopContextForApplication(appName);

			// This makes a runtime request before the browser opens. An empty URI is logged but
			// still placed in the URL.
			String webTopURI = getURIForWebTop(pp.getRunTimeRepositoryAddress());
			
		
			try {
				// construct the URL to launch the WebTop logon page for an ERP session
				String webTopURL = "http://" + webTopServer + "/" + webTopContext + "/" +
					"servlet/jws/login?webtop.method=silent.login&startupbackend=erp" + 
					"&startupform=ttidesesstart" + 
					"&baan.environment=" + webTopEnvironment + 
					"&jca.debug.uri=" + webTopURI + 
					"&fromStudio" + "=true";
				
				// open the WebTop server in the browser
				BrowserLauncher.openURL(webTopURL);
				
			} catch (Exception e) {
				FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "Unable to terminate Session in WebTop.", e));
			}
	}

	private String getURIForWebTop(String runTimeAddress) {
		String webTopURI = "";
		GetURIForWebTop getURI = new GetURIForWebTop();
		getURI.setRuntimeAddress(runTimeAddress);
		getURI.setTrace("true");
		BdeManager m_bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(runTimeAddress);
		getURI.setBdeManager(m_bdeManager, null);
		ResponseMessage rspMessage = getURI.execute();
		
		// parse the returned Message for the <uri> Tag
		Document uriDoc =  rspMessage.getResponseMessageDataAreaAsDocument();
		Node nodeUri = null;
		// Only the first uri element is read, and only the value of its first child. With no such
		// element or no child, the result stays empty.
		nodeUri = uriDoc.getElementsByTagName("uri").item(0);
		if (nodeUri != null && nodeUri.getFirstChild() != null) {
			webTopURI = nodeUri.getFirstChild().getNodeValue();
		}
			
		// A value made only of whitespace also counts as empty. The value is still returned
		// untrimmed.
		if (webTopURI.trim().equalsIgnoreCase("")) {
			FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "WebTop URI is empty.", null));
		}
		
		return webTopURI;
	}

	private void determineDebugTargetBySessionID(String sessionID) {
		// Earlier resolution is cleared first, so a miss leaves both the target and the process
		// null.
		setDebugTarget(null);
		setProcess(null);

		// Null, empty and "0" session IDs match nothing, so no lookup is made.
		if (sessionID == null || sessionID.equals("") || sessionID.equals("0")) {
			return;
		}
		
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		IDebugTarget[] debugTargets = launchManager.getDebugTargets();
		// Debug targets are searched before bare processes, and the first match wins.
		for (IDebugTarget dt: debugTargets) {
			if (dt instanceof IFourglDebugTarget) {
				IProcess process = dt.getProcess();
				if (process instanceof IFourglProcess) {
					IFourglProcess eclipseProcess = (IFourglProcess) process;
					if (!eclipseProcess.getSessionID().equals(sessionID)) {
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
				if (!eclipseProcess.getSessionID().equals(sessionID)) {
					continue;
				}

				setProcess(eclipseProcess);
				return;
			}
		}
	}
}
