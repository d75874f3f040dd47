/*
 * Builds the request from REQUESTTEMPLATE; the two setters fill its %RuntimeAddress and %Trace
 * placeholders through replaceCode. execute then sends the request as method dbgGetURIForWebTop of
 * the debug business object through executeShow. Call the setters before execute so that their
 * values are in the request it sends.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Asks the runtime for the URI that a WebTop session uses to reach it
 * (<code>jca.debug.uri</code>); the answer holds it in <code>&lt;uri&gt;</code>.
 */
public class GetURIForWebTop extends DebugLaunchRequestMessage
{
	/**
	 * These keys are spelled exactly like the placeholders in REQUESTTEMPLATE, and the setters
	 * pass them to replaceCode.
	 */
	private static final String RUNTIMEADDRESS = "%RuntimeAddress";
	private static final String TRACE = "%Trace";

	private static final String REQUESTTEMPLATE = "@<Debug><runtimeAddress>%RuntimeAddress</runtimeAddress><trace>%Trace</trace></Debug>";
	private static final String METHOD = "dbgGetURIForWebTop";

	public GetURIForWebTop()
	{
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}

	public void setRuntimeAddress(String runtimeAddress)
	{
		super.replaceCode(RUNTIMEADDRESS, runtimeAddress);
	}

	public void setTrace(String trace)
	{
		super.replaceCode(TRACE, trace);
	}

	public ResponseMessage execute()
	{
		return super.executeShow(IDebugConstants.BUSINESSOBJECT, METHOD);
	}
}
