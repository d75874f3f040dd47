/*
 * Decides which workspace elements a project tree shows, and collects Activities that need the
 * user's attention while doing so. An open project stays visible only if it carries the
 * fourglStudio nature. A file stays visible only if it is a supported component file. Any other
 * element stays visible, and that includes closed projects. For a visible project, select also
 * checks the project properties and may run the tool and Project Server version checks, opening an
 * error dialog for each failure. The problem lists it fills are read back by the view that
 * installed the filter.
 */
package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.ValidateProjectServer;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.bseruntime.proxies.FourglStudioVersion;
import com.calravio.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ProjectNatureFilter extends ViewerFilter 
{
	/**
	 * Read only through hasActivitiesConfiguration and getActivitiesConfiguration; select never
	 * adds to it, so any entries must come from elsewhere.
	 */
	private Vector<ProjectProperties> m_problemActivitiesConfiguration = new Vector<ProjectProperties>(); //Activity PS connections can not be found
	/**
	 * Filled by select with each open, fourglStudio-natured project whose properties check fails;
	 * nothing removes entries, and each select call on such a project appends a new
	 * ProjectProperties.
	 */
	private Vector<ProjectProperties> m_problemActivitiesProjectProperties = new Vector<ProjectProperties>(); //Changed application- or software project name at PS
	
	public boolean hasActivitiesConfiguration()
	{
		return m_problemActivitiesConfiguration.size() !=0;
	}
	public ProjectProperties[] getActivitiesConfiguration()
	{
		// Copies into a fresh array sized to the current count, so callers get a snapshot and
		// cannot change the vector; an empty vector yields a zero-length array.
		ProjectProperties[] list = new ProjectProperties[m_problemActivitiesConfiguration.size()];
		m_problemActivitiesConfiguration.copyInto(list);
		return list;
	}
	
	public boolean hasActivitiesProjectProperties()
	{
		return m_problemActivitiesProjectProperties.size() !=0;
	}
	public ProjectProperties[] getActivitiesProjectProperties()
	{
		ProjectProperties[] list = new ProjectProperties[m_problemActivitiesProjectProperties.size()];
		m_problemActivitiesProjectProperties.copyInto(list);
		return list;
	}
	
	/**
	 * Returns true to keep an element visible; the viewer calls this for each element it is about
	 * to show, so the side effects below run on every refresh.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) 
	{
		// Only open projects enter this branch; a closed project is not an IFile and ends in the
		// final branch, which keeps it visible.
		if (element instanceof IProject && ((IProject)element).isOpen())
		{
			try 
			{
				IProject possibleFourGLStudioProject = (IProject) element;

				if (possibleFourGLStudioProject.getNature("com.calravio.fourglstudio.core.fourglStudio") == null)
					return false;						
				else
				{
					// Built for every natured project before the check, so a failed project is
					// queued with its full properties for the view's dialog.
					ProjectProperties projectProps = new ProjectProperties(possibleFourGLStudioProject);
					new ConnectionConfigurationList();
					boolean isOK = projectProps.isExistingOrApplicationOrSoftwareProjectChanged();
					// A project that fails the check is queued but still shown, because control
					// falls through to return true; the version checks run only for projects that
					// pass.
					if (!isOK)
						m_problemActivitiesProjectProperties.add(projectProps);
					else {

						// Runs only while the core plugin reports the tool version as unchecked; a
						// null result means the backend could not be reached, and the ERP LN tools
						// version is judged only once the studio version is valid.
						if (!FourglstudioCorePlugin.isVersionChecked()) {
							IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(possibleFourGLStudioProject);
							FourglStudioVersion fsv = bseRuntime.validateVersion();

							if (null == fsv) {
								showUnableToEstablishConnectionDialog();
							} else {
								if (!fsv.isValidFourglStudioVersion()) {
									showInvalidFourglStudioDialog(fsv);
								} else if (!fsv.isValidErpLnToolsVersion()) {
									showInvalidErpLnToolsDialog(fsv);
								}
							}
						}
						// Runs the same null, studio, then tools sequence against the Project
						// Server's version, gated by its own flag in the core plugin.
						if (!FourglstudioCorePlugin.isProjectVersionChecked()) {
							FourglStudioVersion psv = ValidateProjectServer.validateVersion();

							if (null == psv) {
								showUnableToEstablishConnectionDialog();
							} else {
								if (!psv.isValidFourglStudioVersion()) {
									showInvalidFourglStudioDialog(psv);
								} else if (!psv.isValidErpLnToolsVersion()) {
									showInvalidErpLnToolsDialog(psv);
								}
							}
						}
					}
					return true;
				}
			} 
			catch (CoreException ce)
			{
				// Logs as ERROR under this UI bundle's symbolic name with the CoreException
				// attached, so the stack trace reaches the platform log.
				Status logStatus = new Status(IStatus.ERROR, FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName(), 0, "Cannot retrieve the Project Nature of element "+element.toString(), ce);
				ILog log = FourglstudioUiPlugin.getDefault().getLog();
				log.log(logStatus);
				return true;//keep the project visible when its nature cannot be read
			}
        } 
		else if (element instanceof IFile)
		{
			IFile file = (IFile) element;
			// Shows only files the component file type accepts; every other file is hidden.
			if (FourglStudioFileExtensions.ComponentFileType.isSupportedFile(file))
				return true;
			else
				return false;		
		}
        else
        {
        	//other cases - in this case the items are folders or workspace
        	return true;
        }
	}
	private void showInvalidFourglStudioDialog(FourglStudioVersion fsv) {
		// The message takes the environment name and the required studio version from the
		// FourglStudioVersion object returned by the version check.
		String strMessage = "Invalid ERP LN Studio version :8.5.0.0022.\n Minimal required version for "
				+ fsv.getCurrentErpLnEnvironment() + " : " + fsv.getRequiredFourglStudioVersion()
				+ "\n You need to install the latest version of ERP LN Studio.";

		IStatus l_Status = new Status(IStatus.INFO, "com.calravio.fourglstudio.core.plugin", 1,
				strMessage, null);
		FourglstudioUiPlugin.viewErrorMessageDialog("Invalid ERP LN Studio Version", strMessage, l_Status);
	}

	private void showInvalidErpLnToolsDialog(FourglStudioVersion fsv) {
		// Uses the environment name twice, once for the current tools version and once for the
		// minimum required version.
		String strMessage = "Invalid ERP LN " + fsv.getCurrentErpLnEnvironment() + " version :"
				+ fsv.getCurrentErpLnToolsVersion() + ".\n " + "Minimal required version of "
				+ fsv.getCurrentErpLnEnvironment() + ": " + "8.5.0.0000";

		IStatus l_Status = new Status(IStatus.INFO, "com.calravio.fourglstudio.core.plugin", 1,
				strMessage, null);
		FourglstudioUiPlugin
				.viewErrorMessageDialog(
						"Invalid ERP LN " + fsv.getCurrentErpLnEnvironment() + " Version", strMessage,
						l_Status);
	}

	private void showUnableToEstablishConnectionDialog() {
		// Shared by both version checks whenever they return null.
		String strMessage = "Unable to establish a connection with backend.\nPlease check your Development- and Runtime connection settings.";
		IStatus l_Status = new Status(IStatus.INFO, "com.calravio.fourglstudio.core.plugin", 1,
				strMessage, null);
		FourglstudioUiPlugin.viewErrorMessageDialog("Unable to establish a connection.", strMessage, l_Status);
	}
}
