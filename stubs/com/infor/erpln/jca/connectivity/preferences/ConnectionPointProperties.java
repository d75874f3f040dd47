/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.connectivity.preferences;

import java.util.Properties;

/**
 * The settings of one connection point (see ConnectionPreferenceManager).
 */
public class ConnectionPointProperties
{
	private final String m_name;
	private final Properties m_properties;

	ConnectionPointProperties(String p_name, Properties p_properties)
	{
		m_name = p_name;
		m_properties = p_properties;
	}

	private String get(String p_key, String p_default)
	{
		return m_properties.getProperty(m_name + "." + p_key, p_default);
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * @return "valid" once the point has been configured
	 */
	public String getState()
	{
		return get("state", "");
	}

	/**
	 * @return the TCP port on this machine that events for this point come to, "" when none
	 */
	public String getLocalPort()
	{
		return get("localPort", "");
	}

	public String getCompany()
	{
		return get("company", "");
	}

	/**
	 * @return the folder of the point's records under the stand-in's root folder
	 */
	public String getStore()
	{
		return get("store", ConnectionPreferenceManager.DEFAULT_STORE);
	}

	/**
	 * @return the login code the point connects with
	 */
	public String getLogin()
	{
		return get("login", System.getProperty("user.name"));
	}
}
