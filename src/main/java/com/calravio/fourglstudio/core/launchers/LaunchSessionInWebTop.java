/*
 * Starts a 4GL session inside WebTop as part of an Eclipse launch. The constructor stores every
 * launch setting and gives the instance a random session ID. `launch()` then registers either a
 * debug target or a plain process on the `ILaunch`. It asks the runtime connection point for a
 * debug URI through a BSE call, and opens a browser on a WebTop silent-login URL that carries the
 * settings as numbered startup arguments. If fetching the URI or opening the browser fails,
 * whatever was registered is marked terminated, the error is logged, and a `CoreException` reaches
 * the caller.
 */
package com.calravio.fourglstudio.core.launchers;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.proxies.GetURIForWebTop;
import com.calravio.fourglstudio.core.debug.model.FourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.FourglProcess;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglProcess;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.preferences.IConnectionConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class LaunchSessionInWebTop
{
	private String 							sessionCode = "";
	/**
	 * The value "0" is what `addProcess` and `addDebugTarget` treat as having no session ID. The
	 * constructor replaces it with a random UUID through `setSessionID`, so after construction
	 * that check passes.
	 */
	private String							sessionID = "0";
	private String 							application = "";
	private String							taskName;
	private String							taskLabel;
	private String							baseVersion;
	private String							taskContext;
    private IProject        				project;
    private int								companyNumber;
    private boolean							profileMode;
    private boolean							profileSort;
    private String							profileFilter;
    private String							profileServerDir;
    private String							profileClientDir;
    private boolean							profileFlushDB;
    private boolean							profileDefaultBrowser;
    private boolean                         debugMode;
    private String 							runTimeAddress;
    private ILaunch							launch;
    private IConnectionConfiguration 		conConfig;
    private IFourglProcess					webTopProcess;
    private IFourglDebugTarget				webTopTarget;

    
    /**
     * Each instance gets its own UUID here, which later travels to WebTop as startupargument15.
     * The process or debug target created in `launch()` uses the same ID, so both sides refer to
     * one session.
     */
    public LaunchSessionInWebTop (ILaunch launch, IProject project, IConnectionConfiguration conConfig, 
    		String taskName, String taskLabel, String baseVersion, String taskContext, 
    		String application, String sessionCode, int companyNumber, boolean profileMode, 
    		boolean profileSort, String profileFilter, String profileServerDir,
    		String profileClientDir, boolean profileFlushDB, boolean profileDefaultBrowser, boolean debugMode, String runTimeAddr) {

    	setLaunch(launch);
        setProject(project);
        setSessionID();
        setConConfig(conConfig);
    	setTaskName (taskName);
    	setTaskLabel (taskLabel);
    	setBaseVersion (baseVersion);
    	setTaskContext (taskContext);
    	setApplication (application);
    	setSessionCode (sessionCode);
    	setCompanyNumber(companyNumber);
    	setProfileMode(profileMode);
    	setProfileSort(profileSort);
    	setProfileFilter(profileFilter);
    	setProfileServerDir(profileServerDir);
    	setProfileClientDir(profileClientDir);
    	setProfileFlushDB(profileFlushDB);
    	setProfileDefaultBrowser(profileDefaultBrowser);
    	setDebugMode(debugMode);
    	setRunTimeAddress(runTimeAddr);
    }// end constructor
    
    public void launch() throws CoreException {

    	// Only one of `webTopTarget` or `webTopProcess` gets set per launch, depending on this
    	// flag. The catch block below relies on that to decide what to terminate.
    	if (isDebugMode())
    	{
        	addDebugTarget();
    	}
    	else
    	{
            addProcess();
    	}

    	// The WebTop host, environment and servlet context are looked up per application. Server
    	// and context form the host and path of the URL, and the environment becomes the
    	// `baan.environment` parameter.
    	String webTopServer = getConConfig().getWebTopServerForApplication(getApplication());
    	String webTopEnvironment = getConConfig().getWebTopEnvironmentForApplication (getApplication());
    	String webTopContext = getConConfig().getWebTopContextForApplication(getApplication());

    	try {
    		// The URI is fetched before the browser opens, so any failure here goes straight to
    		// the catch block and no page is opened. Only task label, task context, profile filter
    		// and the two profile directories pass through `encode`. Session code, task name, base
    		// version and the boolean and number arguments are appended as they are.
    		String webTopURI = getURIForWebTop();

        	// Start the page using the default browser
        	BrowserLauncher.openURL("http://" + webTopServer + "/" + webTopContext +
        			"/servlet/jws/login?webtop.method=silent.login" +
        			"&startupbackend=erp" +
        			"&startupform=ttidesesstart" +
        			"&baan.environment=" + webTopEnvironment +
        			"&startupargument1=" + getSessionCode() +
        			"&startupargument2=" + getTaskName() +
        			"&startupargument3=" + encode(getTaskLabel()) +
        			"&startupargument4=" + getBaseVersion() +
        			"&startupargument5=" + encode(getTaskContext()) +
        			"&startupargument6=" + getCompanyNumber() +
        			"&startupargument7=" + getProfileMode() +
        			"&startupargument8=" + getProfileSort() +
        			"&startupargument9=" + encode(getProfileFilter()) +
        			"&startupargument10=" + encode(getProfileServerDir()) +
        			"&startupargument11=" + encode(getProfileClientDir()) +
        			"&startupargument12=" + getProfileFlushDB() +
        			"&startupargument13=" + getProfileDefaultBrowser() +
        			"&startupargument14=" + isDebugMode() +
        			"&startupargument15=" + getSessionID() +
        			"&startupargument16=" + FourglstudioCorePlugin.getDebugConnectionEventAddress() +
        			"&jca.debug.uri=" + webTopURI +
        			"&fromStudio=true"
        	);
    		
    	} catch (Exception e) {
            // The debug target is checked first. Both may be null when the session ID was still
            // "0" and nothing was registered, in which case nothing is terminated.
            if (webTopTarget != null)
                webTopTarget.terminated();
            else if (webTopProcess != null)
                webTopProcess.terminated();
            // The original exception is kept as the cause so the log shows the real failure, while
            // the caller only sees a `CoreException` naming the session code.
            IStatus errorStatus = new Status (
                    IStatus.ERROR, 
                    "com.calravio.fourglstudio.proxy",
                    0, 
                    "Unable to start session " + getSessionCode() + " in WebTop. Refer to the Eclipse log file for more information.", 
                    e
            );
            FourglstudioProxyPlugin.log(errorStatus);
            throw new CoreException(errorStatus);
    	}

    } // end launch

    /**
     * add a process for the session to the launch
     */
    private void addProcess()
    {
        IFourglProcess proc = null;
        // Registers a process only when a session ID exists. The process is flagged as launched in
        // WebTop and stored so `launch()` can terminate it if opening the browser fails.
        if (!getSessionID().equals("0"))
        {
            proc = new FourglProcess(getLaunch(), getSessionCode(), getSessionID(), getProject());
            proc.setIsLaunchedInWebTop(true);
            getLaunch().addProcess(proc);
            webTopProcess = proc;
        }
        else
        {
            // This branch only logs. No exception is thrown, so `launch()` still goes on to open
            // the browser without a process on the launch.
            FourglstudioProxyPlugin.log(
        		new Status
        		(
            		IStatus.ERROR,
            		"com.calravio.fourglstudio.proxy", 
            		0,
            		Messages.getString("LaunchSession.LaunchFailed"), 
            		null
            	)
        	);
        }
    }

    /**
     * create a debug target for the session
     */
    private void addDebugTarget()
    {
        IFourglDebugTarget target = null;
        if (!getSessionID().equals("0"))
        {
            // The debug target wraps a new `FourglProcess` flagged as launched in WebTop. Only the
            // target is added to the launch, not the process separately.
            IFourglProcess process = new FourglProcess(getLaunch(), getSessionCode(), getSessionID(), getProject());
            process.setIsLaunchedInWebTop(true);
            target = new FourglDebugTarget(process);
            getLaunch().addDebugTarget(target);
            webTopTarget = target;
        }
    }
    
	/**
	 * Runs the `GetURIForWebTop` BSE against the runtime address and returns the text of the first
	 * "uri" element in the response data area. Every failure, including an empty result, leaves
	 * this method as a logged `CoreException` that names the runtime address.
	 */
	private String getURIForWebTop() throws CoreException {

    	String webTopURI = "";

		GetURIForWebTop getURI = new GetURIForWebTop();
		getURI.setRuntimeAddress(getRunTimeAddress());
		getURI.setTrace("true");

		try {
			// Connect to the Runtime Connection Point
	    	BdeManager m_bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(getRunTimeAddress());
			getURI.setBdeManager(m_bdeManager, null);

			// Call the BSE
			ResponseMessage rspMessage = getURI.execute();
			Document uriDoc = rspMessage.getResponseMessageDataAreaAsDocument();
			Node nodeUri = null;
			// Only the first "uri" element is read. If none exists, `item(0)` yields null and
			// `webTopURI` stays "", which the empty check below then rejects.
			nodeUri = uriDoc.getElementsByTagName("uri").item(0);
			
			if (nodeUri != null) {
				// Reads the text of the element's first child. If the element has no children,
				// `getFirstChild()` returns null and the resulting exception is handled by the
				// catch below.
				webTopURI = nodeUri.getFirstChild().getNodeValue();
			}
			
			// A URI made only of whitespace also counts as empty. The `CoreException` thrown here
			// is caught by the enclosing catch, which logs a second time and throws a new
			// `CoreException` with this one as its cause.
			if (webTopURI.trim().equalsIgnoreCase("")) {
	            IStatus errorStatus = new Status(
	            		IStatus.ERROR,
	            		"com.calravio.fourglstudio.proxy", 
						0, 
						"WebTop URI is empty.", 
						null);
	            FourglstudioProxyPlugin.log(errorStatus);
				throw new CoreException(errorStatus);
			}
				
			return webTopURI;
		} catch (Exception e) {
            // All failures, whether connecting, executing, parsing or the empty-URI case above,
            // end here as one `CoreException` whose message names the runtime address.
            IStatus errorStatus = new Status(
            		IStatus.ERROR,
            		"com.calravio.fourglstudio.proxy", 
            		0,
					"Unable to determine the WebTop URI. Probably the connection parameters for Connection Point " + getRunTimeAddress() + " are not correct.",
					e);
			FourglstudioProxyPlugin.log(errorStatus);
			throw new CoreException(errorStatus);
		} // end try
		
	} // end getURIForWebTop

	
    //---------------------------------------
    // get some basic information: start //
    //---------------------------------------
    public int getCompanyNumber(){
    	return companyNumber;
    }
    // ---------------------------------------
    public void setCompanyNumber(int companyNumber){
    	this.companyNumber=companyNumber;
    }
    // ---------------------------------------
    public boolean getProfileMode(){
    	return profileMode;
    }
    // ---------------------------------------
    public void setProfileMode(boolean profileMode){
    	this.profileMode=profileMode;
    }
    // ---------------------------------------
    public boolean getProfileSort(){
    	return profileSort;
    }
    // ---------------------------------------
    public void setProfileSort(boolean profileSort){
    	this.profileSort=profileSort;
    }
    // ---------------------------------------
    public String getProfileFilter(){
    	// An empty filter is sent as the literal "empty" so the startup argument never has a blank
    	// value. A null filter would throw `NullPointerException` here.
    	if(profileFilter.equalsIgnoreCase("")){
    		return "empty";
    	}else{
    		return profileFilter;
    	}
    }
    // ---------------------------------------
    public void setProfileFilter(String profileFilter){
    	this.profileFilter=profileFilter;
    }
    // ---------------------------------------
    public String getProfileServerDir(){
    	// Same rule as the filter: an empty server directory becomes "empty" before it is encoded
    	// into the URL.
    	if(profileServerDir.equalsIgnoreCase("")){
    		return "empty";
    	}else{
    		return profileServerDir;
    	}
    }
    // ---------------------------------------
    public void setProfileServerDir(String profileServerDir){
    	this.profileServerDir=profileServerDir;
    }
    // ---------------------------------------
    public String getProfileClientDir(){
    	// Same rule as the filter: an empty client directory becomes "empty".
    	if(profileClientDir.equalsIgnoreCase("")){
    		return "empty";
    	}else{
    		return profileClientDir;
    	}
    }
    // ---------------------------------------
    public void setProfileClientDir(String profileClientDir){
    	this.profileClientDir=profileClientDir;
    }
    // ---------------------------------------
    public boolean getProfileFlushDB(){
    	return profileFlushDB;
    }
    // ---------------------------------------
    public void setProfileFlushDB(boolean profileFlushDB){
    	this.profileFlushDB=profileFlushDB;
    }
    // ---------------------------------------
    public boolean getProfileDefaultBrowser(){
    	return profileDefaultBrowser;
    }
    // ---------------------------------------
    public void setProfileDefaultBrowser(boolean profileDefaultBrowser){
    	this.profileDefaultBrowser=profileDefaultBrowser;
    }
    // ---------------------------------------



    //---------------------------------------
    // get some basic information: end //
    //---------------------------------------
    
    public String getSessionCode(){
    	return sessionCode;
    }
	public void setSessionCode(String sessionCode) {
		this.sessionCode = sessionCode;
	} // end setSessionCode
	
	public String getTaskName() {
		return taskName;
	} // end getTaskName

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	} // end setTaskName

	public String getTaskLabel() {
		return taskLabel;
	} // end getTaskLabel

	public void setTaskLabel(String taskLabel) {
		this.taskLabel = taskLabel;
	} // end setTaskLabel

	public String getBaseVersion() {
		return baseVersion;
	} // end getBaseVersion
	
	public void setBaseVersion(String baseVersion) {
		this.baseVersion = baseVersion;
	} // end setBaseVersion
	
	public String getTaskContext() {
		// An empty task context is sent as "empty", just as the profile values are. A null context
		// throws `NullPointerException` on this call.
		if(taskContext.equalsIgnoreCase("")){
			return "empty";
		}
		return taskContext;
	}// end getTaskContext


	public void setTaskContext(String taskContext) {
		this.taskContext = taskContext;
	} // end setTaskContext
	
	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	private ILaunch getLaunch() {
		return launch;
	}
	
    private void setProject(IProject aProject)
    {
        project = aProject;
    }
    
    private IProject getProject()
    {
        return project;
    }
	
	private void setLaunch(ILaunch aLaunch) {
		launch = aLaunch;
	}
	
	public IConnectionConfiguration getConConfig() {
		return conConfig;
	}
	
	public void setConConfig(IConnectionConfiguration conConfig) {
		this.conConfig= conConfig;
	}

    public boolean isDebugMode()
    {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode)
    {
        this.debugMode = debugMode;
    }	
    
    public void setRunTimeAddress(String rtAddress) {
    	this.runTimeAddress = rtAddress;
    }
    
    public String getRunTimeAddress() {
    	return runTimeAddress;
    }
    
    private void setSessionID()
    {
         // Produces a random 36-character UUID string, such as
         // "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx". A new one is generated per instance, never
         // reused.
         sessionID = UUID.randomUUID().toString();
    }
    
    private String getSessionID(){
   	 return sessionID;
    }

    private static String encode(String value) throws UnsupportedEncodingException
    {
        // URL-encodes with UTF-8, so "my task/1" becomes "my+task%2F1". The checked
        // `UnsupportedEncodingException` propagates to `launch()`, where it is handled like any
        // other failure.
        return URLEncoder.encode(value, "UTF-8");
    }

}// end LaunchSessionInWebTop
