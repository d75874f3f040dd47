package com.calravio.fourglstudio.core.debug.model;

/**
 * A variable standing for an array or a slice of one. Its value covers a range of the flattened
 * one-dimensional array.
 */
public class FourglVariableArray extends FourglVariableArrayElement {
	private int[] arrayDimensions = null;
	private int startOfPartition = 0;
	private int sizeOfPartition = 0;

	/*
	 * @param stackFrame - The IFDT debug stack frame
	 * 
	 * @param name - name of the variable
	 * 
	 * @param type - variable's IFDT type (i.e. double, long)
	 * 
	 * @param scope - The variable scope: local, global, internal, external,
	 * unknown
	 * 
	 * @param currentIndex - the current index of the 4GL variable with regard
	 * to a one-dimensional flattened array
	 * 
	 * @param arrayDimensions - the size of each array dimension
	 * 
	 * @param startOfPartition - Index where array partition starts in flattened
	 * one-dimensional array. 1 based index.
	 * 
	 * @param sizeOfPartition - Size of sub-partition within the array. For
	 * smaller arrays, this will be equal to the array size. For large arrays,
	 * this will be equal to the partition size
	 */
	public FourglVariableArray(IFourglStackFrame stackFrame, String name,
			String type, String scope, int[] currentIndex,
			int[] arrayDimensions, int startOfPartition, int sizeOfPartition) {
		// isArray is passed as false, but this class overrides isArray to return true.
		super(stackFrame, name, type, scope, false, false, false, currentIndex);
		setArrayDimensions(arrayDimensions);
		setStartOfPartition(startOfPartition);
		setSizeOfPartition(sizeOfPartition);
		// This must run after the three setters because it reads them. It runs during
		// construction, so overrides must not rely on subclass fields.
		createValue();
	}

	/*
	 * Creates the array value of this variable
	 */
	protected void createValue() {
		try {
			FourglValueComposed fourglValue = null;

			fourglValue = new FourglValueArray(getStackFrame(), getScope(),
					getArrayName(), getReferenceTypeName(),
					getCurrentIndex(), getArrayDimensions(),
					getStartOfPartition(), getSizeOfPartition());

			// A failure leaves the variable without a value and is not reported.
			setValue(fourglValue);
		} catch (Exception e) {

		}
	}

	/*
	 * 
	 * @param arrayDimensions - an array of 4GL array integers at each dimension
	 */
	private void setArrayDimensions(int[] arrayDimensions) {
		this.arrayDimensions = arrayDimensions;
	}

	/*
	 * 
	 * @return an array of 4GL array integers at each dimension
	 */
	protected int[] getArrayDimensions() {
		return arrayDimensions;
	}

	/**
	 * The array node itself is never edited; its elements are edited one at a time.
	 */
	public boolean supportsValueModification() {
		return false;
	}

	/*
	 * At this point, this variable is definitely an array.
	 */
	public boolean isArray() {
		return true;
	}

	/*
	 * 
	 * @return size of partition
	 */
	protected int getSizeOfPartition() {
		return sizeOfPartition;
	}

	/*
	 * 
	 * @param sizeOfPartition - Set the sub-partition size that is part of a
	 * wrapping partition. For smaller arrays, this will be equal to the array
	 * size. For large arrays, this will be equal to the partition size
	 */
	private void setSizeOfPartition(int sizeOfPartition) {
		this.sizeOfPartition = sizeOfPartition;
	}

	/*
	 * 
	 * @return start of sub-partition within the array. 1 based index.
	 */
	protected int getStartOfPartition() {
		return startOfPartition;
	}

	/*
	 * 
	 * @param startOfPartition - Set the sub-partition start index that is part
	 * of a wrapping partition. 1 based index.
	 */
	private void setStartOfPartition(int startOfPartition) {
		this.startOfPartition = startOfPartition;
	}

}
