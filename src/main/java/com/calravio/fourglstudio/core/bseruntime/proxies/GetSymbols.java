/*
 * Builds a dbgGetSymbols request that asks the Debug object for the symbols of one function within
 * an object in a process. The caller sets the process, the object, the function and the symbol
 * flag through the setters, each feeding one % marker of the template, and then calls execute.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class GetSymbols extends DebugLaunchRequestMessage 
{
  /**
   * These are bit values meant to be OR-ed together: INTERNAL_SYMBOLS | EXTERNAL_SYMBOLS gives 5,
   * and ALL_SYMBOLS, 255, sets all eight low bits.
   */
  public static final int INTERNAL_SYMBOLS = 1;
  public static final int GLOBAL_SYMBOLS = 2;
  public static final int EXTERNAL_SYMBOLS = 4;
  public static final int ALL_SYMBOLS = 255;

	private static final String OBJECTINPROCESSID = "%ObjectInProcess";
  private static final String FUNCTIONNAME = "%FunctionName";
  private static final String SYMBOLFLAG = "%SymbolFlag";
  
	private static final String REQUESTTEMPLATE = "@<Debug><processID>%ProcessID</processID><objectInProcessName>%ObjectInProcess</objectInProcessName><functionName>%FunctionName</functionName><symbolFlag>%SymbolFlag</symbolFlag></Debug>";
	private static final String METHOD = "dbgGetSymbols";
		
	public GetSymbols()
	{
		super(FourglstudioProxyPlugin.getDefault(),REQUESTTEMPLATE);
	}
	
	public void setProcessID(String processID)
	{
	  super.replaceCode(IDebugConstants.PROCESSID,processID);	  	  
	}
	
	public void setObjectInProcessID(String objectInProcessID)
	{
	  super.replaceCode(OBJECTINPROCESSID,objectInProcessID);	  	  
	}
	
	public void setFunctionName(String functionName)
	{
	  // The name is lower-cased before insertion, so "MyFunc" is sent as "myfunc"; a null name
	  // throws NullPointerException here.
	  super.replaceCodeWithoutPattern(FUNCTIONNAME,functionName.toLowerCase());	  	  
	}
	
	public void setSymbolFlag(int symbolFlag)
	{
	  // The flag is written as plain decimal, so a combined flag of 5 goes out as "5".
	  super.replaceCode(SYMBOLFLAG,String.valueOf(symbolFlag));	  	  
	}

	public ResponseMessage execute()
	{	
		return super.executeShow(IDebugConstants.BUSINESSOBJECT,METHOD);
	}	

}
