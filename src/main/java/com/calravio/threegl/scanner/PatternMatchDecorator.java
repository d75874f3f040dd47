/*
 * A sink stage that adds data to a match before passing it on. Identifier, label and literal
 * matches get the scanner's current matched text, and includes are wrapped with their file name
 * and status. Every other kind of match passes through unchanged.
 */
package com.calravio.threegl.scanner;

import java.io.Reader;

public class PatternMatchDecorator extends PatternMatchSink
{
	public PatternMatchDecorator(Reader aReader, IIncluder aIncluder)
	{
		super(aReader, aIncluder);
	}

	public int SinkIdentifier(IPatternMatch aPatternMatch)
	{
		return super.SinkIdentifier(new PatternMatch(aPatternMatch, GetScanner().yytext()));
	}

	public int SinkInclude(IPatternMatch aPatternMatch, String aFileName, boolean aSystemInclude, Reader aReader, IPatternMatch.EStatus aStatus)
	{
		return super.SinkInclude(new IncludeMatch(aPatternMatch, aFileName, aStatus), aFileName, aSystemInclude, aReader, aStatus);
	}

	public int SinkLabel(IPatternMatch aPatternMatch)
	{
		return super.SinkLabel(new PatternMatch(aPatternMatch, GetScanner().yytext()));
	}

	public int SinkLiteral(IPatternMatch aPatternMatch)
	{
		return super.SinkLiteral(new PatternMatch(aPatternMatch, GetScanner().yytext()));
	}
}
