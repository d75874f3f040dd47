package com.calravio.fourglstudio.connectivity.proxy.core;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.Plugin;

/**
 * Reads the template files of the request messages. A template file is an XML file
 * in the folder <code>templates/</code> of the bundle of the plug-in that sends the message.
 */
public class TemplateFile {

	private static final String TEMPLATE_FOLDER = "/templates/";

	/**
	 * Reads a template file of the plug-in's bundle
	 * 
	 * @param plugin The plugin from which the message will be sent
	 * @param fileName The name of the template file
	 * @return the text of the template file
	 * @throws Exception when the file is not in the bundle or cannot be read
	 */
	protected String readTemplateFileAsString(Plugin plugin, String fileName) throws Exception {
		URL url = plugin.getBundle().getEntry(TEMPLATE_FOLDER + fileName);
		if (url == null) {
			throw new FileNotFoundException("Template file " + TEMPLATE_FOLDER + fileName + " not found in bundle " + plugin.getBundle().getSymbolicName());
		}
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
