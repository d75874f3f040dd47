/*
 * Reads a debug launch configuration once, at construction, into plain fields that the getters
 * then return with no further lookups. The constructor resolves the workspace project first,
 * because the company number may be looked up through that project's connection point. It then
 * collects the session name, company number, web-top flag and profiling options, and finally turns
 * the configured environment variables into a small XML document. Attribute read failures are
 * mostly logged and leave the field at its default. Only a failure while settling the company
 * number aborts construction with a CoreException.
 */
package com.calravio.fourglstudio.core.launchers;

import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LaunchConfigurationSettings
{
	public final static String ATTR_APPEND_ENVIRONMENT_VARIABLES = DebugPlugin.getUniqueIdentifier() + ".appendEnvironmentVariables"; //$NON-NLS-1$
	/**
	 * Set before the company number is read, because getCompanyFromConnectionPoint builds
	 * ProjectProperties from this handle.
	 */
	private IProject aProject;
	private ILaunchConfiguration lConfig;
	/**
	 * Filled by setListLaunchSessions; after construction it holds one entry when a session name
	 * is configured and none otherwise.
	 */
	private List<String> listLaunchSessions = new ArrayList<String>();
	/**
	 * Stays 0 when the user-entered value is empty, non-numeric or outside 0 to 999.
	 */
	private int companyNumber = 0;
	private boolean launchInWebTop = false;
	private boolean isProfileMode = false;
	private boolean profileSort = false;
	private String txtProfileFilter = "";
	private String txtProfileServerDir = "";
	private String txtProfileClientDir = "";
	private boolean profileFlushDB = false;
	private boolean profileDefaultBrowser = false;
	/**
	 * Replaced by each call to setDocumentLaunchVariables; its root element holds one
	 * EnvironmentVariable child per configured variable.
	 */
	private Document docLaunchVariables;
	
	public LaunchConfigurationSettings(ILaunchConfiguration configuration) throws CoreException {
		super();
		lConfig = configuration;
		setProject();
		setListLaunchSessions();
		setCompanyNumber();
		setLaunchInWebTop();
		setProfileMode();		
		setDocumentLaunchVariables();
	}
	
	private void setCompanyNumber() throws CoreException{
		// Defaults to true, so a configuration without ATTR_COMPNR_AS_BUS takes its company from
		// getCompanyFromConnectionPoint.
		boolean compnrFromConnPoint = true;
		String compNrByUser = null;
		try	{
			compnrFromConnPoint = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_COMPNR_AS_BUS", true);
			if (!compnrFromConnPoint){
				compNrByUser = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_COMPNR", (String)null);
				// A missing or empty user value leaves companyNumber at 0 without logging
				// anything.
				if (compNrByUser != null && !compNrByUser.equals("")){
					try{
						// Integer.valueOf turns "42" into 42 but rejects text such as "12a" or "
						// 12" with NumberFormatException, which the catch below logs while
						// companyNumber stays 0.
						int companyNumber = Integer.valueOf(compNrByUser);
						// out-of-range values keep the default company
						if ((companyNumber >= 0) && (companyNumber <= 999))
							this.companyNumber = companyNumber;					
					}
					catch (Exception e)	{
						FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading company number from launch configuration", e)); //$NON-NLS-1$
					}			
				}
			}
			else{
				this.companyNumber = getCompanyFromConnectionPoint();
			}
		}
		catch (CoreException ce){
			// The failure is logged and then rethrown, so the constructor fails rather than going
			// on with a guessed company.
			FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading launch configuration", ce)); //$NON-NLS-1$
			throw (ce);
		}
	}
	
	/**
	 * Looks up the connection point preferences by the project's run-time repository address and
	 * parses their company text. Non-numeric text, including an empty company, becomes a
	 * CoreException that names the connection point and shows the bad value in brackets. Any other
	 * exception from the lookup is wrapped in a CoreException that names the address and keeps the
	 * original as its cause.
	 */
	private int getCompanyFromConnectionPoint() throws CoreException{
		ProjectProperties pp = new ProjectProperties(aProject);
		String sCompany = "";
		int iCompany = 0;
		try{
			sCompany = ConnectivityProxyPlugin.getConnectionPointPreferences(pp.getRunTimeRepositoryAddress()).getCompany();
			iCompany = Integer.valueOf(sCompany);
			// Valid companies are 0 to 999, the same range setCompanyNumber accepts for
			// user-entered values.
			if ((iCompany < 0) || (iCompany > 999)){
			  IStatus status2 = new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Wrong company has been defined for Connection Point " + ConnectivityProxyPlugin.getConnectionPointPreferences(pp.getRunTimeRepositoryAddress()).getName() + " [" +  sCompany + "]" , null);
			  throw new CoreException(status2);
			}
		}
		catch (NumberFormatException ne){
			  IStatus status2 = new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Wrong company has been defined for Connection Point " + ConnectivityProxyPlugin.getConnectionPointPreferences(pp.getRunTimeRepositoryAddress()).getName() + " [" +  sCompany + "]" , null);
			  throw new CoreException(status2);
		}
		catch (Exception ne)
		{
			  IStatus status2 = new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Problem detected during the retrieval of attributes of Connection Point " + pp.getRunTimeRepositoryAddress() +". Check your Connectivity Preferences.", ne);
			  throw new CoreException(status2);
		}
		return iCompany;
	}
	
	public int getCompanyNumber(){
		return companyNumber;
	}

	private void setLaunchInWebTop(){
		try	{
			launchInWebTop = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_LAUNCH_WEBTOP", false);
		}
		catch (CoreException ce){
			FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading LaunchInWebTop boolean", ce)); //$NON-NLS-1$
		}
	}
	
	public boolean getLaucnInWebTop(){
		return launchInWebTop;
	}
	
	/**
	 * Profile details are read only when profiling is enabled. When it is off, or the flag cannot
	 * be read, the filter and directory texts stay empty and the other profile flags stay false.
	 */
	private void setProfileMode(){
		boolean profileMode = false;
		try	{
			profileMode = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_ENABLE_PROFILE", false);
			this.isProfileMode = profileMode;
		}
		catch (CoreException ce){
			FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile mode", ce)); //$NON-NLS-1$
		}
		if (profileMode){
			setProfileSort();
			setProfileFilter();
			setProfileServerDir();
			setProfileClientDir();
			setProfileFlushDB();
			setProfileDefaultBrowser();
		}
		else{
			profileSort = false;
		}
	}
	
	public boolean getProfileMode(){
		return this.isProfileMode;
	}
	
	
	private void setProfileSort(){
		boolean profileSort = false;
		try	{
			profileSort = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_PROFILE_SORT", false);			
			this.profileSort = profileSort;
		}
		catch (CoreException ce){
			FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce)); //$NON-NLS-1$
		}
	}
	
	public boolean getProfileSort(){
		return this.profileSort;
	}

	/**
	 * The checkbox attribute ATTR_PROFILE_FILTER gates the text: ATTR_PROFILE_TXT_FILTER is copied
	 * only when the checkbox is true, so a saved filter with the checkbox off leaves the filter
	 * empty.
	 */
	private void setProfileFilter(){
		boolean profileFilter = false;
		String txtProfileFilter = "";
		try	{
			profileFilter = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_PROFILE_FILTER", false);
		}
		catch (CoreException ce){
			FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce)); //$NON-NLS-1$
		}
		if(profileFilter){
			try{
				txtProfileFilter = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_FILTER", ""); //$NON-NLS-1$
				this.txtProfileFilter = txtProfileFilter;
			}
			catch (CoreException ce){
				FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce)); //$NON-NLS-1$
			}
		}
	}
	
	public String getProfileFilter(){
		return this.txtProfileFilter;
	}
	
	/**
	 * Uses the same gating as setProfileFilter: ATTR_PROFILE_SDIR must be true for the server
	 * directory text to be copied.
	 */
	private void setProfileServerDir(){
		boolean profileServerDir = false;
		String txtProfileServerDir = "";
		try	{
			profileServerDir = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_PROFILE_SDIR", false);
		}
		catch (CoreException ce){
			FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce)); //$NON-NLS-1$
		}
		if(profileServerDir){
			try{
				txtProfileServerDir = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_SDIR", ""); //$NON-NLS-1$
				this.txtProfileServerDir = txtProfileServerDir;
			}
			catch (CoreException ce){
				FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce)); //$NON-NLS-1$
			}
		}
	}
	
	public String getProfileServerDir(){
		return this.txtProfileServerDir;
	}
	
	/**
	 * ATTR_PROFILE_CDIR gates the client directory text in the same way.
	 */
	private void setProfileClientDir(){
		boolean profileClientDir = false;
		String txtProfileClientDir = "";
		try	{
			profileClientDir = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_PROFILE_CDIR", false);
		}
		catch (CoreException ce){
			FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce)); //$NON-NLS-1$
		}
		if(profileClientDir){
			try{
				txtProfileClientDir = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_CDIR", ""); //$NON-NLS-1$
				this.txtProfileClientDir = txtProfileClientDir;
			}
			catch (CoreException ce){
				FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce)); //$NON-NLS-1$
			}
		}
	}
	
	public String getProfileClientDir(){
		return this.txtProfileClientDir;
	}
	
	private void setProfileFlushDB(){
		boolean profileFlushDB = false;
		try	{
			profileFlushDB = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_PROFILE_FLUSHDB", false);			
			this.profileFlushDB = profileFlushDB;
		}
		catch (CoreException ce){
			FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce)); //$NON-NLS-1$
		}
	}
	
	public boolean getProfileFlushDB(){
		return this.profileFlushDB;
	}
	
	private void setProfileDefaultBrowser(){
		boolean profileDefaultBrowser = false;
		try	{
			profileDefaultBrowser = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_PROFILE_DEFAULT_BROWSER", false);			
			this.profileDefaultBrowser = profileDefaultBrowser;
		}
		catch (CoreException ce){
			FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce)); //$NON-NLS-1$
		}
	}

	public boolean getProfileDefaultBrowser(){
		return this.profileDefaultBrowser;
	}

	
	/**
	 * A read failure or a missing ATTR_TASK leaves projectName null. The handle is not checked for
	 * existence here; LaunchSession.launch rejects a project that is null or does not exist.
	 */
	private void setProject(){
		String projectName = null;
		try
		{
			projectName = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_TASK", (String)null);
		}
		catch (CoreException ce)
		{
			FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading launch configuration", ce)); //$NON-NLS-1$
		}
		aProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
	}
		
	public IProject getProject(){
		return aProject;
	}
	
	/**
	 * Appends the configured session name, so each call can add one more entry; missing or empty
	 * names are skipped.
	 */
	public void setListLaunchSessions(){
		String sessionName = null;
		try
		{
			sessionName = lConfig.getAttribute("com.calravio.fourglstudio.ui.ATTR_SESSION", (String)null);
		}
		catch (CoreException ce)
		{
			FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading launch configuration", ce)); //$NON-NLS-1$
		}
		if (sessionName != null && !sessionName.equalsIgnoreCase("")){
			listLaunchSessions.add(sessionName);
		}
	}
	
	/**
	 * Returns the internal list itself, so this object sees any changes that callers make to it.
	 */
	public List getListLaunchSessions(){
		return listLaunchSessions;
	}

	public Document getDocLaunchVariables(){
		return docLaunchVariables;
	}

	/**
	 * Builds a fresh DOM with a root element and, for each entry in the configuration's
	 * environment variable map, an EnvironmentVariable element with Name and Value children. A
	 * missing, empty or unreadable map leaves only the empty root. For example, {PATH=/bin} gives
	 * root/EnvironmentVariable with Name "PATH" and Value "/bin".
	 */
	public void setDocumentLaunchVariables(){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;
		try
		{
			docBuilder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			FourglstudioCorePlugin.log(e);
		}
		docLaunchVariables = docBuilder.newDocument();
		Element root = docLaunchVariables.createElement("root");
		docLaunchVariables.appendChild(root);
		Map m = null;
		try{
			m = lConfig.getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, (Map)null);
		}catch(CoreException e){
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 4, "Error reading configuration", e)); //$NON-NLS-1$
		}
		if (m != null && !m.isEmpty()){
			String varNames[] = new String[m.size()];
			// The names are copied into an array first so that index i picks the same key for both
			// Name and Value; their order follows the map's key set iteration.
			varNames=(String[])m.keySet().toArray(varNames);
			for(int i=0;i<m.size();i++){
				Element envVar = docLaunchVariables.createElement("EnvironmentVariable");
				root.appendChild(envVar);
				Element nameElement = docLaunchVariables.createElement("Name");
				envVar.appendChild(nameElement);
				Node nameNode = docLaunchVariables.createTextNode(varNames[i]);
				nameElement.appendChild(nameNode);
				Element valueElement = docLaunchVariables.createElement("Value");
				envVar.appendChild(valueElement);
				// Each value is cast to String, so every entry in the map must hold a string
				// value.
				Node valueNode = docLaunchVariables.createTextNode((String)m.get(varNames[i]));
				valueElement.appendChild(valueNode);
			}
		}
	}
}
