package com.calravio.fourglcm.proxy;

import org.eclipse.core.runtime.Plugin;

/**
 * The plug-in of the configuration management request messages.
 */
public class FourglcmProxyPlugin extends Plugin {
	private static FourglcmProxyPlugin plugin;

	/**
	 * The constructor.
	 */
	public FourglcmProxyPlugin() {
		plugin = this;
	}

	/**
	 * Returns the default instance
	 * 
	 * @return the default instance
	 */
	public static FourglcmProxyPlugin getDefault() {
		return plugin;
	}
}
