package com.calravio.fourglcm.proxy.group;

import com.calravio.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.calravio.fourglcm.proxy.FourglcmProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

/**
 * Shows a group (an ERP package) with its sub groups (modules): Group.Show.
 */
public class GetGroup extends ConfigurationMgtRequestMessage
{
	public GetGroup()
	{
		super(FourglcmProxyPlugin.getDefault(), "@<Group><name>%name</name></Group>"); //$NON-NLS-1$
	}

	public void setName(String p_name)
	{
		replaceCode("%name", p_name); //$NON-NLS-1$
	}

	public ResponseMessage execute()
	{
		return executeShow("Group", "Show"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
