package com.calravio.fourglstudio.tests;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;

/**
 * The IDE application with the tests of this fragment run inside it once the workbench is up: every
 * <code>*Test</code> class of the fragment, with JUnit 4; it prints a line per test and then
 * <code>N passed, N failed</code>, closes the workbench and answers 1 when a test failed.
 */
public class TestApplication implements IApplication, ITestHarness
{
	private TestableObject m_testable;
	private int m_failed;

	public Object start(IApplicationContext p_context) throws Exception
	{
		// Starts the IDE's own application class, so the tests run inside the full workbench.
		IConfigurationElement run = Platform.getExtensionRegistry()
			.getExtension(Platform.PI_RUNTIME, Platform.PT_APPLICATIONS, "org.eclipse.ui.ide.workbench")
			.getConfigurationElements()[0].getChildren("run")[0];
		IApplication ide = (IApplication) run.createExecutableExtension("class");
		m_testable = PlatformUI.getTestableObject();
		// Being the harness makes the workbench call runTests once it is up.
		m_testable.setTestHarness(this);
		Object result = ide.start(p_context);
		// A failed test turns the result into 1. Otherwise the IDE's own result stands.
		return m_failed > 0 ? Integer.valueOf(1) : result;
	}

	public void stop()
	{
	}

	public void runTests()
	{
		try
		{
			// Waits for the early-startup jobs. The empty syncExec then returns only after display
			// work queued before it has run.
			Job.getJobManager().join("earlyStartup", null);
			Display.getDefault().syncExec(() -> { });
			m_testable.testingStarting();
			m_failed = TestRun.run();
		}
		catch (Throwable e)
		{
			m_failed++;
			e.printStackTrace();
		}
		finally
		{
			// Closing the workbench ends ide.start, which then returns the result. It is queued
			// even when the run throws.
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}
}
