package com.calravio.threegl.scanner;

/**
 *  Lists all specific patterns for UApplication 4.
 *  <p>
 *  UApplication 4 lexer specification file: "ua4_macro_arguments.l".
 *  <p>
 *  Generated file; do not edit.
 *  This means never change anything in the area controlled by tools.
 *  <p>
 */
public enum EPatternMatchua4_macro_arguments implements IPatternMatch
  {
    // regular rules:
    eToken$Comma(327, ECategory.eToken, ","),
    eToken$LeftParenthesis(336, ECategory.eToken, "(") 
      {
      public void SetNextScanState(Scanner aScanner)
        {
        aScanner.IncrementNestingDepth(mSuccessor);
        }
      },
    eToken$RightParenthesis(344, ECategory.eToken, ")") 
      {
      public void SetNextScanState(Scanner aScanner)
        {
        aScanner.DecrementNestingDepth(mSuccessor);
        }
      },
    eLiteral$MacroArgumentString(354, ECategory.eLiteral),
    eWhiteSpace$MacroArgumentWhiteSpace(373, ECategory.eWhiteSpace),
    eComment$EndOfLineComment(380, ECategory.eComment),
    // error rules:
    eUnknown$IncompleteMacroArgumentString(384, ECategory.eUnknown),
    eUnknown$IncompleteMacroArgumentStringWithNewLine(385, ECategory.eUnknown),
    eUnknown$MacroArgumentPart(396, ECategory.eUnknown),
    eUnknown$UnknownCharacter(398, ECategory.eUnknown),
    // special rules:
    ePop$EndOfFile(399, ECategory.ePop);
  
    // Constants
    static final int cOrdinalOffset = 425;
    static final int cCardinality = 11;
    
    // Constructor
    EPatternMatchua4_macro_arguments(int aPatternId, ECategory aCategory, String aMatchedText)
      {
      mPatternId = aPatternId;
      mCategory = aCategory;
      mMatchedText = aMatchedText;
      }
  
    EPatternMatchua4_macro_arguments(int aPatternId, ECategory aCategory)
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
      return EScanState.e_macro_arguments;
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
      return true;
      }

    public IPatternMatch AddExtraState(Scanner aScanner)
      {
      return EJFlexState.e_macro_arguments.AddExtraState(this, aScanner);
      }

    public void RestoreScanState(Scanner aScanner)
      {
      aScanner.SetState(EScanState.e_macro_arguments);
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
      // unless manually overridden, successor stays in the macro arguments state
      for(EPatternMatchua4_macro_arguments lPatternMatch : values())
        {
        lPatternMatch.mSuccessor = EScanState.e_macro_arguments;
        }
      eUnknown$IncompleteMacroArgumentString.mSuccessor = EScanState.eInLine;
      eUnknown$IncompleteMacroArgumentStringWithNewLine.mSuccessor = EScanState.eLineBegin;
      eUnknown$UnknownCharacter.mSuccessor = EScanState.eInLine;
      ePop$EndOfFile.mSuccessor = EScanState.eInLine;
      }
      
    // Attributes
    private int mPatternId;
    private ECategory mCategory;
    protected EScanState mSuccessor;
    private String mMatchedText;
  }
