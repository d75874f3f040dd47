package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

/**
 * A value held as one string plus its type and scope. This class reports no child variables.
 */
public class FourglValueSimple extends FourglDebugElement implements
		IFourglValue {

	private IFourglStackFrame stackFrame = null;
	private String type = null;
	private String value = null;
	/**
	 * The constructor always replaces this default, and the scope checks call equals on it, so
	 * callers must pass a non-null scope.
	 */
	private String scope = "local";

	public FourglValueSimple(IFourglStackFrame stackFrame, String scope,
			String type, String value) {
		// Null goes where FourglVariable passes the stack frame's debug target.
		super(null);
		setStackFrame(stackFrame);
		setScope(scope);
		setType(type);
		setValue(value);
	}

	/*
	 * initialize
	 */
	private void setType(String type) {
		this.type = type;
	}

	/*
	 * 
	 * @return - the IFDT variable type - e.g. char, bin, hex, etc. - double,
	 * long, struct
	 */
	protected String getType() {
		return type;
	}

	/*
	 * 
	 * @param - the value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/*
	 * 
	 * @see org.eclipse.debug.core.model.IValue#getReferenceTypeName()
	 */
	public String getReferenceTypeName() throws DebugException {
		return type;
	}

	/*
	 * @retrun the variable value to be shown by the debugger
	 * 
	 * @throws DebugException
	 * 
	 * @see org.eclipse.debug.core.model.IValue#getValueString()
	 */
	public String getValueString() throws DebugException {
		// The checks run in this order. Simple types come first, with strings wrapped in double
		// quotes (abc is shown as "abc"). Then values holding an array, then bin, hex and utc,
		// which are shown raw. Anything else, including a null value, shows the type name.
		if (getValue() != null && isSimpleType()) {
			if (getReferenceTypeName().equals("string"))
				return "\"" + value + "\"";
			else
				return value;
		} else if (getValue() != null && containsArray())
			return value;
		else if (getValue() != null
				&& (type.equals("bin") || type.equals("hex") || type
						.equals("utc")))
			return value;
		else
			return getReferenceTypeName();
	}

	/*
	 * @retrun True if type is simple (i.e. long, double, string, boolean)
	 * otherwise false
	 */
	private boolean isSimpleType() {
		// A null type makes equals throw, and the catch turns that into false.
		try {
			// if the value contains an array, then it is not a simple type
			if (containsArray())
				return false;
			return isSimpleType(getReferenceTypeName());
		} catch (Exception e) {
		}
		return false;
	}

	/*
	 * 
	 * @return true if the first variable of the value is an array, otherwise
	 * false
	 */
	private boolean containsArray() {
		// Only the first child decides. With no children the [0] access throws and the catch
		// returns false. That is always the case for this class's own empty getVariables.
		try {
			// check against null
			if (getVariables() == null)
				return false;
			// check base array type
			if (getVariables()[0] instanceof FourglVariableArray
					|| getVariables()[0] instanceof FourglVariableArrayPartition)
				return true;
			// otherwise check whether the first variable is flagged as an array
			if (getVariables()[0] instanceof FourglVariable
					&& ((FourglVariable) getVariables()[0]).isArray()) {
				return true;
			}
			return false;
		} catch (Exception e) {
		}
		return false;
	}

	/*
	 * 
	 * @param type - the type to check
	 * 
	 * @retrun True if type is simple (i.e. long, double, string, boolean)
	 * otherwise false
	 */
	private boolean isSimpleType(String type) {
		// The comparison is case-sensitive and must match the list in FourglVariable.isSimpleType.
		return type.equals("long") || type.equals("string")
				|| type.equals("boolean") || type.equals("double");
	}

	/**
	 * Returns whether the 4GL value is allocated to memory. Always false since
	 * value is simple
	 */
	public boolean isAllocated() throws DebugException {
		return false;
	}

	/**
	 * Returns the variables defined in the 4GL value. Always zero sized since
	 * value is simple
	 */
	public IVariable[] getVariables() throws DebugException {
		return new IVariable[0];
	}

	/**
	 * Returns whether this 4GL value contains variables. Always false since
	 * value is simple.
	 */
	public boolean hasVariables() throws DebugException {
		return false;
	}

	/*
	 * @return the underlying variable value
	 */
	public String getValue() {
		return value;
	}

	/*
	 * @return the IFDT debug stack frame
	 */
	protected IFourglStackFrame getStackFrame() {
		return stackFrame;
	}

	/*
	 * 
	 * @param stackFrame - the IFDT debug stack frame
	 */
	protected void setStackFrame(IFourglStackFrame stackFrame) {
		this.stackFrame = stackFrame;
	}

	/*
	 * @param scope - the variable scope: local, global, internal, external
	 */
	private void setScope(String scope) {
		this.scope = scope;
	}

	/*
	 * 
	 * @return the variable scope: local, global, internal, external
	 */
	protected String getScope() {
		return scope;
	}

	/*
	 * 
	 * @return true is variable scope is local otherwise false
	 */
	protected boolean isLocalScope() {
		return getScope().equals("local");
	}

	/*
	 * 
	 * @return true is variable scope is internal otherwise false
	 */
	protected boolean isInternalScope() {
		return getScope().equals("internal");
	}
}
