package com.calravio.fourglstudio.core.scanner;

import com.calravio.threegl.scanner.IIncluder;

import java.io.Reader;

/**
 * The includer defines the rule how macro keywords
 * have to be handled. No macro keyword is handled here.
 */
public class Includer implements IIncluder
{
	/**
	 * Constructs the includer.
	 *
	 */
	public Includer()
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.calravio.threegl.scanner.IIncluder#GetReader(String, boolean)
	 */
	public Reader GetReader(String aMacroKeyword, boolean aIsMacro)
	{
		// Returning null for every keyword means this includer never supplies macro or include
		// text to the scanner.
		return null;
	}
}
