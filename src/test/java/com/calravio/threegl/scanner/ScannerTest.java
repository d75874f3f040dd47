/*
 * Scans 4GL scripts into a Partition and checks, token by token, the pattern id and the scan state
 * the scanner was in. The first test covers strings, include names and comments cut short by a
 * line end or the end of file; the second covers an include scanned into its own pushed
 * partitioning and then parsed together with the script into functions; the third covers a rescan
 * of edited text inside nested macro arguments. Offsets in the asserts are character positions in
 * the script text, and the tests trace them one by one.
 */
package com.calravio.threegl.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.core.scanner.FourglParser;
import com.calravio.fourglstudio.core.scanner.Includer;
import com.calravio.fourglstudio.core.scanner.Partition;
import com.calravio.fourglstudio.core.scanner.ReScan;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import org.junit.Test;

/** The scan states decide what matches and which state follows. */
public class ScannerTest
{
	/**
	 * ScanAll must run before any lookup, since the Partition is empty until then.
	 */
	private static Partition scan(String aScript, IIncluder aIncluder) throws Exception
	{
		Partition lPartition = new Partition(new StringReader(aScript), aIncluder);
		lPartition.ScanAll();
		return lPartition;
	}

	/** Asserts the pattern id and scan state of the token at each offset. */
	private static void assertTokens(Partitioning aPartitioning, Object... aOffsetIdState)
	{
		// The arguments come in triples of offset, pattern id and state; the first assert makes
		// sure the offset starts a token rather than falling inside one.
		for (int i = 0; i < aOffsetIdState.length; i += 3) {
			int lIndex = aPartitioning.FindIndex((Integer) aOffsetIdState[i]);
			IPatternMatch lMatch = aPartitioning.GetPatternMatch(lIndex);
			assertEquals("offset " + aOffsetIdState[i], aOffsetIdState[i], aPartitioning.GetOffset(lIndex));
			assertEquals("offset " + aOffsetIdState[i], aOffsetIdState[i + 1], lMatch.GetPatternId());
			assertEquals("offset " + aOffsetIdState[i], aOffsetIdState[i + 2], lMatch.GetScanState());
		}
	}

	@Test
	public void unterminatedStringsAndIncludesEndAtTheLineEndOrTheEndOfFile() throws Exception
	{
		String lScript = "s = \"abc\n" // 0: string up to and with the new line, then line begin
			+ "before.program:\n" // 9
			+ "#include \"x.h\n" // 25: include name up to and with the new line
			+ "t = \"a|b\" | end\n" // 39: no comment in a string; a comment runs to the line end
			+ "u = \"def"; // 55: string up to the end of file
		Partitioning lPartitioning = scan(lScript, new Includer());
		// After the include name has taken its new line, the t at 39 is read in eLineBegin.
		assertTokens(lPartitioning, 4, IPatternMatch.cUnknown$IncompleteStringWithNewLine, EScanState.eInLine,
			9, IPatternMatch.cSection$before_program, EScanState.eLineBegin,
			34, IPatternMatch.cUnknown$IncompleteNormalIncludeWithNewLine, EScanState.e_include,
			39, IPatternMatch.cIdentifier$Identifier, EScanState.eLineBegin,
			43, IPatternMatch.cLiteral$String, EScanState.eInLine,
			49, IPatternMatch.cComment$EndOfLineComment, EScanState.eInLine,
			59, IPatternMatch.cUnknown$IncompleteString, EScanState.eInLine);
		// The comment "| end" runs from 49 to 53, so size 5 shows that the new line at 54 is not
		// part of it.
		assertEquals(5, lPartitioning.GetSize(lPartitioning.FindIndex(49)));
		// The last entry is the end-of-file pop, still in the in-line state of the unterminated
		// string before it.
		IPatternMatch lLast = lPartitioning.GetPatternMatch(lPartitioning.GetCount() - 1);
		assertEquals(IPatternMatch.cPop$EndOfFile, lLast.GetPatternId());
		assertEquals(EScanState.eInLine, lLast.GetScanState());
	}

	@Test
	public void anIncludeIsScannedIntoItsOwnPartitioningAndParsedWithTheScript() throws Exception
	{
		final String lInclude = "function long inc()\n{\n}\n";
		IIncluder lIncluder = new IIncluder() {
			public Reader GetReader(String aFileName, boolean aAngleBrackets)
			{
				return aFileName.equals("inc.h") ? new StringReader(lInclude) : null;
			}
		};
		String lScript = "#include \"inc.h\"\nfunction void f()\n{\n}\n";
		Partition lPartition = scan(lScript, lIncluder);
		// The third token is the include name, which pushes a partitioning of its own.
		IPatternMatch lIncludeMatch = lPartition.GetPatternMatch(2);
		assertTrue(lIncludeMatch.IsPushing());
		Partitioning lIncluded = PushingMatch.GetPushingMatch(lIncludeMatch).GetPartitioning();
		// The included partitioning holds exactly the included text.
		assertEquals(lInclude.length(), lIncluded.GetCumulativeSize());
		assertTokens(lIncluded, 14, IPatternMatch.cIdentifier$Identifier, EScanState.eInLine);
		// after the include the script goes on in line, then at the next line's begin
		assertTokens(lPartition, 16, IPatternMatch.cWhiteSpace$WhiteSpaceWithNewLines, EScanState.eInLine,
			17, IPatternMatch.cKeyword$function, EScanState.eLineBegin);

		ParserASTModel lModel = new ParserASTModel();
		lModel.build(new FourglParser(lPartition), 0);
		List<FourglFunction> lFunctions = lModel.getFunctions();
		assertEquals(2, lFunctions.size());
		assertEquals("inc", lFunctions.get(0).getName());
		// 14 counts "function long " in the include's own text, so included names keep offsets
		// relative to the include, not the script.
		assertEquals(14, lFunctions.get(0).getNameOffset());
		assertEquals("long", lFunctions.get(0).getReturnType());
		assertEquals("f", lFunctions.get(1).getName());
		// "#include \"inc.h\"\n" is 17 characters and "function void " adds 14, which gives 31.
		assertEquals(31, lFunctions.get(1).getNameOffset());
	}

	@Test
	public void aRescanInsideMacroArgumentsRestoresTheirNesting() throws Exception
	{
		String lScript = "#define MAX(a, (b)) a\nlong i\n";
		Partition lPartition = scan(lScript, new Includer());
		// "(b)" becomes "(bc)": rescan from the "b", which is nested one deeper
		String lEdited = lScript.substring(0, 17) + "c" + lScript.substring(17);
		// The rescan starts at the token that GetRescanIndex picks for the edit, and the reader
		// gets the edited text from that token's offset on.
		ReScan lReScan = new ReScan(lPartition);
		int lFrom = lReScan.GetRescanIndex(17);
		lReScan.Rescan(new StringReader(lEdited.substring(lPartition.GetOffset(lFrom))), lFrom, lPartition.FindIndex(17) + 1, 1);
		// The cumulative size grows by the one inserted character, so the partition now covers the
		// whole edited text.
		assertEquals(lEdited.length(), lPartition.GetCumulativeSize());
		// Both right parentheses at 18 and 19 are still read in e_macro_arguments, so the inner
		// one did not end the argument list; the body a at 21 then follows in e_macro_body.
		assertTokens(lPartition, 16, IPatternMatch.cUnknown$MacroArgumentPart, EScanState.e_macro_arguments,
			18, IPatternMatch.cToken$RightParenthesis, EScanState.e_macro_arguments,
			19, IPatternMatch.cToken$RightParenthesis, EScanState.e_macro_arguments,
			21, IPatternMatch.cUnknown$MacroBodyPart, EScanState.e_macro_body,
			23, IPatternMatch.cKeyword$long, EScanState.eLineBegin);
	}
}
