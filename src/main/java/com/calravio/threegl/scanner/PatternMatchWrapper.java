/*
 * Base for match decorators. It holds an inner match and forwards every IPatternMatch call to it,
 * so subclasses override only what they change. Wrappers can nest, and GetWrappedPatternMatch
 * exposes the next layer so callers can walk the chain.
 */
package com.calravio.threegl.scanner;

public class PatternMatchWrapper implements IPatternMatch
{
	protected IPatternMatch mIPatternMatch;

	public PatternMatchWrapper(IPatternMatch aIPatternMatch)
	{
		mIPatternMatch = aIPatternMatch;
	}

	public IPatternMatch GetWrappedPatternMatch()
	{
		return mIPatternMatch;
	}

	public int GetPatternId()
	{
		return mIPatternMatch.GetPatternId();
	}

	public ECategory GetCategory()
	{
		return mIPatternMatch.GetCategory();
	}

	public IPatternMatch.EStatus GetStatus()
	{
		return mIPatternMatch.GetStatus();
	}

	public String GetMatchedText()
	{
		return mIPatternMatch.GetMatchedText();
	}

	public EScanState GetScanState()
	{
		return mIPatternMatch.GetScanState();
	}

	public void SetNextScanState(Scanner aScanner)
	{
		mIPatternMatch.SetNextScanState(aScanner);
	}

	public int GetOrdinal()
	{
		return mIPatternMatch.GetOrdinal();
	}

	public boolean IsPushing()
	{
		return mIPatternMatch.IsPushing();
	}

	public void NotifyIndexChange()
	{
		mIPatternMatch.NotifyIndexChange();
	}

	public void NotifyParentChange()
	{
		mIPatternMatch.NotifyParentChange();
	}

	public boolean NeedsExtraState()
	{
		return mIPatternMatch.NeedsExtraState();
	}

	/**
	 * Swaps in the inner match's extra-state version but returns this, so the wrapper stays
	 * outermost.
	 */
	public IPatternMatch AddExtraState(Scanner aScanner)
	{
		mIPatternMatch = mIPatternMatch.AddExtraState(aScanner);
		return this;
	}

	public void RestoreScanState(Scanner aScanner)
	{
		mIPatternMatch.RestoreScanState(aScanner);
	}

	/**
	 * Two wrappers are equal only if they are exactly the same class and their inner matches
	 * compare equal, layer by layer.
	 */
	public boolean CompareEqual(IPatternMatch aPatternMatch)
	{
		boolean lEqual = aPatternMatch.getClass() == this.getClass();
		if (lEqual) {
			PatternMatchWrapper lPatternMatchWrapper = (PatternMatchWrapper)aPatternMatch;
			lEqual = mIPatternMatch.CompareEqual(lPatternMatchWrapper.mIPatternMatch);
		} 
		return lEqual;
	}
}
