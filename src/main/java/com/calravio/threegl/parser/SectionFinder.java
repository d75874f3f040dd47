package com.calravio.threegl.parser;

import com.calravio.mocca.runtime.OffsetFinder;

/**
 * Walks the sections parsed by a <code>ThreeglReductor</code> and calls a
 * visit method at each part of them. Before a visit <code>mOffset</code> holds
 * the offset of the label and <code>mSectionType</code> the type of the
 * section; <code>mLatestOffset</code> is the offset of the token found last.
 * Each token is found in order, so an offset collector added at a visit gets
 * the offset of the next token.
 */

public class SectionFinder extends OffsetFinder
{
	/**
	 * Types of the top-level sections.
	 */
	public enum SectionType {
		eDeclaration('D'), eProgram('P'), eChoice('C'), eField('F'), eForm('O'), eGroup('G'), eMainTable('M'),
		eLayout('L'), eZoomFrom('Z'), eFunctions('U');

		private final char mLetter;

		private SectionType(char aLetter)
		{
			mLetter = aLetter;
		}

		static SectionType Of(char aLetter)
		{
			for (SectionType lType : values()) {
				if (lType.mLetter == aLetter) {
					return lType;
				}
			}
			return null;
		}
	}

	private final ThreeglReductor mThreeglReductor;

	protected int mOffset = -1;
	protected SectionType mSectionType;

	public SectionFinder(ThreeglReductor aThreeglReductor)
	{
		mThreeglReductor = aThreeglReductor;
	}

	public void TraverseTree()
	{
		for (ThreeglReductor.Section lSection : mThreeglReductor.mSections) {
			mSectionType = lSection.mType;
			VisitTopLevelSection();
			FoundOffset(lSection.mLabel);
			mOffset = lSection.mLabel;
			VisitTopLevelSectionLabel();
			int lEnd = lSection.mSubSections.isEmpty() ? lSection.mEnd : lSection.mSubSections.get(0).mLabel;
			if (!lSection.mSubSections.isEmpty()) {
				VisitSubSections();
			} else if (lEnd > lSection.mLabel + 1) {
				VisitTopLevelSectionBody();
			} else {
				VisitInsertedTopLevelSectionBody();
			}
			FindOffsets(lSection.mLabel + 1, lEnd);
			for (ThreeglReductor.Section lSubSection : lSection.mSubSections) {
				VisitSubSection();
				FoundOffset(lSubSection.mLabel);
				mOffset = lSubSection.mLabel;
				VisitSubSectionLabel();
				if (lSubSection.mEnd > lSubSection.mLabel + 1) {
					VisitSubSectionBody();
					FindOffsets(lSubSection.mLabel + 1, lSubSection.mEnd);
				} else {
					VisitInsertedSubSectionBody();
				}
				VisitAgainSubSection();
			}
			VisitAgainTopLevelSection();
		}
	}

	private void FindOffsets(int aFrom, int aTo)
	{
		for (int lOffset = aFrom; lOffset < aTo; lOffset++) {
			FoundOffset(lOffset);
		}
	}

	/** A top-level section starts. */
	public void VisitTopLevelSection()
	{
	}

	/** The label of the top-level section. */
	public void VisitTopLevelSectionLabel()
	{
	}

	/** The top-level section has a body (without subsections). */
	public void VisitTopLevelSectionBody()
	{
	}

	/** The top-level section has an empty body. */
	public void VisitInsertedTopLevelSectionBody()
	{
	}

	/** The top-level section has subsections. */
	public void VisitSubSections()
	{
	}

	/** The top-level section ends. */
	public void VisitAgainTopLevelSection()
	{
	}

	/** A subsection starts. */
	public void VisitSubSection()
	{
	}

	/** The label of the subsection. */
	public void VisitSubSectionLabel()
	{
	}

	/** The subsection has a body. */
	public void VisitSubSectionBody()
	{
	}

	/** The subsection has an empty body. */
	public void VisitInsertedSubSectionBody()
	{
	}

	/** The subsection ends. */
	public void VisitAgainSubSection()
	{
	}
}
