package com.calravio.fourglstudio.connectivity.proxy;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.connectivity.proxy.core.ServerOWConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.Shutdown;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator that owns the shared connection managers: one cached manager per OLE
 * connection point, dedicated managers tracked per manager, and the two static managers for
 * Project Server and Administrator. All are static, so they outlive any single request message.
 */
public class ConnectivityProxyPlugin extends Plugin {
	/**
	 * Set by the constructor. getDefault, log and createStatusAndLog depend on the platform having
	 * created the instance first.
	 */
	private static ConnectivityProxyPlugin plugin;

	private static BdeManager bdeManagerProjectServer; 
	private static BdeManager bdeManagerAdministrator; 
	
	/**
	 * Maps a connection point ID to its OLEBackendConnection. Every get and put on it happens
	 * while synchronized on this table.
	 */
	private static Hashtable m_OLEConnections = new Hashtable();
	
	public static long ms_DefaultOWtimeOut = 0L;
	
	/**
	 * Pairs a manager with the connection point it was opened for. The constructor leaves the
	 * backend and connection ID null.
	 */
	static class OLEBackendConnection {		
		
		private BdeManager m_bdeManager = null;
		private String m_erpBackend = null;
		private String m_connectionPointID = null;
		private String m_connectionID = null;
		
		public OLEBackendConnection(BdeManager p_bdeManager,  String p_ConnectionPointID) {
			m_bdeManager = p_bdeManager;
			m_connectionPointID = p_ConnectionPointID;
		}
		
		public String getERPBackend() {
			return m_erpBackend;
		}
		
		public BdeManager getBdeManager() {
			return (m_bdeManager);
		}
		
		public String getConnectionPointID() {
			return (m_connectionPointID);
		}
		
		public String getConnectionID() {
			return (m_connectionID);
		}
	};
					
	/**
	 * The constructor.
	 */
	public ConnectivityProxyPlugin() {
		plugin = this;
	}
	
	/**
	 * This method is called upon plug-in activation
	 * 
	 * @param context the bundle context
	 * @exception Exception in case of an error
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 * 
	 * @param context the bundle context
	 * @exception Exception in case of an error 
	 */
	public void stop(BundleContext context) throws Exception {
		// Order matters: the OLE connections are shut down before the static managers are closed,
		// and both happen before the runtime stops the plug-in.
		stopServerBWConnections();

		// Call closeBdeManagers() only after all BW objects are referencing you!
		closeBdeManagers();
		super.stop(context);
	}

	/**
	 * Returns the default instance
	 * 
	 * @return the default instance
	 */
	public static ConnectivityProxyPlugin getDefault() {
		return plugin;
	}

	/**
	 * Add an entry to the log hosted by this plug-in's runtime
	 * 
	 * @param status the status to be logged
	 */
	private static void log(IStatus status) {
		plugin.getLog().log(status);
	}
	
	/**
	* Store connection in the table
	* 
	* 
	** @param p_connectionPointID Name the connection 
	** @param p_bdeManager the BdeManager of the connection
	**/
	public static void storeOLEServerConnection(String p_connectionPointID, BdeManager p_bdeManager) {
		// Replaces any earlier entry for the same ID without stopping its manager, so callers
		// check for an existing entry first, as getOLEBdeManager does.
		synchronized(m_OLEConnections)
		{
			OLEBackendConnection oleBConnection = new OLEBackendConnection(p_bdeManager, p_connectionPointID);
			m_OLEConnections.put(p_connectionPointID, oleBConnection);
		}
	}
	
	
	/**
	* Retrieves the OLE BDE Manager for the specified connection point
	* 
	* 
	** @param connectionPointID Name the connection point
	** @returns BdeManager
	**          The BdeManager, or null if no connection could be opened
	**
	* @throws none
	*/
	public static BdeManager getOLEBdeManager(String connectionPointID) {

		// Returns the cached manager or opens one. Opening runs outside the table lock, so the
		// blocking UI-thread call does not hold up lookups for other connection points.
		OLEBackendConnection oleBConnection;
		synchronized(m_OLEConnections)
		{
			oleBConnection =  (OLEBackendConnection) m_OLEConnections.get(connectionPointID);
		}
		{
			
			if (oleBConnection == null)
			{
				try{
				
					// Starters BDE Connection Manager
                    ServerOWConnection serverOwConnection = new ServerOWConnection(connectionPointID);
                    
                    //run Connection Manager to initiate connection within the main UI thread
                    Display display = Display.getDefault();
                    // syncExec blocks until the UI thread has run the connection. When called on
                    // the UI thread itself, it runs directly.
                    display.syncExec(serverOwConnection);
                    
                    // A null manager means the open failed. Nothing is cached, so a later call
                    // tries again.
                    BdeManager bdeManager = serverOwConnection.getBdeManager();
                    
                    if(bdeManager != null)
                    {
                            OLEBackendConnection existing;
                            // Look again under the lock: another thread may have stored a manager
                            // for this ID while this one waited in syncExec.
                            synchronized(m_OLEConnections)
                            {
                                    existing = (OLEBackendConnection) m_OLEConnections.get(connectionPointID);
                                    // storeOLEServerConnection takes the same monitor again, which
                                    // Java allows for the thread already holding it.
                                    if (existing == null)
                                            storeOLEServerConnection(connectionPointID,bdeManager);
                            }
                            if (existing != null)
                            {
                                    // This thread lost the race, so it shuts down the manager it
                                    // just opened and returns the stored one. Each ID keeps a
                                    // single shared manager.
                                    stopBWConnection(new OLEBackendConnection(bdeManager, connectionPointID));
                                    return existing.getBdeManager();
                            }
                            return bdeManager;
                    }
                    else 
                    		return null;
                        
				}
	            catch(Exception e){
	            		// Failures are logged and turned into null, so callers test the result
	            		// rather than catch.
	            		createStatusAndLog(IStatus.ERROR, IStatus.ERROR, "Failed to open OW Connection for OLE; Connection point ='" + connectionPointID, e);
	            		return null;
	            }
				
			}	
			else
				return(oleBConnection.getBdeManager());
			
		}
	}
	
	
	/**
	 * Sends a Shutdown request without a CM context. Faults are logged, not thrown, so the caller
	 * still closes the connection afterwards.
	 */
	private static void shutDown(BdeManager bdeManager) {
		Shutdown sd = new Shutdown();   
		sd.setBdeManager(bdeManager, null);
		ResponseMessage rspMessage = sd.execute();
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.connectivity.proxy", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			log(status);
		}
	}

	/**
	 * Entries stay in the table after their connections are stopped.
	 */
	private void stopServerBWConnections() {
		// JCA Connections
		Enumeration keys = m_OLEConnections.keys();
		while (keys.hasMoreElements()) {
			String skey = (String) keys.nextElement();
			OLEBackendConnection oleBConnection =  (OLEBackendConnection) m_OLEConnections.get(skey);
			stopBWConnection(oleBConnection);
		}
	}

	/**
	 * Shutdown, then close. Any exception is logged with the connection point ID and swallowed, so
	 * one failing connection does not stop the loop over the others.
	 */
	private static void stopBWConnection(OLEBackendConnection oleBConnection) {
		String sConnectionID = oleBConnection.getConnectionPointID();
		try {
			shutDown(oleBConnection.getBdeManager());
			oleBConnection.getBdeManager().closeConnection();
		} catch (Exception e) {
			createStatusAndLog(IStatus.ERROR, IStatus.OK,"Unable to stop (OLE) OW Connection " + sConnectionID + " on ErpLn Backend ",e);					
		}
	
	}

	// Call only after all BW objects are referencing BdeManagers - so after running stopServerBWConnections!
	private void closeBdeManagers() {
			// Fields are cleared so the getters return null and initializeStaticConnection opens a
			// new manager if asked again.
			if (bdeManagerProjectServer != null) {
				closeBdeManager(bdeManagerProjectServer);
				bdeManagerProjectServer = null;
			}
			if (bdeManagerAdministrator != null) {
				closeBdeManager(bdeManagerAdministrator);
				bdeManagerAdministrator = null;
			}
	}

	private void closeBdeManager(BdeManager aBdeManager) {
		if (aBdeManager != null) {
			try {
				aBdeManager.closeConnection();
			}
			catch (Exception e) {
				createStatusAndLog(IStatus.ERROR,IStatus.OK,"Unable to close BdeManager " + aBdeManager.toString(), e);
			}
		}
	}
	
	/**
	 * Keyed by the manager itself, so one connection point can have several dedicated managers.
	 * None are reused, and the caller must hand the returned manager to stopDedicatedOleBackend.
	 */
	private static Hashtable<BdeManager, OLEBackendConnection> sm_dedicatedServers = new Hashtable<BdeManager, OLEBackendConnection>();
	
	/**
	 * Always opens a new connection. The lock is held across syncExec, so dedicated starts run one
	 * at a time. A null manager makes Hashtable.put throw, which ends as a CoreException like any
	 * other failure.
	 */
	public static BdeManager startDedicatedOleBackend(String p_connectionPointID)  throws CoreException
	{	
		BdeManager bdeManager;
		synchronized(sm_dedicatedServers)
		{
			try{
			
				// Start Server
	            ServerOWConnection serverConnection = new ServerOWConnection(p_connectionPointID);
	            
	            //run Connection Manager within the main UI thread
	            Display display = Display.getDefault();
	            display.syncExec(serverConnection);

	            bdeManager = serverConnection.getBdeManager();
                    
                    OLEBackendConnection newconnection = new OLEBackendConnection(bdeManager, p_connectionPointID);
                    sm_dedicatedServers.put(bdeManager,newconnection);
			}
            catch(Exception e){
            	IStatus error = createStatusAndLog(IStatus.ERROR, IStatus.ERROR, "Failed to open OW Connection for OLE; Connection point ='" + p_connectionPointID, e);
                    throw new CoreException(error);
            }
		}
		return bdeManager;
	}
	
	public static void stopDedicatedOleBackend(BdeManager bdeManager)
	{
		// Removal and stop happen under the same lock as start.
		synchronized(sm_dedicatedServers)
		{
			OLEBackendConnection oleConnection = sm_dedicatedServers.get(bdeManager);
			sm_dedicatedServers.remove(bdeManager);
			stopBWConnection(oleConnection);
		}
	}

	/**
	* Creates and logs a status, i.e. logs the status by executing log(...)
	* 
	* 
	** @param p_severity Severity of the status
	** @param p_code Code of the status
	** @param p_message Message of the status
	** @param p_exception Exception of the status
	** @return status
	**      The status created
	**      
	*/
	public static Status createStatusAndLog(int p_severity, int p_code, String p_message, Exception p_exception)
	{
		Status logStatus = new Status(p_severity,"com.calravio.fourglstudio.connectivity.proxy", p_code, p_message, p_exception);
		log(logStatus);
		return logStatus;
	}
	
	/**
	* Stores the BdeManager for accessing Project Server
	* 
	* 
	** @param aBdeManager BdeManager for accessing Project Server
	** @throws none
	** @see #getBdeManagerProjectServer()
	*/
	public static void setBdeManagerProjectServer(BdeManager aBdeManager) {
		// Overwrites the previous manager without closing it. Only the manager stored at stop time
		// is closed.
		ConnectivityProxyPlugin.bdeManagerProjectServer = aBdeManager;
	}
	
	/**
	* Retrieves the BdeManager for accessing the Project Server
	* 
	* 
	** @return BdeManager for accessing Project Server
	** @throws none
	* @see #setBdeManagerProjectServer(BdeManager)
	*/
	public static BdeManager getBdeManagerProjectServer() {
		return ConnectivityProxyPlugin.bdeManagerProjectServer;
	}
	
	/**
	* Stores the BdeManager for accessing the Administrator
	* 
	* 
	** @param aBdeManager BdeManager for accessing the Administrator
	** @throws none
	** @see #getBdeManagerAdministrator()
	*/
	public static void setBdeManagerAdministrator(BdeManager aBdeManager) {
		ConnectivityProxyPlugin.bdeManagerAdministrator = aBdeManager;
	}
	
	/**
	* Retrieves the BdeManager for accessing the Administrator
	* 
	* 
	** @return BdeManager for accessing the Administrator
	** @throws none
	* @see #setBdeManagerAdministrator(BdeManager)
	*/
	public static BdeManager getBdeManagerAdministrator() {
		return ConnectivityProxyPlugin.bdeManagerAdministrator;
	}
	
	
	/**
	* Create and persist Connection Point if not already created.
	* Failures are logged.
	* 
	* @throws none
	*/
	
	public static void createDynamicJcaConnection(String ConnectionPointID, String ConnectionDescription, String[] ActivationTypes, String fixedCompany){
		
		ConnectionPreferenceManager cpm = new ConnectionPreferenceManager();
		ConnectionPointProperties cpProp = cpm.getConnectionPointProperties(ConnectionPointID);    
		
		// Only a missing connection point is created; an existing one keeps its description,
		// activation types and company. Failures are logged, not thrown.
		if ( null == cpProp) { 
			//no existing connection point found, create new one
			try {
				cpm.create(ConnectionPointID,ConnectionDescription,ActivationTypes,fixedCompany);
			} catch (Exception e) {
				createStatusAndLog(IStatus.ERROR, IStatus.ERROR, "Failed to create Dynamic Connection Point='"+ConnectionPointID, e);
			}
		}
		
		
	}
	
	/**
	* Retrieve Connection Point Preferences / Properties of a given Connection Point, 
	* the Connection Point properties themsselves can later be used to call Dynamic 
	* JCA Connections via OLE.
	* 
	* 
	** @param ConnectionPointID
	* @returns the Connection Point properties, or null if none exist.
	** @throws none
	*/
	
	public static ConnectionPointProperties getConnectionPointPreferences(String ConnectionPointID){
		
		ConnectionPreferenceManager cpm = new ConnectionPreferenceManager();
		return cpm.getConnectionPointProperties(ConnectionPointID);
	}
		
}
