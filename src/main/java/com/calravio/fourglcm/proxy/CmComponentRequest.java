package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * A configuration management call on one component: the business object is the BDE of the component type.
 */
public abstract class CmComponentRequest extends ConfigurationMgtRequestMessage
{
	/** the fields of a request that names the component */
	protected static final String NAME_AND_TYPE = "<name>%name</name><type>%type</type>"; //$NON-NLS-1$

	private final String m_bdeName;
	private final String m_method;

	/**
	 * @param p_type the component type
	 * @param p_method the method of the type's BDE
	 * @param p_fields the fields of the request, null when the complete component is set later (setCompleteTDEMessage)
	 */
	protected CmComponentRequest(String p_type, String p_method, String p_fields)
	{
		super(FourglcmProxyPlugin.getDefault(), p_fields == null ? null : "@<" + FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type) //$NON-NLS-1$
			+ ">" + p_fields + "</" + FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type) + ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type);
		m_method = p_method;
	}

	protected void setNameAndType(String p_name, String p_type)
	{
		replaceCode("%name", p_name); //$NON-NLS-1$
		replaceCode("%type", p_type); //$NON-NLS-1$
	}

	public ResponseMessage execute()
	{
		return executeBde(m_bdeName, m_method);
	}
}
