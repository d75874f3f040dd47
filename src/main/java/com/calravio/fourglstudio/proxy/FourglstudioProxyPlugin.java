package com.calravio.fourglstudio.proxy;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;

/**
 * The plug-in of the 4GL Studio request messages: their templates are read from its bundle
 * and their failures are logged in its log.
 */
public class FourglstudioProxyPlugin extends Plugin {
	private static FourglstudioProxyPlugin plugin;

	/**
	 * The constructor.
	 */
	public FourglstudioProxyPlugin() {
		plugin = this;
	}

	/**
	 * Returns the default instance
	 * 
	 * @return the default instance
	 */
	public static FourglstudioProxyPlugin getDefault() {
		return plugin;
	}

	/**
	 * Add an entry to the log hosted by this plug-in's runtime
	 * 
	 * @param status the status to be logged
	 */
	public static void log(IStatus status) {
		plugin.getLog().log(status);
	}
}
