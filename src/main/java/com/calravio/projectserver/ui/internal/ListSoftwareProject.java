package com.calravio.projectserver.ui.internal;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Lists SoftwareProject records with the List method. Callers add filter expressions and
 * selections through overrides that only forward to the superclass, then call execute, which sets
 * the iterator fetch size to 0 and returns the raw response.
 */
public class ListSoftwareProject extends ProjectServerConnection {
    private static final String BUSINESSOBJECT = "SoftwareProject";
    /**
     * Unlike BUSINESSOBJECT this field is not final; execute reads it on each call.
     */
    private static String METHOD = "List";

    public ListSoftwareProject() {
        super(ProjectserverPlugin.getDefault(), null);
    }

    @Override
    public void addFilter(BdeFilter.Expression expObj){
		super.addFilter(expObj);
	}

    @Override
    public void addSelection(String value) {
        super.addSelection(value);
    }

    public ResponseMessage execute() {
        setIteratorFetchSize(0);
        return super.executeList(BUSINESSOBJECT, METHOD);
    }
}
