package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.DebugException;

/**
 * Implementation of IValue for displaying a partition of an array in the editor
 */
public class FourglValueArrayPartition extends FourglValueArray{
	
	public FourglValueArrayPartition(IFourglStackFrame stackFrame, String scope, 
			String arrayName, String type, int[] currentIndex, int[] dimensions,
			int startOfPartition, int sizeOfPartition) {
		super(stackFrame, scope, arrayName, type, currentIndex, dimensions, 
				startOfPartition, sizeOfPartition);
	}
	
	/**
	 * A partition row shows no value text; only its children are shown.
	 */
	public  String getValueString() throws DebugException{
		return "";
	}
}
