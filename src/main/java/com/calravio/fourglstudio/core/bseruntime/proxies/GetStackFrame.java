/*
 * Builds a dbgGetProcessInfo request asking the Debug object for the stack trace of one process.
 * The caller supplies only the process ID; execute itself fills the info flag and stack depth
 * markers just before sending.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class GetStackFrame extends DebugLaunchRequestMessage 
{
	private static final String INFOFLAG = "%InfoFlag";
	private static final String STACKDEPTH = "%StackDepth";
	
	private static final String STACKDEPTH_TAG = "stackDepth";
		
	private static final String REQUESTTEMPLATE = "@<Debug><processID>%ProcessID</processID><infoFlag>%InfoFlag</infoFlag>%StackDepth</Debug>";
	private static final String METHOD = "dbgGetProcessInfo";
	
	public GetStackFrame()
	{
		super(FourglstudioProxyPlugin.getDefault(),REQUESTTEMPLATE);		
	}
	
	public void setProcessID(String processID)
	{
		super.replaceCode(IDebugConstants.PROCESSID,processID);		
	}
	
	protected void setInfoFlag(int infoFlag)
	{
		String flag = ProcessInfoConstants.getConstant(infoFlag);
		super.replaceCode(INFOFLAG,flag);		
	}
	
	public ResponseMessage execute()
	{
		// FLAG_STACKTRACE is 16, sent as the text "16". %StackDepth becomes the whole element
		// <stackDepth>0</stackDepth>, because the template holds only the bare marker at that
		// spot.
		setInfoFlag(ProcessInfoConstants.FLAG_STACKTRACE);
		super.replaceCode(STACKDEPTH,"<" + STACKDEPTH_TAG + ">0</" + STACKDEPTH_TAG + ">");	
		
		return super.executeShow(IDebugConstants.BUSINESSOBJECT,METHOD);
	}

}
