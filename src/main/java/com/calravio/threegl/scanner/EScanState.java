package com.calravio.threegl.scanner;

/**
 * Scan states of the <code>Scanner</code>. In each state only the pattern
 * matches of its own <code>EPatternMatchua4...</code> enum are recognized.
 */

public enum EScanState {
	eLineBegin, eInLine, eLineBeginDllUsage, eInLineDllUsage, eLineBeginFunctionUsage, eInLineFunctionUsage,
	e_command_tail, e_define, e_include, e_macro_arguments, e_macro_body, e_pragma, e_runtime_expression, e_sql,
	e_undef
}
