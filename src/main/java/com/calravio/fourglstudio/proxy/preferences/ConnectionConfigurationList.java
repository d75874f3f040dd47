package com.calravio.fourglstudio.proxy.preferences;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * The WebTop connection settings per application, kept in the preferences of the proxy
 * plug-in under the keys "&lt;setting&gt;.&lt;application&gt;" (webTopServer, webTopEnvironment,
 * webTopContext)
 */
public class ConnectionConfigurationList implements IConnectionConfiguration
{
	private static final String WEBTOP_SERVER = "webTopServer"; //$NON-NLS-1$
	private static final String WEBTOP_ENVIRONMENT = "webTopEnvironment"; //$NON-NLS-1$
	private static final String WEBTOP_CONTEXT = "webTopContext"; //$NON-NLS-1$

	private IEclipsePreferences m_preferences = InstanceScope.INSTANCE.getNode("com.calravio.fourglstudio.proxy"); //$NON-NLS-1$

	public String getWebTopServerForApplication(String p_application)
	{
		return m_preferences.get(WEBTOP_SERVER + "." + p_application, ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getWebTopEnvironmentForApplication(String p_application)
	{
		return m_preferences.get(WEBTOP_ENVIRONMENT + "." + p_application, ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getWebTopContextForApplication(String p_application)
	{
		return m_preferences.get(WEBTOP_CONTEXT + "." + p_application, ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
