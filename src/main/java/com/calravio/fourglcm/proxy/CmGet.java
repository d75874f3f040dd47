package com.calravio.fourglcm.proxy;

/**
 * Gets a component as seen from the activity; the answer is the component with its Version.
 * Business object: the BDE of the component type; method GetComponent.
 */
public class CmGet extends CmComponentRequest
{
	public CmGet(String p_type)
	{
		super(p_type, "GetComponent", NAME_AND_TYPE); //$NON-NLS-1$
	}

	public void setGetProperties(String p_name, String p_type)
	{
		setNameAndType(p_name, p_type);
	}
}
