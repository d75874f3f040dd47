package com.calravio.threegl.scanner;

/**
 *  Lists all specific patterns for UApplication 4.
 *  <p>
 *  UApplication 4 lexer specification file: "ua4_runtime_expression.l".
 *  <p>
 *  Generated file; do not edit.
 *  This means never change anything in the area controlled by tools.
 *  <p>
 */
public enum EPatternMatchua4_runtime_expression implements IPatternMatch
  {
    // regular rules:
    eWhiteSpace$WhiteSpace(376, ECategory.eWhiteSpace),
    eWhiteSpace$WhiteSpaceWithNewLines(377, ECategory.eWhiteSpace),
    eComment$CommandTailText(378, ECategory.eComment),
    eComment$EndOfLineComment(380, ECategory.eComment),
    // error rules:
    eUnknown$UnknownCharacter(398, ECategory.eUnknown),
    // special rules:
    ePop$EndOfFile(399, ECategory.ePop);
  
    // Constants
    static final int cOrdinalOffset = 485;
    static final int cCardinality = 6;
    
    // Constructor
    EPatternMatchua4_runtime_expression(int aPatternId, ECategory aCategory, String aMatchedText)
      {
      mPatternId = aPatternId;
      mCategory = aCategory;
      mMatchedText = aMatchedText;
      }
  
    EPatternMatchua4_runtime_expression(int aPatternId, ECategory aCategory)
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
      return EScanState.e_runtime_expression;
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
      return EJFlexState.e_runtime_expression.AddExtraState(this, aScanner);
      }

    public void RestoreScanState(Scanner aScanner)
      {
      aScanner.SetState(EScanState.e_runtime_expression);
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
      // unless manually overridden, successor is InLine
      for(EPatternMatchua4_runtime_expression lPatternMatch : values())
        {
        lPatternMatch.mSuccessor = EScanState.eInLine;
        }
      eWhiteSpace$WhiteSpace.mSuccessor = EScanState.e_runtime_expression;
      eWhiteSpace$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBegin;
      eComment$CommandTailText.mSuccessor = EScanState.eLineBegin;
      }
      
    // Attributes
    private int mPatternId;
    private ECategory mCategory;
    protected EScanState mSuccessor;
    private String mMatchedText;
  }
