package com.calravio.fourglcm.core.provider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * Local registry queries answered from the project's administration. In CMStudio none of these
 * methods contacts the CM connector, so they keep working when the connector could not be created.
 * isVSCHappy also reads project properties.
 */
public interface ICMLocalRegistry
{

	/**
	 * Returns is dirty 
	 * @param resource
	 * @return
	 */
	public boolean isDirty(IResource resource);

	/**
	 * Returns if expired
	 * @param file
	 * @return
	 */
	public boolean isExpired(IResource resource);

	/**
	 * Returns if checked out
	 * @param resource
	 */
	public boolean isCheckedout(IResource resource); 
	
	
	/**
	 * Remove flags from the management system. 
	 * The flags are added by isVSCHappy if the file is readonly. 
	 * @param fFile
	 */
	public void unregister( IFile fFile);

	
	/**
	 * VSC:  Returns if has been changed
	 * @param resource
	 * @return
	 */
	public boolean isChanged(IResource resource); 
	
	
	/**
	 * Removes all components from the vendor administration
	 */
	public void removeAllComponents();
	
	
	/**
	 * VSC: Does the resource exist
	 * @param IFile aFile
	 * @return
	 */
	public boolean isPresent( IFile aFile);

	
	/**
	 * Contains check out components. Return true if there is at
	 * least on checked out component. Can be used to determine 
	 * whether disconnect should be allowed.
	 * @return true if one or more checked out components in administration
	 */ 
	public boolean containsCheckOutComponent(); 
	
	

	/**
	 * Implements ICMLocalRegistry::Used by Vendor Security Check on Save and Touch events 
	 * 
	 * Return true if the resource is dirty.
	 * 
	 * Further, determine if the file is readonly.<br>
	 * If not readonly, return true.<br>
	 * else 
	 * - check the file attributes of the vendor administration. <br>
	 * If the file is dirty
	 * -- set the attributes as dirty, return true<br>
	 * else
	 * -- set the resource as persistent property. return false<br>
	 * 
	 * @param IResource resource
	 * @return boolean value indicating if update can be performed.
	*/
	public boolean isVSCHappy(IResource resource); 

}
