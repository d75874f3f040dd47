/*
 * Lists the eight matches possible at the start of a line in scan state eLineBeginDllUsage, where
 * the block's keywords are recognised. The static block routes them. dllusage and plain or newline
 * whitespace stay in eLineBeginDllUsage. enddllusage and end of file leave for eInLine.
 * functionusage switches to eLineBeginFunctionUsage. A description identifier or unknown character
 * continues in eInLineDllUsage, whose own newline match leads back here.
 */
package com.calravio.threegl.scanner;

/**
 * A {@link IPatternMatch pattern match} of the scan state
 * <code>eLineBeginDllUsage</code>.
 */
public enum EPatternMatchua4LineBeginDllUsage implements IPatternMatch {

	/**
	 * Keyword constants pass their spelling as a third argument, so GetMatchedText returns it;
	 * constants built with two arguments get an empty matched text instead.
	 */
	eKeyword$dllusage(
			142,
			ECategory.eKeyword,
			"dllusage") ,

	eKeyword$enddllusage(
			151,
			ECategory.eKeyword,
			"enddllusage") ,

	eKeyword$functionusage(
			172,
			ECategory.eKeyword,
			"functionusage") ,

	eLiteral$DescriptionIdentifier(
			349,
			ECategory.eLiteral),

	eLiteral$WhiteSpace(
			359,
			ECategory.eLiteral),

	eLiteral$WhiteSpaceWithNewLines(
			360,
			ECategory.eLiteral),

	eLiteral$UnknownCharacter(
			361,
			ECategory.eLiteral),

	ePop$EndOfFile(
			399,
			ECategory.ePop),
	;

	// Static fields, constructors, methods

	static final int cOrdinalOffset = 378;

	static final int cCardinality = 8;

	static {
		for (EPatternMatchua4LineBeginDllUsage lPatternMatch : values()) {
			// Default for every match, assigned before the five overrides below so they are not
			// overwritten.
			lPatternMatch.mSuccessor = EScanState.eLineBeginDllUsage;
		}

		eKeyword$enddllusage.mSuccessor = EScanState.eInLine;
		eKeyword$functionusage.mSuccessor = EScanState.eLineBeginFunctionUsage;
		eLiteral$DescriptionIdentifier.mSuccessor = EScanState.eInLineDllUsage;
		eLiteral$UnknownCharacter.mSuccessor = EScanState.eInLineDllUsage;
		ePop$EndOfFile.mSuccessor = EScanState.eInLine;
	}

	// Implementation of IPatternMatch

	private int mPatternId;

	private ECategory mCategory;

	protected EScanState mSuccessor;

	private String mMatchedText;

	EPatternMatchua4LineBeginDllUsage(int aPatternId, 
							ECategory aCategory,
							String aMatchedText) {
		mPatternId = aPatternId;
		mCategory = aCategory;
		mMatchedText = aMatchedText;
	}

	EPatternMatchua4LineBeginDllUsage(int aPatternId, 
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
		return EScanState.eLineBeginDllUsage;
	}

	@Override
	public void SetNextScanState(Scanner aScanner) {
		aScanner.SetState(mSuccessor);
	}

	@Override
	public int GetOrdinal() {
		// Offset 378 plus ordinals 0 to 7 gives 378 to 385; for example,
		// eLiteral$DescriptionIdentifier at ordinal 3 yields 381, and 378 + 8 = 386 is where the
		// eInLineDllUsage block begins.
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
		// eLineBeginDllUsage keeps the default AddExtraState in EJFlexState, which returns this
		// match as given.
		return EJFlexState.eLineBeginDllUsage.AddExtraState(this, aScanner);
	}

	public void RestoreScanState(Scanner aScanner) {
		aScanner.SetState(EScanState.eLineBeginDllUsage);
	}

	@Override
	public boolean CompareEqual(IPatternMatch aPatternMatch) {
		if (aPatternMatch == this) {
			return true;
		}
		return false;
	}
}
