/*
 * Lists the four matches the scanner can report in scan state eInLineDllUsage, each bound to a
 * pattern id, a category and a successor scan state. The static block sends every match back to
 * eInLineDllUsage. The exceptions are whitespace that contains newlines, which goes to
 * eLineBeginDllUsage, and end of file, which goes to eInLine. SetNextScanState moves the Scanner
 * to that successor, and RestoreScanState puts it back into this enum's own state.
 */
package com.calravio.threegl.scanner;

/**
 * A {@link IPatternMatch pattern match} of the scan state
 * <code>eInLineDllUsage</code>.
 */
public enum EPatternMatchua4InLineDllUsage implements IPatternMatch {

	eLiteral$EndOfLineComment(
			350,
			ECategory.eLiteral) ,

	eLiteral$WhiteSpace(
			359,
			ECategory.eLiteral),

	eLiteral$WhiteSpaceWithNewLines(
			360,
			ECategory.eLiteral),

	ePop$EndOfFile(
			399,
			ECategory.ePop ),
	;

	// Static fields, constructors, methods

	static final int cOrdinalOffset = 386;

	static final int cCardinality = 4;

	static {
		for (EPatternMatchua4InLineDllUsage lPatternMatch : values()) {
			// The default has to be assigned first; the two overrides below rely on running after
			// this loop, which would otherwise overwrite them.
			lPatternMatch.mSuccessor = EScanState.eInLineDllUsage;
		}

		eLiteral$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBeginDllUsage;
		ePop$EndOfFile.mSuccessor = EScanState.eInLine;
	}

	// Implementation of IPatternMatch

	private int mPatternId;

	private ECategory mCategory;

	protected EScanState mSuccessor;

	private String mMatchedText;

	EPatternMatchua4InLineDllUsage(int aPatternId, 
							ECategory aCategory,
							String aMatchedText) {
		mPatternId = aPatternId;
		mCategory = aCategory;
		mMatchedText = aMatchedText;
	}

	EPatternMatchua4InLineDllUsage(int aPatternId, 
							ECategory aCategory) {
		this(aPatternId, 
				aCategory, 
				"");
	}

	@Override
	public int GetPatternId() {
		return mPatternId;
	}

	@Override
	public ECategory GetCategory() {
		return mCategory;
	}

	@Override
	public EStatus GetStatus() {
		return EStatus.eOK;
	}

	@Override
	public String GetMatchedText() {
		return mMatchedText;
	}

	@Override
	public EScanState GetScanState() {
		return EScanState.eInLineDllUsage;
	}

	@Override
	public void SetNextScanState(Scanner aScanner) {
		aScanner.SetState(mSuccessor);
	}

	@Override
	public int GetOrdinal() {
		// Offset 386 plus ordinals 0 to 3 gives 386 to 389, so ePop$EndOfFile yields 389. The next
		// shown block starts at 390.
		return cOrdinalOffset + ordinal();
	}

	@Override
	public boolean IsPushing() {
		return false;
	}

	/**
	 * No op.
	 */
	@Override
	public void NotifyIndexChange() {

	}

	/**
	 * No op.
	 */
	@Override
	public void NotifyParentChange() {

	}

	@Override
	public boolean NeedsExtraState() {
		return false;
	}

	@Override
	public IPatternMatch AddExtraState(Scanner aScanner) {
		// EJFlexState.eInLineDllUsage does not override AddExtraState, so this returns the match
		// itself.
		return EJFlexState.eInLineDllUsage.AddExtraState(this, aScanner);
	}

	public void RestoreScanState(Scanner aScanner) {
		aScanner.SetState(EScanState.eInLineDllUsage);
	}

	@Override
	public boolean CompareEqual(IPatternMatch aPatternMatch) {
		// Enum constants are singletons, so identity is the only equality: a match equals only
		// itself.
		if (aPatternMatch == this) {
			return true;
		}
		return false;
	}
}
