/*
 * Wraps a pattern match together with a macro nesting depth and a successor state.
 * RestoreScanState hands both to the scanner's RestoreMacroArgumentState rather than setting one
 * plain state. The match needs no extra state and returns itself from AddExtraState. CompareEqual
 * also requires the same depth and successor.
 */
package com.calravio.threegl.scanner;

public class MacroArgumentMatch extends PatternMatchWrapper
{
	public
	MacroArgumentMatch( IPatternMatch aIPatternMatch, int aNestingDepth,
		EScanState aSuccessor )
	{
		super( aIPatternMatch );
		mNestingDepth = aNestingDepth;
		mSuccessor = aSuccessor;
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
		return this;
	}

	@Override // from IPatternMatch
	public void
	RestoreScanState( Scanner aScanner )
	{
		aScanner.RestoreMacroArgumentState( mNestingDepth, mSuccessor );
	}

	@Override // from PatternMatchWrapper
	public boolean
	CompareEqual( IPatternMatch aPatternMatch )
	{
		boolean lEqual = super.CompareEqual( aPatternMatch );
		if ( lEqual ) {
			MacroArgumentMatch lMacroArgumentMatch =
				( MacroArgumentMatch )aPatternMatch;
			lEqual = mNestingDepth == lMacroArgumentMatch.mNestingDepth &&
				mSuccessor == lMacroArgumentMatch.mSuccessor;
		}
		return lEqual;
	}

	int mNestingDepth;
	EScanState mSuccessor;

}
