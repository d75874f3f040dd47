/*
 * Creates, lists, shows, changes and deletes one development environment through the Project
 * Server requests. Each maintain step loads its own XML template into
 * MaintainDevelopmentEnvironment and names its action in execute. After each step the list and
 * show requests confirm the effect. The helpers fail the test on any fault, except in the test
 * that expects one.
 */
package com.calravio.projectserver.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * A development environment's round trip through the Project Server requests and the ERP
 * stand-in: create, list, show, change, delete.
 */
public class DevelopmentEnvironmentRequestsTest
{
	@Test
	public void anEnvironmentIsCreatedFoundChangedAndDeleted() throws Exception
	{
		// Create, change and delete each load their own template, and the string given to execute
		// names the action.
		MaintainDevelopmentEnvironment create = new MaintainDevelopmentEnvironment("CreateDevelopmentEnvironment.xml");
		create.setDevelopmentEnvironmentName("rtrip");
		create.setDevelopmentEnvironmentHostname("erp1");
		create.setDevelopmentEnvironmentBsePath("/bse");
		create.setDevelopmentEnvironmentBshell("bshell");
		assertNoFault(create.execute("Create"));
		assertTrue(environments().contains("rtrip"));
		// show returns the data area, whose hostname element holds the value just sent.
		assertEquals("erp1", show("rtrip").getElementsByTagName("hostname").item(0).getTextContent());

		MaintainDevelopmentEnvironment change = new MaintainDevelopmentEnvironment("ChangeDevelopmentEnvironment.xml");
		change.setDevelopmentEnvironmentName("rtrip");
		// Only the change request sets an action type; the create and delete requests here leave
		// it unset.
		change.setDevelopmentEnvironmentActionType("change");
		change.setDevelopmentEnvironmentHostname("erp2");
		// The BSE path and bshell are sent again with the same values, although only the hostname
		// changes.
		change.setDevelopmentEnvironmentBsePath("/bse");
		change.setDevelopmentEnvironmentBshell("bshell");
		assertNoFault(change.execute("Change"));
		assertEquals("erp2", show("rtrip").getElementsByTagName("hostname").item(0).getTextContent());

		MaintainDevelopmentEnvironment delete = new MaintainDevelopmentEnvironment("DeleteDevelopmentEnvironment.xml");
		delete.setDevelopmentEnvironmentName("rtrip");
		assertNoFault(delete.execute("Delete"));
		assertFalse(environments().contains("rtrip"));
	}

	@Test
	public void showingAnEnvironmentThatDoesNotExistIsAFault()
	{
		ShowDevelopmentEnvironment show = new ShowDevelopmentEnvironment();
		show.setName("nosuchenv");
		ResponseMessage response = show.execute();
		assertTrue(response.hasFault());
		assertTrue(response.getFaultStatus().getMessage(), response.getFaultStatus().getMessage().contains("not found"));
		// A faulted response carries no data area document, so this is null.
		assertEquals(null, response.getResponseMessageDataAreaAsDocument());
	}

	/**
	 * Collects the text of every environment element of the list answer in document order; it is
	 * empty when none exist.
	 */
	private static List<String> environments()
	{
		ResponseMessage response = new ListDevelopmentEnvironments().execute();
		assertNoFault(response);
		NodeList names = response.getResponseMessageDataAreaAsDocument().getElementsByTagName("environment");
		List<String> environments = new ArrayList<String>();
		for (int i = 0; i < names.getLength(); i++)
			environments.add(names.item(i).getTextContent());
		return environments;
	}

	/**
	 * Reads getDataAreaContentsAsDocument, unlike environments, which uses
	 * getResponseMessageDataAreaAsDocument.
	 */
	private static Document show(String p_name)
	{
		ShowDevelopmentEnvironment show = new ShowDevelopmentEnvironment();
		show.setName(p_name);
		ResponseMessage response = show.execute();
		assertNoFault(response);
		return response.getDataAreaContentsAsDocument();
	}

	private static void assertNoFault(ResponseMessage p_response)
	{
		// The fault status becomes the failure message, so a failing request shows the server's
		// reason; String.valueOf prints "null" when there is none.
		assertFalse(String.valueOf(p_response.getFaultStatus()), p_response.hasFault());
	}
}
