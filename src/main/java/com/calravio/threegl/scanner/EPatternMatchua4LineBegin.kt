/*
 * Enumerates every pattern the scanner can recognise while it is in the line-begin state, each
 * tagged with a numeric pattern id, a category and, where the pattern has a fixed spelling, the
 * exact text it matches. The entries implement IPatternMatch, so the scanner can query them
 * uniformly, and most answers are constants: every entry reports eOK, never pushes and belongs to
 * eLineBegin. The only per-entry state is the successor scan state, assigned once in the companion
 * init block. It defaults to eInLine and is overridden for SQL keywords, usage blocks,
 * preprocessor directives, whitespace and end of file. After a match, the scanner calls
 * SetNextScanState to move to that successor.
 */
package com.calravio.threegl.scanner

/**
 * Pattern ids are not contiguous (eKeyword$__time__ is 100 and the next entry, eKeyword$and, is
 * 104), so code needing a dense index should use GetOrdinal rather than GetPatternId. mMatchedText
 * is an empty string for entries built through the two-argument constructor.
 */
enum class EPatternMatchua4LineBegin(private val mPatternId: Int, private val mCategory: ECategory, private val mMatchedText: String) :
   IPatternMatch {
   /**
    * Keywords directly followed by a colon are separate patterns, and each of these eleven also
    * has a bare keyword entry further down with a different id and category, e.g. "true:" with id
    * 10 and "true" with id 252.
    */
   `eKeywordWithColon$__date__`(0, ECategory.eKeywordWithColon, "__date__:"),
   `eKeywordWithColon$__file__`(1, ECategory.eKeywordWithColon, "__file__:"),
   `eKeywordWithColon$__function__`(2, ECategory.eKeywordWithColon, "__function__:"),
   `eKeywordWithColon$__line__`(3, ECategory.eKeywordWithColon, "__line__:"),
   `eKeywordWithColon$__object__`(4, ECategory.eKeywordWithColon, "__object__:"),
   `eKeywordWithColon$__time__`(5, ECategory.eKeywordWithColon, "__time__:"),
   `eKeywordWithColon$default`(6, ECategory.eKeywordWithColon, "default:"),
   `eKeywordWithColon$empty`(7, ECategory.eKeywordWithColon, "empty:"),
   `eKeywordWithColon$false`(8, ECategory.eKeywordWithColon, "false:"),
   `eKeywordWithColon$selectid`(9, ECategory.eKeywordWithColon, "selectid:"),
   `eKeywordWithColon$true`(10, ECategory.eKeywordWithColon, "true:"),
   /**
    * Section headers use dots in the matched text where the constant names use underscores, so
    * eSection$after_form_read matches "after.form.read:"; all 71 section texts end in a colon.
    */
   `eSection$abort_workflow`(11, ECategory.eSection, "abort.workflow:"),
   `eSection$after_choice`(12, ECategory.eSection, "after.choice:"),
   `eSection$after_delete`(13, ECategory.eSection, "after.delete:"),
   `eSection$after_display`(14, ECategory.eSection, "after.display:"),
   `eSection$after_field`(15, ECategory.eSection, "after.field:"),
   `eSection$after_form`(16, ECategory.eSection, "after.form:"),
   `eSection$after_form_read`(17, ECategory.eSection, "after.form.read:"),
   `eSection$after_group`(18, ECategory.eSection, "after.group:"),
   `eSection$after_input`(19, ECategory.eSection, "after.input:"),
   `eSection$after_layout`(20, ECategory.eSection, "after.layout:"),
   `eSection$after_program`(21, ECategory.eSection, "after.program:"),
   `eSection$after_read`(22, ECategory.eSection, "after.read:"),
   `eSection$after_receive_data`(23, ECategory.eSection, "after.receive.data:"),
   `eSection$after_restart`(24, ECategory.eSection, "after.restart:"),
   `eSection$after_rewrite`(25, ECategory.eSection, "after.rewrite:"),
   `eSection$after_skip_delete`(26, ECategory.eSection, "after.skip.delete:"),
   `eSection$after_skip_rewrite`(27, ECategory.eSection, "after.skip.rewrite:"),
   `eSection$after_skip_write`(28, ECategory.eSection, "after.skip.write:"),
   `eSection$after_suspend_workflow`(29, ECategory.eSection, "after.suspend.workflow:"),
   `eSection$after_update_db_commit`(30, ECategory.eSection, "after.update.db.commit:"),
   `eSection$after_workflow`(31, ECategory.eSection, "after.workflow:"),
   `eSection$after_write`(32, ECategory.eSection, "after.write:"),
   `eSection$after_zoom`(33, ECategory.eSection, "after.zoom:"),
   `eSection$before_checks`(34, ECategory.eSection, "before.checks:"),
   `eSection$before_choice`(35, ECategory.eSection, "before.choice:"),
   `eSection$before_delete`(36, ECategory.eSection, "before.delete:"),
   `eSection$before_display`(37, ECategory.eSection, "before.display:"),
   `eSection$before_display_object`(38, ECategory.eSection, "before.display.object:"),
   `eSection$before_field`(39, ECategory.eSection, "before.field:"),
   `eSection$before_form`(40, ECategory.eSection, "before.form:"),
   `eSection$before_group`(41, ECategory.eSection, "before.group:"),
   `eSection$before_input`(42, ECategory.eSection, "before.input:"),
   `eSection$before_layout`(43, ECategory.eSection, "before.layout:"),
   `eSection$before_new_object`(44, ECategory.eSection, "before.new.object:"),
   `eSection$before_print`(45, ECategory.eSection, "before.print:"),
   `eSection$before_program`(46, ECategory.eSection, "before.program:"),
   `eSection$before_read`(47, ECategory.eSection, "before.read:"),
   `eSection$before_restart`(48, ECategory.eSection, "before.restart:"),
   `eSection$before_rewrite`(49, ECategory.eSection, "before.rewrite:"),
   `eSection$before_select`(50, ECategory.eSection, "before.select:"),
   `eSection$before_suspend_workflow`(51, ECategory.eSection, "before.suspend.workflow:"),
   `eSection$before_workflow`(52, ECategory.eSection, "before.workflow:"),
   `eSection$before_write`(53, ECategory.eSection, "before.write:"),
   `eSection$before_zoom`(54, ECategory.eSection, "before.zoom:"),
   `eSection$check_input`(55, ECategory.eSection, "check.input:"),
   `eSection$declaration`(56, ECategory.eSection, "declaration:"),
   `eSection$domain_error`(57, ECategory.eSection, "domain.error:"),
   `eSection$field_all`(58, ECategory.eSection, "field.all:"),
   `eSection$field_other`(59, ECategory.eSection, "field.other:"),
   `eSection$form_all`(60, ECategory.eSection, "form.all:"),
   `eSection$form_other`(61, ECategory.eSection, "form.other:"),
   `eSection$functions`(62, ECategory.eSection, "functions:"),
   `eSection$group_all`(63, ECategory.eSection, "group.all:"),
   `eSection$group_other`(64, ECategory.eSection, "group.other:"),
   `eSection$init_field`(65, ECategory.eSection, "init.field:"),
   `eSection$init_form`(66, ECategory.eSection, "init.form:"),
   `eSection$init_group`(67, ECategory.eSection, "init.group:"),
   `eSection$main_table_io`(68, ECategory.eSection, "main.table.io:"),
   `eSection$on_choice`(69, ECategory.eSection, "on.choice:"),
   `eSection$on_display_total_line`(70, ECategory.eSection, "on.display.total.line:"),
   `eSection$on_entry`(71, ECategory.eSection, "on.entry:"),
   `eSection$on_error`(72, ECategory.eSection, "on.error:"),
   `eSection$on_exit`(73, ECategory.eSection, "on.exit:"),
   `eSection$on_input`(74, ECategory.eSection, "on.input:"),
   `eSection$read_view`(75, ECategory.eSection, "read.view:"),
   `eSection$ref_display`(76, ECategory.eSection, "ref.display:"),
   `eSection$ref_input`(77, ECategory.eSection, "ref.input:"),
   `eSection$selection_filter`(78, ECategory.eSection, "selection.filter:"),
   `eSection$when_field_changes`(79, ECategory.eSection, "when.field.changes:"),
   `eSection$zoom_from_all`(80, ECategory.eSection, "zoom.from.all:"),
   `eSection$zoom_from_other`(81, ECategory.eSection, "zoom.from.other:"),
   /**
    * These label patterns have no fixed text, like the literal, identifier, whitespace, comment,
    * unknown and end-of-file entries: the two-argument constructor stores an empty string, which
    * GetMatchedText then returns.
    */
   `eLabel$after_`(82, ECategory.eLabel),
   `eLabel$before_`(83, ECategory.eLabel),
   `eLabel$choice_`(84, ECategory.eLabel),
   `eLabel$detail_`(85, ECategory.eLabel),
   `eLabel$field_`(86, ECategory.eLabel),
   `eLabel$footer_`(87, ECategory.eLabel),
   `eLabel$form_`(88, ECategory.eLabel),
   `eLabel$group_`(89, ECategory.eLabel),
   `eLabel$header_`(90, ECategory.eLabel),
   `eLabel$zoom_from_`(91, ECategory.eLabel),
   /**
    * Bare keywords continue in eInLine, except delete, select, update, dllusage and functionusage,
    * whose successors are overridden in the companion init block.
    */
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
   /**
    * Preprocessor directives keep their leading '#' in the matched text; the init block sends most
    * of them to a directive-specific state, while #context_off, #context_on and #ident keep the
    * eInLine default.
    */
   `eCommand$context_off`(267, ECategory.eCommand, "#context_off"),
   `eCommand$context_on`(268, ECategory.eCommand, "#context_on"),
   `eCommand$define`(269, ECategory.eCommand, "#define"),
   `eCommand$elif`(270, ECategory.eCommand, "#elif"),
   `eCommand$else`(271, ECategory.eCommand, "#else"),
   `eCommand$endif`(272, ECategory.eCommand, "#endif"),
   `eCommand$ident`(273, ECategory.eCommand, "#ident"),
   `eCommand$if`(274, ECategory.eCommand, "#if"),
   `eCommand$ifdef`(275, ECategory.eCommand, "#ifdef"),
   `eCommand$ifndef`(276, ECategory.eCommand, "#ifndef"),
   `eCommand$include`(277, ECategory.eCommand, "#include"),
   `eCommand$pragma`(278, ECategory.eCommand, "#pragma"),
   `eCommand$undef`(279, ECategory.eCommand, "#undef"),
   /**
    * Unlike the other commands, this entry has no fixed text, and since the init block does not
    * override it, it continues in eInLine.
    */
   `eCommand$line`(280, ECategory.eCommand),
   /**
    * Token ids jump in several places (322 for ':' to 327 for ','), and multi-character tokens
    * such as ">=", "<>", ".." and "..." are entries distinct from their single-character prefixes.
    */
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
   /**
    * Literals carry no fixed text because their spelling differs from match to match; they and the
    * identifier entries continue in eInLine.
    */
   `eLiteral$DecimalInteger`(348, ECategory.eLiteral),
   `eLiteral$HexadecimalInteger`(351, ECategory.eLiteral),
   `eLiteral$Real`(355, ECategory.eLiteral),
   `eLiteral$String`(358, ECategory.eLiteral),
   `eIdentifier$Identifier`(364, ECategory.eIdentifier),
   `eIdentifier$Label`(365, ECategory.eIdentifier),
   /**
    * The init block overrides both whitespace entries, including whitespace spanning new lines, to
    * stay in eLineBegin, so leading blanks do not end the line-begin state.
    */
   `eWhiteSpace$WhiteSpace`(376, ECategory.eWhiteSpace),
   `eWhiteSpace$WhiteSpaceWithNewLines`(377, ECategory.eWhiteSpace),
   `eComment$EndOfLineComment`(380, ECategory.eComment),
   /**
    * Of the unknown patterns, only eUnknown$IncompleteStringWithNewLine returns to eLineBegin; the
    * others continue in eInLine.
    */
   `eUnknown$IncompleteReal`(388, ECategory.eUnknown),
   `eUnknown$IncompleteString`(392, ECategory.eUnknown),
   `eUnknown$IncompleteStringWithNewLine`(393, ECategory.eUnknown),
   `eUnknown$UnknownCharacter`(398, ECategory.eUnknown),
   /**
    * As the last entry, its ordinal is 241, and 241 plus one gives cCardinality 242; its successor
    * is set to eLineBegin in the init block.
    */
   `ePop$EndOfFile`(399, ECategory.ePop);

   /**
    * Successor state
    */
   protected lateinit var mSuccessor: EScanState

   /**
    * Pattern without matched text.
    */
   private constructor(aPatternId: Int, aCategory: ECategory) : this(aPatternId, aCategory, "")

   /**
    * Returns the sparse id given in the declaration, e.g. 104 for eKeyword$and, not the entry's
    * position in the enum.
    */
   override fun GetPatternId(): Int {
      return mPatternId
   }

   /**
    * The category is fixed per entry, and many entries share one category.
    */
   override fun GetCategory(): ECategory {
      return mCategory
   }

   /**
    * Every entry reports eOK, including the eUnknown entries, which differ from the others only by
    * their category.
    */
   override fun GetStatus(): IPatternMatch.EStatus {
      return IPatternMatch.EStatus.eOK
   }

   /**
    * Returns the declared text, or an empty string for entries declared without one.
    */
   override fun GetMatchedText(): String {
      return mMatchedText
   }

   /**
    * Entries report eLineBegin regardless of where they lead next; the state they lead to comes
    * from mSuccessor via SetNextScanState.
    */
   override fun GetScanState(): EScanState {
      return EScanState.eLineBegin
   }

   /**
    * Moves the scanner to mSuccessor, which the companion init block assigns; reading this
    * lateinit field before that assignment would throw UninitializedPropertyAccessException.
    * Example: matching "select" sets the state to e_sql, while matching a blank keeps eLineBegin.
    */
   override fun SetNextScanState(aScanner: Scanner) {
      aScanner.SetState(mSuccessor)
   }

   /**
    * Dense index equal to cOrdinalOffset (0) plus the Kotlin enum ordinal, so eKeyword$and, the
    * 102nd entry, yields 101 while its pattern id is 104. Inserting or reordering entries changes
    * these values.
    */
   override fun GetOrdinal(): Int {
      return cOrdinalOffset + ordinal
   }

   /**
    * No entry of this enum reports pushing.
    */
   override fun IsPushing(): Boolean {
      return false
   }

   /**
    * Entries are shared enum singletons with no index- or parent-dependent fields, so these
    * notifications have nothing to update.
    */
   override fun NotifyIndexChange() {
      // do nothing
   }

   override fun NotifyParentChange() {
      // do nothing
   }

   /**
    * Returns false for every entry, yet AddExtraState is still implemented and delegates to the
    * line-begin flex state.
    */
   override fun NeedsExtraState(): Boolean {
      return false
   }

   /**
    * Passes this entry and the scanner to EJFlexState.eLineBegin and returns the match that call
    * produces.
    */
   override fun AddExtraState(aScanner: Scanner): IPatternMatch {
      return EJFlexState.eLineBegin.AddExtraState(this, aScanner)
   }

   /**
    * Resets the scanner to the state these patterns are matched in, independent of mSuccessor.
    */
   override fun RestoreScanState(aScanner: Scanner) {
      aScanner.SetState(EScanState.eLineBegin)
   }

   /**
    * Identity comparison is enough because enum constants are singletons: two references are equal
    * only if they are the same entry.
    */
   override fun CompareEqual(aPatternMatch: IPatternMatch): Boolean {
      if (aPatternMatch === this) {
         return true
      }
      return false
   }

   /**
    * Ordinals run from cOrdinalOffset to cOrdinalOffset + cCardinality - 1, i.e. 0 to 241.
    * cCardinality is a literal, so it must be kept in step with the entry count by hand when
    * entries are added or removed.
    */
   companion object {
      /**
       * Value of ordinal for first array element
       */
      const val cOrdinalOffset = 0

      /**
       * Number of elements in the array
       */
      const val cCardinality = 242

      /**
       * The default loop must run before the individual overrides below; if it ran after them, it
       * would reset every successor to eInLine.
       */
      init {
         // initialise pattern to successor state to "InLine"
         for (lPatternMatch in values()) {
            lPatternMatch.mSuccessor = EScanState.eInLine
         }
         
         // override successor states where they are different to "InLine"
         `eKeyword$delete`.mSuccessor = EScanState.e_sql
         // The usage keywords get their own line-begin states rather than eInLine, while delete,
         // select and update share e_sql.
         `eKeyword$dllusage`.mSuccessor = EScanState.eLineBeginDllUsage
         `eKeyword$functionusage`.mSuccessor = EScanState.eLineBeginFunctionUsage
         `eKeyword$select`.mSuccessor = EScanState.e_sql
         `eKeyword$update`.mSuccessor = EScanState.e_sql
         
         // override successor states for command preprocessor directives
         `eCommand$define`.mSuccessor = EScanState.e_define
         // #if, #ifdef, #ifndef and #elif share e_runtime_expression, while #else and #endif share
         // e_command_tail.
         `eCommand$elif`.mSuccessor = EScanState.e_runtime_expression
         `eCommand$else`.mSuccessor = EScanState.e_command_tail
         `eCommand$endif`.mSuccessor = EScanState.e_command_tail
         `eCommand$if`.mSuccessor = EScanState.e_runtime_expression
         `eCommand$ifdef`.mSuccessor = EScanState.e_runtime_expression
         `eCommand$ifndef`.mSuccessor = EScanState.e_runtime_expression
         `eCommand$include`.mSuccessor = EScanState.e_include
         `eCommand$pragma`.mSuccessor = EScanState.e_pragma
         `eCommand$undef`.mSuccessor = EScanState.e_undef
         
         // override successor states to return to line_begin state
         `eWhiteSpace$WhiteSpace`.mSuccessor = EScanState.eLineBegin
         `eWhiteSpace$WhiteSpaceWithNewLines`.mSuccessor = EScanState.eLineBegin
         // An incomplete string ending in a new line also returns to eLineBegin, unlike the other
         // unknown patterns.
         `eUnknown$IncompleteStringWithNewLine`.mSuccessor = EScanState.eLineBegin
         // End of file likewise leaves the scanner in eLineBegin.
         `ePop$EndOfFile`.mSuccessor = EScanState.eLineBegin
      }
   }
}
