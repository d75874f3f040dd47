package com.calravio.fourglcm.proxy;

/**
 * Undoes the check out of a component in the activity; the answer is the component.
 * Business object: the BDE of the component type; method UndoCheckOut.
 */
public class CmUnCheckOut extends CmComponentRequest
{
	public CmUnCheckOut(String p_type)
	{
		super(p_type, "UndoCheckOut", NAME_AND_TYPE); //$NON-NLS-1$
	}

	public void setUnCheckOutProperties(String p_name, String p_type)
	{
		setNameAndType(p_name, p_type);
	}
}
