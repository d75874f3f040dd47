package com.calravio.fourglstudio.connectivity.proxy.core;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.infor.erpln.jca.connectivity.JCAPlugin;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import org.eclipse.core.runtime.IStatus;

/**
 * Opens an OpenWorld connection for a connection point. It is run in the UI thread,
 * because opening a connection may ask the user for input.
 */
public class ServerOWConnection implements Runnable {

	private String m_connectionPointID;
	private BdeManager m_bdeManager = null;

	/**
	 * @param p_connectionPointID The ID (name) of the Connection Point to be used
	 */
	public ServerOWConnection(String p_connectionPointID) {
		m_connectionPointID = p_connectionPointID;
	}

	/**
	 * Opens the connection; failures are logged and leave no BdeManager
	 */
	public void run() {
		try {
			m_bdeManager = JCAPlugin.getDefault().getBdeManager(m_connectionPointID);
		} catch (Exception e) {
			m_bdeManager = null;
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.ERROR, "Failed to open OW Connection for Connection Point " + m_connectionPointID, e);
		}
	}

	/**
	 * @return the BdeManager of the opened connection, or null if it could not be opened
	 */
	public BdeManager getBdeManager() {
		return m_bdeManager;
	}
}
