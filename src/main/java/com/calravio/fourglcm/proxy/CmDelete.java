package com.calravio.fourglcm.proxy;

/**
 * Removes a component.
 * Business object: the BDE of the component type; method DeleteComponent.
 */
public class CmDelete extends CmComponentRequest
{
	public CmDelete(String p_name, String p_type)
	{
		super(p_type, "DeleteComponent", NAME_AND_TYPE); //$NON-NLS-1$
		setNameAndType(p_name, p_type);
	}
}
