package com.calravio.fourglstudio.core.launchers;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.debug.IDebugStatusHandler;
import com.calravio.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.calravio.fourglstudio.proxy.preferences.IConnectionConfiguration;
import com.calravio.projectserver.IProjectProperties;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

/**
 * Represents a delegate which is used to launch an application in a launch tab
 * <p>
 * It may be subclassed by clients who wish to create a launch for a launch configuration. A LaunchConfigurationDelegate
 * implements the launch(...) method and creates an IProcess that is contributed to the resulting ILaunch object. In
 * launch configurations, extension points that provide tabs internally refer to an extension that extends this abstract
 * delegate.
 */
public class LaunchConfigurationDelegate4GL extends LaunchConfigurationDelegate
{
	// Launch configuration type identifier and prompt message
	private static final String ID = "com.calravio.fourglstudio.core.launch.4gl";
	private static final String RELEASE_NOT_MATCH = "Release does not match package combination.";
	
	/**
	 * Replaced by the configuration's session list on each launch; empty until then.
	 */
	private List sessionList = new ArrayList();

	// Represents the launch configuration attributes as wrapped by the Launch Configuration Settings
	private boolean launchInWebTop = false;
	private IProject project = null;
	private int companyNumber = -1;
    private boolean debugMode = false;
    
	//Optional Profile Values
	private boolean profileMode = false;
	private boolean profileSort = false;
	private boolean profileFlushDB = false;
	private boolean profileDefaultBrowser = false;
	private String profileFilter = "";
	private String profileServerDir = "";
	private String profileClientDir = "";

	// The current launch and its configuration
	private ILaunch launch = null;
	private ILaunchConfiguration configuration = null;

	/**
	 * 
	 * Launches the 4GL Application according to the launch configuration given.
	 * @param mode
	 *            The launch mode, e.g. "debug" or "run".
	 * @param launch
	 *            Launch to contribute the debug target to
	 * @param monitor
	 *            progress monitor
	 * @exception CoreException
	 *                if launching fails
	 */
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException
	{
		// Only configurations of this delegate's own type are launched; any other type returns
		// without doing anything.
		if (configuration.getType().getIdentifier().equals(ID))
		{
			// Initialise the identifiers on this delegate scope
			setDebugMode(mode);
			setLaunch(launch);
			setConfiguration(configuration);

			// Initialise the launch attributes collected from the Tab Forms
			LaunchConfigurationSettings launchConfigSettings = new LaunchConfigurationSettings(configuration);
			// The project is needed first, since session checks and launches build project
			// properties from it.
			setProject(launchConfigSettings);
			setSessions(launchConfigSettings);
			setCompanyNumber(launchConfigSettings);
			setLaunchInWebTop(launchConfigSettings);
			
			//Profile Mode Attributes
			setProfileMode(launchConfigSettings);
			setProfileSort(launchConfigSettings);
			setProfileFilter(launchConfigSettings);
			setProfileServerDir(launchConfigSettings);
			setProfileClientDir(launchConfigSettings);
			setProfileFlushDB(launchConfigSettings);
			setProfileDefaultBrowser(launchConfigSettings);

			// Every attribute above must be populated before this call.
			launchSessions();
		}
	}
	
	/**
	 * This function launches each configured session that may be started, using a LaunchSessionInWebTop object when
	 * launching in WebTop and a LaunchSession object otherwise.
	 * 
	 * @throws CoreException
	 * 
	 */
	private void launchSessions() throws CoreException
	{
		// Project properties and the connection list are built once and shared by every session in
		// this launch.
		IProjectProperties properties = new ProjectProperties(getProject());
		IConnectionConfiguration conConfig = new ConnectionConfigurationList();
		LaunchSession session = null;
		LaunchSessionInWebTop webTopSession = null;

		// now launch the sessions in the newly established launch and process
		List sessions = getSessions();
		// Sessions start in list order. An empty list starts nothing, and a session that fails its
		// check is skipped without stopping the rest.
		for (int i = 0; i < sessions.size(); i++)
		{
			String sessionName = (String) sessions.get(i);

			// This may block on a user prompt for each session.
			if (canStartSession(sessionName))
			{

				// The WebTop variant also takes task, context and repository details from the
				// project properties.
				if (getLaunchInWebTop())
				{
					webTopSession = new LaunchSessionInWebTop(getLaunch(), getProject(), 
															  conConfig, properties.getTaskName(), 
															  properties.getTaskLabel(), properties.getApplicationBaseVRC(), 
															  properties.getTaskContext(), properties.getSoftwareApplicationName(),
															  sessionName, getCompanyNumber(),getProfileMode(), 
															  getProfileSort(), getProfileFilter(), getProfileServerDir(), 
															  getProfileClientDir(), getProfileFlushDB(), getProfileDefaultBrowser(), isDebugMode(),
															  properties.getRunTimeRepositoryAddress()); 
					webTopSession.launch();
				}
				else
				{
					session = new LaunchSession(getLaunch(), getProject(), sessionName, getCompanyNumber(),isDebugMode(),
												getProfileMode(), getProfileSort(), getProfileFilter(), getProfileServerDir(), 
												getProfileClientDir(), getProfileFlushDB(), getProfileDefaultBrowser()); 
					session.launch();
				}
			}
		}
	}
	
	/***
	 * This function is to check whether the specified session is eligible to be started. The user is prompted if the
	 * runtime base VRC check fails or cannot be performed.
	 * 
	 * @param sessionCode:
	 *            session code of the one that is being validated
	 * @return: true, if the check passes or the user chooses to continue, false otherwise
	 * @throws CoreException
	 */
	private boolean canStartSession(String sessionCode) throws CoreException
	{
		boolean continueLaunch = true;

		// A new runtime and new properties are created on every call, so each session is checked
		// against current project state.
		IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(getProject());

		IProjectProperties properties = new ProjectProperties(getProject());

		try
		{
			// The company number is passed as text, e.g. 42 becomes "42".
			if (!l_runtime.checkRuntimeBaseVRC(sessionCode, properties.getApplicationBaseVRC(),
					String.valueOf(getCompanyNumber())))
			{
				// promptStatus is inherited from LaunchConfigurationDelegate. With no handler
				// registered, continueLaunch stays true and the session starts despite the
				// mismatch.
				IStatusHandler prompter = DebugPlugin.getDefault().getStatusHandler(promptStatus);

				if (prompter != null)
				{
					// The handler must answer with a Boolean, which is cast directly. Code 201
					// identifies this prompt to the handler.
					IStatus runtimeInconsistencyPromptStatus = new Status(IStatus.INFO,
							"com.calravio.fourglstudio.core", 201, RELEASE_NOT_MATCH, null);
					continueLaunch = ((Boolean) prompter.handleStatus(runtimeInconsistencyPromptStatus,
							getConfiguration())).booleanValue();
				}
			}
		}
		catch (CoreException ce)
		{
			// A failed check does not abort the launch. The exception message goes to the same
			// prompt, and the user's answer decides.
			IStatusHandler prompter = DebugPlugin.getDefault().getStatusHandler(promptStatus);

			if (prompter != null)
			{
				IStatus runtimeInconsistencyPromptStatus = new Status(IStatus.INFO,
						"com.calravio.fourglstudio.core", 201, ce.getMessage(), null);
				continueLaunch = ((Boolean) prompter.handleStatus(runtimeInconsistencyPromptStatus,
						getConfiguration())).booleanValue();
			}
		}
		return continueLaunch;
	}

	/**
	 * Starts the given session of the given package and module in the project.
	 * 
	 * @param sessioncode
	 * @throws CoreException
	 */
	public void StartSession(IProject project, String packageCode, String moduleCode, String sessioncode)
			throws CoreException
	{
		// Uses only its arguments and none of this delegate's launch state.
		StartSession session = new StartSession(project, packageCode, moduleCode, sessioncode);
		session.start();
	}

	/* *************************************************************************
	 * Non Launch Delegate Attributes
	 * 
	 **************************************************************************/

	private IProject getProject()
	{
		return project;
	}

	private void setProject(LaunchConfigurationSettings launchConfigSettings)
	{
		project = launchConfigSettings.getProject();
	}

	private int getCompanyNumber()
	{
		return companyNumber;
	}

	private void setCompanyNumber(LaunchConfigurationSettings launchConfigSettings)
	{
		companyNumber = launchConfigSettings.getCompanyNumber();
	}
	
	private boolean getProfileMode()
	{
		return profileMode;		
	}
	
	private void setProfileMode(LaunchConfigurationSettings launchConfigSettings)
	{
		profileMode = launchConfigSettings.getProfileMode();
	}

	private boolean getProfileSort()
	{
		return profileSort;		
	}
	
	private void setProfileSort(LaunchConfigurationSettings launchConfigSettings)
	{
		profileSort = launchConfigSettings.getProfileSort();
	}

	private String getProfileFilter()
	{
		return profileFilter;		
	}
	
	private void setProfileFilter(LaunchConfigurationSettings launchConfigSettings)
	{
		profileFilter = launchConfigSettings.getProfileFilter();	
	}
	
	private String getProfileServerDir()
	{
		return profileServerDir;		
	}

	private void setProfileServerDir(LaunchConfigurationSettings launchConfigSettings)
	{
		profileServerDir = launchConfigSettings.getProfileServerDir();
	}

	private String getProfileClientDir()
	{
		return profileClientDir;		
	}

	private void setProfileClientDir(LaunchConfigurationSettings launchConfigSettings)
	{
		profileClientDir = launchConfigSettings.getProfileClientDir();		
	}

	private boolean getProfileFlushDB()
	{
		return profileFlushDB;		
	}

	private void setProfileFlushDB(LaunchConfigurationSettings launchConfigSettings)
	{
		profileFlushDB = launchConfigSettings.getProfileFlushDB();		
	}

	private boolean getProfileDefaultBrowser()
	{
		return profileDefaultBrowser;		
	}

	private void setProfileDefaultBrowser(LaunchConfigurationSettings launchConfigSettings)
	{
		profileDefaultBrowser = launchConfigSettings.getProfileDefaultBrowser();		
	}
	
	
	private void setSessions(LaunchConfigurationSettings launchConfigSettings)
	{
		sessionList = launchConfigSettings.getListLaunchSessions();
	}

	private void setLaunchInWebTop(LaunchConfigurationSettings launchConfigSettings)
	{
		// The accessor name is used as spelled on LaunchConfigurationSettings.
		launchInWebTop = launchConfigSettings.getLaucnInWebTop();
	}

	private boolean getLaunchInWebTop()
	{
		return launchInWebTop;
	}

	private List getSessions()
	{
		return sessionList;
	}

	private boolean isDebugMode()
	{
		return debugMode;
	}

	private void setDebugMode(String mode)
	{
		// Only the exact debug mode sets this. "run" or any other mode gives false.
		debugMode = mode.equals(ILaunchManager.DEBUG_MODE);
	}
	 
	private ILaunch getLaunch()
	{
		return launch;
	}

	private void setLaunch(ILaunch launch)
	{
		this.launch = launch;
	}

	private ILaunchConfiguration getConfiguration()
	{
		return configuration;
	}

	private void setConfiguration(ILaunchConfiguration configuration)
	{
		this.configuration = configuration;
	}
    
	/***************************************************************************
	 * Override methods to control the launch delegate ****
	 **************************************************************************/
	
	/**
	 * @see LaunchConfigurationDelegate#getProjectsForProblemSearch(ILaunchConfiguration, String)
	 */
	protected IProject[] getProjectsForProblemSearch(ILaunchConfiguration configuration, String mode) throws CoreException
	{
		// Problem search covers only the single project named in the configuration.
		LaunchConfigurationSettings launchConfigSettings = new LaunchConfigurationSettings(configuration);
		return new IProject[] { launchConfigSettings.getProject() };
	}
	
	/**
	 * @see LaunchConfigurationDelegate#preLaunchCheck(ILaunchConfiguration, String, IProgressMonitor)
	 */
	public boolean preLaunchCheck(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor) throws CoreException
	{
		// Do search for problems in the build path project
		boolean l_continueLaunch = super.preLaunchCheck(configuration, mode, monitor);
		
		// The dirty-file check runs only if the platform's problem check allows the launch.
		if(l_continueLaunch == true)
		{
			// additional launch delegate specific steps 
			// check to verify if we have dirty files in the project
			
			LaunchConfigurationSettings launchConfigSettings = new LaunchConfigurationSettings(configuration);
			
			// "Dirty" is decided by the project's administration, not by open editors.
			IAdministration l_admin = Administration.getAdministration(launchConfigSettings.getProject());
			
			// if we have dirty files in the project, ask whether to continue the launch
			
			if(l_admin.containsDirtyComponents())
			{
				// The user's answer replaces the result. Without dirty components, the platform's
				// result is returned unchanged.
				IDebugStatusHandler debugStatusHandler = FourglstudioCorePlugin.getDefault().getDebugStatusHandler();
				
				return debugStatusHandler.continueLaunchWithDirtyFiles();
			}
		}
		
		return l_continueLaunch;
	}
}
