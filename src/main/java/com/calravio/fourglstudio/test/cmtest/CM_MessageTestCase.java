/*
 * Runs the CM steps of CM_ComponentTestCase on a component of type Message.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * The CM steps on a message component.
 */
public class CM_MessageTestCase extends CM_ComponentTestCase
{
	public CM_MessageTestCase(String p_testName, CM_TestData p_testData)
	{
		super(p_testName, p_testData);
	}

	protected FourglStudioFileExtensions.ComponentFileType getComponentType()
	{
		return FourglStudioFileExtensions.ComponentFileType.Message;
	}

	/**
	 * Goes between module and test name: package tc, module abc and test name t1 give tcabcmsgt1.
	 */
	protected String getNamePart()
	{
		return "msg"; //$NON-NLS-1$
	}
}
