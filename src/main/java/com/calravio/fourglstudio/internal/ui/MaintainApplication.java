/*
 * Builds and sends a maintenance request for an Application business object from a template chosen
 * by the caller. Each setter fills one %-prefixed placeholder in that template. Packages and
 * languages are first turned into repeated XML elements. All setters must run before execute,
 * which sends the filled request with the caller's method name.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ui.internal.ApplicationLanguage;
import com.calravio.projectserver.ui.internal.ApplicationPackage;

import java.util.Iterator;
import java.util.List;

public class MaintainApplication extends DynamicConnection
{
	/**
	 * Placeholder tokens that must appear in the template for the matching setter to take effect.
	 */
	private static final String APP_ACTIONTYPE = "%applicationActionType";
	private static final String APP_NAME = "%name";
	private static final String APP_DESCRIPTION = "%description";
	private static final String APP_RELEASE = "%release";
	private static final String APP_ISSCM = "%isSCM";
	private static final String APP_PACKAGES = "%ApplicationPackage";
	private static final String APP_LANGUAGES = "%SoftwareLanguage";
	private static final String APP_TIME_STAMP ="%timeStamp";
	private static final String APP_BASE ="%base";
	private static final String APP_DOCUMENTATION = "%documentation";
	private static final String BUSINESSOBJECT = "Application";
	

	/**
	 * owTemplate names the request template whose placeholders the setters fill.
	 */
	public MaintainApplication(String owTemplate)
	{
		super(FourglstudioUiPlugin.getDefault(),owTemplate);
	}
	
	public void setApplicationActionType(String appActionType)
	{
		super.replaceCode(APP_ACTIONTYPE,appActionType);
	}
	
	public void setApplicationName(String appName)
	{
		// The name is substituted with replaceCodeWithoutPattern, as are the package and language
		// lists, while the other single-value fields use replaceCode.
		super.replaceCodeWithoutPattern(APP_NAME,appName);
	}
	
	public void setApplicationDescription(String appDescription)
	{
		super.replaceCode(APP_DESCRIPTION,appDescription);
	}
	
	public void setApplicationRelease(String appRelease)
	{
		super.replaceCode(APP_RELEASE,appRelease);
	}
	
	public void setApplicationTimeStamp(String appTimeStamp){
		super.replaceCode(APP_TIME_STAMP, appTimeStamp);
	}
	public void setApplicationBase(String appBase){
		super.replaceCode(APP_BASE, appBase);
	}
	public void setIsSCM(String isSCM)
	{
		super.replaceCode(APP_ISSCM,isSCM);
	}
	
	/**
	 * Example: packages A (active) and B (inactive) give
	 * <ApplicationPackage><applicationPackageName>A</applicationPackageName><isActive>yes</isActive></ApplicationPackage>,
	 * followed by the same element for B with no. A null or empty list replaces the placeholder
	 * with an empty string.
	 */
	public void setApplicationPackages(List<ApplicationPackage> appPackages)
	{
		String appPackageTag = "<ApplicationPackage>";
		String appPackageEndTag = "</ApplicationPackage>";
		String appPackageNameTag = "<applicationPackageName>";
		String appPackageNameEndTag = "</applicationPackageName>";
		String appIsActiveTag = "<isActive>";
		String appIsActiveEndTag = "</isActive>";
		
		String applicationPackages = "";
		if(null != appPackages)
		{
			for (Iterator it = appPackages.listIterator(); it.hasNext();)
			{
				applicationPackages += appPackageTag;
				applicationPackages += appPackageNameTag;
				ApplicationPackage appPackage = (ApplicationPackage)it.next();
				applicationPackages += appPackage.getApplicationPackageName();
				applicationPackages += appPackageNameEndTag;
				applicationPackages += appIsActiveTag;
				// The boolean is written as yes or no.
				applicationPackages += (appPackage.isActive() ? "yes" : "no");
				applicationPackages += appIsActiveEndTag;
				applicationPackages += appPackageEndTag;
			}
		}
		super.replaceCodeWithoutPattern(APP_PACKAGES, applicationPackages);
	}
	
	/**
	 * Works like setApplicationPackages. Each language becomes a SoftwareLanguage element holding
	 * the language and an isPrimaryLanguage of yes or no, and a null list yields an empty string.
	 */
	public void setApplicationLanguages(List<ApplicationLanguage> appLanguages)
	{
		String appSoftwareLanguageTag = "<SoftwareLanguage>";
		String appSoftwareLanguageEndTag = "</SoftwareLanguage>";
		String appLanguageTag = "<language>";
		String appLanguageEndTag = "</language>";
		String appIsPrimaryTag = "<isPrimaryLanguage>";
		String appIsPrimaryEndTag = "</isPrimaryLanguage>";
		
		String applicationLanguages = "";
		if(null != appLanguages)
		{
			for (Iterator it = appLanguages.listIterator(); it.hasNext();)
			{
				applicationLanguages += appSoftwareLanguageTag;
				applicationLanguages += appLanguageTag;
				ApplicationLanguage appLanguage = (ApplicationLanguage)it.next();
				applicationLanguages += appLanguage.getApplicationLanguage();
				applicationLanguages += appLanguageEndTag;
				applicationLanguages += appIsPrimaryTag;
				applicationLanguages += (appLanguage.isPrimary() ? "yes" : "no");
				applicationLanguages += appIsPrimaryEndTag;
				applicationLanguages += appSoftwareLanguageEndTag;
			}
		}
		super.replaceCodeWithoutPattern(APP_LANGUAGES, applicationLanguages);
	}
	
	public void setApplicationDocumentation(String appDocumentation)
	{
		super.replaceCode(APP_DOCUMENTATION,appDocumentation);
	}
	
	/**
	 * The business object is always Application, and method is passed straight through as the BDE
	 * method.
	 */
	public ResponseMessage execute(String method)
	{
		return super.executeBde(BUSINESSOBJECT, method);
	}
}
