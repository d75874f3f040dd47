/*
 * Holds the process ID marker that the debug request templates share, and the Debug object name
 * they target.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

public class IDebugConstants 
{
	public static final String PROCESSID = "%ProcessID";
	public static final String BUSINESSOBJECT = "Debug";	
}
