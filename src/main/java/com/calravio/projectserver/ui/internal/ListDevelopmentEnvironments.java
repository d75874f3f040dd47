package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Lists DevelopmentEnvironment records with the List method over a connection built with no
 * template. Callers add selections through the forwarding override, then call execute, which sets
 * the iterator fetch size to 0 before listing and returns the response unchecked.
 */
public class ListDevelopmentEnvironments extends ProjectServerConnection {
    private static final String BUSINESSOBJECT = "DevelopmentEnvironment";
    private static final String METHOD = "List";

    public ListDevelopmentEnvironments() {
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
