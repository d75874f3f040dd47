/*
 * Sends the CleanActivity method to the FglStudio business object with a fixed request that takes
 * no parameters. Construction and execute are the only steps.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class CleanActivity extends FourglStudioRequestMessage{
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "CleanActivity";
	
	//Template for the request
	private static String CLEAN_TEMPLATE = "@<FglStudio><CleanActivity/></FglStudio>"; 	
	/**
	 * Constructor
	 */
	public CleanActivity(){
		super(FourglstudioProxyPlugin.getDefault(), CLEAN_TEMPLATE);
	}
	
	/**
	 * Execute this message
	 * @return the response message
	 */
	public ResponseMessage execute() {
		return executeBde(BUSINESSOBJECT, METHOD);
	}

}
