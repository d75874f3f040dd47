package com.calravio.fourglstudio.core.scanner;

/**
 * Pattern ids used by the scanner.
 */
public interface IPatternScanner
{
	int cCommand$define = 269;

	/**
	 * The label ids run without gaps from 82 to 91, in the same order as the names.
	 */
	int cLabel$after_ = 82;
	int cLabel$before_ = 83;
	int cLabel$choice_ = 84;
	int cLabel$detail_ = 85;
	int cLabel$field_ = 86;
	int cLabel$footer_ = 87;
	int cLabel$form_ = 88;
	int cLabel$group_ = 89;
	int cLabel$header_ = 90;
	int cLabel$zoom_from_ = 91;

	int cIdentifier$Label = 365;

	int cLiteral$DecimalInteger = 348;
	int cLiteral$HexadecimalInteger = 351;
	int cLiteral$HexadecimalSqlString = 352;
	int cLiteral$HexadecimalString = 353;
	int cLiteral$MacroArgumentString = 354;
	int cLiteral$Real = 355;
	int cLiteral$SqlReal = 356;
	int cLiteral$String = 358;

	/**
	 * The description identifier id 349 lies between the literal ids 348 and 350 declared around
	 * it.
	 */
	int cLiteral$DescriptionIdentifier = 349;

	int cLiteral$WhiteSpace = 359;
	int cLiteral$WhiteSpaceWithNewLines = 360;
	int cLiteral$UnknownCharacter = 361;

	int cLiteral$EndOfLineComment = 350;

	/**
	 * These eleven ids take the lowest values, 0 through 10, with no gaps.
	 */
	int cKeywordWithColon$__date__ = 0;
	int cKeywordWithColon$__file__ = 1;
	int cKeywordWithColon$__function__ = 2;
	int cKeywordWithColon$__line__ = 3;
	int cKeywordWithColon$__object__ = 4;
	int cKeywordWithColon$__time__ = 5;
	int cKeywordWithColon$default = 6;
	int cKeywordWithColon$empty = 7;
	int cKeywordWithColon$false = 8;
	int cKeywordWithColon$selectid = 9;
	int cKeywordWithColon$true = 10;

	int cKeyword$extern = 163;
	int cKeyword$function = 171;

	/**
	 * The usage keywords are not contiguous: 142, 151, 172 and 153.
	 */
	int cKeyword$dllusage = 142;
	int cKeyword$enddllusage = 151;
	int cKeyword$functionusage = 172;
	int cKeyword$endfunctionusage = 153;

	int cPragma$bic_stdlib = 296;
	int cPragma$debug = 297;
	int cPragma$fatal = 298;
	int cPragma$nobic_stdlib = 299;
	int cPragma$nodebug = 300;
	int cPragma$notransactions = 301;
	int cPragma$nowarnings = 302;
	int cPragma$sticky = 303;
	int cPragma$strict_boolean = 304;
	int cPragma$Unknown = 316;
	int cPragma$variant0 = 305;
	int cPragma$variant1 = 306;
	int cPragma$variant2 = 307;
	int cPragma$variant3 = 308;
	int cPragma$variant4 = 309;
	int cPragma$variant5 = 310;
	int cPragma$variant6 = 311;
	int cPragma$variant7 = 312;
	int cPragma$variant8 = 313;
	int cPragma$variant9 = 314;
	int cPragma$warning = 315;
	int cPragma$warnings = 295;

	/**
	 * The used ids run from 283 to 294, and Unknown takes the highest value.
	 */
	int cUsed$chart = 283;
	int cUsed$dll = 284;
	int cUsed$domain = 285;
	int cUsed$field = 286;
	int cUsed$include = 287;
	int cUsed$label = 288;
	int cUsed$menu = 289;
	int cUsed$message = 290;
	int cUsed$question = 291;
	int cUsed$session = 292;
	int cUsed$table = 293;
	int cUsed$Unknown = 294;

	/**
	 * A matching left and right pair differs by 8, for example 335 and 343.
	 */
	int cToken$LeftCurlyBracket = 335;
	int cToken$RightCurlyBracket = 343;
	int cToken$LeftParenthesis = 336;
	int cToken$RightParenthesis = 344;
	
	/**
	 * Not the same value as cLiteral$WhiteSpaceWithNewLines, which is 360, even though the suffix
	 * is the same.
	 */
	int cWhiteSpace$WhiteSpaceWithNewLines = 377;
}
