package com.calravio.fourglstudio.core.builders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.validation.ValidationProblems;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.infor.erpln.jca.standin.RecordStore;
import com.infor.erpln.jca.standin.StandInCall;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.Path;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/** Which components the builder of an activity puts and compiles, and which it skips. */
public class IncrementalProjectBuilderBICTest
{
	private BuildFixture m_fixture;

	@Before
	public void setUp() throws Exception
	{
		m_fixture = new BuildFixture("BuilderTest");
	}

	@After
	public void tearDown() throws Exception
	{
		m_fixture.dispose();
	}

	private static IMarker[] problems(IResource p_resource) throws Exception
	{
		// Unsorted; the tests here count markers or read a single one.
		return BuildFixture.markers(p_resource, BuildResult.PROBLEM_ID);
	}

	private IFile menu(String p_name, String p_fields) throws Exception
	{
		return m_fixture.component(ComponentFileType.Menu, p_name, p_fields, null);
	}

	/** A changed, checked out component is put to CM and compiled; one the server does not know is an error. */
	@Test
	public void buildPutsAndCompilesTheComponents() throws Exception
	{
		// Seeds bm1 on the backend so the server knows it; bm2 gets no record, which is why its
		// build says "bm2 not found".
		m_fixture.record("DR_Menu", "<DR_Menu><name>bm1</name><type>menu</type><description>old</description></DR_Menu>");
		IFile changed = menu("bm1", "<description>old</description>");
		// The file is checked out while it holds "old" and then rewritten, so the build sees a
		// checked-out component whose content differs from the stored record.
		CMFactory.createCMComponent(changed).checkout(changed);
		menu("bm1", "<description>changed</description>");
		IFile unknown = menu("bm2", "");
		// A plain file at the project root (no neighbour given), which must get no build problem.
		IFile text = m_fixture.file(null, "readme.txt", "not a component");

		m_fixture.m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);

		// put: the activity's working copy of the component holds the change
		Element workingCopy = RecordStore.of(m_fixture.m_point).find("CMWorkingCopy", "name", "bm1");
		// Reads the description of the first Component element inside bm1's working-copy record.
		assertEquals("changed", StandInCall.text((Element) workingCopy.getElementsByTagName("Component").item(0), "description"));
		assertEquals(0, problems(changed).length);
		IMarker[] markers = problems(unknown);
		assertEquals(1, markers.length);
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		// The message is checked with contains, and passed as assertion message, so text around
		// the name may vary.
		assertTrue(markers[0].getAttribute(IMarker.MESSAGE, ""), markers[0].getAttribute(IMarker.MESSAGE, "").contains("bm2 not found"));
		assertEquals(0, problems(text).length);
	}

	@Test
	public void expiredComponentsAndTypesWithoutCompileAreNotCompiled() throws Exception
	{
		// Neither bm3 nor bd1 has a backend record; a compile would give "not found" as for bm2,
		// so no marker shows they were skipped.
		IFile expired = menu("bm3", "<Version><isExpired>yes</isExpired></Version>");
		IFile domain = m_fixture.component(ComponentFileType.Domain, "bd1", "", null);

		m_fixture.m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);

		assertEquals(0, problems(expired).length);
		assertEquals(0, problems(domain).length);
	}

	@Test
	public void componentsWithValidationErrorsAreNotBuilt() throws Exception
	{
		IFile invalid = menu("bm4", "");
		// A validation marker whose problem_text becomes the hint of the build error, for example
		// "Menu has no options" gives "Unable to put or build file [Validation error(s), hint:
		// Menu has no options]".
		invalid.createMarker(ValidationProblems.VALIDATION_MARKER_ID).setAttribute("problem_text", "Menu has no options");

		m_fixture.m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);

		IMarker[] markers = problems(invalid);
		assertEquals(1, markers.length);
		assertEquals("Unable to put or build file [Validation error(s), hint: Menu has no options]", markers[0].getAttribute(IMarker.MESSAGE, ""));
	}

	/** A changed function rebuilds the libraries, reports, sessions and tables, and no other components. */
	@Test
	public void aChangedFunctionRebuildsOnlyWhatMayCallIt() throws Exception
	{
		m_fixture.component(ComponentFileType.Function, "bf1", "", "function extern void g() {}");
		IFile library = m_fixture.component(ComponentFileType.Library, "bl1", "", "function extern void f() {}");
		IFile menu = menu("bm5", "");
		m_fixture.m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// Clears whatever the full build left, so any marker counted below comes from the
		// incremental build.
		m_fixture.m_project.deleteMarkers(BuildResult.PROBLEM_ID, true, IResource.DEPTH_INFINITE);

		// Rewrites only bf1's component file; its script is not passed again and stays as first
		// written.
		m_fixture.component(ComponentFileType.Function, "bf1", "<description>changed</description>", null);
		m_fixture.m_project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);

		assertEquals(0, problems(menu).length);
		// The library's marker may sit on its component file or on bl1.lsrc; together exactly one
		// is required, while the menu must get none.
		assertEquals(1, problems(library).length + problems(library.getParent().getFile(new Path("bl1.lsrc"))).length);
	}

	@Test
	public void cleanRemovesTheBuildProblems() throws Exception
	{
		IFile unknown = menu("bm6", "");
		m_fixture.m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertEquals(1, problems(unknown).length);

		// The marker left by the full build must be gone after a clean.
		m_fixture.m_project.build(IncrementalProjectBuilder.CLEAN_BUILD, null);

		assertEquals(0, problems(unknown).length);
	}

	/** The seeded report, fetched and checked out, builds with its debug script and generates. */
	@Test
	public void theSeededReportBuildsWithItsDebugScriptAndGenerates() throws Exception
	{
		String name = "tcmcs041001000";
		// Copies the report's record from the ProjectServer store into the activity's own store,
		// so fetching and checking out work against the activity's backend.
		RecordStore.of(m_fixture.m_point).add("DR_Report", RecordStore.of("ProjectServer").find("DR_Report", "name", name));
		IFile report = CMFactory.createCMComponent(m_fixture.m_project).copyToWorkspace(name, "report");
		CMFactory.createCMComponent(report).checkout(report);

		m_fixture.m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);

		IFile debugScript = report.getParent().getFile(new Path(name + ".rptdsrc"));
		// After the first build the debug script holds the fetched report script, which contains
		// "before.layout:".
		assertTrue(new String(debugScript.getContents().readAllBytes(), StandardCharsets.UTF_8).contains("before.layout:"));
		m_fixture.file(report, name + ".rsrc", "|* changed\n");
		m_fixture.m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// After rewriting r.rsrc to one line and building again, the debug script must equal that
		// line exactly.
		assertEquals("|* changed\n", new String(debugScript.getContents().readAllBytes(), StandardCharsets.UTF_8));
		// Generates the report through the BSE runtime from the properties read from the report
		// file; the answer must carry no fault.
		assertFalse(BseRuntimeFactory.createBseRuntime(report).executeGenerateReport((DR_Report) new TDEFactory().getTDEProperties(report)).hasFault());
	}
}
