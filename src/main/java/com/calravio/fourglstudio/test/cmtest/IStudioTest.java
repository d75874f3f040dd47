package com.calravio.fourglstudio.test.cmtest;

import java.io.PrintStream;

import junit.framework.Test;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

/**
 * A self-test of ERP LN Studio that runs against an activity: it asks for its data and gives the suite to run.
 */
public interface IStudioTest
{
	/**
	 * Asks for and returns the data of the test in the activity project, or null when the test is cancelled.
	 */
	public CM_TestData getTestData(Shell p_parentShell, IProject p_project, PrintStream p_printStream);

	public String getTestDescription();

	public String getTestName();

	/**
	 * @return the steps of the test, in the order they are run
	 */
	public Test getTestSuite(Shell p_parentShell, PrintStream p_printStream, CM_TestData p_testData);
}
