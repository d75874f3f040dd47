package com.calravio.fourglcm.proxy;

/**
 * Creates a component in the activity: the request is the complete component (setCompleteTDEMessage); the answer is the component as created.
 * Business object: the BDE of the component type; method CreateComponent.
 */
public class CmCreate extends CmComponentRequest
{
	public CmCreate(String p_type)
	{
		super(p_type, "CreateComponent", null); //$NON-NLS-1$
	}
}
