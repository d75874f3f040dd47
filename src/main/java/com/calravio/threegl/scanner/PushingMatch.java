/*
 * Marks an include match that owns the child partitioning for the included text. It forwards move
 * notifications to that child, so the child's parent and slot follow the entry.
 */
package com.calravio.threegl.scanner;

import java.io.Reader;

public class PushingMatch extends PatternMatchWrapper
{
	private Partitioning mPartitioning;

	public PushingMatch(IPatternMatch aIPatternMatch, Reader aReader, Partitioning aPartitioning)
	{
		super(aIPatternMatch);
		// The parent's current count is the slot this match will take once appended.
		mPartitioning = new Partitioning(aReader, aPartitioning, aPartitioning.GetCount());
	}

	public Partitioning GetPartitioning()
	{
		return mPartitioning;
	}

	public boolean IsPushing()
	{
		return true;
	}

	public void NotifyIndexChange()
	{
		mPartitioning.NotifyIndexChange();
	}

	public void NotifyParentChange()
	{
		mPartitioning.NotifyParentChange();
	}

	public static PushingMatch GetPushingMatch(IPatternMatch aIPatternMatch)
	{
		// Walks the wrapper chain to the PushingMatch, so the chain must contain one.
		for (; aIPatternMatch.getClass() != PushingMatch.class; aIPatternMatch = ((PatternMatchWrapper)aIPatternMatch).GetWrappedPatternMatch());
		return (PushingMatch)aIPatternMatch;
	}
}
