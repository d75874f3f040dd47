/*
 * Runs the CM steps of CM_ComponentTestCase on a component of type Library.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * The CM steps on a library component.
 */
public class CM_LibraryTestCase extends CM_ComponentTestCase
{
	public CM_LibraryTestCase(String p_testName, CM_TestData p_testData)
	{
		super(p_testName, p_testData);
	}

	protected FourglStudioFileExtensions.ComponentFileType getComponentType()
	{
		return FourglStudioFileExtensions.ComponentFileType.Library;
	}

	/**
	 * Goes between module and test name: package tc, module abc and test name t1 give tcabcdllt1.
	 */
	protected String getNamePart()
	{
		return "dll"; //$NON-NLS-1$
	}
}
