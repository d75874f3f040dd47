package com.calravio.fourglstudio.core;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the core plug-in, read from <code>messages.properties</code> of this
 * package.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.calravio.fourglstudio.core.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the text of the given key, or <code>!key!</code> when it is
	 * missing.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
