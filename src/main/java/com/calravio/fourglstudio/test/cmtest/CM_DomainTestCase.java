/*
 * Runs the CM steps of CM_ComponentTestCase on a component of type Domain.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * The CM steps on a domain component.
 */
public class CM_DomainTestCase extends CM_ComponentTestCase
{
	public CM_DomainTestCase(String p_testName, CM_TestData p_testData)
	{
		super(p_testName, p_testData);
	}

	protected FourglStudioFileExtensions.ComponentFileType getComponentType()
	{
		return FourglStudioFileExtensions.ComponentFileType.Domain;
	}

	/**
	 * Goes between module and test name: package tc, module abc and test name t1 give tcabcdomt1.
	 */
	protected String getNamePart()
	{
		return "dom"; //$NON-NLS-1$
	}
}
