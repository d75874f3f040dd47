package com.calravio.fourglstudio.proxy.debug.events;

/**
 * A debug event about a trace (watchpoint) on a variable.
 */
public interface ITraceEvent extends IDebugEvent {

	/**
	 * Returns the source name of the trace.
	 */
	String getFileName();

	/**
	 * Returns the line number of the trace.
	 */
	String getLineNumber();

	/**
	 * Returns the name of the traced variable.
	 */
	String getVariableName();
}
