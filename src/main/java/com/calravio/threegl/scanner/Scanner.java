package com.calravio.threegl.scanner;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The scanner of 3GL/4GL scripts. It cuts the text of its reader into pattern
 * matches. The scan state decides which pattern matches may match: those of
 * the <code>EPatternMatchua4...</code> enum of the state. The longest match
 * wins; of two matches of the same length the one with the lower pattern id.
 * The match sets the next scan state and is then handed to the sink.
 */

public class Scanner
{
	private static final String cNewLine = "(?:\\r\\n|\\r|\\n)";
	private static final String cBlank = "[ \\t\\f]";
	private static final String cIdentifier = "[A-Za-z_][A-Za-z0-9_]*+(?:\\.[A-Za-z0-9_]++)*+";
	private static final String cSqlIdentifier = "[A-Za-z_][A-Za-z0-9_]*+";
	private static final String cString = "\"(?:[^\"\\r\\n]|\"\"|" + cNewLine + "\\^)*+";
	private static final String cInclude = "(?:[^\"\\r\\n]|" + cNewLine + "\\^)*+";
	private static final String cSystemInclude = "<(?:[^>\\r\\n]|" + cNewLine + "\\^)*+";
	private static final String cSqlString = "'(?:[^'\\r\\n]|'')*+";
	private static final String cReal = "(?:[0-9]+\\.[0-9]*|\\.[0-9]+)(?:[eE][+-]?[0-9]+)?|[0-9]+[eE][+-]?[0-9]+";
	private static final String cIncompleteReal = "(?:[0-9]+(?:\\.[0-9]*)?|\\.[0-9]+)[eE][+-]?";
	private static final String cLabelSuffix = "\\.[A-Za-z0-9_.]+:";
	private static final String cLayoutLabel = "(?:\\.[A-Za-z0-9_]+)+\\.[0-9]+:";

	/**
	 * The patterns of the pattern matches without a fixed text, by pattern id.
	 */
	private static final Pattern[] cPatterns = new Pattern[IPatternMatch.cFieldCount];

	private static final Map<EScanState, IPatternMatch[]> cPatternMatches = new EnumMap<EScanState, IPatternMatch[]>(EScanState.class);

	static {
		String[] lPatterns = {
			"82", "after" + cLayoutLabel, "83", "before" + cLayoutLabel, "84", "choice" + cLabelSuffix,
			"85", "detail\\.[0-9]+:", "86", "field" + cLabelSuffix, "87", "footer\\.[0-9]+:",
			"88", "form" + cLabelSuffix, "89", "group" + cLabelSuffix, "90", "header\\.[0-9]+:",
			"91", "zoom\\.from" + cLabelSuffix, "280", "#[ \\t]*(?:line[ \\t]+)?[0-9]+",
			"281", "\"" + cInclude + "\"", "282", cSystemInclude + ">", "294", "used(?:" + cBlank + "+[^\\s|]+)*+",
			"316", cIdentifier, "348", "[0-9]+", "349", cIdentifier + ":?", "350", "\\S[^\\r\\n]*+",
			"351", "0[xX][0-9A-Fa-f]+", "352", "[xX]'[0-9A-Fa-f]*'", "353", "[xX]\"[0-9A-Fa-f]*\"",
			"354", cString + "\"", "355", cReal, "356", cReal, "357", cSqlString + "'", "358", cString + "\"",
			"359", cBlank + "+", "360", cBlank + "*" + cNewLine + "[ \\t\\f\\r\\n]*", "361", "[\\s\\S]",
			"362", cIdentifier + "(?!\\()", "363", ":" + cIdentifier, "364", cIdentifier, "365", cIdentifier + ":",
			"366", cIdentifier + "(?=\\()", "367", "\\$[A-Za-z0-9_]+", "368", cSqlIdentifier,
			"369", cSqlIdentifier + "(?:\\." + cSqlIdentifier + ")+", "370", cSqlIdentifier + "\\.[0-9]+",
			"373", "\\s+", "374", cBlank + "+", "375", cBlank + "*" + cNewLine, "376", cBlank + "+",
			"377", cBlank + "*" + cNewLine + "[ \\t\\f\\r\\n]*", "378", "[^\\s|][^\\r\\n|]*+",
			"379", cBlank + "*" + cNewLine + cBlank + "*\\^", "380", "\\|[^\\r\\n]*+",
			"381", "[xX]'[0-9A-Fa-f]*+", "382", "[xX]\"[0-9A-Fa-f]*+", "383", "[xX]\"[0-9A-Fa-f]*+" + cNewLine,
			"384", cString, "385", cString + cNewLine, "386", "\"" + cInclude, "387", "\"" + cInclude + cNewLine,
			"388", cIncompleteReal, "389", cIncompleteReal, "390", cSqlString, "391", cSqlString + cNewLine,
			"392", cString, "393", cString + cNewLine, "394", cSystemInclude, "395", cSystemInclude + cNewLine,
			"396", "[^,()\"|\\s]+", "397", "[^\"|\\s]+", "398", "[\\s\\S]" };
		for (int i = 0; i < lPatterns.length; i += 2) {
			cPatterns[Integer.parseInt(lPatterns[i])] = Pattern.compile(lPatterns[i + 1]);
		}
		// the used and pragma patterns are named by their enum entries
		for (EPatternMatchua4_pragma lPatternMatch : EPatternMatchua4_pragma.values()) {
			int lId = lPatternMatch.GetPatternId();
			String lName = lPatternMatch.name().substring(lPatternMatch.name().indexOf('$') + 1);
			if (lId < 294) {
				cPatterns[lId] = Pattern.compile("used" + cBlank + "+" + lName + "(?:" + cBlank + "+[^\\s|]+)*+");
			} else if (lId > 294 && lId < 316) {
				cPatterns[lId] = Pattern.compile(Pattern.quote(lName));
			}
		}
		cPatternMatches.put(EScanState.eLineBegin, EPatternMatchua4LineBegin.values());
		cPatternMatches.put(EScanState.eInLine, EPatternMatchua4InLine.values());
		cPatternMatches.put(EScanState.eLineBeginDllUsage, EPatternMatchua4LineBeginDllUsage.values());
		cPatternMatches.put(EScanState.eInLineDllUsage, EPatternMatchua4InLineDllUsage.values());
		cPatternMatches.put(EScanState.eLineBeginFunctionUsage, EPatternMatchua4LineBeginFunctionUsage.values());
		cPatternMatches.put(EScanState.eInLineFunctionUsage, EPatternMatchua4InLineFunctionUsage.values());
		cPatternMatches.put(EScanState.e_command_tail, EPatternMatchua4_command_tail.values());
		cPatternMatches.put(EScanState.e_define, EPatternMatchua4_define.values());
		cPatternMatches.put(EScanState.e_include, EPatternMatchua4_include.values());
		cPatternMatches.put(EScanState.e_macro_arguments, EPatternMatchua4_macro_arguments.values());
		cPatternMatches.put(EScanState.e_macro_body, EPatternMatchua4_macro_body.values());
		cPatternMatches.put(EScanState.e_pragma, EPatternMatchua4_pragma.values());
		cPatternMatches.put(EScanState.e_runtime_expression, EPatternMatchua4_runtime_expression.values());
		cPatternMatches.put(EScanState.e_sql, EPatternMatchua4_sql.values());
		cPatternMatches.put(EScanState.e_undef, EPatternMatchua4_undef.values());
	}

	/**
	 * A stream pushed by an include, with the state to go on with after it.
	 */
	private static final class Stream
	{
		final String mText;
		final int mPosition;
		final EScanState mState;

		Stream(String aText, int aPosition, EScanState aState)
		{
			mText = aText;
			mPosition = aPosition;
			mState = aState;
		}
	}

	private Reader mReader;
	private String mText;
	private int mPosition;
	private Matcher[] mMatchers = new Matcher[IPatternMatch.cFieldCount];
	private final Deque<Stream> mStreams = new ArrayDeque<Stream>();

	private PatternMatchSink mSink;
	private EScanState mState = EScanState.eLineBegin;
	private String mMatchedText = "";

	private int mNestingDepth;
	private EScanState mMacroSuccessor = EScanState.eInLine;
	private int mSavedNestingDepth;
	private EScanState mSavedMacroSuccessor = EScanState.eInLine;

	public Scanner(Reader aReader)
	{
		mReader = aReader;
	}

	/**
	 * Sets a new reader; scanning starts again at its beginning.
	 */
	public void SetReader(Reader aReader)
	{
		mReader = aReader;
		mText = null;
		mStreams.clear();
	}

	public PatternMatchSink GetSink()
	{
		return mSink;
	}

	public void SetSink(PatternMatchSink aSink)
	{
		mSink = aSink;
	}

	public void SetState(EScanState aState)
	{
		mState = aState;
	}

	public String yytext()
	{
		return mMatchedText;
	}

	public int yylength()
	{
		return mMatchedText.length();
	}

	/**
	 * Scans one pattern match and hands it to the sink.
	 * 
	 * @return the value returned by the sink, -1 at the end of the outermost
	 *         stream.
	 */
	public int ScanOnce() throws IOException
	{
		if (mText == null) {
			SetText(Read(mReader), 0);
		}
		mSavedNestingDepth = mNestingDepth;
		mSavedMacroSuccessor = mMacroSuccessor;
		IPatternMatch lMatch = null;
		int lLength = 0;
		for (IPatternMatch lCandidate : cPatternMatches.get(mState)) {
			int lCandidateLength = Match(lCandidate);
			if (lCandidateLength > lLength || (lMatch == null && lCandidateLength == 0)) {
				lMatch = lCandidate;
				lLength = lCandidateLength;
			}
		}
		mMatchedText = mText.substring(mPosition, mPosition + lLength);
		mPosition += lLength;
		lMatch.SetNextScanState(this);
		return lMatch.GetCategory().SinkPatternMatch(lMatch, mSink);
	}

	/**
	 * Scans up to the end of the outermost stream.
	 */
	public void ScanAll() throws IOException
	{
		while (ScanOnce() != -1) {
		}
	}

	/**
	 * Length of the match of a pattern match at the current position: 0 when
	 * it does not match, except for the end of file, which matches (with
	 * length 0) only at the end of the text.
	 */
	private int Match(IPatternMatch aPatternMatch)
	{
		int lId = aPatternMatch.GetPatternId();
		boolean lAtEnd = mPosition >= mText.length();
		if (lId == IPatternMatch.cPop$EndOfFile || lAtEnd) {
			return lAtEnd && lId == IPatternMatch.cPop$EndOfFile ? 0 : -1;
		}
		String lText = aPatternMatch.GetMatchedText();
		if (lText.length() != 0) {
			return mText.startsWith(lText, mPosition) ? lText.length() : -1;
		}
		if (cPatterns[lId] == null) {
			return -1;
		}
		if (mMatchers[lId] == null) {
			mMatchers[lId] = cPatterns[lId].matcher(mText);
		}
		Matcher lMatcher = mMatchers[lId];
		lMatcher.region(mPosition, mText.length());
		return lMatcher.lookingAt() && lMatcher.end() > mPosition ? lMatcher.end() - mPosition : -1;
	}

	private void SetText(String aText, int aPosition)
	{
		mText = aText;
		mPosition = aPosition;
		mMatchers = new Matcher[IPatternMatch.cFieldCount];
	}

	private static String Read(Reader aReader) throws IOException
	{
		StringBuilder lText = new StringBuilder();
		if (aReader != null) {
			char[] lBuffer = new char[4096];
			for (int lRead; (lRead = aReader.read(lBuffer)) != -1;) {
				lText.append(lBuffer, 0, lRead);
			}
		}
		return lText.toString();
	}

	/**
	 * Goes on with the text of the reader of an include; the current stream is
	 * resumed at its end.
	 */
	public void PushReader(Reader aReader)
	{
		try {
			String lText = Read(aReader);
			mStreams.push(new Stream(mText, mPosition, mState));
			SetText(lText, 0);
			mState = EScanState.eLineBegin;
		} catch (IOException e) {
			// an include that cannot be read is skipped
		}
	}

	/**
	 * Sets the state to go on with after an include.
	 */
	public void PushReader(EScanState aSuccessor)
	{
		mState = aSuccessor;
	}

	public boolean yymoreStreams()
	{
		return !mStreams.isEmpty();
	}

	/**
	 * Resumes the stream that pushed the current one.
	 */
	public void yypopStream()
	{
		Stream lStream = mStreams.pop();
		SetText(lStream.mText, lStream.mPosition);
		mState = lStream.mState;
	}

	/**
	 * Enters the macro arguments; when they are closed the state becomes
	 * aSuccessor.
	 */
	public void InitializeMacroArgumentState(EScanState aSuccessor)
	{
		mNestingDepth = 0;
		mMacroSuccessor = aSuccessor;
		mState = EScanState.e_macro_arguments;
	}

	public void IncrementNestingDepth(EScanState aState)
	{
		++mNestingDepth;
		mState = aState;
	}

	public void DecrementNestingDepth(EScanState aState)
	{
		mState = --mNestingDepth > 0 ? aState : mMacroSuccessor;
	}

	/**
	 * Adds the macro argument state from before the last match to it, so that
	 * a rescan can start there.
	 */
	public IPatternMatch SaveMacroArgumentState(IPatternMatch aPatternMatch)
	{
		return new MacroArgumentMatch(aPatternMatch, mSavedNestingDepth, mSavedMacroSuccessor);
	}

	public void RestoreMacroArgumentState(int aNestingDepth, EScanState aSuccessor)
	{
		mNestingDepth = aNestingDepth;
		mMacroSuccessor = aSuccessor;
		mState = EScanState.e_macro_arguments;
	}
}
