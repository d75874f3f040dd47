package com.calravio.fourglstudio.core.builders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglstudio.core.validation.ValidationProblems;
import com.infor.erpln.jca.standin.RecordStore;
import com.infor.erpln.jca.standin.StandInCall;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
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
		return BuildFixture.markers(p_resource, BuildResult.PROBLEM_ID);
	}

	private IFile menu(String p_name, String p_fields) throws Exception
	{
		return m_fixture.component(p_name + ".mnu", "DR_Menu", p_name, "<type>menu</type>" + p_fields);
	}

	/** Job F1: a changed, checked out component is put to CM and compiled; one the server does not know is an error. */
	@Test
	public void buildPutsAndCompilesTheComponents() throws Exception
	{
		m_fixture.record("DR_Menu", "<DR_Menu><name>bm1</name><type>menu</type><description>old</description></DR_Menu>");
		IFile changed = menu("bm1", "<description>changed</description>");
		Administration.getAdministration(m_fixture.m_project).updateComponent(changed, true, true, false);
		IFile unknown = menu("bm2", "");
		IFile text = m_fixture.file("readme.txt", "not a component");

		m_fixture.m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);

		boolean put = false;
		for (Element record : RecordStore.of(m_fixture.m_point).records("DR_Menu"))
			put |= "bm1".equals(StandInCall.text(record, "name")) && "changed".equals(StandInCall.text(record, "description"));
		assertTrue(put);
		assertEquals(0, problems(changed).length);
		IMarker[] markers = problems(unknown);
		assertEquals(1, markers.length);
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertTrue(markers[0].getAttribute(IMarker.MESSAGE, ""), markers[0].getAttribute(IMarker.MESSAGE, "").contains("bm2 not found"));
		assertEquals(0, problems(text).length);
	}

	@Test
	public void expiredComponentsAndTypesWithoutCompileAreNotCompiled() throws Exception
	{
		IFile expired = menu("bm3", "<Version><isExpired>yes</isExpired></Version>");
		IFile domain = m_fixture.component("bd1.dom", "DR_Domain", "bd1", "<type>domain</type>");

		m_fixture.m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);

		assertEquals(0, problems(expired).length);
		assertEquals(0, problems(domain).length);
	}

	@Test
	public void componentsWithValidationErrorsAreNotBuilt() throws Exception
	{
		IFile invalid = menu("bm4", "");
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
		IFile function = m_fixture.component("bf1.fun", "DR_Module", "bf1", "<type>function</type>");
		m_fixture.component("bl1.lib", "DR_Module", "bl1", "<type>library</type>");
		m_fixture.file("bl1.lsrc", "function extern void f() {}");
		IFile menu = menu("bm5", "");
		m_fixture.m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		m_fixture.m_project.deleteMarkers(BuildResult.PROBLEM_ID, true, IResource.DEPTH_INFINITE);

		function.setContents(new ByteArrayInputStream("<DR_Module><name>bf1</name><type>function</type><description>changed</description></DR_Module>".getBytes()), true, false, null);
		m_fixture.m_project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);

		assertEquals(0, problems(menu).length);
		assertEquals(1, problems(m_fixture.m_project.getFile("bl1.lib")).length + problems(m_fixture.m_project.getFile("bl1.lsrc")).length);
	}

	@Test
	public void cleanRemovesTheBuildProblems() throws Exception
	{
		IFile unknown = menu("bm6", "");
		m_fixture.m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertEquals(1, problems(unknown).length);

		m_fixture.m_project.build(IncrementalProjectBuilder.CLEAN_BUILD, null);

		assertEquals(0, problems(unknown).length);
	}
}
