/*
 * Stands for one range of a large array, labelled by its bounds. The superclass constructor calls
 * createValue, and this override builds a FourglValueArrayPartition there instead of a
 * FourglValueArray. If that fails, the error is logged and the variable keeps no value.
 */
package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;

public class FourglVariableArrayPartition extends FourglVariableArray {

	public FourglVariableArrayPartition(IFourglStackFrame stackFrame, String name, String type, String scope, int[] currentIndex, int[] arrayDimensions, int startOfPartition, int sizeOfPartition) {
		super(stackFrame, name, type, scope, currentIndex, arrayDimensions, startOfPartition, sizeOfPartition);
	}

	protected void createValue() {
		try {
			FourglValueArrayPartition fourglValue = null;
			fourglValue = new FourglValueArrayPartition(getStackFrame(), getScope(),
					getArrayName(), getReferenceTypeName(), 
					getCurrentIndex(), getArrayDimensions(), 
					getStartOfPartition(), getSizeOfPartition());
			setValue(fourglValue);
		} catch(Exception e) {
			Status error = new Status(IStatus.ERROR,
					"com.calravio.fourglstudio.core", 0,
					Messages.getString("FourglVariableArrayPartition.FailureHandlingArrayVariable"),
							e);
			FourglstudioCorePlugin.log(error);
		}
	}
	
	@Override
	public String getName() throws DebugException {
		// For example, start 101 and size 100 give the label [101...200].
		int endOfPartition = getStartOfPartition() + getSizeOfPartition() - 1;
		return "[" + getStartOfPartition() + "..." + endOfPartition + "]";
	}
}
