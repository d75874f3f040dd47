/*
 * Runs the CM steps of CM_ComponentTestCase on a component of type Function.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * The CM steps on a function component.
 */
public class CM_FunctionTestCase extends CM_ComponentTestCase
{
	public CM_FunctionTestCase(String p_testName, CM_TestData p_testData)
	{
		super(p_testName, p_testData);
	}

	protected FourglStudioFileExtensions.ComponentFileType getComponentType()
	{
		return FourglStudioFileExtensions.ComponentFileType.Function;
	}

	/**
	 * Goes between module and test name: package tc, module abc and test name t1 give tcabcfunt1.
	 */
	protected String getNamePart()
	{
		return "fun"; //$NON-NLS-1$
	}
}
