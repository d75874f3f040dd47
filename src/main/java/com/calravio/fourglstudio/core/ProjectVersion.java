/*
 * Asks the project server for version data. The constructor binds the connection to the project
 * server plugin's shared instance with an empty FglStudio XML body. execute sends a show request
 * for getVersion on the fglstudio object and returns the response.
 */
package com.calravio.fourglstudio.core;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

public class ProjectVersion extends ProjectServerConnection {

    private static final String OBJECT = "fglstudio";
    private static final String METHOD = "getVersion";

    public ProjectVersion() {
        super(ProjectserverPlugin.getDefault(), "@<FglStudio></FglStudio>");
    }
    
    @SuppressWarnings("deprecation")
    public ResponseMessage execute() {
        return super.executeShow(OBJECT, METHOD);
    }

}
