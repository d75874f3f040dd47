/*
 * Base wizard page with validation helpers for new-component and duplicate-component wizards. The
 * project comes from the owning wizard. The package and module containers are loaded from the CM
 * store and cached, and a package must also be marked active in the project properties. A
 * component code is read as two package characters followed by up to three module characters. Each
 * validator sets the page error message and returns false when it fails, and sourceIsValid runs
 * the TDE validation once and caches the answer.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.validation.IValidateTDE;
import com.calravio.fourglstudio.core.validation.ValidateTdeFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ERPPackage;
import com.calravio.projectserver.ProjectProperties;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public abstract class AbstractNewComponentPage extends WizardPage implements Listener
{
 	private List<IContainer> m_packageModules;
	protected IProject m_project;
	private boolean m_sourceValidated=false;
	private boolean m_sourceIsValid=false;
	
	private String context;
	
	protected AbstractNewComponentPage(String pageName, String title, String description, IProject project)
	{
		super(pageName);
		setTitle(title);
		setDescription(description);
		m_project = project;
	}

	/**
	 * Only the two known wizard types supply a project; any other wizard yields null, which makes
	 * getPackageContainer return null.
	 */
	protected IProject getProject() {
		IWizard mainWizard = getWizard();
		
		// The project is taken from either the new or the duplicate component wizard
		if (mainWizard instanceof NewSwComponentWizard) 
		{
			NewSwComponentWizard nswcw = (NewSwComponentWizard)getWizard();
			return nswcw.getProject();
		}
		else if (mainWizard instanceof DuplicateSwComponentWizard) 
		{
			DuplicateSwComponentWizard nswcw = (DuplicateSwComponentWizard)getWizard();
			return nswcw.getProject();
		}

		return null;
	}
	
	private IContainer getPackageContainer(String sPackage) {

		IProject project = getProject();
				
		if(project == null) {
				return null;
		}
		
		// The list is reloaded when m_project is null, when it differs from the wizard's project,
		// or when nothing has been loaded yet.
		if(m_project == null || m_project != project || m_packageModules == null) 
		{
			
			ICMStore store = CMFactory.createCMStore(project);
			// get package -> (modules)
			try 
			{
				m_packageModules = store.getPackagesAndModules(false);
			}
			catch (Exception e)
			{
				// A load failure is logged and yields null, so isValidPackage reports the package
				// as missing.
				createMessage("Could not load packages and modules.", e);
				return null;
			}
		}
		Iterator li = m_packageModules.listIterator();
		while(li.hasNext()) {
			IContainer pack = (IContainer)li.next();
			String packageName = pack.getName();
			
			// check if package exist AND is active for this application
			if (sPackage.equalsIgnoreCase(packageName) 
					&& packageIsActive(packageName))
				return pack;
			
		}
		
		return null;
	}

	// This method will validate the installed package against the user package
	// context.
	private boolean packageIsActive(String packageName)
	{
		ProjectProperties projProps = new ProjectProperties(getProject());
		List<ERPPackage> erpPackages = projProps.getPackages();
		
		Iterator<ERPPackage> li = erpPackages.listIterator();
		while (li.hasNext()) 
		{
			ERPPackage erpPackage = li.next();
			
			if(erpPackage.getPackageName().trim().equalsIgnoreCase(packageName) && 
				erpPackage.getIsActive().equalsIgnoreCase("yes")) 
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Besides returning the flag, sets the page error message when no license exists.
	 */
	protected boolean hasDevelopmentLicense()
	{
		boolean hasDevLicense = false;

		// Returns whether a development license exists for the application.
		ProjectProperties projProps = new ProjectProperties(getProject());
		hasDevLicense = projProps.hasDevelopmentLicense();
		
		if(hasDevLicense == false) {
			setErrorMessage("No development license for this component.");
		}
		
		return hasDevLicense;
	}
	
	/**
	 * Takes the whole code and checks its first two characters, so for "ABCDE" the package is
	 * "AB". An empty package gets its own message; otherwise the message quotes the whole input.
	 */
	protected boolean isValidPackage(String sTotal) {
		String erpPackage = getPackage(sTotal);

		if (getPackageContainer(erpPackage) == null) {
			if (erpPackage.trim().equalsIgnoreCase(""))
				setErrorMessage("Please enter a valid Package.");
			else {
				setErrorMessage("Package '" + sTotal
						+ "' does not exist or is not active for this Application.");
			}
			return false;
		} else
			return true;
	}
	
	/**
	 * Example: "ABCDE" gives module "CDE", matched ignoring case against the child containers of
	 * package "AB". The package container is used without a null check, so the package must
	 * already have passed isValidPackage.
	 */
	protected boolean isValidModule(String sTotal)
	{
		boolean validModule = false;
		String erpPackage = getPackage(sTotal);
		String erpModule = getModule(sTotal);
		
		//get following modules for the search string
		IContainer pack = getPackageContainer(erpPackage);
		
		List<IContainer>  modules = pack.getContainers();
		
		Iterator li = modules.listIterator();
		while(li.hasNext()) 
		{
			IContainer module = (IContainer)li.next();
			
			if(erpModule.equalsIgnoreCase(module.getName()))
				validModule = true;
		}
		
		if(!validModule)
		{
			if(erpModule.trim().equalsIgnoreCase(""))
				setErrorMessage("Please enter a valid Module.");
			else
				setErrorMessage("Module '" + erpModule + "' does not exist in package " + erpPackage);
		}
		return validModule;
	}	
	
	protected boolean isValidComponentName(String sComponentName)
	{
		// Digits, lowercase letters, dot and underscore are allowed, and the empty string also
		// matches. For example "ab_1.x" passes and "Ab" fails.
		Pattern p = Pattern.compile("^[0-9a-z._]*$");
		Matcher m = p.matcher(sComponentName);
		boolean b = m.matches();
		
		if(!b) 
		{
			setErrorMessage("Component name can only exist of 0-9 a-z and '.'.");
		}		
		return b;
	}
	
	protected boolean isValidComponentDescription(String sComponentDescription, boolean isPercentCharAllowed) 
	{
		// Whitespace-only text counts as empty.
		if(sComponentDescription.trim().equalsIgnoreCase("")) 
		{
			setErrorMessage("Component description is mandatory.");
			return false;
		} 
		else if(!isPercentCharAllowed && sComponentDescription.indexOf("%")>=0)
		{
			setErrorMessage("Character % not allowed in description.");
			return false;
		}
		return true;
	}
	
	public void createMessage(String messageText, Exception e) 
	{
		IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard", IStatus.ERROR, messageText, e);
		FourglstudioUiPlugin.log(status);
	}
	
	/**
	 * Returns at most three characters from index 2: "ABCDEFG" gives "CDE", "ABCD" gives "CD", and
	 * "AB" gives "".
	 */
	public String getModule(String moduleCode) 
	{
		if (moduleCode.length() > 5){
			return moduleCode.substring(2,5);
		}
		else if (moduleCode.length() > 2){
			return moduleCode.substring(2,moduleCode.length());
		}
		else{
			return "";
		}
	}
	
	/**
	 * "ABCDE" gives "AB", while a one-character or empty code is returned as is.
	 */
	public String getPackage(String packageCode ) 
	{
		if (packageCode.length() > 1){
			return packageCode.substring(0,2);
		}
		else{
			return packageCode;
		}
	}

	/**
	 * Only a backslash is treated as the separator. Example: "C:\dir\file.txt" with field
	 * "ABCDEFG" gives "ABCDEfile.txt"; a field of four characters or fewer leaves "file.txt"
	 * unchanged.
	 */
	public String updateFileName(String fullFileName, String strFieldValue)
	{
		String l_fileName = "";
		
		// Search for last occurence of '\' which seperates the
		// Filename from the rest of the path.
		int pos = fullFileName.lastIndexOf("\\");
		
		if (pos >= 0)
			l_fileName = fullFileName.substring(pos + 1);
		else
			l_fileName = fullFileName;

		// Now prepend field value if existent
		if (strFieldValue.length() > 4) 
		{
			return strFieldValue.substring(0, 5) + l_fileName;
		} 		
		
		return l_fileName;
	}
			
	/**
	 * After the first call the cached answer is returned, even if different properties are passed.
	 * run(false, false) runs the validation in the UI thread and without a cancel option.
	 */
	public boolean sourceIsValid(final TDEProperties properties) 
	{
		
		// Reuse the result of an earlier validation
		if (m_sourceValidated) 
		{
			return m_sourceIsValid;
		}
				
		
		IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
		try 
		{
			progressService.run(false, false, new IRunnableWithProgress() {
			
				public void run(IProgressMonitor monitor) {
				
					monitor.beginTask("Validating source component....", 5); 
					
					
					monitor.worked(3);			
					IValidateTDE tdeValidationFactory = ValidateTdeFactory.createTdeValidation(properties);
					monitor.worked(4);
					tdeValidationFactory.getProblems();
					monitor.worked(5);
	
					if (tdeValidationFactory.hasErrors())
						m_sourceIsValid = false;						
					else 
						m_sourceIsValid = true;						
					monitor.done();
				}
			});
		} 
		catch (Exception e) {
			
		}
	
		// The validated flag is set even if run threw, and the answer is then whatever
		// m_sourceIsValid held, false unless set earlier.
		m_sourceValidated=true;
		
		return m_sourceIsValid;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String a_context) {
		this.context = a_context;
	}
	
	
	
}
