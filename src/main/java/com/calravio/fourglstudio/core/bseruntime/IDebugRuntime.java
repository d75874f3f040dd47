/*
 * Declares the debugger controls for a running session. These set and clear function, line and
 * watch breakpoints, suspend, resume, step and terminate, and read or write stack frames,
 * variables and array values. Queries return a ResponseMessage whose content the implementation
 * defines.
 */
package com.calravio.fourglstudio.core.bseruntime;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.eclipse.core.runtime.CoreException;

public interface IDebugRuntime {

	public abstract void addFunctionBreakpoint(String functionName);

	public abstract void removeFunctionBreakpoint(String functionName);

	public abstract void addLineBreakpoint(int startLine, String monitorName);

	public abstract void removeLineBreakpoint(int startLine, String monitorName);

	/**
	 * Unlike removeWatchPoint, this also takes the add flag and the expression text; exprId,
	 * startLine and functionName are the values both methods share to name a watchpoint.
	 */
	public abstract void addWachpoint(String exprId, int startLine,
			String functionName, boolean add, String expression);

	public abstract void removeWatchPoint(String exprId, int startLine,
			String functionName);

	public abstract void suspend() throws CoreException;

	public abstract void resume() throws CoreException;

	public abstract void terminate() throws CoreException;

	public abstract void stepInto() throws CoreException;

	public abstract void stepOver() throws CoreException;

	public abstract void stepOut() throws CoreException;

	public abstract ResponseMessage getStackFrame() throws CoreException;

	public abstract ResponseMessage getBseSourceInfo(String expression) throws CoreException;

	public abstract void gotoLine(String expression, String frameID) throws CoreException;

	public abstract ResponseMessage getArrayValues(String pid, String expressionId,
			String frameID, int[] lowerBounds, int[] upperBounds, int indexCount, int arrayDimensions) throws CoreException;

	public abstract ResponseMessage watchExpression(String expression, String expressionId,
			String frameID) throws CoreException;

	public abstract void terminateProcessByGUID(String guid) throws CoreException;

	public abstract ResponseMessage getVariables(String pid, String eid) throws CoreException;

	/**
	 * This method and the two below it declare no CoreException, unlike the stepping and query
	 * methods above, so their failures can reach callers only through the ResponseMessage or
	 * unchecked exceptions.
	 */
	public abstract ResponseMessage putVariableValue(String expressionId, String expressionName, String id,String inParameters);

	public abstract ResponseMessage getVariableValue(String expressionId, String expressionName, String inParameters);

	public abstract ResponseMessage putArrayValue(String eid, String expressionName, String inParameters,
			int[] elementCount, String values);

}
