/*
 * Runs the CM steps of CM_ComponentTestCase on a component of type Additional.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * The CM steps on a additional component.
 */
public class CM_AdditionalTestCase extends CM_ComponentTestCase
{
	public CM_AdditionalTestCase(String p_testName, CM_TestData p_testData)
	{
		super(p_testName, p_testData);
	}

	protected FourglStudioFileExtensions.ComponentFileType getComponentType()
	{
		return FourglStudioFileExtensions.ComponentFileType.Additional;
	}

	/**
	 * Goes between module and test name: package tc, module abc and test name t1 give tcabcadft1.
	 */
	protected String getNamePart()
	{
		return "adf"; //$NON-NLS-1$
	}
}
