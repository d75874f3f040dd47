/*
 * Routes each pattern match to the sink method for its kind. Every constant overrides
 * SinkPatternMatch to call one Sink method of the given PatternMatchSink and returns that method's
 * int unchanged. The pattern match enums store one of these constants as each match's category, so
 * the category decides which sink method receives the match. Adding a category therefore means
 * adding a constant here and a matching Sink method on PatternMatchSink. The enum holds no state.
 */
package com.calravio.threegl.scanner;

import java.io.IOException;

/**
 * Categories of pattern matches. Each category hands a match over to the
 * matching method of a <code>PatternMatchSink</code>.
 */

public enum ECategory {

	/**
	 * Distinct from eKeyword: a match with this category reaches SinkKeywordWithColon, never
	 * SinkKeyword.
	 */
	eKeywordWithColon {
		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			// Each override hands the match over as is and does not inspect the int the sink
			// returns.
			return aPatternMatchSink.SinkKeywordWithColon(aPatternMatch);
		}
	},

	eSection {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			return aPatternMatchSink.SinkSection(aPatternMatch);
		}

	},

	eLabel {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			return aPatternMatchSink.SinkLabel(aPatternMatch);
		}

	},

	eKeyword {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			return aPatternMatchSink.SinkKeyword(aPatternMatch);
		}

	},

	eCommand {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			return aPatternMatchSink.SinkCommand(aPatternMatch);
		}

	},

	eInclude {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			return aPatternMatchSink.SinkInclude(aPatternMatch);
		}

	},

	eUsed {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			return aPatternMatchSink.SinkUsed(aPatternMatch);
		}

	},

	ePragma {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			return aPatternMatchSink.SinkPragma(aPatternMatch);
		}

	},

	eToken {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			return aPatternMatchSink.SinkToken(aPatternMatch);
		}

	},

	eLiteral {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			// In the usage scan states shown, whitespace, end-of-line comments, description
			// identifiers and unknown characters all carry this category, so all of them reach
			// SinkLiteral.
			return aPatternMatchSink.SinkLiteral(aPatternMatch);
		}
	},

	eIdentifier {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			return aPatternMatchSink.SinkIdentifier(aPatternMatch);
		}
	},

	eWhiteSpace {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			return aPatternMatchSink.SinkWhiteSpace(aPatternMatch);
		}
	},

	eComment {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			return aPatternMatchSink.SinkComment(aPatternMatch);
		}
	},

	/**
	 * Among the shown enums, only the command tail state tags its unknown character with this
	 * category; the usage states tag theirs as eLiteral.
	 */
	eUnknown {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch,
				PatternMatchSink aPatternMatchSink) {
			return aPatternMatchSink.SinkUnknown(aPatternMatch);
		}
	},

	/**
	 * The only constant whose override declares IOException; the ePop$EndOfFile constant of every
	 * pattern match enum shown carries this category.
	 */
	ePop {

		@Override
		public int SinkPatternMatch(IPatternMatch aPatternMatch, PatternMatchSink aSink)
				throws IOException {
			// An IOException thrown by SinkPop passes unchanged to the caller of SinkPatternMatch.
			return aSink.SinkPop(aPatternMatch);
		}

	};

	/**
	 * Hands the pattern match over to the sink method of this category.
	 * 
	 * @param aPatternMatch
	 *            <code>IPatternMatch</code> to be sunk
	 * @param aPatternMatchSink
	 *            <code>PatternMatchSink</code> that sinks the pattern match
	 * @return the <code>int</code> returned by the sink method.
	 * @throws IOException
	 *             if the sink method throws.
	 */

	abstract int SinkPatternMatch(IPatternMatch aPatternMatch,
			PatternMatchSink aPatternMatchSink) throws IOException;
}
