package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Edits a DevelopmentEnvironment by filling the %environment, %hostname, %bsePath, %bshell and
 * %actionType placeholders of a template chosen by the caller through replaceCode. It then calls
 * executeBde with the method name given to execute. All setters change the one template held by
 * the superclass, so they run before execute.
 */
public class MaintainDevelopmentEnvironment extends ProjectServerConnection{
    
        private static final String ENVIRONMENT = "%environment";
        private static final String HOSTNAME = "%hostname";
        private static final String BSEPATH = "%bsePath";
        private static final String BSHELL = "%bshell";
        private static final String ACTIONTYPE = "%actionType";
	
	private static final String BUSINESSOBJECT = "DevelopmentEnvironment";


    /**
     * The template is supplied by the caller, and the setters rely on it containing the
     * placeholder names defined above.
     */
    public MaintainDevelopmentEnvironment(String owTemplate) {
        super(ProjectserverPlugin.getDefault(), owTemplate);
    }
    
    //Set the value to the corresponding substitution variable (i.e. DevelopmentEnvironment)
    public void setDevelopmentEnvironmentName(String envName)
    {
         super.replaceCode(ENVIRONMENT, envName);
    }
    
    public void setDevelopmentEnvironmentHostname(String hostname)
    {
         super.replaceCode(HOSTNAME, hostname);
    }

    
    public void setDevelopmentEnvironmentBsePath(String bsePath)
    {
         super.replaceCode(BSEPATH, bsePath);
    }
    
    
    public void setDevelopmentEnvironmentBshell(String bshell)
    {
         super.replaceCode(BSHELL, bshell);
    }
    
    /**
     * The action type is written into the template like the other values; it does not choose the
     * method, which is passed separately to execute.
     */
    public void setDevelopmentEnvironmentActionType(String actionType)
    {
    	super.replaceCode(ACTIONTYPE, actionType);
    }
    
    //Execute the given method using the template with its values filled in
    public ResponseMessage execute(String method) {
    	return super.executeBde(BUSINESSOBJECT, method);
    }

}
