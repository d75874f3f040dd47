/*
 * Feeds hand-made compiler answers to BuildResult and reads back the problem markers it leaves on
 * the files. Each test gets a fresh fixture project holding report r1 with an empty r1.rptdsrc
 * beside it, and disposes it afterwards. Answers are parsed from XML text, and one test uses the
 * constructor that takes only a message.
 */
package com.calravio.fourglstudio.core.builders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

/** How the compiler's answer for a component becomes problem markers. */
public class BuildResultTest
{
	private BuildFixture m_fixture;
	/**
	 * Component file of report r1; most markers below are asserted on this file.
	 */
	private IFile m_report;

	@Before
	public void setUp() throws Exception
	{
		m_fixture = new BuildFixture("BuildResultTest");
		m_report = m_fixture.component(ComponentFileType.Report, "r1", "", null);
		m_fixture.file(m_report, "r1.rptdsrc", "");
	}

	@After
	public void tearDown() throws Exception
	{
		m_fixture.dispose();
	}

	/** The answer as the ERP server gives it: the component with its compileResult rows. */
	private static ResponseMessage answer(String p_bo, String p_rows) throws Exception
	{
		// For example, answer("DR_Report", "<warning line='3'>careful</warning>") parses
		// <DataArea><DR_Report><name>x</name><compileResult><warning
		// line='3'>careful</warning></compileResult></DR_Report></DataArea>. The name is always x,
		// whatever file the result is for.
		String xml = "<DataArea><" + p_bo + "><name>x</name><compileResult>" + p_rows + "</compileResult></" + p_bo + "></DataArea>";
		return new ResponseMessage(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}

	private static IMarker[] problems(IFile p_file) throws Exception
	{
		IMarker[] markers = BuildFixture.markers(p_file, BuildResult.PROBLEM_ID);
		// Sorts by line, with a missing line read as 0, so the tests can index markers in a fixed
		// order.
		Arrays.sort(markers, Comparator.comparingInt(m -> m.getAttribute(IMarker.LINE_NUMBER, 0)));
		return markers;
	}

	@Test
	public void errorsAndWarningsBecomeMarkersAtTheirLines() throws Exception
	{
		BuildResult result = new BuildResult(m_report, answer("DR_Report",
				"<error source='rfmt' line='12'>bad</error><warning line='0'>careful</warning><summary>1 error</summary>"), true);
		assertTrue(result.hasErrors());
		IMarker[] markers = problems(m_report);
		assertEquals(2, markers.length);
		assertEquals(IMarker.SEVERITY_WARNING, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertEquals(1, markers[0].getAttribute(IMarker.LINE_NUMBER, -1)); // line 0 goes to line 1
		assertEquals("careful", markers[0].getAttribute(IMarker.MESSAGE, ""));
		assertEquals(IMarker.SEVERITY_ERROR, markers[1].getAttribute(IMarker.SEVERITY, -1));
		assertEquals(12, markers[1].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals("bad", markers[1].getAttribute(IMarker.MESSAGE, ""));
		// The scope attribute holds the path of the file the result was built for, here the
		// report's project-relative path.
		assertEquals(m_report.getProjectRelativePath().toString(), markers[1].getAttribute(BuildResultEntry.MARKER_SCOPE, ""));
	}

	@Test
	public void warningsAloneAreNoErrors() throws Exception
	{
		assertFalse(new BuildResult(m_report, answer("DR_Report", "<warning line='3'>careful</warning>"), true).hasErrors());
		assertEquals(1, problems(m_report).length);
	}

	@Test
	public void aNewResultReplacesTheMarkersOfTheLastOne() throws Exception
	{
		new BuildResult(m_report, answer("DR_Report", "<error line='2'>bad</error>"), true);
		// An answer with no rows removes the error marker that the first result left.
		assertFalse(new BuildResult(m_report, answer("DR_Report", ""), true).hasErrors());
		assertEquals(0, problems(m_report).length);
	}

	@Test
	public void aRebuildKeepsTheMarkersThatOtherBuildsPutOnTheSameScript() throws Exception
	{
		IFile function = m_fixture.component(ComponentFileType.Function, "f1", "", "function void f()\n{\n}\n");
		// Handle of f1's script file, taken from where TDEResource keeps the script of a function.
		IFile script = m_fixture.m_project.getFile(new TDEResource(m_fixture.m_project, "f1", ComponentFileType.Function.getItemType(), true).filePath());
		new BuildResult(function, answer(ComponentFileType.Function.getItemBdeName(), "<error line='2'>own</error>"), false);
		// The report's row names f1 as source, so this marker also lands on f1's script, making
		// two.
		new BuildResult(m_report, answer("DR_Report", "<error source='f1' line='3'>used by r1</error>"), false);
		assertEquals(2, problems(script).length);
		// Rebuilding the report with no rows removes only the marker the report put there; the
		// function's "own" marker stays.
		new BuildResult(m_report, answer("DR_Report", ""), false);
		IMarker[] markers = problems(script);
		assertEquals(1, markers.length);
		assertEquals("own", markers[0].getAttribute(IMarker.MESSAGE, ""));
	}

	@Test
	public void aFailedCallIsAnErrorOnLineOne() throws Exception
	{
		assertTrue(new BuildResult(m_report, "Connection not initialized").hasErrors());
		IMarker[] markers = problems(m_report);
		assertEquals(1, markers.length);
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertEquals(1, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals("Connection not initialized", markers[0].getAttribute(IMarker.MESSAGE, ""));
	}

	@Test
	public void messagesForAComponentWithoutScriptGoOnTheComponent() throws Exception
	{
		IFile menu = m_fixture.component(ComponentFileType.Menu, "m1", "", null);
		// The menu has no script and the row has no line attribute; the marker goes on the
		// component file.
		new BuildResult(menu, answer("DR_Menu", "<error>DR_Menu m1 not found</error>"), false);
		IMarker[] markers = problems(menu);
		assertEquals(1, markers.length);
		assertEquals("DR_Menu m1 not found", markers[0].getAttribute(IMarker.MESSAGE, ""));
	}
}
