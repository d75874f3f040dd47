/*
 * Builds a dbgGetSourceInfo request for the Debug object from a template that holds a process ID
 * and a file name. Callers fill both through the setters, which pass the template's %ProcessID and
 * %FileName markers to the inherited replaceCode, and then call execute.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class GetSourceInfo extends DebugLaunchRequestMessage 
{
  private static final String FILENAME = "%FileName";
  private static final String REQUESTTEMPLATE = "@<Debug><processID>%ProcessID</processID><fileName>%FileName</fileName></Debug>";
  private static final String METHOD = "dbgGetSourceInfo";
		
	public GetSourceInfo()
	{
		super(FourglstudioProxyPlugin.getDefault(),REQUESTTEMPLATE);
	}
	
	public void setProcessID(String processID)
	{
	  super.replaceCode(IDebugConstants.PROCESSID,processID);	  	  
	}
	
	public void setFileName(String fileName)
	{
	  super.replaceCode(FILENAME ,fileName);	  	  
	}
	
	public ResponseMessage execute()
	{					
		return super.executeShow(IDebugConstants.BUSINESSOBJECT,METHOD);
	}	

}
