package com.calravio.fourglstudio.core.launchers;

import java.net.URL;

import org.eclipse.ui.PlatformUI;

/**
 * Opens a URL in the external web browser set in the workbench preferences.
 */
public class BrowserLauncher
{
	/**
	 * Opens the given URL in the external browser, in the UI thread (a launch calls it from its own thread).
	 * 
	 * @param url the URL to open
	 * @throws Exception if the URL is malformed or no browser can be started
	 */
	public static void openURL(String url) throws Exception
	{
		Exception[] failure = new Exception[1];
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try
			{
				PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(url));
			}
			catch (Exception e)
			{
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}
}
