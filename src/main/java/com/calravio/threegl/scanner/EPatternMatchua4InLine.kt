/*
 * Lists every pattern match the scanner can report in the eInLine scan state: keywords and
 * punctuation tokens with their fixed text, plus literals, identifiers, white space, comments,
 * incomplete or unknown input and end of file, each tagged with a pattern id and an ECategory.
 * Each entry answers the IPatternMatch queries from its constructor values and always reports
 * eInLine as its scan state and eOK as its status. After a match, SetNextScanState moves the
 * scanner to the entry's successor state. The companion initializer fills in those successors,
 * keeping most entries in eInLine and sending a few to the SQL, usage or line-begin states.
 */
package com.calravio.threegl.scanner

/**
 * The `EPatternMatchua4InLine` defines the pattern matches recognized
 * in the `eInLine` scan state
 */
enum class EPatternMatchua4InLine
    : IPatternMatch {
    // Pattern ids rise with declaration order but skip numbers, so an id is not the entry's
    // ordinal; keyword and token entries pass their spelling as the third argument, which
    // GetMatchedText returns unchanged.
    `eKeyword$__date__`(92, ECategory.eKeyword, "__date__"),
    `eKeyword$__disable_yacc_debug`(93, ECategory.eKeyword, "__disable_yacc_debug"),
    `eKeyword$__enable_yacc_debug`(94, ECategory.eKeyword, "__enable_yacc_debug"),
    `eKeyword$__extended_symbol`(95, ECategory.eKeyword, "__extended_symbol"),
    `eKeyword$__file__`(96, ECategory.eKeyword, "__file__"),
    `eKeyword$__function__`(97, ECategory.eKeyword, "__function__"),
    `eKeyword$__line__`(98, ECategory.eKeyword, "__line__"),
    `eKeyword$__object__`(99, ECategory.eKeyword, "__object__"),
    `eKeyword$__time__`(100, ECategory.eKeyword, "__time__"),

    `eKeyword$and`(104, ECategory.eKeyword, "and"),

    `eKeyword$at`(108, ECategory.eKeyword, "at"),

    `eKeyword$base`(110, ECategory.eKeyword, "base"),
    `eKeyword$based`(111, ECategory.eKeyword, "based"),
    `eKeyword$bindinput`(113, ECategory.eKeyword, "bindinput"),
    `eKeyword$boolean`(114, ECategory.eKeyword, "boolean"),
    `eKeyword$break`(116, ECategory.eKeyword, "break"),
    `eKeyword$bset`(117, ECategory.eKeyword, "bset"),
    `eKeyword$btol`(118, ECategory.eKeyword, "btol"),

    `eKeyword$case`(121, ECategory.eKeyword, "case"),
    `eKeyword$common`(125, ECategory.eKeyword, "common"),
    `eKeyword$const`(126, ECategory.eKeyword, "const"),
    `eKeyword$continue`(127, ECategory.eKeyword, "continue"),

    `eKeyword$default`(135, ECategory.eKeyword, "default"),
    `eKeyword$delete`(136, ECategory.eKeyword, "delete"),
    `eKeyword$deleteempty`(137, ECategory.eKeyword, "deleteempty"),
    `eKeyword$deleteerror`(138, ECategory.eKeyword, "deleteerror"),
    `eKeyword$dim`(140, ECategory.eKeyword, "dim"),
    `eKeyword$dllusage`(142, ECategory.eKeyword, "dllusage"),
    `eKeyword$domain`(143, ECategory.eKeyword, "domain"),
    `eKeyword$domainof`(144, ECategory.eKeyword, "domainof"),
    `eKeyword$double`(145, ECategory.eKeyword, "double"),

    `eKeyword$else`(146, ECategory.eKeyword, "else"),
    `eKeyword$empty`(147, ECategory.eKeyword, "empty"),
    `eKeyword$end`(148, ECategory.eKeyword, "end"),
    `eKeyword$endcase`(149, ECategory.eKeyword, "endcase"),
    `eKeyword$enddelete`(150, ECategory.eKeyword, "enddelete"),
    `eKeyword$enddllusage`(151, ECategory.eKeyword, "enddllusage"),
    `eKeyword$endfor`(152, ECategory.eKeyword, "endfor"),
    `eKeyword$endfunctionusage`(153, ECategory.eKeyword, "endfunctionusage"),
    `eKeyword$endif`(154, ECategory.eKeyword, "endif"),
    `eKeyword$endselect`(155, ECategory.eKeyword, "endselect"),
    `eKeyword$endupdate`(156, ECategory.eKeyword, "endupdate"),
    `eKeyword$endwhile`(157, ECategory.eKeyword, "endwhile"),
    `eKeyword$eq`(159, ECategory.eKeyword, "eq"),
    `eKeyword$etol`(161, ECategory.eKeyword, "etol"),
    `eKeyword$extern`(163, ECategory.eKeyword, "extern"),

    `eKeyword$false`(164, ECategory.eKeyword, "false"),
    `eKeyword$fixed`(167, ECategory.eKeyword, "fixed"),
    `eKeyword$for`(168, ECategory.eKeyword, "for"),
    `eKeyword$function`(171, ECategory.eKeyword, "function"),
    `eKeyword$functionusage`(172, ECategory.eKeyword, "functionusage"),

    `eKeyword$ge`(173, ECategory.eKeyword, "ge"),
    `eKeyword$global`(174, ECategory.eKeyword, "global"),
    `eKeyword$goto`(175, ECategory.eKeyword, "goto"),
    `eKeyword$gt`(177, ECategory.eKeyword, "gt"),

    `eKeyword$if`(181, ECategory.eKeyword, "if"),
    `eKeyword$in`(182, ECategory.eKeyword, "in"),
    `eKeyword$input`(185, ECategory.eKeyword, "input"),

    `eKeyword$le`(191, ECategory.eKeyword, "le"),
    `eKeyword$long`(195, ECategory.eKeyword, "long"),
    `eKeyword$lt`(196, ECategory.eKeyword, "lt"),
    `eKeyword$ltob`(197, ECategory.eKeyword, "ltob"),
    `eKeyword$ltoe`(198, ECategory.eKeyword, "ltoe"),

    `eKeyword$mb`(200, ECategory.eKeyword, "mb"),
    `eKeyword$multibyte`(202, ECategory.eKeyword, "multibyte"),

    `eKeyword$ne`(203, ECategory.eKeyword, "ne"),
    `eKeyword$not`(205, ECategory.eKeyword, "not"),

    `eKeyword$on`(207, ECategory.eKeyword, "on"),
    `eKeyword$or`(208, ECategory.eKeyword, "or"),

    `eKeyword$print`(214, ECategory.eKeyword, "print"),
    `eKeyword$prompt`(215, ECategory.eKeyword, "prompt"),

    `eKeyword$ref`(218, ECategory.eKeyword, "ref"),
    `eKeyword$reference`(219, ECategory.eKeyword, "reference"),
    `eKeyword$repeat`(221, ECategory.eKeyword, "repeat"),
    `eKeyword$return`(223, ECategory.eKeyword, "return"),

    `eKeyword$select`(227, ECategory.eKeyword, "select"),
    `eKeyword$selectbind`(228, ECategory.eKeyword, "selectbind"),
    `eKeyword$selectdo`(229, ECategory.eKeyword, "selectdo"),
    `eKeyword$selectempty`(230, ECategory.eKeyword, "selectempty"),
    `eKeyword$selecteos`(231, ECategory.eKeyword, "selecteos"),
    `eKeyword$selecterror`(232, ECategory.eKeyword, "selecterror"),
    `eKeyword$selectid`(233, ECategory.eKeyword, "selectid"),
    `eKeyword$static`(238, ECategory.eKeyword, "static"),
    `eKeyword$step`(239, ECategory.eKeyword, "step"),
    `eKeyword$stop`(240, ECategory.eKeyword, "stop"),
    `eKeyword$string`(241, ECategory.eKeyword, "string"),

    `eKeyword$table`(245, ECategory.eKeyword, "table"),
    `eKeyword$then`(247, ECategory.eKeyword, "then"),
    `eKeyword$to`(249, ECategory.eKeyword, "to"),
    `eKeyword$true`(252, ECategory.eKeyword, "true"),

    `eKeyword$until`(255, ECategory.eKeyword, "until"),
    `eKeyword$update`(256, ECategory.eKeyword, "update"),
    `eKeyword$updateempty`(257, ECategory.eKeyword, "updateempty"),
    `eKeyword$updateerror`(258, ECategory.eKeyword, "updateerror"),

    `eKeyword$void`(260, ECategory.eKeyword, "void"),

    `eKeyword$wherebind`(263, ECategory.eKeyword, "wherebind"),
    `eKeyword$whereused`(264, ECategory.eKeyword, "whereused"),
    `eKeyword$while`(265, ECategory.eKeyword, "while"),

    `eToken$Ampersand`(317, ECategory.eToken, "&"),
    `eToken$Asterisk`(318, ECategory.eToken, "*"),
    `eToken$AtLeast`(319, ECategory.eToken, ">="),
    `eToken$AtMost`(320, ECategory.eToken, "<="),
    `eToken$Backslash`(321, ECategory.eToken, "\\"),
    `eToken$Colon`(322, ECategory.eToken, ":"),
    `eToken$Comma`(327, ECategory.eToken, ","),
    `eToken$Different`(328, ECategory.eToken, "<>"),
    `eToken$Ellipsis`(330, ECategory.eToken, "..."),
    `eToken$Equal`(331, ECategory.eToken, "="),
    `eToken$Greater`(332, ECategory.eToken, ">"),
    `eToken$Hash`(333, ECategory.eToken, "#"),
    `eToken$IncompleteEllipsis`(334, ECategory.eToken, ".."),
    `eToken$LeftCurlyBracket`(335, ECategory.eToken, "{"),
    `eToken$LeftParenthesis`(336, ECategory.eToken, "("),
    `eToken$LeftSquareBracket`(337, ECategory.eToken, "["),
    `eToken$Less`(338, ECategory.eToken, "<"),
    `eToken$Minus`(339, ECategory.eToken, "-"),
    `eToken$Plus`(341, ECategory.eToken, "+"),
    `eToken$QuestionMark`(342, ECategory.eToken, "?"),
    `eToken$RightCurlyBracket`(343, ECategory.eToken, "}"),
    `eToken$RightParenthesis`(344, ECategory.eToken, ")"),
    `eToken$RightSquareBracket`(345, ECategory.eToken, "]"),
    `eToken$Semicolon`(346, ECategory.eToken, ";"),
    `eToken$Slash`(347, ECategory.eToken, "/"),

    `eLiteral$DecimalInteger`(348, ECategory.eLiteral),
    `eLiteral$HexadecimalInteger`(351, ECategory.eLiteral),
    `eLiteral$Real`(355, ECategory.eLiteral),
    `eLiteral$String`(358, ECategory.eLiteral),

    `eIdentifier$Identifier`(364, ECategory.eIdentifier),

    `eWhiteSpace$WhiteSpace`(376, ECategory.eWhiteSpace),
    `eWhiteSpace$WhiteSpaceWithNewLines`(377, ECategory.eWhiteSpace),

    `eComment$EndOfLineComment`(380, ECategory.eComment),

    `eUnknown$IncompleteReal`(388, ECategory.eUnknown),

    `eUnknown$IncompleteString`(392, ECategory.eUnknown),
    `eUnknown$IncompleteStringWithNewLine`(393, ECategory.eUnknown),

    `eUnknown$UnknownCharacter`(398, ECategory.eUnknown),

    `ePop$EndOfFile`(399, ECategory.ePop);

    // Used by the entries that pass no text, from the DecimalInteger literal onward, so those
    // entries carry no fixed spelling.
    constructor(aPatternId: Int, aCategory: ECategory) {
        mPatternId = aPatternId;
        mCategory = aCategory;
        mMatchedText = "";
    }

    // Used by every keyword and token entry; the spelling is stored exactly as given.
    constructor(aPatternId: Int, aCategory: ECategory, aMatchedText: String) {
        mPatternId = aPatternId;
        mCategory = aCategory;
        mMatchedText = aMatchedText;
    }

    override fun GetPatternId(): Int {
        return mPatternId;
    }

    override fun GetCategory(): ECategory {
        return mCategory;
    }

    // No entry here reports a failed match; the status is fixed at eOK for all of them.
    override fun GetStatus(): IPatternMatch.EStatus {
        return IPatternMatch.EStatus.eOK;
    }

    override fun GetMatchedText(): String {
        return mMatchedText;
    }

    // Every entry belongs to eInLine whatever its successor, so a select match still reports
    // eInLine here while SetNextScanState moves the scanner to e_sql.
    override fun GetScanState(): EScanState {
        return EScanState.eInLine;
    }

    // Reads the successor assigned in the companion initializer; for example, eKeyword$dllusage
    // switches the scanner to eLineBeginDllUsage, while eKeyword$and leaves it in eInLine.
    override fun SetNextScanState(aScanner: Scanner) {
        aScanner.SetState(mSuccessor);
    }

    // Offsets the enum ordinal so these entries occupy the range 242 to 377: the first entry,
    // ordinal 0, gives 242, and ePop$EndOfFile, ordinal 135, gives 377.
    override fun GetOrdinal(): Int {
        return cOrdinalOffset + ordinal;
    }

    // None of these matches pushes a scan state, and NeedsExtraState below is likewise always
    // false.
    override fun IsPushing(): Boolean {
        return false;
    }

    override fun NeedsExtraState(): Boolean {
        return false;
    }

    // Delegates to the eInLine JFlex state, handing it this entry and the scanner; the match
    // returned is whatever that state produces.
    override fun AddExtraState(aScanner: Scanner): IPatternMatch {
        return EJFlexState.eInLine.AddExtraState(this, aScanner);
    }

    // Entries are shared constants, and this notification does nothing for them.
    override fun NotifyIndexChange() {
    }

    // Does nothing, like NotifyIndexChange.
    override fun NotifyParentChange() {
    }

    // Unlike SetNextScanState, this ignores mSuccessor and always puts the scanner back in
    // eInLine, even for entries whose successor is e_sql or eLineBegin.
    override fun RestoreScanState(aScanner: Scanner) {
        aScanner.SetState(EScanState.eInLine);
    }

    // Enum entries are singletons, so identity is the only test: two different entries never
    // compare equal, even when they share a category.
    override fun CompareEqual(aPatternMatch: IPatternMatch): Boolean {
        if (aPatternMatch === this) {
            return true;
        }

        return false;
    }

    // Set by either constructor and not reassigned anywhere in this enum.
    private var mPatternId: Int = 0;

    private var mCategory: ECategory;

    private var mMatchedText: String;

    // Left unset by the constructors; the companion initializer must assign it before
    // SetNextScanState runs, or reading it throws UninitializedPropertyAccessException.
    protected lateinit var mSuccessor: EScanState;

    companion object {
        /**
         * Added to each entry's ordinal in GetOrdinal.
         */
        internal const val cOrdinalOffset = 242;

        /**
         * Equals the number of entries declared above, so GetOrdinal returns values from
         * cOrdinalOffset up to cOrdinalOffset + cCardinality - 1.
         */
        internal const val cCardinality = 136;

        /**
         * Runs once, after all entries exist, when the companion object is initialised; the loop
         * must come before the assignments so those overrides are not reset to eInLine.
         */
        init {
            // every match stays in-line unless it switches to another scan state
            for (lPatternMatch in EPatternMatchua4InLine.values()) {
                lPatternMatch.mSuccessor = EScanState.eInLine;
            }
            // The delete, select and update keywords switch the scanner to the e_sql state after
            // they match.
            `eKeyword$delete`.mSuccessor = EScanState.e_sql;
            // The usage keywords each move to their own line-begin state rather than the plain
            // eLineBegin.
            `eKeyword$dllusage`.mSuccessor = EScanState.eLineBeginDllUsage;
            `eKeyword$functionusage`.mSuccessor = EScanState.eLineBeginFunctionUsage;
            `eKeyword$select`.mSuccessor = EScanState.e_sql;
            `eKeyword$update`.mSuccessor = EScanState.e_sql;
            // White space with newlines, and an unterminated string that runs into a newline, both
            // end the current line, so the scanner returns to eLineBegin.
            `eWhiteSpace$WhiteSpaceWithNewLines`.mSuccessor = EScanState.eLineBegin;
            `eUnknown$IncompleteStringWithNewLine`.mSuccessor = EScanState.eLineBegin;
        }
    }
}
