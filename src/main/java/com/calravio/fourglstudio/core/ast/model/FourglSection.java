/*
 * Outline node for a section, holding several offsets, lengths, a size, a pattern id, a scan
 * state, a subsection flag and an outline type code. The offset fields start at -1. SetOffset and
 * GetOffset work on a field of this class, separate from ASTNode's offset. SetLatestOffset derives
 * the size from that offset, so SetOffset must come first. setOutlineType(SectionType) maps the
 * finder's enum onto the int codes below, and subtreeMatch and update hand this node to the
 * FourglSection overloads.
 */
package com.calravio.fourglstudio.core.ast.model;

import com.calravio.fourglstudio.core.ast.ASTMatcher;
import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.ASTUpdater;
import com.calravio.fourglstudio.core.scanner.IOffsetCollector;
import com.calravio.threegl.parser.SectionFinder;
import com.calravio.threegl.scanner.EScanState;

public class FourglSection extends ASTNode implements IOffsetCollector
{
	/**
	 * This field is read and written through getBodyOffset and setBodyOffset.
	 */
	private int mSectionOffset = -1;
	private int mLabelOffset = -1;
	/**
	 * Read by GetOffset and ASTUpdater, distinct from the inherited getOffset value.
	 */
	private int mOffset = -1;
	/**
	 * Stays -1 until SetLatestOffset is called.
	 */
	private int mSize = -1;
	private int mPatternMatch;
	/**
	 * Holds one of the codes below, or -1 when unknown.
	 */
	private int mSectionType = -1;
	private int mNameOffset;
	private int mNameLenght;
	private int mLenght;
	private boolean mSubSection = false;
	
	public static final int DECLARATION = 0;
	public static final int PROGRAM = 1;
	public static final int CHOICE = 2;
	public static final int FIELD = 3;
	public static final int FORM = 4;
	public static final int GROUP = 5;
	public static final int MAIN_TABLE = 6;
	public static final int LAYOUT = 7;
	public static final int ZOOM_FROM = 8;
	public static final int FUNCTIONS = 9;
	
	public static final int PARENT = 0;
	public static final int SUB = 1;
	
	private EScanState mState = null;

	public FourglSection(String aName)
	{
		super(aName);
	}
	
	/**
	 * Passing a non-null parent appends this section to that parent's children during
	 * construction.
	 */
	public FourglSection(ParserASTModel model,ASTNode parent)
	{
		super(model,parent);
	}
	
	public int getNameOffset() 
	{
		return mNameOffset;
	}

	public void setNameOffset(int aName) 
	{
		mNameOffset = aName;
	}

	public int getNameLenght() 
	{
		return mNameLenght;
	}

	public void setNameLenght(int aLenght) 
	{
		mNameLenght = aLenght;
	}

	public String toString()
	{
		// Returns the raw name, which is null if none was set.
		return getName();
	}

	public boolean hasChildren()
	{
		return(getChildren().size() > 0);
	}

	public int getLenght() 
	{
		return mLenght;
	}

	public void setLenght(int aLenght)
	{
		mLenght = aLenght;
	}

	public int GetLabelOffset() 
	{
		return mLabelOffset;
	}

	public void SetLabelOffset(int aLabelOffset)
	{
		mLabelOffset = aLabelOffset;
	}

	public void SetLatestOffset(int aLatestOffset) 
	{
		 // The size counts both ends. For example, offset 100 and latest offset 149 give 50, while
		 // an unset offset of -1 gives 0.
		 mSize = (mOffset == -1 ? 0 : aLatestOffset - mOffset + 1);
	}

	public void SetOffset(int aOffset)
	{
		mOffset = aOffset;
	}

	public int GetOffset() 
	{
		return mOffset;
	}

	public boolean IsSubSection()
	{
		return mSubSection;
	}

	public void setAsSubSection(boolean aStatus)
	{
		mSubSection = aStatus;
	}

	public int getBodyOffset() 
	{
		return mSectionOffset;
	}

	public void setBodyOffset(int aOffset) 
	{
		mSectionOffset = aOffset;
	}
	
	public EScanState getType()
	{
		return mState;
	}
	
	public void setType(EScanState aState)
	{
		mState = aState;
	}
	
	public int getPatternId() 
	{
		return mPatternMatch;
	}

	public void setPatternId(int aPatternMatch)
	{
		mPatternMatch = aPatternMatch;
	}
	

	public int size()
	{
		return mSize;
	}
	
	public int getOutlineType() 
	{
		return mSectionType;
	}

	public void setOutlineType(int aType)
	{
		mSectionType = aType;
	}
	
	/**
	 * Each known enum value maps to its code; any other value, including null, maps to -1.
	 */
	public void setOutlineType(SectionFinder.SectionType aSectionType)
	{
		if (aSectionType == SectionFinder.SectionType.eDeclaration)
		{
			mSectionType = DECLARATION;
		}
		else if (aSectionType == SectionFinder.SectionType.eProgram)
		{
			mSectionType = PROGRAM;
		}
		else if (aSectionType == SectionFinder.SectionType.eChoice)
		{
			mSectionType = CHOICE;
		}
		else if (aSectionType == SectionFinder.SectionType.eField)
		{
			mSectionType = FIELD;
		}
		else if (aSectionType == SectionFinder.SectionType.eForm)
		{
			mSectionType = FORM;
		}
		else if (aSectionType == SectionFinder.SectionType.eGroup)
		{
			mSectionType = GROUP;
		}
		else if (aSectionType == SectionFinder.SectionType.eMainTable)
		{
			mSectionType = MAIN_TABLE;
		}
		else if (aSectionType == SectionFinder.SectionType.eLayout)
		{
			mSectionType = LAYOUT;
		}
		else if (aSectionType == SectionFinder.SectionType.eZoomFrom)
		{
			mSectionType = ZOOM_FROM;
		}
		else if (aSectionType == SectionFinder.SectionType.eFunctions)
		{
			mSectionType = FUNCTIONS;
		}
		else
		{
			mSectionType = -1;
		}
	}
	

	/**
	 * Dispatches to the FourglSection overload, so matching compares names and, for subsections,
	 * parent names.
	 */
	public boolean subtreeMatch(ASTMatcher matcher, Object other) 
	{
		return matcher.match(this, other);
	}

	public boolean update(ASTUpdater updater, Object other)
	{
		return updater.update(this, other);
	}
}
