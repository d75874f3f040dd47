/*
 * Lists the six matches the scanner can report in scan state e_command_tail, with pattern ids 376
 * to 399 and ordinals 402 to 407. The static block sends every match to eInLine by default. Plain
 * whitespace stays in e_command_tail, while newline whitespace and CommandTailText both go to
 * eLineBegin. SetNextScanState applies the stored successor, and RestoreScanState returns the
 * Scanner to e_command_tail.
 */
package com.calravio.threegl.scanner;

/**
 * 
 * A {@link IPatternMatch pattern match} of the scan state <code>e_command_tail</code>.
 */

public enum EPatternMatchua4_command_tail implements IPatternMatch {

	eWhiteSpace$WhiteSpace (376, ECategory.eWhiteSpace), //

	eWhiteSpace$WhiteSpaceWithNewLines (377, ECategory.eWhiteSpace), //

	eComment$CommandTailText (378, ECategory.eComment), //

	eComment$EndOfLineComment (380, ECategory.eComment), //

	eUnknown$UnknownCharacter (398, ECategory.eUnknown), //

	ePop$EndOfFile(399, ECategory.ePop), //
	;

	// Static fields, constructors, methods

	static final int cOrdinalOffset = 402;

	static final int cCardinality = 6;

	static {

		for (EPatternMatchua4_command_tail lPatternMatch : values()) {
			// Default first; the three overrides below depend on running after this loop.
			// EndOfLineComment, UnknownCharacter and EndOfFile keep eInLine.
			lPatternMatch.mSuccessor = EScanState.eInLine;
		}
		eWhiteSpace$WhiteSpace.mSuccessor = EScanState.e_command_tail;

		eWhiteSpace$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBegin;
		eComment$CommandTailText.mSuccessor = EScanState.eLineBegin;
	}

	// Implementation of IPatternMatch
	private int mPatternId;

	private ECategory mCategory;

	protected EScanState mSuccessor;

	private String mMatchedText;

	EPatternMatchua4_command_tail(int aPatternId, ECategory aCategory, String aMatchedText) {
		mPatternId = aPatternId;
		mCategory = aCategory;
		mMatchedText = aMatchedText;
	}

	EPatternMatchua4_command_tail(int aPatternId, ECategory aCategory) {
		// All six constants use this form, so GetMatchedText returns an empty string for each of
		// them.
		this(aPatternId, aCategory, "");
	}

	public int GetPatternId() {
		return mPatternId;
	}

	public ECategory GetCategory() {
		return mCategory;
	}

	public EStatus GetStatus() {
		return EStatus.eOK;
	}

	public String GetMatchedText() {
		return mMatchedText;
	}

	public EScanState GetScanState() {
		return EScanState.e_command_tail;
	}

	public void SetNextScanState(Scanner aScanner) {
		aScanner.SetState(mSuccessor);
	}

	public int GetOrdinal() {
		// Offset 402 plus ordinals 0 to 5 gives 402 to 407; ePop$EndOfFile at ordinal 5 yields
		// 407.
		return cOrdinalOffset + ordinal();
	}

	public boolean IsPushing() {
		return false;
	}

	/**
	 * No op.
	 */
	public void NotifyIndexChange() {
	}

	/**
	 * No op.
	 */
	public void NotifyParentChange() {
	}

	@Override
	public boolean NeedsExtraState() {
		return false;
	}

	@Override
	public IPatternMatch AddExtraState(Scanner aScanner) {
		// EJFlexState.e_command_tail keeps the default AddExtraState, so the match itself comes
		// back.
		return EJFlexState.e_command_tail.AddExtraState(this, aScanner);
	}

	@Override
	public void RestoreScanState(Scanner aScanner) {
		aScanner.SetState(EScanState.e_command_tail);
	}

	@Override
	public boolean CompareEqual(IPatternMatch aPatternMatch) {
		// True only for the very same constant, since each enum constant exists once.
		return aPatternMatch == this;
	}
}
