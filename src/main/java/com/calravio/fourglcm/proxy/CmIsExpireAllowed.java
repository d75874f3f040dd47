package com.calravio.fourglcm.proxy;

/**
 * Asks whether a component may be expired; the answer holds isExpireAllowed (true/false) and reason.
 * Business object: the BDE of the component type; method IsExpireAllowed.
 */
public class CmIsExpireAllowed extends CmComponentRequest
{
	public CmIsExpireAllowed(String p_name, String p_type)
	{
		super(p_type, "IsExpireAllowed", NAME_AND_TYPE); //$NON-NLS-1$
		setNameAndType(p_name, p_type);
	}
}
