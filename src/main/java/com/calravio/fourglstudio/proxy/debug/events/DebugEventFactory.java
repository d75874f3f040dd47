package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns the XML of a debug event sent by the 4GL runtime into the matching
 * debug event object. An event is one element:
 * 
 * <pre>
 * &lt;DebugEvent&gt;
 *   &lt;eventType&gt;processBreak&lt;/eventType&gt;
 *   &lt;backendID&gt;...&lt;/backendID&gt;
 *   &lt;processID&gt;...&lt;/processID&gt;
 *   &lt;eventProperties&gt;&lt;fileName&gt;...&lt;/fileName&gt;&lt;lineNumber&gt;...&lt;/lineNumber&gt;&lt;/eventProperties&gt;
 * &lt;/DebugEvent&gt;
 * </pre>
 * 
 * The event types are the constants of this class; the properties of each
 * type are read by its event class.
 */
public class DebugEventFactory {

	public static final String PROCESS_LAUNCHED = "processLaunched"; //$NON-NLS-1$
	public static final String PROCESS_BREAK = "processBreak"; //$NON-NLS-1$
	public static final String PROCESS_CONTINUE = "processContinue"; //$NON-NLS-1$
	public static final String PROCESS_TERMINATE = "processTerminate"; //$NON-NLS-1$
	public static final String INVALID_PROCESS = "invalidProcess"; //$NON-NLS-1$
	public static final String PROCESS_ATTACHED = "processAttached"; //$NON-NLS-1$
	public static final String LINE_BREAK_SET = "lineBreakSet"; //$NON-NLS-1$
	public static final String LINE_WITHOUT_STATEMENT = "lineWithoutStatement"; //$NON-NLS-1$
	public static final String FUNCTION_BREAK_CREATE = "functionBreakCreate"; //$NON-NLS-1$
	public static final String TRACE_CREATE = "traceCreate"; //$NON-NLS-1$
	public static final String TRACE_RESOLVE = "traceResolve"; //$NON-NLS-1$
	public static final String INVALID_TRACE = "invalidTrace"; //$NON-NLS-1$
	public static final String TRACE_ERROR = "traceError"; //$NON-NLS-1$
	public static final String EXISTING_TRACE = "existingTrace"; //$NON-NLS-1$
	public static final String TRACE_EXIST = "traceExist"; //$NON-NLS-1$
	public static final String TRACE_HIT = "traceHit"; //$NON-NLS-1$
	public static final String TRACE_VALUE = "traceValue"; //$NON-NLS-1$

	private Element m_eventData;

	/**
	 * Creates a factory for the given event.
	 * 
	 * @param p_eventData
	 *            the event element as received from the runtime
	 */
	public DebugEventFactory(Element p_eventData) {
		m_eventData = p_eventData;
	}

	/**
	 * Returns the debug event of the event element.
	 * 
	 * @return the debug event, or <code>null</code> when the event type is
	 *         unknown
	 */
	public IDebugEvent getDebugEvent() {
		String type = childText(m_eventData, "eventType"); //$NON-NLS-1$
		if (type == null) {
			return null;
		}
		switch (type) {
		case PROCESS_LAUNCHED:
			return new ProcessLaunchedEvent(m_eventData);
		case PROCESS_BREAK:
			return new ProcessBreakEvent(m_eventData);
		case PROCESS_CONTINUE:
			return new ProcessContinueEvent(m_eventData);
		case PROCESS_TERMINATE:
			return new ProcessTerminateEvent(m_eventData);
		case INVALID_PROCESS:
			return new InvalidProcessEvent(m_eventData);
		case PROCESS_ATTACHED:
			return new ProcessAttachedEvent(m_eventData);
		case LINE_BREAK_SET:
			return new LineBreakSetEvent(m_eventData);
		case LINE_WITHOUT_STATEMENT:
			return new LineWithoutStatementEvent(m_eventData);
		case FUNCTION_BREAK_CREATE:
			return new FunctionBreakCreateEvent(m_eventData);
		case TRACE_CREATE:
			return new TraceCreateEvent(m_eventData);
		case TRACE_RESOLVE:
			return new TraceResolveEvent(m_eventData);
		case INVALID_TRACE:
			return new InvalidTraceEvent(m_eventData);
		case TRACE_ERROR:
			return new TraceErrorEvent(m_eventData);
		case EXISTING_TRACE:
			return new ExistingTraceEvent(m_eventData);
		case TRACE_EXIST:
			return new TraceExistEvent(m_eventData);
		case TRACE_HIT:
			return new TraceHitEvent(m_eventData);
		case TRACE_VALUE:
			return new TraceValueEvent(m_eventData);
		default:
			return null;
		}
	}

	/**
	 * Returns the text of the first child element with the given name.
	 * 
	 * @return the text, or <code>null</code> when there is no such child
	 */
	static String childText(Element p_parent, String p_name) {
		if (p_parent == null) {
			return null;
		}
		for (Node node = p_parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(p_name)) {
				return node.getTextContent().trim();
			}
		}
		return null;
	}

	/**
	 * Base of the debug events: the common fields and the properties of the
	 * event element.
	 */
	public abstract static class DebugEvent implements IDebugEvent {

		private Element m_event;

		DebugEvent(Element p_event) {
			m_event = p_event;
		}

		public String getBackendID() {
			return childText(m_event, "backendID"); //$NON-NLS-1$
		}

		public String getProcessID() {
			return childText(m_event, "processID"); //$NON-NLS-1$
		}

		public NodeList getEventProperties() {
			NodeList properties = m_event.getElementsByTagName("eventProperties"); //$NON-NLS-1$
			if (properties.getLength() > 0) {
				return properties.item(0).getChildNodes();
			}
			return properties;
		}

		/**
		 * Returns the value of the named event property, or <code>null</code>
		 * when the event does not have it.
		 */
		protected String getProperty(String p_name) {
			NodeList properties = m_event.getElementsByTagName("eventProperties"); //$NON-NLS-1$
			return childText((Element) properties.item(0), p_name);
		}
	}

	/**
	 * Base of the trace (watchpoint) events: the source location and the
	 * variable of the trace.
	 */
	public abstract static class TraceEvent extends DebugEvent implements ITraceEvent {

		TraceEvent(Element p_event) {
			super(p_event);
		}

		public String getFileName() {
			return getProperty("fileName"); //$NON-NLS-1$
		}

		public String getLineNumber() {
			return getProperty("lineNumber"); //$NON-NLS-1$
		}

		public String getVariableName() {
			return getProperty("variableName"); //$NON-NLS-1$
		}
	}
}
