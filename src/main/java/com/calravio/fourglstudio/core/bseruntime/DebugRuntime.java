/*
 * Sends debugger commands for one remote process, identified by the process ID given at
 * construction. Each public method builds a request object from the proxies package, fills in the
 * process ID and its arguments, attaches the BdeManager, executes it and checks the returned
 * ResponseMessage for a fault. Breakpoint, watchpoint and variable get/put calls only log a fault,
 * while process control, stepping, stack, source, goto-line, array, expression and symbol requests
 * log it and then throw a CoreException built from the fault status.
 */
package com.calravio.fourglstudio.core.bseruntime;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.proxies.AddFunctionBreakpoint;
import com.calravio.fourglstudio.core.bseruntime.proxies.AddLineBreakpoint;
import com.calravio.fourglstudio.core.bseruntime.proxies.AddWatchpoint;
import com.calravio.fourglstudio.core.bseruntime.proxies.ControlProcess;
import com.calravio.fourglstudio.core.bseruntime.proxies.GetArrayValues;
import com.calravio.fourglstudio.core.bseruntime.proxies.GetExpressionValue;
import com.calravio.fourglstudio.core.bseruntime.proxies.GetSourceInfo;
import com.calravio.fourglstudio.core.bseruntime.proxies.GetStackFrame;
import com.calravio.fourglstudio.core.bseruntime.proxies.GetSymbols;
import com.calravio.fourglstudio.core.bseruntime.proxies.GetVariableValue;
import com.calravio.fourglstudio.core.bseruntime.proxies.GoToLine;
import com.calravio.fourglstudio.core.bseruntime.proxies.PutArrayValue;
import com.calravio.fourglstudio.core.bseruntime.proxies.PutVariableValue;
import com.calravio.fourglstudio.core.bseruntime.proxies.RemoveFunctionBreakpoint;
import com.calravio.fourglstudio.core.bseruntime.proxies.RemoveLineBreakpoint;
import com.calravio.fourglstudio.core.bseruntime.proxies.RemoveWatchpoint;
import com.calravio.fourglstudio.core.bseruntime.proxies.Step;
import com.calravio.fourglstudio.core.bseruntime.proxies.TerminateProcessByGUID;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

public class DebugRuntime implements IDebugRuntime {

    /*
     * The current context for which we can get variable information
     */
    
    private String m_processID;
    /**
     * Passed to the BdeManager only by getBseSourceInfo; every other request attaches the manager
     * with a null context.
     */
    private Element m_cmElementContext = null;
    private BdeManager m_bdeManager = null;
	
	/**
	 * Package-private, so instances are created from within this package; none of the three fields
	 * is changed after construction in this class.
	 */
	DebugRuntime(BdeManager bdeManager, Element cmElementContext, String processID)
	{
	    m_bdeManager = bdeManager;
        m_cmElementContext = cmElementContext;
        m_processID = processID;
	}
		
	private void logErrors(ResponseMessage response, String sAction) {
		if (response.hasFault()) {
			// The status carries the action text as its message and the exception from the fault
			// status; a response without a fault logs nothing.
			FourglstudioCorePlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.core", 0, sAction,	response.getFaultStatus().getException()));
		}
	}

	private void logErrorsAndThrow(ResponseMessage response, String sAction) throws CoreException {
		if (response.hasFault()) {
			logErrors(response, sAction);
			// Logging comes first so the fault is recorded even if the caller catches and ignores
			// the exception.
			throw new CoreException(response.getFaultStatus());
		}
	}	
	
	public void addFunctionBreakpoint(String sFunctionName) {
		AddFunctionBreakpoint addBreakpoint = new AddFunctionBreakpoint();
		addBreakpoint.setProcessID(m_processID);
	    addBreakpoint.setFunctionName(sFunctionName);
		addBreakpoint.setBdeManager(m_bdeManager, null);
	    ResponseMessage response = addBreakpoint.execute();
	    // Faults are logged but not thrown, and the method returns nothing, so the caller cannot
	    // see the outcome.
	    logErrors(response, "Adding Function Breakpoint");
	}
	
	public void addLineBreakpoint(int line,String sBseFileName) {
		AddLineBreakpoint addBreakpoint = new AddLineBreakpoint();
		addBreakpoint.setProcessID(m_processID);
	    // The line number goes over as decimal text, for example 42 becomes "42".
	    addBreakpoint.setLineNumber("" + line );
	    addBreakpoint.setFileName(sBseFileName);
		addBreakpoint.setBdeManager(m_bdeManager, null);
	    ResponseMessage response = addBreakpoint.execute();
        // The message includes the BSE file name so faults for different files can be told apart
        // in the log.
        logErrors(response, "Adding Line Breakpoint for '" + sBseFileName + "'");
	}
	
	public void removeFunctionBreakpoint(String FunctionName) {
		RemoveFunctionBreakpoint removeBreakpoint = new RemoveFunctionBreakpoint();
		removeBreakpoint.setProcessID(m_processID);
	    removeBreakpoint.setFunctionName(FunctionName);
	    removeBreakpoint.setBdeManager(m_bdeManager, null);
	    ResponseMessage response = removeBreakpoint.execute();
	    logErrors(response, "removeFunctionBreakpoint");
	}
	
	public void removeLineBreakpoint(int line, String sBseFileName) {
		RemoveLineBreakpoint removeBreakpoint = new RemoveLineBreakpoint();
		removeBreakpoint.setProcessID(m_processID);
	    removeBreakpoint.setLineNumber("" + line );
	    removeBreakpoint.setFileName(sBseFileName);
	    removeBreakpoint.setBdeManager(m_bdeManager, null);
	    ResponseMessage response = removeBreakpoint.execute();
	    logErrors(response, "removeLineBreakpoint");
	}
	public void suspend() throws CoreException {
		_control("dbgSuspendProcess");
	}
	
	public void resume() throws CoreException {
		_control("dbgResumeProcess");
	}
	
	public void terminate() throws CoreException {
		_control("dbgTerminateProcess");
	}	
	
	/**
	 * Shared by suspend, resume and terminate, which differ only in the method name handed to
	 * ControlProcess; a fault throws, so a failed control command reaches the caller.
	 */
	private void _control(String sMethod) throws CoreException {
		ControlProcess suspend = new ControlProcess(sMethod);
		suspend.setProcessID(m_processID);
		suspend.setBdeManager(m_bdeManager, null);
	    ResponseMessage response = suspend.execute();
	    logErrorsAndThrow(response, "Suspend");
	}
	
	public void terminateProcessByGUID(String sessionID) throws CoreException {
		TerminateProcessByGUID terminate = new TerminateProcessByGUID();
		// Identifies the target by session ID; unlike every other request here, the process ID is
		// not set.
		terminate.setSessionID(sessionID);
		terminate.setBdeManager(m_bdeManager, null);
	    ResponseMessage response = terminate.execute();
	    logErrorsAndThrow(response, "terminateProcessByGUID");
	}

	public void stepInto() throws CoreException  {
        // The three step methods share _step and differ only in the method name given to Step.
        _step("dbgStepIn");
	}
	
	public void stepOut() throws CoreException {
        _step("dbgStepOut");
	}

	public void stepOver() throws CoreException {
        _step("dbgStepOver");
	}
	
	private void _step(String sMethod) throws CoreException {
        Step step = new Step(sMethod);
		step.setProcessID(m_processID);
        step.setBdeManager(m_bdeManager, null);
        
        ResponseMessage response = step.execute();
        logErrorsAndThrow(response, "StepInto");
	}

	/**
	 * Sets a watchpoint on a variable at a file and line; the int line goes over as text, as in
	 * addLineBreakpoint.
	 */
	public void addWachpoint(String sBseFileName, int lineNumber, String sVariableName, boolean stopOnChange, String stopOnValue) {
		AddWatchpoint addBreakpoint = new AddWatchpoint();
	    addBreakpoint.setProcessID(m_processID);
	    addBreakpoint.setFileName(sBseFileName);
	    addBreakpoint.setLineNumber(lineNumber + "");
	    addBreakpoint.setVariableName(sVariableName);
		// stopOnChange takes precedence: stopOnValue is only sent when stopOnChange is false and
		// the value is non-null, and when neither holds the request carries no stop condition.
		if (stopOnChange) {
	      addBreakpoint.setStopOnChange();
	    } else if (stopOnValue != null){
	      addBreakpoint.setStopOnValue(stopOnValue);
	    }
	    addBreakpoint.setBdeManager(m_bdeManager, null);
	    ResponseMessage response = addBreakpoint.execute();
	    logErrors(response, "Adding Line WatchPoint for '" + sBseFileName + "'");
	}
	
	public void removeWatchPoint(String sBseFileName, int lineNumber, String sVariableName) {
		RemoveWatchpoint removeWatchpoint = new RemoveWatchpoint();
		removeWatchpoint.setProcessID(m_processID);
		removeWatchpoint.setFileName(sBseFileName);
		removeWatchpoint.setLineNumber( lineNumber + "");
		removeWatchpoint.setVariableName(sVariableName);
		removeWatchpoint.setBdeManager(m_bdeManager, null);
	    ResponseMessage response = removeWatchpoint.execute();
	    logErrors(response, "removeWatchPoint");
	}

	public ResponseMessage getStackFrame() throws CoreException {
		GetStackFrame getStackFrame = new GetStackFrame();
		getStackFrame.setProcessID(m_processID);
	    getStackFrame.setBdeManager(m_bdeManager, null);
	    
	    // The response is returned only when it has no fault; a fault throws instead.
	    ResponseMessage response = getStackFrame.execute();
	    logErrorsAndThrow(response, "getStackFrame");
		return response;
	}

	public ResponseMessage getBseSourceInfo(String bseSourceName) throws CoreException{
		GetSourceInfo info = new GetSourceInfo();
		info.setProcessID(m_processID);
	    info.setFileName(bseSourceName);
	    info.setBdeManager(m_bdeManager, m_cmElementContext);
	    
	    ResponseMessage response = info.execute();
	    logErrorsAndThrow(response, "getBseSourceInfo");
		return response;		
	}

	/**
	 * lineNumber is sent as the text given, unlike the int line numbers converted in the
	 * breakpoint methods.
	 */
	public void gotoLine(String sBseFileName, String lineNumber) throws CoreException {
		GoToLine goToLine = new GoToLine();
		goToLine.setProcessID(m_processID);
	    goToLine.setFileName(sBseFileName);
	    goToLine.setLineNumber(lineNumber);
	    goToLine.setBdeManager(m_bdeManager, null);
	    ResponseMessage response = goToLine.execute();
	    logErrorsAndThrow(response, "gotoLine");
	}

	public ResponseMessage getArrayValues(String arrayName, String ObjectName,
			String functionName, int[] currentIndex, int[] dimensions,
			int startPos, int sizePos) throws CoreException {
		GetArrayValues values = new GetArrayValues();
		values.setProcessID(m_processID);
	    values.setObjectInProcessID(ObjectName);
	    // A null function name is sent as an empty string.
	    if(functionName != null) {
	      values.setFunctionName(functionName);
	    } else {
	      values.setFunctionName("");
	    }
	    values.setVariableName(arrayName);
	    // Only the first three entries of currentIndex are sent, as dimensions 1 to 3; for {2, 5}
	    // dimension 1 is "2" and dimension 2 is "5", and a null or empty array sends none.
	    if (currentIndex != null) {
	      if (currentIndex.length > 0) {
	        values.setDimension1(String.valueOf(currentIndex[0]));
	      }
	      if (currentIndex.length > 1) {
	        values.setDimension2(String.valueOf(currentIndex[1]));
	      }
	      if (currentIndex.length > 2) {
	        values.setDimension3(String.valueOf(currentIndex[2]));
	      }
	    }
	    // The contents of dimensions are not read; a non-null array only switches on sending
	    // startPos and sizePos, for example 10 and 20 as "10" and "20".
	    if(dimensions != null) {
	      values.setStartPosition(String.valueOf(startPos));
	      values.setNumberOfElements(String.valueOf(sizePos));
	    }
	    
	    values.setBdeManager(m_bdeManager, null);
	    ResponseMessage response = values.execute();
	    logErrorsAndThrow(response, "getArrayValues");
		return response;
	}

	public ResponseMessage watchExpression(String ObjectName, String functionName, String expression) throws CoreException  {
		GetExpressionValue expressionValue = new GetExpressionValue();
		expressionValue.setProcessID(m_processID);
		expressionValue.setObjectInProcessID(ObjectName);
		// The function name is passed through unchanged here, with no empty-string substitution
		// for null.
		expressionValue.setFunctionName(functionName);
		expressionValue.setExpression(expression);
		expressionValue.setBdeManager(m_bdeManager, null);
		ResponseMessage response = expressionValue.execute();
		logErrorsAndThrow(response,"getArrayValues");
		return response;
	}
	
	public ResponseMessage getVariables(String sObjectName, String sFunctionName) throws CoreException  {
		// The filter comes from the plugin's variable-view setting and is sent as the symbol flag.
		int filter = FourglstudioCorePlugin.getVariableViewFilter();
		
		// See if we need to do any work or not
		if (filter == 0) {
			// A filter of 0 skips the remote call and returns null, so callers must handle a null
			// response.
			return null;
		}
		
		GetSymbols symbols = new GetSymbols();
		symbols.setProcessID(m_processID);
		symbols.setObjectInProcessID(sObjectName);
		symbols.setFunctionName(sFunctionName);
		symbols.setSymbolFlag(filter);
		
		symbols.setBdeManager(m_bdeManager, null);
		ResponseMessage oResponse = symbols.execute();

        logErrorsAndThrow(oResponse, "getVariables");
		return oResponse;		
	}

	public ResponseMessage putVariableValue(String sObjectName, String sFunctionName, String sVariableName, String sValue) {
		PutVariableValue putValue = new PutVariableValue();
		putValue.setBdeManager(m_bdeManager,null);
		putValue.setProcessID(m_processID);
		putValue.setObjectInProcessID(sObjectName);
		if (sFunctionName != null) {
			putValue.setFunctionName(sFunctionName);
		} else {
			putValue.setFunctionName("");
		}
		putValue.setVariableName(sVariableName);
		putValue.setVariableValue(sValue);
		// The response is returned even when it has a fault, which is only logged, so hasFault on
		// the returned response is how a caller sees the failure.
		ResponseMessage response = putValue.execute();
		logErrors(response, "putVariableValue");
		return response;
	}

	public ResponseMessage getVariableValue(String sObjectName, String sFunctionName, String sVariableName) {
		GetVariableValue expressionValue = new GetVariableValue();
		expressionValue.setProcessID(m_processID);
		expressionValue.setObjectInProcessID(sObjectName);
		// sFunctionName is passed unchanged, without the null-to-empty substitution the put
		// methods use.
		expressionValue.setFunctionName(sFunctionName);
		expressionValue.setVariableName(sVariableName);
		expressionValue.setBdeManager(m_bdeManager, null);
		ResponseMessage response = expressionValue.execute();
		logErrors(response, "getVariableValue");
		return response;
	}

	public ResponseMessage putArrayValue(String sObjectName, String sFunctionName, String sVariableName, int[] currentIndex, String sExpression) {
		// Takes the same object, function and variable fields as putVariableValue, plus the
		// element index.
		PutArrayValue putValue = new PutArrayValue();
		putValue.setBdeManager(m_bdeManager,null);
		putValue.setProcessID(m_processID);
		putValue.setObjectInProcessID(sObjectName);
		if (sFunctionName != null) {
			putValue.setFunctionName(sFunctionName);
		} else {
			putValue.setFunctionName("");
		}
		putValue.setVariableName(sVariableName);

		// Up to four index entries are sent here, one more than getArrayValues; for {1, 2, 3, 4,
		// 5} dimensions 1 to 4 get "1" to "4" and the fifth entry is ignored.
		if (currentIndex != null) {
			if (currentIndex.length > 0) {
				putValue.setDimension1(String.valueOf(currentIndex[0]));
			}
			if (currentIndex.length > 1) {
				putValue.setDimension2(String.valueOf(currentIndex[1]));
			}
			if (currentIndex.length > 2) {
				putValue.setDimension3(String.valueOf(currentIndex[2]));
			}
			if (currentIndex.length > 3) {
				putValue.setDimension4(String.valueOf(currentIndex[3]));
			}
		}
		putValue.setVariableValue(sExpression);
		ResponseMessage response = putValue.execute();
		logErrors(response, "getVariableValue");
		return response;
	}
}
