/*
 * Wraps a match with the text it matched, and that text also takes part in equality.
 */
package com.calravio.threegl.scanner;

public class PatternMatch extends PatternMatchWrapper
{
	private String mMatchedText;

	public PatternMatch(IPatternMatch aIPatternMatch, String aMatchedText)
	{
		super(aIPatternMatch);
		mMatchedText = aMatchedText;
	}

	public String GetMatchedText()
	{
		return mMatchedText;
	}

	public boolean CompareEqual(IPatternMatch aPatternMatch)
	{
		boolean lEqual = super.CompareEqual(aPatternMatch);
		if (lEqual) {
			// The cast holds because the base comparison already required the same class.
			PatternMatch lPatternMatch = (PatternMatch)aPatternMatch;
			lEqual = mMatchedText.compareTo(lPatternMatch.mMatchedText) == 0;
		}
		return lEqual;
	}
}
