package com.calravio.threegl.scanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan states of the JFlex generated scanner. Each state provides its name
 * (<code>GetName()</code>), its default successor
 * (<code>GetDefaultSuccessor()</code>) and whether it is exclusive or
 * inclusive (<code>IsExclusive()</code>).
 */

public enum EJFlexState {
	/**
	 * The null object among the states.
	 */
	eNull {
		// The null object is the only state whose IsNull returns true. It keeps the defaults:
		// exclusive, not initial and its own successor.
		@Override
		public boolean IsNull() {
			return true;
		}
	},
	/**
	 * The initial state, at the beginning of a line.
	 */
	eLineBegin {
		@Override
		public boolean IsInitial() {
			return true;
		}

		@Override
		public boolean IsExclusive() {
			return false;
		}
	},

	eInLine {
		@Override
		public boolean IsExclusive() {
			return false;
		}
	},

	eLineBeginDllUsage {
		@Override
		public boolean IsExclusive() {
			return false;
		}
	},

	eInLineDllUsage {
		@Override
		public boolean IsExclusive() {
			return false;
		}
	},

	eLineBeginFunctionUsage {
		@Override
		public boolean IsExclusive() {
			return false;
		}
	},

	eInLineFunctionUsage {
		@Override
		public boolean IsExclusive() {
			return false;
		}
	},

	/**
	 * Constants without a body keep every default. They are exclusive, need no extra state and,
	 * unless the static block sets one, are their own default successor.
	 */
	e_command_tail,

	e_define,

	e_include,

	e_macro_arguments {
		@Override
		public boolean NeedsExtraState() {
			return true;
		}

		@Override
		public IPatternMatch AddExtraState(IPatternMatch aPatternMatch,
				Scanner aScanner) {
			// This is the only state that changes a match in AddExtraState. Every other state
			// returns the match it was given.
			return aScanner.SaveMacroArgumentState(aPatternMatch);
		}
	},
	e_macro_body,

	e_pragma,

	e_runtime_expression,

	e_sql,

	e_undef;

	/**
	 * Default successors are set here, as an enum constant cannot refer to a
	 * constant declared after it.
	 */
	static {

		// This block runs after all constants exist. States not listed here, such as e_macro_body
		// and e_sql, keep themselves as successor.
		eLineBegin.SetDefaultSuccessor(eInLine);

		e_command_tail.SetDefaultSuccessor(eInLine);

		e_define.SetDefaultSuccessor(eInLine);

		e_include.SetDefaultSuccessor(eLineBegin);

		e_pragma.SetDefaultSuccessor(eLineBegin);

		e_runtime_expression.SetDefaultSuccessor(eInLine);

		e_undef.SetDefaultSuccessor(eInLine);
	}

	/**
	 * The inclusive states, built on first use.
	 */
	static EJFlexState[] sInclusiveStates = null;

	private String mName;

	/**
	 * The successor defaults to the state itself, so GetDefaultSuccessor never returns null.
	 */
	private EJFlexState mDefaultSuccessor = this;

	private void SetDefaultSuccessor(EJFlexState aDefaultSuccessor) {
		mDefaultSuccessor = aDefaultSuccessor;
	}

	/**
	 * Tests if the state is the <em>null</em> object.
	 * 
	 * @return a <code>boolean</code> <code>true</code> if <code>this</code> is
	 *         the null object.
	 */
	public boolean IsNull() {
		return false;
	}

	/**
	 * Tests if the state is exclusive.
	 * 
	 * @return a <code>boolean</code> indicator <code>true</code> if the state
	 *         is exclusive, <code>false</code> if it is inclusive.
	 */
	public boolean IsExclusive() {
		return true;
	}

	public boolean IsInitial() {
		return false;
	}

	/**
	 * Returns the state name for use in the JFlex patterns.
	 * 
	 * @return a <code>String</code> made of "cState" followed by the entry
	 *         name without its first letter.
	 */
	public String GetName() {
		// The name is built on the first call and reused after that.
		if (mName == null) {
			// For example, eLineBegin gives "cStateLineBegin" and e_define gives "cState_define".
			mName = new StringBuilder().append("cState") //
					.append(name().substring(1)).toString();
		}
		return mName;
	}

	/**
	 * Accessing the enumeration entry default successor.
	 * 
	 * @return a <code>EJFlexState</code> entry set as default.
	 */
	public EJFlexState GetDefaultSuccessor() {
		return mDefaultSuccessor;
	}

	/**
	 * Tells if a pattern match in this state needs extra state added.
	 * 
	 * @return the <code>boolean</code> <code>false</code> if no extra state
	 *         is needed
	 */
	public boolean NeedsExtraState() {
		return false;
	}

	/**
	 * Adds the extra state of this scan state to the pattern match.
	 * 
	 * @param aPatternMatch
	 *            <code>IPatternMatch</code> to be processed.
	 * @param aScanner
	 *            the <code>Scanner</code> in use.
	 * 
	 * @return <code>IPatternMatch</code> according to the processing or the
	 *         original <code>IPatternMatch</code>.
	 */
	public IPatternMatch AddExtraState(IPatternMatch aPatternMatch,
			Scanner aScanner) {
		return aPatternMatch;
	}

	/**
	 * Builds the list of inclusive states in the enumeration of
	 * <code>EJFlexState</code>.
	 * 
	 * @return an <code>EJFlexState[]</code> in declaration order.
	 */
	public static EJFlexState[] GetInclusiveStates() {
		// The array is built once and then returned as the same array. It follows values() order,
		// so it holds eLineBegin, eInLine and the four Dll/Function usage states.
		if (sInclusiveStates == null) {
			List<EJFlexState> lInclusiveStates = new ArrayList<EJFlexState>();
			for (EJFlexState lState : values()) {
				if (!lState.IsExclusive()) {
					lInclusiveStates.add(lState);
				}
			}
			sInclusiveStates = lInclusiveStates.toArray(new EJFlexState[0]);
		}
		return sInclusiveStates;
	}
}
