/*
 * Rescans edited text from one entry of an original partitioning, records the new matches in
 * itself and splices them into the original with Replace. Scanning resumes from the scan state
 * stored on that entry. It stops once the edited span is used up and a new match lines up with an
 * original entry in offset, size and equality, or else at the end of input.
 */
package com.calravio.threegl.scanner;

import java.io.IOException;
import java.io.Reader;

public class Rescanner extends Partitioning
{
	private Partitioning mOriginal;

	private int mFromIndex;
	private int mToIndex;
	private int mShift;
	
	private int mOriginalOffset;
	private int mRescanSize;
	private boolean mContinue;

	public Rescanner(Partitioning aOriginal)
	{
		super(null, aOriginal.GetIncluder());
		mOriginal = aOriginal;
	}

	public Partitioning GetOriginal()
	{
		return mOriginal;
	}

	private final void RestoreScanState()
	{
		if (mFromIndex < mOriginal.GetCount()) {
			IPatternMatch lPatternMatch = mOriginal.GetPatternMatch(mFromIndex);
			lPatternMatch.RestoreScanState(GetScanner());
		} else {
			GetScanner().SetState(EScanState.eLineBegin);
		}
	}

	void Append(IPatternMatch aPatternMatch, int aSize)
	{
		// mOriginalOffset is where the next match would start in the original's offsets. For
		// example, with ends 3, 5, 9 and entry 1 grown by 1, the rescan size is 3 and a 3-long
		// match uses it up. A following 4-long match equal to entry 2 then spans 5 to 9, so
		// scanning stops with mToIndex 2 and that match is not kept.
		if (mRescanSize == 0) {
			int lIndex = mOriginal.FindIndex(mOriginalOffset);
			if (mOriginal.GetOffset(lIndex) == mOriginalOffset &&
				lIndex < mOriginal.GetCount() &&
				mOriginal.GetCumulativeSize(lIndex) == mOriginalOffset + aSize &&
				mOriginal.GetPatternMatch(lIndex).CompareEqual(aPatternMatch)) {
				mContinue = false;
				mToIndex = lIndex;
			}
		}
		if (mContinue) {
			super.Append(aPatternMatch, aSize);
			mRescanSize -= aSize;
			if (mRescanSize < 0) {
				mOriginalOffset -= mRescanSize;
				mRescanSize = 0;
			}

		}
	}

	public int GetRescanIndex(int aOffset)
	{
		// Uses aOffset - 1 so that an edit at an entry boundary also rescans the entry just before
		// it. With ends 3, 5, 9, offset 5 gives 1.
		return aOffset == 0 ? 0 : mOriginal.FindIndex(aOffset - 1);
	}

	private void Rescan() throws IOException
	{
		RestoreScanState();
		int lFromOffset = mOriginal.GetOffset(mFromIndex);
		int lToOffset = mOriginal.GetOffset(mToIndex);

		mOriginalOffset = lToOffset;
		mRescanSize = lToOffset - lFromOffset + mShift;
		if (mRescanSize < 0) {
			mOriginalOffset -= mRescanSize;
			mRescanSize = 0;
		}

		mContinue = true;
		while (mContinue) {
			int lLex = ScanOnce();
			// At end of input, the new matches replace everything through the original's end.
			if (lLex == -1) {
				mContinue = false;
				mToIndex = mOriginal.GetCount();
			}
		}

		mOriginal.Replace(mFromIndex, mToIndex, this);

		// Clears the collected matches so this rescanner can be used again.
		Reset();
	}

	public void Rescan(Reader aReader, int aFromIndex, int aToIndex, int aShift) throws IOException
	{
		GetScanner().SetReader(aReader);
		mFromIndex = aFromIndex;
		mToIndex = aToIndex;
		mShift = aShift;
		Rescan();
	}
}
