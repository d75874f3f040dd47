/*
 * Adds string get and set access to an Eclipse debug value.
 */
package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.model.IValue;

public interface IFourglValue extends IFourglDebugElement, IValue
{

	public String getValue();

	public void setValue(String value);
}
