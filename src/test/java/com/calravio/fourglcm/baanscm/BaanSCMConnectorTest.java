/*
 * Drives the connector through several activities on one development system, each made by
 * activity() from a letter plus this instance's run suffix, so repeated runs meet fresh names.
 * Components are sent as DR_Domain trees built by domain(). Answers come back either as strings
 * from exists() or as XML elements that text() reads one tag from. close() ends or cancels an
 * activity on the same connection point, and the tests call it between steps so that other
 * activities see the outcome.
 */
package com.calravio.fourglcm.baanscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.proxies.CloseTask;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The CM calls of two activities on one development system: what each activity's browse lists show, the
 * single check out, and what ending and cancelling an activity leave.
 */
public class BaanSCMConnectorTest
{
	private static final String POINT = "Administrator";
	/**
	 * Base-36 form of a remainder below 100000, e.g. 99999 gives "255r". JUnit makes a new
	 * instance per test, so each test method gets its own suffix.
	 */
	private final String m_run = Long.toString(System.nanoTime() % 100000, 36);

	/**
	 * With suffix "255r", "A" gets the IDs "A255r" and "A-255r". close() rebuilds the same ID by
	 * the same formula, so both must change together.
	 */
	private BaanSCMConnector activity(String p_name)
	{
		Element context = ProjectProperties.createActivityID(p_name + m_run, "", p_name + "-" + m_run, "B61", "");
		return new BaanSCMConnector(POINT, "B61", p_name + "-" + m_run, p_name + m_run, context, context);
	}

	/**
	 * Each call makes a fresh document that holds the root element. The root's type text matches
	 * the type given in properties().
	 */
	private static Element domain(String p_name, String p_description) throws Exception
	{
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element domain = document.createElement("DR_Domain");
		for (String[] field : new String[][] {{"name", p_name}, {"description", p_description}, {"type", "domain"}})
		{
			Element element = document.createElement(field[0]);
			element.setTextContent(field[1]);
			domain.appendChild(element);
		}
		document.appendChild(domain);
		return domain;
	}

	private static CMComponentProperties properties(String p_name)
	{
		return new CMComponentProperties(p_name, "domain");
	}

	/**
	 * Reads the first matching descendant at any depth, or "" when there is none, so a missing tag
	 * fails an equality check instead of throwing.
	 */
	private static String text(Element p_component, String p_tag)
	{
		NodeList nodes = p_component.getElementsByTagName(p_tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	/**
	 * p_cancel true cancels the activity and false ends it; a fault fails the test with the fault
	 * status as its message.
	 */
	private void close(String p_activity, boolean p_cancel)
	{
		Element context = ProjectProperties.createActivityID(p_activity + m_run, "", p_activity + "-" + m_run, "B61", "");
		CloseTask close = new CloseTask(p_cancel, false);
		close.setBdeManager(ConnectivityProxyPlugin.getOLEBdeManager(POINT), context);
		ResponseMessage response = close.execute();
		assertFalse(String.valueOf(response.getFaultStatus()), response.hasFault());
	}

	@Test
	public void browseListsShowTheActivitysOwnComponentsAndOthersOnlyWithTheProjectLock() throws Exception
	{
		BaanSCMConnector a = activity("A");
		String prefix = "tcb" + m_run;
		a.create(properties(prefix + "a1"), domain(prefix + "a1", "alpha"));
		a.create(properties(prefix + "a2"), domain(prefix + "a2", "beta"));
		// Lacks the prefix, so the listing below must leave it out.
		a.create(properties("tcx" + m_run), domain("tcx" + m_run, "other"));

		List<String> names = new ArrayList<String>();
		for (CMComponentProperties component : a.listComponents(ComponentFileType.Domain, prefix, 0))
			names.add(component.getName());
		assertEquals(List.of(prefix + "a1", prefix + "a2"), names);
		assertEquals("alpha", a.exists("domain", prefix + "a1", false));

		BaanSCMConnector b = activity("B");
		// With false, a component that is new in another activity is not found; with true, the
		// project-lock case, it is.
		assertNull("created in another activity", b.exists("domain", prefix + "a1", false));
		assertEquals("alpha", b.exists("domain", prefix + "a1", true));
	}

	@Test
	public void aComponentIsCheckedOutByOneActivityAtATime() throws Exception
	{
		BaanSCMConnector a = activity("A");
		String name = "tcc" + m_run;
		a.create(properties(name), domain(name, "v1"));
		// Ending A makes the component available to the other activities.
		close("A", false);

		BaanSCMConnector c = activity("C");
		assertEquals("yes", text(c.checkOut(properties(name)), "isCheckedOut"));
		BaanSCMConnector d = activity("D");
		try
		{
			d.checkOut(properties(name));
			fail("checked out twice");
		}
		catch (CoreException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("checked out in activity C"));
		}
		// A non-null answer refuses expiring while C holds the check-out; after uncheckOut the
		// answer is null.
		assertNotNull("no expire while checked out", d.isExpireAllowed(properties(name)));

		c.uncheckOut(properties(name));
		assertNull(d.isExpireAllowed(properties(name)));
		assertEquals("yes", text(d.checkOut(properties(name)), "isCheckedOut"));
	}

	@Test
	public void endingReleasesTheCheckedInComponentsAndCancellingDropsTheChanges() throws Exception
	{
		BaanSCMConnector a = activity("A");
		String name = "tce" + m_run;
		a.create(properties(name), domain(name, "v1"));
		// Before A ends, its modified list holds the new component marked as created or checked
		// in; after close() it holds none.
		Element modified = a.getModifiedComponents(null, null);
		assertEquals(name, text(modified, "name"));
		assertEquals("yes", text(modified, "isCreatedOrCheckedIn"));
		close("A", false);
		assertEquals(0, a.getModifiedComponents(null, null).getElementsByTagName("ModifiedComponent").getLength());

		BaanSCMConnector b = activity("B");
		assertEquals("1", text(b.get(properties(name)), "versionID"));
		b.checkOut(properties(name));
		// The check-in reports a parallel change in the current activity, and another activity
		// such as E sees "yes".
		assertEquals("yes_cur_act", text(b.checkIn(properties(name), domain(name, "v2"), "changed"), "isCheckedOutParallel"));
		assertEquals("changed in activity B", "yes", text(activity("E").get(properties(name)), "isCheckedOutParallel"));
		close("B", true);

		// Cancelling B dropped its v2 check-in: E reads v1 again and sees no parallel change.
		assertEquals("v1", text(activity("E").get(properties(name)), "description"));
		assertEquals("no", text(activity("E").get(properties(name)), "isCheckedOutParallel"));
	}
}
