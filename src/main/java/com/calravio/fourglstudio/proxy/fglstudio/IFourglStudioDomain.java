/*
 * Declares shared Domain constants, implicitly public static final as interface fields, each
 * pairing an input pattern with a maximum length for an editor or wizard text field. Each
 * non-empty pattern ends in *, so it also matches an empty field, and it restricts characters
 * only; the length limit is held separately in getLength. For tableCode, 'ab_1.x' matches the
 * pattern and fits in 8, while 'Ab' fails on the capital letter.
 */
package com.calravio.fourglstudio.proxy.fglstudio;

/**
 * The domains of the text fields of the editors and wizards
 */
public interface IFourglStudioDomain
{
	/* codes: lower case letters, digits, '_' and '.'; numbers: digits; descriptions: any text */
	Domain SearchKey = new Domain("", 30);
	Domain additionalFileCode = new Domain("[a-z0-9_.]*", 40);
	Domain additionalFileDescription = new Domain("", 60);
	Domain compileFlags = new Domain("", 30);
	Domain componentCode = new Domain("[a-z0-9_.]*", 40);
	Domain controllerCode = new Domain("[a-z0-9_.]*", 13);
	Domain controllerDescription = new Domain("", 60);
	Domain domainCode = new Domain("[a-z0-9_.]*", 14);
	/**
	 * Repeats the pattern and length 14 of domainCode as a separate constant, so changing one
	 * leaves the other unchanged.
	 */
	Domain domainCodeOnEntry = new Domain("[a-z0-9_.]*", 14);
	Domain domainDescription = new Domain("", 60);
	/**
	 * Allows at most four digits, so values up to 9999; elements below allows up to 999 and
	 * groupFieldNumber up to 99.
	 */
	Domain domainlength = new Domain("[0-9]*", 4);
	Domain elements = new Domain("[0-9]*", 3);
	Domain formCommandFunction = new Domain("[a-z0-9_.]*", 50);
	Domain functionCode = new Domain("[a-z0-9_.]*", 40);
	Domain groupFieldNumber = new Domain("[0-9]*", 2);
	Domain labelCode = new Domain("[a-z0-9_.]*", 34);
	Domain libraryCode = new Domain("[a-z0-9_.]*", 16);
	Domain libraryDescription = new Domain("", 60);
	Domain menuCode = new Domain("[a-z0-9_.]*", 14);
	Domain menuDescription = new Domain("", 60);
	Domain messageCode = new Domain("[a-z0-9_.]*", 17);
	Domain messageDescription = new Domain("", 200);
	Domain questionCode = new Domain("[a-z0-9_.]*", 17);
	Domain questionDescription = new Domain("", 200);
	Domain reportCode = new Domain("[a-z0-9_.]*", 14);
	Domain reportDepth = new Domain("[0-9]*", 2);
	Domain reportDescription = new Domain("", 60);
	Domain reportDomain = new Domain("[a-z0-9_.]*", 14);
	Domain reportInputField = new Domain("[a-z0-9_.]*", 26);
	Domain reportInputFieldName = new Domain("[a-z0-9_.]*", 26);
	Domain tableCode = new Domain("[a-z0-9_.]*", 8);
	Domain tableCodeOnEntry = new Domain("[a-z0-9_.]*", 8);
	Domain tableDescription = new Domain("", 60);
	Domain tableFieldCode = new Domain("[a-z0-9_.]*", 18);
	Domain tableFieldCodeOnEntry = new Domain("[a-z0-9_.]*", 18);
	Domain textField = new Domain("[a-z0-9_.]*", 18);
	Domain toolsInterfaceVersion = new Domain("[0-9]*", 4);
}
