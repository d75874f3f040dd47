/*
 * Records the matches a scanner produces as an ordered list of entries, each stored with its end
 * offset, so any offset can be mapped back to the entry that covers it. SinkPatternMatch appends
 * each match with the scanner's current match length. An include wraps its match in a PushingMatch
 * whose child partitioning becomes the scanner's sink until SinkPop hands the scanner back to the
 * parent. Replace splices another partitioning's entries over a range and shifts the offsets of
 * later entries. It reports each moved entry through NotifyParentChange or NotifyIndexChange, so
 * child partitionings keep their parent and slot current.
 */
package com.calravio.threegl.scanner;

import java.io.IOException;
import java.io.Reader;

public class Partitioning extends PatternMatchDecorator
{
	private static final int cInitialSize = 512;

	private int mCount;
	private int mCumulativeSize;
	/**
	 * End offset of each entry. Entry i covers GetOffset(i) up to this value, so sizes 3, 2, 4 are
	 * stored as 3, 5, 9.
	 */
	private int[] mCumulativeSizes;
	private IPatternMatch[] mPatternMatches;

	/**
	 * The partitioning that holds the PushingMatch owning this one, and that entry's slot in it;
	 * they stay null and 0 for a partitioning built by the first constructor.
	 */
	private Partitioning mParent;
	private int mIndex;

	/**
	 * Scratch state for Replace: the target slot being written and, on the source, the target its
	 * entries move into. NotifyParentChange and NotifyIndexChange read these while the copy runs.
	 */
	private int mNewIndex;
	private Partitioning mNewParent;

	public Partitioning(Reader aReader, IIncluder aIncluder)
	{
		super(aReader, aIncluder);
		Reset();
	}

	public Partitioning(Reader aReader, Partitioning aParent, int aIndex)
	{
		this(aReader, aParent.GetIncluder());
		mParent = aParent;
		mIndex = aIndex;
	}

	/**
	 * Also called by the constructor. It registers this as the scanner's sink again and drops all
	 * entries by allocating fresh arrays at the initial capacity.
	 */
	protected void Reset()
	{
		super.Reset();
		mPatternMatches = new IPatternMatch[cInitialSize];
		mCumulativeSizes = new int[cInitialSize];
		mCumulativeSize = 0;
		mCount = 0;
	}

	private final void IncrementArray()
	{
		// Doubles the capacity; only the first mCount slots hold data, so only those are copied.
		int lLength = 2 * mPatternMatches.length;
		IPatternMatch[] lPatternMatches = new IPatternMatch[lLength];
		int[] lCumulativeSizes = new int[lLength];
		System.arraycopy(mPatternMatches, 0, lPatternMatches, 0, mCount);
		System.arraycopy(mCumulativeSizes, 0, lCumulativeSizes, 0, mCount);
		mPatternMatches = lPatternMatches;
		mCumulativeSizes = lCumulativeSizes;
	}

	/**
	 * The stored value is the new running total, so appending sizes 3 and then 2 stores 3 and 5.
	 */
	void Append(IPatternMatch aPatternMatch, int aSize)
	{
		mCumulativeSize += aSize;
		if (mCount == mCumulativeSizes.length) {
			IncrementArray();

		}
		mPatternMatches[mCount] = aPatternMatch;
		mCumulativeSizes[mCount] = mCumulativeSize;
		++mCount;
	}

	public final int GetCount()
	{
		return mCount;
	}

	public final int GetCumulativeSize()
	{
		return mCumulativeSize;
	}

	public final int GetCumulativeSize(int aIndex)
	{
		return mCumulativeSizes[aIndex];
	}

	public final int GetOffset(int aIndex)
	{
		return aIndex == 0 ? 0 : mCumulativeSizes[aIndex - 1];
	}

	public final int GetSize(int aIndex)
	{
		return GetCumulativeSize(aIndex) - GetOffset(aIndex);
	}

	public final IPatternMatch GetPatternMatch(int aIndex)
	{
		return mPatternMatches[aIndex];
	}

	/**
	 * Binary search for the first entry whose end offset exceeds aOffset, which is the entry
	 * covering that offset. With ends 3, 5, 9, offset 4 gives 1, offset 5 gives 2, and 9 or more
	 * gives mCount.
	 */
	public final int FindIndex(int aOffset)
	{
		int lLowerBound = 0;
		int lUpperBound = mCount;
		
		while (lLowerBound != lUpperBound) {
			int lCandidate = (lLowerBound + lUpperBound) / 2;
			if (mCumulativeSizes[lCandidate] <= aOffset) {
				lLowerBound = lCandidate + 1;
			} else {
				lUpperBound = lCandidate;
			}
		}
		return lLowerBound;
	}

	public final Partitioning GetParent()
	{
		return mParent;
	}

	public final int GetIndex()
	{
		return mIndex;
	}

	/**
	 * Takes the slot the parent is writing at this moment, so this is valid only while the parent
	 * is inside Replace.
	 */
	public final void NotifyIndexChange()
	{
		mIndex = mParent.mNewIndex;
	}

	/**
	 * Follows the old parent's mNewParent to the partitioning this entry is moving into, then
	 * takes its slot there.
	 */
	public final void NotifyParentChange()
	{
		mParent = mParent.mNewParent;
		NotifyIndexChange();
	}

	/**
	 * Replaces entries [aFromIndex, aToIndex) with all entries of aPartitioning, whose offsets
	 * count from its own start, and shifts later entries by the size difference. It requires
	 * aFromIndex <= aToIndex <= mCount.
	 */
	public void Replace(int aFromIndex, int aToIndex, Partitioning aPartitioning)
	{
		int lFromOffset = GetOffset(aFromIndex);
		int lToOffset = GetOffset(aToIndex);
		int lDestinationSize = lToOffset - lFromOffset;
		int lSourceSize = aPartitioning.GetCumulativeSize();
		int lShift = lSourceSize - lDestinationSize;

		int lDestinationCount = aToIndex - aFromIndex;
		int lSourceCount = aPartitioning.GetCount();
		// Slots shared by both ranges are overwritten in place; the remaining entries are then
		// either inserted or removed.
		int lSimpleReplaceCount = lSourceCount < lDestinationCount ? lSourceCount : lDestinationCount;

		// Set before any copying, so NotifyParentChange on a moved entry finds this as its new
		// parent.
		aPartitioning.mNewParent = this;
		mNewIndex = aFromIndex;
		SimpleReplace(aPartitioning, lSimpleReplaceCount, lFromOffset);
		// If the source had at least as many entries, the rest are inserted; this branch also
		// shifts the tail when nothing is left to insert. Otherwise the gap is closed.
		if (mNewIndex == aToIndex) {
			Insert(aPartitioning, lSimpleReplaceCount, lFromOffset, lShift);
		} else {
			Remove(aToIndex, lShift);
		}

		mCumulativeSize += lShift;
	}

	/**
	 * Copies the first aCount source entries and rebases their offsets by aOffset. Each entry is
	 * notified before mNewIndex advances, so a moved child reads its new slot.
	 */
	private final void SimpleReplace(Partitioning aPartitioning, int aCount, int aOffset)
	{
		IPatternMatch[] lPatternMatches = aPartitioning.mPatternMatches;
		int[] lCumulativeSizes = aPartitioning.mCumulativeSizes;
		int lOldIndex = 0;
		while (aCount-- != 0) {
			IPatternMatch lPatternMatch = lPatternMatches[lOldIndex];
			mPatternMatches[mNewIndex] = lPatternMatch;
			lPatternMatch.NotifyParentChange();
			mCumulativeSizes[mNewIndex++] = aOffset + lCumulativeSizes[lOldIndex++];
		}
	}

	/**
	 * Opens room at mNewIndex for the source entries from aSourceIndex on, moves the tail right
	 * and adds aShift to its offsets. Free slots past mCount are filled first in ascending order,
	 * and the rest is written from the top down, so no tail entry is overwritten before it is
	 * read. For example, to insert 2 entries before a 3-entry tail, the last 2 tail entries go to
	 * free slots, the first tail entry moves up by 2, and the source entries fill the gap.
	 */
	private final void Insert(Partitioning aPartitioning, int aSourceIndex, int aOffset, int aShift)
	{
		int lCount = aPartitioning.mCount;
		int lInsertSize = lCount - aSourceIndex;
		// With nothing to insert and no shift, the tail is already in place.
		if (lInsertSize != 0 || aShift != 0) {
			IPatternMatch[] lPatternMatches = aPartitioning.mPatternMatches;
			int[] lCumulativeSizes = aPartitioning.mCumulativeSizes;
			int lMoveSize = mCount - mNewIndex;
			// Past the old mCount, the final layout holds the source entries from
			// lInsertSplitIndex on, followed by the tail from lMoveSplitIndex on.
			int lInsertSplit = lMoveSize <= lInsertSize ? lMoveSize : lInsertSize;
			int lInsertSplitIndex = aSourceIndex + lInsertSplit;
			int lMoveSplit = lMoveSize - lInsertSplit;
			int lMoveSplitIndex = mNewIndex + lMoveSplit;
	
			lCount = mCount + lInsertSize;
			while (mCumulativeSizes.length < lCount) {
				IncrementArray();
			}
	
			mNewIndex = mCount;
			int lOldIndex = lInsertSplitIndex;
			lCount = lInsertSize - lInsertSplit;
			while (lCount-- != 0) {
				IPatternMatch lPatternMatch = lPatternMatches[lOldIndex];
				mPatternMatches[mNewIndex] = lPatternMatch;
				lPatternMatch.NotifyParentChange();
				mCumulativeSizes[mNewIndex++] = aOffset + lCumulativeSizes[lOldIndex++];
			}
	
			lOldIndex = lMoveSplitIndex;
			lCount = lInsertSplit;
			while (lCount-- != 0) {
				IPatternMatch lPatternMatch = mPatternMatches[lOldIndex];
				mPatternMatches[mNewIndex] = lPatternMatch;
				lPatternMatch.NotifyIndexChange();
				mCumulativeSizes[mNewIndex++] = aShift + mCumulativeSizes[lOldIndex++];
			}
	
			// The count now includes the insertion, and mNewIndex restarts at the old end for the
			// downward passes.
			lCount = mCount;
			mCount = mNewIndex;
			mNewIndex = lCount;
	
			lOldIndex = lMoveSplitIndex;
			lCount = lMoveSplit;
			while (lCount-- != 0) {
				IPatternMatch lPatternMatch = mPatternMatches[--lOldIndex];
				mPatternMatches[--mNewIndex] = lPatternMatch;
				lPatternMatch.NotifyIndexChange();
				mCumulativeSizes[mNewIndex] = aShift + mCumulativeSizes[lOldIndex];
			}
	
			lOldIndex = lInsertSplitIndex;
			lCount = lInsertSplit;
			while (lCount-- != 0) {
				IPatternMatch lPatternMatch = lPatternMatches[--lOldIndex];
				mPatternMatches[--mNewIndex] = lPatternMatch;
				lPatternMatch.NotifyParentChange();
				mCumulativeSizes[mNewIndex] = aOffset + lCumulativeSizes[lOldIndex];
			}

		}
	}

	/**
	 * Moves the tail from aToIndex down to mNewIndex with aShift added, then lowers mCount to the
	 * new end and nulls the freed match slots.
	 */
	private final void Remove(int aToIndex, int aShift)
	{
		int lCount = mCount - aToIndex;
		while (lCount-- != 0) {
			IPatternMatch lPatternMatch = mPatternMatches[aToIndex];
			mPatternMatches[mNewIndex] = lPatternMatch;
			lPatternMatch.NotifyIndexChange();
			mCumulativeSizes[mNewIndex++] = aShift + mCumulativeSizes[aToIndex++];
		}
		while (mNewIndex < mCount) {
			--mCount;
			mPatternMatches[mCount] = null;
		}
	}

	public int SinkPatternMatch(IPatternMatch aPatternMatch)
	{
		int lResult = super.SinkPatternMatch(aPatternMatch);

		Scanner lScanner = GetScanner();
		// When the match asks for it, the extra-state version is stored instead of the original
		// match.
		if (aPatternMatch.NeedsExtraState()) {
			aPatternMatch = aPatternMatch.AddExtraState(lScanner);
		}
		Append(aPatternMatch, lScanner.yylength());
		return lResult;
	}

	public int SinkInclude(IPatternMatch aPatternMatch, String aFileName, boolean aSystemInclude, Reader aReader, IPatternMatch.EStatus aStatus)
	{
		if (aStatus == IPatternMatch.EStatus.eOK) {
			// Built before the match is appended, so the child's index (this count) is the slot
			// the match will take. Handing the child this scanner makes it the sink for the
			// included text.
			PushingMatch lPushingMatch = new PushingMatch(aPatternMatch, aReader, this);
			lPushingMatch.GetPartitioning().SetScanner(GetScanner());
			aPatternMatch = lPushingMatch;
		}
		return super.SinkInclude(aPatternMatch, aFileName, aSystemInclude, aReader, aStatus);
	}

	public int SinkPop(IPatternMatch aPatternMatch) throws IOException
	{
		int lReturnValue = super.SinkPop(aPatternMatch);
		// If a pushed stream was popped, the scanner returns to the parent partitioning; the pop
		// match itself has already been appended here.
		if (lReturnValue != -1) {
			GetScanner().SetSink(mParent);
		}
		return lReturnValue;
	}
}
