/*
 * Builds a DebugEvent XML element for a given event type and property children, passes it to
 * DebugEventFactory, and checks the event it returns. The tests cover which class each type maps
 * to, the backend and process IDs common to all events, and the properties that break, trace,
 * terminate and attached events read.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The runtime's event XML turned into debug events.
 */
public class DebugEventFactoryTest
{
	/**
	 * Every event gets backend "dev" and process "7". The properties are inserted as raw XML
	 * inside eventProperties, and the string is parsed with the default DocumentBuilder.
	 */
	private static IDebugEvent event(String p_type, String p_properties) throws Exception
	{
		String xml = "<DebugEvent><eventType>" + p_type + "</eventType><backendID>dev</backendID><processID>7</processID>"
				+ "<eventProperties>" + p_properties + "</eventProperties></DebugEvent>";
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		return new DebugEventFactory(element).getDebugEvent();
	}

	@Test
	public void eachEventTypeGivesItsEventClass() throws Exception
	{
		// Seventeen pairs of an eventType text and the class the factory must return for it.
		Object[][] cases = { { "processLaunched", ProcessLaunchedEvent.class }, { "processBreak", ProcessBreakEvent.class },
				{ "processContinue", ProcessContinueEvent.class }, { "processTerminate", ProcessTerminateEvent.class },
				{ "invalidProcess", InvalidProcessEvent.class }, { "processAttached", ProcessAttachedEvent.class },
				{ "lineBreakSet", LineBreakSetEvent.class }, { "lineWithoutStatement", LineWithoutStatementEvent.class },
				{ "functionBreakCreate", FunctionBreakCreateEvent.class }, { "traceCreate", TraceCreateEvent.class },
				{ "traceResolve", TraceResolveEvent.class }, { "invalidTrace", InvalidTraceEvent.class },
				{ "traceError", TraceErrorEvent.class }, { "existingTrace", ExistingTraceEvent.class },
				{ "traceExist", TraceExistEvent.class }, { "traceHit", TraceHitEvent.class },
				{ "traceValue", TraceValueEvent.class } };
		for (Object[] c : cases) {
			IDebugEvent event = event((String) c[0], "");
			// The type name is the failure message, so a failing case shows which type gave the
			// wrong class.
			assertSame((String) c[0], c[1], event.getClass());
			assertEquals("dev", event.getBackendID());
			assertEquals("7", event.getProcessID());
		}
		// An unknown type gives null, not an exception.
		assertNull(event("somethingElse", ""));
	}

	@Test
	public void locationAndTraceEventsReadTheirProperties() throws Exception
	{
		ProcessBreakEvent breakEvent = (ProcessBreakEvent) event("processBreak", "<fileName>ptccom1100</fileName><lineNumber>12</lineNumber>");
		assertEquals("ptccom1100", breakEvent.getFileName());
		assertEquals("12", breakEvent.getLineNumber());
		// The two property children are written with no whitespace between them, so the node list
		// holds exactly two element nodes.
		assertEquals(2, breakEvent.getEventProperties().getLength());
		ITraceEvent trace = (ITraceEvent) event("traceHit", "<fileName>f</fileName><lineNumber>3</lineNumber><variableName>cnt</variableName>");
		assertEquals("f", trace.getFileName());
		assertEquals("3", trace.getLineNumber());
		assertEquals("cnt", trace.getVariableName());
	}

	@Test
	public void terminateEventHasAnExitValueOnlyWhenSent() throws Exception
	{
		ProcessTerminateEvent withValue = (ProcessTerminateEvent) event("processTerminate", "<sessionID>s1</sessionID><exitValue>0</exitValue>");
		assertTrue(withValue.hasExitValue());
		assertEquals("0", withValue.getExitValue());
		assertEquals("s1", withValue.getSessionID());
		// Without an exitValue element hasExitValue is false, so "0" above counts as a sent value.
		assertFalse(((ProcessTerminateEvent) event("processTerminate", "<sessionID>s1</sessionID>")).hasExitValue());
	}

	@Test
	public void attachedEventFlags() throws Exception
	{
		ProcessAttachedEvent attached = (ProcessAttachedEvent) event("processAttached",
				"<parentProcessID>3</parentProcessID><sessionCode>tccom1100m000</sessionCode><broken>1</broken><debugged>0</debugged>");
		assertEquals("3", attached.getParentProcessID());
		assertEquals("tccom1100m000", attached.getSessionCode());
		// The flags come from the text "1" for true and "0" for false.
		assertTrue(attached.isBroken());
		assertFalse(attached.isDebugged());
	}
}
