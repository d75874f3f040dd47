package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.bseruntime.IDebugRuntime;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * Debug-model process for one 4GL program run on the BSE. The four id fields are read and written
 * only through the string keys of setAttribute and getAttribute.
 */
public class FourglProcess implements IFourglProcess{
	
	//Instance data
	private ILaunch 		launch;
	private String			sessionID;		//persistent id to identify the debug session
	private String 			backendID; 		//backend id to identify the BSE
	private String	 		processID; 		//persistent id to identify the process on the BSE
	private IProject		project;
	private String			parentProcessID;
	private String			processName;
	/**
	 * Stays true until started() fires the creation event. While true, canTerminate() is false and
	 * terminate() addresses the process by session id.
	 */
	private boolean 		isStarting = true; //true if the process was just created (but not completely started) yet
	private boolean			isTerminated = false; 
	private boolean			m_isReport = false;	//true if the process is a 4GL report
	private boolean 		m_isLaunchedInWebtop = false; //true if the process was launched in Webtop
	private boolean 		m_isTerminatedInStudio = false; //true if the termination was requested for this process in Studio

	/**
	 * Constructor for FourglProcess.
	 * 
	 */
	public FourglProcess(ILaunch launch, String processName, String sessionID, IProject project) {
		super();
		
		setLaunch(launch);
		setProcessName(processName);
		setSessionID(sessionID);
		setProject(project);
	}

	/*
	 * @see IProcess#getLabel()
	 */
	public String getLabel() {
		// Ids appear only while the process is not terminated. Once terminated() runs, the label
		// falls back to the bare process name. The parent part is added even when the pid is still
		// null.
		String processInfo = "";
		if(!isTerminated()){
			if(getProcessID()!=null)
				processInfo = "pid: "+getProcessID();
			if(getParentProcessID()!=null)
				processInfo += " (parent pid: "+getParentProcessID()+")";
		}
		return getProcessName()+processInfo;
	}

	public void setSessionID(String sessionID){
		setAttribute("sessionID", sessionID);
	}
	
	public String getSessionID(){
		return getAttribute("sessionID");		
	}	
	
	/**
	 * @param backendID
	 */
	public void setBackendID(String backendID) {
		setAttribute("backendID", backendID);
	}
	
	/**
	 * Sets backend process id for the process
	 * @param processID - PID of the process
	 */
	public void setProcessID(String processID) {
		// The public setter always fires a state change. setProcessInfo uses the private overload
		// so that three ids can be set with a single event.
		setProcessID(processID, true); //true = fire change
	}
	
	private void setProcessID(String processID, boolean fireChange) {
		setAttribute("processID", processID);
		if(fireChange){
			fireStateChangeEvent();
		}		
	}

	/**
	 * set the result if the process was just created or "isStarting" is false for 
	 * normally started processes
	 * 
	 * @param isStarting
	 */
	public void setStarting(boolean isStarting) {
		this.isStarting = isStarting;
	}
	
	public boolean isStarting() {
		return isStarting;
	}

	/** 
	 * fired to indicate that a process was created
	 */	
	public void started() {
		// This guard makes the creation event fire at most once. Calling started() again after the
		// first call does nothing.
		if(isStarting()){
			fireCreationEvent();
			setStarting(false);
		}
	}
	
	public String getBackendID() {
		return getAttribute("backendID");
	}

	public String getProcessID() {
		return getAttribute("processID");
	}
	
	/**
	 * processName must not be null, because startsWith is called on it. A name starting with "r"
	 * marks the process as a report. The flag is only ever set to true here.
	 */
	private void setProcessName(String processName){
		this.processName = processName;
		
		//test if the process is a report
		if(processName.startsWith("r"))
			m_isReport = true;
	}
	
	public String getProcessName(){
		return processName;
	}
	
	private void setLaunch(ILaunch launch){
		this.launch = launch;
	}

	/*
	 * @see IProcess#getLaunch()
	 */
	public ILaunch getLaunch() {
		return launch;
	}

	/**
	 * No output streams are connected to this process.
	 */
	public IStreamsProxy getStreamsProxy() {
		return null;
	}
	
	/**
	 * Only these four keys are stored; any other key is ignored. The key must not be null.
	 * getAttribute returns null for keys it does not know.
	 */
	public void setAttribute(String key, String value) {
		if(key.equals("sessionID"))
			sessionID = value;
		if(key.equals("backendID"))
			backendID = value;
		if(key.equals("processID"))
			processID = value;
		if(key.equals("parentProcessID"))
			parentProcessID = value;
}

	public String getAttribute(String key) {
		if(key.equals("sessionID"))
			return sessionID;
		if(key.equals("backendID"))
			return backendID;
		if(key.equals("processID"))
			return processID;
		if(key.equals("parentProcessID"))
			return parentProcessID;
		
		return null;
	}

	/*
	 * @see IProcess#getExitValue()
	 */
	public int getExitValue() throws DebugException {
		// The backend supplies no exit code, so this is always 0.
		return 0;
	}

	/*
	 * @see IAdaptable#getAdapter(Class)
	 */
	public Object getAdapter(Class adapter) {
		return null;
	}

	public boolean canTerminate() {
		return !isStarting() && !isTerminated();
	}

	public boolean isTerminated() {
		return isTerminated;
	}

	/**
	 * The Studio flag is set before the backend call, so it stays true even when the call throws.
	 * isTerminated is not changed here; it becomes true only when the backend calls terminated().
	 */
	public void terminate() throws DebugException {
		//remember that the termination was requested in Studio
		setIsTerminatedInStudio(true);

		// A new runtime and debug runtime are created on every call. They are bound to the current
		// project and process id.
		IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(getProject());
		IDebugRuntime debugRuntime = l_runtime.createDebugRuntime(getProcessID());
		if (!isStarting()) {
			try{
				debugRuntime.terminate();
			} catch (CoreException ce) {
				throw new DebugException(ce.getStatus());
			}
		} else {
			try{
				// While the process is still starting, it is terminated by its session id instead
				// of its process id.
				debugRuntime.terminateProcessByGUID(getSessionID());
			} catch (CoreException ce) {
				throw new DebugException(ce.getStatus());
			}
		}
	}
	
	/**
	 * called from backend if the process was terminated
	 */
	public void terminated(){
		// The flag is set before the events fire, so listeners already see isTerminated() true.
		// The state change then redraws the label without ids.
		isTerminated = true;
		fireTerminateEvent();
		fireStateChangeEvent();
	}

	/*
	 * @see ISuspendResume#canResume()
	 */
	public boolean canResume() {
		return false;
	}

	/*
	 * @see ISuspendResume#canSuspend()
	 */
	public boolean canSuspend() {
		return false;
	}

	/*
	 * @see ISuspendResume#isSuspended()
	 */
	public boolean isSuspended() {
		return false;
	}

	/*
	 * @see ISuspendResume#resume()
	 */
	public void resume() throws DebugException {
		//resume process only (not the target)
		//delegate to debug runtime
		try{
			IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(getProject());
			IDebugRuntime debugRuntime = l_runtime.createDebugRuntime(getProcessID());
			debugRuntime.resume();
		} catch (CoreException ce) {
			throw new DebugException(ce.getStatus());
		}
	}

	/*
	 * @see ISuspendResume#suspend()
	 */
	public void suspend() throws DebugException {
	}
	
	public String getParentProcessID() {
		return getAttribute("parentProcessID");
	}

	public void setParentProcessID(String parentProcessID) {
		setAttribute("parentProcessID", parentProcessID);
		fireStateChangeEvent();
	}
	
	private void setParentProcessID(String parentProcessID, boolean fireChange) {
		setAttribute("parentProcessID", parentProcessID);
		if(fireChange){
			fireStateChangeEvent();
		}		
	}	

	
	public IProject getProject() {
		return project;
	}
	
	private void setProject(IProject project) {
		this.project = project;
	}

	/**
	 * Sets the backend id, process id and parent process id of the process
	 * and fires a single state change event.
	 */
	public void setProcessInfo(String backendID, String processID, String parentProcessID) {
			// Only the last setter fires. Listeners get one state change after all three ids are
			// in place. setBackendID fires nothing.
			setBackendID(backendID);
			setProcessID(processID, false);
			setParentProcessID(parentProcessID, true);
	}	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IDebugElement#getModelIdentifier()
	 */
	public String getModelIdentifier() {
		return "com.calravio.fourglstudio.debug.4gl";
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.core.debug.model.IFourglProcess#isReport()
	 */
	public boolean isReport(){
		return m_isReport;
	}
	
	/**
	 * send a state change event for this process
	 * (only for the processes view)
	 *
	 */
	private void fireStateChangeEvent(){
		fireChangeEvent(DebugEvent.STATE);
	}
	
	/**
	 * fires an event to the Eclipse DebugPlugin
	 * @param event event to be fired 
	 */
	private void fireEvent(DebugEvent event){
		DebugPlugin manager = DebugPlugin.getDefault();
		// Each event is sent as a one-element set.
		manager.fireDebugEventSet(new DebugEvent[] {event});		
	}	
	
	/**
	 * fire a debug change event for the process
	 * @param detail details of the change event
	 */
	private void fireChangeEvent(int detail){
		fireEvent(new DebugEvent(this, DebugEvent.CHANGE, detail));
	}	
	
	
	/**
	 * fire a debug creation event for the process
	 *
	 */
	private void fireCreationEvent(){
		fireEvent(new DebugEvent(this, DebugEvent.CREATE));
	}

	/**
	 * fire a debug terminate event for the process
	 *
	 */
	private void fireTerminateEvent(){
		fireEvent(new DebugEvent(this, DebugEvent.TERMINATE));
	}

	
	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.core.debug.model.IFourglProcess#isLaunchedInWebTop()
	 */
	public boolean isLaunchedInWebTop() {
		return m_isLaunchedInWebtop;
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.core.debug.model.IFourglProcess#setIsLaunchedInWebTop(boolean)
	 */
	public void setIsLaunchedInWebTop(boolean isLaunchedInWebTop) {
		m_isLaunchedInWebtop = isLaunchedInWebTop;
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.core.debug.model.IFourglProcess#isTerminatedInStudio()
	 */
	public boolean isTerminatedInStudio() {
		return m_isTerminatedInStudio;
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.core.debug.model.IFourglProcess#setIsTerminatedInStudio(boolean)
	 */
	public void setIsTerminatedInStudio(boolean terminatedInStudio) {
		m_isTerminatedInStudio = terminatedInStudio;
		
	}
}
