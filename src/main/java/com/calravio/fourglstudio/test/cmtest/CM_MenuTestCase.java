/*
 * Runs the CM steps of CM_ComponentTestCase on a component of type Menu.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * The CM steps on a menu component.
 */
public class CM_MenuTestCase extends CM_ComponentTestCase
{
	public CM_MenuTestCase(String p_testName, CM_TestData p_testData)
	{
		super(p_testName, p_testData);
	}

	protected FourglStudioFileExtensions.ComponentFileType getComponentType()
	{
		return FourglStudioFileExtensions.ComponentFileType.Menu;
	}

	/**
	 * Goes between module and test name: package tc, module abc and test name t1 give tcabcmnut1.
	 */
	protected String getNamePart()
	{
		return "mnu"; //$NON-NLS-1$
	}
}
