/*
 * Builds an OpenDeclarationFunction request for the FglStudio business object carrying three
 * values (compCodeFunction, compTypeFunction and function). Each value is set through its own
 * setter and the inherited replaceCode, and execute submits the request with executeBde.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class GetOpenDeclaration extends FourglStudioRequestMessage 
{
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD ="OpenDeclarationFunction";
	
	private static final String COMPCODEFUNCTION = "%CompCodeFunction";
	private static final String COMPTYPEFUNCTION = "%CompTypeFunction";
	private static final String FUNCTION = "%Function";
	
	/**
	 * Each %-token occurs once, inside its own element, under a root that matches BUSINESSOBJECT.
	 */
	private static final String REQUESTTEMPLATE ="@<FglStudio>" +
												 "<compCodeFunction>" + COMPCODEFUNCTION + "</compCodeFunction>" +
												 "<compTypeFunction>" + COMPTYPEFUNCTION + "</compTypeFunction>" +
												 "<function>"+FUNCTION+"</function>" +
												 "</FglStudio>";

	public GetOpenDeclaration() 
	{
		super( FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE );
	}

	// <compCodeFunction>
	public void setCompCodeFunction(String CompCodeFunction) 
	{
		super.replaceCode(COMPCODEFUNCTION,CompCodeFunction);
	}
	
	// <compTypeFunction>
	
	public void setCompTypeFunction(String CompTypeFunction)
	{
		super.replaceCode(COMPTYPEFUNCTION,CompTypeFunction);
	}
	
	// <function>
	
	public void setFunction(String Function)
	{
			super.replaceCode(FUNCTION,Function);
	}

	public ResponseMessage execute()
	{
		// Passes the business object and method names; the request body is the template as the
		// setters have filled it so far.
		return super.executeBde(BUSINESSOBJECT,METHOD);
	}

}
