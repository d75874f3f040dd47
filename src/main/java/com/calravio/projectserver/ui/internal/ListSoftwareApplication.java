package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Lists Application records with the List method over a DynamicConnection built without a
 * template; callers add selections first, and each execute sets the iterator fetch size to 0
 * before listing.
 */
public class ListSoftwareApplication extends DynamicConnection {
    private static final String BUSINESSOBJECT = "Application";
    private static final String METHOD = "List";

    public ListSoftwareApplication() {
        super(ProjectserverPlugin.getDefault(), null);
    }

    /**
     * Forwards the value unchanged to the superclass.
     */
    @Override
    public void addSelection(String value) {
        super.addSelection(value);
    }

    public ResponseMessage execute() {
        setIteratorFetchSize(0);
        return super.executeList(BUSINESSOBJECT, METHOD);
    }
}
