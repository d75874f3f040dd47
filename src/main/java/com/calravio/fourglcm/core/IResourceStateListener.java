package com.calravio.fourglcm.core;

import org.eclipse.core.resources.IResource;

public interface IResourceStateListener
{
    /**
     * Notifies that the state of a resource has changed, so its overlay icon can be updated.
     * 
     * @param p_resource
     * @param p_isCheckedOut
     * @param p_isInCM
     */
	public void stateChanged(IResource p_resource, boolean p_isCheckedOut, boolean p_isInCM);
	
	/**
	 * Asks for all overlays to be refreshed, not just those of one resource.
	 */
	public void refreshAll();
}
