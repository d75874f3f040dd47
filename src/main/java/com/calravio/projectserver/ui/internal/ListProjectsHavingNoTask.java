package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Fetches the SoftwareProject records that have no activities by running
 * ListAllProjectsWithoutActivities through executeSpecialList with the ProjectsHavingNoTasks.xml
 * template. A faulted response is logged as an error status through the plugin log and then still
 * returned, so callers check hasFault themselves.
 */
public class ListProjectsHavingNoTask extends ProjectServerConnection {
   private static final String BUSINESSOBJECT = "SoftwareProject";
   private static final String METHOD = "ListAllProjectsWithoutActivities";
   private static final String OWTEMPLATE = "ProjectsHavingNoTasks.xml";
   
   public ListProjectsHavingNoTask() {
        super(ProjectserverPlugin.getDefault(), OWTEMPLATE);
   }
   
   public ResponseMessage execute() {
   		ResponseMessage responseMessage = executeSpecialList(BUSINESSOBJECT, METHOD);
		if (responseMessage.hasFault()) {
			// The fault's message and exception are carried into the logged status, with
			// IStatus.ERROR used both as severity and as code.
			IStatus s = new Status(IStatus.ERROR,"com.calravio.projectserver.ListProjectsHavingNoTasks",IStatus.ERROR,responseMessage.getFaultStatus().getMessage(),responseMessage.getFaultStatus().getException());
            ProjectserverPlugin.log(s);
        }
		return responseMessage;
   	}
   
   	
}
