/*
 * Drives the debugger's step commands for a process. Each instance wraps one request message and
 * sends it with the step method it was built for. The constructor chooses the template,
 * setBdeManager and setProcessID prepare the message, and execute sends it. Unlike the other
 * requests here, this class holds the message as a field instead of extending it.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Element;

/**
 * Class to initiate stepping through the business logic in debug mode.
 */
public class Step
{
	private static final String P1 = "@<Debug><processID>%ProcessID</processID>";
	private static final String P2 = "</Debug>";

	private static final String REQUESTTEMPLATE1 = P1 + P2;
													
	/**
	 * Step in and step over send a lineCount of 1, while step out sends only the process ID.
	 */
	private static final String REQUESTTEMPLATE2 = 	P1 +
													"<lineCount>1</lineCount>" + P2;

	public static final String METHOD_STEP_IN = "dbgStepIn";
	public static final String METHOD_STEP_OVER = "dbgStepOver";
	public static final String METHOD_STEP_OUT = "dbgStepOut";
	private String m_method = null;
	private FourglStudioRequestMessage m_requestMessage = null;
	public void startServerBusComponent(IResource resource){
		this.m_requestMessage.startServerOWConnection(resource);
	}
	/**
	 * 
	 * @param method Proxy communication flow identifier
	 */
	public Step(String method)
	{
		m_method = method;
		// Any method other than METHOD_STEP_OUT, an unknown one included, gets the lineCount
		// template. A null method throws NullPointerException.
		if(method.equals(METHOD_STEP_OUT)){
			m_requestMessage = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE1);
		}else{
			m_requestMessage = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE2);
		}
	}
	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext){
		this.m_requestMessage.setBdeManager(p_bdeManager, p_cmContext);
	}
	/**
	 * ProcessID Setter
	 * @param processID
	 */
	public void setProcessID(String processID)
	{
		this.m_requestMessage.replaceCode("%ProcessID", processID);
	}
	/**
	 * Initiate business logic continuation.
	 * @return Response message returned by executing the proxy.
	 */
	public ResponseMessage execute()
	{
	    // The method given to the constructor becomes the proxy method name, for example
	    // "dbgStepOver".
	    return this.m_requestMessage.executeShow("Debug", m_method);
	}
}
