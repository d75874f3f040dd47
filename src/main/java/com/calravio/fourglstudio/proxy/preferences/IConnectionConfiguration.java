package com.calravio.fourglstudio.proxy.preferences;

/**
 * The WebTop connection settings of the applications
 */
public interface IConnectionConfiguration
{
	String getWebTopServerForApplication(String p_application);

	String getWebTopEnvironmentForApplication(String p_application);

	String getWebTopContextForApplication(String p_application);
}
