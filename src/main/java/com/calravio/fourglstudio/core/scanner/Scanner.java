package com.calravio.fourglstudio.core.scanner;

import java.io.StringReader;

/**
 * Scanner class for the 4gl Studio.
 */

public class Scanner {
    
	/**
	 * constructor
	 */
	public Scanner()
	{  
	}
	
	/**
	 * Each call builds a new Partition and Includer, so no state is shared between calls.
	 */
	public Partition getPartitioning(String aString){
		return new Partition(new StringReader(aString), new Includer());
	}
}
