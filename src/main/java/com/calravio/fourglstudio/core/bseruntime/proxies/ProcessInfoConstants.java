/*
 * Defines nine bit flags for the infoFlag field of process info requests, as GetStackFrame uses
 * them, and renders a flag as decimal text. FLAG_ALL, 511, is the sum of all nine, 1 through 256;
 * FLAG_STACKTRACE | FLAG_LINEBREAKS gives "272".
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

public class ProcessInfoConstants 
{
	public static final int FLAG_OBJECTSINPROCESS    	= 1;
	public static final int FLAG_FUNCTIONS    			= 2;
	public static final int FLAG_INTERNAL_SYMBOLS    	= 4;
	public static final int FLAG_EXTERNAL_SYMBOLS    	= 8;
	public static final int FLAG_STACKTRACE    			= 16;
	public static final int FLAG_FUNCTIONBREAKS    	= 32;
	public static final int FLAG_EXPRESSIONS    		= 64;
	public static final int FLAG_TRACES    				= 128;
	public static final int FLAG_LINEBREAKS    		= 256;
	public static final int FLAG_ALL = 511;	
		
	public static String getConstant(int flag)
	{
		return Integer.toString(flag);
	}
}
