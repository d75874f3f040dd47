package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * Gets a component as seen from the activity; the answer is the component with its Version.
 * Business object: the BDE of the component type; method GetComponent.
 */
public class CmGet extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "GetComponent"; //$NON-NLS-1$
	private String m_bdeName;

	public CmGet(String p_type)
	{
		super(FourglcmProxyPlugin.getDefault(), "@<" + FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type) //$NON-NLS-1$
			+ "><name>%name</name><type>%type</type></" + FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type) + ">"); //$NON-NLS-1$ //$NON-NLS-2$
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type);
	}

	public void setGetProperties(String p_name, String p_type)
	{
		replaceCode("%name", p_name); //$NON-NLS-1$
		replaceCode("%type", p_type); //$NON-NLS-1$
	}

	public ResponseMessage execute()
	{
		return executeBde(m_bdeName, METHOD);
	}
}
