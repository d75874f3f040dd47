package com.calravio.fourglstudio.core.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglWatchpoint;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglProcess;
import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;
import com.calravio.fourglstudio.core.launchers.LaunchSession;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.projectserver.ProjectProperties;
import com.infor.erpln.jca.standin.RecordStore;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.core.model.IWatchExpressionResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Running and debugging a 4GL session of an open activity against the ERP stand-in's runtime: the launch
 * checks, a run, a debug session with stepping and variables, the three kinds of breakpoints, a watch
 * expression and the source of a stack frame.
 */
public class DebugSessionTest
{
	private static final String SESSION = "tccom1100m000";
	private static final String COMPANY = "812";
	private static final String SCRIPT = String.join("\n",
			"|****** declaration section", // 1
			"declaration:", // 2
			"\ttable\tttccom001", // 3
			"\tlong\ti, cnt", // 4
			"\tstring\tmsg(30)", // 5
			"", // 6
			"before.program:", // 7
			"\ti = 1", // 8
			"\tcnt = 0", // 9
			"\tmsg = \"start\"", // 10
			"\tadd.one(i)", // 11
			"\ti = i + cnt", // 12
			"\tmsg = msg & \" done\"", // 13
			"", // 14
			"functions:", // 15
			"function add.one(long n)", // 16
			"{", // 17
			"\tlong k", // 18
			"\tk = n + 1", // 19
			"\tcnt = cnt + k", // 20
			"}"); // 21

	private IProject m_project;
	private IFile m_script;
	private ILaunch m_launch;
	private RecordStore m_store;
	private final List<Element> m_records = new ArrayList<Element>();
	private String m_baseVRC;

	@Before
	public void setUp() throws Exception
	{
		String point = "DebugAct_dev";
		ConnectivityProxyPlugin.createDynamicJcaConnection(point, "Development Address " + point, new String[] { "BW" }, "0");
		m_project = ResourcesPlugin.getWorkspace().getRoot().getProject("DebugAct");
		m_project.create(null);
		m_project.open(null);
		ProjectProperties properties = new ProjectProperties(m_project);
		properties.setDevelopmentTimeRepositoryAddress(point);
		properties.setTaskName("DebugAct");
		String source = "<DR_Module><name>tccom1100</name><Source><sourceName>ptccom1100</sourceName>%s</Source></DR_Module>";
		String expression = "<expression><![CDATA[" + SCRIPT + "]]></expression>";
		m_store = RecordStore.of(point);
		m_records.add(m_store.add("DR_Controller", xml("<DR_Controller><name>" + SESSION + "</name><type>session</type>"
				+ String.format(source, expression) + "</DR_Controller>")));
		m_records.add(m_store.add("Company", xml("<Company><companyNumber>" + COMPANY + "</companyNumber></Company>")));
		m_baseVRC = m_store.records("System").isEmpty() ? "" : child(m_store.records("System").get(0), "runtimeBaseVRC");
		if (m_baseVRC.isEmpty())
		{
			m_baseVRC = "B61_debug";
			m_records.add(m_store.add("System", xml("<System><runtimeBaseVRC>" + m_baseVRC + "</runtimeBaseVRC></System>")));
		}
		new TDEResource(m_project, SESSION, "session", false).saveResource(
				"<DR_Controller><name>" + SESSION + "</name><type>session</type>" + String.format(source, "") + "</DR_Controller>", true);
		m_script = (IFile) new TDEResource(m_project, SESSION, "session", true).saveResource(SCRIPT, true);
		assertTrue("the debug event listener runs (started by earlyStartup on the local port of connection point Debug)",
				FourglstudioCorePlugin.getDefault().hasDebugEventsListener());
	}

	@After
	public void tearDown() throws Exception
	{
		if (m_launch != null)
		{
			if (m_launch.canTerminate())
				m_launch.terminate();
			waitFor("the launch to end", m_launch::isTerminated);
			DebugPlugin.getDefault().getLaunchManager().removeLaunch(m_launch);
		}
		DebugPlugin.getDefault().getBreakpointManager().removeBreakpoints(
				DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("com.calravio.fourglstudio.debug.4gl"), true);
		for (Element record : m_records)
			m_store.remove(record);
		m_project.delete(true, true, null);
		BseRuntimeFactory.refreshConnection(m_project);
	}

	/** G1: the runtime accepts a known company with the activity's base VRC and refuses an unknown one. */
	@Test
	public void launchIsRefusedForAnUnknownCompany() throws Exception
	{
		IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(m_project);
		assertTrue(runtime.checkRuntimeBaseVRC(SESSION, m_baseVRC, COMPANY));
		assertFalse(runtime.checkRuntimeBaseVRC(SESSION, m_baseVRC, "813"));
		assertFalse(runtime.checkRuntimeBaseVRC(SESSION, m_baseVRC + "x", COMPANY));
		m_launch = launch(ILaunchManager.DEBUG_MODE);
		try
		{
			new LaunchSession(m_launch, m_project, SESSION, 813, true, false, false, "", "", "", false, false).launch();
			fail("a launch with an unknown company must fail");
		}
		catch (CoreException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("813"));
		}
		assertTrue(m_launch.getDebugTarget().isTerminated());
	}

	/** G1: a launch configuration runs the session without debugging; it ends when terminated. */
	@Test
	public void runSessionStartsAndTerminates() throws Exception
	{
		new ProjectProperties(m_project).setApplicationBaseVRC(m_baseVRC);
		ILaunchConfigurationWorkingCopy configuration = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.calravio.fourglstudio.core.launch.4gl").newInstance(null, "DebugAct");
		configuration.setAttribute("com.calravio.fourglstudio.ui.ATTR_TASK", m_project.getName());
		configuration.setAttribute("com.calravio.fourglstudio.ui.ATTR_SESSION", SESSION);
		configuration.setAttribute("com.calravio.fourglstudio.ui.ATTR_COMPNR_AS_BUS", false);
		configuration.setAttribute("com.calravio.fourglstudio.ui.ATTR_COMPNR", COMPANY);
		m_launch = configuration.launch(ILaunchManager.RUN_MODE, null);
		IFourglProcess process = (IFourglProcess) m_launch.getProcesses()[0];
		waitFor("the process to start", () -> !process.isStarting());
		assertNotNull(process.getProcessID());
		process.terminate();
		waitFor("the process to end", process::isTerminated);
	}

	/** G2: the session stops at a line breakpoint, steps, shows and changes variables, resumes and ends. */
	@Test
	public void debugSessionStopsStepsAndShowsVariables() throws Exception
	{
		FourglLineBreakpoint breakpoint = lineBreakpoint(12);
		IFourglDebugTarget target = debug();
		waitFor("the stop at line 12", () -> stoppedAt(target, 12));
		assertTrue(breakpoint.isInstalledInTarget(target));
		IStackFrame frame = top(target);
		assertEquals("2", value(frame, "cnt"));
		frame.getThread().stepOver();
		waitFor("the step to line 13", () -> stoppedAt(target, 13));
		frame = top(target);
		assertEquals("3", value(frame, "i"));
		variable(frame, "cnt").setValue("40");
		assertEquals("40", value(top(target), "cnt"));
		target.resume();
		waitFor("the session to run", () -> !target.isSuspended());
		target.terminate();
		waitFor("the session to end", target::isTerminated);
	}

	/** G3: a line without a statement invalidates its breakpoint; function breakpoints and watchpoints stop. */
	@Test
	public void breakpointsOfEachKindAreKeptAndHit() throws Exception
	{
		FourglLineBreakpoint declaration = lineBreakpoint(5);
		FourglFunctionBreakpoint function = new FourglFunctionBreakpoint(m_script, "add.one", 16);
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(function);
		FourglWatchpoint watchpoint = new FourglWatchpoint(m_script, "cnt", 4);
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(watchpoint);
		IFourglDebugTarget target = debug();
		waitFor("the stop in add.one", () -> stoppedAt(target, 19));
		assertEquals("add.one", ((IFourglStackFrame) top(target)).getFunctionName());
		assertTrue(declaration.isInvalidatedInTarget(target));
		assertTrue(function.isInstalledInTarget(target));
		assertTrue(watchpoint.isInstalledInTarget(target));
		target.resume();
		waitFor("the stop after cnt changed", () -> stoppedAt(target, 12));
		IBreakpoint[] hit = target.getThreads()[0].getBreakpoints();
		assertEquals(1, hit.length);
		assertSame(watchpoint, hit[0]);
	}

	/** G4: a watch expression is computed in the selected frame. */
	@Test
	public void watchExpressionIsEvaluatedInTheFrame() throws Exception
	{
		lineBreakpoint(12);
		IFourglDebugTarget target = debug();
		waitFor("the stop at line 12", () -> stoppedAt(target, 12));
		IWatchExpressionResult[] result = new IWatchExpressionResult[1];
		new FourglWatchExpressionDelegate().evaluateExpression("i + cnt * 10", top(target), r -> result[0] = r);
		assertFalse(result[0].hasErrors());
		assertEquals("21", result[0].getValue().getValueString());
		new FourglWatchExpressionDelegate().evaluateExpression("unknown + 1", top(target), r -> result[0] = r);
		assertTrue(result[0].hasErrors());
	}

	/** G5: the source of a stack frame is the session's script file. */
	@Test
	public void stackFrameSourceIsTheScriptFile() throws Exception
	{
		lineBreakpoint(12);
		IFourglDebugTarget target = debug();
		waitFor("the stop at line 12", () -> stoppedAt(target, 12));
		assertEquals(m_script, new FourglSourceLocator().getSourceElement(top(target)));
	}

	// ---- helpers

	private IFourglDebugTarget debug() throws Exception
	{
		m_launch = launch(ILaunchManager.DEBUG_MODE);
		new LaunchSession(m_launch, m_project, SESSION, Integer.parseInt(COMPANY), true, false, false, "", "", "", false, false).launch();
		return (IFourglDebugTarget) m_launch.getDebugTarget();
	}

	private static ILaunch launch(String p_mode)
	{
		ILaunch launch = new Launch(null, p_mode, null);
		DebugPlugin.getDefault().getLaunchManager().addLaunch(launch);
		return launch;
	}

	private FourglLineBreakpoint lineBreakpoint(int p_line) throws CoreException
	{
		FourglLineBreakpoint breakpoint = new FourglLineBreakpoint(m_script, p_line);
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(breakpoint);
		return breakpoint;
	}

	private static IStackFrame top(IFourglDebugTarget p_target) throws Exception
	{
		return p_target.getThreads()[0].getTopStackFrame();
	}

	private static boolean stoppedAt(IFourglDebugTarget p_target, int p_line)
	{
		try
		{
			IStackFrame frame = p_target.isSuspended() ? top(p_target) : null;
			return frame != null && frame.getLineNumber() == p_line;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static IVariable variable(IStackFrame p_frame, String p_name) throws Exception
	{
		for (IVariable variable : p_frame.getVariables())
		{
			if (variable.getName().equals(p_name))
				return variable;
		}
		fail("no variable " + p_name);
		return null;
	}

	private static String value(IStackFrame p_frame, String p_name) throws Exception
	{
		return variable(p_frame, p_name).getValue().getValueString();
	}

	private static void waitFor(String p_what, BooleanSupplier p_condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 30000;
		while (!p_condition.getAsBoolean())
		{
			assertTrue("timed out waiting for " + p_what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static Element xml(String p_xml) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(p_xml)))
				.getDocumentElement();
	}

	private static String child(Element p_element, String p_name)
	{
		return p_element.getElementsByTagName(p_name).getLength() == 0 ? ""
				: p_element.getElementsByTagName(p_name).item(0).getTextContent().trim();
	}
}
