package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

/**
 * Connector to a configuration management system (BaanSCM) for the components of an activity.
 * 
 * @see com.calravio.fourglcm.baanscm.BaanSCMConnector
 */
public interface ICMConnector
{
	/** Checks in the component, with the revision text; returns the component as stored. */
	public Element checkIn(CMComponentProperties p_componentProperties, Element p_component, String p_revisionText) throws CoreException;

	/** Checks out the component for the activity; returns the component. */
	public Element checkOut(CMComponentProperties p_componentProperties) throws CoreException;

	/** Creates the component in the activity; returns the component as created. */
	public Element create(CMComponentProperties p_componentProperties, Element p_component) throws CoreException;

	/** Returns the component as seen from the activity. */
	public Element get(CMComponentProperties p_componentProperties) throws CoreException;

	/** Stores the component in the activity without checking it in. */
	public void put(CMComponentProperties p_componentProperties, Element p_component) throws CoreException;

	/** Removes the component. */
	public void remove(CMComponentProperties p_componentProperties) throws CoreException;

	/** Returns null when the component may be expired, else the reason why not. */
	public String isExpireAllowed(CMComponentProperties p_componentProperties) throws CoreException;

	/** Undoes the check out of the component; returns the component. */
	public Element uncheckOut(CMComponentProperties p_componentProperties) throws CoreException;

	/** Components of the type whose description matches the pattern. */
	public CMComponentProperties[] searchComponents(FourglStudioFileExtensions.ComponentFileType p_compType, String p_erpPackage,
		String p_searchPattern, int p_maxNoObjects) throws CoreException;

	/** Components of the type from the given name on. */
	public CMComponentProperties[] listComponents(FourglStudioFileExtensions.ComponentFileType p_compType, String p_nameStart,
		int p_maxNoObjects);

	/** The description of the component, or null when it does not exist. */
	public String exists(String p_type, String p_componentName, boolean p_includeProjectLock) throws CoreException;

	/** The components modified in the activity (CMLabel element). */
	public Element getModifiedComponents(String p_timestamp, String p_componentType) throws CoreException;
}
