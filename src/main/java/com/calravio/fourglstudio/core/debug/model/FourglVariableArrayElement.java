/*
 * Represents one element of a 4GL array, addressed by its full multi-dimensional index. Element
 * names skip the function-prefix check, and the display name is the last index component. An edit
 * goes through putArrayValue with the array name and index. On success it writes the normalised
 * text into the held FourglValueSimple before firing a content change event.
 */
package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.debug.response.DebugResponse;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;
import com.calravio.fourglstudio.proxy.debug.response.IDebugResultConstants;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;

public class FourglVariableArrayElement extends FourglVariable {
	/**
	 * The full index of this element; it must be non-empty because getName reads its last entry.
	 */
	private int[] m_currentIndex = null;

	public FourglVariableArrayElement(IFourglStackFrame stackFrame,
			String name, String type, String scope, boolean isArray,
			boolean isBased, boolean isFixed, int[] currentIndex) {
		super(stackFrame, name, type, scope, isArray, isBased, isFixed);
		this.m_currentIndex = currentIndex;
	}

	/**
	 * Creates an array element from a debugger symbol
	 * 
	 * @param stackFrame
	 * @param symbol
	 * @param scope
	 * @param currentIndex
	 * @throws DebugException
	 */
	public FourglVariableArrayElement(IFourglStackFrame stackFrame,
			GetSymbolsResponseSymbol symbol, String scope, int[] currentIndex)
			throws DebugException {
		super(stackFrame, symbol, scope);
		this.m_currentIndex = currentIndex;
	}

	/**
	 * Always valid, so a local or internal element symbol without the function prefix keeps its
	 * name instead of raising the invalid-variable error.
	 */
	protected boolean variableIsValid(String scope, String variable) {
		return true;
	}

	/*
	 * 
	 * @see
	 * com.calravio.fourglstudio.core.debug.model.FourglVariable#supportsValueModification
	 * ()
	 */
	public boolean supportsValueModification() {
		// Unlike the parent, this does not reject arrays or unknown scope.
		return hasValue() && isSimpleType();
	}

	/*
	 * 
	 * @return current index
	 */
	protected int[] getCurrentIndex() {
		return m_currentIndex;
	}

	/*
	 * 
	 * @see
	 * com.calravio.fourglstudio.core.debug.model.FourglVariable#setValue(java
	 * .lang.String)
	 */
	public void setValue(String expression) throws DebugException {
		IFourglDebugTarget dt = (IFourglDebugTarget) getStackFrame()
				.getDebugTarget();
		String sFunction = null;
		// Unknown scope also sends the function name here, unlike the parent.
		if (isLocalScope() || isInternalScope() || isUnknownScope()) {
			sFunction = getStackFrame().getFunctionName();
		}

		ResponseMessage response = dt.getDebugRuntime().putArrayValue(
				getStackFrame().getObjectName(), sFunction, getArrayName(),
				m_currentIndex, expression);
		if (response != null && !response.hasFault()) {
			DebugResponse debugResponse = new DebugResponse(response);
			// if action fails, throw exception
			if (!debugResponse.getResult().equals("0")) {
				int index = Integer.valueOf(debugResponse.getResult());
				Status error = new Status(IStatus.ERROR,
						"com.calravio.fourglstudio.core", 5010,
						IDebugResultConstants.Description[index], null);
				throw new DebugException(error);
			} else {
				// update the local value to reflect the new element value
				((FourglValueSimple) getValue())
						.setValue(normalizeValue(expression));
			}
			fireContentChangeEvent();
		}
	}

	/*
	 * @return the underlying 4GL array name
	 */
	protected String getArrayName() throws DebugException {
		return super.getName();
	}

	@Override
	public String getName() throws DebugException {
		// The index {2,5} is shown as [5].
		return "[" + m_currentIndex[m_currentIndex.length - 1] + "]";
	}
}
