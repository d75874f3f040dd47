/*
 * Runs the CM steps of CM_ComponentTestCase on a component of type Report.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * The CM steps on a report component.
 */
public class CM_ReportTestCase extends CM_ComponentTestCase
{
	public CM_ReportTestCase(String p_testName, CM_TestData p_testData)
	{
		super(p_testName, p_testData);
	}

	protected FourglStudioFileExtensions.ComponentFileType getComponentType()
	{
		return FourglStudioFileExtensions.ComponentFileType.Report;
	}

	/**
	 * Goes between module and test name: package tc, module abc and test name t1 give tcabcrptt1.
	 */
	protected String getNamePart()
	{
		return "rpt"; //$NON-NLS-1$
	}
}
