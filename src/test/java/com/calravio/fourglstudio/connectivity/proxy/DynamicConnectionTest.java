package com.calravio.fourglstudio.connectivity.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.junit.Test;

/**
 * A request on a connection point that does not exist is answered with a fault, without a call.
 */
public class DynamicConnectionTest
{
	@Test
	public void aConnectionPointThatDoesNotExistGivesConnectionNotInitialized()
	{
		DynamicConnection connection = new DynamicConnection(ConnectivityProxyPlugin.getDefault(),
				"@<Application><name>x</name></Application>");
		// No connection point has this name, so the connection stays not OK.
		connection.startDynamicConnection("nosuchpoint_admin");
		assertFalse(connection.connectionOK());
		// The call still returns a ResponseMessage carrying a fault instead of throwing. The fault
		// text is compared exactly, so rewording it breaks this test.
		ResponseMessage response = connection.executeBde("Application", "Show");
		assertTrue(response.hasFault());
		assertEquals("Connection not initialized, missing or incorrect configuration", response.getFaultStatus().getMessage());
	}
}
