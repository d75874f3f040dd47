package com.calravio.projectserver.ui.internal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyText {

	/**
	 * @param aString the String which we want to check if it includes only numeric values.
	 * @return true if aString includes zero or more digits. false if aString include some non numeric values.
	 */
	public boolean isNumeric(String aString){
		// matches() needs the whole string to match, so "" returns true and "12a" returns false.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher m = pattern.matcher(aString);
		return m.matches();
	}
	
	/**
	 * @param aString the String which we want to check if it includes only numeric values and not null
	 * @return true if aString includes zero or more digits from 1 to 9. false if aString include any other character.
	 */
	public boolean isNumericAndNotNull(String aString){
		// Empty input matches, and any 0 digit makes the result false, so "105" returns false.
		Pattern pattern = Pattern.compile("[1-9]*");
		Matcher m = pattern.matcher(aString);
		return m.matches();
	}
	
	
	/**
	 * Check whether the given string matches an expression written as a regular expression
	 * @param aString the String which we want to check for validity
	 * @param anExpression the String with the regular expression 
	 * @return true if aString matches the expression, or if no expression is given
	 */
	public boolean matchesExpression(String aString, String anExpression){
		// A null or empty expression accepts any input; an invalid expression throws
		// PatternSyntaxException from compile.
		if (null != anExpression
				&& !anExpression.equalsIgnoreCase("")) {
			Pattern pattern = Pattern.compile(anExpression);
			Matcher m = pattern.matcher(aString);
			return m.matches();			
		} else {
			return true;
		}
	}
}
