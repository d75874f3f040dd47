/*
 * Runs the CM steps of CM_ComponentTestCase on a component of type Table.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * The CM steps on a table component.
 */
public class CM_TableTestCase extends CM_ComponentTestCase
{
	public CM_TableTestCase(String p_testName, CM_TestData p_testData)
	{
		super(p_testName, p_testData);
	}

	protected FourglStudioFileExtensions.ComponentFileType getComponentType()
	{
		return FourglStudioFileExtensions.ComponentFileType.Table;
	}

	/**
	 * Goes between module and test name: package tc, module abc and test name t1 give tcabctblt1.
	 */
	protected String getNamePart()
	{
		return "tbl"; //$NON-NLS-1$
	}
}
