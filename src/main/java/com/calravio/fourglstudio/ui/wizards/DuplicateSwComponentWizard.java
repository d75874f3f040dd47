/*
 * Duplicates an existing software component of a given kind as an Eclipse wizard. The constructor
 * stores the resource to copy and its component type, init sets the title and banner and takes the
 * project from that resource, and addPages builds the one page that matches the type. On finish,
 * performFinish reads that page, builds the copy's properties, has the CM component that CMFactory
 * picks for the original resource write them to a new file, and opens that file in its editor.
 * addPages and performFinish both switch on the same stored type, so each branch in performFinish
 * reads only the page field that addPages filled.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.Enumeration;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This class contains the ProjectServer Duplicate Component Wizard.
 */

public class DuplicateSwComponentWizard extends Wizard implements INewWizard {
	/**
	 * Project the wizard works in, set by the project constructor or, in init, from the selected
	 * resource's project; getProject and getSelectedProject both return it.
	 */
	private IProject selectedProject;

	/**
	 * Chooses both the page built in addPages and the duplication branch in performFinish, so both
	 * methods follow the same kind of component.
	 */
	private FourglStudioFileExtensions.ComponentFileType m_componentType;

	/**
	 * Component being copied; every page and duplicator receives it, and CMFactory uses it to pick
	 * the CM component that writes the copy.
	 */
	private IResource m_selectedResource;

	/**
	 * Of the page fields, only the one matching m_componentType is assigned by addPages; the
	 * others stay null.
	 */
	private DuplicateControllerPage duplControllerPage;
	
	private DuplicateTablePage duplTablePage;

	private DuplicateLibraryPage duplLibraryPage;

	private DuplicateMenuPage duplMenuPage;
	
	private DuplicateMessagePage duplMessagePage;
	
	private DuplicateQuestionPage duplQuestionPage;
	
	private DuplicateReportPage duplReportPage;
	
	private DuplicateLabelPage duplLabelPage; 
	
	private DuplicateFunctionPage duplFunctionPage;
	
	private DuplicateDomainPage duplDomainPage;
	
	private DuplicateAdditionalFilePage duplAdditionalFilePage;

	/**
	 * Creates the wizard for the given resource and component type.
	 */
	public DuplicateSwComponentWizard(IResource aResource,	FourglStudioFileExtensions.ComponentFileType aComponentType) 
	{
		m_selectedResource = aResource;
		m_componentType = aComponentType;
	}

	/**
	 * Constructor with selected project.
	 * 
	 * @param aProject
	 *            selected project
	 */
	public DuplicateSwComponentWizard(IProject aProject) {
		// A null project leaves selectedProject unset, and this constructor stores no resource, so
		// init has no resource to take a project from.
		if (null != aProject) {
			this.setSelectedProject(aProject);
		}
	}

	/**
	 * The workbench will call this method in order to initialize the wizard.
	 * 
	 * @param workbench
	 *            The current workbench
	 * @param selection
	 *            The current selection (not used)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Duplicate an ERP LN Studio Software Component");
		// The path resolves inside the ProjectserverPlugin bundle, giving
		// icons/wizban/open_task.gif; a malformed URL yields a null descriptor.
		setDefaultPageImageDescriptor(getImageDescriptor("wizban/open_task.gif"));
		// The resource's project replaces any project set earlier.
		if (null != m_selectedResource) {
			this.setSelectedProject(m_selectedResource.getProject());
		}
	}

	/**
	 * Add the pages that will show up in the wizard.
	 */
	public void addPages() 
	{
		// Exactly one page is added, so the wizard has a single page; the switch has no default
		// branch, so a type not listed adds none.
		switch (m_componentType)
		{
			case Session :
				duplControllerPage = new DuplicateControllerPage(m_selectedResource, m_componentType);
				addPage(duplControllerPage);
				break;
				
			case Table :
				duplTablePage = new DuplicateTablePage(m_selectedResource, m_componentType);
				addPage(duplTablePage);
				break;
				
			case Library :
				duplLibraryPage = new DuplicateLibraryPage(m_selectedResource, m_componentType);
				addPage(duplLibraryPage);
				break;
				
			case Report :
				duplReportPage = new DuplicateReportPage(m_selectedResource, m_componentType);
				addPage(duplReportPage);
				break;
				
			case Menu :
				duplMenuPage = new DuplicateMenuPage(m_selectedResource, m_componentType);
				addPage(duplMenuPage);
				break;
				
			case Message :
				duplMessagePage = new DuplicateMessagePage(m_selectedResource, m_componentType);
				addPage(duplMessagePage);
				break;
				
			case Question :
				duplQuestionPage = new DuplicateQuestionPage(m_selectedResource, m_componentType);
				addPage(duplQuestionPage);
				break;
			
			case Label :
				duplLabelPage = new DuplicateLabelPage(m_selectedResource, m_componentType);
				addPage(duplLabelPage);
				break;
				
			case Function :
				duplFunctionPage = new DuplicateFunctionPage(m_selectedResource, m_componentType);
				addPage(duplFunctionPage);
				break;
				
			case Domain :
				duplDomainPage = new DuplicateDomainPage(m_selectedResource, m_componentType);
				addPage(duplDomainPage);
				break;
				
			case Additional :
				duplAdditionalFilePage = new DuplicateAdditionalFilePage(m_selectedResource, m_componentType);
				addPage(duplAdditionalFilePage);
				break;
		}
	}

	/**
	 * Gets the current project handle.
	 * 
	 * @return the current project handle.
	 */
	public IProject getProject() {
		return selectedProject;
	}

	/**
	 * Performs the work for the page only when the finish button is hit:
	 * creates the duplicated component and opens its editor.
	 * 
	 * @return true on success, false if the component could not be written
	 */
	public boolean performFinish() 
	{
		// Filled by the branch for the current type with the properties of the new copy.
		TDEProperties tdeProperties = null;
		
		switch (m_componentType)
		{
			// Most branches wrap the page's object and the original resource in a duplicator and
			// take isCreated as the copy's properties; Label and Domain instead call duplicate
			// with the page's new name.
			case Session :
				DuplicateController duplSession = 
					new DuplicateController
					(
						duplControllerPage.getTdeController(), 
						m_selectedResource
					);	
	 			tdeProperties = duplSession.isCreated();
	 			break;
	 			
			case Table :
				// Table also forwards the page's choices on replacing the code and the
				// description.
				DuplicateTable duplTable = 
					new DuplicateTable
					( 
						duplTablePage.getTdeTable(), 
						m_selectedResource, 
						duplTablePage.getReplaceCode(), 
						duplTablePage.getReplaceDesc() 
					);	
	 			tdeProperties = duplTable.isCreated();
	 			break;
	 			
			case Library :
				DuplicateLibrary duplLib = 
					new DuplicateLibrary
					(
						duplLibraryPage.getTdeLibrary(), 
						m_selectedResource
					);	
	 			tdeProperties = duplLib.isCreated();
	 			break;
	 			
			case Report :
				DuplicateReport duplReport = 
					new DuplicateReport
					(
						duplReportPage.getTdeReport(), 
						m_selectedResource
					);
	 			tdeProperties = duplReport.isCreated();
	 			break;
	 			
			case Menu :
				DuplicateMenu duplMenu = 
					new DuplicateMenu
					(
						duplMenuPage.getTdeMenu(), 
						m_selectedResource
					);	
	 			tdeProperties = duplMenu.isCreated();
	 			break;
	 			
			case Message :
				DuplicateMessage duplMessage = 
					new DuplicateMessage
					(
						duplMessagePage.getTdeMessage(), 
						m_selectedResource
					);
	 			tdeProperties = duplMessage.isCreated();
	 			break;
	 			
			case Question :
				DuplicateQuestion duplQuestion = 
					new DuplicateQuestion
					(
						duplQuestionPage.getTdeQuestion(), 
						m_selectedResource
					);	
	 			tdeProperties = duplQuestion.isCreated();
	 			break;
	 			
			case Label :
				// The page supplies both the label to copy and the name for the copy.
				tdeProperties = duplLabelPage.getLabelToBeCopied().duplicate(duplLabelPage.getNewName());
				break;
			
			case Function :
				DuplicateFunction duplFun = 
					new DuplicateFunction
					(
						duplFunctionPage.getTdeLibrary(), 
						m_selectedResource
					);	
	 			tdeProperties = duplFun.isCreated();
	 			break;
	 			
			case Domain :
				tdeProperties = duplDomainPage.getDomainToBeCopied().duplicate(duplDomainPage.getNewName());  
				// The cast relies on a domain's duplicate returning a DR_Domain.
				DR_Domain newDomain = (DR_Domain)tdeProperties;
	        	//We must create a reference DR_Label for each Enumeration
	        	if(newDomain.getDatatype().getNativeType().equals(FourglstudioEnums.DataType.Enumerated.getItemIndex()) || 
	    				newDomain.getDatatype().getNativeType().equals(FourglstudioEnums.DataType.Set.getItemIndex())){
	        		// For Enumerated or Set domains, each enumeration value gets a label reference
	        		// created in the project, built from the enumerate context, the value's
	        		// description, the new domain name, its position and 3.
	        		for(Iterator iter = newDomain.Enumeration.iterator();iter.hasNext();){
	        			Enumeration enumeration = (Enumeration)iter.next();
	    				DR_Label enumLabel = AbstractFourglEditor.createLabelReference(m_selectedResource.getProject(), FourglstudioEnums.LabelContextType.enumerate.getIndex(), enumeration.getDescription(), 
	    						newDomain.getName(), enumeration.getPosition(), 3);
	    				// When a label comes back, its name becomes the value's description
	    				// reference, so the copy points at labels created for the new domain; a
	    				// null label leaves the existing reference in place.
	    				if(enumLabel != null)
	    					enumeration.setDescriptionReference(enumLabel.getName());
	    			}
	        	}
				break;
				
			case Additional :
				DuplicateAdditionalFile duplAddFile = 
					new DuplicateAdditionalFile
					(
						duplAdditionalFilePage.getTdeAdditionalFile(), 
						m_selectedResource
					);	
	 			tdeProperties = duplAddFile.isCreated();
	 			break;
		}
		
		try
		{
			// The factory picks the CM component from the original resource; create writes the
			// properties and returns the new file.
			ICMComponent CMComponent = CMFactory.createCMComponent(m_selectedResource);
			IFile l_createdComponent = CMComponent.create(tdeProperties);
			
			// A null file still counts as success; only the editor is not opened.
			if(l_createdComponent != null) {
                FourglstudioUiPlugin.getDefault().openComponentEditorForFile(l_createdComponent, true);
			}
			return true;
		}
		catch (CoreException ce)
		{
			// On CoreException the error text is shown on the active window's shell, and returning
			// false keeps the wizard open so the user can retry or cancel.
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			MessageDialog.openError
			(
				window.getShell(),
				"Unable to write Component.",
				ce.getMessage()
			);
			return false;
		}
	}

	/**
	 * returns an ImageDescriptor from a relative path input.
	 * 
	 * @param relativePath
	 *            a string which has part of a url of an image
	 * @return An image constructed from the relative path
	 */
	private ImageDescriptor getImageDescriptor(String relativePath) {
		// The URL is the bundle root plus "icons/" plus the relative path, for example "/" +
		// "icons/" + "wizban/open_task.gif".
		String iconPath = "icons/";
		try {
			ProjectserverPlugin plugin = ProjectserverPlugin.getDefault();
			URL installURL = plugin.getBundle().getEntry("/");
			URL url = new URL(installURL, iconPath + relativePath);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			// should not happen
			return null;
		}
	}

	/**
	 * Gets the selectedProject.
	 * 
	 * @return the selectedProject
	 */
	public IProject getSelectedProject() {
		// Returns the same field as getProject.
		return selectedProject;
	}

	/**
	 * Sets the selectedProject.
	 * 
	 * @param selectedProject
	 *            The selectedProject to set
	 */
	public void setSelectedProject(IProject selectedProject) {
		this.selectedProject = selectedProject;
	}

	/**
	 * gets the newComponentPage.
	 * 
	 * @return The newComponentPage.
	 */
	public DuplicateControllerPage getNewComponentPage() {
		// Returns only the Session page, which is null for every other component type.
		return duplControllerPage;
	}

	/**
	 * sets the newComponentPage.
	 * 
	 * @param duplComponentPage
	 *            The new Component page for this wizard.
	 */
	public void setDuplComponentPage(DuplicateControllerPage duplComponentPage) {
		// Replaces the Session page that performFinish reads when the type is Session.
		this.duplControllerPage = duplComponentPage;
	}

}
