package com.calravio.fourglstudio.core.debug.model;

/**
 * Abstract base for values that are refined by subclasses
 * on top of FourglValueSimple.
 */
public abstract class FourglValueComplex extends FourglValueSimple{

	/**
	 * Constructor for FourglValueComplex.
	 */
	public FourglValueComplex(IFourglStackFrame stackFrame, String scope, String type, String value) {
		// Passes all arguments on unchanged and adds no state of its own.
		super(stackFrame, scope, type, value);
	}
}
