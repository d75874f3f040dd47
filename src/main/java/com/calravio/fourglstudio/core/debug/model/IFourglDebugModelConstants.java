/*
 * Holds the string identifiers for the 4GL debug model, its line breakpoints, function breakpoints
 * and watchpoints, each with a matching marker type, plus the debug connection point.
 * FourglVariable uses the same model id string when it looks up watch expressions.
 */
package com.calravio.fourglstudio.core.debug.model;

public interface IFourglDebugModelConstants {
	/**
	 * Unique identifier (value <code>"com.calravio.fourglstudio.debug.4gl"</code>)
	 * for the IFDT debug model.
	 */
	String DEBUG_MODEL = "com.calravio.fourglstudio.debug.4gl"; 
	
	 String LINE_BREAKPOINT =
		 "com.calravio.fourglstudio.core.4gllinebreakpoint";

	String LINE_BREAKPOINT_MARKER =
		 "com.calravio.fourglstudio.core.4gllinebreakpointmarker";

	String FUNCTION_BREAKPOINT =
		 "com.calravio.fourglstudio.core.4glfunctionbreakpoint";
		 
	String FUNCTION_BREAKPOINT_MARKER =
		 "com.calravio.fourglstudio.core.4glfunctionbreakpointmarker";
		 
	String WATCHPOINT =
		 "com.calravio.fourglstudio.core.4glwatchpoint";
	 
	String WATCHPOINT_MARKER =
		 "com.calravio.fourglstudio.core.4glwatchpointmarker";
	/**
	 * defined debug connection point id 
	 */
	String DEBUG_CONNECTION_POINT_ID = "Debug";
}
