/*
 * Requests the full product id list. execute sets the iterator fetch size to zero and then runs
 * the List method of the ProductIDs business object through the inherited executeList.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;

public class BrowseProductIDs extends FourglStudioRequestMessage {
	private static final String METHOD = "List";

	private static final String BUSINESSOBJECT = "ProductIDs";
	
	
	public BrowseProductIDs(){
		super(FourglstudioCorePlugin.getDefault(), null);		
	}
	
	public ResponseMessage execute() {
		setIteratorFetchSize(0); // fetch all the records
		return super.executeList(BUSINESSOBJECT, METHOD);		
	}
	

}
