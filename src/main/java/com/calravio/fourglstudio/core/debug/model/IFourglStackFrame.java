package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * Variables rely on this frame. getFunctionName is the prefix of local and internal symbol names
 * and is sent with writes for those scopes. getObjectName is sent with every value write.
 */
public interface IFourglStackFrame extends IFourglDebugElement, IStackFrame {
	
	/** 
	 * Notification that the stack frames content has changed
	 */
	void contentChanged();

	/**
	 * Returns breakpoints associated with this stack frame
	 * 
	 * @return associated breakpoints
	 */
	IBreakpoint[] getBreakpoint();
	
	/**
	 * Returns the thread 4GL function name associated with this stack frame
	 * 
	 * @return the thread 4GL function name
	 */
	String getFunctionName();

	/**
	 * Returns the thread 4GL object name associated with this stack frame
	 * 
	 * @return the thread 4GL object name
	 */
	String getObjectName();
	
	/**
	 * Returns the thread 4GL arguments associated with this stack frame
	 * 
	 * @return the thread 4GL arguments
	 */
	String getArguments();

	/**
	 * Returns true if stackframe is out of sync with regard to its associated function, method, or procedure.
	 */
	boolean isOutOfSync();
	
	/**
	 * Sets stackframe is out of sync with regard to its associated function, method, or procedure.
	 */
	void setOutOfSync();

}
