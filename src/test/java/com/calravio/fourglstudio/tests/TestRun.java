package com.calravio.fourglstudio.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.osgi.framework.Bundle;

/**
 * Runs every <code>*Test</code> class of the test fragment with JUnit 4 (or the one named by system property
 * <code>test</code>), printing a line per test and then <code>N passed, N failed</code>. Kept apart from
 * {@link TestApplication} so that JUnit, which the plug-in bundle holds, is loaded only once the workbench runs.
 */
final class TestRun
{
	private TestRun()
	{
	}

	/** @return the number of failed tests */
	static int run() throws ClassNotFoundException
	{
		JUnitCore junit = new JUnitCore();
		junit.addListener(new RunListener()
		{
			public void testFinished(Description p_description)
			{
				System.out.println("ran " + p_description.getDisplayName());
			}

			public void testFailure(Failure p_failure)
			{
				System.out.println("FAILED " + p_failure.getTestHeader() + ": " + p_failure.getTrace());
			}
		});
		Result result = junit.run(testClasses().toArray(new Class<?>[0]));
		int failed = result.getFailureCount();
		// Ignored tests are not in the run count, so they count as neither passed nor failed.
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		return failed;
	}

	private static List<Class<?>> testClasses() throws ClassNotFoundException
	{
		Bundle fragment = Platform.getBundle("com.calravio.fourglstudio.tests");
		Bundle host = Platform.getBundle("com.calravio.fourglstudio");
		List<Class<?>> classes = new ArrayList<Class<?>>();
		String only = System.getProperty("test");
		// findEntries gives null when nothing matches, hence the null check.
		Enumeration<URL> entries = fragment.findEntries("/", "*Test.class", true);
		while (entries != null && entries.hasMoreElements())
		{
			String path = entries.nextElement().getPath();
			// Strips the leading slash and ".class", so "/com/x/FooTest.class" becomes
			// "com.x.FooTest".
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			// test holds a simple class name. When it is unset or empty, every test class runs.
			if (only == null || only.isEmpty() || name.endsWith("." + only))
			{
				// Loaded through the host, because a fragment's classes load through its host
				// bundle.
				classes.add(host.loadClass(name));
			}
		}
		// Sorted by name so that every run uses the same order, whatever order the bundle entries
		// come in.
		classes.sort((p_a, p_b) -> p_a.getName().compareTo(p_b.getName()));
		return classes;
	}
}
