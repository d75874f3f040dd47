/*
 * Wraps an XML-formatted symbol value for the debugger, fixing scope to local and type to xml, and
 * shows its reference type name instead of the XML text.
 */
package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.DebugException;

public class FourglValueXML extends FourglValueComplex {

	public FourglValueXML(IFourglStackFrame stackFrame,
			String xmlValue) {
		super(stackFrame, "local", "xml", xmlValue);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IValue#getValueString()
	 */
	@Override
	public String getValueString() throws DebugException {
		return getReferenceTypeName();
	}
}
