package com.calravio.fourglcm.proxy.group;

import com.calravio.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.calravio.fourglcm.proxy.FourglcmProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.SoftwareTaskContext;

import java.util.List;

/**
 * Lists the groups (ERP packages) with their sub groups (modules) available to an activity: Group.GetList.
 */
public class GetListGroup extends ConfigurationMgtRequestMessage
{
	public GetListGroup()
	{
		super(FourglcmProxyPlugin.getDefault(), "@<Group><baseVRC>%baseVRC</baseVRC><activityName>%taskName</activityName>" //$NON-NLS-1$
			+ "<activityUUID>%UUID</activityUUID><activityContext>%context</activityContext></Group>"); //$NON-NLS-1$
	}

	public void setBaseVersion(String p_baseVRC)
	{
		replaceCode("%baseVRC", p_baseVRC); //$NON-NLS-1$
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

	public ResponseMessage execute()
	{
		return executeSpecialList("Group", "GetList"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
