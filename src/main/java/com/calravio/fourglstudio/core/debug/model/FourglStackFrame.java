package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.debug.FourglSourceLocator;
import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A frame of the stack of a 4GL process. Its name is the source name the
 * frame executes, which the source locator resolves to a workspace file.
 * Stepping, suspending, resuming and terminating are delegated to the thread.
 */
public class FourglStackFrame extends FourglDebugElement implements IFourglStackFrame {

	private IFourglThread m_thread;
	private String m_source;
	private String m_objectName;
	private String m_functionName;
	private int m_line;
	private String m_arguments;
	private boolean m_outOfSync;
	private int m_index;

	/**
	 * Creates a stack frame.
	 * 
	 * @param thread the thread of the frame
	 * @param source the source name the frame executes
	 * @param objectName the program object the frame executes
	 * @param functionName the function the frame executes
	 * @param line the line the frame is at
	 * @param arguments the arguments of the function call
	 * @param outOfSync whether the object is out of date with its source
	 * @param index the position of the frame in the stack, 0 for the top
	 */
	public FourglStackFrame(IFourglThread thread, String source, String objectName, String functionName, int line,
			String arguments, boolean outOfSync, int index) {
		super((IFourglDebugTarget) thread.getDebugTarget());
		m_thread = thread;
		m_source = source;
		m_objectName = objectName;
		m_functionName = functionName;
		m_line = line;
		m_arguments = arguments;
		m_outOfSync = outOfSync;
		m_index = index;
	}

	// ---- IFourglStackFrame

	public void contentChanged() {
		fireContentChangeEvent();
	}

	/**
	 * Returns the watchpoint the target stopped at, or else the line
	 * breakpoints at the location of this frame, or <code>null</code>.
	 */
	public IBreakpoint[] getBreakpoint() {
		FourglDebugTarget target = (FourglDebugTarget) getDebugTarget();
		if (m_index == 0 && target.getWatchpoint() != null) {
			return new IBreakpoint[] { target.getWatchpoint() };
		}
		Object source = new FourglSourceLocator().getSourceElement(target, m_source);
		if (source instanceof IFile) {
			return new AbstractFourglLineBreakpoint().getBreakpoints((IFile) source, m_line);
		}
		return null;
	}

	public String getFunctionName() {
		return m_functionName;
	}

	public String getObjectName() {
		return m_objectName;
	}

	public String getArguments() {
		return m_arguments;
	}

	public boolean isOutOfSync() {
		return m_outOfSync;
	}

	public void setOutOfSync() {
		m_outOfSync = true;
	}

	// ---- IStackFrame

	public IThread getThread() {
		return m_thread;
	}

	/**
	 * Returns the variables of the frame, as the debug runtime answers its
	 * symbols for the variable view filter (asked each time, so that changed
	 * values show). Symbols that do not belong to the frame's function are
	 * left out.
	 */
	public IVariable[] getVariables() throws DebugException {
		List<IVariable> variables = new ArrayList<IVariable>();
		try {
			ResponseMessage response = ((IFourglDebugTarget) getDebugTarget()).getDebugRuntime().getVariables(m_objectName,
					m_functionName);
			Document document = response != null ? response.getResponseMessageDataAreaAsDocument() : null;
			if (document != null) {
				NodeList symbols = document.getElementsByTagName("Symbol"); //$NON-NLS-1$
				for (int i = 0; i < symbols.getLength(); i++) {
					GetSymbolsResponseSymbol symbol = new GetSymbolsResponseSymbol((Element) symbols.item(i));
					try {
						variables.add(new FourglVariable(this, symbol, symbol.getScope()));
					} catch (DebugException e) {
						// the symbol is not one of this frame
					}
				}
			}
		} catch (CoreException e) {
			throw new DebugException(e.getStatus());
		}
		return variables.toArray(new IVariable[variables.size()]);
	}

	public boolean hasVariables() throws DebugException {
		return getVariables().length > 0;
	}

	public int getLineNumber() throws DebugException {
		return m_line;
	}

	public int getCharStart() throws DebugException {
		return -1;
	}

	public int getCharEnd() throws DebugException {
		return -1;
	}

	/**
	 * Returns the source name of the frame.
	 */
	public String getName() throws DebugException {
		return m_source;
	}

	public IRegisterGroup[] getRegisterGroups() throws DebugException {
		return new IRegisterGroup[0];
	}

	public boolean hasRegisterGroups() throws DebugException {
		return false;
	}

	// ---- IStep, ISuspendResume, ITerminate: delegated to the thread

	public boolean canStepInto() {
		return m_thread.canStepInto();
	}

	public boolean canStepOver() {
		return m_thread.canStepOver();
	}

	public boolean canStepReturn() {
		return m_thread.canStepReturn();
	}

	public boolean isStepping() {
		return m_thread.isStepping();
	}

	public void stepInto() throws DebugException {
		m_thread.stepInto();
	}

	public void stepOver() throws DebugException {
		m_thread.stepOver();
	}

	public void stepReturn() throws DebugException {
		m_thread.stepReturn();
	}

	public boolean canResume() {
		return m_thread.canResume();
	}

	public boolean canSuspend() {
		return m_thread.canSuspend();
	}

	public boolean isSuspended() {
		return m_thread.isSuspended();
	}

	public void resume() throws DebugException {
		m_thread.resume();
	}

	public void suspend() throws DebugException {
		m_thread.suspend();
	}

	public boolean canTerminate() {
		return m_thread.canTerminate();
	}

	public boolean isTerminated() {
		return m_thread.isTerminated();
	}

	public void terminate() throws DebugException {
		m_thread.terminate();
	}
}
