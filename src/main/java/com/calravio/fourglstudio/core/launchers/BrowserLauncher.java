package com.calravio.fourglstudio.core.launchers;

import java.net.URL;

import org.eclipse.ui.PlatformUI;

/**
 * Opens a URL in the external web browser set in the workbench preferences.
 */
public class BrowserLauncher
{
	/**
	 * Opens the given URL in the external browser.
	 * 
	 * @param url the URL to open
	 * @throws Exception if the URL is malformed or no browser can be started
	 */
	public static void openURL(String url) throws Exception
	{
		PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(url));
	}
}
