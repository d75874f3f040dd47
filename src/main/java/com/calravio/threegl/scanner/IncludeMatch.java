/*
 * Pattern match built from another match and a file name that also keeps an EStatus fixed at
 * construction. GetStatus returns that status, and CompareEqual requires equal status on top of
 * the PatternMatch comparison.
 */
package com.calravio.threegl.scanner;

public class IncludeMatch extends PatternMatch
{
	public IncludeMatch( IPatternMatch aIPatternMatch, String aFileName,
		EStatus aStatus )
	{
		super( aIPatternMatch, aFileName );
		mStatus = aStatus;
	}

	@Override // from IPatternMatch
	public EStatus
	GetStatus ()
	{
		return mStatus;
	}

	@Override // from PatternMatch
	public boolean
	CompareEqual( IPatternMatch aPatternMatch )
	{
		boolean lEqual = super.CompareEqual( aPatternMatch );
		if ( lEqual ) {
			IncludeMatch lIncludeMatch = ( IncludeMatch )aPatternMatch;
			lEqual = mStatus == lIncludeMatch.GetStatus();
		}
		return lEqual;
	}

	private final EStatus mStatus;

}
