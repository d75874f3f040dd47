package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ISuspendResume;

/**
 * A launched 4GL process that can also be suspended and resumed. Its session, backend, process and
 * parent ids are supplied after launch through the setters below. It also records whether it runs
 * in the Web client or as a report viewer.
 */
public interface IFourglProcess extends IProcess, ISuspendResume {
	
	/**
	 * These keys name process attributes and are not translated. Renaming one breaks any code that
	 * reads the attribute under the old key.
	 */
	public static final String ATTR_SESSION_ID = "sessionID"; //$NON-NLS-1$
	public static final String ATTR_BACKEND_ID = "backendID"; //$NON-NLS-1$
	public static final String ATTR_PROCESS_ID = "processID"; //$NON-NLS-1$
	public static final String ATTR_PARENT_PROCESS_ID = "parentProcessID"; //$NON-NLS-1$
	
	/**
	 * Returns the process id for the objects parent
	 * @return String the parent process id
	 */	
	String getParentProcessID();

	/**
	 * Returns the AppServer assigned Back End ID of the end point on which the process is running
	 * 
	 * @return String the backend id of this process
	 */
	String getBackendID();

	/**
	 * Returns the AppServer assigned Process ID for this process
	 * @return String the process id
	 */
	String getProcessID();
	
	/**
	 * Returns the object name for this process
	 * @return String the object name for this process
	 */
	String getProcessName();

	/**
	 * The session id.
	 * 
	 * @return the session id for this process.
	 */
	String getSessionID();

	/**
	 * Gets whether this process is starting <code>true</code> or not
	 * 
	 * @return <code>true</code> if this process is starting, otherwise <code>false</code>
	 */
	boolean isStarting();

	/**
	 * Sets the parent process id.
	 * 
	 * @param parentProcessID The parentProcessID to set
	 */
	void setParentProcessID(String parentProcessID);
	
	
	/**
	 * Sets the AppServer assigned Back End ID of the end point on which the process is running
	 * 
	 * @param backendID The backendID to set
	 */
	void setBackendID(String backendID);
	
	/**
	 * Sets the AppServer assigned Process ID for this process
	 * 
	 * @param processID The processID to set
	 */
	void setProcessID(String processID);
	
	/**
	 * Sets the process info for this process.
	 * 
	 * @param processID The processID to set
	 * @param processName The processName to set
	 * @param sessionID The sessionID to set
	 */
	void setProcessInfo(String processID, String processName, String sessionID);

	/**
	 * Sets the session id.
	 * 
	 * @param sessionID The sessionID to set
	 */
	void setSessionID(String sessionID);	
	
	/**
	 * Notification that this process has started.
	 */
	void started();
	
	/**
	 * Notification that this process has terminated.
	 */
	void terminated();
	
	/**
	 * Sets whether the underlying process is in the middle of launching.
	 */
	void setStarting(boolean starting);
	
	/**
	 * Returns the IProject resource associated with this element
	 * @return the IProject resource associated with this element
	 */
	IProject getProject();
	
	/**
	 * Sets whether this process was launched in the Web client
	 * @param isWeb
	 */
	void setIsLaunchedInWebTop(boolean isWeb);
	
	/**
	 * When the Process is terminated was it terminated in Studio
	 */
	boolean isTerminatedInStudio();
	
	/**
	 * When a Process is terminated was the Process launched in the Web client
	 */
	boolean isLaunchedInWebTop();
	
	/**
	 * Whether this process was started as a report viewer
	 * instance or a regular debug instance.
	 */
	boolean isReport();
}
