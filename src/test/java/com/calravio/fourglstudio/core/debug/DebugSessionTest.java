/*
 * Runs and debugs one 4GL session of an activity, driving launches, breakpoints, watch expressions
 * and launch-configuration tabs. setUp adds the session's controller record (with the script in
 * its source) and a company record. It also adds a System record when none gives a runtime base
 * VRC, then saves the session and its script as files of the activity project. Tests build a
 * Launch through launch() or debug(), keep it in m_launch, and poll with waitFor and stoppedAt,
 * since the target changes state on other threads. tearDown ends and removes m_launch, deletes
 * every breakpoint of the 4GL debug model, and removes each record listed in m_records before
 * disposing the activity.
 */
package com.calravio.fourglstudio.core.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglWatchpoint;
import com.calravio.fourglstudio.core.debug.model.FourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.FourglProcess;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;
import com.calravio.fourglstudio.core.launchers.LaunchConfigurationSettings;
import com.calravio.fourglstudio.core.launchers.LaunchSession;
import com.calravio.fourglstudio.core.launchers.LaunchSessionInWebTop;
import com.calravio.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.tests.UI;
import com.calravio.fourglstudio.ui.script.ActivityFixture;
import com.infor.erpln.jca.connectivity.preferences.ConfigureConnectionWizard;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.infor.erpln.jca.standin.RecordStore;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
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
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationPresentationManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
import org.eclipse.debug.ui.sourcelookup.ISourceLookupResult;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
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
	/**
	 * Session code shared by the stored controller record, the saved resources and every launch.
	 */
	private static final String SESSION = "tccom1100m000";
	/**
	 * A company the store knows; launchers get it parsed to an int, and 813 serves as a company it
	 * lacks.
	 */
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

	private ActivityFixture m_activity;
	private IProject m_project;
	private IFile m_script;
	private ILaunch m_launch;
	/**
	 * Store of the activity's connection point; m_records lists every record added to it or
	 * created by a test, for tearDown to remove.
	 */
	private RecordStore m_store;
	private final List<Element> m_records = new ArrayList<Element>();
	/**
	 * Base VRC given to the activity's properties, either read from the store or the one setUp
	 * adds.
	 */
	private String m_baseVRC;

	@Before
	public void setUp() throws Exception
	{
		// The suffix is System.nanoTime() modulo 100000 in base 36, at most four characters, so
		// repeated runs are unlikely to reuse a project name.
		m_activity = new ActivityFixture("debug" + Long.toString(System.nanoTime() % 100000, 36));
		m_project = m_activity.m_project;
		// %s takes the script expression in the stored record and is left empty in the saved
		// session resource.
		String source = "<DR_Module><name>tccom1100</name><Source><sourceName>ptccom1100</sourceName>%s</Source></DR_Module>";
		String expression = "<expression><![CDATA[" + SCRIPT + "]]></expression>";
		m_store = RecordStore.of(m_activity.m_point);
		m_records.add(m_store.add("DR_Controller", xml("<DR_Controller><name>" + SESSION + "</name><type>session</type>"
				+ String.format(source, expression) + "</DR_Controller>")));
		m_records.add(m_store.add("Company", xml("<Company><companyNumber>" + COMPANY + "</companyNumber></Company>")));
		// Uses the first System record's runtimeBaseVRC; with no System record, or an empty value,
		// the result is empty and setUp adds its own.
		m_baseVRC = m_store.records("System").isEmpty() ? "" : child(m_store.records("System").get(0), "runtimeBaseVRC");
		if (m_baseVRC.isEmpty())
		{
			m_baseVRC = "B61_debug";
			m_records.add(m_store.add("System", xml("<System><runtimeBaseVRC>" + m_baseVRC + "</runtimeBaseVRC></System>")));
		}
		m_activity.m_properties.setApplicationBaseVRC(m_baseVRC);
		// The session resource is saved without its script, and the script is saved on its own as
		// the file that breakpoints and source lookup refer to.
		new TDEResource(m_project, SESSION, "session", false).saveResource(
				"<DR_Controller><name>" + SESSION + "</name><type>session</type>" + String.format(source, "") + "</DR_Controller>", true);
		m_script = (IFile) new TDEResource(m_project, SESSION, "session", true).saveResource(SCRIPT, true);
		// Checked up front, so a missing listener fails setUp with this message.
		assertTrue("the debug event listener runs (started by earlyStartup on the local port of connection point Debug)",
				FourglstudioCorePlugin.getDefault().hasDebugEventsListener());
	}

	@After
	public void tearDown() throws Exception
	{
		// Tests that never launch leave m_launch null; a launch that cannot terminate is still
		// awaited, for up to 30 s.
		if (m_launch != null)
		{
			if (m_launch.canTerminate())
				m_launch.terminate();
			waitFor("the launch to end", m_launch::isTerminated);
			DebugPlugin.getDefault().getLaunchManager().removeLaunch(m_launch);
		}
		// Removes every breakpoint of the 4GL debug model that tests registered, and with true
		// also deletes their markers.
		DebugPlugin.getDefault().getBreakpointManager().removeBreakpoints(
				DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("com.calravio.fourglstudio.debug.4gl"), true);
		// Records come out in the order they were listed, including the working-copy record the
		// edit test finds.
		for (Element record : m_records)
			m_store.remove(record);
		m_activity.dispose();
	}

	/** The runtime accepts a known company with the activity's base VRC and refuses an unknown one. */
	@Test
	public void launchIsRefusedForAnUnknownCompany() throws Exception
	{
		IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(m_project);
		// Both the company and the base VRC must match, so changing either one makes the check
		// fail.
		assertTrue(runtime.checkRuntimeBaseVRC(SESSION, m_baseVRC, COMPANY));
		assertFalse(runtime.checkRuntimeBaseVRC(SESSION, m_baseVRC, "813"));
		assertFalse(runtime.checkRuntimeBaseVRC(SESSION, m_baseVRC + "x", COMPANY));
		// Kept in m_launch before launching so tearDown ends and removes it even when the test
		// fails.
		m_launch = launch(ILaunchManager.DEBUG_MODE);
		try
		{
			// Company 813 goes in as an int, and the CoreException message is expected to name it.
			new LaunchSession(m_launch, m_project, SESSION, 813, true, false, false, "", "", "", false, false).launch();
			fail("a launch with an unknown company must fail");
		}
		catch (CoreException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("813"));
		}
		// A refused launch leaves its debug target terminated.
		assertTrue(m_launch.getDebugTarget().isTerminated());
	}

	/** A launch in WebTop that cannot get the runtime's address ends the process it added. */
	@Test
	public void aWebTopLaunchThatCannotStartEndsItsProcess() throws Exception
	{
		m_launch = launch(ILaunchManager.RUN_MODE);
		try
		{
			new LaunchSessionInWebTop(m_launch, m_project, new ConnectionConfigurationList(), m_project.getName(), "label", m_baseVRC, "", "app", SESSION,
				Integer.parseInt(COMPANY), false, false, "", "", "", false, false, false, "NoSuchPoint").launch();
			// fail throws AssertionError, which the CoreException catch does not take, so a launch
			// that succeeds fails the test.
			fail("a launch in WebTop without a runtime address must fail");
		}
		catch (CoreException e)
		{
			// The launch added one process before failing, and it must be terminated.
			assertTrue(m_launch.getProcesses()[0].isTerminated());
		}
	}

	/**
	 * A launch configuration made in its type's tabs (the values typed into the main tab) runs the typed session, in
	 * the company given to the activity's runtime connection point in its wizard (the main tab's default).
	 */
	@Test
	public void launchConfigurationOfTheTabsRunsTheSession() throws Exception
	{
		// A connection point named after the project, made for this test.
		String runtimePoint = m_project.getName() + "_rt";
		UI.sync(() -> {
			// Runs on the UI thread since the wizard dialog and its Shell are SWT widgets.
			ConnectivityProxyPlugin.createDynamicJcaConnection(runtimePoint, "Runtime Address " + runtimePoint, new String[] { "BW" }, "");
			ConnectionPreferenceManager manager = new ConnectionPreferenceManager();
			WizardDialog dialog = new WizardDialog(new Shell(), new ConfigureConnectionWizard(manager, manager.getConnectionPointProperties(runtimePoint)));
			dialog.create();
			((Text) ((Composite) dialog.getCurrentPage().getControl()).getChildren()[5]).setText("100");
			// The sixth child of the page's composite is the text given 100, the company the
			// configuration is later expected to carry; performFinish stores the page's values
			// before the dialog closes.
			dialog.getCurrentPage().getWizard().performFinish();
			return dialog.close();
		});
		// Points the activity at the new connection point, so the main tab's default company comes
		// from it.
		m_activity.m_properties.setRunTimeRepositoryAddress(runtimePoint);
		ILaunchConfigurationWorkingCopy configuration = newConfiguration();
		UI.sync(() -> {
			ILaunchConfigurationTab main = mainTab(configuration);
			// Fields are found by class and position among the tab's direct children: the first
			// combo takes the activity, the first text the session, and the first button is
			// expected checked.
			Combo activity = field(main, Combo.class, 0);
			activity.select(activity.indexOf(m_project.getName()));
			field(main, Text.class, 0).setText(SESSION);
			assertTrue(field(main, Button.class, 0).getSelection());
			assertTrue(main.isValid(configuration));
			// performApply writes the fields into the working copy; the shell mainTab created is
			// disposed right after.
			main.performApply(configuration);
			main.getControl().getShell().dispose();
			return null;
		});
		// 100 is the value typed in the wizard, reaching the configuration as the main tab's
		// default.
		assertEquals(100, new LaunchConfigurationSettings(configuration).getCompanyNumber());
		m_launch = configuration.launch(ILaunchManager.RUN_MODE, null);
		FourglProcess process = (FourglProcess) m_launch.getProcesses()[0];
		assertEquals(SESSION, process.getProcessName());
		// The process ID is only checked once the process is no longer starting.
		waitFor("the process to start", () -> !process.isStarting());
		assertNotNull(process.getProcessID());
		process.terminate();
		waitFor("the process to end", process::isTerminated);
	}

	/** The main tab refuses a configuration of an activity without a session, and says so. */
	@Test
	public void mainTabRefusesAnEmptySession() throws Exception
	{
		ILaunchConfigurationWorkingCopy configuration = newConfiguration();
		// Names the activity but no session, so only the session is missing.
		configuration.setAttribute("com.calravio.fourglstudio.ui.ATTR_TASK", m_project.getName());
		UI.sync(() -> {
			ILaunchConfigurationTab main = mainTab(configuration);
			assertEquals(m_project.getName(), field(main, Combo.class, 0).getText());
			assertFalse(main.isValid(configuration));
			assertEquals("Enter the code of the session.", main.getErrorMessage());
			main.getControl().getShell().dispose();
			return null;
		});
	}

	/** The session stops at a line breakpoint, steps, shows and changes variables, resumes and ends. */
	@Test
	public void debugSessionStopsStepsAndShowsVariables() throws Exception
	{
		FourglLineBreakpoint breakpoint = lineBreakpoint(12);
		IFourglDebugTarget target = debug();
		waitFor("the stop at line 12", () -> stoppedAt(target, 12));
		assertTrue(breakpoint.isInstalledInTarget(target));
		IStackFrame frame = top(target);
		// add.one(1) sets k = 1 + 1 = 2 and cnt = 0 + 2 = 2.
		assertEquals("2", value(frame, "cnt"));
		frame.getThread().stepOver();
		waitFor("the step to line 13", () -> stoppedAt(target, 13));
		frame = top(target);
		assertEquals("3", value(frame, "i"));
		// Writes through the variable, then rereads a fresh top frame to see that the runtime kept
		// 40.
		variable(frame, "cnt").setValue("40");
		assertEquals("40", value(top(target), "cnt"));
		target.resume();
		// Waits for the resume to take effect before terminating.
		waitFor("the session to run", () -> !target.isSuspended());
		target.terminate();
		waitFor("the session to end", target::isTerminated);
	}

	/** A line without a statement invalidates its breakpoint; function breakpoints and watchpoints stop. */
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

	/** A watch expression is computed in the selected frame. */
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
		// An unknown name yields a result with errors rather than a thrown exception.
		new FourglWatchExpressionDelegate().evaluateExpression("unknown + 1", top(target), r -> result[0] = r);
		assertTrue(result[0].hasErrors());
	}

	/**
	 * Once a debug target has started (its process halted at the first statement), before its first stop, the
	 * Debug view asks its suspended thread for the top frame (DebugTargetProxy.installed): there is none yet.
	 */
	@Test
	public void startedDebugTargetHasNoFrameBeforeItsFirstStop() throws Exception
	{
		// A bare Launch that is never registered, with process ID 1; m_launch stays null, so
		// tearDown has nothing to end and target.terminated() ends the target here.
		Launch launch = new Launch(null, ILaunchManager.DEBUG_MODE, null);
		FourglDebugTarget target = new FourglDebugTarget(new FourglProcess(launch, SESSION, "1", m_project));
		target.started();
		assertTrue(target.getThreads()[0].isSuspended());
		assertNull(target.getThreads()[0].getTopStackFrame());
		target.terminated();
	}

	/**
	 * A debug launch of the session as the activity edited and built it runs its script: it stops at a
	 * function breakpoint of that script and shows its variables; the frame's source opens, through the debug
	 * model's presentation, in the script file at the frame's line.
	 */
	@Test
	public void editedBuiltSessionIsDebuggedInItsScript() throws Exception
	{
		// The session file, not the script, is what gets checked out.
		IFile session = m_project.getFile(new TDEResource(m_project, SESSION, "session", false).filePath());
		CMFactory.createCMComponent(session).checkout(session);
		// Checkout creates a working-copy record, listed here so tearDown removes it.
		m_records.add(m_store.find("CMWorkingCopy", "name", SESSION));
		// After the rename add.two exists only in the edited script, so a stop in it shows the
		// launch runs what the build produced.
		ActivityFixture.write(m_script, SCRIPT.replace("add.one", "add.two"));
		m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(new FourglFunctionBreakpoint(m_script, "add.two", 16));
		IFourglDebugTarget target = debug();
		waitFor("the stop in add.two", () -> stoppedAt(target, 19));
		IStackFrame frame = top(target);
		assertEquals("add.two", ((IFourglStackFrame) frame).getFunctionName());
		// n is 1 because before.program calls the function with i = 1.
		assertEquals("1", value(frame, "n"));
		// Resolves the frame's source through the 4GL source locator, giving an editor input for
		// the script file.
		ISourceLookupResult source = DebugUITools.lookupSource(frame, new FourglSourceLocator());
		assertEquals(m_script, ((IFileEditorInput) source.getEditorInput()).getFile());
		ITextEditor editor = UI.sync(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			DebugUITools.displaySource(source, page);
			return (ITextEditor) page.getActiveEditor();
		});
		assertEquals("com.calravio.fourglstudio.ui.script.ScriptEditor", editor.getSite().getId());
		assertEquals(19, UI.sync(() -> ((ITextSelection) editor.getSelectionProvider().getSelection()).getStartLine() + 1).intValue());
	}

	// ---- helpers

	private IFourglDebugTarget debug() throws Exception
	{
		// Kept in m_launch before launching so tearDown ends it even if launch() throws.
		m_launch = launch(ILaunchManager.DEBUG_MODE);
		new LaunchSession(m_launch, m_project, SESSION, Integer.parseInt(COMPANY), true, false, false, "", "", "", false, false).launch();
		return (IFourglDebugTarget) m_launch.getDebugTarget();
	}

	private static ILaunch launch(String p_mode)
	{
		// No configuration or source locator; registering it with the launch manager is what
		// tearDown's removeLaunch undoes.
		ILaunch launch = new Launch(null, p_mode, null);
		DebugPlugin.getDefault().getLaunchManager().addLaunch(launch);
		return launch;
	}

	private FourglLineBreakpoint lineBreakpoint(int p_line) throws CoreException
	{
		// Each test registers its breakpoints before debug() is called, and tearDown deletes them
		// by model id.
		FourglLineBreakpoint breakpoint = new FourglLineBreakpoint(m_script, p_line);
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(breakpoint);
		return breakpoint;
	}

	private static IStackFrame top(IFourglDebugTarget p_target) throws Exception
	{
		// The first thread's top frame, which can be null, as in a target that has started but not
		// yet stopped.
		return p_target.getThreads()[0].getTopStackFrame();
	}

	private static boolean stoppedAt(IFourglDebugTarget p_target, int p_line)
	{
		try
		{
			// A target that is not suspended counts as not stopped, and any exception, such as an
			// empty thread array, also gives false, so waitFor keeps polling until its deadline.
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
		// Linear search over the frame's variables by exact name.
		for (IVariable variable : p_frame.getVariables())
		{
			if (variable.getName().equals(p_name))
				return variable;
		}
		// fail always throws AssertionError, so null is never returned.
		fail("no variable " + p_name);
		return null;
	}

	private static String value(IStackFrame p_frame, String p_name) throws Exception
	{
		return variable(p_frame, p_name).getValue().getValueString();
	}

	private static void waitFor(String p_what, BooleanSupplier p_condition) throws InterruptedException
	{
		// Deadline of 30 s from the call; the condition is checked before the deadline, so one
		// already true returns at once, and polls are 50 ms apart.
		long end = System.currentTimeMillis() + 30000;
		while (!p_condition.getAsBoolean())
		{
			assertTrue("timed out waiting for " + p_what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static Element xml(String p_xml) throws Exception
	{
		// Parses the text into a fresh document and returns its root element, the form
		// RecordStore.add takes.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(p_xml)))
				.getDocumentElement();
	}

	private static String child(Element p_element, String p_name)
	{
		// getElementsByTagName searches all descendants, so the first match at any depth is used;
		// no match gives the empty string.
		return p_element.getElementsByTagName(p_name).getLength() == 0 ? ""
				: p_element.getElementsByTagName(p_name).item(0).getTextContent().trim();
	}

	private static ILaunchConfigurationWorkingCopy newConfiguration() throws CoreException
	{
		// A null container keeps the working copy out of any project.
		return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("com.calravio.fourglstudio.core.launch.4gl")
				.newInstance(null, "DebugSession");
	}

	/** The main tab of the type's tab group as the Run dialog gets it, shown in a shell and initialized from the configuration. */
	private static ILaunchConfigurationTab mainTab(ILaunchConfigurationWorkingCopy p_configuration) throws CoreException
	{
		// The same tab group the launch dialog builds for run mode; its first tab is the main tab.
		ILaunchConfigurationTabGroup group = LaunchConfigurationPresentationManager.getDefault().getTabGroup(p_configuration.getType(),
				ILaunchManager.RUN_MODE);
		group.createTabs(null, ILaunchManager.RUN_MODE);
		ILaunchConfigurationTab main = group.getTabs()[0];
		// Each call makes a new Shell, which callers dispose through the tab's control.
		main.createControl(new Shell());
		// setDefaults writes the tab's defaults into the working copy before initializeFrom reads
		// it back into the widgets.
		main.setDefaults(p_configuration);
		main.initializeFrom(p_configuration);
		return main;
	}

	/** The p_index-th field of that class in the tab. */
	private static <T extends Control> T field(ILaunchConfigurationTab p_tab, Class<T> p_class, int p_index)
	{
		// Only direct children of the tab's top composite are searched, and get throws
		// NoSuchElementException when fewer than p_index + 1 match.
		return Arrays.stream(((Composite) p_tab.getControl()).getChildren()).filter(p_class::isInstance).map(p_class::cast).skip(p_index)
				.findFirst().get();
	}
}

