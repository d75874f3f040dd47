/*
 * Holds child variables so a structure value can be expanded in the variables view. Subclasses
 * fill the array through setVariables. hasVariables is derived from getVariables, so a subclass
 * that overrides getVariables also changes what hasVariables reports.
 */
package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

/**
 * value holding child variables, to show structures in the variables view
 */
public class FourglValueComposed extends FourglValueSimple implements IFourglValueComposed {

	private FourglVariable[] fourglVariables = null;
	
	public FourglValueComposed(IFourglStackFrame stackFrame, String scope, String type, String value) {
		super(stackFrame, scope, type, value);
	}

	public void setVariables(FourglVariable[] variables){
		fourglVariables = variables;
	}
	
	public boolean hasVariables() throws DebugException {
		// Null and an empty array both mean no children.
		return (getVariables() != null) && (getVariables().length > 0);
	}

	public IVariable[] getVariables() throws DebugException {
		return fourglVariables;
	}
}
