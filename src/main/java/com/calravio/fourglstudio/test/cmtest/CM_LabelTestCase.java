/*
 * Runs the CM steps of CM_ComponentTestCase on a component of type Label.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * The CM steps on a label component.
 */
public class CM_LabelTestCase extends CM_ComponentTestCase
{
	public CM_LabelTestCase(String p_testName, CM_TestData p_testData)
	{
		super(p_testName, p_testData);
	}

	protected FourglStudioFileExtensions.ComponentFileType getComponentType()
	{
		return FourglStudioFileExtensions.ComponentFileType.Label;
	}

	/**
	 * Goes between module and test name: package tc, module abc and test name t1 give tcabclblt1.
	 */
	protected String getNamePart()
	{
		return "lbl"; //$NON-NLS-1$
	}
}
