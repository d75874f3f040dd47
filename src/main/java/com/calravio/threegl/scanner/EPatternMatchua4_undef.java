/*
 * Scanner patterns for the e_undef state: two kinds of macro name, two kinds of whitespace, an
 * unknown character and end of file, each with a pattern id, a category and a successor state.
 * Most matches send the scanner to eInLine. Plain whitespace keeps it in e_undef, and whitespace
 * with a newline goes to eLineBegin. A macro name with arguments instead starts macro-argument
 * scanning through the scanner, passing on its successor. Ordinals occupy 655 to 660, directly
 * after EPatternMatchua4_sql's range.
 */
package com.calravio.threegl.scanner;

public enum EPatternMatchua4_undef
	implements IPatternMatch
{
	eIdentifier$ConstantMacroName( 362, ECategory.eIdentifier ),
	/**
	 * The constant body replaces SetState with InitializeMacroArgumentState, handing it the
	 * successor eInLine that the static initializer set.
	 */
	eIdentifier$MacroNameWithArguments( 366, ECategory.eIdentifier ) {
		@Override
		public void
		SetNextScanState( Scanner aScanner )
		{
			aScanner.InitializeMacroArgumentState( mSuccessor );
		}
	},
	eWhiteSpace$PreMacroWhiteSpace( 374, ECategory.eWhiteSpace ),
	eWhiteSpace$PreMacroWhiteSpaceWithNewLine( 375, ECategory.eWhiteSpace ),
	eUnknown$UnknownCharacter( 398, ECategory.eUnknown ),
	ePop$EndOfFile( 399, ECategory.ePop ),
	;

	/**
	 * 655 equals EPatternMatchua4_sql's 491 + 164. So eUnknown$UnknownCharacter here gets ordinal
	 * 655 + 4 = 659, while the same pattern id 398 there gets 653.
	 */
	final static int cOrdinalOffset = 655;
	final static int cCardinality = 6;

	@Override // from IPatternMatch
	public int
	GetPatternId ()
	{
		return mPatternId;
	}

	@Override // from IPatternMatch
	public ECategory
	GetCategory ()
	{
		return mCategory;
	}

	@Override // from IPatternMatch
	public EStatus
	GetStatus ()
	{
		return EStatus.eOK;
	}

	@Override // from IPatternMatch
	public String
	GetMatchedText ()
	{
		return mMatchedText;
	}

	@Override // from IPatternMatch
	public EScanState
	GetScanState ()
	{
		return EScanState.e_undef;
	}

	@Override // from IPatternMatch
	public void
	SetNextScanState( Scanner aScanner )
	{
		aScanner.SetState( mSuccessor );
	}

	@Override // from IPatternMatch
	public int
	GetOrdinal ()
	{
		return cOrdinalOffset + ordinal();
	}

	@Override // from IPatternMatch
	public boolean
	IsPushing ()
	{
		return false;
	}

	@Override // from IPatternMatch
	public void
	NotifyIndexChange ()
	{
	}

	@Override // from IPatternMatch
	public void
	NotifyParentChange ()
	{
	}

	@Override // from IPatternMatch
	public boolean
	NeedsExtraState ()
	{
		return false;
	}

	@Override // from IPatternMatch
	public IPatternMatch
	AddExtraState( Scanner aScanner )
	{
		return EJFlexState.e_undef.AddExtraState( this, aScanner );
	}

	@Override // from IPatternMatch
	public void
	RestoreScanState( Scanner aScanner )
	{
		// Returns to e_undef, not to mSuccessor.
		aScanner.SetState( GetScanState() );
	}

	@Override // from IPatternMatch
	public boolean
	CompareEqual( IPatternMatch aPatternMatch )
	{
		if ( aPatternMatch == this ) {
			return true;
		} else {
			return false;
		}
	}

	private
	EPatternMatchua4_undef( int aPatternId, ECategory aCategory, String aMatchedText )
	{
		mPatternId = aPatternId;
		mCategory = aCategory;
		mMatchedText = aMatchedText;
	}

	private
	EPatternMatchua4_undef( int aPatternId, ECategory aCategory )
	{
		this( aPatternId, aCategory, "" );
	}

	private int mPatternId;
	private ECategory mCategory;
	/**
	 * Protected, so the constant body of eIdentifier$MacroNameWithArguments can read it.
	 */
	protected EScanState mSuccessor;
	private String mMatchedText;

	static {
		// Sets every constant to eInLine first, then overrides the two whitespace patterns;
		// reversing the order would undo the overrides.
		for ( EPatternMatchua4_undef lPatternMatch : values() ) {
			lPatternMatch.mSuccessor = EScanState.eInLine;
		}
		eWhiteSpace$PreMacroWhiteSpace.mSuccessor = EScanState.e_undef;
		eWhiteSpace$PreMacroWhiteSpaceWithNewLine.mSuccessor = EScanState.eLineBegin;
	}

}
