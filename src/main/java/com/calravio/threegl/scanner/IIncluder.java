/*
 * Supplies a Reader for a named file, told whether the name was written in angle brackets.
 */
package com.calravio.threegl.scanner;

import java.io.Reader;

public interface IIncluder
{
	public Reader GetReader( String aFileName, boolean aAngleBrackets );
}
