package com.calravio.fourglstudio.help;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.PlatformUI;

/**
 * Help on the standard functions of the 4GL language, as open declaration
 * gives it. The standard functions are listed in
 * <code>standardfunctions.properties</code> of this package.
 */
public class HelpInfo
{
	private static final ResourceBundle STANDARD_FUNCTIONS = ResourceBundle.getBundle("com.calravio.fourglstudio.help.standardfunctions"); //$NON-NLS-1$

	private HelpInfo()
	{
	}

	/**
	 * @param aFunction a function name as written in a script
	 * @return whether it is a standard function of the language
	 */
	public static boolean isStandardFunction(String aFunction)
	{
		if (aFunction == null || aFunction.length() == 0)
			return false;
		try
		{
			STANDARD_FUNCTIONS.getString(aFunction.toLowerCase());
			return true;
		}
		catch (MissingResourceException e)
		{
			return false;
		}
	}

	/**
	 * Shows the help on a standard function: the workbench help searched for
	 * it.
	 * 
	 * @param aFunction the function name
	 */
	public static void displayHelp(String aFunction)
	{
		PlatformUI.getWorkbench().getHelpSystem().search(aFunction);
	}
}
