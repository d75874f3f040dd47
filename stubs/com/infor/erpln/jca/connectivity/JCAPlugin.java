/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.connectivity;

import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;

/**
 * Entry point of the connectivity client: hands out a manager per connection point.
 */
public class JCAPlugin
{
	private static final JCAPlugin s_default = new JCAPlugin();

	public static JCAPlugin getDefault()
	{
		return s_default;
	}

	/**
	 * @param p_connectionPointId the ID of a connection point
	 * @return a new manager that sends its calls to the given connection point
	 * @throws BdeResultException when the connection point does not exist
	 */
	public BdeManager getBdeManager(String p_connectionPointId) throws BdeResultException
	{
		if (new ConnectionPreferenceManager().getConnectionPointProperties(p_connectionPointId) == null)
			throw new BdeResultException("Connection point " + p_connectionPointId + " does not exist");
		return new BdeManager(p_connectionPointId);
	}
}
