package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * Undoes the check out of a component in the activity; the answer is the component.
 * Business object: the BDE of the component type; method UndoCheckOut.
 */
public class CmUnCheckOut extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "UndoCheckOut"; //$NON-NLS-1$
	private String m_bdeName;

	public CmUnCheckOut(String p_type)
	{
		super(FourglcmProxyPlugin.getDefault(), "@<" + FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type) //$NON-NLS-1$
			+ "><name>%name</name><type>%type</type></" + FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type) + ">"); //$NON-NLS-1$ //$NON-NLS-2$
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type);
	}

	public void setUnCheckOutProperties(String p_name, String p_type)
	{
		replaceCode("%name", p_name); //$NON-NLS-1$
		replaceCode("%type", p_type); //$NON-NLS-1$
	}

	public ResponseMessage execute()
	{
		return executeBde(m_bdeName, METHOD);
	}
}
