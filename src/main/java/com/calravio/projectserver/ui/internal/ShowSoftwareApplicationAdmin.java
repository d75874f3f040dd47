package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

public class ShowSoftwareApplicationAdmin extends FourGlConnection
{

    /**
     * Marker text in the template that setName replaces; it must match the template exactly.
     */
    private static final String NAME = "%name";

    private static final String OWTEMPLATE = "ShowSoftwareApplication.xml";

    private static final String BUSINESSOBJECT = "Application";

    private static final String METHOD = "Show";

    /**
     * Initialize the connection with the ShowSoftwareApplication template.
     */
    public ShowSoftwareApplicationAdmin()
    {
        super(ProjectserverPlugin.getDefault(), OWTEMPLATE);
    }

    /**
     * Execute the Application Show Business Object Request.
     * 
     * @return The Request result of the Application Show request.
     */
    public ResponseMessage execute()
    {
        return super.executeShow(BUSINESSOBJECT, METHOD);
    }

    /**
     * Puts the given name in place of the %name marker in the ShowSoftwareApplication.xml
     * template.
     */
    public void setName(String name)
    {
        super.replaceCode(NAME, name);
    }
}
