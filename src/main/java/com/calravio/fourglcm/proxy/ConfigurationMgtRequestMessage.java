package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.eclipse.core.runtime.Plugin;

/**
 * A configuration management request message to the development backend of an activity.
 */
public class ConfigurationMgtRequestMessage extends RequestMessage {

	/**
	 * Creates a new request message.
	 * 
	 * @param plugin The plugin from which the message will be sent. Used for location of the template files
	 * @param templateFile The template file (name) of the message
	 */
	public ConfigurationMgtRequestMessage(Plugin plugin, String templateFile) {
		super(plugin, templateFile);
	}

	@Override
	public void addInputControllingAttribute(String method, String attribute, String value) {
		super.addInputControllingAttribute(method, attribute, value);
	}

	@Override
	public void addSelection(String selection) {
		super.addSelection(selection);
	}

	@Override
	public ResponseMessage executeBrowseList(String businessObject, String methodName) {
		return super.executeBrowseList(businessObject, methodName);
	}

	@Override
	public void ResetControllingAttributes() {
		super.ResetControllingAttributes();
	}

	@Override
	public void replaceCode(String replacementCode, String text) {
		super.replaceCode(replacementCode, text);
	}
}
