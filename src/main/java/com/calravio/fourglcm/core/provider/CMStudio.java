package com.calravio.fourglcm.core.provider;

import com.calravio.fourglcm.baanscm.BaanSCMConnector;
import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglcm.core.model.ApplicationServer;
import com.calravio.fourglcm.core.model.IApplicationServer;
import com.calravio.fourglcm.core.model.IComponent;
import com.calravio.fourglcm.core.model.IComponentType;
import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.core.model.IModule;
import com.calravio.fourglcm.core.model.IPackage;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglcm.proxy.ICMConnector;
import com.calravio.fourglcm.proxy.TDEResponse;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.validation.ValidateTdeFactory;
import com.calravio.fourglstudio.proxy.component.SoftwareComponent;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.SourceCodeResource;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;
import com.calravio.projectserver.ProjectProperties;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.team.core.TeamException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *  This class supports the interface of the cm actions.
 *  
 *  It forwards the requests and responses to the cm agent through the ICMConnector.
 *  It receives a document responses from the cm agent and generates 
 *  the source. The components are then stored in a local directory. 
 *  
 */
@SuppressWarnings("unchecked")
public class CMStudio implements ICMLocalRegistry, ICMComponent, ICMStore
{
	// Administration contains all the files  
	private IAdministration 		m_administration =  null;

	private IProject 		        m_project;

	/**
	 * Cache for getPackagesAndModules(false), filled on first use.
	 */
	private List<IContainer> packages_modules = null;

	/**
	 * Cache for getPackagesAndModules(true), filled on first use.
	 */
	private List<IContainer> packages_types_modules = null;
	
	private ICMConnector m_cmConnector;
	/**
	 * This is set only when creating the connector threw; m_cmConnector is then null.
	 */
	private CoreException m_cmConnectorException;
	
	private static final String MOD_COMPONENT = "ModifiedComponent"; //$NON-NLS-1$

	// Name of the placeholder component that marks an incomplete component list
	private static final String PHANTOM = "Phantom"; //$NON-NLS-1$

	/**
	 * Ctor
	 *
	 */
	CMStudio(IResource resource)
	{
		// resource must not be null. The project, not the resource itself, selects the
		// administration and the connector.
		m_project	= resource.getProject();
		if( m_administration == null)
		{
			m_administration = Administration.getAdministration( m_project);
		}
		try
		{
			// try to create the connector. handle if error - capture exception.
			//store exception instead of trowing it - m_cmConnector is used in every action...
			//we want to throw the exception only when it is relevant
			m_cmConnector = CMConnectorFactory.createCMConnector(m_project);
		}
		catch(Exception ex)
		{
			// A failed connector does not fail construction. Each CM action that finds
			// m_cmConnector null rethrows this exception, while the local registry queries keep
			// working.
			m_cmConnectorException=processException(ex);
		}
	}

	/**
	 * Implements icm::unregister
	 * 
	 * Removes a component from the administration. Removal from the administration
	 * decouples the resource from the cm actions. It is used to remove files 
	 * from the FourglStudio workspace without requiring the removal of the components
	 * from the CM system.
	 * 
	 *  @param fFile The file to be removed.
	 */
	public void unregister( IFile fFile)
	{
		m_administration.remove( fFile);
	}

	/**
	 * Is Changed.
	 * 
	 * Returns a boolean based on the output of m_administration.isChangedInProject
	 * File can be changed in file system, and not be changed
	 * in the project.
	 */
	public boolean isChanged(IResource resource)
	{
		return( m_administration.isChangedInProject(getFile(resource)) );
	}

	/**
	 * Is Checked out.
	 * 
	 */
	public boolean isCheckedout(IResource resource)
	{
		return( m_administration.isCheckedout( getFile(resource)) );
	}

	/**
	 * Remove all components from the administration
	 * 
	 */
	public void removeAllComponents()
	{
		m_administration.removeAllComponents();
	}

	/**
	 * Contains Checked Out Components
	 * 
	 */
	public boolean containsCheckOutComponent()  
	{
		return( m_administration.containsCheckOutComponent() );
	}

	/**
	 * Is Dirty.
	 * 
	 * Returns a boolean based on the output of m_administration.isDirty
	 */
	public boolean isDirty(IResource resource)
	{
		return( m_administration.isDirty( getFile(resource)) );
	}

	/**
	 * Is Expired.
	 * 
	 * Returns a boolean based on the output of m_administration.isExpired
	 */
	public boolean isExpired(IResource resource)
	{
		return( m_administration.isExpired( getFile(resource)) );
	}

	/**
	 * Is Present.
	 * 
	 * Returns a boolean based on the output of m_administration.isInAdministration
	 */
	public boolean isPresent(IFile aFile)
	{
		return( m_administration.isInAdministration(aFile) );
	}

	/**
	 * is VSC Happy.
	 * 
	 * Returns a boolean, indicating if the file can be changed based on the 
	 * VSC enablement and file state in the administration.
	 *  
	 * @param a_resource IResource to be analyzed
	 * @return True is changes can be made to file. 
	 */
	public boolean isVSCHappy(IResource a_resource)
	{
		IFile l_file = getFile(a_resource);
		ProjectProperties l_properties = new ProjectProperties(a_resource);
		// With VSC disabled every file may be changed, and the administration is not consulted.
		if (l_properties.isVSCEnabled()!=true) return(true);
		return (m_administration.isVSCHappy(l_file));		
	}


	/**
	 * Implements icm::isExpireAllowed 
	 * 
	 *  @param fFile File to be discarded.
	 */
	public String isExpireAllowed(IResource resource) throws CoreException
	{
		checkFile(resource); // check the input		

		try {
			if (m_cmConnector == null) throw m_cmConnectorException;
			// checkFile has already ensured an IFile, so this cast holds.
			CMComponentProperties compProp = new CMComponentProperties((IFile)resource);
			return m_cmConnector.isExpireAllowed(compProp);
		} 
		catch (Exception e) {
			throw processException(e);
		}		
	}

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
	public void checkin(IResource resource, String revisionText) throws CoreException
	{
		checkFile(resource); // check the input

		try {
			if (m_cmConnector == null) throw m_cmConnectorException;
				
			// First convert the file argument into input for the CM connector
			//   Get the DOM element from the file; 
			SoftwareComponent sc = new SoftwareComponent((IFile)resource, true);

			CMComponentProperties compProp = new CMComponentProperties( sc.getName(), sc.getType() );

			Element eComponentInput = sc.getRoot();

			// pass the properties, the input element and revision text to the connector 	
			Element eComponentOutput = m_cmConnector.checkIn(compProp, eComponentInput, revisionText );

			// tell administration that the file is check in
			m_administration.updateComponent((IFile)resource, false, false, true);

			// The administration records the check-in before the reply is written, so a failure
			// while saving leaves the entry marked checked in.
			saveResource( eComponentOutput);

			FourglstudioCorePlugin.getDefault().fireResourceChanged( resource );
		} 
		catch (Exception ex) {
			throw  processException(ex); 
		} 
	}

	
	/**
	 * Implements icm::copyToWorkspace
	 * 
	 * It is possible copy a component from the CM store to the local workspace in the same
	 * fashion as check out does not change the object version in the store. 
	 *
	 *  @param name of the component that we want to check out
	 *  @param erpComponentType 
	 *  @return returns the File to view, if the component already exits,
	 *          we return the first file with the same name. 
	 */
	public IFile copyToWorkspace(String componentName, String componentType) throws CoreException
	{
		// Autobuild stays off while the tde and source files are written. Every exit, including
		// the early return and the catch, must restore the previous state.
		boolean l_autoBuildState = setAutobuild( false );
		try {

			// check the input
			if (m_cmConnector == null) throw m_cmConnectorException;

			//find the new component 
			CMComponentProperties compProp = new CMComponentProperties(componentName, componentType);
			Element newComponent = m_cmConnector.get(compProp);

			TDEFactory f = new TDEFactory();
			TDEProperties outputComponent = f.getTDEProperties(newComponent);

			
			/* 
			 * if component already exists in the workspace (this should only be possible for the active
			 * version), return the existing file without updating to avoid losing changes to tde
			 * (ex: when creating deps with file:
			 * 		create new deps using file: remove depofcs elements in the tde 
			 * 		create deps with derive to get added depofcs -> only returned immediately after
			 */
			TDEResource tdeResource = new TDEResource(m_project, outputComponent);
			IPath path = tdeResource.filePath();
			// A component already in the workspace is returned as it stands. It is not rewritten
			// and the administration is not touched, so local edits to the tde survive. Autobuild
			// has to be restored here because this path skips the restore further down.
			if(m_project.exists(path)) {
				setAutobuild(l_autoBuildState);
				return m_project.getFile(path);
			}
			
			
			IFile file = saveResource(outputComponent);

			// tell administration that a new file has been added
			m_administration.add(file, false);

			// Check-out and expiry state are copied from the CM reply into the administration
			// after the file has been registered.
			boolean isCO = outputComponent.getVersion().isCheckedOut();
			boolean isExp = outputComponent.getVersion().isExpired();

			boolean createdOrCheckedIn = false;
			// Only the exact value "yes_cur_act" sets the created-or-checked-in flag; a null or
			// any other value leaves it false. The same test appears in updateComponent and
			// uncheckout.
			if ("yes_cur_act".equals(outputComponent.getVersion().isCheckedOutParallel)) createdOrCheckedIn = true;  //$NON-NLS-1$

			m_administration.updateComponent(file,isCO, false, createdOrCheckedIn);
			m_administration.setExpired(file, isExp);


			// Clean the markers on this resource added in the Version Score Card
			ValidateTdeFactory.cleanValidationMarkers( file );

			setAutobuild( l_autoBuildState );
			FourglstudioCorePlugin.getDefault().fireResourceChanged( file );
			return file;
		} catch (Exception ex) {
			setAutobuild( l_autoBuildState );
			throw  processException(ex); 
		} 
	}

	/**
	 * Get TDEProperties From CM Store
	 * 
	 * It is possible copy a component from the CM store to the local workspace
	 *
	 *  @param name of the component to get from CM
	 *  @param erpComponentType 
	 *  @returns the TDEProperties
	 */
	public TDEProperties copyToMemory(String componentName, String componentType) throws CoreException
	{
		try {

			// check the input
			if (m_cmConnector == null) throw m_cmConnectorException;

			//find the new component 
			CMComponentProperties compProp = new CMComponentProperties(componentName, componentType);
			Element newComponent = m_cmConnector.get(compProp);

			TDEFactory f = new TDEFactory();
			return f.getTDEProperties(newComponent);
			
		} catch (Exception ex) {
			throw  processException(ex); 
		} 
	}

	
	/**
	 * Implements icm::updateComponent
	 * 
	 * It is possible update a component with its image in the CM store. Change to the 
	 * file made locally are lost. 
	 * 
	 * @param fFile File to be updated from CM
	 * @return The updated file
	 */
	public IFile updateComponent(IResource resource) throws CoreException
	{
		// check the file
		checkFile(resource);
		// checkFile runs before autobuild is switched off, so a rejected resource leaves the
		// workspace setting unchanged.
		boolean l_autoBuildState = setAutobuild( false );
		try {
			CMComponentProperties compProp = new CMComponentProperties((IFile)resource);
			
			//find the new component 
			if (m_cmConnector == null) throw m_cmConnectorException;
			Element newComponent = m_cmConnector.get(compProp);

			TDEFactory f = new TDEFactory();
			TDEProperties outputComponent = f.getTDEProperties(newComponent);

			boolean isCO = outputComponent.getVersion().isCheckedOut();
			boolean isExp = outputComponent.getVersion().isExpired();

			IFile file = saveResource( outputComponent );

			boolean createdOrCheckedIn = false;
			if ("yes_cur_act".equals(outputComponent.getVersion().isCheckedOutParallel)) createdOrCheckedIn = true;  //$NON-NLS-1$

			// The administration entry is keyed on the resource passed in, while markers are
			// cleaned on the file that saveResource returned.
			m_administration.updateComponent((IFile)resource, isCO, false, createdOrCheckedIn);
			m_administration.setExpired((IFile)resource, isExp);

			// Clean the markers on this resource added in the Version Score Card
			ValidateTdeFactory.cleanValidationMarkers( file );

			setAutobuild( l_autoBuildState );
			FourglstudioCorePlugin.getDefault().fireResourceChanged( resource );
			return file;
		} catch (Exception ex) {
			setAutobuild( l_autoBuildState );
			throw  processException(ex); 
		} 
	}
	
	/**
	 * Implements icm::create
	 * 
	 * Create input includes the TDEProperties of the output tde.
	 * 
	 * @param oComponentProperties The input component that is to be new component
	 * @return The newly created file
	 */
	public IFile create(TDEProperties newComponent) throws CoreException
	{
		// check input
		boolean l_autoBuildState = setAutobuild( false );
		try {
			if (m_cmConnector == null) throw m_cmConnectorException;
			CMComponentProperties compProp = new CMComponentProperties(newComponent.getName(), newComponent.getType() );

			Element newComponentElement = newComponent.createDOM().getDocumentElement();
			newComponentElement = m_cmConnector.create(compProp, newComponentElement);

			TDEResponse tde = new TDEResponse(newComponentElement);

			IFile newFile = (IFile) tde.createInWorkSpace(m_project);

			// remember that it is dirty
			m_administration.add(newFile, true);		
			// This path writes through TDEResponse rather than saveResource. The refresh lets the
			// workspace see the written file.
			newFile.refreshLocal( IResource.DEPTH_ONE, null );

			setAutobuild( l_autoBuildState );
			FourglstudioCorePlugin.getDefault().fireResourceChanged( newFile );
			return newFile;
		} catch (Exception e) {
			setAutobuild( l_autoBuildState );
			throw processException(e);
		}
	}

	
	/**
	 * Implements icm::checkout
	 * 
	 * Check out is possible when the version of the file equals the version
	 * of the component.
	 *  
	 *  @param fFile File to be checked out.
	 */
	public void checkout( IResource resource) throws CoreException
	{
		// check the resource
		checkFile(resource);

		try {
			if (m_cmConnector == null) throw m_cmConnectorException;
			// put the file into component properties bean
			CMComponentProperties compProp = new CMComponentProperties((IFile)resource);

			//checkout call		
			Element eComponentOutput = m_cmConnector.checkOut(compProp);

			// tell administration that the file is check ed out
			m_administration.updateComponent((IFile)resource, true, false, false);

			// The administration is marked checked out before the connector's reply is written to
			// the workspace.
			saveResource( eComponentOutput);
			FourglstudioCorePlugin.getDefault().fireResourceChanged( resource );
		} 
		catch (Exception e) {
			throw processException(e);
		}
	}

	

	/**
	 * Implements icm::copyToCMStore
	 * 
	 * Check in is possible when the version number of the file is equal to the
	 * version number of component 
	 * 
	 * @param fFile File to be checked in.
	 */
	public void copyToCMStore(IResource resource) throws CoreException
	{
		// check the file
		checkFile(resource);

		try {			
			if (m_cmConnector == null) throw m_cmConnectorException;
			// First convert the file argument into input for the CM connector
			//   - get the DOM element from the file; 
			SoftwareComponent sc = new SoftwareComponent((IFile)resource, true);
			CMComponentProperties compProp = new CMComponentProperties( sc.getName(), sc.getType() );
			Element eComponentInput = sc.getRoot();

			// pass the properties, the input element to the connector  
			m_cmConnector.put(compProp, eComponentInput );

			// tell administration that the file is no longer dirty
			m_administration.setDirtyOnlyIfCheckedOut((IFile)resource, false);

			// Unlike checkin, nothing is written back to the workspace and the check-out state is
			// left as it was.
			FourglstudioCorePlugin.getDefault().fireResourceChanged( resource );
		} 
		catch (Exception e) {
			throw processException(e);
		}
	}

	/**
	 * Implements icm::remove
	 * 
	 * Removal is possible when the version of the file is equal to the
	 * version of the component.
	 * 
	 * @param fFile File to be checked in.
	 */
	public void remove(IResource resource) throws CoreException 
	{
		// check the file
		checkFile(resource);

		try {
			// Put the file into component properties bean
			if (m_cmConnector == null) throw m_cmConnectorException;
			// Only the CM store is affected; the local file and its administration entry stay in
			// place.
			CMComponentProperties compProp = new CMComponentProperties((IFile)resource);


			// Call remove on cm connectoc
			m_cmConnector.remove(compProp);

		} catch (Exception e) {
			throw processException(e);
		}
	}

	/**
	 * Implements icm::uncheckout
	 * 
	 * UnCheck out is possible when the version of the file equals the version
	 * of the component.
	 * 
	 * @param fFile File to be checked out.
	 */
	public void uncheckout(IResource resource) throws CoreException
	{
		// check the file
		checkFile(resource);

		try {
			// put the file into compPropants bean
			if (m_cmConnector == null) throw m_cmConnectorException ;
			CMComponentProperties compProp = new CMComponentProperties((IFile)resource);

			//uncheckout call		
			Element eComponentOutput = m_cmConnector.uncheckOut(compProp);
			
			// do get to determine if component is checked out in parallel release
			Element newComponent = m_cmConnector.get(compProp);
			TDEFactory f = new TDEFactory();
			TDEProperties outputComponent = f.getTDEProperties(newComponent);
			boolean createdOrCheckedIn = false;
			if ("yes_cur_act".equals(outputComponent.getVersion().isCheckedOutParallel)) createdOrCheckedIn = true;  //$NON-NLS-1$

			// tell administration that the file is checked in
			m_administration.updateComponent((IFile)resource, false, false, createdOrCheckedIn);

			saveResource(eComponentOutput);
			FourglstudioCorePlugin.getDefault().fireResourceChanged( resource );
		} 
		catch (Exception e) {
			throw processException(e);
		}
	}

	

	/******************************* private methods ******************************/

	/**
	 * Overwrites component if it already exists in component workspace.
	 * The same source file name is kept.
	 * 
	 * @param eResponse
	 * @return
	 * @throws CoreException
	 */
	private IFile saveResource(Element  eResponse) throws CoreException  
	{
		TDEFactory f = new TDEFactory();
		TDEProperties outputComponent = f.getTDEProperties(eResponse);
		return saveResource(outputComponent);
	}

	private IFile saveResource(TDEProperties outputComponent) throws CoreException  
	{
		// The tde file is written first. Components that do not support source leave any existing
		// source file untouched.
		IFile newComponentFile = (IFile) outputComponent.createInWorkSpace( m_project );

		// create the tde view
		if (outputComponent.supportsSource())
		{
			// create the source
			Source source= outputComponent.getSource();
			if ( source != null ) {

				String sourceCode =source.expression._cdata;
				if (sourceCode != null) {

					// The source text is taken out of the tde object and written to its own file
					// by SourceCodeResource.
					source.expression._cdata = ""; //$NON-NLS-1$
					// must do this so that we stop the tde file from redirecting to the source file

					SourceCodeResource r = new SourceCodeResource(m_project, outputComponent);
					r.createResource( sourceCode );
				}
				else {
					// The component supports source but carries no text, so an existing source
					// file is unregistered and then deleted.
					SourceCodeResource     sourceResource = new SourceCodeResource(m_project, outputComponent);

					if (sourceResource.exists())
					{
						IPath sourcePath = sourceResource.filePath();
						IFile sourceFile = m_project.getFile( sourcePath );

						// tell administration that the source file is removed
						unregister( sourceFile);

						// Force is true, so the file is deleted even when it is out of sync with
						// the file system.
						sourceFile.delete( true, null ); 
					}
				}
			}
			else {
				// There is no Source element at all. The source file is deleted but stays
				// registered in the administration.
				SourceCodeResource     sourceResource = new SourceCodeResource(m_project, outputComponent);
				if (sourceResource.exists())
				{
					IPath sourcePath = sourceResource.filePath();
					IFile sourceFile = m_project.getFile( sourcePath );
					
					//source file will get removed from administration at next checkin if it's dirty
					sourceFile.delete( true, null ); 
				}
			}
		}
		return newComponentFile;
	}


	public ICMStore getCMStore()
	{
		return this ;
	}

	public CMComponentProperties[] searchComponents( FourglStudioFileExtensions.ComponentFileType compType, String erpPackage, String searchPattern, int maxNoObjects )
	{
		CMComponentProperties[] results = null ;
		try
		{
			if (m_cmConnector == null) throw m_cmConnectorException;
			results = m_cmConnector.searchComponents( compType, erpPackage, searchPattern, maxNoObjects );
		}
		catch(Exception e)
		{
			FourglstudioCorePlugin.log(processException(e).getStatus());
		}
		// null signals a logged failure, not an empty result.
		return results ;
	}

	public CMComponentProperties[] listComponents( FourglStudioFileExtensions.ComponentFileType compType, String nameStart, int maxNoObjects )
	{
		CMComponentProperties[] results = null ;
		try
		{
			if (m_cmConnector == null) throw m_cmConnectorException;
			results = m_cmConnector.listComponents( compType, nameStart, maxNoObjects );
		}
		catch(Exception e)
		{
			FourglstudioCorePlugin.log(processException(e).getStatus());
		}
		// null signals a logged failure, not an empty result.
		return results ;
	}

	public CmBrowseComponents browseComponents(String sType, String erpPackage, String searchPattern, int browseAction) throws Exception
	{
		CmBrowseComponents results = null ; 
		if (m_cmConnector == null) throw m_cmConnectorException;
		else results = ((BaanSCMConnector)m_cmConnector).browseComponents( sType, erpPackage, searchPattern, browseAction ) ;
		return results ;
	}

	public List getComponentTypes( IPackage pack) throws Exception 
	{
		if (m_cmConnector == null) throw m_cmConnectorException;
		if(pack != null)
		{
			// An empty list is treated as not loaded, so a package with no component types is
			// queried again on every call.
			if( pack.getComponentTypes() == null ||
					(pack.getComponentTypes() != null && pack.getComponentTypes().size() == 0) )
			{
				try 
				{
					// Assumes the connector is a BaanSCMConnector; any other implementation fails
					// here with a ClassCastException.
					IStatus status = ((BaanSCMConnector)m_cmConnector).setComponentTypes( pack );
					// Any severity other than OK, including INFO or WARNING, is turned into a
					// failure.
					if( status.getSeverity() != IStatus.OK ) 
						throw new CoreException( status );
				}
				catch ( TeamException e ) 
				{
					throw e;
				}
			}
			return pack.getComponentTypes(); 
		}
		else
		{
			IStatus status = new Status( IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Package is null", null );
			throw new CoreException( status );
		}
	}

	public List getComponents(IModule module) throws Exception 
	{
		// list components.
		if( module != null )
		{
			// An empty list, or one holding the Phantom placeholder, counts as not loaded, so such
			// a module is queried again on every call. The null test short-circuits before
			// hasPhantomComponent, which needs a non-null list.
			if( module.getComponents() == null || 
					( module.getComponents() != null && module.getComponents().size() == 0) ||
					(hasPhantomComponent(module)) )
			{
				try
				{
					if (m_cmConnector == null) throw m_cmConnectorException;
					// The old list is cleared first so that a Phantom placeholder or a partial
					// list is not kept beside the freshly loaded components.
					module.removeComponents();
					IStatus status = ((BaanSCMConnector)m_cmConnector).setComponents( module );
					if( status.getSeverity() != IStatus.OK ) 
						throw new CoreException( status );
				}
				catch ( TeamException e ) 
				{
					throw e;
				}
			}
			return module.getComponents(); 
		}
		else
		{
			IStatus status = new Status( IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Module is null", null );
			throw new CoreException( status );
		}
	}
	
	private boolean hasPhantomComponent(IModule module){
		boolean hasPhantom = false;
		// The module's component list must not be null. The name match is exact and
		// case-sensitive, and the loop stops at the first match.
		if(module != null && module.getComponents().size() > 0){
			List components = module.getComponents();
			for(int i = 0; i < components.size() && hasPhantom == false; i++){
				IComponent component = (IComponent)components.get(i);
				hasPhantom = (component.getName().equals(CMStudio.PHANTOM) ? true : false);
			}
		}
		return hasPhantom;
	}

	public List getModules( IComponentType compType) throws Exception 
	{
		// list component types.
		if( compType != null)
		{
			// Only dynamic module lists are fetched from CM, and only when they are missing or
			// empty.
			if( compType.supportsDynamicModules() )
			{
				if( compType.getModules() == null || 
						(compType.getModules() != null && compType.getModules().size() == 0) )
				{
					try 
					{
						if (m_cmConnector == null) throw m_cmConnectorException;
						IStatus status = ((BaanSCMConnector)m_cmConnector).setModules( compType );
						if( status.getSeverity() != IStatus.OK ) 
							throw new CoreException( status );
					}
					catch ( TeamException e ) 
					{
						throw e;
					}
				}
			}
			else if( !compType.supportsModules() )
			{
				// Types with static modules get their list returned unchanged; only types that
				// support no modules at all are rejected.
				IStatus status = new Status( IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Component Type Does Not Support Modules", null );
				throw new CoreException( status );
			}
			return compType.getModules(); 
		}
		else
		{
			IStatus status = new Status( IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Component Type Is Null", null );
			throw new CoreException( status );
		}
	}

	private List<IContainer> _getPackagesAndModules( boolean bTypeLevel) throws Exception
	{
		IApplicationServer appserver = getApplicationServer();
		
		try 
		{
			if (m_cmConnector == null) throw m_cmConnectorException;
			IStatus status = ((BaanSCMConnector)m_cmConnector).setPackagesAndModules( appserver, bTypeLevel );
			if( status.getSeverity() != IStatus.OK ) 
				throw new CoreException( status );
		}
		catch ( TeamException e ) 
		{
			throw e;
		}
		// The packages come from the ApplicationServer built above, which the connector has filled
		// in.
		return appserver.getPackages();
	}

	public List<IContainer> getPackagesAndModules( boolean bTypeLevel) throws Exception
	{
		// Each level is loaded once per CMStudio instance and is then served from its own cache.
		// Nothing here clears either cache.
		if( bTypeLevel )
		{
			if( packages_types_modules == null ){
				packages_types_modules = _getPackagesAndModules( true );
			}
			return packages_types_modules;
		}
		else
		{
			if( packages_modules == null) {
				packages_modules = _getPackagesAndModules( false );
			}
			return packages_modules;
		}
	}

	public IApplicationServer getApplicationServer() 
	{
		ProjectProperties properties = new ProjectProperties( m_project );
		String name = properties.getSoftwareApplicationName();
		String description = properties.getSoftwareApplicationDescription();
		return new ApplicationServer( m_project, name, description );
	}

	
	/********************************************/
	/*   Operations related to Drag and Deploy */
	/********************************************/

	/**
	 * getModifiedComponents
	 * - called by Drag and Deploy
	 * - called on CMConnector
	 * - parse and present XML DOM 
	 *   in a list of CMComponentProperties beans
	 * 
	 * @param a_timestamp
	 * @param a_componentType
	 * @return
	 */
	public CMComponentProperties[] getModifiedComponents(String a_timestamp, String a_componentType) {
		try {
			if (m_cmConnector == null) throw m_cmConnectorException;
			Element eModComponents = m_cmConnector.getModifiedComponents(a_timestamp, a_componentType);

			// getElementsByTagName matches at any depth, so nested ModifiedComponent elements are
			// collected too.
			NodeList nl = eModComponents.getElementsByTagName(CMStudio.MOD_COMPONENT);
			CMComponentProperties[] mcList = new CMComponentProperties[nl.getLength()];
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element eMC = (Element) nl.item(i);
				mcList[i] = new CMComponentProperties(eMC);		
			}

			return mcList;
		}
		catch(Exception e) {
			FourglstudioCorePlugin.log(processException(e).getStatus());
		}
		// null means the request failed and was logged; an empty array means no components were
		// modified.
		return null;
	}

	
	/****************************
	 *    private methods       *
	 ****************************/
	/**
	 * Returns the resource as a file; logs an error and returns null
	 * if the resource is null or not a file
	 *
	 */
	private IFile getFile(IResource resource)
	{
		// A missing or non-file resource yields null after logging, and the administration query
		// then receives null.
		if (resource==null || (resource instanceof IFile == false))
		{
			IStatus message = new Status( 
					IStatus.ERROR, "com.calravio.fourglstudio.core", 0, 
					"Unexpected error, CM functionality called with null resource", null); //$NON-NLS-1$
			FourglstudioCorePlugin.log( message );
			return null;
		}
		return((IFile)resource);	
	}
	
	/**
	 * Checks that the resource is a file and is synchronized 
	 *
	 */
	private void checkFile(IResource resource) throws CoreException 
	{
		// Only an existing IFile that is in sync with the file system passes. DEPTH_ZERO checks
		// the file itself only, and folders get their own message.
		if (resource==null || (resource instanceof IFile == false))
		{
			String sError = null ;
			if ( resource instanceof IFolder )
				sError = "FourglStudio Configuration Management can only perform CM actions on Component Files, not on folders" ;
			else
				sError = "Error, Cannot perform CM Action, resource is null or not a component file" ;
			IStatus status = new Status( IStatus.ERROR, "com.calravio.fourglstudio.core", 0, sError, null);
			FourglstudioCorePlugin.log( status );
			throw new CoreException(status );
		}
		else 
			if ( resource.exists() && resource.isSynchronized(IResource.DEPTH_ZERO) )
				return ;
			else
			{
				IStatus status = new Status( IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Error, Cannot perform CM Action, resource does not exist or is not synchronized with the workspace", null);
				FourglstudioCorePlugin.log( status );
				throw new CoreException(status );
			}
	}
	

	/**
	 * Returns the exception as is if it is a CoreException,
	 * otherwise wraps it in a generic CoreException.
	 * 
	 *   @param t exception to be processed
	 */
	private CoreException processException(Throwable t)
	{
		// Check the type of exception that we caught and throw the proper exception.
		if (t instanceof CoreException) return (CoreException)t;
		// re-interpret th exception.
		IStatus error = new Status(IStatus.ERROR,
				"com.calravio.fourglstudio.core", 0, "Error occured; " + t.toString(), null ); //$NON-NLS-1$
		// Only the toString text of a non-CoreException survives; the original exception is not
		// attached to the status.
		return new CoreException(error);
	}

	/**
	 * setAutoBuild
	 * 
	 * Turns autobuilding on and off
	 * Return the previous state
	 * 
	 * @param newState Boolean state to be changed to
	 * @return The oldState of the build.
	 */
	private boolean setAutobuild( boolean newState )
	{
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription description = workspace.getDescription();
		// Returns the previous state so that callers can restore it. The description is a copy, so
		// changes take effect only through setDescription, and that call is skipped when the state
		// already matches.
		boolean l_autoBuilding = description.isAutoBuilding();
		// only change the auto build if necessary
		if ( l_autoBuilding != newState )
		{
			description.setAutoBuilding( newState );
			try
			{
				workspace.setDescription( description );
			} catch ( CoreException e )
			{
			}
		}
		return l_autoBuilding;
	}


	
	public ICMComponent getCMComponent()
	{
		return this ; 
	}



	public boolean exists( FourglStudioFileExtensions.ComponentFileType type, String sComponentName, boolean bIncludeProjectLock )
	{
		try 
		{
			if (m_cmConnector == null) throw m_cmConnectorException;
			String sDescription = m_cmConnector.exists( type.getItemType(), sComponentName, bIncludeProjectLock ) ;
			
			if ( sDescription != null )
				return true;
			
		} catch ( Exception e )
		{
			FourglstudioCorePlugin.log( processException( e ).getStatus() );
		}
		// false covers both an unknown component and a failed request, and the caller cannot tell
		// them apart.
		return false ;
	}
	
	public String getComponentDescription( FourglStudioFileExtensions.ComponentFileType type, String sComponentName )
	{
		try 
		{
			if (m_cmConnector == null) throw m_cmConnectorException;
			// This reuses exists and returns its description, ignoring the project lock. null
			// means the component was not found or the request failed.
			return m_cmConnector.exists( type.getItemType(), sComponentName, false ) ;
			
			
		} catch ( Exception e )
		{
			FourglstudioCorePlugin.log( processException( e ).getStatus() );
		}
		return null ;
	}
	
}
