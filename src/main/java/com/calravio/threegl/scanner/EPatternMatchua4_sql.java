/*
 * Fixed set of scanner patterns for the e_sql scan state: each constant pairs a pattern id and a
 * category with its matched text and, once the static initializer has run, a successor state. When
 * a pattern matches, SetNextScanState moves the scanner to that successor. The successor is e_sql
 * for every constant except the fourteen keywords listed in the static initializer, which lead to
 * eInLine. GetOrdinal turns a constant's position into a number by adding cOrdinalOffset, keeping
 * this enum's range apart from EPatternMatchua4_undef's. Status is always eOK, nothing is pushed,
 * and extra state is delegated to EJFlexState.e_sql.
 */
package com.calravio.threegl.scanner;

public enum EPatternMatchua4_sql
	implements IPatternMatch
{
	/**
	 * Keyword constants carry their exact spelling as matched text; the pattern ids rise with
	 * gaps, so they are not positions, and GetOrdinal uses ordinal() instead.
	 */
	eKeyword$_compnr( 101, ECategory.eKeyword, "_compnr" ),
	eKeyword$alike( 102, ECategory.eKeyword, "alike" ),
	eKeyword$all( 103, ECategory.eKeyword, "all" ),
	eKeyword$and( 104, ECategory.eKeyword, "and" ),
	eKeyword$array( 105, ECategory.eKeyword, "array" ),
	eKeyword$as( 106, ECategory.eKeyword, "as" ),
	eKeyword$asc( 107, ECategory.eKeyword, "asc" ),
	eKeyword$avg( 109, ECategory.eKeyword, "avg" ),
	eKeyword$between( 112, ECategory.eKeyword, "between" ),
	eKeyword$bindinput( 113, ECategory.eKeyword, "bindinput" ),
	eKeyword$both( 115, ECategory.eKeyword, "both" ),
	eKeyword$buffer( 119, ECategory.eKeyword, "buffer" ),
	eKeyword$by( 120, ECategory.eKeyword, "by" ),
	eKeyword$case( 121, ECategory.eKeyword, "case" ),
	eKeyword$cast( 122, ECategory.eKeyword, "cast" ),
	eKeyword$clear( 123, ECategory.eKeyword, "clear" ),
	eKeyword$clearunref( 124, ECategory.eKeyword, "clearunref" ),
	eKeyword$count( 128, ECategory.eKeyword, "count" ),
	eKeyword$cross( 129, ECategory.eKeyword, "cross" ),
	eKeyword$current_date( 130, ECategory.eKeyword, "current_date" ),
	eKeyword$current_timestamp( 131, ECategory.eKeyword, "current_timestamp" ),
	eKeyword$date( 132, ECategory.eKeyword, "date" ),
	eKeyword$date¤num( 133, ECategory.eKeyword, "date.num" ),
	eKeyword$date¤to¤num( 134, ECategory.eKeyword, "date.to.num" ),
	eKeyword$delete( 136, ECategory.eKeyword, "delete" ),
	eKeyword$deleteempty( 137, ECategory.eKeyword, "deleteempty" ),
	eKeyword$deleteerror( 138, ECategory.eKeyword, "deleteerror" ),
	eKeyword$desc( 139, ECategory.eKeyword, "desc" ),
	eKeyword$distinct( 141, ECategory.eKeyword, "distinct" ),
	eKeyword$else( 146, ECategory.eKeyword, "else" ),
	eKeyword$empty( 147, ECategory.eKeyword, "empty" ),
	eKeyword$end( 148, ECategory.eKeyword, "end" ),
	eKeyword$enddelete( 150, ECategory.eKeyword, "enddelete" ),
	eKeyword$endselect( 155, ECategory.eKeyword, "endselect" ),
	eKeyword$endupdate( 156, ECategory.eKeyword, "endupdate" ),
	eKeyword$enum_description( 158, ECategory.eKeyword, "enum_description" ),
	eKeyword$escape( 160, ECategory.eKeyword, "escape" ),
	eKeyword$exists( 162, ECategory.eKeyword, "exists" ),
	eKeyword$false( 164, ECategory.eKeyword, "false" ),
	eKeyword$fetching( 165, ECategory.eKeyword, "fetching" ),
	eKeyword$first( 166, ECategory.eKeyword, "first" ),
	eKeyword$for( 168, ECategory.eKeyword, "for" ),
	eKeyword$from( 169, ECategory.eKeyword, "from" ),
	eKeyword$full( 170, ECategory.eKeyword, "full" ),
	eKeyword$group( 176, ECategory.eKeyword, "group" ),
	eKeyword$having( 178, ECategory.eKeyword, "having" ),
	eKeyword$hint( 179, ECategory.eKeyword, "hint" ),
	eKeyword$hints( 180, ECategory.eKeyword, "hints" ),
	eKeyword$in( 182, ECategory.eKeyword, "in" ),
	eKeyword$index( 183, ECategory.eKeyword, "index" ),
	eKeyword$inner( 184, ECategory.eKeyword, "inner" ),
	eKeyword$inrange( 186, ECategory.eKeyword, "inrange" ),
	eKeyword$integer( 187, ECategory.eKeyword, "integer" ),
	eKeyword$is( 188, ECategory.eKeyword, "is" ),
	eKeyword$join( 189, ECategory.eKeyword, "join" ),
	eKeyword$last( 190, ECategory.eKeyword, "last" ),
	eKeyword$leading( 192, ECategory.eKeyword, "leading" ),
	eKeyword$left( 193, ECategory.eKeyword, "left" ),
	eKeyword$like( 194, ECategory.eKeyword, "like" ),
	eKeyword$max( 199, ECategory.eKeyword, "max" ),
	eKeyword$min( 201, ECategory.eKeyword, "min" ),
	eKeyword$no( 204, ECategory.eKeyword, "no" ),
	eKeyword$not( 205, ECategory.eKeyword, "not" ),
	eKeyword$null( 206, ECategory.eKeyword, "null" ),
	eKeyword$on( 207, ECategory.eKeyword, "on" ),
	eKeyword$or( 208, ECategory.eKeyword, "or" ),
	eKeyword$order( 209, ECategory.eKeyword, "order" ),
	eKeyword$ordered( 210, ECategory.eKeyword, "ordered" ),
	eKeyword$outer( 211, ECategory.eKeyword, "outer" ),
	eKeyword$path( 212, ECategory.eKeyword, "path" ),
	eKeyword$prepared( 213, ECategory.eKeyword, "prepared" ),
	eKeyword$raw( 216, ECategory.eKeyword, "raw" ),
	eKeyword$real( 217, ECategory.eKeyword, "real" ),
	eKeyword$refers( 220, ECategory.eKeyword, "refers" ),
	eKeyword$repeat( 221, ECategory.eKeyword, "repeat" ),
	eKeyword$retry( 222, ECategory.eKeyword, "retry" ),
	eKeyword$right( 224, ECategory.eKeyword, "right" ),
	eKeyword$row( 225, ECategory.eKeyword, "row" ),
	eKeyword$rows( 226, ECategory.eKeyword, "rows" ),
	eKeyword$select( 227, ECategory.eKeyword, "select" ),
	eKeyword$selectbind( 228, ECategory.eKeyword, "selectbind" ),
	eKeyword$selectdo( 229, ECategory.eKeyword, "selectdo" ),
	eKeyword$selectempty( 230, ECategory.eKeyword, "selectempty" ),
	eKeyword$selecteos( 231, ECategory.eKeyword, "selecteos" ),
	eKeyword$selecterror( 232, ECategory.eKeyword, "selecterror" ),
	eKeyword$set( 234, ECategory.eKeyword, "set" ),
	eKeyword$setunref( 235, ECategory.eKeyword, "setunref" ),
	eKeyword$size( 236, ECategory.eKeyword, "size" ),
	eKeyword$skip( 237, ECategory.eKeyword, "skip" ),
	eKeyword$string( 241, ECategory.eKeyword, "string" ),
	eKeyword$subhint( 242, ECategory.eKeyword, "subhint" ),
	eKeyword$substring( 243, ECategory.eKeyword, "substring" ),
	eKeyword$sum( 244, ECategory.eKeyword, "sum" ),
	eKeyword$text_content( 246, ECategory.eKeyword, "text_content" ),
	eKeyword$then( 247, ECategory.eKeyword, "then" ),
	eKeyword$timestamp( 248, ECategory.eKeyword, "timestamp" ),
	eKeyword$to( 249, ECategory.eKeyword, "to" ),
	eKeyword$trailing( 250, ECategory.eKeyword, "trailing" ),
	eKeyword$trim( 251, ECategory.eKeyword, "trim" ),
	eKeyword$true( 252, ECategory.eKeyword, "true" ),
	eKeyword$union( 253, ECategory.eKeyword, "union" ),
	eKeyword$unref( 254, ECategory.eKeyword, "unref" ),
	eKeyword$update( 256, ECategory.eKeyword, "update" ),
	eKeyword$updateempty( 257, ECategory.eKeyword, "updateempty" ),
	eKeyword$updateerror( 258, ECategory.eKeyword, "updateerror" ),
	eKeyword$use( 259, ECategory.eKeyword, "use" ),
	eKeyword$when( 261, ECategory.eKeyword, "when" ),
	eKeyword$where( 262, ECategory.eKeyword, "where" ),
	eKeyword$wherebind( 263, ECategory.eKeyword, "wherebind" ),
	eKeyword$with( 266, ECategory.eKeyword, "with" ),
	/**
	 * Token constants hold the exact punctuation text; tokens sharing a prefix, such as ">", ">=",
	 * "#>" and "#>=", are separate patterns with separate ids.
	 */
	eToken$Ampersand( 317, ECategory.eToken, "&" ),
	eToken$Asterisk( 318, ECategory.eToken, "*" ),
	eToken$AtLeast( 319, ECategory.eToken, ">=" ),
	eToken$AtMost( 320, ECategory.eToken, "<=" ),
	eToken$Backslash( 321, ECategory.eToken, "\\" ),
	eToken$Colon( 322, ECategory.eToken, ":" ),
	eToken$CombinedAtLeast( 323, ECategory.eToken, "#>=" ),
	eToken$CombinedAtMost( 324, ECategory.eToken, "#<=" ),
	eToken$CombinedGreater( 325, ECategory.eToken, "#>" ),
	eToken$CombinedLess( 326, ECategory.eToken, "#<" ),
	eToken$Comma( 327, ECategory.eToken, "," ),
	eToken$Different( 328, ECategory.eToken, "<>" ),
	eToken$Dot( 329, ECategory.eToken, "." ),
	eToken$Equal( 331, ECategory.eToken, "=" ),
	eToken$Greater( 332, ECategory.eToken, ">" ),
	eToken$LeftCurlyBracket( 335, ECategory.eToken, "{" ),
	eToken$LeftParenthesis( 336, ECategory.eToken, "(" ),
	eToken$LeftSquareBracket( 337, ECategory.eToken, "[" ),
	eToken$Less( 338, ECategory.eToken, "<" ),
	eToken$Minus( 339, ECategory.eToken, "-" ),
	eToken$NotEqual( 340, ECategory.eToken, "!=" ),
	eToken$Plus( 341, ECategory.eToken, "+" ),
	eToken$QuestionMark( 342, ECategory.eToken, "?" ),
	eToken$RightCurlyBracket( 343, ECategory.eToken, "}" ),
	eToken$RightParenthesis( 344, ECategory.eToken, ")" ),
	eToken$RightSquareBracket( 345, ECategory.eToken, "]" ),
	eToken$Semicolon( 346, ECategory.eToken, ";" ),
	eToken$Slash( 347, ECategory.eToken, "/" ),
	/**
	 * From here to the end, constants use the two-argument constructor, so GetMatchedText returns
	 * an empty string for them.
	 */
	eLiteral$DecimalInteger( 348, ECategory.eLiteral ),
	eLiteral$HexadecimalSqlString( 352, ECategory.eLiteral ),
	eLiteral$HexadecimalString( 353, ECategory.eLiteral ),
	eLiteral$SqlReal( 356, ECategory.eLiteral ),
	eLiteral$SqlString( 357, ECategory.eLiteral ),
	eLiteral$String( 358, ECategory.eLiteral ),
	eIdentifier$HostVariable( 363, ECategory.eIdentifier ),
	eIdentifier$PseudoVariable( 367, ECategory.eIdentifier ),
	eIdentifier$SqlIdentifier( 368, ECategory.eIdentifier ),
	eIdentifier$SqlIdentifierWithDot( 369, ECategory.eIdentifier ),
	eIdentifier$TableNameDotCompanyNumber( 370, ECategory.eIdentifier ),
	eIdentifier$SqlIdotifier( 371, ECategory.eIdentifier ),
	eIdentifier$SqlIdotifierWithDot( 372, ECategory.eIdentifier ),
	eWhiteSpace$WhiteSpace( 376, ECategory.eWhiteSpace ),
	eWhiteSpace$WhiteSpaceWithNewLines( 377, ECategory.eWhiteSpace ),
	eComment$EndOfLineComment( 380, ECategory.eComment ),
	eUnknown$IncompleteHexadecimalSqlString( 381, ECategory.eUnknown ),
	eUnknown$IncompleteHexadecimalString( 382, ECategory.eUnknown ),
	eUnknown$IncompleteHexadecimalStringWithNewLine( 383, ECategory.eUnknown ),
	eUnknown$IncompleteSqlReal( 389, ECategory.eUnknown ),
	eUnknown$IncompleteSqlString( 390, ECategory.eUnknown ),
	eUnknown$IncompleteSqlStringWithNewLine( 391, ECategory.eUnknown ),
	eUnknown$IncompleteString( 392, ECategory.eUnknown ),
	eUnknown$IncompleteStringWithNewLine( 393, ECategory.eUnknown ),
	/**
	 * Pattern ids 398 and 399 also appear in EPatternMatchua4_undef, so the id alone does not tell
	 * which state matched. GetOrdinal does: this eUnknown$UnknownCharacter is at position 162,
	 * giving 491 + 162 = 653.
	 */
	eUnknown$UnknownCharacter( 398, ECategory.eUnknown ),
	ePop$EndOfFile( 399, ECategory.ePop ),
	;

	/**
	 * Ordinals here span 491 to 654 (491 + 164 - 1). EPatternMatchua4_undef starts at 655, which
	 * is exactly 491 + 164, so adding a constant here would overlap its range unless that offset
	 * moves too.
	 */
	final static int cOrdinalOffset = 491;
	/**
	 * Equals the number of constants declared above (110 keywords, 28 tokens, 6 literals, 7
	 * identifiers, 2 whitespace, 1 comment, 9 unknown, 1 pop); nothing in this file checks that.
	 */
	final static int cCardinality = 164;

	@Override // from IPatternMatch
	public int
	GetPatternId ()
	{
		return mPatternId;
	}

	@Override // from IPatternMatch
	public ECategory
	GetCategory ()
	{
		return mCategory;
	}

	@Override // from IPatternMatch
	public EStatus
	GetStatus ()
	{
		// Every constant reports eOK; match classes such as IncludeMatch carry their own status
		// instead.
		return EStatus.eOK;
	}

	@Override // from IPatternMatch
	public String
	GetMatchedText ()
	{
		return mMatchedText;
	}

	@Override // from IPatternMatch
	public EScanState
	GetScanState ()
	{
		// Fixed to e_sql for every constant whatever mSuccessor holds; RestoreScanState relies on
		// this.
		return EScanState.e_sql;
	}

	@Override // from IPatternMatch
	public void
	SetNextScanState( Scanner aScanner )
	{
		// For example, eKeyword$endselect moves the scanner to eInLine, while eKeyword$select
		// leaves it in e_sql.
		aScanner.SetState( mSuccessor );
	}

	@Override // from IPatternMatch
	public int
	GetOrdinal ()
	{
		// For example, eKeyword$_compnr, at position 0, gives 491, and ePop$EndOfFile, at position
		// 163, gives 654.
		return cOrdinalOffset + ordinal();
	}

	@Override // from IPatternMatch
	public boolean
	IsPushing ()
	{
		return false;
	}

	@Override // from IPatternMatch
	public void
	NotifyIndexChange ()
	{
	}

	@Override // from IPatternMatch
	public void
	NotifyParentChange ()
	{
	}

	@Override // from IPatternMatch
	public boolean
	NeedsExtraState ()
	{
		return false;
	}

	@Override // from IPatternMatch
	public IPatternMatch
	AddExtraState( Scanner aScanner )
	{
		// NeedsExtraState is false here, yet this still delegates to EJFlexState.e_sql, passing
		// this constant and the scanner.
		return EJFlexState.e_sql.AddExtraState( this, aScanner );
	}

	@Override // from IPatternMatch
	public void
	RestoreScanState( Scanner aScanner )
	{
		// Returns to this enum's own state, not to mSuccessor, so restoring after
		// eKeyword$endselect lands in e_sql rather than eInLine.
		aScanner.SetState( GetScanState() );
	}

	@Override // from IPatternMatch
	public boolean
	CompareEqual( IPatternMatch aPatternMatch )
	{
		// Enum constants are singletons, so identity is equality; any other object, even one
		// reporting the same pattern id, compares unequal.
		if ( aPatternMatch == this ) {
			return true;
		} else {
			return false;
		}
	}

	private
	EPatternMatchua4_sql( int aPatternId, ECategory aCategory, String aMatchedText )
	{
		mPatternId = aPatternId;
		mCategory = aCategory;
		mMatchedText = aMatchedText;
	}

	private
	EPatternMatchua4_sql( int aPatternId, ECategory aCategory )
	{
		// Keeps mMatchedText non-null for constants declared without a spelling.
		this( aPatternId, aCategory, "" );
	}

	private int mPatternId;
	private ECategory mCategory;
	/**
	 * Not final, because it is assigned after construction by the static initializer; it stays
	 * null until that block has run, since enum constants are created before it.
	 */
	protected EScanState mSuccessor;
	private String mMatchedText;

	static {
		// Sets every constant to e_sql first, then overrides the keywords below. The order
		// matters: running the loop after the overrides would reset them.
		for ( EPatternMatchua4_sql lPatternMatch : values() ) {
			lPatternMatch.mSuccessor = EScanState.e_sql;
		}
		eKeyword$bindinput.mSuccessor = EScanState.eInLine;
		eKeyword$deleteempty.mSuccessor = EScanState.eInLine;
		eKeyword$deleteerror.mSuccessor = EScanState.eInLine;
		eKeyword$enddelete.mSuccessor = EScanState.eInLine;
		eKeyword$endselect.mSuccessor = EScanState.eInLine;
		eKeyword$endupdate.mSuccessor = EScanState.eInLine;
		eKeyword$selectbind.mSuccessor = EScanState.eInLine;
		eKeyword$selectdo.mSuccessor = EScanState.eInLine;
		eKeyword$selectempty.mSuccessor = EScanState.eInLine;
		eKeyword$selecteos.mSuccessor = EScanState.eInLine;
		eKeyword$selecterror.mSuccessor = EScanState.eInLine;
		eKeyword$updateempty.mSuccessor = EScanState.eInLine;
		eKeyword$updateerror.mSuccessor = EScanState.eInLine;
		eKeyword$wherebind.mSuccessor = EScanState.eInLine;
	}

}
