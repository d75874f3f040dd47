package com.calravio.fourglstudio.connectivity.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;

import org.eclipse.core.runtime.Plugin;

/**
 * A request message to the Project Server, sent through the static Connection Point "ProjectServer".
 */
public class ProjectServerConnection extends RequestMessage {

	private static final String CONNECTION_POINT = "ProjectServer";

	public ProjectServerConnection(Plugin plugin, String templateFile) {
		super(plugin, templateFile);
		initializeStaticConnection(CONNECTION_POINT);
	}
}
