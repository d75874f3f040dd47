package com.calravio.fourglstudio.proxy.fglstudio;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.projectserver.SoftwareTaskContext;

/**
 * Starts a session on the development backend of an activity: FglStudio.StartProcess.
 * The request is sent when the connection is started.
 */
public class StartProcess extends FourglStudioRequestMessage
{
	public StartProcess()
	{
		super(FourglstudioProxyPlugin.getDefault(), "@<FglStudio><sessionCode>%sessionCode</sessionCode>" //$NON-NLS-1$
			+ "<moduleCode>%moduleCode</moduleCode><packageCode>%packageCode</packageCode><activityName>%taskName</activityName>" //$NON-NLS-1$
			+ "<activityUUID>%UUID</activityUUID><activityContext>%context</activityContext></FglStudio>"); //$NON-NLS-1$
	}

	public void setSessionCode(String p_sessionCode)
	{
		replaceCode("%sessionCode", p_sessionCode); //$NON-NLS-1$
	}

	public void setModuleCode(String p_moduleCode)
	{
		replaceCode("%moduleCode", p_moduleCode); //$NON-NLS-1$
	}

	public void setPackageCode(String p_packageCode)
	{
		replaceCode("%packageCode", p_packageCode); //$NON-NLS-1$
	}

	public void setTaskName(String p_taskName)
	{
		replaceCode("%taskName", p_taskName); //$NON-NLS-1$
	}

	public void setUUID(String p_uuid)
	{
		replaceCode("%UUID", p_uuid); //$NON-NLS-1$
	}

	/**
	 * The task contexts, as names separated by ':'.
	 */
	public void setTaskContext(List<SoftwareTaskContext> p_taskContexts)
	{
		String l_context = ""; //$NON-NLS-1$
		for (SoftwareTaskContext l_taskContext : p_taskContexts)
		{
			l_context += (l_context.length() == 0 ? "" : ":") + l_taskContext.getTaskName(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		replaceCode("%context", l_context); //$NON-NLS-1$
	}

	/**
	 * Connects to the development backend of the project's activity and starts the session
	 * @param p_project
	 * @throws CoreException with the backend's message when the session cannot be started
	 */
	public void startServerOWConnection(IProject p_project) throws CoreException
	{
		super.startServerOWConnection(p_project);
		ResponseMessage response = executeBde("FglStudio", "StartProcess"); //$NON-NLS-1$ //$NON-NLS-2$
		ResetControllingAttributes();
		if (response == null || response.hasFault())
			throw new CoreException(response == null ? new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR,
					"com.calravio.fourglstudio.proxy", "No answer to FglStudio.StartProcess") : response.getFaultStatus()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
