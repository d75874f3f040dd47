/*
 * Declares the scanner's token table as annotated int constants, plus the contract for one match
 * result. Each constant is one pattern: @Pattern gives its text, @Category its group,
 * @StateTransitions the lexer states where it may match and the state that follows, @Rank an
 * optional priority, and @PatternId an id equal to the constant's value. Ids run from 0 to 399 in
 * category blocks, and cFieldCount records the total of 400. The methods let a match report its
 * id, category, status, text and scan state, and hand a Scanner to the match for state handling.
 */
package com.calravio.threegl.scanner;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Fields in an interface are implicitly public, static and final, so every pattern constant is a
 * compile-time constant that other code can use as a switch label. Every declaration follows the
 * same layout: pattern text, category, transition list, an optional rank, the id, then the field.
 * Field names join the category to a short form of the pattern with $. For example,
 * cSection$after_form_read stands for "after.form.read:", so the name alone shows which block an
 * id belongs to.
 */
public interface IPatternMatch {

	/**
	 * First block, ids 0 to 10: keywords written with a trailing colon. Every entry here is
	 * accepted only in eLineBegin and moves to eInLine. Elsewhere, or without the colon, the same
	 * word falls to its plain keyword; "__date__" is id 92, which also accepts eInLine. Several of
	 * these words have such a colon-less twin with a different id, among them default, true,
	 * false, empty and selectid. Code that cares about the word therefore sees two ids.
	 */
	@Pattern("__date__:")  @Category(ECategory.eKeywordWithColon)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(0)  int cKeywordWithColon$__date__ = 0;
	@Pattern("__file__:")  @Category(ECategory.eKeywordWithColon)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(1)  int cKeywordWithColon$__file__ = 1;
	/**
	 * The colon is part of the literal pattern, with nothing allowed between the word and it. The
	 * matched token therefore spans both, and "__function__ :" with a space does not match this
	 * entry.
	 */
	@Pattern("__function__:")  @Category(ECategory.eKeywordWithColon)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(2)  int cKeywordWithColon$__function__ = 2;
	@Pattern("__line__:")  @Category(ECategory.eKeywordWithColon)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(3)  int cKeywordWithColon$__line__ = 3;
	@Pattern("__object__:")  @Category(ECategory.eKeywordWithColon)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(4)  int cKeywordWithColon$__object__ = 4;
	@Pattern("__time__:")  @Category(ECategory.eKeywordWithColon)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(5)  int cKeywordWithColon$__time__ = 5;
	/**
	 * "default:" (id 6) and the keyword "default" (id 135) share their first seven characters.
	 * Under the longest-match rule of JFlex-style lexers, a line that opens with "default:" is
	 * covered whole by this entry. A bare "default", or one met mid-line, yields id 135.
	 */
	@Pattern("default:")  @Category(ECategory.eKeywordWithColon)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(6)  int cKeywordWithColon$default = 6;
	@Pattern("empty:")  @Category(ECategory.eKeywordWithColon)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(7)  int cKeywordWithColon$empty = 7;
	@Pattern("false:")  @Category(ECategory.eKeywordWithColon)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(8)  int cKeywordWithColon$false = 8;
	/**
	 * Pairs with cKeyword$selectid (id 233). Unlike most of the other select… keywords, id 233
	 * lists no e_sql transition, so neither the colon form nor the bare word is accepted inside
	 * SQL text.
	 */
	@Pattern("selectid:")  @Category(ECategory.eKeywordWithColon)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(9)  int cKeywordWithColon$selectid = 9;
	@Pattern("true:")  @Category(ECategory.eKeywordWithColon)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(10)  int cKeywordWithColon$true = 10;
	/**
	 * Section headers, ids 11 to 81. Each pattern is a quoted literal, since the Java string holds
	 * escaped double quotes, so its dots are literal characters rather than "any character". The
	 * label block below has to escape its dots with a backslash instead. Like the colon keywords,
	 * every header here is listed only for eLineBegin. General whitespace has an eLineBegin entry
	 * that names no successor, while a header that follows another token on the same line meets
	 * eInLine, which no section lists.
	 */
	@Pattern("\"abort.workflow:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(11)  int cSection$abort_workflow = 11;
	@Pattern("\"after.choice:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(12)  int cSection$after_choice = 12;
	@Pattern("\"after.delete:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(13)  int cSection$after_delete = 13;
	@Pattern("\"after.display:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(14)  int cSection$after_display = 14;
	@Pattern("\"after.field:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(15)  int cSection$after_field = 15;
	@Pattern("\"after.form:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(16)  int cSection$after_form = 16;
	/**
	 * "after.form:" and "after.form.read:" begin alike, but the shorter one needs its colon right
	 * after "form". The two literals therefore never cover the same input. Each dot in the pattern
	 * becomes an underscore in the field name.
	 */
	@Pattern("\"after.form.read:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(17)  int cSection$after_form_read = 17;
	@Pattern("\"after.group:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(18)  int cSection$after_group = 18;
	@Pattern("\"after.input:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(19)  int cSection$after_input = 19;
	@Pattern("\"after.layout:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(20)  int cSection$after_layout = 20;
	/**
	 * after.program: here and before.program: (id 46) form a pair. Most section subjects come in
	 * after/before pairs like this. Some sections stand alone, such as check.input:, declaration:
	 * and functions:.
	 */
	@Pattern("\"after.program:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(21)  int cSection$after_program = 21;
	@Pattern("\"after.read:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(22)  int cSection$after_read = 22;
	@Pattern("\"after.receive.data:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(23)  int cSection$after_receive_data = 23;
	@Pattern("\"after.restart:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(24)  int cSection$after_restart = 24;
	@Pattern("\"after.rewrite:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(25)  int cSection$after_rewrite = 25;
	@Pattern("\"after.skip.delete:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(26)  int cSection$after_skip_delete = 26;
	@Pattern("\"after.skip.rewrite:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(27)  int cSection$after_skip_rewrite = 27;
	@Pattern("\"after.skip.write:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(28)  int cSection$after_skip_write = 28;
	/**
	 * after.suspend.workflow: pairs with before.suspend.workflow: (id 51). abort.workflow: (id
	 * 11), at the head of the block, has no before/after partner.
	 */
	@Pattern("\"after.suspend.workflow:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(29)  int cSection$after_suspend_workflow = 29;
	@Pattern("\"after.update.db.commit:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(30)  int cSection$after_update_db_commit = 30;
	@Pattern("\"after.workflow:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(31)  int cSection$after_workflow = 31;
	@Pattern("\"after.write:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(32)  int cSection$after_write = 32;
	@Pattern("\"after.zoom:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(33)  int cSection$after_zoom = 33;
	@Pattern("\"before.checks:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(34)  int cSection$before_checks = 34;
	@Pattern("\"before.choice:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(35)  int cSection$before_choice = 35;
	@Pattern("\"before.delete:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(36)  int cSection$before_delete = 36;
	@Pattern("\"before.display:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(37)  int cSection$before_display = 37;
	/**
	 * before.display.object: sits next to before.display:. As with after.form.read:, the longer
	 * literal carries more dotted parts, so the two never match the same text.
	 */
	@Pattern("\"before.display.object:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(38)  int cSection$before_display_object = 38;
	@Pattern("\"before.field:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(39)  int cSection$before_field = 39;
	@Pattern("\"before.form:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(40)  int cSection$before_form = 40;
	@Pattern("\"before.group:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(41)  int cSection$before_group = 41;
	@Pattern("\"before.input:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(42)  int cSection$before_input = 42;
	@Pattern("\"before.layout:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(43)  int cSection$before_layout = 43;
	@Pattern("\"before.new.object:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(44)  int cSection$before_new_object = 44;
	@Pattern("\"before.print:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(45)  int cSection$before_print = 45;
	@Pattern("\"before.program:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(46)  int cSection$before_program = 46;
	@Pattern("\"before.read:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(47)  int cSection$before_read = 47;
	@Pattern("\"before.restart:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(48)  int cSection$before_restart = 48;
	@Pattern("\"before.rewrite:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(49)  int cSection$before_rewrite = 49;
	@Pattern("\"before.select:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(50)  int cSection$before_select = 50;
	@Pattern("\"before.suspend.workflow:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(51)  int cSection$before_suspend_workflow = 51;
	@Pattern("\"before.workflow:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(52)  int cSection$before_workflow = 52;
	@Pattern("\"before.write:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(53)  int cSection$before_write = 53;
	@Pattern("\"before.zoom:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(54)  int cSection$before_zoom = 54;
	/**
	 * check.input:, declaration:, domain.error:, functions: and main.table.io: are standalone
	 * sections. They share the same eLineBegin-to-eInLine transition as the paired ones.
	 */
	@Pattern("\"check.input:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(55)  int cSection$check_input = 55;
	@Pattern("\"declaration:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(56)  int cSection$declaration = 56;
	@Pattern("\"domain.error:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(57)  int cSection$domain_error = 57;
	/**
	 * field.all: and field.other: are fixed section literals. The label block also has
	 * field\.{Label_Suffix}: (id 86) for general suffixes. The same split applies to form, group
	 * and zoom.from.
	 */
	@Pattern("\"field.all:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(58)  int cSection$field_all = 58;
	@Pattern("\"field.other:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(59)  int cSection$field_other = 59;
	@Pattern("\"form.all:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(60)  int cSection$form_all = 60;
	@Pattern("\"form.other:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(61)  int cSection$form_other = 61;
	@Pattern("\"functions:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(62)  int cSection$functions = 62;
	@Pattern("\"group.all:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(63)  int cSection$group_all = 63;
	@Pattern("\"group.other:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(64)  int cSection$group_other = 64;
	@Pattern("\"init.field:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(65)  int cSection$init_field = 65;
	@Pattern("\"init.form:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(66)  int cSection$init_form = 66;
	@Pattern("\"init.group:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(67)  int cSection$init_group = 67;
	@Pattern("\"main.table.io:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(68)  int cSection$main_table_io = 68;
	/**
	 * The on.… sections (choice, display.total.line, entry, error, exit, input) follow one another
	 * in alphabetical order. on.display.total.line: has the most dotted parts of the group.
	 */
	@Pattern("\"on.choice:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(69)  int cSection$on_choice = 69;
	@Pattern("\"on.display.total.line:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(70)  int cSection$on_display_total_line = 70;
	@Pattern("\"on.entry:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(71)  int cSection$on_entry = 71;
	@Pattern("\"on.error:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(72)  int cSection$on_error = 72;
	@Pattern("\"on.exit:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(73)  int cSection$on_exit = 73;
	@Pattern("\"on.input:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(74)  int cSection$on_input = 74;
	@Pattern("\"read.view:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(75)  int cSection$read_view = 75;
	/**
	 * ref.display: and ref.input: are sections. The bare words ref and reference are host keywords
	 * (ids 218 and 219), and only the section literal carries a dot and colon.
	 */
	@Pattern("\"ref.display:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(76)  int cSection$ref_display = 76;
	@Pattern("\"ref.input:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(77)  int cSection$ref_input = 77;
	@Pattern("\"selection.filter:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(78)  int cSection$selection_filter = 78;
	/**
	 * when.field.changes: is a section. The word when on its own is listed only as an SQL keyword
	 * (id 261), so at line begin only the full literal yields a token tied to it.
	 */
	@Pattern("\"when.field.changes:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(79)  int cSection$when_field_changes = 79;
	@Pattern("\"zoom.from.all:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(80)  int cSection$zoom_from_all = 80;
	@Pattern("\"zoom.from.other:\"")  @Category(ECategory.eSection)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(81)  int cSection$zoom_from_other = 81;
	/**
	 * Label block, ids 82 to 91. These patterns are unquoted regular expressions.
	 * {IdentifierParts}, {LayoutNumber} and {Label_Suffix} are named macro references, and "\\."
	 * in the Java source becomes \. in the pattern, a literal dot. Every label ends in a colon
	 * and, like the sections, is accepted only from eLineBegin. Field names keep only the fixed
	 * prefix plus a trailing underscore; cLabel$after_ stands for
	 * after{IdentifierParts}\.{LayoutNumber}:.
	 */
	@Pattern("after{IdentifierParts}\\.{LayoutNumber}:")  @Category(ECategory.eLabel)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(82)  int cLabel$after_ = 82;
	/**
	 * The pattern places {IdentifierParts} directly after "before", with no separator, and only
	 * the layout number is dot-separated. The section literals that begin with "before." end in a
	 * fixed word instead.
	 */
	@Pattern("before{IdentifierParts}\\.{LayoutNumber}:")  @Category(ECategory.eLabel)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(83)  int cLabel$before_ = 83;
	/**
	 * choice, field, form, group and zoom.from labels take {Label_Suffix} after the dot. detail,
	 * footer and header take {LayoutNumber}, and after/before take an identifier part followed by
	 * a layout number. These three are the only macro names the label block uses.
	 */
	@Pattern("choice\\.{Label_Suffix}:")  @Category(ECategory.eLabel)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(84)  int cLabel$choice_ = 84;
	@Pattern("detail\\.{LayoutNumber}:")  @Category(ECategory.eLabel)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(85)  int cLabel$detail_ = 85;
	@Pattern("field\\.{Label_Suffix}:")  @Category(ECategory.eLabel)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(86)  int cLabel$field_ = 86;
	@Pattern("footer\\.{LayoutNumber}:")  @Category(ECategory.eLabel)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(87)  int cLabel$footer_ = 87;
	@Pattern("form\\.{Label_Suffix}:")  @Category(ECategory.eLabel)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(88)  int cLabel$form_ = 88;
	@Pattern("group\\.{Label_Suffix}:")  @Category(ECategory.eLabel)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(89)  int cLabel$group_ = 89;
	@Pattern("header\\.{LayoutNumber}:")  @Category(ECategory.eLabel)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(90)  int cLabel$header_ = 90;
	/**
	 * Both dots after zoom and from are escaped. Its fixed prefix is the same text that begins the
	 * sections zoom.from.all: and zoom.from.other:.
	 */
	@Pattern("zoom\\.from\\.{Label_Suffix}:")  @Category(ECategory.eLabel)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine) } )  @PatternId(91)  int cLabel$zoom_from_ = 91;
	/**
	 * Keyword block, ids 92 to 266, in alphabetical order of the pattern text. Three transition
	 * shapes recur here. Host-only words list eLineBegin→eInLine plus eInLine. SQL-only words list
	 * just e_sql. Shared words list all three. The table gives a word no keyword id in a state it
	 * does not list; count, for instance, is listed only for e_sql, so host code never yields id
	 * 128.
	 */
	@Pattern("__date__")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(92)  int cKeyword$__date__ = 92;
	/**
	 * __disable_yacc_debug and __enable_yacc_debug are host-only words. Like every host-only
	 * keyword, a match at line begin moves to eInLine, so a section header or label can no longer
	 * match later on that line.
	 */
	@Pattern("__disable_yacc_debug")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(93)  int cKeyword$__disable_yacc_debug = 93;
	@Pattern("__enable_yacc_debug")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(94)  int cKeyword$__enable_yacc_debug = 94;
	/**
	 * __extended_symbol has the same two-state host shape as the other double-underscore words in
	 * this block.
	 */
	@Pattern("__extended_symbol")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(95)  int cKeyword$__extended_symbol = 95;
	@Pattern("__file__")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(96)  int cKeyword$__file__ = 96;
	@Pattern("__function__")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(97)  int cKeyword$__function__ = 97;
	@Pattern("__line__")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(98)  int cKeyword$__line__ = 98;
	@Pattern("__object__")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(99)  int cKeyword$__object__ = 99;
	@Pattern("__time__")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(100)  int cKeyword$__time__ = 100;
	/**
	 * _compnr, alike, all and the other SQL-only words carry a single e_sql entry that names no
	 * successor. Outside SQL text the same spelling gets no keyword id from this table.
	 */
	@Pattern("_compnr")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(101)  int cKeyword$_compnr = 101;
	@Pattern("alike")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(102)  int cKeyword$alike = 102;
	@Pattern("all")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(103)  int cKeyword$all = 103;
	/**
	 * Words such as and, case, else, empty, end, for, in, not, on, or, repeat, string, then, to,
	 * true and false are listed in eLineBegin, eInLine and e_sql. They keep one id whether they
	 * appear in host code or in SQL.
	 */
	@Pattern("and")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(104)  int cKeyword$and = 104;
	@Pattern("array")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(105)  int cKeyword$array = 105;
	@Pattern("as")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(106)  int cKeyword$as = 106;
	@Pattern("asc")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(107)  int cKeyword$asc = 107;
	@Pattern("at")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(108)  int cKeyword$at = 108;
	@Pattern("avg")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(109)  int cKeyword$avg = 109;
	@Pattern("base")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(110)  int cKeyword$base = 110;
	@Pattern("based")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(111)  int cKeyword$based = 111;
	@Pattern("between")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(112)  int cKeyword$between = 112;
	/**
	 * bindinput belongs to the family that leaves SQL: its e_sql entry names eInLine as successor.
	 * The only transitions out of e_sql in this table are on such keywords: bindinput,
	 * deleteempty, deleteerror, enddelete, endselect, endupdate, selectbind, selectdo,
	 * selectempty, selecteos, selecterror, updateempty, updateerror and wherebind. Whitespace,
	 * comments, unknown characters and end of file name no other state for e_sql. A new
	 * SQL-closing word needs the same e_sql→eInLine entry.
	 */
	@Pattern("bindinput")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(113)  int cKeyword$bindinput = 113;
	@Pattern("boolean")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(114)  int cKeyword$boolean = 114;
	@Pattern("both")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(115)  int cKeyword$both = 115;
	@Pattern("break")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(116)  int cKeyword$break = 116;
	@Pattern("bset")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(117)  int cKeyword$bset = 117;
	@Pattern("btol")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(118)  int cKeyword$btol = 118;
	@Pattern("buffer")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(119)  int cKeyword$buffer = 119;
	@Pattern("by")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(120)  int cKeyword$by = 120;
	@Pattern("case")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(121)  int cKeyword$case = 121;
	@Pattern("cast")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(122)  int cKeyword$cast = 122;
	@Pattern("clear")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(123)  int cKeyword$clear = 123;
	@Pattern("clearunref")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(124)  int cKeyword$clearunref = 124;
	@Pattern("common")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(125)  int cKeyword$common = 125;
	@Pattern("const")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(126)  int cKeyword$const = 126;
	@Pattern("continue")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(127)  int cKeyword$continue = 127;
	@Pattern("count")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(128)  int cKeyword$count = 128;
	@Pattern("cross")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(129)  int cKeyword$cross = 129;
	@Pattern("current_date")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(130)  int cKeyword$current_date = 130;
	@Pattern("current_timestamp")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(131)  int cKeyword$current_timestamp = 131;
	/**
	 * date is SQL-only. The host forms of the word are __date__ and __date__:, which have their
	 * own ids.
	 */
	@Pattern("date")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(132)  int cKeyword$date = 132;
	/**
	 * date\.num and date\.to\.num escape their dots because the patterns are unquoted. The field
	 * names use the character ¤ where the pattern has a dot; Java accepts it in identifiers
	 * because it is a currency symbol. Other blocks turn dots into underscores, so use this exact
	 * spelling when referring to these two constants.
	 */
	@Pattern("date\\.num")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(133)  int cKeyword$date¤num = 133;
	@Pattern("date\\.to\\.num")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(134)  int cKeyword$date¤to¤num = 134;
	@Pattern("default")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(135)  int cKeyword$default = 135;
	/**
	 * delete is one of three keywords, with select and update, that move host code into SQL. From
	 * both eLineBegin and eInLine its successor is e_sql, and in e_sql it names none. In this
	 * table these three words are the only way into e_sql. Everything e_sql accepts, from SQL-only
	 * keywords to host variables and SQL strings, is reachable only after one of them.
	 */
	@Pattern("delete")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.e_sql), @StateTransition(value=EJFlexState.eInLine, Successor=EJFlexState.e_sql), @StateTransition(EJFlexState.e_sql)} )  @PatternId(136)  int cKeyword$delete = 136;
	/**
	 * deleteempty and deleteerror start with the letters of delete but have their own ids. They
	 * close SQL mode (e_sql→eInLine) instead of opening it.
	 */
	@Pattern("deleteempty")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(137)  int cKeyword$deleteempty = 137;
	@Pattern("deleteerror")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(138)  int cKeyword$deleteerror = 138;
	@Pattern("desc")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(139)  int cKeyword$desc = 139;
	@Pattern("dim")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(140)  int cKeyword$dim = 140;
	@Pattern("distinct")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(141)  int cKeyword$distinct = 141;
	/**
	 * dllusage opens a usage block. From eLineBegin, eInLine and either usage line-begin state it
	 * moves to eLineBeginDllUsage. The dll-usage states accept only a small set of patterns:
	 * description identifiers, literal end-of-line comments, literal whitespace, the
	 * single-character fallback at line start, the usage keywords and end of file. Host keywords
	 * and tokens get no ids there.
	 */
	@Pattern("dllusage")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eLineBeginDllUsage), @StateTransition(value=EJFlexState.eInLine, Successor=EJFlexState.eLineBeginDllUsage), @StateTransition(EJFlexState.eLineBeginDllUsage), @StateTransition(value=EJFlexState.eLineBeginFunctionUsage, Successor=EJFlexState.eLineBeginDllUsage)} )  @PatternId(142)  int cKeyword$dllusage = 142;
	@Pattern("domain")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(143)  int cKeyword$domain = 143;
	@Pattern("domainof")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(144)  int cKeyword$domainof = 144;
	@Pattern("double")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(145)  int cKeyword$double = 145;
	@Pattern("else")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(146)  int cKeyword$else = 146;
	@Pattern("empty")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(147)  int cKeyword$empty = 147;
	@Pattern("end")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(148)  int cKeyword$end = 148;
	@Pattern("endcase")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(149)  int cKeyword$endcase = 149;
	@Pattern("enddelete")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(150)  int cKeyword$enddelete = 150;
	/**
	 * enddllusage is listed for eLineBeginDllUsage but not for eInLineDllUsage. Inside the block
	 * it therefore closes only as the first token of a line, and then moves to eInLine. Literal
	 * whitespace has an eLineBeginDllUsage entry that names no other state. In plain host states
	 * enddllusage is an ordinary two-state keyword.
	 */
	@Pattern("enddllusage")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.eLineBeginDllUsage, Successor=EJFlexState.eInLine)} )  @PatternId(151)  int cKeyword$enddllusage = 151;
	@Pattern("endfor")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(152)  int cKeyword$endfor = 152;
	/**
	 * endfunctionusage mirrors enddllusage for the function-usage block. Its closing transition is
	 * listed for eLineBeginFunctionUsage only.
	 */
	@Pattern("endfunctionusage")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.eLineBeginFunctionUsage, Successor=EJFlexState.eInLine)} )  @PatternId(153)  int cKeyword$endfunctionusage = 153;
	@Pattern("endif")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(154)  int cKeyword$endif = 154;
	@Pattern("endselect")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(155)  int cKeyword$endselect = 155;
	@Pattern("endupdate")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(156)  int cKeyword$endupdate = 156;
	@Pattern("endwhile")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(157)  int cKeyword$endwhile = 157;
	@Pattern("enum_description")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(158)  int cKeyword$enum_description = 158;
	/**
	 * eq, ne, lt, le, gt and ge are host-only comparison words. In e_sql, comparisons come from
	 * the symbol tokens, including the #-prefixed combined forms.
	 */
	@Pattern("eq")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(159)  int cKeyword$eq = 159;
	@Pattern("escape")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(160)  int cKeyword$escape = 160;
	@Pattern("etol")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(161)  int cKeyword$etol = 161;
	@Pattern("exists")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(162)  int cKeyword$exists = 162;
	@Pattern("extern")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(163)  int cKeyword$extern = 163;
	@Pattern("false")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(164)  int cKeyword$false = 164;
	@Pattern("fetching")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(165)  int cKeyword$fetching = 165;
	@Pattern("first")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(166)  int cKeyword$first = 166;
	@Pattern("fixed")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(167)  int cKeyword$fixed = 167;
	@Pattern("for")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(168)  int cKeyword$for = 168;
	@Pattern("from")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(169)  int cKeyword$from = 169;
	@Pattern("full")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(170)  int cKeyword$full = 170;
	@Pattern("function")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(171)  int cKeyword$function = 171;
	/**
	 * functionusage is the twin of dllusage and enters eLineBeginFunctionUsage. Each keyword lists
	 * the other's line-begin state, so one block can switch straight to the other without its end
	 * keyword.
	 */
	@Pattern("functionusage")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eLineBeginFunctionUsage), @StateTransition(value=EJFlexState.eInLine, Successor=EJFlexState.eLineBeginFunctionUsage), @StateTransition(value=EJFlexState.eLineBeginDllUsage, Successor=EJFlexState.eLineBeginFunctionUsage), @StateTransition(EJFlexState.eLineBeginFunctionUsage)} )  @PatternId(172)  int cKeyword$functionusage = 172;
	@Pattern("ge")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(173)  int cKeyword$ge = 173;
	@Pattern("global")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(174)  int cKeyword$global = 174;
	@Pattern("goto")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(175)  int cKeyword$goto = 175;
	/**
	 * As a bare word, group is only an SQL keyword. The group.… labels and sections need a dot and
	 * colon, so they do not share its text.
	 */
	@Pattern("group")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(176)  int cKeyword$group = 176;
	@Pattern("gt")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(177)  int cKeyword$gt = 177;
	@Pattern("having")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(178)  int cKeyword$having = 178;
	@Pattern("hint")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(179)  int cKeyword$hint = 179;
	@Pattern("hints")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(180)  int cKeyword$hints = 180;
	@Pattern("if")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(181)  int cKeyword$if = 181;
	@Pattern("in")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(182)  int cKeyword$in = 182;
	@Pattern("index")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(183)  int cKeyword$index = 183;
	@Pattern("inner")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(184)  int cKeyword$inner = 184;
	@Pattern("input")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(185)  int cKeyword$input = 185;
	@Pattern("inrange")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(186)  int cKeyword$inrange = 186;
	@Pattern("integer")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(187)  int cKeyword$integer = 187;
	@Pattern("is")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(188)  int cKeyword$is = 188;
	@Pattern("join")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(189)  int cKeyword$join = 189;
	@Pattern("last")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(190)  int cKeyword$last = 190;
	@Pattern("le")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(191)  int cKeyword$le = 191;
	@Pattern("leading")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(192)  int cKeyword$leading = 192;
	@Pattern("left")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(193)  int cKeyword$left = 193;
	@Pattern("like")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(194)  int cKeyword$like = 194;
	@Pattern("long")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(195)  int cKeyword$long = 195;
	@Pattern("lt")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(196)  int cKeyword$lt = 196;
	@Pattern("ltob")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(197)  int cKeyword$ltob = 197;
	@Pattern("ltoe")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(198)  int cKeyword$ltoe = 198;
	@Pattern("max")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(199)  int cKeyword$max = 199;
	@Pattern("mb")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(200)  int cKeyword$mb = 200;
	@Pattern("min")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(201)  int cKeyword$min = 201;
	@Pattern("multibyte")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(202)  int cKeyword$multibyte = 202;
	@Pattern("ne")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(203)  int cKeyword$ne = 203;
	@Pattern("no")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(204)  int cKeyword$no = 204;
	@Pattern("not")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(205)  int cKeyword$not = 205;
	/**
	 * null is SQL-only, while empty is listed in all three main states. Host code therefore has
	 * empty as a keyword but not null.
	 */
	@Pattern("null")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(206)  int cKeyword$null = 206;
	@Pattern("on")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(207)  int cKeyword$on = 207;
	@Pattern("or")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(208)  int cKeyword$or = 208;
	@Pattern("order")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(209)  int cKeyword$order = 209;
	@Pattern("ordered")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(210)  int cKeyword$ordered = 210;
	@Pattern("outer")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(211)  int cKeyword$outer = 211;
	@Pattern("path")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(212)  int cKeyword$path = 212;
	@Pattern("prepared")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(213)  int cKeyword$prepared = 213;
	@Pattern("print")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(214)  int cKeyword$print = 214;
	@Pattern("prompt")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(215)  int cKeyword$prompt = 215;
	@Pattern("raw")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(216)  int cKeyword$raw = 216;
	@Pattern("real")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(217)  int cKeyword$real = 217;
	@Pattern("ref")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(218)  int cKeyword$ref = 218;
	@Pattern("reference")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(219)  int cKeyword$reference = 219;
	@Pattern("refers")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(220)  int cKeyword$refers = 220;
	@Pattern("repeat")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(221)  int cKeyword$repeat = 221;
	@Pattern("retry")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(222)  int cKeyword$retry = 222;
	@Pattern("return")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(223)  int cKeyword$return = 223;
	@Pattern("right")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(224)  int cKeyword$right = 224;
	@Pattern("row")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(225)  int cKeyword$row = 225;
	@Pattern("rows")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(226)  int cKeyword$rows = 226;
	/**
	 * select opens SQL like delete and update. The select… words that follow it (selectbind,
	 * selectdo, selectempty, selecteos, selecterror) all close SQL, while selectid is host-only.
	 */
	@Pattern("select")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.e_sql), @StateTransition(value=EJFlexState.eInLine, Successor=EJFlexState.e_sql), @StateTransition(EJFlexState.e_sql)} )  @PatternId(227)  int cKeyword$select = 227;
	@Pattern("selectbind")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(228)  int cKeyword$selectbind = 228;
	@Pattern("selectdo")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(229)  int cKeyword$selectdo = 229;
	@Pattern("selectempty")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(230)  int cKeyword$selectempty = 230;
	@Pattern("selecteos")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(231)  int cKeyword$selecteos = 231;
	@Pattern("selecterror")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(232)  int cKeyword$selecterror = 232;
	@Pattern("selectid")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(233)  int cKeyword$selectid = 233;
	@Pattern("set")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(234)  int cKeyword$set = 234;
	@Pattern("setunref")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(235)  int cKeyword$setunref = 235;
	@Pattern("size")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(236)  int cKeyword$size = 236;
	@Pattern("skip")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(237)  int cKeyword$skip = 237;
	@Pattern("static")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(238)  int cKeyword$static = 238;
	@Pattern("step")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(239)  int cKeyword$step = 239;
	@Pattern("stop")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(240)  int cKeyword$stop = 240;
	/**
	 * string is accepted in all three main states. The other type words differ: boolean, double
	 * and long are host-only, and integer, real, date and timestamp are SQL-only.
	 */
	@Pattern("string")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(241)  int cKeyword$string = 241;
	@Pattern("subhint")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(242)  int cKeyword$subhint = 242;
	@Pattern("substring")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(243)  int cKeyword$substring = 243;
	@Pattern("sum")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(244)  int cKeyword$sum = 244;
	@Pattern("table")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(245)  int cKeyword$table = 245;
	@Pattern("text_content")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(246)  int cKeyword$text_content = 246;
	@Pattern("then")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(247)  int cKeyword$then = 247;
	@Pattern("timestamp")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(248)  int cKeyword$timestamp = 248;
	@Pattern("to")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(249)  int cKeyword$to = 249;
	@Pattern("trailing")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(250)  int cKeyword$trailing = 250;
	@Pattern("trim")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(251)  int cKeyword$trim = 251;
	@Pattern("true")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(252)  int cKeyword$true = 252;
	@Pattern("union")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(253)  int cKeyword$union = 253;
	@Pattern("unref")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(254)  int cKeyword$unref = 254;
	@Pattern("until")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(255)  int cKeyword$until = 255;
	/**
	 * update is the third SQL opener. updateempty and updateerror below close SQL, and so does
	 * endupdate, listed earlier.
	 */
	@Pattern("update")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.e_sql), @StateTransition(value=EJFlexState.eInLine, Successor=EJFlexState.e_sql), @StateTransition(EJFlexState.e_sql)} )  @PatternId(256)  int cKeyword$update = 256;
	@Pattern("updateempty")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(257)  int cKeyword$updateempty = 257;
	@Pattern("updateerror")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(258)  int cKeyword$updateerror = 258;
	@Pattern("use")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(259)  int cKeyword$use = 259;
	@Pattern("void")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(260)  int cKeyword$void = 260;
	@Pattern("when")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(261)  int cKeyword$when = 261;
	@Pattern("where")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(262)  int cKeyword$where = 262;
	/**
	 * wherebind closes SQL, while where (id 262) is an SQL-only word with no successor. The two
	 * words share a prefix but differ in effect on the state.
	 */
	@Pattern("wherebind")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_sql, Successor=EJFlexState.eInLine)} )  @PatternId(263)  int cKeyword$wherebind = 263;
	@Pattern("whereused")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(264)  int cKeyword$whereused = 264;
	@Pattern("while")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(265)  int cKeyword$while = 265;
	@Pattern("with")  @Category(ECategory.eKeyword)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(266)  int cKeyword$with = 266;
	@Pattern("#context_off")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine)} )  @PatternId(267)  int cCommand$context_off = 267;
	@Pattern("#context_on")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine)} )  @PatternId(268)  int cCommand$context_on = 268;
	@Pattern("#define")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.e_define)} )  @PatternId(269)  int cCommand$define = 269;
	/**
	 * #elif shares e_runtime_expression with #if, so what follows it goes through the same
	 * patterns. Those are whitespace, newline whitespace back to eLineBegin, command-tail text, an
	 * end-of-line comment, or the single unknown character.
	 */
	@Pattern("#elif")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.e_runtime_expression)} )  @PatternId(270)  int cCommand$elif = 270;
	@Pattern("#else")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.e_command_tail)} )  @PatternId(271)  int cCommand$else = 271;
	@Pattern("#endif")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.e_command_tail)} )  @PatternId(272)  int cCommand$endif = 272;
	@Pattern("#ident")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine)} )  @PatternId(273)  int cCommand$ident = 273;
	@Pattern("#if")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.e_runtime_expression)} )  @PatternId(274)  int cCommand$if = 274;
	/**
	 * #if, #ifdef and #ifndef share a prefix but have separate literals and ids. All three lead to
	 * e_runtime_expression.
	 */
	@Pattern("#ifdef")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.e_runtime_expression)} )  @PatternId(275)  int cCommand$ifdef = 275;
	@Pattern("#ifndef")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.e_runtime_expression)} )  @PatternId(276)  int cCommand$ifndef = 276;
	@Pattern("#include")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.e_include)} )  @PatternId(277)  int cCommand$include = 277;
	@Pattern("#pragma")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.e_pragma)} )  @PatternId(278)  int cCommand$pragma = 278;
	@Pattern("#undef")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.e_undef)} )  @PatternId(279)  int cCommand$undef = 279;
	/**
	 * {Command_line} is the only command given as a macro reference rather than a literal. It
	 * carries Rank 1, and none of the literal commands has a rank.
	 */
	@Pattern("{Command_line}")  @Category(ECategory.eCommand)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine)} )  @Rank(1)  @PatternId(280)  int cCommand$line = 280;
	/**
	 * Include targets, ids 281 and 282, valid only in e_include, which only #include enters. Both
	 * move to eInLine, and they are the only entries whose SuccessorExpression is PushReader. The
	 * unterminated include forms in the unknown block send e_include to eLineBegin with no
	 * expression.
	 */
	@Pattern("{Include_NormalInclude}")  @Category(ECategory.eInclude)  @StateTransitions( { @StateTransition(value=EJFlexState.e_include, Successor=EJFlexState.eInLine, SuccessorExpression="PushReader")} )  @PatternId(281)  int cInclude$NormalInclude = 281;
	@Pattern("{Include_SystemInclude}")  @Category(ECategory.eInclude)  @StateTransitions( { @StateTransition(value=EJFlexState.e_include, Successor=EJFlexState.eInLine, SuccessorExpression="PushReader")} )  @PatternId(282)  int cInclude$SystemInclude = 282;
	@Pattern("{Used_chart}")  @Category(ECategory.eUsed)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(283)  int cUsed$chart = 283;
	@Pattern("{Used_dll}")  @Category(ECategory.eUsed)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(284)  int cUsed$dll = 284;
	@Pattern("{Used_domain}")  @Category(ECategory.eUsed)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(285)  int cUsed$domain = 285;
	@Pattern("{Used_field}")  @Category(ECategory.eUsed)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(286)  int cUsed$field = 286;
	@Pattern("{Used_include}")  @Category(ECategory.eUsed)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(287)  int cUsed$include = 287;
	@Pattern("{Used_label}")  @Category(ECategory.eUsed)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(288)  int cUsed$label = 288;
	@Pattern("{Used_menu}")  @Category(ECategory.eUsed)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(289)  int cUsed$menu = 289;
	@Pattern("{Used_message}")  @Category(ECategory.eUsed)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(290)  int cUsed$message = 290;
	@Pattern("{Used_question}")  @Category(ECategory.eUsed)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(291)  int cUsed$question = 291;
	@Pattern("{Used_session}")  @Category(ECategory.eUsed)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(292)  int cUsed$session = 292;
	@Pattern("{Used_table}")  @Category(ECategory.eUsed)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(293)  int cUsed$table = 293;
	/**
	 * {Used_Unknown} closes the used block with Rank 1. None of the specific {Used_…} kinds above
	 * it has a rank.
	 */
	@Pattern("{Used_Unknown}")  @Category(ECategory.eUsed)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @Rank(1)  @PatternId(294)  int cUsed$Unknown = 294;
	@Pattern("{Pragma_warnings}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @Rank(-1)  @PatternId(295)  int cPragma$warnings = 295;
	@Pattern("{Pragma_bic_stdlib}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(296)  int cPragma$bic_stdlib = 296;
	@Pattern("{Pragma_debug}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(297)  int cPragma$debug = 297;
	@Pattern("{Pragma_fatal}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(298)  int cPragma$fatal = 298;
	@Pattern("{Pragma_nobic_stdlib}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(299)  int cPragma$nobic_stdlib = 299;
	@Pattern("{Pragma_nodebug}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(300)  int cPragma$nodebug = 300;
	@Pattern("{Pragma_notransactions}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(301)  int cPragma$notransactions = 301;
	@Pattern("{Pragma_nowarnings}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(302)  int cPragma$nowarnings = 302;
	@Pattern("{Pragma_sticky}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(303)  int cPragma$sticky = 303;
	@Pattern("{Pragma_strict_boolean}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(304)  int cPragma$strict_boolean = 304;
	@Pattern("{Pragma_variant0}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(305)  int cPragma$variant0 = 305;
	@Pattern("{Pragma_variant1}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(306)  int cPragma$variant1 = 306;
	@Pattern("{Pragma_variant2}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(307)  int cPragma$variant2 = 307;
	@Pattern("{Pragma_variant3}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(308)  int cPragma$variant3 = 308;
	@Pattern("{Pragma_variant4}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(309)  int cPragma$variant4 = 309;
	@Pattern("{Pragma_variant5}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(310)  int cPragma$variant5 = 310;
	@Pattern("{Pragma_variant6}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(311)  int cPragma$variant6 = 311;
	@Pattern("{Pragma_variant7}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(312)  int cPragma$variant7 = 312;
	@Pattern("{Pragma_variant8}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(313)  int cPragma$variant8 = 313;
	@Pattern("{Pragma_variant9}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(314)  int cPragma$variant9 = 314;
	@Pattern("{Pragma_warning}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @PatternId(315)  int cPragma$warning = 315;
	@Pattern("{Pragma_Unknown}")  @Category(ECategory.ePragma)  @StateTransitions( { @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin)} )  @Rank(1)  @PatternId(316)  int cPragma$Unknown = 316;
	/**
	 * Token block, ids 317 to 347: punctuation and operators as quoted literals. Most are accepted
	 * in eLineBegin (moving to eInLine), eInLine and e_sql. The block is sorted by field name, not
	 * by symbol, which is why ">=" (AtLeast) comes before "<=" (AtMost).
	 */
	@Pattern("\"&\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(317)  int cToken$Ampersand = 317;
	@Pattern("\"*\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(318)  int cToken$Asterisk = 318;
	@Pattern("\">=\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(319)  int cToken$AtLeast = 319;
	@Pattern("\"<=\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(320)  int cToken$AtMost = 320;
	/**
	 * The Java literal holds four backslashes, which become two in the pattern: an escaped
	 * backslash inside quotes. The token is a single backslash character.
	 */
	@Pattern("\"\\\\\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(321)  int cToken$Backslash = 321;
	@Pattern("\":\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(322)  int cToken$Colon = 322;
	/**
	 * The combined comparisons #>=, #<=, #> and #< exist only in e_sql. In host code a # is either
	 * a command at line begin or the Hash token in eInLine.
	 */
	@Pattern("\"#>=\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(323)  int cToken$CombinedAtLeast = 323;
	@Pattern("\"#<=\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(324)  int cToken$CombinedAtMost = 324;
	@Pattern("\"#>\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(325)  int cToken$CombinedGreater = 325;
	@Pattern("\"#<\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(326)  int cToken$CombinedLess = 326;
	/**
	 * Comma is the only token that e_macro_arguments accepts with neither a successor nor an
	 * expression. Inside macro arguments the parentheses carry nesting expressions instead.
	 */
	@Pattern("\",\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_macro_arguments), @StateTransition(EJFlexState.e_sql)} )  @PatternId(327)  int cToken$Comma = 327;
	@Pattern("\"<>\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(328)  int cToken$Different = 328;
	/**
	 * Dot as a separate token exists only in e_sql. In host states, dots appear inside section,
	 * label and keyword patterns or in the ellipsis tokens.
	 */
	@Pattern("\"\\.\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(329)  int cToken$Dot = 329;
	/**
	 * "..." and ".." are host-only, listed for eLineBegin and eInLine, and have distinct ids.
	 */
	@Pattern("\"...\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(330)  int cToken$Ellipsis = 330;
	@Pattern("\"=\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(331)  int cToken$Equal = 331;
	@Pattern("\">\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(332)  int cToken$Greater = 332;
	/**
	 * Hash is listed only for eInLine. At line begin, every command entry is eLineBegin-only, so a
	 * leading # goes to that block.
	 */
	@Pattern("\"#\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(EJFlexState.eInLine)} )  @PatternId(333)  int cToken$Hash = 333;
	@Pattern("\"..\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(334)  int cToken$IncompleteEllipsis = 334;
	@Pattern("\"{\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(335)  int cToken$LeftCurlyBracket = 335;
	/**
	 * In e_macro_arguments the left parenthesis names no successor but carries
	 * IncrementNestingDepth, and the right parenthesis carries DecrementNestingDepth. They are the
	 * only entries in the table that name nesting depth, and they come as a pair.
	 */
	@Pattern("\"(\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_macro_arguments, SuccessorExpression="IncrementNestingDepth"), @StateTransition(EJFlexState.e_sql)} )  @PatternId(336)  int cToken$LeftParenthesis = 336;
	@Pattern("\"[\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(337)  int cToken$LeftSquareBracket = 337;
	@Pattern("\"<\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(338)  int cToken$Less = 338;
	@Pattern("\"-\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(339)  int cToken$Minus = 339;
	/**
	 * "!=" (with its bang escaped) is SQL-only. "<>" (Different) is valid in all three main
	 * states, so in host code <> is the only inequality symbol in this table.
	 */
	@Pattern("\"\\!=\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(340)  int cToken$NotEqual = 340;
	@Pattern("\"+\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(341)  int cToken$Plus = 341;
	@Pattern("\"?\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(342)  int cToken$QuestionMark = 342;
	@Pattern("\"}\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(343)  int cToken$RightCurlyBracket = 343;
	@Pattern("\")\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_macro_arguments, SuccessorExpression="DecrementNestingDepth"), @StateTransition(EJFlexState.e_sql)} )  @PatternId(344)  int cToken$RightParenthesis = 344;
	@Pattern("\"]\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(345)  int cToken$RightSquareBracket = 345;
	@Pattern("\";\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(346)  int cToken$Semicolon = 346;
	@Pattern("\"/\"")  @Category(ECategory.eToken)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(347)  int cToken$Slash = 347;
	/**
	 * Literal block, ids 348 to 361. Decimal integers are valid in host and SQL states.
	 * Hexadecimal integers and plain reals are host-only. Hexadecimal strings, SQL reals and SQL
	 * strings exist only in e_sql. So the same characters can get different ids depending on
	 * whether the state is e_sql.
	 */
	@Pattern("{Literal_DecimalInteger}")  @Category(ECategory.eLiteral)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(348)  int cLiteral$DecimalInteger = 348;
	/**
	 * {Literal_DescriptionIdentifier} is listed only for the two usage line-begin states and moves
	 * each to its in-line twin. Apart from the usage keywords and the single-character fallback,
	 * it is the only pattern a usage line can begin with.
	 */
	@Pattern("{Literal_DescriptionIdentifier}")  @Category(ECategory.eLiteral)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBeginDllUsage, Successor=EJFlexState.eInLineDllUsage), @StateTransition(value=EJFlexState.eLineBeginFunctionUsage, Successor=EJFlexState.eInLineFunctionUsage)} )  @PatternId(349)  int cLiteral$DescriptionIdentifier = 349;
	/**
	 * This end-of-line comment is a separate entry from cComment$EndOfLineComment (id 380). It is
	 * listed only for the two in-line usage states and names no successor. A comment inside a
	 * usage block therefore has category eLiteral, not eComment.
	 */
	@Pattern("{Literal_EndOfLineComment}")  @Category(ECategory.eLiteral)  @StateTransitions( { @StateTransition(EJFlexState.eInLineDllUsage), @StateTransition(EJFlexState.eInLineFunctionUsage)} )  @PatternId(350)  int cLiteral$EndOfLineComment = 350;
	/**
	 * Hexadecimal integers are host-only, while {Literal_HexadecimalSqlString} and
	 * {Literal_HexadecimalString} are SQL-only. Their unterminated forms in the unknown block have
	 * the same e_sql restriction.
	 */
	@Pattern("{Literal_HexadecimalInteger}")  @Category(ECategory.eLiteral)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(351)  int cLiteral$HexadecimalInteger = 351;
	@Pattern("{Literal_HexadecimalSqlString}")  @Category(ECategory.eLiteral)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(352)  int cLiteral$HexadecimalSqlString = 352;
	@Pattern("{Literal_HexadecimalString}")  @Category(ECategory.eLiteral)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(353)  int cLiteral$HexadecimalString = 353;
	/**
	 * The string form inside e_macro_arguments. An unterminated one moves to eInLine, or to
	 * eLineBegin if it runs into a newline (ids 384 and 385).
	 */
	@Pattern("{Literal_MacroArgumentString}")  @Category(ECategory.eLiteral)  @StateTransitions( { @StateTransition(EJFlexState.e_macro_arguments)} )  @PatternId(354)  int cLiteral$MacroArgumentString = 354;
	@Pattern("{Literal_Real}")  @Category(ECategory.eLiteral)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(355)  int cLiteral$Real = 355;
	@Pattern("{Literal_SqlReal}")  @Category(ECategory.eLiteral)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(356)  int cLiteral$SqlReal = 356;
	@Pattern("{Literal_SqlString}")  @Category(ECategory.eLiteral)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(357)  int cLiteral$SqlString = 357;
	/**
	 * Accepted in eLineBegin, eInLine, e_macro_body and e_sql. Its e_macro_body entry names no
	 * successor, unlike newline whitespace, which moves e_macro_body to eLineBegin.
	 */
	@Pattern("{Literal_String}")  @Category(ECategory.eLiteral)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_macro_body), @StateTransition(EJFlexState.e_sql)} )  @PatternId(358)  int cLiteral$String = 358;
	/**
	 * Whitespace in the four usage states has category eLiteral, not eWhiteSpace. The newline
	 * variant below moves each in-line usage state back to its line-begin twin, which is how a
	 * usage block goes from line to line.
	 */
	@Pattern("{Literal_WhiteSpace}")  @Category(ECategory.eLiteral)  @StateTransitions( {@StateTransition(EJFlexState.eLineBeginDllUsage), @StateTransition(EJFlexState.eLineBeginFunctionUsage), @StateTransition(EJFlexState.eInLineDllUsage), @StateTransition(EJFlexState.eInLineFunctionUsage)} ) @PatternId(359) int cLiteral$WhiteSpace = 359;
	@Pattern("{Literal_WhiteSpaceWithNewLines}")  @Category(ECategory.eLiteral)  @StateTransitions( { @StateTransition(EJFlexState.eLineBeginDllUsage), @StateTransition(EJFlexState.eLineBeginFunctionUsage), @StateTransition(value=EJFlexState.eInLineDllUsage, Successor=EJFlexState.eLineBeginDllUsage), @StateTransition(value=EJFlexState.eInLineFunctionUsage, Successor=EJFlexState.eLineBeginFunctionUsage)} )  @PatternId(360)  int cLiteral$WhiteSpaceWithNewLines = 360;
	/**
	 * Single-character fallback for usage blocks, Rank 1. It is listed only for the two line-begin
	 * usage states and moves each to its in-line twin. The general unknown-character entry (id
	 * 398) lists none of the usage states.
	 */
	@Pattern(".")  @Category(ECategory.eLiteral)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBeginDllUsage, Successor=EJFlexState.eInLineDllUsage), @StateTransition(value=EJFlexState.eLineBeginFunctionUsage, Successor=EJFlexState.eInLineFunctionUsage)} )  @Rank(1) @PatternId(361) int cLiteral$UnknownCharacter = 361;
	/**
	 * Identifier block, ids 362 to 372. After #define, a constant macro name moves to
	 * e_macro_body. After #undef the same pattern moves to eInLine, so the rest of that line goes
	 * through the ordinary host patterns.
	 */
	@Pattern("{Identifier_ConstantMacroName}")  @Category(ECategory.eIdentifier)  @StateTransitions( { @StateTransition(value=EJFlexState.e_define, Successor=EJFlexState.e_macro_body), @StateTransition(value=EJFlexState.e_undef, Successor=EJFlexState.eInLine)} )  @PatternId(362)  int cIdentifier$ConstantMacroName = 362;
	@Pattern("{Identifier_HostVariable}")  @Category(ECategory.eIdentifier)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(363)  int cIdentifier$HostVariable = 363;
	/**
	 * {Identifier_Identifier} is host-only, and {Identifier_Label} is accepted only in eLineBegin.
	 * SQL has its own identifier patterns below, so neither of these yields an id inside e_sql.
	 */
	@Pattern("{Identifier_Identifier}")  @Category(ECategory.eIdentifier)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(364)  int cIdentifier$Identifier = 364;
	@Pattern("{Identifier_Label}")  @Category(ECategory.eIdentifier)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine)} )  @PatternId(365)  int cIdentifier$Label = 365;
	/**
	 * Works like the constant macro name: e_define goes to e_macro_body and e_undef to eInLine.
	 * Both transitions also carry InitializeMacroArgumentState.
	 */
	@Pattern("{Identifier_MacroNameWithArguments}")  @Category(ECategory.eIdentifier)  @StateTransitions( { @StateTransition(value=EJFlexState.e_define, Successor=EJFlexState.e_macro_body, SuccessorExpression="InitializeMacroArgumentState"), @StateTransition(value=EJFlexState.e_undef, Successor=EJFlexState.eInLine, SuccessorExpression="InitializeMacroArgumentState")} )  @PatternId(366)  int cIdentifier$MacroNameWithArguments = 366;
	/**
	 * Pseudo variables, like host variables (id 363), are listed only for e_sql.
	 */
	@Pattern("{Identifier_PseudoVariable}")  @Category(ECategory.eIdentifier)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(367)  int cIdentifier$PseudoVariable = 367;
	/**
	 * The SQL identifier forms carry rising ranks: plain and dotted SQL identifiers Rank 1,
	 * {Identifier_TableNameDotCompanyNumber} Rank 2, and the two Idotifier forms Rank 3. These are
	 * the only identifier entries with a rank, and all of them are SQL-only.
	 */
	@Pattern("{Identifier_SqlIdentifier}")  @Category(ECategory.eIdentifier)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @Rank(1) @PatternId(368) int cIdentifier$SqlIdentifier = 368;
	@Pattern("{Identifier_SqlIdentifierWithDot}")  @Category(ECategory.eIdentifier)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @Rank(1) @PatternId(369) int cIdentifier$SqlIdentifierWithDot = 369;
	@Pattern("{Identifier_TableNameDotCompanyNumber}")  @Category(ECategory.eIdentifier)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @Rank(2) @PatternId(370) int cIdentifier$TableNameDotCompanyNumber = 370;
	/**
	 * The Idotifier spelling is kept as written in both the macro reference and the field name;
	 * the two entries are ids 371 and 372.
	 */
	@Pattern("{Identifier_SqlIdotifier}")  @Category(ECategory.eIdentifier)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @Rank(3) @PatternId(371) int cIdentifier$SqlIdotifier = 371;
	@Pattern("{Identifier_SqlIdotifierWithDot}")  @Category(ECategory.eIdentifier)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @Rank(3) @PatternId(372) int cIdentifier$SqlIdotifierWithDot = 372;
	/**
	 * Whitespace block, ids 373 to 377. Macro-argument whitespace serves e_macro_arguments only.
	 * The pre-macro forms serve e_define and e_undef, and their newline variant sends both states
	 * back to eLineBegin.
	 */
	@Pattern("{WhiteSpace_MacroArgumentWhiteSpace}")  @Category(ECategory.eWhiteSpace)  @StateTransitions( { @StateTransition(EJFlexState.e_macro_arguments)} )  @PatternId(373)  int cWhiteSpace$MacroArgumentWhiteSpace = 373;
	@Pattern("{WhiteSpace_PreMacroWhiteSpace}")  @Category(ECategory.eWhiteSpace)  @StateTransitions( { @StateTransition(EJFlexState.e_define), @StateTransition(EJFlexState.e_undef)} )  @PatternId(374)  int cWhiteSpace$PreMacroWhiteSpace = 374;
	@Pattern("{WhiteSpace_PreMacroWhiteSpaceWithNewLine}")  @Category(ECategory.eWhiteSpace)  @StateTransitions( { @StateTransition(value=EJFlexState.e_define, Successor=EJFlexState.eLineBegin), @StateTransition(value=EJFlexState.e_undef, Successor=EJFlexState.eLineBegin)} )  @PatternId(375)  int cWhiteSpace$PreMacroWhiteSpaceWithNewLine = 375;
	/**
	 * General whitespace is listed for eight states with no successor, eLineBegin among them. Host
	 * tokens, by contrast, name eInLine from eLineBegin. It is not listed for any usage state,
	 * which has its own literal whitespace.
	 */
	@Pattern("{WhiteSpace_WhiteSpace}")  @Category(ECategory.eWhiteSpace)  @StateTransitions( { @StateTransition(EJFlexState.eLineBegin), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_include), @StateTransition(EJFlexState.e_command_tail), @StateTransition(EJFlexState.e_macro_body), @StateTransition(EJFlexState.e_pragma), @StateTransition(EJFlexState.e_runtime_expression), @StateTransition(EJFlexState.e_sql)} )  @PatternId(376)  int cWhiteSpace$WhiteSpace = 376;
	/**
	 * Newline whitespace returns eInLine and every preprocessor state it lists to eLineBegin. Its
	 * e_sql entry names no successor, so in this table a newline alone does not take SQL text back
	 * to eLineBegin.
	 */
	@Pattern("{WhiteSpace_WhiteSpaceWithNewLines}")  @Category(ECategory.eWhiteSpace)  @StateTransitions( { @StateTransition(EJFlexState.eLineBegin), @StateTransition(value=EJFlexState.eInLine, Successor=EJFlexState.eLineBegin), @StateTransition(value=EJFlexState.e_include, Successor=EJFlexState.eLineBegin), @StateTransition(value=EJFlexState.e_command_tail, Successor=EJFlexState.eLineBegin), @StateTransition(value=EJFlexState.e_macro_body, Successor=EJFlexState.eLineBegin), @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eLineBegin), @StateTransition(value=EJFlexState.e_runtime_expression, Successor=EJFlexState.eLineBegin), @StateTransition(EJFlexState.e_sql)} )  @PatternId(377)  int cWhiteSpace$WhiteSpaceWithNewLines = 377;
	/**
	 * Comment block, ids 378 to 380. Command-tail text is listed for e_command_tail and
	 * e_runtime_expression and moves both to eLineBegin.
	 */
	@Pattern("{Comment_CommandTailText}")  @Category(ECategory.eComment)  @StateTransitions( { @StateTransition(value=EJFlexState.e_command_tail, Successor=EJFlexState.eLineBegin), @StateTransition(value=EJFlexState.e_runtime_expression, Successor=EJFlexState.eLineBegin)} )  @PatternId(378)  int cComment$CommandTailText = 378;
	/**
	 * Continuation comments exist only in e_macro_body, and that entry names no successor. Newline
	 * whitespace, by contrast, moves e_macro_body to eLineBegin.
	 */
	@Pattern("{Comment_ContinuationComment}")  @Category(ECategory.eComment)  @StateTransitions( { @StateTransition(EJFlexState.e_macro_body)} )  @PatternId(379)  int cComment$ContinuationComment = 379;
	/**
	 * The end-of-line comment moves eLineBegin, e_command_tail, e_include, e_pragma and
	 * e_runtime_expression to eInLine, not to eLineBegin. If the comment text stops before the
	 * newline, the return to eLineBegin comes from the newline whitespace entry for eInLine. In
	 * e_macro_arguments, e_macro_body and e_sql it names no successor.
	 */
	@Pattern("{Comment_EndOfLineComment}")  @Category(ECategory.eComment)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_command_tail, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_include, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.e_macro_arguments), @StateTransition(EJFlexState.e_macro_body), @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_runtime_expression, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql)} )  @PatternId(380)  int cComment$EndOfLineComment = 380;
	/**
	 * Unknown block, ids 381 to 398: unterminated strings, includes and reals, catch-all
	 * fragments, and the single-character fallback. The unterminated hexadecimal and SQL strings
	 * name no successor in e_sql, whether or not they reach a newline.
	 */
	@Pattern("{Unknown_IncompleteHexadecimalSqlString}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(381)  int cUnknown$IncompleteHexadecimalSqlString = 381;
	@Pattern("{Unknown_IncompleteHexadecimalString}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(382)  int cUnknown$IncompleteHexadecimalString = 382;
	@Pattern("{Unknown_IncompleteHexadecimalStringWithNewLine}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(383)  int cUnknown$IncompleteHexadecimalStringWithNewLine = 383;
	/**
	 * In e_macro_arguments an unterminated argument string goes to eInLine, and its newline
	 * variant to eLineBegin. Apart from end of file and the unknown character, these are the only
	 * exits from e_macro_arguments in this table.
	 */
	@Pattern("{Unknown_IncompleteMacroArgumentString}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(value=EJFlexState.e_macro_arguments, Successor=EJFlexState.eInLine)} )  @PatternId(384)  int cUnknown$IncompleteMacroArgumentString = 384;
	@Pattern("{Unknown_IncompleteMacroArgumentStringWithNewLine}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(value=EJFlexState.e_macro_arguments, Successor=EJFlexState.eLineBegin)} )  @PatternId(385)  int cUnknown$IncompleteMacroArgumentStringWithNewLine = 385;
	/**
	 * Both unterminated normal-include forms, with or without a newline, send e_include to
	 * eLineBegin, and so do the two system-include forms. None of them carries PushReader.
	 */
	@Pattern("{Unknown_IncompleteNormalInclude}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(value=EJFlexState.e_include, Successor=EJFlexState.eLineBegin)} )  @PatternId(386)  int cUnknown$IncompleteNormalInclude = 386;
	@Pattern("{Unknown_IncompleteNormalIncludeWithNewLine}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(value=EJFlexState.e_include, Successor=EJFlexState.eLineBegin)} )  @PatternId(387)  int cUnknown$IncompleteNormalIncludeWithNewLine = 387;
	/**
	 * An unterminated real is host-only and moves eLineBegin to eInLine, like a complete one. Its
	 * SQL counterpart is {Unknown_IncompleteSqlReal} (id 389).
	 */
	@Pattern("{Unknown_IncompleteReal}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine)} )  @PatternId(388)  int cUnknown$IncompleteReal = 388;
	@Pattern("{Unknown_IncompleteSqlReal}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(389)  int cUnknown$IncompleteSqlReal = 389;
	@Pattern("{Unknown_IncompleteSqlString}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(390)  int cUnknown$IncompleteSqlString = 390;
	@Pattern("{Unknown_IncompleteSqlStringWithNewLine}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(EJFlexState.e_sql)} )  @PatternId(391)  int cUnknown$IncompleteSqlStringWithNewLine = 391;
	/**
	 * An unterminated string moves eLineBegin to eInLine. The newline variant moves eInLine and
	 * e_macro_body to eLineBegin. In e_sql neither variant names a successor.
	 */
	@Pattern("{Unknown_IncompleteString}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(EJFlexState.e_macro_body), @StateTransition(EJFlexState.e_sql)} )  @PatternId(392)  int cUnknown$IncompleteString = 392;
	@Pattern("{Unknown_IncompleteStringWithNewLine}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(EJFlexState.eLineBegin), @StateTransition(value=EJFlexState.eInLine, Successor=EJFlexState.eLineBegin), @StateTransition(value=EJFlexState.e_macro_body, Successor=EJFlexState.eLineBegin), @StateTransition(EJFlexState.e_sql)} )  @PatternId(393)  int cUnknown$IncompleteStringWithNewLine = 393;
	@Pattern("{Unknown_IncompleteSystemInclude}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(value=EJFlexState.e_include, Successor=EJFlexState.eLineBegin)} )  @PatternId(394)  int cUnknown$IncompleteSystemInclude = 394;
	@Pattern("{Unknown_IncompleteSystemIncludeWithNewLine}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(value=EJFlexState.e_include, Successor=EJFlexState.eLineBegin)} )  @PatternId(395)  int cUnknown$IncompleteSystemIncludeWithNewLine = 395;
	/**
	 * Argument and body fragments carry Rank 1 and are the catch-all entries for e_macro_arguments
	 * and e_macro_body. The single-character fallback below carries Rank 2.
	 */
	@Pattern("{Unknown_MacroArgumentPart}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(EJFlexState.e_macro_arguments)} )  @Rank(1) @PatternId(396) int cUnknown$MacroArgumentPart = 396;
	@Pattern("{Unknown_MacroBodyPart}")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(EJFlexState.e_macro_body)} )  @Rank(1) @PatternId(397) int cUnknown$MacroBodyPart = 397;
	/**
	 * General single-character fallback, Rank 2. It lists eleven states: every state used in the
	 * table except the four usage states. Each preprocessor or macro state, and eLineBegin, moves
	 * to eInLine, so one stray character leaves that sub-lexer. In eInLine and e_sql it names no
	 * successor.
	 */
	@Pattern(".")  @Category(ECategory.eUnknown)  @StateTransitions( { @StateTransition(value=EJFlexState.eLineBegin, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_command_tail, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_define, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_include, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_macro_arguments, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_macro_body, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_runtime_expression, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql), @StateTransition(value=EJFlexState.e_undef, Successor=EJFlexState.eInLine)} )  @Rank(2) @PatternId(398) int cUnknown$UnknownCharacter = 398;
	/**
	 * End of input has category ePop and lists all fifteen states used in the table. eLineBegin,
	 * eInLine and e_sql name no successor. Every other state, the usage and preprocessor states
	 * alike, moves to eInLine.
	 */
	@Pattern("<<EOF>>")  @Category(ECategory.ePop)  @StateTransitions( { @StateTransition(EJFlexState.eLineBegin), @StateTransition(EJFlexState.eInLine), @StateTransition(value=EJFlexState.eLineBeginDllUsage, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.eLineBeginFunctionUsage, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.eInLineDllUsage, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.eInLineFunctionUsage, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_command_tail, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_define, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_include, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_macro_arguments, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_macro_body, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_pragma, Successor=EJFlexState.eInLine), @StateTransition(value=EJFlexState.e_runtime_expression, Successor=EJFlexState.eInLine), @StateTransition(EJFlexState.e_sql), @StateTransition(value=EJFlexState.e_undef, Successor=EJFlexState.eInLine)} )  @PatternId(399)  int cPop$EndOfFile = 399;
	int cFieldCount = 400;

	/**
	 * Declared beside a table whose ids run from 0 to cFieldCount - 1. The result is a plain int,
	 * the same type as the c… constants.
	 */
	int GetPatternId();

	ECategory GetCategory();

	/**
	 * The result is one of the three EStatus values declared at the end of this interface.
	 */
	EStatus GetStatus();

	String GetMatchedText();

	/**
	 * The scan state is an EScanState, not the EJFlexState type used in the transition table.
	 * SetNextScanState and RestoreScanState below are both handed the Scanner.
	 */
	EScanState GetScanState();

	void SetNextScanState(Scanner scanner);

	int GetOrdinal();

	boolean IsPushing();

	void NotifyIndexChange();

	void NotifyParentChange();

	/**
	 * NeedsExtraState is the boolean test, and AddExtraState is the step that takes the Scanner.
	 * AddExtraState returns an IPatternMatch, and the signature allows that to be a different
	 * object from the receiver. A caller that keeps the returned reference works in either case.
	 */
	boolean NeedsExtraState();

	IPatternMatch AddExtraState(Scanner scanner);

	void RestoreScanState(Scanner scanner);

	/**
	 * Takes an IPatternMatch rather than Object and is not equals. Hash-based collections and
	 * List.contains call equals, so they do not use it.
	 */
	boolean CompareEqual(IPatternMatch other);

	/**
	 * Runtime retention lets the pattern text be read from each field by reflection. The text is
	 * in JFlex-style notation: quoted literals, {Name} macro references, . for one character and
	 * <<EOF>> for end of input.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@interface Pattern {
		String value();
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface Category {
		ECategory value();
	}

	/**
	 * Runtime-retained container listing the states in which a pattern may match. Reading it
	 * yields the whole array, including the members of each nested StateTransition.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@interface StateTransitions {
		StateTransition[] value();
	}

	/**
	 * One pair: the state in which a pattern applies, and the state that follows. It declares no
	 * retention of its own, and in this file it appears only as an element of StateTransitions,
	 * never directly on a field.
	 */
	@interface StateTransition {
		EJFlexState value();

		/**
		 * Defaults to eNull. The entries that move the lexer elsewhere, such as eLineBegin→eInLine
		 * or eInLine→e_sql, name their target here.
		 */
		EJFlexState Successor() default EJFlexState.eNull;

		/**
		 * A named action tied to the transition. Four names occur in this table: PushReader on the
		 * include targets, IncrementNestingDepth and DecrementNestingDepth on the parentheses in
		 * e_macro_arguments, and InitializeMacroArgumentState on macro names with arguments. The
		 * parentheses show it can be set without Successor.
		 */
		String SuccessorExpression() default "";
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface Rank {
		int value();
	}

	/**
	 * Repeats the field's value so the id can be read by reflection alongside the other
	 * annotations. In every declaration above, the two agree.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@interface PatternId {
		int value();
	}

	/**
	 * Status of a match: eOK, or one of two include-related outcomes, eIncludeSkipped and
	 * eIncludeNotFound.
	 */
	enum EStatus {
		eOK, eIncludeSkipped, eIncludeNotFound
	}
}
