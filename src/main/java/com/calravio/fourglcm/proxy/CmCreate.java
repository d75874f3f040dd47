package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * Creates a component in the activity: the request is the complete component (setCompleteTDEMessage); the answer is the component as created.
 * Business object: the BDE of the component type; method CreateComponent.
 */
public class CmCreate extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "CreateComponent"; //$NON-NLS-1$
	private String m_bdeName;

	public CmCreate(String p_type)
	{
		super(FourglcmProxyPlugin.getDefault(), null);
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type);
	}

	public ResponseMessage execute()
	{
		return executeBde(m_bdeName, METHOD);
	}
}
