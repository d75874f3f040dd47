/*
 * Starts a session on the server. It copies the package, module and session codes into a
 * `StartProcess`, adds the task name, task label and task contexts read from the project's
 * `ProjectProperties`, then calls `startServerOWConnection` for the project. The constructor only
 * stores values, and each call to `start()` builds a new `StartProcess` and rereads the project
 * properties.
 */
package com.calravio.fourglstudio.core.launchers;

import com.calravio.fourglstudio.proxy.fglstudio.StartProcess;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * StartSession does the work for running the project and start a server.
 */
public class StartSession
{
	private IProject project = null;
	private String sessionCode = "";
	private String packageCode = "";
	private String moduleCode = "";

	public StartSession(IProject project, String packageCode, String moduleCode, String sessionCode) {
		setProject(project);
		setSessionCode(sessionCode);
		setPackageCode(packageCode);
		setModuleCode(moduleCode);
	}
	
	public void start () throws CoreException {
		 StartProcess startProcess = new StartProcess();
		 startProcess.setSessionCode(sessionCode);
		 startProcess.setModuleCode(moduleCode);
		 startProcess.setPackageCode(packageCode);
		 ProjectProperties projProps = new ProjectProperties(getProject());
		 startProcess.setTaskName(projProps.getTaskName());
		 // The project's task label is the value passed to `setUUID`.
		 startProcess.setUUID(projProps.getTaskLabel());
		 startProcess.setTaskContext(projProps.getTaskContexts());
		 // Called last so the process has every code and task property set before the connection
		 // is started. Any `CoreException` it throws passes straight to the caller.
		 startProcess.startServerOWConnection(getProject());
	} // end start()
    
    // ---------------------------------------    
    
    private void setProject(IProject project) {
    	this.project= project;
    }
    
    private IProject getProject() {
    	return project;
    }
    
    private void setSessionCode(String sessionCode) {
    	this.sessionCode = sessionCode;
    }
    
    private void setPackageCode(String packageCode) {
    	this.packageCode= packageCode;
    }
    
    private void setModuleCode(String moduleCode) {
    	this.moduleCode = moduleCode;
    }

} // end StartSession
