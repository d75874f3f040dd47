/*
 * Models one 4GL variable in the debugger, built either from explicit fields or from a
 * GetSymbolsResponseSymbol returned by the runtime. Symbol conversion strips the frame's
 * function-name prefix from local and internal names. An array symbol gets a FourglValueArray; any
 * other symbol gets a FourglValueComposed whose first simple-format value is its main value, with
 * every other formatted value becoming an internal child variable. Editing sends the new text
 * through the debug target's runtime, turns a nonzero result code into a DebugException, and on
 * success re-evaluates matching watch expressions before firing a content change event.
 */
package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.debug.response.DebugResponse;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbolValue;
import com.calravio.fourglstudio.proxy.debug.response.IDebugResultConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IExpressionManager;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.internal.core.WatchExpression;

public class FourglVariable extends FourglDebugElement implements IFourglVariable {

	/**
	 * Supplies the function and object names used for name validation, prefix stripping and value
	 * updates.
	 */
	private IFourglStackFrame stackFrame = null;
	/**
	 * For symbol-built variables this holds the name after the function prefix is stripped.
	 */
	private String m_name;
	private IValue value = null;
	/**
	 * Both constructors overwrite this through setScope, which turns any unrecognised scope into
	 * unknown.
	 */
	private String scope = "local";
	private String type = "";
	private boolean isBased = false;
	private boolean isFixed = false;
	private boolean isArray = false;

	/**
	 * The stack frame must be non-null because its debug target is read in the super call; the
	 * value stays null until setValue(IValue) is called.
	 */
	public FourglVariable(IFourglStackFrame stackFrame, String name,
			String type, String scope, boolean isArray, boolean isBased,
			boolean isFixed) {
		super((IFourglDebugTarget) stackFrame.getDebugTarget());
		this.stackFrame = stackFrame;
		m_name = name;
		this.type = type;
		setScope(scope);
		setIsBased(isBased);
		this.isFixed = isFixed;
		this.isArray = isArray;
	}

	/**
	 * Throws DebugException when the symbol fails name validation, so a half-built variable is
	 * never returned.
	 */
	public FourglVariable(IFourglStackFrame stackFrame,
			GetSymbolsResponseSymbol symbol, String scope) throws DebugException {
		super((IFourglDebugTarget) stackFrame.getDebugTarget());
		this.stackFrame = stackFrame;
		convertSymbolToVariable(symbol, scope);
	}

	/**
	 * Returns null only when variableIsValid rejects the name. For local or internal scope, the
	 * function name and one following character are cut off; for example, function main with
	 * symbol main.count yields count. Other scopes keep the full name.
	 */
	private String getSymbolName(GetSymbolsResponseSymbol symbol, String scope) {
		if (variableIsValid(scope, symbol.getName())) {
			// The prefix is checked again here because subclasses may override variableIsValid to
			// accept names without the prefix.
			if (scope.equals("local") || scope.equals("internal")) {
				if (symbol.getName().startsWith(
						getStackFrame().getFunctionName())) {
					return symbol.getName().substring(
							getStackFrame().getFunctionName().length() + 1);
				}
			}
			return symbol.getName();
		}
		return null;
	}

	/**
	 * Maps a formatted value to a child variable by its format. base64 becomes a hex variable with
	 * a FourglValueHex, xml becomes a FourglValueXML, and anything else becomes a
	 * FourglValueSimple typed by the format string. Every child shares the parent's symbol name
	 * and gets internal scope. Any exception gives null, which the caller skips.
	 */
	private FourglVariable createVariable(String symbolName,
			GetSymbolsResponseSymbolValue value) {
		FourglVariable variable = null;
		try {
			if (value.getFormat().equals("base64")) {
				variable = new FourglVariable(getStackFrame(), symbolName,
						"hex", "internal", false, false, false);
				FourglValueHex variableValue = new FourglValueHex(
						getStackFrame(), value.getValue());
				variable.setValue(variableValue);
			} else if (value.getFormat().equals("xml")) {
				variable = new FourglVariable(getStackFrame(), symbolName,
						value.getFormat(), "internal", false, false, false);
				FourglValueSimple variableValue = new FourglValueXML(
						getStackFrame(), value.getValue());
				variable.setValue(variableValue);
			} else {
				variable = new FourglVariable(getStackFrame(), symbolName,
						value.getFormat(), "internal", false, false, false);
				FourglValueSimple variableValue = new FourglValueSimple(
						getStackFrame(), getScope(), value.getFormat(),
						value.getValue());
				variable.setValue(variableValue);
			}
		} catch (Exception e) {
			variable = null;
		}
		return variable;
	}

	private void convertSymbolToVariable(GetSymbolsResponseSymbol symbol,
			String scope) throws DebugException {
		String symbolName = getSymbolName(symbol, scope);
		if (symbolName != null) {
			FourglValueComposed fourglValue = null;
			if (symbol.isArray()) {
				// Starts with an empty current index and a partition beginning at 1 that spans the
				// first dimension; for example, dimensions {10,3} give a partition of size 10.
				fourglValue = new FourglValueArray(getStackFrame(), scope,
						symbolName, symbol.getType(), new int[0], symbol
								.getArrayDimensions(), 1, symbol
								.getArrayDimensions()[0]);
			} else {
				List<FourglVariable> variableList = new ArrayList<FourglVariable>();
				GetSymbolsResponseSymbolValue[] values = symbol
						.getFormattedValues();
				if (values != null) {
					for (GetSymbolsResponseSymbolValue value : values) {
						// Only the first value with a simple format becomes the main value; later
						// values, even simple ones, become child variables.
						if (fourglValue == null
								&& isSimpleType(value.getFormat())) {
							fourglValue = new FourglValueComposed(
									getStackFrame(), getScope(), value
											.getFormat(), value.getValue());
						} else {
							FourglVariable variable = createVariable(
									symbolName, value);
							if (variable != null) {
								variableList.add(variable);
							}
						}
					}
				}
				// When no simple-format value exists, the composed value carries the symbol's own
				// type with a null value.
				if (fourglValue == null) {
					fourglValue = new FourglValueComposed(getStackFrame(),
							getScope(), symbol.getType(), null);
				}
				// only set child variables if at least one exists
				if (variableList != null && variableList.size() > 0) {
					FourglVariable[] variables = new FourglVariable[variableList
							.size()];
					for (int i = 0; i < variableList.size(); i++) {
						variables[i] = variableList.get(i);
					}
					fourglValue.setVariables(variables);
				}
			}
			// These fields are assigned only after the value has been built, and setScope
			// normalises the incoming scope.
			m_name = symbolName;
			type = symbol.getType();
			setScope(scope);
			setIsBased(symbol.isBased());
			isFixed = symbol.isFixed();
			isArray = symbol.isArray();
			setValue(fourglValue);

		} else {
			Status error = new Status(IStatus.ERROR,
					"com.calravio.fourglstudio.core", 0, Messages.getString("FourglVariable.InvalidVariable"), null);
			throw new DebugException(error);
		}
	}

	/**
	 * Local and internal names must begin with the frame's function name; global, external and
	 * unknown scopes are always accepted.
	 */
	protected boolean variableIsValid(String scope, String variable) {
		if (scope.equals("local") || scope.equals("internal")) {
			return variable.startsWith(getStackFrame().getFunctionName());
		}
		return true;
	}

	/*
	 * @return the underlying instance of IFourglValue
	 */
	public IValue getValue() throws DebugException {
		return value;
	}

	/*
	 * 
	 * @see org.eclipse.debug.core.model.IVariable#getReferenceTypeName()
	 */
	public String getReferenceTypeName() throws DebugException {
		return type;
	}

	/*
	 * 
	 * @see org.eclipse.debug.core.model.IVariable#hasValueChanged()
	 */
	public boolean hasValueChanged() throws DebugException {
		// Always false, so the debugger never marks this variable as changed.
		return false;
	}

	/*
	 * normalize the value: trim enclosing double quotes of string values
	 */
	protected String normalizeValue(String value) {
		// Only string-typed values lose their quotes; for example, "abc" in quotes becomes abc. A
		// lone quote character makes substring throw, and a null value makes startsWith throw;
		// both are caught and the input is returned as it was.
		String normalizedValue = value;
		try {
			// trim beginning and trailing double quotes
			if (getReferenceTypeName().equals("string")) {
				if (normalizedValue.startsWith("\"")
						&& normalizedValue.endsWith("\""))
					normalizedValue = normalizedValue.substring(1,
							normalizedValue.length() - 1);
			}
		} catch (Exception e) {
		}
		return normalizedValue;
	}

	/*
	 * Change value of variable in the debugger
	 */
	public void setValue(String expression) throws DebugException {
		// The function name is sent only for local and internal scope; global, external and
		// unknown scope send null. A null or faulted response returns without an error or an
		// event. Unlike the array-element override, the held value object is not updated here.
		IFourglDebugTarget dt = (IFourglDebugTarget) getDebugTarget();
		String sFunctionName = null;
		if (isLocalScope() || isInternalScope()) {
			sFunctionName = getStackFrame().getFunctionName();
		}
		ResponseMessage response = dt.getDebugRuntime().putVariableValue(
				getStackFrame().getObjectName(), sFunctionName, m_name,
				expression);
		if (response != null && !response.hasFault()) {
			DebugResponse debugResponse = new DebugResponse(response);
			// if action fails, throw exception
			if (!debugResponse.getResult().equals("0")) {
				// The result code indexes the description table; for example, result 3 selects
				// Description[3].
				int index = Integer.valueOf(debugResponse.getResult());
				Status error = new Status(IStatus.ERROR,
						"com.calravio.fourglstudio.core", 5010,
						IDebugResultConstants.Description[index], null);
				throw new DebugException(error);
			} else {
				// must update watch expressions to reflect variable changes
				updateWatchExpression();
			}
			fireContentChangeEvent();
		}
	}

	/*
	 * Re-evaluate the watch expressions that contain a variable with this
	 * variable's name
	 */
	private void updateWatchExpression() throws DebugException {
		// Looks only at watch expressions registered under the debug model id. A watch is
		// re-evaluated when any direct child of its current value has this variable's name,
		// ignoring case. Watches with a null value are skipped.
		IExpressionManager expressionManager = DebugPlugin.getDefault()
				.getExpressionManager();
		IExpression[] expressions = expressionManager
				.getExpressions("com.calravio.fourglstudio.debug.4gl");
		for (int i = 0; i < expressions.length; i++) {
			if (expressions[i] instanceof WatchExpression) {
				WatchExpression watch = (WatchExpression) expressions[i];
				IValue watchValue = expressions[i].getValue();
				if (watchValue == null) {
					continue;
				}
				IVariable[] variables = watchValue.getVariables();
				for (IVariable variable : variables) {
					if (variable.getName().equalsIgnoreCase(getName())) {
						watch.evaluate();
					}
				}
			}
		}
	}

	/**
	 * Stores the value without firing any event.
	 */
	public void setValue(IValue value) throws DebugException {
		this.value = value;

	}

	public boolean supportsValueModification() {
		// Editing needs a non-null inner value, a simple type, a non-array variable and a known
		// scope; for example, a global long that has a value is editable, but the same variable
		// with unknown scope is not.
		return hasValue() && isSimpleType() && !isArray()
				&& !isUnknownScope();
	}

	public boolean verifyValue(String expression) throws DebugException {
		// A string must arrive quoted, so the quoted form of hi passes and bare hi fails. A
		// boolean must be exactly true or false in lowercase. Any other type rejects text that
		// contains a double quote, so 42 passes.
		if (getReferenceTypeName().equals("string")) {
			return expression.startsWith("\"") && expression.endsWith("\"");
		} else if (getReferenceTypeName().equals("boolean")) {
			return isBoolean(expression);
		}
		return !expression.contains("\"");
	}

	private boolean isBoolean(String value) {
		return value.equals("true") || value.equals("false");
	}

	public boolean verifyValue(IValue value) throws DebugException {
		// Accepts every IValue without checking it.
		return true;
	}

	/*
	 * @return true if value is not null
	 */
	protected boolean hasValue() {
		try {
			// A value that is not an IFourglValue throws ClassCastException, which is caught and
			// reported as false.
			return getValue() != null
					&& ((IFourglValue) getValue()).getValue() != null;
		} catch (Exception e) {
			return false;
		}
	}

	/*
	 * @return True if type is simple (i.e. long, double, string, boolean)
	 * otherwise false
	 */
	protected boolean isSimpleType() {
		try {
			// A null type throws inside the helper and is reported as false.
			return isSimpleType(getReferenceTypeName());
		} catch (Exception e) {
		}
		return false;
	}

	/*
	 * 
	 * @param type the string type
	 * 
	 * @return True if type is simple (i.e. long, double, string, boolean)
	 * otherwise false
	 */
	private boolean isSimpleType(String type) {
		return type.equals("long") || type.equals("string")
				|| type.equals("boolean") || type.equals("double");
	}

	private void setIsBased(boolean isBased) {
		this.isBased = isBased;
	}

	public boolean isBased() {
		return isBased;
	}

	public boolean isFixed() {
		return isFixed;
	}

	public boolean isArray() {
		return this.isArray;
	}

	/*
	 * @param scope - the variable scope: local, global, internal, external,
	 * unknown
	 */
	private void setScope(String scope) {
		// Falls back to unknown for null or any other spelling; for example, Local with a capital
		// L becomes unknown.
		this.scope = "unknown";
		if (scope != null
				&& (scope.equals("local") || scope.equals("global")
						|| scope.equals("external") || scope
						.equals("internal"))) {
			this.scope = scope;
		}
	}

	/*
	 * 
	 * @return the variable scope: local, global, external, internal, unknown
	 */
	protected String getScope() {
		return scope;
	}

	/*
	 * 
	 * @return true is variable scope is local otherwise false
	 */
	public boolean isLocalScope() {
		return scope.equals("local");
	}

	/*
	 * 
	 * @return true is variable scope is internal otherwise false
	 */
	public boolean isInternalScope() {
		return scope.equals("internal");
	}

	/*
	 * 
	 * @return true is variable scope is global otherwise false
	 */
	public boolean isGlobalScope() {
		return scope.equals("global");
	}

	/*
	 * 
	 * @return true is variable scope is external otherwise false
	 */
	public boolean isExternalScope() {
		return scope.equals("external");
	}

	/*
	 * 
	 * @return true is variable scope is unknown otherwise false
	 */
	public boolean isUnknownScope() {
		return scope.equals("unknown");
	}

	/*
	 * 
	 * @return the IFDT debug stack frame
	 */
	protected IFourglStackFrame getStackFrame() {
		return stackFrame;
	}

	/**
	 * Array subclasses override this to show an index or range and read the raw name through
	 * super.getName.
	 */
	public String getName() throws DebugException {
		return m_name;
	}

}
