package com.calravio.fourglcm.proxy.group;

import com.calravio.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.calravio.fourglcm.proxy.FourglcmProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ProjectProperties;

/**
 * Lists the sub groups of a package that are derived from the components of a type (for the types without
 * fixed modules: labels, questions, messages): Group.GetDynamicSubGroups.
 */
public class GetListDynamicSubGroups extends ConfigurationMgtRequestMessage
{
	public GetListDynamicSubGroups()
	{
		super(FourglcmProxyPlugin.getDefault(), "@<Group><name>%name</name><type>%type</type><baseVRC>%baseVRC</baseVRC></Group>"); //$NON-NLS-1$
	}

	public void setName(String p_name)
	{
		replaceCode("%name", p_name); //$NON-NLS-1$
	}

	public void setCmType(String p_type)
	{
		replaceCode("%type", p_type); //$NON-NLS-1$
	}

	public void setProject(ProjectProperties p_project)
	{
		replaceCode("%baseVRC", p_project.getApplicationBaseVRC()); //$NON-NLS-1$
	}

	public ResponseMessage execute()
	{
		return executeSpecialList("Group", "GetDynamicSubGroups"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
