package com.calravio.projectserver.ui.wizards;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.BseRuntime;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ERPPackage;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.SoftwareApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * New-project wizard that opens an activity. On finish it marks the activity opened on the
 * CMSystem, creates and opens a workspace project for it, stores the page values as project
 * properties, maps the project to the team provider and sets its nature.
 */
public class TaskOpenNewWizard extends Wizard implements INewWizard {

	private TaskOpenPageInit projectPage;
	private TaskOpenPageTask taskPage;

	/**
	 * Sets the window title and the default page image.
	 */

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Open an Activity");
		setDefaultPageImageDescriptor(this.getImageDescriptor("wizban/open_task.gif"));  //$NON-NLS-1$
	}

	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() {
		// The project page comes first because the task page reads the project name through
		// getProjectName.
		projectPage = new TaskOpenPageInit();
		addPage(projectPage);
		taskPage = new TaskOpenPageTask();
		addPage(taskPage);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. It
	 * creates the activity project and assigns its properties and nature.
	 */
	public boolean performFinish() {
		
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		
		// The workspace project is named after both pages, e.g. task "Fix" in project "Billing"
		// gives "Fix [Billing]". Opening the same task of the same project again finds the
		// existing project and skips everything up to the nature step.
		String projectName = taskPage.getTaskName() + " [" + projectPage.getProjectName() + "]";
		
		IProject newProject = myWorkspaceRoot.getProject(projectName);

		if (!newProject.exists()) 
		{
			try 
			{
				String l_projectName = projectPage.getProjectName();
				String l_projectDescription = projectPage.getProjectDescription();
				String l_projectRequirementID = projectPage.getProjectRequirementID();
				String l_runtimeRepositoryAddress = projectPage.getRuntimeRepositoryAddress();
				String l_developmentRepositoryAddress = projectPage.getDevelopmentRepositoryAddress();
				String l_developmentEnvironment = projectPage.getDevelopmentEnvironment();
				String l_projectVersionID = projectPage.getProjectVersionID();
				String l_softwareApplication = projectPage.getSoftwareApplication();
				String l_partialEndAllowed = projectPage.getPartialEndAllowed();
				String l_sharingActivitiesAllowed = projectPage.getSharingActivitiesAllowed();
				String l_integrationWithPMC = projectPage.getIntegrationWithPMC();		
				
				//Task page
				String l_taskReqID = taskPage.getTaskReqID();
				String l_taskName = taskPage.getTaskName();
				String l_taskDesc = taskPage.getTaskDesc();
				String l_typeOfTask = taskPage.getTypeOfTask();
				String l_label = taskPage.getLabel();
				String l_taskAssignedTo = taskPage.getTaskAssignedTo();
				String l_taskDocumentation = taskPage.getTaskDocumentation();
				String l_taskVersionID = taskPage.getTaskVersionID();
				String l_taskSolutionCode = taskPage.getSolutionCode();
				String l_taskStatus = taskPage.getTaskStatus();	
				
				// Set the task status to OPENED on the CMSystem. We will get a version ID number from the CMsystem to be stored on the local cache too.
				ResponseMessage result = ProjectserverPlugin.getDefault().setActivityStatus(l_projectName, l_taskName, l_taskVersionID, "opened");
				// The version ID entered on the page is replaced by the one returned by the
				// server. It becomes an empty string when there is no usable response.
				l_taskVersionID = getTaskVersionIDFromResponse(result);
										
				// The server status call comes before this, so the activity is already marked
				// opened even if creating the project fails below.
				newProject.create(null);

				newProject.open(null);
				
				//Store these properties in our local cache for the project
				storeProjectProperties(newProject, l_projectName, l_projectDescription, l_projectRequirementID, 
						l_developmentEnvironment, l_runtimeRepositoryAddress, l_developmentRepositoryAddress, l_projectVersionID, 
						l_partialEndAllowed, l_sharingActivitiesAllowed, l_integrationWithPMC, l_softwareApplication, l_taskReqID, 
						l_taskName, l_taskDesc, l_typeOfTask, l_label, l_taskAssignedTo, l_taskDocumentation, l_taskVersionID, 
						l_taskSolutionCode, l_taskStatus, true);
				
				//Tell Eclipse Team this project is shareable
				RepositoryProvider.map(newProject, "com.calravio.fourglstudio.cmprovider"); //$NON-NLS-1$			


			} catch (CoreException e) 
			{
				// Failures from create, open or mapping are only logged. The nature step below
				// still runs.
				Status s = new Status(Status.ERROR,ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, 
										"Cannot open project " + projectName, e); //$NON-NLS-1$
				ILog log = ProjectserverPlugin.getDefault().getLog();
				log.log(s);
			}
		}	
			
			
		// setNatureIds replaces every nature the project had with this single one.
		String[] projNatures = {"com.calravio.fourglstudio.core.fourglStudio"}; //$NON-NLS-1$
		IProjectDescription description = null;
		try
		{
			// getDescription returns a copy, so the new nature takes effect only when it is passed
			// back through setDescription.
			description = newProject.getDescription();
			description.setNatureIds(projNatures);
		} catch (CoreException e) 
			{
				Status s = new Status(Status.ERROR,ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, 
									"Cannot retrieve a nature for project " + projectName, e); //$NON-NLS-1$
				ILog log = ProjectserverPlugin.getDefault().getLog();
				log.log(s);
			}
	
		try
		{
			newProject.setDescription(description, null);
		}
		catch(CoreException ce)
		{
			Status s = new Status(Status.ERROR,ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0, 
					"Cannot set a nature for project " + projectName, ce); //$NON-NLS-1$
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(s);
		}
						
		// Always true, so the wizard closes even when a step above failed and was only logged.
		return true;
	}

	/*
	 * This method returns the task version ID from a response message as sent by the CMSystem after the setActivityStatus() method
	 * is called to set the status to 'opened' for a task.
	 * At this point, we are just getting this version ID from the CMSystem to put it in the local cache upon opening/checking out.	
	 */
	private String getTaskVersionIDFromResponse(ResponseMessage rspMessage) 
	{
		String l_versionID = "";
		if (null != rspMessage )
		{
			Document selProject = rspMessage.getDataAreaContentsAsDocument();
				if (null != selProject )
				{
					Node node = null;
					// Only the first taskVersionID element anywhere in the data area is read.
					Node versionElement = selProject.getElementsByTagName("taskVersionID").item(0);
					if (versionElement != null) {
						node = versionElement.getFirstChild();
					}
					if (node == null) {
						l_versionID = "";
					} else {
						// For a text child this is its text; for an element child DOM returns
						// null.
						l_versionID = node.getNodeValue();
					}				
				}				
		}
		return l_versionID;
	} 
	
	/*
	 * Provides the project name from the first page to the second page of the wizard. 
	 */
	public String getProjectName() {
		return projectPage.getProjectName();
	}
	
	/**
	 * Only clears the values of the task page.
	 */
	public void setTaskPageProperties() {
		taskPage.clearAllValues();
	}

	/**
	 * Static so the same properties can be stored without a wizard instance. When l_checkVSC is
	 * set, the runtime is queried for VSC, development system and license flags.
	 */
	public static void storeProjectProperties(IProject newProject, String l_projectName, String l_projectDescription, String l_projectRequirementID, 
			String l_developmentEnvironment, String l_runtimeRepositoryAddress, String l_developmentRepositoryAddress, String l_projectVersionID, 
			String l_partialEndAllowed, String l_sharingActivitiesAllowed, 
			String l_integrationWithPMC, String l_softwareApplication, String l_taskReqID, String l_taskName, String l_taskDesc, String l_typeOfTask, String l_label, 
			String l_taskAssignedTo, String l_taskDocumentation, String l_taskVersionID, String l_taskSolutionCode, String l_taskStatus, boolean l_checkVSC) {
			
			//Assign the information into the protected properties datamembers of this project	
			ProjectProperties newProjectProperties = new ProjectProperties(newProject);
			
			newProjectProperties.setProjectName(l_projectName);
			newProjectProperties.setProjectDescription(l_projectDescription);
			newProjectProperties.setProjectRequirementID(l_projectRequirementID);
			newProjectProperties.setDevelopmentEnvironment(l_developmentEnvironment);
			newProjectProperties.setRunTimeRepositoryAddress(l_runtimeRepositoryAddress);
			newProjectProperties.setDevelopmentTimeRepositoryAddress(l_developmentRepositoryAddress);
			newProjectProperties.setProjectVersionID(l_projectVersionID);
			newProjectProperties.setIsPartialEndAllowed(l_partialEndAllowed);
			newProjectProperties.setIsSharingActivitiesAllowed(l_sharingActivitiesAllowed);
			newProjectProperties.setIntegrationWithPMC(l_integrationWithPMC);
			
						
			//Assign the information for the first task of this project :: 
			newProjectProperties.setTaskRequirementID(l_taskReqID);
			newProjectProperties.setTaskName(l_taskName);
			newProjectProperties.setTaskDescription(l_taskDesc);
			newProjectProperties.setTypeOfTask(l_typeOfTask);
			newProjectProperties.setTaskLabel(l_label);
			newProjectProperties.setTaskAssignedTo(l_taskAssignedTo);
			newProjectProperties.setTaskDocumentation(l_taskDocumentation);
			newProjectProperties.setTaskVersionID(l_taskVersionID);
			newProjectProperties.setTaskSolutionCode(l_taskSolutionCode);
			newProjectProperties.setTaskStatus(l_taskStatus);
			
			//For the secondary languages and packages, fetch the information from the SoftwareApplication class
			SoftwareApplication swpApp = new SoftwareApplication();
			swpApp.show(l_softwareApplication, l_developmentEnvironment);
			
			if ( null != swpApp ) {
			
					newProjectProperties.setSoftwareApplicationName(swpApp.getSoftwareApplicationName());
					newProjectProperties.setSoftwareApplicationDescription(swpApp.getSoftwareApplicationDescription());
					newProjectProperties.setSoftwareApplicationTimeStamp(swpApp.getSoftwareApplicationTimeStamp());
					newProjectProperties.setSoftwareApplicationBase(swpApp.getSoftwareApplicationBase());
					newProjectProperties.setApplicationBaseVRC(swpApp.getSoftwareApplicationRelease());
					newProjectProperties.setSoftwareApplicationUsesSCM(swpApp.getSoftwareApplicationUseSCM());

					// Now add the primary language
					ERPLanguage language = new ERPLanguage();
					language.setLanguageCode(swpApp.getSoftwareApplicationPrimaryLanguageName());
					language.setLanguageDescription(swpApp.getSoftwareApplicationPrimaryLanguageDescription());
					newProjectProperties.setPrimaryLanguage(language);

					List<ERPLanguage> lstErpLang = new ArrayList<ERPLanguage>();
					// Get a list of secondary languages and add them to this project
					List<String> lstAppSecondaryLangNames = new ArrayList<String>();
					List<String> lstAppSecondaryLangDescriptions = new ArrayList<String>();

					lstAppSecondaryLangNames = swpApp.getSoftwareApplicationSecondaryLanguageNames();
					lstAppSecondaryLangDescriptions = swpApp.getSoftwareApplicationSecondaryLanguageDescriptions();

					int i = 0;
					// Names and descriptions are parallel lists matched by position. A description
					// list shorter than the name list throws IndexOutOfBoundsException.
					for (Iterator<String> iter = lstAppSecondaryLangNames.iterator(); iter.hasNext();) {
						String name = iter.next();
						ERPLanguage erpSecLang = new ERPLanguage();

						erpSecLang.setLanguageCode(name);
						erpSecLang.setLanguageDescription(lstAppSecondaryLangDescriptions.get(i));
						lstErpLang.add(erpSecLang);
						i++;
					}
					newProjectProperties.setSecondaryLanguages(lstErpLang);

					List<ERPPackage> lstErpPack = new ArrayList<ERPPackage>();
					//Now add the packages and their actives too
					List<String> lstAppPackageNames = new ArrayList<String>();
					List<String> lstAppPackageDescriptions = new ArrayList<String>();
					List<String> lstAppPackageActives = new ArrayList<String>();

					lstAppPackageActives = swpApp.getSoftwareApplicationPackageActives();
					lstAppPackageNames = swpApp.getSoftwareApplicationPackageNames();
					lstAppPackageDescriptions = swpApp.getSoftwareApplicationPackageDescriptions();

					int j = 0;
					// Names, actives and descriptions are parallel lists matched by position. Each
					// of the other two must be at least as long as the name list.
					for (Iterator<String> iter = lstAppPackageNames.iterator(); iter.hasNext();) {
						String name = iter.next();
						ERPPackage erpPackage = new ERPPackage();

						erpPackage.setPackageName(name);
						erpPackage.setIsActive(lstAppPackageActives.get(j));
						erpPackage.setPackageDescription(lstAppPackageDescriptions.get(j));
						lstErpPack.add(erpPackage);
						j++;
					}
					newProjectProperties.setPackages(lstErpPack);
				}	
						
			//Now check if this project is VSC enabled or not.
			if (l_checkVSC) {
				// The three queries run in this order. An exception from one skips the rest, e.g.
				// if isVscEnabled throws, the dev machine and license flags stay unset.
				try {
					boolean isVSCEnabled = BseRuntime.isVscEnabled(newProjectProperties);
					newProjectProperties.setIsVSCEnabled(isVSCEnabled);
					
					boolean isDevSystem = BseRuntime.isDevSystem(newProjectProperties);
					newProjectProperties.setIsDevMachine(isDevSystem);
					
					boolean hasDevLicense = BseRuntime.hasDevLicense(newProjectProperties);
					newProjectProperties.setHasDevelopmentLicense(hasDevLicense);
				} catch (Exception e) {
					// a problem has been reported, display this to the user as a
					// message box.
					// we use the window shell to prevent the dialog from going behind all views
					IWorkbench workbench = PlatformUI.getWorkbench();
					IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
					MessageBox messageBox = new MessageBox(window.getShell(), SWT.OK | SWT.ICON_ERROR);
					messageBox.setMessage(e.getMessage());
					messageBox.setText("Activity problem detected");
					messageBox.open();
					// MessageBox.open blocks until the user closes the box, so the error is logged
					// only after that.
					FourglstudioProxyPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.proxy", 0, "Activity.FailureReading", e));
				}
			}
	}

	private ImageDescriptor getImageDescriptor(String relativePath) {		
		String iconPath = "icons/";		 //$NON-NLS-1$

		try {			
			ProjectserverPlugin plugin = ProjectserverPlugin.getDefault();			
			// Paths are resolved from the bundle root, so "wizban/open_task.gif" loads
			// icons/wizban/open_task.gif from this plugin.
			URL installURL = plugin.getBundle().getEntry("/"); //$NON-NLS-1$			
			URL url = new URL(installURL, iconPath + relativePath);			
			return ImageDescriptor.createFromURL(url);		
		} catch (MalformedURLException e) {			
			// should not happen			
			return null;		
		}	
	}
}
