/*
 * Lets a caller attach a request message to a dynamic connection point, logging any failure to get
 * the backend connection instead of passing it on.
 */
package com.calravio.fourglstudio.connectivity.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;

public class DynamicConnection extends RequestMessage{
	
	
	
	public DynamicConnection(Plugin plugin, String templateFile) {
		super(plugin, templateFile);
		
	}
	
  	public void startDynamicConnection(String connectionPointID ){
	
		try{
			// A failed connection usually leaves the manager null rather than throwing, so callers
			// should check connectionOK() before executing.
			super.initializeOLE(connectionPointID);
		} catch(Exception e){
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.ERROR, "Error Starting/initializing connection via OLE, Please check your Project Server properties.", e);
		}				
			
	}
	
	
}
