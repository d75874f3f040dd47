/*
 * Runs the CM steps of CM_ComponentTestCase on a component of type Question.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * The CM steps on a question component.
 */
public class CM_QuestionTestCase extends CM_ComponentTestCase
{
	public CM_QuestionTestCase(String p_testName, CM_TestData p_testData)
	{
		super(p_testName, p_testData);
	}

	protected FourglStudioFileExtensions.ComponentFileType getComponentType()
	{
		return FourglStudioFileExtensions.ComponentFileType.Question;
	}

	/**
	 * Goes between module and test name: package tc, module abc and test name t1 give tcabcqstt1.
	 */
	protected String getNamePart()
	{
		return "qst"; //$NON-NLS-1$
	}
}
