package com.calravio.fourglcm.proxy;

/**
 * Checks out a component for the activity; the answer is the component with its Version.
 * Business object: the BDE of the component type; method CheckOut.
 */
public class CmCheckOut extends CmComponentRequest
{
	public CmCheckOut(String p_type)
	{
		super(p_type, "CheckOut", NAME_AND_TYPE //$NON-NLS-1$
			+ "<baseVRC>%baseVRC</baseVRC><activityUUID>%activityUUID</activityUUID><activityName>%activityName</activityName>"); //$NON-NLS-1$
	}

	public void setCheckOutProperties(String p_name, String p_type, String p_baseVRC, String p_activityGUID, String p_activityName)
	{
		setNameAndType(p_name, p_type);
		replaceCode("%baseVRC", p_baseVRC); //$NON-NLS-1$
		replaceCode("%activityUUID", p_activityGUID); //$NON-NLS-1$
		replaceCode("%activityName", p_activityName); //$NON-NLS-1$
	}
}
