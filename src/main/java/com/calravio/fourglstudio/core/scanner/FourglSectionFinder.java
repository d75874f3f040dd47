/*
 * Its Visit methods build a two-level outline of labelled sections. A top-level visit appends a
 * new node under the root. Label visits read the match at mOffset, cut its text at the first colon
 * and set name, offset, size and body offset. Body and inserted-body visits register the current
 * node through AddOffsetCollector, and the again visits store mLatestOffset on it. Each
 * sub-section is linked to the current top-level section as its parent.
 */
package com.calravio.fourglstudio.core.scanner;

import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.threegl.parser.SectionFinder;
import com.calravio.threegl.parser.ThreeglReductor;
import com.calravio.threegl.scanner.IPatternMatch;
import com.calravio.threegl.scanner.Partitioning;

public class FourglSectionFinder extends SectionFinder {
	
	/**
	 * Root with an empty name; each top-level section becomes one of its children, and getSections
	 * returns it.
	 */
	private FourglSection mSection;
	private ThreeglReductor mThreeglReductor;
	/**
	 * The parent section and sub-section that the following label, body and again visits act on.
	 */
	private FourglSection mCurrentParentSection;
	private FourglSection mCurrentSubSection;
	

	
	public FourglSectionFinder(ThreeglReductor aThreeglReductor){
		super(aThreeglReductor);
		mThreeglReductor = aThreeglReductor;
		mSection = new FourglSection("");
	}
	
	public FourglSection getSections(){
		return mSection;
	}
	
	
	/**
	 * Starts a new top-level section under the root and clears the current sub-section, so no
	 * sub-section of the previous parent stays current.
	 */
	public void VisitTopLevelSection(){
		mCurrentParentSection = new FourglSection("");
		mCurrentParentSection.setAsSubSection(false);
		mCurrentParentSection.setOutlineType(mSectionType);
        mSection.addChild(mCurrentParentSection);
        mCurrentSubSection = null;
    }
	
	public void VisitTopLevelSectionLabel(){
		mCurrentParentSection.SetLabelOffset(mOffset);
		Partitioning lPartitioning = mThreeglReductor.GetPartitioning(mOffset);
		int lIndex = mThreeglReductor.GetIndex(mOffset);
		IPatternMatch lPatternMatch = lPartitioning.GetPatternMatch(lIndex);
		String lName = lPatternMatch.GetMatchedText();
		int index = lName.indexOf(":");
        if(index > -1) lName = lName.substring( 0,index);
        mCurrentParentSection.setName(lName);
        mCurrentParentSection.setNameOffset(lPartitioning.GetOffset(lIndex));
        mCurrentParentSection.setNameLenght(lPartitioning.GetSize(lIndex));
        // The body starts one past the end of the label. Example: "main:" at offset 100 with size
        // 5 gives name "main", name length 5 and body offset 106.
        mCurrentParentSection.setBodyOffset(mCurrentParentSection.getNameOffset()+ mCurrentParentSection.getNameLenght() + 1 );
    }
	
	public void VisitTopLevelSectionBody(){
		AddOffsetCollector(mCurrentParentSection);
	}
	
    public void VisitInsertedTopLevelSectionBody()
    {
        AddOffsetCollector(mCurrentParentSection);
        mCurrentParentSection.SetLatestOffset(mLatestOffset);
    }
	
	public void VisitAgainTopLevelSection()
    {
		mCurrentParentSection.SetLatestOffset(mLatestOffset);
    }
    public void VisitSubSection()
    {
    	mCurrentSubSection = new FourglSection("");
    	mCurrentSubSection.setAsSubSection(true);
    	mCurrentSubSection.setParent(mCurrentParentSection);
    }
    public void VisitSubSectionLabel()
    {
    	
    	// A negative mOffset means there is no label: the sub-section keeps its empty name, which
    	// FourglParser.deleteUnUsedNodes prunes if the node is in the tree.
    	if(mOffset>=0){
	        
    		mCurrentSubSection.SetLabelOffset(mOffset);
	        Partitioning lPartitioning = mThreeglReductor.GetPartitioning(mOffset);
			int lIndex = mThreeglReductor.GetIndex(mOffset);
			IPatternMatch lPatternMatch = lPartitioning.GetPatternMatch(lIndex);
	        
			String lName = lPatternMatch.GetMatchedText();
			int index = lName.indexOf(":");
	        if(index > -1) lName = lName.substring( 0,index);
	        mCurrentSubSection.setName(lName);
	        mCurrentSubSection.setNameOffset(lPartitioning.GetOffset(lIndex));
	        mCurrentSubSection.setNameLenght(lPartitioning.GetSize(lIndex));
	        mCurrentSubSection.setBodyOffset(mCurrentSubSection.getNameOffset()+ mCurrentSubSection.getNameLenght() + 1 );
    	}
    }
    
	public void VisitSubSectionBody(){
		AddOffsetCollector(mCurrentSubSection);
	}
	
    public void VisitInsertedSubSectionBody()
    {
        AddOffsetCollector(mCurrentSubSection);
        mCurrentSubSection.SetLatestOffset(mLatestOffset);
    }
    
	public void VisitAgainSubSection()
    {
		mCurrentSubSection.SetLatestOffset(mLatestOffset);
    }
    
    public void VisitSubSections()
    {
    	AddOffsetCollector(mCurrentParentSection);
    }
    
    public void VisitInsertedSubSections()
    {
    	AddOffsetCollector(mCurrentParentSection);
    }
    
    /**
     * Same mapping as FourglParser.getRealOffset, except that any exception also yields 0.
     */
    public int getRealOffset(int offset) {
		try {
			if (0 <= offset) {
				
				Partitioning lPartitioning = mThreeglReductor.GetPartitioning(offset);
		        
				int lIndex = mThreeglReductor.GetIndex(offset);
				
				return lPartitioning.GetOffset(lIndex);
			}
			return 0;
		} catch (Exception e) {
			return 0;
		}

	}
}
