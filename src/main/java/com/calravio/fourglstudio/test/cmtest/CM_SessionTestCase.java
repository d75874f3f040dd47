/*
 * Runs the CM steps of CM_ComponentTestCase on a component of type Session.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * The CM steps on a session component.
 */
public class CM_SessionTestCase extends CM_ComponentTestCase
{
	public CM_SessionTestCase(String p_testName, CM_TestData p_testData)
	{
		super(p_testName, p_testData);
	}

	protected FourglStudioFileExtensions.ComponentFileType getComponentType()
	{
		return FourglStudioFileExtensions.ComponentFileType.Session;
	}

	/**
	 * Goes between module and test name: package tc, module abc and test name t1 give tcabcsest1.
	 */
	protected String getNamePart()
	{
		return "ses"; //$NON-NLS-1$
	}
}
