package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Lists SoftwareLanguage records with the List method over a template-less DynamicConnection;
 * execute sets the iterator fetch size to 0 and returns the response without checking for faults.
 */
public class ListSoftwareLanguage extends DynamicConnection {
    private static final String BUSINESSOBJECT = "SoftwareLanguage";
    private static final String METHOD = "List";

    public ListSoftwareLanguage() {
        super(ProjectserverPlugin.getDefault(), null);
    }

    public ResponseMessage execute() {
        setIteratorFetchSize(0);
        return super.executeList(BUSINESSOBJECT, METHOD);
    }
}
