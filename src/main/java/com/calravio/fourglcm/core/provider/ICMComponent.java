package com.calravio.fourglcm.core.provider;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Interface for 4glstudio vendor convertor file.
 * Supports all the operations specified in ICMComponent 
 * strategies interface.
 */
public interface ICMComponent extends ICMLocalRegistry
{
	/**
	 * Implements icm::create
	 * 
	 * Create input includes the TDEProperties of the output tde.
	 * 
	 * @param oComponentProperties The input component that is to be new component
	 * @return The newly created file
	 * @throws CoreException
	 */
	public IFile create(TDEProperties newComponent) throws CoreException;

	
	/**
	 * Implements icm::copyToWorkspace
	 * 
	 * It is possible copy a component from the CM store to the local workspace in the same
	 * fashion as check out does not change the object version in the store. 
	 *
	 *  @param name of the component that we want to check out
	 *  @param erpComponentType 
	 */
	public IFile copyToWorkspace(String componentName, String componentType) throws CoreException;
	
	
	/**
	 * Get TDEProperties From CM Store
	 * 
	 * It is possible copy a component from the CM store to the local workspace
	 * 
	 * @param componentName
	 * @param erpComponentType
	 * @returns the TDEProperties
	 */
	public TDEProperties copyToMemory(String componentName, String componentType) throws CoreException; 
	
	
	/**
	 * Implements icm::updateComponent
	 * 
	 * It is possible update a component with its image in the CM store. Change to the 
	 * file made locally are lost. 
	 * 
	 * @param fFile File to be updated from CM
	 * @return The updated file
	 */
	public IFile updateComponent(IResource resource) throws CoreException;
	
	
	/**
	 * Implements icm::checkout
	 * 
	 * Check out is possible when the version of the file equals the version
	 * of the component.
	 *  
	 *  @param fFile File to be checked out.
	 */
	public void checkout( IResource resource) throws CoreException;

	
	/**
	 * Implements icm::checkin
	 * 
	 * It is possible to checkin a resource that was not changed by the user. This
	 * is done to support an explicit navigation. If user wishes to make the component available
	 * for other developers calling the checkin 
	 * 
	 *  @param fFile File to be checked in
	 *  @param sDescription Revision text
	 */
	public void checkin(IResource resource, String revisionText) throws CoreException;

	
	/**
	 * Implements icm::uncheckout
	 * 
	 * UnCheck out is possible when the version of the file equals the version
	 * of the component.
	 * 
	 * @param fFile File to be checked out.
	 */
	public void uncheckout(IResource resource) throws CoreException;

	
	/**
	 * Implements icm::copyToCMStore
	 * 
	 * Check in is possible when the version number of the file is equal to the
	 * version number of component 
	 * 
	 * @param fFile File to be checked in.
	 */
	public void copyToCMStore(IResource resource) throws CoreException;

	
	/**
	 * Implements icm::remove
	 * 
	 * Removal is possible when the version of the file is equal to the
	 * version of the component.
	 * 
	 * @param fFile File to be checked in.
	 */
	public void remove(IResource resource) throws CoreException;


	/**
	 * Implements icm::isExpireAllowed 
	 * 
	 *  @param fFile File to be discarded.
	 */
	public String isExpireAllowed(IResource resource) throws CoreException;


	/**
	 * Returns the store operations of the same CM session. CMStudio returns itself, so the
	 * component, store and registry views share one connector, one administration and the same
	 * cached package lists. Callers can move between these views without opening a new connection.
	 */
	public ICMStore getCMStore(); 

}
