package com.calravio.fourglstudio.ui.script;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the script editors and of their actions, read from
 * <code>ScriptEditorMessages.properties</code> of this package.
 */
public class ScriptEditorMessages
{
	private static final String BUNDLE_NAME = "com.calravio.fourglstudio.ui.script.ScriptEditorMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private ScriptEditorMessages()
	{
	}

	/**
	 * @return the bundle, for the actions that read their texts by a prefix
	 */
	public static ResourceBundle getResourceBundle()
	{
		return RESOURCE_BUNDLE;
	}

	/**
	 * Returns the text of the given key, or <code>!key!</code> when it is missing.
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}
}
