package com.calravio.projectserver.ui.internal;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Lists DR_Solution records with the List method over a DynamicConnection built with no template.
 * Filters and selections go in through overrides that only forward to the superclass, and execute
 * sets the iterator fetch size to 0 before listing.
 */
public class ListSolution extends DynamicConnection {
    private static final String BUSINESSOBJECT = "DR_Solution";
    private static final String METHOD = "List";

    public ListSolution() {
        super(ProjectserverPlugin.getDefault(), null);
    }

    @Override
    public void addFilter(BdeFilter.Expression expObj){
		super.addFilter(expObj);
	}
    @Override
    public void addSelection(String value)
	{
       super.addSelection(value);
	}
    public ResponseMessage execute()
	{
       setIteratorFetchSize(0);
       return super.executeList(BUSINESSOBJECT, METHOD);
    }
}
