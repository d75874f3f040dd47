package com.calravio.threegl.parser;

import com.calravio.fourglstudio.core.scanner.ETargetLanguage;
import com.calravio.threegl.scanner.ECategory;
import com.calravio.threegl.scanner.EScanState;
import com.calravio.threegl.scanner.IPatternMatch;
import com.calravio.threegl.scanner.Partitioning;
import com.calravio.threegl.scanner.PushingMatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Reduces a scanned <code>Partitioning</code> (with the partitionings of its
 * includes) to its significant tokens and parses them into sections and
 * functions. The offsets of the reductor number these tokens; white space,
 * comments, preprocessor lines and DLL usage texts are left out.
 */

public class ThreeglReductor
{
	/**
	 * Section type of each section and label pattern id from 11 on: upper case
	 * a top-level section, lower case a subsection of a section of that type
	 * (D declaration, P program, C choice, F field, O form, G group, M main
	 * table, L layout, Z zoom from, U functions).
	 */
	private static final String cSectionTypes = "PcmffoPgflPmPPmmmmPPPmffcmfPfogflPPPmPmmPPmffDfFFOOUGGfogMcPzPzfmffffZZLLCLFLOGLZ";

	private Partitioning mPartitioning;
	private ETargetLanguage mTargetLanguage = ETargetLanguage.e3GL;

	private Partitioning[] mPartitionings = new Partitioning[0];
	private int[] mIndexes = new int[0];
	private int mCount;

	List<Function> mFunctions = new ArrayList<Function>();
	List<Section> mSections = new ArrayList<Section>();

	/**
	 * A section: its type, the offset of its label and the offset after its
	 * last token.
	 */
	static final class Section
	{
		final SectionFinder.SectionType mType;
		final int mLabel;
		int mEnd;
		final List<Section> mSubSections = new ArrayList<Section>();

		Section(SectionFinder.SectionType aType, int aLabel)
		{
			mType = aType;
			mLabel = aLabel;
		}
	}

	public void InitializePartitioning(Partitioning aPartitioning)
	{
		mPartitioning = aPartitioning;
	}

	public void SetTargetLanguage(ETargetLanguage aTargetLanguage)
	{
		mTargetLanguage = aTargetLanguage;
	}

	/**
	 * Reduces the scanned partitioning anew.
	 */
	public void Reset()
	{
		mCount = 0;
		mFunctions = new ArrayList<Function>();
		mSections = new ArrayList<Section>();
		Reduce(mPartitioning);
	}

	private void Reduce(Partitioning aPartitioning)
	{
		for (int lIndex = 0; lIndex < aPartitioning.GetCount(); lIndex++) {
			IPatternMatch lMatch = aPartitioning.GetPatternMatch(lIndex);
			if (lMatch.IsPushing()) {
				Reduce(PushingMatch.GetPushingMatch(lMatch).GetPartitioning());
				continue;
			}
			ECategory lCategory = lMatch.GetCategory();
			EScanState lState = lMatch.GetScanState();
			if (lCategory == ECategory.eWhiteSpace || lCategory == ECategory.eComment || lCategory == ECategory.ePop
				|| lCategory == ECategory.eCommand || lMatch.GetPatternId() == IPatternMatch.cKeyword$dllusage
				|| lMatch.GetPatternId() == IPatternMatch.cKeyword$functionusage
				|| (lState != EScanState.eLineBegin && lState != EScanState.eInLine && lState != EScanState.e_sql)) {
				continue;
			}
			if (mCount == mIndexes.length) {
				Partitioning[] lPartitionings = new Partitioning[2 * mCount + 64];
				int[] lIndexes = new int[lPartitionings.length];
				System.arraycopy(mPartitionings, 0, lPartitionings, 0, mCount);
				System.arraycopy(mIndexes, 0, lIndexes, 0, mCount);
				mPartitionings = lPartitionings;
				mIndexes = lIndexes;
			}
			mPartitionings[mCount] = aPartitioning;
			mIndexes[mCount++] = lIndex;
		}
	}

	/**
	 * @return the partitioning holding the token at the offset
	 */
	public Partitioning GetPartitioning(int aOffset)
	{
		return mPartitionings[aOffset];
	}

	/**
	 * @return the index in its partitioning of the token at the offset
	 */
	public int GetIndex(int aOffset)
	{
		return mIndexes[aOffset];
	}

	private IPatternMatch GetPatternMatch(int aOffset)
	{
		return mPartitionings[aOffset].GetPatternMatch(mIndexes[aOffset]);
	}

	private int GetPatternId(int aOffset)
	{
		return GetPatternMatch(aOffset).GetPatternId();
	}

	/**
	 * Finds the functions and, unless the target language is 3GL, the
	 * sections.
	 */
	public void Parse()
	{
		for (int lOffset = 0; lOffset < mCount; lOffset++) {
			if (GetPatternId(lOffset) == IPatternMatch.cKeyword$function) {
				lOffset = ParseFunction(lOffset);
			}
		}
		if (mTargetLanguage != ETargetLanguage.e3GL) {
			ParseSections();
		}
	}

	/**
	 * Parses "function [keywords and type] name (arguments) { body }".
	 * 
	 * @return the offset of the last token of the function
	 */
	private int ParseFunction(int aOffset)
	{
		int lOffset = aOffset + 1;
		while (lOffset < mCount && GetPatternId(lOffset) != IPatternMatch.cToken$LeftParenthesis) {
			ECategory lCategory = GetPatternMatch(lOffset).GetCategory();
			if (lCategory != ECategory.eKeyword && lCategory != ECategory.eIdentifier) {
				return aOffset;
			}
			lOffset++;
		}
		if (lOffset == mCount) {
			return aOffset;
		}
		Function lFunction = new Function();
		if (lOffset - 1 > aOffset && GetPatternMatch(lOffset - 1).GetCategory() == ECategory.eIdentifier) {
			lFunction.mName = lOffset - 1;
		}
		lFunction.mArgumentsOffset = lOffset;
		lOffset = FindClosing(lOffset, IPatternMatch.cToken$LeftParenthesis, IPatternMatch.cToken$RightParenthesis);
		lFunction.mArgumentsSize = lOffset - lFunction.mArgumentsOffset + 1;
		if (lOffset + 1 < mCount && GetPatternId(lOffset + 1) == IPatternMatch.cToken$LeftCurlyBracket) {
			lFunction.mBodyOffset = lOffset + 1;
			lOffset = FindClosing(lOffset + 1, IPatternMatch.cToken$LeftCurlyBracket, IPatternMatch.cToken$RightCurlyBracket);
			lFunction.mBodySize = lOffset - lFunction.mBodyOffset + 1;
		}
		mFunctions.add(lFunction);
		return lOffset;
	}

	/**
	 * @return the offset of the token closing the one at aOffset, the last
	 *         offset when it is not closed
	 */
	private int FindClosing(int aOffset, int aOpen, int aClose)
	{
		int lDepth = 0;
		for (int lOffset = aOffset; lOffset < mCount; lOffset++) {
			int lId = GetPatternId(lOffset);
			if (lId == aOpen) {
				lDepth++;
			} else if (lId == aClose && --lDepth == 0) {
				return lOffset;
			}
		}
		return mCount - 1;
	}

	/**
	 * Cuts the tokens into sections at the section and label tokens; a
	 * subsection label belongs to the section before it when that is of its
	 * type. Layout labels are sections of report scripts only.
	 */
	private void ParseSections()
	{
		Section lSection = null;
		Section lSubSection = null;
		for (int lOffset = 0; lOffset < mCount; lOffset++) {
			IPatternMatch lMatch = GetPatternMatch(lOffset);
			ECategory lCategory = lMatch.GetCategory();
			if (lCategory != ECategory.eSection && lCategory != ECategory.eLabel) {
				continue;
			}
			char lType = cSectionTypes.charAt(lMatch.GetPatternId() - IPatternMatch.cSection$abort_workflow);
			if (Character.toUpperCase(lType) == 'L' && mTargetLanguage != ETargetLanguage.eReportScript) {
				continue;
			}
			SectionFinder.SectionType lSectionType = SectionFinder.SectionType.Of(Character.toUpperCase(lType));
			if (lSubSection != null) {
				lSubSection.mEnd = lOffset;
			}
			if (Character.isLowerCase(lType) && lSection != null && lSection.mType == lSectionType) {
				lSubSection = new Section(lSectionType, lOffset);
				lSection.mSubSections.add(lSubSection);
			} else {
				if (lSection != null) {
					lSection.mEnd = lOffset;
				}
				lSection = new Section(lSectionType, lOffset);
				lSubSection = null;
				mSections.add(lSection);
			}
		}
		if (lSection != null) {
			lSection.mEnd = mCount;
		}
		if (lSubSection != null) {
			lSubSection.mEnd = mCount;
		}
	}
}
