/*
 * Scans a fixed script into a Partition and parses it into a ParserASTModel, then checks token
 * offsets, pattern ids, categories and scan states. It also checks the sections, sub-sections,
 * functions, comment lines and defines the parser finds. build hands the scanner's partitioning to
 * a FourglParser and has a fresh model build from it for a language value, so the same text can be
 * checked under different values.
 */
package com.calravio.fourglstudio.core.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.threegl.scanner.EScanState;
import com.calravio.threegl.scanner.IPatternMatch;

import java.util.List;

import org.junit.Test;

/** A script is scanned into partitions and parsed into sections and functions. */
public class FourglParserTest
{
	/**
	 * The trailing comments give each line's start offset, which the expected offsets below are
	 * counted from, so editing any line shifts every later number.
	 */
	static final String SCRIPT = "|* test script\n" // 0
		+ "#include <bic_global>\n" // 15
		+ "#define MAX(a, b) ((a) > (b) ? (a) : (b))\n" // 37
		+ "declaration:\n" // 79
		+ "\tlong i\n" // 92
		+ "before.program:\n" // 100
		+ "\tselect tccom000.* from tccom000 where tccom000._index1 = {:i}\n" // 116
		+ "\tselectdo\n" // 179
		+ "\tendselect\n" // 189
		+ "\ts = \"abc\" | inline\n" // 200
		+ "field.tccom001.emno:\n" // 220
		+ "before.input:\n" // 241
		+ "\ti = 1\n" // 255
		+ "check.input:\n" // 262
		+ "\ti = 2.5e3\n" // 275
		+ "functions:\n" // 286
		+ "function extern long get.max(long a, domain tcmcs.str30 b)\n" // 297
		+ "dllusage\n" // 356
		+ "Expl: the max\n" // 365
		+ "enddllusage\n" // 379
		+ "{\n" // 391
		+ "\treturn(MAX(a, 1))\n" // 393
		+ "}\n" // 412
		+ "function void local()\n" // 414
		+ "{\n" // 436
		+ "}\n"; // 438

	static ParserASTModel build(String aScript, int aLanguage)
	{
		ParserASTModel lModel = new ParserASTModel();
		lModel.build(new FourglParser(new Scanner().getPartitioning(aScript)), aLanguage);
		return lModel;
	}

	@Test
	public void aScriptIsScannedIntoPartitionsByTheScanStates() throws Exception
	{
		Partition lPartition = new Scanner().getPartitioning(SCRIPT);
		// Scans the whole text before any token is looked up.
		lPartition.ScanAll();
		// Offsets are token starts worked from the line offsets: 24 is the '<' of bic_global (15
		// plus 9 for '#include '), 49 and 55 are the first argument and the body's opening '(' of
		// MAX, 135 is 'from' inside the select, and 211 is the '|' of the inline comment.
		int[][] lExpected = { // offset, pattern id, category
			{ 0, 380, ICategoryScanner.eComment }, { 24, 282, ICategoryScanner.eInclude }, { 37, 269, ICategoryScanner.eCommand },
			{ 45, 366, ICategoryScanner.eIdentifier }, { 49, 396, ICategoryScanner.eUnknown }, { 55, 397, ICategoryScanner.eUnknown },
			{ 79, 56, ICategoryScanner.eSection }, { 117, 227, ICategoryScanner.eKeyword }, { 135, 169, ICategoryScanner.eKeyword },
			{ 155, 369, ICategoryScanner.eIdentifier }, { 175, 363, ICategoryScanner.eIdentifier }, { 190, 155, ICategoryScanner.eKeyword },
			{ 205, 358, ICategoryScanner.eLiteral }, { 211, 380, ICategoryScanner.eComment }, { 220, 86, ICategoryScanner.eLabel },
			{ 280, 355, ICategoryScanner.eLiteral }, { 356, 142, ICategoryScanner.eKeyword }, { 365, 349, ICategoryScanner.eLiteral } };
		for (int[] lToken : lExpected) {
			int lIndex = lPartition.findIndex(lToken[0]);
			// Asserting the token's own offset catches an offset that falls inside a longer token.
			assertEquals("offset " + lToken[0], lToken[0], lPartition.getTokenOffset(lIndex));
			assertEquals("offset " + lToken[0], lToken[1], lPartition.getPatternId(lIndex));
			assertTrue("offset " + lToken[0], lPartition.isECategory(lIndex, lToken[2]));
		}
		IPatternMatch lInclude = lPartition.GetPatternMatch(lPartition.findIndex(24));
		// The include cannot be resolved, yet the matched text is the bare name without angle
		// brackets.
		assertEquals(IPatternMatch.EStatus.eIncludeNotFound, lInclude.GetStatus());
		assertEquals("bic_global", lInclude.GetMatchedText());
		assertEquals(EScanState.e_macro_arguments, lPartition.GetPatternMatch(lPartition.findIndex(49)).GetScanState());
		assertEquals(EScanState.e_macro_body, lPartition.GetPatternMatch(lPartition.findIndex(55)).GetScanState());
		assertEquals(EScanState.e_sql, lPartition.GetPatternMatch(lPartition.findIndex(135)).GetScanState());
		assertEquals("\"abc\"", lPartition.getPatternText(lPartition.findIndex(205)));
		// The tokens together cover every character of the script.
		assertEquals(SCRIPT.length(), lPartition.getCumulativeSize());
	}

	@Test
	public void aFourglScriptHasSectionsWithSubSectionsAndFunctions()
	{
		ParserASTModel lModel = build(SCRIPT, 1);
		List<FourglSection> lSections = lModel.getSections();
		String[] lNames = { "declaration", "before.program", "field.tccom001.emno", "functions" };
		// Each row gives name offset, name length, section length and outline type; a section runs
		// to the next top-level one, so before.program is 220 - 100 = 120 long, and
		// 'before.program:' is 15 characters with its colon.
		int[][] lOffsets = { { 79, 12, 21, FourglSection.DECLARATION }, { 100, 15, 120, FourglSection.PROGRAM },
			{ 220, 20, 66, FourglSection.FIELD }, { 286, 10, SCRIPT.length() - 286, FourglSection.FUNCTIONS } };
		assertEquals(lNames.length, lSections.size());
		for (int i = 0; i < lNames.length; i++) {
			FourglSection lSection = lSections.get(i);
			assertEquals(lNames[i], lSection.getName());
			assertEquals(lNames[i], lOffsets[i][0], lSection.getNameOffset());
			assertEquals(lNames[i], lOffsets[i][1], lSection.getNameLenght());
			assertEquals(lNames[i], lOffsets[i][2], lSection.getLenght());
			assertEquals(lNames[i], lOffsets[i][3], lSection.getOutlineType());
		}
		FourglSection lField = lSections.get(2);
		// before.input and check.input become children of the field section; check.input's length
		// 24 is 286 - 262, ending where functions: starts.
		assertEquals(2, lField.getChildren().size());
		FourglSection lCheckInput = (FourglSection) lField.getChildren().get(1);
		assertEquals("check.input", lCheckInput.getName());
		assertEquals(262, lCheckInput.getNameOffset());
		assertEquals(24, lCheckInput.getLenght());

		List<FourglFunction> lFunctions = lModel.getFunctions();
		assertEquals(2, lFunctions.size());
		FourglFunction lMax = lFunctions.get(0);
		assertEquals("[long] get.max (long, domain tcmcs.str30)", lMax.getDisplayFormat());
		// 318 is 297 plus the 21 characters of 'function extern long ', the argument list starts
		// after the 7-character name at 325, and the body runs from the '{' at 391 to the '}' at
		// 412.
		assertEquals(318, lMax.getNameOffset());
		assertEquals(7, lMax.getNameLenght());
		assertEquals(297, lMax.getOffset());
		assertEquals(325, lMax.getArgumentOffset());
		assertEquals(391, lMax.getBodyOffset());
		assertEquals(412 - 391, lMax.getLenght());
		assertTrue(lMax.isExternalFunction());
		FourglFunction lLocal = lFunctions.get(1);
		assertEquals("void local ( )", lLocal.getSyntax());
		assertFalse(lLocal.isExternalFunction());
		assertEquals(4, lModel.getCommentLines().size()); // two comments, dllusage and enddllusage
		assertEquals(1, lModel.getDefines().size());
	}

	@Test
	public void aThreeglScriptHasFunctionsButNoSections()
	{
		ParserASTModel lModel = build(SCRIPT, 0);
		// Language 0 gives no sections but the same two functions.
		assertEquals(0, lModel.getSections().size());
		assertEquals(2, lModel.getFunctions().size());
	}

	@Test
	public void layoutLabelsAreSectionsOfReportScriptsOnly()
	{
		// A detail.1 label with before.layout under it follows a before.program section.
		String lScript = "before.program:\n\ti = 1\ndetail.1:\nbefore.layout:\n\ti = 2\n";
		List<FourglSection> lSections = build(lScript, 2).getSections();
		assertEquals(2, lSections.size());
		assertEquals("detail.1", lSections.get(1).getName());
		assertEquals(FourglSection.LAYOUT, lSections.get(1).getOutlineType());
		assertEquals("before.layout", lSections.get(1).getChildren().get(0).getName());
		// Built with language 1 instead, the layout labels form no section, so before.program
		// alone spans the whole script.
		lSections = build(lScript, 1).getSections();
		assertEquals(1, lSections.size());
		assertEquals(lScript.length(), lSections.get(0).getLenght());
	}
}
