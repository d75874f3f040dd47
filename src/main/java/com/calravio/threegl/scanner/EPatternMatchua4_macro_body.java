package com.calravio.threegl.scanner;

/**
 *  Lists all specific patterns for UApplication 4.
 *  <p>
 *  UApplication 4 lexer specification file: "ua4_macro_body.l".
 *  <p>
 *  Generated file; do not edit.
 *  This means never change anything in the area controlled by tools.
 *  <p>
 */
public enum EPatternMatchua4_macro_body implements IPatternMatch
  {
    // regular rules:
    eLiteral$String(358, ECategory.eLiteral),
    eWhiteSpace$WhiteSpace(376, ECategory.eWhiteSpace),
    eWhiteSpace$WhiteSpaceWithNewLines(377, ECategory.eWhiteSpace),
    eComment$ContinuationComment(379, ECategory.eComment),
    eComment$EndOfLineComment(380, ECategory.eComment),
    // error rules:
    eUnknown$IncompleteString(392, ECategory.eUnknown),
    eUnknown$IncompleteStringWithNewLine(393, ECategory.eUnknown),
    eUnknown$MacroBodyPart(397, ECategory.eUnknown),
    eUnknown$UnknownCharacter(398, ECategory.eUnknown),
    // special rules:
    ePop$EndOfFile(399, ECategory.ePop);
  
    // Constants
    static final int cOrdinalOffset = 436;
    static final int cCardinality = 10;
    
    // Constructor
    EPatternMatchua4_macro_body(int aPatternId, ECategory aCategory, String aMatchedText)
      {
      mPatternId = aPatternId;
      mCategory = aCategory;
      mMatchedText = aMatchedText;
      }
  
    EPatternMatchua4_macro_body(int aPatternId, ECategory aCategory)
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
      return EScanState.e_macro_body;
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
      return EJFlexState.e_macro_body.AddExtraState(this, aScanner);
      }

    public void RestoreScanState(Scanner aScanner)
      {
      aScanner.SetState(EScanState.e_macro_body);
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
      // unless manually overridden, successor stays in the macro body state
      for(EPatternMatchua4_macro_body lPatternMatch : values())
        {
        lPatternMatch.mSuccessor = EScanState.e_macro_body;
        }
      eWhiteSpace$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBegin;
      eUnknown$IncompleteStringWithNewLine.mSuccessor = EScanState.eLineBegin;
      eUnknown$UnknownCharacter.mSuccessor = EScanState.eInLine;
      ePop$EndOfFile.mSuccessor = EScanState.eInLine;
      }
      
    // Attributes
    private int mPatternId;
    private ECategory mCategory;
    protected EScanState mSuccessor;
    private String mMatchedText;
  }
