package com.calravio.fourglcm.proxy;

/**
 * Checks in a component: the request is the complete component (setCompleteTDEMessage); the answer is the component as stored.
 * Business object: the BDE of the component type; method CheckIn.
 */
public class CmCheckIn extends CmComponentRequest
{
	public CmCheckIn(String p_type)
	{
		super(p_type, "CheckIn", null); //$NON-NLS-1$
	}
}
