package com.calravio.fourglstudio.connectivity.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;

import org.eclipse.core.runtime.Plugin;

/**
 * A request message sent through the static Connection Point "Administrator".
 */
public class FourGlConnection extends RequestMessage {

	private static final String CONNECTION_POINT = "Administrator";

	public FourGlConnection(Plugin plugin, String templateFile) {
		super(plugin, templateFile);
		initializeStaticConnection(CONNECTION_POINT);
	}
}
