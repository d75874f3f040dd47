/*
 * Plugin activator that keeps the running instance in a static field, set on construction and
 * cleared on stop, so getDefault returns null outside that span.
 */
package com.calravio.threegl.scanner;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class ScannerPlugin extends Plugin
{
	private static ScannerPlugin sPlugin;

	public ScannerPlugin()
	{
		sPlugin = this;
	}

	public void stop(BundleContext aContext) throws Exception
	{
		super.stop(aContext);
		sPlugin = null;
	}

	public static ScannerPlugin getDefault()
	{
		return sPlugin;
	}
}
