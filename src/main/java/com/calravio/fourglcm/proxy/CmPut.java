package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * Stores a component in the activity without checking it in: the request is the complete component (setCompleteTDEMessage).
 * Business object: the BDE of the component type; method PutComponent.
 */
public class CmPut extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "PutComponent"; //$NON-NLS-1$
	private String m_bdeName;

	public CmPut(String p_type)
	{
		super(FourglcmProxyPlugin.getDefault(), null);
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type);
	}

	public ResponseMessage execute()
	{
		return executeBde(m_bdeName, METHOD);
	}
}
