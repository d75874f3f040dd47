package com.calravio.fourglcm.proxy;

/**
 * Stores a component in the activity without checking it in: the request is the complete component (setCompleteTDEMessage).
 * Business object: the BDE of the component type; method PutComponent.
 */
public class CmPut extends CmComponentRequest
{
	public CmPut(String p_type)
	{
		super(p_type, "PutComponent", null); //$NON-NLS-1$
	}
}
