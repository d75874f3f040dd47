/*
 * A 4GL debug value that can also be given an array of variables.
 */
package com.calravio.fourglstudio.core.debug.model;

public interface IFourglValueComposed extends IFourglValue
{

	public void setVariables(FourglVariable[] value);
}
