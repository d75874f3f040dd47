package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the details of one software application as read from the server response. Every field is
 * "" or empty until a successful show fills it.
 */
public class SoftwareApplication 
{
	/**
	 * The response from the last call to show, kept whether it succeeded or faulted.
	 */
	private ResponseMessage rspMessage;

    /** The Name of the Software Application */
    private String softwareApplicationName = "";
    
    /** The Description of the Software Application */
    private String softwareApplicationDescription = "";
    
    /** The Release Name of the Software Application */
    private String softwareApplicationRelease = "";
    
    /** The Time Stamp of the Software Application */
    private String softwareApplicationTimeStamp = "";
    
    /** The Base of the Software Application */
    private String softwareApplicationBase = "";
    
    /** The Use SCM of the Software Application */
    private String softwareApplicationUseSCM = "";
    
    /** The Documentation of the Software Application */
    private String softwareApplicationDocumentation = "";
    
    /** The Primary Language of the Software Application */
    private String softwareApplicationPrimaryLanguageName = "";
    
    /** The Primary Language Description of the Software Application */
    private String softwareApplicationPrimaryLanguageDescription = "";
    
    /** The Packages of the Software Application */
    private List<ApplicationPackage> appPackages = new ArrayList<ApplicationPackage>();
    
    /** The Languages of the Software Application */
    private List<ApplicationLanguage> appLanguages = new ArrayList<ApplicationLanguage>();
    
    // Character Used to separate Lists into Java Strings for Display in Table Columns
    private static final char STRING_ARRAY_SEPARATOR = '\n';
    
	public NodeList projectNodeList;

/**
 * This method is used to show the Software Applications.
 * 
 * @param aSoftwareApplication Name of the software application.
 * @param aDevEnv Development environment used for the administrator connection.
 */
	public void show(String aSoftwareApplication, String aDevEnv)
	{
		ShowSoftwareApplication swApp = new ShowSoftwareApplication();
		// The connection name is the development environment with "_admin" appended.
		swApp.startDynamicConnection(aDevEnv + "_admin");
		swApp.setName(aSoftwareApplication);
		rspMessage = swApp.execute();
		// On a fault, nothing is stored. The error is logged and shown in a dialog, and the fields
		// keep their earlier values.
		if (rspMessage.hasFault())
		{
			// Create a new status object
			IStatus lproDefDirStatus = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", 4, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());

			ProjectserverPlugin.log(lproDefDirStatus);

			ProjectserverPlugin.viewErrorMessageDialog("Error in SoftwareApplication", "Failed to connect with Server.", lproDefDirStatus);

		}
		else
		{
			setValues(rspMessage);
		}
	}

/**
 * This method is used to store the values after retrieval.
 * 
 * @param rspMessage The valid response from the command system.
 */
private void setValues(ResponseMessage rspMessage)
{
	Document docSwpApp = rspMessage.getResponseMessageDataAreaAsDocument();
	// Each tag must be present in the response, or item(0) yields no node here. An element with no
	// text leaves its field at its previous value, which is "" on a fresh object.
	Node node = docSwpApp.getElementsByTagName("name").item(0).getFirstChild();
	if (node != null) 
	{
		setSoftwareApplicationName(node.getNodeValue());
	}

	node = docSwpApp.getElementsByTagName("description").item(0).getFirstChild();
	if (node != null) 
	{
		setSoftwareApplicationDescription(node.getNodeValue());
	}
	
	node = docSwpApp.getElementsByTagName("release").item(0).getFirstChild();
	if (node != null) 
	{
		setSoftwareApplicationRelease(node.getNodeValue());
	}

	node = docSwpApp.getElementsByTagName("timeStamp").item(0).getFirstChild();
	if (node != null) 
	{
		setSoftwareApplicationTimeStamp(node.getNodeValue());
	}

	node = docSwpApp.getElementsByTagName("base").item(0).getFirstChild();
	if (node != null) 
	{
		setSoftwareApplicationBase(node.getNodeValue());
	}

	node = docSwpApp.getElementsByTagName("isSCM").item(0).getFirstChild();
	if (node != null) 
	{
		setSoftwareApplicationUseSCM(node.getNodeValue());
	}

	node = docSwpApp.getElementsByTagName("documentation").item(0).getFirstChild();
	if (node != null) 
	{
		setSoftwareApplicationDocumentation(node.getNodeValue());
	}
	
	// The packages and languages are appended to the existing lists, which are never cleared. A
	// second call to show on the same object adds a second set of entries.
	NodeList nodeList = docSwpApp.getElementsByTagName("ApplicationPackage");
    for(int i=0;i<nodeList.getLength();i++) 
    {
        ApplicationPackage appPackage = new ApplicationPackage();
        Element appElement = (Element)nodeList.item(i);
        
		node = appElement.getElementsByTagName("applicationPackageName").item(0).getFirstChild();
		if (node != null) 
		{
			appPackage.setApplicationPackageName(node.getNodeValue());
		}

		node = appElement.getElementsByTagName("packageDescription").item(0).getFirstChild();
		if (node != null) 
		{
			appPackage.setApplicationPackageDescription(node.getNodeValue());
		}

		node = appElement.getElementsByTagName("isActive").item(0).getFirstChild();
		if (node != null) 
		{
			// Only "yes" in any letter case counts as active. Any other text gives false.
			appPackage.setActive(node.getNodeValue().equalsIgnoreCase("yes"));
		}

        appPackages.add(appPackage);
    }        
    
	nodeList = docSwpApp.getElementsByTagName("SoftwareLanguage");
    for(int i=0;i<nodeList.getLength();i++) 
    {
    	ApplicationLanguage appLanguage = new ApplicationLanguage();
        Element appElement = (Element)nodeList.item(i);
        
		node = appElement.getElementsByTagName("language").item(0).getFirstChild();
		if (node != null) 
		{
			appLanguage.setLanguage(node.getNodeValue());
		}

		node = appElement.getElementsByTagName("languageDescription").item(0).getFirstChild();
		if (node != null) 
		{
			appLanguage.setLanguageDescription(node.getNodeValue());
		}

		// If several languages are flagged "yes", the last one in document order becomes the
		// primary name and description. If none is flagged, both stay as they were.
		node = appElement.getElementsByTagName("isPrimaryLanguage").item(0).getFirstChild();
		if (node != null) 
		{
			appLanguage.setPrimary(node.getNodeValue().equalsIgnoreCase("yes"));			
			// The primary values are taken from the language object after it is filled, so they
			// depend on the language and description tags being read first in this loop.
			if (node.getNodeValue().equalsIgnoreCase("yes"))
			{
				setSoftwareApplicationPrimaryLanguageName(appLanguage.getApplicationLanguage());		
				setSoftwareApplicationPrimaryLanguageDescription(appLanguage.getLanguageDescription());		
			}
		}

		appLanguages.add(appLanguage);
    }        
}	


	/**
	 * @return Returns the softwareApplicationBase.
	 */
	public String getSoftwareApplicationBase() {
		return softwareApplicationBase;
	}
	
	/**
	 * @param softwareApplicationBase The softwareApplicationBase to set.
	 */
	public void setSoftwareApplicationBase(String softwareApplicationBase) {
		this.softwareApplicationBase = softwareApplicationBase;
	}
	
	/**
	 * @return Returns the softwareApplicationDescription.
	 */
	public String getSoftwareApplicationDescription() {
		return softwareApplicationDescription;
	}
	
	/**
	 * @param softwareApplicationDescription The softwareApplicationDescription to set.
	 */
	public void setSoftwareApplicationDescription(
		String softwareApplicationDescription) {
		this.softwareApplicationDescription = softwareApplicationDescription;
	}
	
	/**
	 * @return Returns the softwareApplicationDocumentation.
	 */
	public String getSoftwareApplicationDocumentation() {
		return softwareApplicationDocumentation;
	}
	
	/**
	 * @param softwareApplicationDocumentation The softwareApplicationDocumentation to set.
	 */
	public void setSoftwareApplicationDocumentation(
		String softwareApplicationDocumentation) {
		this.softwareApplicationDocumentation = softwareApplicationDocumentation;
	}
	
	/**
	 * @return Returns the softwareApplicationName.
	 */
	public String getSoftwareApplicationName() {
		return softwareApplicationName;
	}
	
	/**
	 * @param aSoftwareApplicationName The softwareApplicationName to set.
	 */
	public void setSoftwareApplicationName(String aSoftwareApplicationName) {
		softwareApplicationName = aSoftwareApplicationName;
	}
	
	/**
	 * @return Returns the softwareApplicationRelease.
	 */
	public String getSoftwareApplicationRelease() {
		return softwareApplicationRelease;
	}
	
	/**
	 * @param aSoftwareApplicationRelease The softwareApplicationRelease to set.
	 */
	public void setSoftwareApplicationRelease(String aSoftwareApplicationRelease) {
		softwareApplicationRelease = aSoftwareApplicationRelease;
	}
	
	/**
	 * @return Returns the softwareApplicationTimeStamp.
	 */
	public String getSoftwareApplicationTimeStamp() {
		return softwareApplicationTimeStamp;
	}
	
	/**
	 * @param aSoftwareApplicationTimeStamp The softwareApplicationTimeStamp to set.
	 */
	public void setSoftwareApplicationTimeStamp(
		String aSoftwareApplicationTimeStamp) {
		softwareApplicationTimeStamp = aSoftwareApplicationTimeStamp;
	}
	
	/**
	 * @return Returns the softwareApplicationUseSCM.
	 */
	public String getSoftwareApplicationUseSCM() {
		return softwareApplicationUseSCM;
	}
	
	/**
	 * @param softwareApplicationUseSCM The softwareApplicationUseSCM to set.
	 */
	public void setSoftwareApplicationUseSCM(String softwareApplicationUseSCM) {
		this.softwareApplicationUseSCM = softwareApplicationUseSCM;
	}
	
	/**
	 * @return Returns the appPackages.
	 */
	public List<ApplicationPackage> getAppPackages() {
		// Returns the live list, not a copy, so changes made by the caller show up in this object.
		return appPackages;
	}
	
	/**
	 * @param appPackages The appPackages to set.
	 */
	public void setAppPackages(List<ApplicationPackage> appPackages) {
		// Stores the given reference. Later calls to show append to that list.
		this.appPackages = appPackages;
	}

	/**
	 * @return Returns the appLanguages.
	 */
	public List<ApplicationLanguage> getAppLanguages() {
		return appLanguages;
	}

	/**
	 * @param appLanguages The appLanguages to set.
	 */
	public void setAppLanguages(List<ApplicationLanguage> appLanguages) {
		this.appLanguages = appLanguages;
	}

	/**
	 * @return Returns the softwareApplicationPrimaryLanguageDescription.
	 */
	public String getSoftwareApplicationPrimaryLanguageDescription() {
		return softwareApplicationPrimaryLanguageDescription;
	}

	/**
	 * @param softwareApplicationPrimaryLanguageDescription The softwareApplicationPrimaryLanguageDescription to set.
	 */
	public void setSoftwareApplicationPrimaryLanguageDescription(String softwareApplicationPrimaryLanguageDescription) {
		this.softwareApplicationPrimaryLanguageDescription = softwareApplicationPrimaryLanguageDescription;
	}
	
	/**
	 * @return Returns the softwareApplicationPrimaryLanguageName.
	 */
	public String getSoftwareApplicationPrimaryLanguageName() {
		return softwareApplicationPrimaryLanguageName;
	}

	/**
	 * @return the softwareApplicationSecondaryLanguageNames as a List of Strings
	 */
	public List<String> getSoftwareApplicationSecondaryLanguageNames() {
		// The primary language is left out here. It is held in its own field.
		List<String> lstSecLanguageNames = new ArrayList<String>();
		ApplicationLanguage al;
		
		for (Iterator it = getAppLanguages().iterator(); it.hasNext(); ) 
		{
			al = (ApplicationLanguage)it.next();
			if (!al.isPrimary())
			{
				lstSecLanguageNames.add( al.getApplicationLanguage());
			}
		}
		
		return lstSecLanguageNames;
	}
	
	/**
	 * @return the softwareApplicationSecondaryLanguageNames as a String separated by line breaks
	 */
	public String getSoftwareApplicationSecondaryLanguageNamesString() {
		String appSecLanguageNames = "";
		ApplicationLanguage al;
		// Only languages not flagged primary are listed, in list order, joined by line breaks. The
		// same empty-first-entry rule applies as for package names.
		for (Iterator it = getAppLanguages().iterator(); it.hasNext(); ) 
		{
			al = (ApplicationLanguage)it.next();
			if (!al.isPrimary())
			{
				if (!appSecLanguageNames.equalsIgnoreCase(""))
				{
					appSecLanguageNames += STRING_ARRAY_SEPARATOR;
				}
				appSecLanguageNames += al.getApplicationLanguage();
			}
		}
		
		return appSecLanguageNames;
	}

	/**
	 * @return the applicationPackageNames as a List of Strings
	 */
	public List<String> getSoftwareApplicationPackageNames() {
		List<String> lstPackageNames = new ArrayList<String>();
		ApplicationPackage al;
		
		// Returns one entry per package in list order, so this list lines up by index with the
		// package actives and descriptions.
		for (Iterator it = getAppPackages().iterator(); it.hasNext(); ) 
		{
			al = (ApplicationPackage)it.next();
			lstPackageNames.add( al.getApplicationPackageName());
		}
		
		return lstPackageNames;
	}

	/**
	 * @return the applicationPackageNames as a String separated by line breaks
	 */
	public String getSoftwareApplicationPackageNamesString() 
	{
		String appPackageNames = "";
		ApplicationPackage al;
		
		// Names "A" and "B" give "A\nB", one name per line of a table cell.
		for (Iterator it = getAppPackages().iterator(); it.hasNext(); ) 
		{
			al = (ApplicationPackage)it.next();
			// The separator goes in only once the result is non-empty. So an empty first name adds
			// none: names "" and "B" give "B", not "\nB". A null name is appended as the text
			// "null".
			if (!appPackageNames.equalsIgnoreCase(""))
			{
				appPackageNames += STRING_ARRAY_SEPARATOR;
			}
			appPackageNames += al.getApplicationPackageName();
		}
		
		return appPackageNames;
	}

	/**
	 * @return the softwareApplicationPackageActives as a List of Strings
	 */
	public List<String> getSoftwareApplicationPackageActives() {
		List<String> lstPackageActives = new ArrayList<String>();
		ApplicationPackage al;
		
		for (Iterator it = getAppPackages().iterator(); it.hasNext(); ) 
		{
			al = (ApplicationPackage)it.next();
			// Writes the flag back as "yes" or "no", matching the text it was parsed from.
			lstPackageActives.add( al.isActive()?"yes":"no");
		}
		
		return lstPackageActives;
	}

	/**
	 * @return the applicationPackageActives as a String separated by line breaks
	 */
	public String getSoftwareApplicationPackageActivesString() 
	{
		String appPackageActives = "";
		ApplicationPackage al;
		
		for (Iterator it = getAppPackages().iterator(); it.hasNext(); ) 
		{
			al = (ApplicationPackage)it.next();
			if (!appPackageActives.equalsIgnoreCase(""))
			{
				appPackageActives += STRING_ARRAY_SEPARATOR;
			}
			appPackageActives += al.isActive()?"yes":"no";
		}
		
		return appPackageActives;
	}

	/**
	 * @return the softwareApplicationSecondaryLanguageDescriptions as a String separated by line breaks
	 */
	public String getSoftwareApplicationSecondaryLanguageDescriptionsString() {
		String appSecLanguageDescriptions = "";
		ApplicationLanguage al;
		// Built over the same languages and in the same order as
		// getSoftwareApplicationSecondaryLanguageNamesString, so the two columns line up line by
		// line as long as no entry is empty.
		for (Iterator it = getAppLanguages().iterator(); it.hasNext(); ) 
		{
			al = (ApplicationLanguage)it.next();
			if (!al.isPrimary())
			{
				if (!appSecLanguageDescriptions.equalsIgnoreCase(""))
				{
					appSecLanguageDescriptions += STRING_ARRAY_SEPARATOR;
				}
				appSecLanguageDescriptions += al.getLanguageDescription();
			}
		}
		return appSecLanguageDescriptions;
	}

	/**
	 * @return the applicationPackageDescriptions as a String separated by line breaks
	 */
	public String getSoftwareApplicationPackageDescriptionsString() 
	{
		String appPackageDescriptions = "";
		ApplicationPackage al;
		
		for (Iterator it = getAppPackages().iterator(); it.hasNext(); ) 
		{
			al = (ApplicationPackage)it.next();
			if (!appPackageDescriptions.equalsIgnoreCase(""))
			{
				appPackageDescriptions += STRING_ARRAY_SEPARATOR;
			}
			appPackageDescriptions += al.getApplicationPackageDescription();
		}
		
		return appPackageDescriptions;
	}

	/**
	 * @return the softwareApplicationSecondaryLanguageDescriptions as a List of Strings
	 */
	public List<String> getSoftwareApplicationSecondaryLanguageDescriptions() 
	{
		List<String> lstSecLanguageDescriptions = new ArrayList<String>();
		ApplicationLanguage al;
		for (Iterator it = getAppLanguages().iterator(); it.hasNext(); ) 
		{
			al = (ApplicationLanguage)it.next();
			if (!al.isPrimary())
			{
				lstSecLanguageDescriptions.add(al.getLanguageDescription());
			}
		}
		return lstSecLanguageDescriptions;
	}

	/**
	 * @return the applicationPackageDescriptions as a List of Strings
	 */
	public List<String> getSoftwareApplicationPackageDescriptions() 
	{
		List<String> lstPackageDescriptions = new ArrayList<String>();
		ApplicationPackage al;
		
		for (Iterator it = getAppPackages().iterator(); it.hasNext(); ) 
		{
			al = (ApplicationPackage)it.next();
			lstPackageDescriptions.add( al.getApplicationPackageDescription());
		}
		
		return lstPackageDescriptions;
	}

	/**
	 * @param softwareApplicationPrimaryLanguageName The softwareApplicationPrimaryLanguageName to set.
	 */
	public void setSoftwareApplicationPrimaryLanguageName(String softwareApplicationPrimaryLanguageName) {
		this.softwareApplicationPrimaryLanguageName = softwareApplicationPrimaryLanguageName;
	}


}
