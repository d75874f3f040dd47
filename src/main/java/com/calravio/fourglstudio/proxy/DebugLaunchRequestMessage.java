package com.calravio.fourglstudio.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;

import org.eclipse.core.runtime.Plugin;

/**
 * A request message to the debugger of the development backend (business object Debug).
 */
public class DebugLaunchRequestMessage extends RequestMessage {

	/**
	 * Creates a new request message.
	 * 
	 * @param plugin The plugin from which the message will be sent. Used for location of the template files
	 * @param templateFile The template file (name) of the message
	 */
	public DebugLaunchRequestMessage(Plugin plugin, String templateFile) {
		super(plugin, templateFile);
	}
}
