/*
 * Exposes the ECategory ordinals as int constants, so code such as FourglParser can compare
 * GetCategory().ordinal() against a named value. Because ordinal() is a method call, the values
 * are read from ECategory when the interface is initialised rather than inlined as compile-time
 * constants.
 */
package com.calravio.fourglstudio.core.scanner;

import com.calravio.threegl.scanner.ECategory;

public interface ICategoryScanner
{	
	/**
	 * Each constant equals the ordinal of the ECategory member of the same name, so reordering
	 * ECategory changes the numbers without breaking the comparisons.
	 */
	public static final int eCommand                  = ECategory.eCommand.ordinal() ;   
    public static final int eComment                  = ECategory.eComment.ordinal() ;   
    public static final int eIdentifier               = ECategory.eIdentifier.ordinal() ;
    public static final int eInclude				  = ECategory.eInclude.ordinal() ;   
    public static final int eKeyword                  = ECategory.eKeyword.ordinal() ;   
    public static final int eKeywordWithColon         = ECategory.eKeywordWithColon.ordinal() ;
    public static final int eLabel                    = ECategory.eLabel.ordinal() ;     
    public static final int eLiteral                  = ECategory.eLiteral.ordinal() ;   
    public static final int ePop                      = ECategory.ePop.ordinal() ;       
    public static final int eSection                  = ECategory.eSection.ordinal() ;   
    public static final int ePragma                   = ECategory.ePragma.ordinal() ;    
    public static final int eToken                    = ECategory.eToken.ordinal() ;     
    public static final int eUnknown                  = ECategory.eUnknown.ordinal() ;   
    public static final int eUsed                     = ECategory.eUsed.ordinal() ;      
    public static final int eWhiteSpace               = ECategory.eWhiteSpace.ordinal() ;
	    
}
