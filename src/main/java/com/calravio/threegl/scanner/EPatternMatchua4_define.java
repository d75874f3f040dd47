package com.calravio.threegl.scanner;

/**
 *  Lists all specific patterns for UApplication 4.
 *  <p>
 *  UApplication 4 lexer specification file: "ua4_define.l".
 *  <p>
 *  Generated file; do not edit.
 *  This means never change anything in the area controlled by tools.
 *  <p>
 */
public enum EPatternMatchua4_define implements IPatternMatch
  {
    // regular rules:
    eIdentifier$ConstantMacroName(362, ECategory.eIdentifier),
    eIdentifier$MacroNameWithArguments(366, ECategory.eIdentifier) 
      {
      public void SetNextScanState(Scanner aScanner)
        {
        aScanner.InitializeMacroArgumentState(mSuccessor);
        }
      },
    eWhiteSpace$PreMacroWhiteSpace(374, ECategory.eWhiteSpace),
    eWhiteSpace$PreMacroWhiteSpaceWithNewLine(375, ECategory.eWhiteSpace),
    // error rules:
    eUnknown$UnknownCharacter(398, ECategory.eUnknown),
    // special rules:
    ePop$EndOfFile(399, ECategory.ePop);
  
    // Constants
    static final int cOrdinalOffset = 408;
    static final int cCardinality = 6;
    
    // Constructor
    EPatternMatchua4_define(int aPatternId, ECategory aCategory, String aMatchedText)
      {
      mPatternId = aPatternId;
      mCategory = aCategory;
      mMatchedText = aMatchedText;
      }
  
    EPatternMatchua4_define(int aPatternId, ECategory aCategory)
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
      return EScanState.e_define;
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
      return EJFlexState.e_define.AddExtraState(this, aScanner);
      }

    public void RestoreScanState(Scanner aScanner)
      {
      aScanner.SetState(EScanState.e_define);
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
      for(EPatternMatchua4_define lPatternMatch : values())
        {
        lPatternMatch.mSuccessor = EScanState.eInLine;
        }
      eIdentifier$ConstantMacroName.mSuccessor = EScanState.e_macro_body;
      eIdentifier$MacroNameWithArguments.mSuccessor = EScanState.e_macro_body;
      eWhiteSpace$PreMacroWhiteSpace.mSuccessor = EScanState.e_define;
      eWhiteSpace$PreMacroWhiteSpaceWithNewLine.mSuccessor = EScanState.eLineBegin;
      }
      
    // Attributes
    private int mPatternId;
    private ECategory mCategory;
    protected EScanState mSuccessor;
    private String mMatchedText;
  }
