package com.calravio.threegl.scanner;

/**
 *  Lists all specific patterns for UApplication 4.
 *  <p>
 *  UApplication 4 lexer specification file: "ua4_include.l".
 *  <p>
 *  Generated file; do not edit.
 *  This means never change anything in the area controlled by tools.
 *  <p>
 */
public enum EPatternMatchua4_include implements IPatternMatch
  {
    // regular rules:
    eInclude$NormalInclude(281, ECategory.eInclude) 
      {
      public void SetNextScanState(Scanner aScanner)
        {
        aScanner.PushReader(mSuccessor);
        }
      },
    eInclude$SystemInclude(282, ECategory.eInclude) 
      {
      public void SetNextScanState(Scanner aScanner)
        {
        aScanner.PushReader(mSuccessor);
        }
      },
    eWhiteSpace$WhiteSpace(376, ECategory.eWhiteSpace),
    eWhiteSpace$WhiteSpaceWithNewLines(377, ECategory.eWhiteSpace),
    eComment$EndOfLineComment(380, ECategory.eComment),
    // error rules:
    eUnknown$IncompleteNormalInclude(386, ECategory.eUnknown),
    eUnknown$IncompleteNormalIncludeWithNewLine(387, ECategory.eUnknown),
    eUnknown$IncompleteSystemInclude(394, ECategory.eUnknown),
    eUnknown$IncompleteSystemIncludeWithNewLine(395, ECategory.eUnknown),
    eUnknown$UnknownCharacter(398, ECategory.eUnknown),
    // special rules:
    ePop$EndOfFile(399, ECategory.ePop);
  
    // Constants
    static final int cOrdinalOffset = 414;
    static final int cCardinality = 11;
    
    // Constructor
    EPatternMatchua4_include(int aPatternId, ECategory aCategory, String aMatchedText)
      {
      mPatternId = aPatternId;
      mCategory = aCategory;
      mMatchedText = aMatchedText;
      }
  
    EPatternMatchua4_include(int aPatternId, ECategory aCategory)
      {
      this(aPatternId, aCategory, "");
      }
  
    // IPatternMatch interface implementation
    public int GetPatternId()
      {
      return mPatternId;
      }
    
    public ECategory GetCategory()
      {
      return mCategory;
      }
      
    public EStatus GetStatus()
      {
      return EStatus.eOK;
      }
    
    public String GetMatchedText()
      {
      return mMatchedText;
      }
    
    public EScanState GetScanState()
      {
      return EScanState.e_include;
      }
    
    public void SetNextScanState(Scanner aScanner)
      {
      aScanner.SetState(mSuccessor);
      }
    
    public int GetOrdinal()
      {
      return cOrdinalOffset + ordinal();
      }
    
    public boolean IsPushing()
      {
      return false;
      }
    
    public void NotifyIndexChange()
      {
      }
   
    public void NotifyParentChange()
      {
      }

    public boolean NeedsExtraState()
      {
      return false;
      }

    public IPatternMatch AddExtraState(Scanner aScanner)
      {
      return EJFlexState.e_include.AddExtraState(this, aScanner);
      }

    public void RestoreScanState(Scanner aScanner)
      {
      aScanner.SetState(EScanState.e_include);
      }

    public boolean CompareEqual(IPatternMatch aPatternMatch)
      {
      if(aPatternMatch == this)
        {
        return true;
        }
      return false;
      }
      
    // Static initializer
    static
      {
      // unless manually overridden, successor is LineBegin
      for(EPatternMatchua4_include lPatternMatch : values())
        {
        lPatternMatch.mSuccessor = EScanState.eLineBegin;
        }
      eInclude$NormalInclude.mSuccessor = EScanState.eInLine;
      eInclude$SystemInclude.mSuccessor = EScanState.eInLine;
      eWhiteSpace$WhiteSpace.mSuccessor = EScanState.e_include;
      eComment$EndOfLineComment.mSuccessor = EScanState.eInLine;
      eUnknown$UnknownCharacter.mSuccessor = EScanState.eInLine;
      ePop$EndOfFile.mSuccessor = EScanState.eInLine;
      }
      
    // Attributes
    private int mPatternId;
    private ECategory mCategory;
    protected EScanState mSuccessor;
    private String mMatchedText;
  }
