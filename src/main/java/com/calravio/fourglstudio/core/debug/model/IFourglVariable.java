/*
 * Combines an Eclipse debug variable with the proxy's variable type and adds boolean queries for
 * scope (local, internal, external, global or unknown) and for fixed, based and array properties.
 */
package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.proxy.debug.response.IVariableType;

import org.eclipse.debug.core.model.IVariable;

public interface IFourglVariable extends IVariableType, IFourglDebugElement, IVariable
{
	public static final String TYPE_HEX = "hex";

	public boolean isFixed();

	public boolean isLocalScope();

	public boolean isInternalScope();
	
	public boolean isExternalScope();

	public boolean isGlobalScope();

	public boolean isUnknownScope();

	public boolean isBased();

	public boolean isArray();
}
