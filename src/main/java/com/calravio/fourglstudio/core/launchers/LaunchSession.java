/*
 * Runs one launch of a session for a workspace project, either plainly or under the debugger, and
 * passes all company and profiling settings to the runtime. launch() first requires an existing
 * project and an active debug events listener. It then registers a FourglProcess, or a
 * FourglDebugTarget wrapping one, with the ILaunch, before start() asks the runtime built for the
 * project to launch the session. If start() throws, the registered process or target is marked
 * terminated and the exception is passed on.
 */
package com.calravio.fourglstudio.core.launchers;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.debug.model.FourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.FourglProcess;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglProcess;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;

public class LaunchSession
{
	private ILaunch m_launch = null;
	private IProject m_project = null;
	private String m_sessionCode = "";
	private int m_companyNumber = -1;
	private boolean m_debugMode = false;
	private boolean m_profileMode = false;
	private boolean m_profileSort = false;
	private boolean m_profileFlushDB = false;
	private boolean m_profileDefaultBrowser = false;
	private String m_profileFilter = "";
	private String m_profileServerDir = "";
	private String m_profileClientDir = "";
	/**
	 * Replaced in the constructor by a random UUID string, which identifies this session both to
	 * the registered process and to the runtime call in start().
	 */
	private String m_sessionID = "0";

	public LaunchSession(ILaunch launch,
			             IProject project,
			             String sessionCode,
			             int companyNumber,
			             boolean debugMode,
			             boolean profileMode,
			             boolean profileSort,
			             String profileFilter,
			             String profileServerDir,
			             String profileClientDir,
			             boolean profileFlushDB,
			             boolean profileDefaultBrowser)
	{
		m_launch = launch;
		m_project = project;
		m_sessionCode = sessionCode;
		m_companyNumber = companyNumber;
		m_sessionID = UUID.randomUUID().toString();
		m_debugMode = debugMode;
		m_profileMode = profileMode;
		m_profileSort = profileSort;
		m_profileFilter = profileFilter;
		m_profileServerDir = profileServerDir;
		m_profileClientDir = profileClientDir;
		m_profileFlushDB = profileFlushDB;
		m_profileDefaultBrowser = profileDefaultBrowser;
	}

	public void launch() throws CoreException
	{
		// Checked first, so no process, target or runtime is created for a project that is unset
		// or absent from the workspace.
		if ((m_project == null) || !m_project.exists())
			throw new CoreException(new Status(IStatus.ERROR,
					"com.calravio.fourglstudio.core",
					0,
					Messages.getString("LaunchSession.FailureProjectUnknown"),
					null));
		// Without the listener the launch fails with a CoreException whose cause is the error the
		// plugin reports for the listener.
		if (FourglstudioCorePlugin.getDefault().hasDebugEventsListener())
		{
			if (m_debugMode)
				debugSession();
			else
				runSession();
		}
		else
		{
			Exception debugError = FourglstudioCorePlugin.getDefault().getDebugEventsListenerError();
		      throw new CoreException(new Status(IStatus.ERROR,
			          "com.calravio.fourglstudio.core", 
			          0, 
			          Messages.getString("LaunchSession.FailureListenerNotActive"), 
			          debugError));
		}
	}
	
	private void start() throws CoreException
	{
		// A new runtime is created from the project on each call, and it receives the same session
		// id that was given to the FourglProcess.
		IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(m_project);
		bseRuntime.launchSession(m_sessionID, m_sessionCode, m_companyNumber,
				m_debugMode, m_profileMode, m_profileSort, m_profileFilter, m_profileServerDir, m_profileClientDir, m_profileFlushDB, m_profileDefaultBrowser);
	}
	
	private void runSession() throws CoreException
	{
		IFourglProcess proc = null;
		if (!m_sessionID.equals("0"))
		{
			// The process is added to the launch before start(), so if start fails it is already
			// in the launch and is then marked terminated.
			proc = new FourglProcess(m_launch, m_sessionCode, m_sessionID, m_project);
			m_launch.addProcess(proc);
		}
		else
		{
		      FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, 
				      "com.calravio.fourglstudio.proxy", 
				      0, 
				      Messages.getString("LaunchSession.LaunchFailed"), 
				      null));
		}
		try
		{
			start();
		}
		catch (CoreException e)
		{
			proc.terminated();
			throw e;
		}
	}

	private void debugSession() throws CoreException
	{
		IFourglDebugTarget target = null;
		if (!m_sessionID.equals("0"))
		{
			IFourglProcess process = new FourglProcess(m_launch, m_sessionCode, m_sessionID, m_project);
			// In debug mode the process is not added to the launch directly; it is passed to the
			// debug target, and only the target is added.
			target = new FourglDebugTarget(process);
			m_launch.addDebugTarget(target);
			try
			{
				start();
			}
			catch (CoreException e)
			{
				target.terminated();
				throw e;
			}
		}
		else
		{
		      FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, 
				      "com.calravio.fourglstudio.proxy", 
				      0, 
				      Messages.getString("LaunchSession.DebugFailed"), 
				      null));
		}
	}
}
