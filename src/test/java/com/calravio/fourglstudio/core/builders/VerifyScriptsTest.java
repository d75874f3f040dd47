/*
 * Checks that a full build of a checked-out menu component runs script verification when the
 * project's properties enable it. It also checks that the warning recorded through the fixture
 * becomes a marker on the menu file and is counted in the Verify Warnings view's description. The
 * warning is then accepted through the runtime and verification re-run, so the marker drops from
 * error to warning severity and the component counts as passing. Each test gets a fresh
 * BuildFixture in setUp, which tearDown disposes.
 */
package com.calravio.fourglstudio.core.builders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.core.bseruntime.BseRuntime;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.bseruntime.VSCResult;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.tests.UI;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.WorkbenchPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** With verification on (as the seed's system has it), the build verifies the component and the Verify Warnings view shows its warnings. */
public class VerifyScriptsTest
{
	private static final String VIEW_ID = "com.calravio.fourglstudio.ui.views.VSCMarkerView";

	private BuildFixture m_fixture;

	@Before
	public void setUp() throws Exception
	{
		m_fixture = new BuildFixture("VerifyTest");
	}

	@After
	public void tearDown() throws Exception
	{
		m_fixture.dispose();
	}

	/**
	 * Markers of the verification marker type on the file, as BuildFixture.markers returns them;
	 * the counts below cover only these.
	 */
	private static IMarker[] warnings(IFile p_file) throws Exception
	{
		return BuildFixture.markers(p_file, VSCResult.VSC_MARKER_ID);
	}

	/**
	 * Only usable on the UI thread, where Eclipse has an active workbench window, so each call
	 * below runs inside UI.sync.
	 */
	private static IWorkbenchPage page()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	@Test
	public void buildVerifiesAndAcceptedWarningsStopBlocking() throws Exception
	{
		// Copies the verification switch that BseRuntime derives from the properties into them,
		// then asserts it is on.
		m_fixture.m_properties.setIsVSCEnabled(BseRuntime.isVscEnabled(m_fixture.m_properties));
		assertTrue(m_fixture.m_properties.isVSCEnabled());
		m_fixture.record("DR_Menu", "<DR_Menu><name>vm1</name><type>menu</type></DR_Menu>");
		// The warning is blocking, may be accepted and is not yet accepted, so it first shows as
		// an error; warningID vm1-1 is the key acceptVSCMessage uses later.
		m_fixture.record("VSCWarning", "<VSCWarning><warningID>vm1-1</warningID><messageID>7</messageID><priority>normal</priority>"
				+ "<blocking>true</blocking><acceptedAllowed>true</acceptedAllowed><accepted>false</accepted><acceptedReason></acceptedReason>"
				+ "<name>vm1</name><type>menu</type><subType>option</subType><location>1</location><element>o1</element>"
				+ "<message>Option starts no session</message></VSCWarning>");
		IFile menu = m_fixture.component(ComponentFileType.Menu, "vm1", "", null);
		CMFactory.createCMComponent(menu).checkout(menu);

		m_fixture.m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// the verification runs as a job after the build; it creates a marker, then sets its attributes
		for (int i = 0; i < 300 && (warnings(menu).length == 0 || warnings(menu)[0].getAttribute(IMarker.SEVERITY, -1) == -1); i++)
			Thread.sleep(100);

		// The wait loop gives up without failing after 300 polls of 100 ms (30 s), so verification
		// that never finished shows up here as a count other than 1.
		IMarker[] markers = warnings(menu);
		assertEquals(1, markers.length);
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertEquals("Option starts no session", markers[0].getAttribute(IMarker.MESSAGE, ""));

		UI.sync(() -> page().showView(VIEW_ID));
		// Reads the description and hides the view in one UI-thread call, so the view is not left
		// open on the page.
		String description = UI.sync(() -> {
			IViewPart view = page().findView(VIEW_ID);
			String text = ((WorkbenchPart) view).getContentDescription();
			page().hideView(view);
			return text;
		});
		assertTrue(description, description.contains(" 1 Verify Warnings"));

		IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(menu);
		assertTrue(runtime.acceptVSCMessage("vm1-1", "reviewed").isOK());
		// Re-verifying returns false here; the same single marker is then expected with warning
		// severity and the accepted reason.
		assertFalse(runtime.executeVSC(menu, true));
		markers = warnings(menu);
		assertEquals(1, markers.length);
		assertEquals(IMarker.SEVERITY_WARNING, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertEquals("reviewed", markers[0].getAttribute("acceptedReason", ""));
		// With its only blocking warning accepted, the menu counts as passing verification.
		assertTrue(Administration.getAdministration(m_fixture.m_project).isVSCHappy(menu));
	}
}
