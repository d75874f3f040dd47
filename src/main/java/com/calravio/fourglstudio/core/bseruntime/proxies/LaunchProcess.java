/*
 * Builds the dbgLaunchProcess request that starts a process under the Debug object. It carries the
 * session ID and code, the debug mode, the event address, an optional company number and an
 * optional profiling block. The two optional parts start as the bare markers %CompanyNumber and
 * %ProfileMode, which the setters replace with a whole element or with an empty string. The
 * profiling block brings its own markers into the text, so setProfileMode(true) has to come before
 * the setProfile* methods that fill them.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class LaunchProcess extends DebugLaunchRequestMessage 
{
  private static final String SESSIONID = "%SessionID";
  private static final String SESSIONCODE = "%SessionCode";
  private static final String DEBUGMODE = "%DebugMode";
  private static final String EVENTADRESS = "%EventAdress";
	private static final String COMPANYNUMBER = "%CompanyNumber";
	private static final String PROFILEMODE = "%ProfileMode";
	/**
	 * These six markers are absent from REQUESTTEMPLATE; they appear only inside the block that
	 * setProfileMode(true) inserts.
	 */
	private static final String PROFILESORT = "%ProfileSort";
	private static final String PROFILEFILTER = "%ProfileFilter";
	private static final String PROFILESDIR = "%ProfileServerDir";
	private static final String PROFILECDIR = "%ProfileClientDir";
	private static final String PROFILEFLUSHDB = "%ProfileFlushDB";
	private static final String PROFILEDEFAULTBROWSER = "%ProfileDefaultBrowser";
  		
	private static final String REQUESTTEMPLATE = "@<Debug><sessionID>%SessionID</sessionID><sessionCode>%SessionCode</sessionCode><debugMode>%DebugMode</debugMode><eventAddress>%EventAdress</eventAddress>%CompanyNumber%ProfileMode</Debug>";
	
	private static final String METHOD = "dbgLaunchProcess";
	
	private static final String COMPANYNUMBER_TAG = "companyNumber";
	private static final String ARGUMENTS_TAG = "arguments";
	private static final String PROFILE_TAG= "Profile";
	private static final String PROFILE_ENABLE_MODE_TAG = "enableProfileMode";
	private static final String PROFILE_SORT_TAG = "sort";
	private static final String PROFILE_FILTER_TAG = "filter";
	private static final String PROFILE_SDIR_TAG = "serverDir";
	private static final String PROFILE_CDIR_TAG = "clientDir";
	private static final String PROFILE_FLUSHDB_TAG = "flushDB";
	private static final String PROFILE_DEFAULT_BROWSER_TAG = "defaultBrowser";
		
	/**
	 * Only execute reads this flag: while it is false, execute calls setCompanyNumber with an
	 * empty string before sending.
	 */
	private boolean company_initialized = false;

	public LaunchProcess()
	{
		super(FourglstudioProxyPlugin.getDefault(),REQUESTTEMPLATE);
	}
	
	public void setSessionID(String sessionID)
	{
	  super.replaceCode(SESSIONID,sessionID);	  
	}
	
	public void setSessionCode(String sessionCode)
	{
	  super.replaceCode(SESSIONCODE,sessionCode);	  
	}
	
	public void setDebugMode(boolean debugMode)
	{
	  // The flag goes out as a digit: true gives "1" and false gives "0".
	  if (debugMode)
	    super.replaceCode(DEBUGMODE,"1");
	  else
	    super.replaceCode(DEBUGMODE,"0");    
	}
	
	public void setEventAdress(String adress)
	{
	  super.replaceCode(EVENTADRESS,adress);
	}
		
	public void setCompanyNumber(String companyNumber)
	{
		// Null and "" both remove the marker, so no companyNumber element is sent. Any other value
		// is wrapped, so "100" becomes <companyNumber>100</companyNumber>.
		if (companyNumber == null || companyNumber.equals(""))
			super.replaceCode(COMPANYNUMBER,"");
		else
			super.replaceCodeWithoutPattern(COMPANYNUMBER,"<" + COMPANYNUMBER_TAG + ">" + companyNumber + "</" + COMPANYNUMBER_TAG + ">");
	}
	
	// Inserts the profile block with its own placeholders, filled in by the setProfile* methods
	public void setProfileMode(boolean profileMode)
	{
		// When profiling is enabled, the marker becomes
		// <arguments><Profile><enableProfileMode>true</enableProfileMode>, followed by the six
		// profile markers and the closing tags. When it is disabled, the marker becomes empty and
		// none of those six markers exist in the text.
		if (profileMode == true)
		{
			super.replaceCodeWithoutPattern(PROFILEMODE,"<" + ARGUMENTS_TAG +">" + 
														"<" + PROFILE_TAG +">" + 										
															"<" + PROFILE_ENABLE_MODE_TAG + ">" + profileMode + "</" + PROFILE_ENABLE_MODE_TAG + ">" + 
															PROFILESORT +
															PROFILEFILTER +
															PROFILESDIR +
															PROFILECDIR +
															PROFILEFLUSHDB +
															PROFILEDEFAULTBROWSER +
														"</" + PROFILE_TAG +  ">" + 
														"</" + ARGUMENTS_TAG +  ">");
		}
		else
		{
			super.replaceCode(PROFILEMODE,"");				
		}
	}
	
	public void setProfileSort(boolean profileSort)
	{
		// The boolean is written in its text form, so true gives <sort>true</sort>;
		// setProfileFlushDB and setProfileDefaultBrowser build their elements the same way.
		super.replaceCodeWithoutPattern(PROFILESORT,"<" + PROFILE_SORT_TAG +">" + profileSort + "</" + PROFILE_SORT_TAG + ">");		
	}
	
	public void setProfileFilter(String profileFilter)
	{
		// A null filter removes the marker, so no filter element is sent; the server and client
		// directory setters follow the same rule.
		if (profileFilter != null)
			super.replaceCodeWithoutPattern(PROFILEFILTER,"<" + PROFILE_FILTER_TAG +">" + profileFilter + "</" + PROFILE_FILTER_TAG + ">");
		else
			super.replaceCode(PROFILEFILTER,"");
	}
	
	public void setProfileServerDir(String profileServerDir)
	{
		if (profileServerDir != null)
			super.replaceCodeWithoutPattern(PROFILESDIR,"<" + PROFILE_SDIR_TAG +">" + profileServerDir + "</" + PROFILE_SDIR_TAG + ">");
		else
			super.replaceCode(PROFILESDIR,"");
	}
	
	public void setProfileClientDir(String profileClientDir)
	{
		if (profileClientDir != null)
			super.replaceCodeWithoutPattern(PROFILECDIR,"<" + PROFILE_CDIR_TAG +">" + profileClientDir + "</" + PROFILE_CDIR_TAG + ">");
		else
			super.replaceCode(PROFILECDIR,"");
	}
	
	public void setProfileFlushDB(boolean profileFlushDB)
	{
		super.replaceCodeWithoutPattern(PROFILEFLUSHDB,"<" + PROFILE_FLUSHDB_TAG +">" + profileFlushDB+ "</" + PROFILE_FLUSHDB_TAG + ">");
	}
	
	public void setProfileDefaultBrowser(boolean profileDefaultBrowser)
	{
		super.replaceCodeWithoutPattern(PROFILEDEFAULTBROWSER,"<" + PROFILE_DEFAULT_BROWSER_TAG +">" + profileDefaultBrowser+ "</" + PROFILE_DEFAULT_BROWSER_TAG + ">");
	}
	
	
	public ResponseMessage execute()
	{
		// While the flag is false, the company marker is cleared through the empty-string branch
		// of setCompanyNumber before the request goes out.
		if (company_initialized == false)
		{
			setCompanyNumber("");
		}
		
		return super.executeShow(IDebugConstants.BUSINESSOBJECT,METHOD);
	}
	

}
