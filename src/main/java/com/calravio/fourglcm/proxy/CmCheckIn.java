package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * Checks in a component: the request is the complete component (setCompleteTDEMessage); the answer is the component as stored.
 * Business object: the BDE of the component type; method CheckIn.
 */
public class CmCheckIn extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "CheckIn"; //$NON-NLS-1$
	private String m_bdeName;

	public CmCheckIn(String p_type)
	{
		super(FourglcmProxyPlugin.getDefault(), null);
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type);
	}

	public ResponseMessage execute()
	{
		return executeBde(m_bdeName, METHOD);
	}
}
