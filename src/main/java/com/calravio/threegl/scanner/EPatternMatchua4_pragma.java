package com.calravio.threegl.scanner;

/**
 *  Lists all specific patterns for UApplication 4.
 *  <p>
 *  UApplication 4 lexer specification file: "ua4_pragma.l".
 *  <p>
 *  Generated file; do not edit.
 *  This means never change anything in the area controlled by tools.
 *  <p>
 */
public enum EPatternMatchua4_pragma implements IPatternMatch
  {
    // regular rules:
    eUsed$chart(283, ECategory.eUsed),
    eUsed$dll(284, ECategory.eUsed),
    eUsed$domain(285, ECategory.eUsed),
    eUsed$field(286, ECategory.eUsed),
    eUsed$include(287, ECategory.eUsed),
    eUsed$label(288, ECategory.eUsed),
    eUsed$menu(289, ECategory.eUsed),
    eUsed$message(290, ECategory.eUsed),
    eUsed$question(291, ECategory.eUsed),
    eUsed$session(292, ECategory.eUsed),
    eUsed$table(293, ECategory.eUsed),
    eUsed$Unknown(294, ECategory.eUsed),
    ePragma$warnings(295, ECategory.ePragma),
    ePragma$bic_stdlib(296, ECategory.ePragma),
    ePragma$debug(297, ECategory.ePragma),
    ePragma$fatal(298, ECategory.ePragma),
    ePragma$nobic_stdlib(299, ECategory.ePragma),
    ePragma$nodebug(300, ECategory.ePragma),
    ePragma$notransactions(301, ECategory.ePragma),
    ePragma$nowarnings(302, ECategory.ePragma),
    ePragma$sticky(303, ECategory.ePragma),
    ePragma$strict_boolean(304, ECategory.ePragma),
    ePragma$variant0(305, ECategory.ePragma),
    ePragma$variant1(306, ECategory.ePragma),
    ePragma$variant2(307, ECategory.ePragma),
    ePragma$variant3(308, ECategory.ePragma),
    ePragma$variant4(309, ECategory.ePragma),
    ePragma$variant5(310, ECategory.ePragma),
    ePragma$variant6(311, ECategory.ePragma),
    ePragma$variant7(312, ECategory.ePragma),
    ePragma$variant8(313, ECategory.ePragma),
    ePragma$variant9(314, ECategory.ePragma),
    ePragma$warning(315, ECategory.ePragma),
    ePragma$Unknown(316, ECategory.ePragma),
    eWhiteSpace$WhiteSpace(376, ECategory.eWhiteSpace),
    eWhiteSpace$WhiteSpaceWithNewLines(377, ECategory.eWhiteSpace),
    eComment$EndOfLineComment(380, ECategory.eComment),
    // error rules:
    eUnknown$UnknownCharacter(398, ECategory.eUnknown),
    // special rules:
    ePop$EndOfFile(399, ECategory.ePop);
  
    // Constants
    static final int cOrdinalOffset = 446;
    static final int cCardinality = 39;
    
    // Constructor
    EPatternMatchua4_pragma(int aPatternId, ECategory aCategory, String aMatchedText)
      {
      mPatternId = aPatternId;
      mCategory = aCategory;
      mMatchedText = aMatchedText;
      }
  
    EPatternMatchua4_pragma(int aPatternId, ECategory aCategory)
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
      return EScanState.e_pragma;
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
      return EJFlexState.e_pragma.AddExtraState(this, aScanner);
      }

    public void RestoreScanState(Scanner aScanner)
      {
      aScanner.SetState(EScanState.e_pragma);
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
      for(EPatternMatchua4_pragma lPatternMatch : values())
        {
        lPatternMatch.mSuccessor = EScanState.eLineBegin;
        }
      eWhiteSpace$WhiteSpace.mSuccessor = EScanState.e_pragma;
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
