package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * Checks out a component for the activity; the answer is the component with its Version.
 * Business object: the BDE of the component type; method CheckOut.
 */
public class CmCheckOut extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "CheckOut"; //$NON-NLS-1$
	private String m_bdeName;

	public CmCheckOut(String p_type)
	{
		super(FourglcmProxyPlugin.getDefault(), "@<" + FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type) //$NON-NLS-1$
			+ "><name>%name</name><type>%type</type><baseVRC>%baseVRC</baseVRC><activityUUID>%activityUUID</activityUUID>" //$NON-NLS-1$
			+ "<activityName>%activityName</activityName></" + FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type) + ">"); //$NON-NLS-1$ //$NON-NLS-2$
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type);
	}

	public void setCheckOutProperties(String p_name, String p_type, String p_baseVRC, String p_activityGUID, String p_activityName)
	{
		replaceCode("%name", p_name); //$NON-NLS-1$
		replaceCode("%type", p_type); //$NON-NLS-1$
		replaceCode("%baseVRC", p_baseVRC); //$NON-NLS-1$
		replaceCode("%activityUUID", p_activityGUID); //$NON-NLS-1$
		replaceCode("%activityName", p_activityName); //$NON-NLS-1$
	}

	public ResponseMessage execute()
	{
		return executeBde(m_bdeName, METHOD);
	}
}
