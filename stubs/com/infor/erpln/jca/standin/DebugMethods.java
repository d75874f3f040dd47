/*
 * Stand-in for the ERP LN server's 4GL runtime and debugger, which cannot be had: no 4GL is compiled or
 * run. The stand-in keeps a process per launch, walks the stored script text of the session and sends the
 * runtime's debug events to the event address that the launch names.
 */
package com.infor.erpln.jca.standin;

import com.infor.erpln.jca.connectivity.BdeResultException;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The business object Debug: the calls of the 4GL debugger (Debug.dbg*).
 * <p>
 * <b>Processes.</b> dbgLaunchProcess starts a process for the session: the script is the
 * Source/expression of the DR_Controller record named by the session code (else the stored script
 * that its uiScript names), as the launch's activity sees them: its working copy, which the build puts,
 * before the released record. The process runs the statement lines outside functions in order; a
 * statement that names a function of the script calls it; an assignment <code>name = expression</code>
 * sets the variable when the expression can be computed (numbers, strings, variables, array elements,
 * <code>+ - * / &amp;</code> and parentheses). Conditions and loops are not evaluated. The variables are
 * the ones the script declares (long, double, string, boolean, date, domain; dimensions in parentheses
 * make an array), global outside functions and local (named <code>function.variable</code>) inside them.
 * When the statements outside functions have run, the process waits (running) for a suspend or its end.
 * A process in debug mode stops at its first statement, at line breakpoints, on entering a function
 * with a function breakpoint, on a trace hit and after a step.
 * <p>
 * <b>Events</b> go to the port of the launch's eventAddress (<code>tcp://host:port</code>) on this
 * machine, one XML document per connection:
 * <code>&lt;DebugEvent&gt;&lt;eventType/&gt;&lt;backendID/&gt;&lt;processID/&gt;&lt;eventProperties&gt;...&lt;/eventProperties&gt;&lt;/DebugEvent&gt;</code>.
 * <p>
 * <b>Answers</b> are <code>&lt;Debug&gt;&lt;dbgResult&gt;code&lt;/dbgResult&gt;...&lt;/Debug&gt;</code>: 0 done, 1
 * unknown process, 2 process not suspended, 3 unknown variable, 4 value does not suit the type, 5 index
 * out of range. A call for a process that does not exist is also a fault and gives an invalidProcess
 * event.
 */
public final class DebugMethods
{
	private static final String LAUNCHED = "launched";
	private static final String RUNNING = "running";
	private static final String SUSPENDED = "suspended";
	private static final String STEPPING = "stepping";
	private static final String TERMINATED = "terminated";

	private static final int RESUME = 0;
	private static final int STEP_INTO = 1;
	private static final int STEP_OVER = 2;
	private static final int STEP_OUT = 3;

	private static final int MAX_DEPTH = 50;
	private static final int MAX_STEPS = 100000;

	private static final Pattern FUNCTION = Pattern.compile(
			"^function\\s+(?:extern\\s+)?(?:(?:long|double|string|boolean|void|domain\\s+[\\w.]+)\\s+)?([a-z_][\\w.]*)\\s*\\(",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern DECLARATION = Pattern.compile(
			"^(?:extern\\s+)?(long|double|string|boolean|date|domain\\s+[\\w.]+|table)\\s+(.+)$", Pattern.CASE_INSENSITIVE);
	private static final Pattern LABEL = Pattern.compile("^([a-z_][\\w.]*)\\s*:$", Pattern.CASE_INSENSITIVE);
	private static final Pattern DECLARED = Pattern.compile("^([a-z_]\\w*)\\s*(?:\\(([^)]*)\\))?", Pattern.CASE_INSENSITIVE);
	private static final Pattern CALL = Pattern.compile("\\b([a-z_][\\w.]*)\\s*\\(", Pattern.CASE_INSENSITIVE);
	private static final Pattern ASSIGNMENT = Pattern.compile("^([a-z_]\\w*)\\s*(?:\\(([^()]*)\\))?\\s*=(?!=)(.+)$",
			Pattern.CASE_INSENSITIVE);
	private static final Map<String, String> TYPE_OF_BO = Map.of("DR_Controller", "session", "DR_Report", "report",
			"DR_Table", "table", "DR_Module", "library");

	private static final Map<String, DebugProcess> s_processes = new LinkedHashMap<String, DebugProcess>();
	private static int s_lastProcessID = 0;

	private DebugMethods()
	{
	}

	// ------------------------------------------------------------------ model

	/** A variable of a process; the values of an array are keyed by their index ("2,3"). */
	private static final class Variable
	{
		final String name;
		final String type;
		final String scope;
		final int[] dims;
		final Map<String, String> values = new HashMap<String, String>();

		Variable(String p_name, String p_type, String p_scope, int[] p_dims)
		{
			name = p_name;
			type = p_type;
			scope = p_scope;
			dims = p_dims;
		}

		String initial()
		{
			return type.equals("string") ? "" : type.equals("boolean") ? "false" : "0";
		}

		String get(String p_key)
		{
			String value = values.get(p_key);
			return value == null ? initial() : value;
		}
	}

	/** A function of a script. */
	private static final class Function
	{
		final String name;
		final List<Integer> statements = new ArrayList<Integer>();
		final List<String> parameters = new ArrayList<String>();

		Function(String p_name)
		{
			name = p_name;
		}
	}

	/** The parsed script of a process. */
	private static final class Script
	{
		String sourceName = "";
		String componentName = "";
		String componentType = "";
		List<String> lines = new ArrayList<String>();
		final List<Integer> main = new ArrayList<Integer>();
		final Map<Integer, String> sections = new HashMap<Integer, String>();
		final Map<String, Function> functions = new LinkedHashMap<String, Function>();
		final Map<Integer, Function> owners = new HashMap<Integer, Function>();
		final Set<Integer> statements = new HashSet<Integer>();
		final Map<String, Variable> variables = new LinkedHashMap<String, Variable>();
	}

	/** A frame of the stack: the function (null for the program) and its next statement. */
	private static final class Frame
	{
		final Function function;
		final String arguments;
		int index;

		Frame(Function p_function, String p_arguments)
		{
			function = p_function;
			arguments = p_arguments;
		}
	}

	/** A trace (watchpoint): it halts on each change, or when the variable gets the value. */
	private static final class Trace
	{
		String fileName;
		String lineNumber;
		String variableName;
		Variable variable;
		boolean halt;
		String value;
	}

	/** A launched process: its state, position (stack), breakpoints and traces. */
	private static final class DebugProcess
	{
		String id;
		String backendID;
		String sessionID;
		String eventAddress;
		boolean debug;
		String state;
		Script script;
		String fileName;
		final List<Frame> stack = new ArrayList<Frame>();
		final Set<Integer> lineBreaks = new TreeSet<Integer>();
		final Set<String> otherLineBreaks = new HashSet<String>();
		final Set<String> functionBreaks = new HashSet<String>();
		final List<Trace> traces = new ArrayList<Trace>();
	}

	// ------------------------------------------------------------------ checks

	public static Object Debug_dbgCheckCompany(StandInCall p_call)
	{
		return result(p_call, companyExists(p_call.store, p_call.text("companyNumber")) ? "1" : "0");
	}

	public static Object Debug_dbgCheckRuntimeBaseVRC(StandInCall p_call)
	{
		List<Element> system = p_call.store.records("System");
		String vrc = system.isEmpty() ? "" : StandInCall.text(system.get(0), "runtimeBaseVRC").trim();
		boolean valid = vrc.length() > 0 && vrc.equals(p_call.text("versionID").trim())
				&& companyExists(p_call.store, p_call.text("companyNumber"));
		return result(p_call, valid ? "1" : "0");
	}

	/**
	 * The address through which WebTop reaches the runtime connection point of the request:
	 * <code>Debug{uri}</code>, empty for an unknown connection point.
	 */
	public static Object Debug_dbgGetURIForWebTop(StandInCall p_call)
	{
		ConnectionPointProperties point = new ConnectionPreferenceManager().getConnectionPointProperties(p_call.text("runtimeAddress"));
		String uri = point == null ? "" : "standin://" + point.getStore() + "/" + point.getName() + "?company=" + point.getCompany();
		return p_call.field(p_call.answer("Debug"), "uri", uri);
	}

	private static boolean companyExists(RecordStore p_store, String p_company)
	{
		for (Element company : p_store.records("Company")) {
			String number = StandInCall.text(company, "companyNumber").trim();
			try {
				if (Integer.parseInt(number) == Integer.parseInt(p_company.trim()))
					return true;
			} catch (NumberFormatException e) {
				if (number.equals(p_company.trim()))
					return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ process control

	public static synchronized Object Debug_dbgLaunchProcess(StandInCall p_call) throws BdeResultException
	{
		String sessionCode = p_call.text("sessionCode").trim();
		String company = p_call.text("companyNumber").trim();
		if (company.length() > 0 && !companyExists(p_call.store, company))
			throw new BdeResultException("Company " + company + " does not exist");
		Element session = component(p_call, "DR_Controller", sessionCode);
		if (session == null)
			throw new BdeResultException("Session " + sessionCode + " does not exist");
		DebugProcess process = new DebugProcess();
		process.id = String.valueOf(++s_lastProcessID);
		process.backendID = p_call.connectionPoint;
		process.sessionID = p_call.text("sessionID");
		process.eventAddress = p_call.text("eventAddress");
		process.debug = p_call.text("debugMode").trim().equals("1");
		process.script = script(p_call, session);
		process.fileName = process.script.sourceName;
		process.stack.add(new Frame(null, ""));
		process.state = LAUNCHED;
		s_processes.put(process.id, process);
		send(process, "processLaunched", "sessionID", process.sessionID);
		if (process.debug)
			stop(process);
		else
			run(process, RESUME);
		return result(p_call, "0", "processID", process.id);
	}

	public static synchronized Object Debug_dbgSuspendProcess(StandInCall p_call) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		if (!process.state.equals(RUNNING))
			return result(p_call, "2");
		stop(process);
		return result(p_call, "0");
	}

	public static synchronized Object Debug_dbgResumeProcess(StandInCall p_call) throws BdeResultException
	{
		return go(p_call, RESUME);
	}

	public static synchronized Object Debug_dbgStepIn(StandInCall p_call) throws BdeResultException
	{
		return go(p_call, STEP_INTO);
	}

	public static synchronized Object Debug_dbgStepOver(StandInCall p_call) throws BdeResultException
	{
		return go(p_call, STEP_OVER);
	}

	public static synchronized Object Debug_dbgStepOut(StandInCall p_call) throws BdeResultException
	{
		return go(p_call, STEP_OUT);
	}

	public static synchronized Object Debug_dbgTerminateProcess(StandInCall p_call) throws BdeResultException
	{
		terminate(process(p_call));
		return result(p_call, "0");
	}

	public static synchronized Object Debug_dbgRemoveProcess(StandInCall p_call)
	{
		String sessionID = p_call.text("sessionID");
		for (DebugProcess process : s_processes.values()) {
			if (process.sessionID.equals(sessionID) && !process.state.equals(TERMINATED)) {
				terminate(process);
				return result(p_call, "0");
			}
		}
		return result(p_call, "1");
	}

	public static synchronized Object Debug_dbgGotoLineNumber(StandInCall p_call) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		if (!process.state.equals(SUSPENDED))
			return result(p_call, "2");
		Frame frame = top(process);
		int index = statements(process, frame).indexOf(number(p_call.text("lineNumber")));
		if (!isScript(process, p_call.text("fileName")) || index < 0)
			return result(p_call, "5");
		frame.index = index;
		stop(process);
		return result(p_call, "0");
	}

	private static Object go(StandInCall p_call, int p_mode) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		if (!process.state.equals(SUSPENDED))
			return result(p_call, "2");
		process.state = p_mode == RESUME ? RUNNING : STEPPING;
		send(process, "processContinue");
		run(process, p_mode);
		return result(p_call, "0");
	}

	private static void terminate(DebugProcess p_process)
	{
		p_process.state = TERMINATED;
		send(p_process, "processTerminate", "sessionID", p_process.sessionID, "exitValue", "0");
	}

	/**
	 * Runs the process from its position until it stops (a break event) or waits at the end of the program.
	 */
	private static void run(DebugProcess p_process, int p_mode)
	{
		int depth = p_process.stack.size();
		// Each call runs the process inside the call and returns only after it breaks, reaches the
		// end of the program or uses up MAX_STEPS statements. The runtime instead runs the process
		// on its own and only reports breaks through events.
		for (int steps = 0; steps < MAX_STEPS; steps++) {
			if (atEnd(p_process)) {
				if (p_mode == RESUME)
					p_process.state = RUNNING;
				else
					stop(p_process);
				return;
			}
			int before = p_process.stack.size();
			Trace hit = execute(p_process);
			boolean stop = hit != null;
			if (p_process.debug) {
				Frame top = top(p_process);
				stop |= p_mode == STEP_INTO;
				stop |= p_mode == STEP_OVER && p_process.stack.size() <= depth;
				stop |= p_mode == STEP_OUT && p_process.stack.size() < depth;
				stop |= p_process.stack.size() > before && p_process.functionBreaks.contains(top.function.name);
				stop |= !atEnd(p_process) && p_process.lineBreaks.contains(line(p_process, top));
			}
			if (stop) {
				if (hit != null)
					send(p_process, hit.halt ? "traceHit" : "traceValue", "fileName", hit.fileName, "lineNumber",
							hit.lineNumber, "variableName", hit.variableName);
				stop(p_process);
				return;
			}
		}
		stop(p_process);
	}

	private static void stop(DebugProcess p_process)
	{
		p_process.state = SUSPENDED;
		int line = line(p_process, top(p_process));
		send(p_process, "processBreak", "fileName", p_process.fileName, "lineNumber", String.valueOf(line));
	}

	/**
	 * Executes the next statement of the top frame: an assignment sets its variable, a call of a script
	 * function pushes a frame.
	 *
	 * @return the trace the statement hit, or null
	 */
	private static Trace execute(DebugProcess p_process)
	{
		Script script = p_process.script;
		Frame frame = top(p_process);
		String text = code(script.lines.get(line(p_process, frame) - 1));
		frame.index++;
		Function called = null;
		String arguments = "";
		Matcher call = CALL.matcher(blankStrings(text));
		while (called == null && call.find()) {
			called = script.functions.get(call.group(1).toLowerCase());
			if (called != null)
				arguments = argumentsOf(text, call.end());
		}
		Trace hit = null;
		Matcher assignment = ASSIGNMENT.matcher(text);
		if (called == null && assignment.matches()) {
			Variable variable = variable(p_process, frame.function, assignment.group(1));
			try {
				String key = variable == null ? null : key(variable, assignment.group(2), p_process, frame.function);
				String value = key == null ? null
						: convert(variable.type, new Expression(p_process, frame.function, assignment.group(3)).evaluate());
				if (value != null) {
					String old = variable.get(key);
					variable.values.put(key, value);
					hit = traceHit(p_process, variable, old, value);
				}
			} catch (RuntimeException e) {
				// the expression cannot be computed: the variable keeps its value
			}
		}
		if (called != null && p_process.stack.size() < MAX_DEPTH) {
			List<String> values = splitTopLevel(arguments);
			for (int i = 0; i < called.parameters.size() && i < values.size(); i++) {
				Variable parameter = p_process.script.variables.get(called.parameters.get(i));
				try {
					String value = convert(parameter.type, new Expression(p_process, frame.function, values.get(i)).evaluate());
					if (value != null && parameter.dims.length == 0)
						parameter.values.put("", value);
				} catch (RuntimeException e) {
					// the argument cannot be computed: the parameter keeps its value
				}
			}
			p_process.stack.add(new Frame(called, arguments));
		}
		while (p_process.stack.size() > 1 && top(p_process).index >= statements(p_process, top(p_process)).size())
			p_process.stack.remove(p_process.stack.size() - 1);
		return hit;
	}

	private static Trace traceHit(DebugProcess p_process, Variable p_variable, String p_old, String p_new)
	{
		if (!p_process.debug)
			return null;
		for (Trace trace : p_process.traces) {
			if (trace.variable == p_variable
					&& (trace.halt ? !p_new.equals(p_old) : trace.value.length() > 0 && p_new.equals(trace.value)))
				return trace;
		}
		return null;
	}

	// ------------------------------------------------------------------ breakpoints and traces

	public static synchronized Object Debug_dbgSetLineBreakpoint(StandInCall p_call) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		String fileName = p_call.text("fileName");
		String lineNumber = p_call.text("lineNumber").trim();
		if (!isScript(process, fileName)) {
			process.otherLineBreaks.add(normalizeName(fileName) + ":" + lineNumber);
			return result(p_call, "0");
		}
		process.fileName = fileName;
		if (!process.script.statements.contains(number(lineNumber))) {
			send(process, "lineWithoutStatement", "fileName", fileName, "lineNumber", lineNumber);
			return result(p_call, "0");
		}
		process.lineBreaks.add(number(lineNumber));
		send(process, "lineBreakSet", "fileName", fileName, "lineNumber", lineNumber);
		return result(p_call, "0");
	}

	public static synchronized Object Debug_dbgDeleteLineBreakpoint(StandInCall p_call) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		String fileName = p_call.text("fileName");
		if (isScript(process, fileName))
			process.lineBreaks.remove(number(p_call.text("lineNumber")));
		else
			process.otherLineBreaks.remove(normalizeName(fileName) + ":" + p_call.text("lineNumber").trim());
		return result(p_call, "0");
	}

	public static synchronized Object Debug_dbgSetFunctionBreakpoint(StandInCall p_call) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		String name = p_call.text("functionName").trim().toLowerCase();
		process.functionBreaks.add(name);
		if (process.script.functions.containsKey(name))
			send(process, "functionBreakCreate", "functionName", name);
		return result(p_call, "0");
	}

	public static synchronized Object Debug_dbgDeleteFunctionBreakpoint(StandInCall p_call) throws BdeResultException
	{
		process(p_call).functionBreaks.remove(p_call.text("functionName").trim().toLowerCase());
		return result(p_call, "0");
	}

	public static synchronized Object Debug_dbgSetTrace(StandInCall p_call) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		Trace trace = new Trace();
		trace.fileName = p_call.text("fileName");
		trace.lineNumber = p_call.text("lineNumber").trim();
		trace.variableName = p_call.text("variableName").trim();
		trace.halt = p_call.text("halt").trim().equals("1");
		trace.value = p_call.text("value");
		for (Trace other : process.traces) {
			if (other.fileName.equals(trace.fileName) && other.lineNumber.equals(trace.lineNumber)
					&& other.variableName.equalsIgnoreCase(trace.variableName)) {
				send(process, "traceExist", "fileName", trace.fileName, "lineNumber", trace.lineNumber, "variableName",
						trace.variableName);
				return result(p_call, "0");
			}
		}
		if (isScript(process, trace.fileName))
			trace.variable = variable(process, process.script.owners.get(number(trace.lineNumber)), trace.variableName);
		if (trace.variable == null) {
			send(process, "invalidTrace", "fileName", trace.fileName, "lineNumber", trace.lineNumber, "variableName",
					trace.variableName);
			return result(p_call, "3");
		}
		process.traces.add(trace);
		send(process, "traceResolve", "fileName", trace.fileName, "lineNumber", trace.lineNumber, "variableName",
				trace.variableName);
		return result(p_call, "0");
	}

	public static synchronized Object Debug_dbgDeleteTrace(StandInCall p_call) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		process.traces.removeIf(trace -> trace.fileName.equals(p_call.text("fileName"))
				&& trace.lineNumber.equals(p_call.text("lineNumber").trim())
				&& trace.variableName.equalsIgnoreCase(p_call.text("variableName").trim()));
		return result(p_call, "0");
	}

	// ------------------------------------------------------------------ inspection

	/**
	 * The stack (infoFlag 16): <code>StackFrame{source, objectName, functionName, line, arguments}</code>, the
	 * top frame first.
	 */
	public static synchronized Object Debug_dbgGetProcessInfo(StandInCall p_call) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		Element answer = result(p_call, "0");
		if ((number(p_call.text("infoFlag")) & 16) == 0 || process.script.lines.isEmpty())
			return answer;
		for (int i = process.stack.size() - 1; i >= 0; i--) {
			Frame frame = process.stack.get(i);
			int line = i == process.stack.size() - 1 ? line(process, frame)
					: statements(process, frame).get(Math.max(frame.index - 1, 0));
			Element stackFrame = p_call.answer("StackFrame");
			p_call.field(stackFrame, "source", process.fileName);
			p_call.field(stackFrame, "objectName", process.script.componentName);
			p_call.field(stackFrame, "functionName", functionName(process, frame, line));
			p_call.field(stackFrame, "line", String.valueOf(line));
			p_call.field(stackFrame, "arguments", frame.arguments);
			answer.appendChild(stackFrame);
		}
		return answer;
	}

	/**
	 * The component of a source name: <code>componentType</code> ("session", "library", ...) and
	 * <code>componentName</code>.
	 */
	public static synchronized Object Debug_dbgGetSourceInfo(StandInCall p_call) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		String fileName = p_call.text("fileName");
		Script script = isScript(process, fileName) ? process.script : null;
		if (script == null) {
			Element source = source(p_call, fileName);
			if (source != null)
				script = script(source);
		}
		if (script == null || script.componentName.length() == 0)
			throw new BdeResultException("The source " + fileName + " is unknown to the runtime");
		return result(p_call, "0", "componentType", script.componentType, "componentName", script.componentName);
	}

	/**
	 * The symbols of the function's frame (symbolFlag 1: its locals, 2: the globals).
	 */
	public static synchronized Object Debug_dbgGetSymbols(StandInCall p_call) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		int flag = number(p_call.text("symbolFlag"));
		String prefix = p_call.text("functionName").trim().toLowerCase() + ".";
		Element answer = result(p_call, "0");
		for (Variable variable : process.script.variables.values()) {
			if (variable.scope.equals("global") ? (flag & 2) != 0 : (flag & 1) != 0 && variable.name.startsWith(prefix))
				answer.appendChild(symbol(p_call, variable, variable.name, variable.scope));
		}
		return answer;
	}

	public static synchronized Object Debug_dbgGetVariableValue(StandInCall p_call) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		Variable variable = variable(process, p_call.text("functionName"), p_call.text("variableName"));
		if (variable == null)
			return result(p_call, "3");
		Element answer = result(p_call, "0");
		answer.appendChild(symbol(p_call, variable, variable.name, variable.scope));
		return answer;
	}

	/**
	 * The value of an expression as one Symbol; a local variable keeps its name, another expression is a
	 * global symbol named by its text. An expression that cannot be computed gives result 3 and type unknown.
	 */
	public static synchronized Object Debug_dbgGetExpressionValue(StandInCall p_call) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		String expression = p_call.text("expression").trim();
		Variable variable = variable(process, p_call.text("functionName"), expression);
		if (variable != null) {
			Element answer = result(p_call, "0");
			answer.appendChild(symbol(p_call, variable, variable.name, variable.scope));
			return answer;
		}
		Element answer;
		Variable value;
		try {
			Object result = new Expression(process, function(process, p_call.text("functionName")), expression).evaluate();
			String type = result instanceof Long ? "long" : result instanceof Double ? "double"
					: result instanceof Boolean ? "boolean" : "string";
			value = new Variable(expression, type, "global", new int[0]);
			value.values.put("", convert(type, result));
			answer = result(p_call, "0");
		} catch (RuntimeException e) {
			value = new Variable(expression, "unknown", "global", new int[0]);
			answer = result(p_call, "3");
		}
		answer.appendChild(symbol(p_call, value, expression, "global"));
		return answer;
	}

	/**
	 * Elements of an array: dimension1..3 are the indexes of the outer dimensions, startPosition and
	 * numberOfElements the range of the next one.
	 */
	public static synchronized Object Debug_dbgGetArrayValues(StandInCall p_call) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		Variable variable = variable(process, p_call.text("functionName"), p_call.text("variableName"));
		if (variable == null || variable.dims.length == 0)
			return result(p_call, "3");
		String outer = "";
		int dimension = 0;
		for (int i = 1; i <= 3 && p_call.text("dimension" + i).trim().length() > 0; i++, dimension++)
			outer += p_call.text("dimension" + i).trim() + ",";
		if (dimension >= variable.dims.length)
			return result(p_call, "5");
		Element answer = result(p_call, "0");
		int start = Math.max(number(p_call.text("startPosition")), 1);
		int end = Math.min(start + number(p_call.text("numberOfElements")) - 1, variable.dims[dimension]);
		for (int index = start; index <= end; index++) {
			Element element = p_call.answer("ArrayElement");
			p_call.field(element, "index", String.valueOf(index));
			element.appendChild(value(p_call, variable.type, variable.get(outer + index)));
			answer.appendChild(element);
		}
		return answer;
	}

	public static synchronized Object Debug_dbgPutVariableValue(StandInCall p_call) throws BdeResultException
	{
		return put(p_call, false);
	}

	public static synchronized Object Debug_dbgPutArrayValue(StandInCall p_call) throws BdeResultException
	{
		return put(p_call, true);
	}

	private static Object put(StandInCall p_call, boolean p_element) throws BdeResultException
	{
		DebugProcess process = process(p_call);
		if (!process.state.equals(SUSPENDED))
			return result(p_call, "2");
		Variable variable = variable(process, p_call.text("functionName"), p_call.text("variableName"));
		if (variable == null || p_element != variable.dims.length > 0)
			return result(p_call, "3");
		String key = "";
		if (p_element) {
			List<String> index = new ArrayList<String>();
			for (int i = 1; i <= 4 && p_call.text("dimension" + i).trim().length() > 0; i++)
				index.add(p_call.text("dimension" + i).trim());
			key = key(variable, String.join(",", index), null, null);
			if (key == null)
				return result(p_call, "5");
		}
		NodeList values = p_call.request.getElementsByTagName("Variable");
		String text = values.getLength() == 0 ? "" : ((Element) values.item(0)).getAttribute("value");
		String value = convert(variable.type, variable.type.equals("string") ? text : literal(text.trim()));
		if (value == null)
			return result(p_call, "4");
		variable.values.put(key, value);
		return result(p_call, "0");
	}

	// ------------------------------------------------------------------ answers

	private static Element result(StandInCall p_call, String p_result, String... p_fields)
	{
		Element answer = p_call.answer("Debug");
		p_call.field(answer, "dbgResult", p_result);
		for (int i = 0; i + 1 < p_fields.length; i += 2)
			p_call.field(answer, p_fields[i], p_fields[i + 1]);
		return answer;
	}

	private static Element symbol(StandInCall p_call, Variable p_variable, String p_name, String p_scope)
	{
		Element symbol = p_call.answer("Symbol");
		p_call.field(symbol, "name", p_name);
		p_call.field(symbol, "type", p_variable.type);
		p_call.field(symbol, "scope", p_scope);
		p_call.field(symbol, "isArray", p_variable.dims.length > 0 ? "1" : "0");
		p_call.field(symbol, "isBased", "0");
		p_call.field(symbol, "isFixed", "0");
		for (int dim : p_variable.dims)
			p_call.field(symbol, "dimension", String.valueOf(dim));
		if (p_variable.dims.length == 0 && !p_variable.type.equals("unknown"))
			symbol.appendChild(value(p_call, p_variable.type, p_variable.get("")));
		return symbol;
	}

	private static Element value(StandInCall p_call, String p_format, String p_value)
	{
		Element value = p_call.answer("Value");
		p_call.field(value, "format", p_format);
		p_call.field(value, "value", p_value);
		return value;
	}

	/**
	 * Sends an event to the process's event address, one document per connection; an event that cannot be
	 * delivered is dropped, as the runtime does when nobody listens.
	 */
	private static void send(DebugProcess p_process, String p_type, String... p_properties)
	{
		try {
			Document document = RecordStore.newDocument();
			Element event = document.createElement("DebugEvent");
			document.appendChild(event);
			for (String[] field : new String[][] { { "eventType", p_type }, { "backendID", p_process.backendID },
					{ "processID", p_process.id } }) {
				Element child = document.createElement(field[0]);
				child.setTextContent(field[1]);
				event.appendChild(child);
			}
			Element properties = document.createElement("eventProperties");
			event.appendChild(properties);
			for (int i = 0; i + 1 < p_properties.length; i += 2) {
				Element property = document.createElement(p_properties[i]);
				property.setTextContent(p_properties[i + 1]);
				properties.appendChild(property);
			}
			int port = Integer.parseInt(p_process.eventAddress.substring(p_process.eventAddress.lastIndexOf(':') + 1).trim());
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port); OutputStream out = socket.getOutputStream()) {
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
			}
		} catch (Exception e) {
			// no listener at the event address: the event is lost
		}
	}

	// ------------------------------------------------------------------ lookups

	private static DebugProcess process(StandInCall p_call) throws BdeResultException
	{
		String id = p_call.text("processID").trim();
		DebugProcess process = s_processes.get(id);
		if (process == null || process.state.equals(TERMINATED)) {
			if (process != null)
				send(process, "invalidProcess", "reason", p_call.method);
			throw new BdeResultException("Process " + id + " does not exist");
		}
		return process;
	}

	private static Frame top(DebugProcess p_process)
	{
		return p_process.stack.get(p_process.stack.size() - 1);
	}

	private static List<Integer> statements(DebugProcess p_process, Frame p_frame)
	{
		return p_frame.function == null ? p_process.script.main : p_frame.function.statements;
	}

	private static boolean atEnd(DebugProcess p_process)
	{
		return p_process.stack.size() == 1 && top(p_process).index >= p_process.script.main.size();
	}

	/**
	 * @return the line of the frame's next statement; at the end of the program its last statement (0 if none)
	 */
	private static int line(DebugProcess p_process, Frame p_frame)
	{
		List<Integer> statements = statements(p_process, p_frame);
		if (p_frame.index < statements.size())
			return statements.get(p_frame.index);
		return statements.isEmpty() ? 0 : statements.get(statements.size() - 1);
	}

	private static String functionName(DebugProcess p_process, Frame p_frame, int p_line)
	{
		if (p_frame.function != null)
			return p_frame.function.name;
		String section = p_process.script.sections.get(p_line);
		return section == null ? "" : section;
	}

	private static Function function(DebugProcess p_process, String p_name)
	{
		return p_process.script.functions.get(p_name.trim().toLowerCase());
	}

	private static Variable variable(DebugProcess p_process, String p_function, String p_name)
	{
		return variable(p_process, function(p_process, p_function), p_name);
	}

	/**
	 * @return the local variable of the function, else the global variable of that name, else null
	 */
	private static Variable variable(DebugProcess p_process, Function p_function, String p_name)
	{
		String name = p_name.trim().toLowerCase();
		Variable local = p_function == null ? null : p_process.script.variables.get(p_function.name + "." + name);
		Variable global = p_process.script.variables.get(name);
		return local != null ? local : global != null && global.scope.equals("global") ? global : null;
	}

	/**
	 * @return the value key of an element of the variable, "" for a scalar, null for a wrong index
	 */
	private static String key(Variable p_variable, String p_index, DebugProcess p_process, Function p_function)
	{
		if (p_index == null || p_index.trim().length() == 0)
			return p_variable.dims.length == 0 ? "" : null;
		String[] parts = p_index.split(",");
		if (parts.length != p_variable.dims.length)
			return null;
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			Object index = p_process == null ? literal(parts[i].trim()) : new Expression(p_process, p_function, parts[i]).evaluate();
			if (!(index instanceof Long) || (Long) index < 1 || (Long) index > p_variable.dims[i])
				return null;
			key.append(i > 0 ? "," : "").append(index);
		}
		return key.toString();
	}

	private static boolean isScript(DebugProcess p_process, String p_fileName)
	{
		String name = normalizeName(p_fileName);
		Script script = p_process.script;
		return name.length() > 0 && (name.equals(normalizeName(script.sourceName)) || name.equals(normalizeName(script.componentName))
				|| name.equals(normalizeName(p_process.fileName)));
	}

	/**
	 * @return a source name without folders and blanks, in lower case
	 */
	private static String normalizeName(String p_name)
	{
		String name = p_name == null ? "" : p_name.trim().replace('\\', '/');
		return name.substring(name.lastIndexOf('/') + 1).toLowerCase();
	}

	/**
	 * @return the component record of the business object with that name, as the call's activity sees it
	 */
	private static Element component(StandInCall p_call, String p_bo, String p_name)
	{
		for (Element record : components(p_call, p_bo)) {
			if (field(record, "name").trim().equalsIgnoreCase(p_name))
				return record;
		}
		return null;
	}

	/**
	 * @return the components of the business object (of all when null) as the call's activity sees them: its
	 *         working copies (CMWorkingCopy/Component, which the build puts) before the released records
	 */
	private static List<Element> components(StandInCall p_call, String p_bo)
	{
		List<Element> components = new ArrayList<Element>();
		for (Element wc : CmMethods.activityCopies(p_call)) {
			if (p_bo == null || p_bo.equals(field(wc, "bo")))
				for (Element component : StandIn.children(wc, "Component"))
					components.addAll(StandIn.children(component, null));
		}
		for (String bo : p_bo == null ? p_call.store.businessObjects() : List.of(p_bo)) {
			if (!bo.equals("CMWorkingCopy"))
				components.addAll(p_call.store.records(bo));
		}
		return components;
	}

	/**
	 * @return the stored Source element whose source name (or component name) is the given one, as the call's
	 *         activity sees it, or null
	 */
	private static Element source(StandInCall p_call, String p_name)
	{
		for (Element record : components(p_call, null)) {
			NodeList sources = record.getElementsByTagName("Source");
			for (int i = 0; i < sources.getLength(); i++) {
				Element source = (Element) sources.item(i);
				String name = field(source, "sourceName").trim();
				if (normalizeName(name).equals(normalizeName(p_name)) || normalizeName(field(record, "name")).equals(normalizeName(p_name))
						|| normalizeName(field((Element) source.getParentNode(), "name")).equals(normalizeName(p_name)))
					return source;
			}
		}
		return null;
	}

	/**
	 * @return the script of the session: its own Source, else the stored script its uiScript names
	 */
	private static Script script(StandInCall p_call, Element p_session)
	{
		NodeList sources = p_session.getElementsByTagName("Source");
		Element source = sources.getLength() > 0 ? (Element) sources.item(0) : null;
		String uiScript = (field(p_session, "uiScript") + field(p_session, "UIScript")).trim();
		if (source == null && uiScript.length() > 0)
			source = source(p_call, uiScript);
		return script(source != null ? source : p_session);
	}

	/**
	 * @return the parsed script of a stored Source element (or of a component without one); its component is
	 *         the record holding it
	 */
	private static Script script(Element p_source)
	{
		Element record = p_source;
		while (record.getParentNode() instanceof Element && record.getParentNode().getParentNode() instanceof Element
				&& !record.getParentNode().getNodeName().equals("Component"))
			record = (Element) record.getParentNode();
		Script script = parse(StandInCall.text(p_source, "expression"));
		script.componentName = field(record, "name").trim();
		String type = field(record, "type").trim();
		script.componentType = type.length() > 0 ? type : TYPE_OF_BO.getOrDefault(record.getNodeName(), record.getNodeName());
		script.sourceName = field(p_source, "sourceName").trim();
		if (script.sourceName.length() == 0)
			script.sourceName = script.componentName;
		return script;
	}

	// ------------------------------------------------------------------ script text

	/**
	 * Splits the script into the program's statements, functions and declared variables.
	 */
	private static Script parse(String p_text)
	{
		Script script = new Script();
		script.lines = Arrays.asList(p_text.replace("\r", "").split("\n", -1));
		Function function = null;
		int depth = 0;
		boolean body = false;
		String section = "";
		for (int line = 1; line <= script.lines.size(); line++) {
			String code = code(script.lines.get(line - 1));
			String bare = blankStrings(code);
			Matcher header = FUNCTION.matcher(code);
			if (function == null && header.find()) {
				function = new Function(header.group(1).toLowerCase());
				script.functions.put(function.name, function);
				for (String item : splitTopLevel(argumentsOf(code, header.end()))) {
					Matcher declaration = DECLARATION.matcher(item.trim().replaceFirst("(?i)^(ref|const)\\s+", ""));
					String parameter = declaration.matches() ? declare(script, function.name, declaration) : null;
					if (parameter != null)
						function.parameters.add(parameter);
				}
				depth = 0;
				body = false;
			}
			if (function != null) {
				script.owners.put(line, function);
				if (body && depth > 0)
					classify(script, function, line, code, function.name);
				depth += bare.length() - bare.replace("{", "").length();
				body |= bare.contains("{");
				depth -= bare.length() - bare.replace("}", "").length();
				if (body && depth <= 0)
					function = null;
				continue;
			}
			Matcher label = LABEL.matcher(code);
			if (label.matches())
				section = label.group(1).toLowerCase();
			else if (classify(script, null, line, code, null))
				script.sections.put(line, section);
		}
		return script;
	}

	/**
	 * Adds a declaration's variables, or the line as a statement of the function (null: the program).
	 *
	 * @return whether the line is a statement
	 */
	private static boolean classify(Script p_script, Function p_function, int p_line, String p_code, String p_prefix)
	{
		if (p_code.isEmpty() || p_code.startsWith("#") || p_code.equals("{") || p_code.equals("}")
				|| LABEL.matcher(p_code).matches())
			return false;
		Matcher declaration = DECLARATION.matcher(p_code);
		if (declaration.matches()) {
			declare(p_script, p_prefix, declaration);
			return false;
		}
		p_script.statements.add(p_line);
		(p_function == null ? p_script.main : p_function.statements).add(p_line);
		return true;
	}

	/**
	 * Adds the variables of a matched declaration, locals of the function p_prefix (null: globals).
	 *
	 * @return the name of the (last) variable declared, null if none
	 */
	private static String declare(Script p_script, String p_prefix, Matcher p_declaration)
	{
		String kind = p_declaration.group(1).toLowerCase();
		String type = kind.equals("date") ? "long" : kind.startsWith("domain") ? "string" : kind;
		String name = null;
		if (type.equals("table"))
			return name;
		for (String item : splitTopLevel(p_declaration.group(2))) {
			Matcher declared = DECLARED.matcher(item.trim());
			if (!declared.find())
				continue;
			List<Integer> dims = new ArrayList<Integer>();
			if (declared.group(2) != null) {
				for (String dim : declared.group(2).split(","))
					dims.add(Math.max(number(dim), 1));
				if (type.equals("string"))
					dims.remove(0);
			}
			name = (p_prefix == null ? "" : p_prefix + ".") + declared.group(1).toLowerCase();
			p_script.variables.put(name, new Variable(name, type, p_prefix == null ? "global" : "local",
					dims.stream().mapToInt(Integer::intValue).toArray()));
		}
		return name;
	}

	private static List<String> splitTopLevel(String p_text)
	{
		List<String> parts = new ArrayList<String>();
		int depth = 0;
		int start = 0;
		for (int i = 0; i < p_text.length(); i++) {
			char c = p_text.charAt(i);
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			if (c == ',' && depth == 0) {
				parts.add(p_text.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(p_text.substring(start));
		return parts;
	}

	/**
	 * @return the line without its comment (from a "|" outside a string), trimmed
	 */
	private static String code(String p_line)
	{
		boolean string = false;
		for (int i = 0; i < p_line.length(); i++) {
			char c = p_line.charAt(i);
			if (c == '"')
				string = !string;
			else if (c == '|' && !string)
				return p_line.substring(0, i).trim();
		}
		return p_line.trim();
	}

	private static String blankStrings(String p_code)
	{
		return p_code.replaceAll("\"[^\"]*\"", "\"\"");
	}

	private static String argumentsOf(String p_text, int p_start)
	{
		int depth = 1;
		for (int i = p_start; i < p_text.length(); i++) {
			depth += p_text.charAt(i) == '(' ? 1 : p_text.charAt(i) == ')' ? -1 : 0;
			if (depth == 0)
				return p_text.substring(p_start, i).trim();
		}
		return p_text.substring(p_start).trim();
	}

	/**
	 * @return the text of the element's first child element of that name, "" when absent
	 */
	private static String field(Element p_element, String p_name)
	{
		for (Node node = p_element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(p_name))
				return node.getTextContent();
		}
		return "";
	}

	private static int number(String p_text)
	{
		try {
			return Integer.parseInt(p_text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ------------------------------------------------------------------ values

	/**
	 * @return the value as a text of the type, or null when it does not suit the type
	 */
	private static String convert(String p_type, Object p_value)
	{
		switch (p_type) {
		case "long":
			return p_value instanceof Number ? String.valueOf(((Number) p_value).longValue()) : null;
		case "double":
			return p_value instanceof Number ? String.valueOf(((Number) p_value).doubleValue()) : null;
		case "boolean":
			return p_value instanceof Boolean ? p_value.toString() : null;
		default:
			return String.valueOf(p_value);
		}
	}

	/**
	 * @return a number, boolean or (quoted) string literal as its value, else the text
	 */
	private static Object literal(String p_text)
	{
		try {
			return new Expression(null, null, p_text).evaluate();
		} catch (RuntimeException e) {
			return p_text;
		}
	}

	/**
	 * Computes an expression of numbers, "strings", true/false, variables and array elements with
	 * <code>+ - * / &amp;</code> and parentheses; anything else throws an IllegalArgumentException.
	 */
	private static final class Expression
	{
		private final DebugProcess m_process;
		private final Function m_function;
		private final String m_text;
		private int m_pos;

		Expression(DebugProcess p_process, Function p_function, String p_text)
		{
			m_process = p_process;
			m_function = p_function;
			m_text = p_text;
		}

		Object evaluate()
		{
			Object value = sum();
			if (skip() < m_text.length())
				throw new IllegalArgumentException(m_text);
			return value;
		}

		private int skip()
		{
			while (m_pos < m_text.length() && Character.isWhitespace(m_text.charAt(m_pos)))
				m_pos++;
			return m_pos;
		}

		private boolean next(char p_c)
		{
			if (skip() < m_text.length() && m_text.charAt(m_pos) == p_c) {
				m_pos++;
				return true;
			}
			return false;
		}

		private Object sum()
		{
			Object value = product();
			while (true) {
				if (next('&'))
					value = String.valueOf(value) + product();
				else if (next('+'))
					value = arithmetic('+', value, product());
				else if (next('-'))
					value = arithmetic('-', value, product());
				else
					return value;
			}
		}

		private Object product()
		{
			Object value = unary();
			while (true) {
				if (next('*'))
					value = arithmetic('*', value, unary());
				else if (next('/'))
					value = arithmetic('/', value, unary());
				else
					return value;
			}
		}

		private Object unary()
		{
			return next('-') ? arithmetic('-', 0L, unary()) : primary();
		}

		private Object primary()
		{
			if (next('(')) {
				Object value = sum();
				if (!next(')'))
					throw new IllegalArgumentException(m_text);
				return value;
			}
			int start = skip();
			if (next('"')) {
				int end = m_text.indexOf('"', m_pos);
				if (end < 0)
					throw new IllegalArgumentException(m_text);
				m_pos = end + 1;
				return m_text.substring(start + 1, end);
			}
			while (m_pos < m_text.length() && (Character.isLetterOrDigit(m_text.charAt(m_pos)) || "._".indexOf(m_text.charAt(m_pos)) >= 0))
				m_pos++;
			String token = m_text.substring(start, m_pos);
			if (token.isEmpty())
				throw new IllegalArgumentException(m_text);
			if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '.')
				return token.matches("\\d+") ? (Object) Long.valueOf(token) : (Object) Double.valueOf(token);
			if (token.equalsIgnoreCase("true") || token.equalsIgnoreCase("false"))
				return Boolean.valueOf(token.toLowerCase());
			Variable variable = m_process == null ? null : variable(m_process, m_function, token);
			if (variable == null)
				throw new IllegalArgumentException(token);
			String key = "";
			if (next('(')) {
				int open = m_pos;
				int depth = 1;
				while (depth > 0 && m_pos < m_text.length())
					depth += m_text.charAt(m_pos) == '(' ? 1 : m_text.charAt(m_pos++) == ')' ? -1 : 0;
				key = key(variable, m_text.substring(open, m_pos - 1), m_process, m_function);
			}
			if (key == null || (key.isEmpty() && variable.dims.length > 0))
				throw new IllegalArgumentException(token);
			String value = variable.get(key);
			switch (variable.type) {
			case "long":
				return Long.valueOf(value);
			case "double":
				return Double.valueOf(value);
			case "boolean":
				return Boolean.valueOf(value);
			default:
				return value;
			}
		}

		private static Object arithmetic(char p_op, Object p_left, Object p_right)
		{
			if (p_op == '+' && (p_left instanceof String || p_right instanceof String))
				return String.valueOf(p_left) + p_right;
			if (!(p_left instanceof Number) || !(p_right instanceof Number))
				throw new IllegalArgumentException(p_left + " " + p_op + " " + p_right);
			if (p_left instanceof Long && p_right instanceof Long
					&& (p_op != '/' || (Long) p_right != 0 && (Long) p_left % (Long) p_right == 0)) {
				long l = (Long) p_left;
				long r = (Long) p_right;
				return p_op == '+' ? l + r : p_op == '-' ? l - r : p_op == '*' ? l * r : l / r;
			}
			double l = ((Number) p_left).doubleValue();
			double r = ((Number) p_right).doubleValue();
			if (p_op == '/' && r == 0)
				throw new ArithmeticException("division by zero");
			return p_op == '+' ? l + r : p_op == '-' ? l - r : p_op == '*' ? l * r : l / r;
		}
	}
}
