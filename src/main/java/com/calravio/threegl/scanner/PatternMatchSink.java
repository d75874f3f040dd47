/*
 * Owns a scanner and an includer and takes matches through one Sink method per kind. Each of these
 * ends in SinkPatternMatch, whose default result is the match's pattern id, and subclasses
 * override it to record matches. Include matches resolve the file name through the includer and
 * push the resulting reader onto the scanner. Pop matches leave a pushed stream, and they return
 * -1 when there is none to leave.
 */
package com.calravio.threegl.scanner;

import java.io.IOException;
import java.io.Reader;

public class PatternMatchSink
{
	private Scanner mScanner;
	private IIncluder mIncluder;

	public PatternMatchSink(Reader aReader, IIncluder aIncluder)
	{
		SetScanner(new Scanner(aReader));
		mIncluder = aIncluder;
	}

	protected void Reset()
	{
		if (mScanner != null) {
			mScanner.SetSink(this);
		}
	}

	public final IIncluder GetIncluder()
	{
		return mIncluder;
	}

	public int SinkPatternMatch(IPatternMatch aPatternMatch)
	{
		return aPatternMatch.GetPatternId();
	}

	public final Scanner GetScanner()
	{
		return mScanner;
	}

	/**
	 * Detaches the old scanner only while it still points at this sink, so a scanner taken over by
	 * another sink is left alone. Returns the old scanner.
	 */
	public final Scanner SetScanner(Scanner aScanner)
	{
		Scanner lScanner = mScanner;

		mScanner = aScanner;
		if (lScanner != null && lScanner.GetSink() == this) {
			lScanner.SetSink(null);
		}
		if (mScanner != null) {
			mScanner.SetSink(this);
		}
		return lScanner;
	}

	public int ScanOnce() throws IOException
	{
		return mScanner.ScanOnce();
	}

	public void ScanAll() throws IOException
	{
		mScanner.ScanAll();
	}

	public int SinkCommand(IPatternMatch aPatternMatch)
	{
		return SinkPatternMatch(aPatternMatch);
	}

	public int SinkComment(IPatternMatch aPatternMatch)
	{
		return SinkPatternMatch(aPatternMatch);
	}

	public int SinkIdentifier(IPatternMatch aPatternMatch)
	{
		return SinkPatternMatch(aPatternMatch);
	}

	public int SinkInclude(IPatternMatch aPatternMatch)
	{
		// pattern id 282 marks a system include
		boolean lSystemInclude = aPatternMatch.GetPatternId() == 282;
		String lFileName = mScanner.yytext();
		// The first and last characters of the matched text are dropped. Each line break followed
		// by '^' is removed, or replaced by a space for a system include.
		String lReplacement = lSystemInclude ? " " : "";
		lFileName = lFileName.substring(1, lFileName.length() - 1).replaceAll("(\\r|\\n|\\r\\n)\\^", lReplacement);
		Reader lReader = mIncluder.GetReader(lFileName, lSystemInclude);
		IPatternMatch.EStatus lStatus = aPatternMatch.GetStatus();
		// A null reader marks the include as not found; the match is still sunk, but nothing is
		// pushed.
		if (lReader == null) {
			lStatus = IPatternMatch.EStatus.eIncludeNotFound;
		}
		return SinkInclude(aPatternMatch, lFileName, lSystemInclude, lReader, lStatus);
	}

	public int SinkInclude(IPatternMatch aPatternMatch, String aFileName, boolean aSystemInclude, Reader aReader, IPatternMatch.EStatus aStatus)
	{
		int lResult = SinkPatternMatch(aPatternMatch);
		// A skipped include is reported but never read.
		if (aReader != null && aStatus != IPatternMatch.EStatus.eIncludeSkipped) {
			mScanner.PushReader(aReader);
		}
		return lResult;
	}

	public int SinkKeyword(IPatternMatch aPatternMatch)
	{
		return SinkPatternMatch(aPatternMatch);
	}

	public int SinkKeywordWithColon(IPatternMatch aPatternMatch)
	{
		return SinkPatternMatch(aPatternMatch);
	}

	public int SinkLabel(IPatternMatch aPatternMatch)
	{
		return SinkPatternMatch(aPatternMatch);
	}

	public int SinkLiteral(IPatternMatch aPatternMatch)
	{
		return SinkPatternMatch(aPatternMatch);
	}

	public int SinkPop(IPatternMatch aPatternMatch) throws IOException
	{
		int lReturnValue = SinkPatternMatch(aPatternMatch);
		// With no pushed stream left, the match is still sunk, but -1 is returned.
		if (mScanner.yymoreStreams()) {
			mScanner.yypopStream();
		} else {
			lReturnValue = -1;
		}
		return lReturnValue;
	}

	public int SinkPragma(IPatternMatch aPatternMatch)
	{
		return SinkPatternMatch(aPatternMatch);
	}

	public int SinkSection(IPatternMatch aPatternMatch)
	{
		return SinkPatternMatch(aPatternMatch);
	}

	public int SinkToken(IPatternMatch aPatternMatch)
	{
		return SinkPatternMatch(aPatternMatch);
	}

	public int SinkUnknown(IPatternMatch aPatternMatch)
	{
		return SinkPatternMatch(aPatternMatch);
	}

	public int SinkUsed(IPatternMatch aPatternMatch)
	{
		return SinkPatternMatch(aPatternMatch);
	}

	public int SinkWhiteSpace(IPatternMatch aPatternMatch)
	{
		return SinkPatternMatch(aPatternMatch);
	}
}
