package com.calravio.fourglstudio.test.cmtest;

import com.calravio.projectserver.ProjectProperties;

import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * Base of the CM test steps: a JUnit test case (the step is the method named by the test name) with the test data.
 */
public class CM_TestCase extends TestCase
{
	protected CM_TestData m_TestData;
	protected PrintStream m_printStream;
	protected ProjectProperties m_projectProperties;
	protected String m_testPackage;
	protected String m_testModule;
	protected String m_testName;

	public CM_TestCase()
	{
		// JUnit constructor; the test data must then come through setTestData.
		super();
	}

	/**
	 * @param p_testName the method this step runs
	 * @param p_testData the test data
	 */
	public CM_TestCase(String p_testName, CM_TestData p_testData)
	{
		super(p_testName);
		setTestData(p_testData);
	}

	public void setTestData(CM_TestData p_testData)
	{
		m_TestData = p_testData;
		// With null data only m_TestData is cleared; the other fields keep their earlier values.
		if (p_testData != null)
		{
			m_printStream = p_testData.m_printStream;
			m_projectProperties = p_testData.m_projectProperties;
			m_testPackage = p_testData.m_testPackage;
			m_testModule = p_testData.m_testModule;
			m_testName = p_testData.m_testName;
		}
	}
}
