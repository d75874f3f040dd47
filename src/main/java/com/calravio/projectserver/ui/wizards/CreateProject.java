/*
 * Creates and opens a workspace project and assigns it a single nature, with the work posted to
 * the UI thread. run only queues the job through Display.asyncExec and returns at once, so the
 * project may not exist yet when run returns. Each of the three steps catches its own
 * CoreException and logs it to the plugin log under the bundle's symbolic name with code 0, so no
 * CoreException reaches the caller.
 */
package com.calravio.projectserver.ui.wizards;

import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;

public class CreateProject implements Runnable
{
	IProject	newProject;
	
	public CreateProject(IProject aProject)
	{
		setNewProject(aProject);
	}

	public void run()
	{
	    Display display = Display.getDefault();
	    display.asyncExec(new Runnable() 
	    {
	    	public void run() 
	    	{
	    		// An existing project is left as it is; only a new project is created and then
	    		// opened.
	    		if (!getNewProject().exists())
	    		{
	    		    try
	    		    {
	    				getNewProject().create(null);
	    				getNewProject().open(null);
	    			}
	    	    	catch(CoreException e)
	    			{
	    	            Status logStatus =
	    	                new Status(
	    	                    IStatus.ERROR,
	    	                    ProjectserverPlugin.getDefault().getBundle().getSymbolicName(),
	    	                    0,
	    	                    "Cannot open project " + getNewProject().getName(),
	    	                    e);
	    	            ILog log = ProjectserverPlugin.getDefault().getLog();
	    	            log.log(logStatus);
	    			}
	    		}
	
	    		// setNatureIds replaces the whole nature list, so any natures the project already
	    		// had are dropped and only this one remains.
	    		String[] projNatures = {"com.calravio.fourglstudio.core.fourglStudio"};
	    		IProjectDescription description = null;
	    		try
	    		{
	    			description = getNewProject().getDescription();
	    			description.setNatureIds(projNatures);
	    		}
	    		catch (CoreException e)
	    		{
	                Status logStatus =
	                    new Status(
	                        IStatus.ERROR,
	                        ProjectserverPlugin.getDefault().getBundle().getSymbolicName(),
	                        0,
	                        "Cannot retrieve a nature for project " + getNewProject().getName(),
	                        e);
	                ILog log = ProjectserverPlugin.getDefault().getLog();
	                log.log(logStatus);
	    		}
	
	    		try
	    		{
	    			// Writes the changed description back; the nature change takes effect only
	    			// through this call.
	    			getNewProject().setDescription(description, null);
	    		}
	    		catch (CoreException ce)
	    		{
	                Status logStatus =
	                    new Status(
	                        IStatus.ERROR,
	                        ProjectserverPlugin.getDefault().getBundle().getSymbolicName(),
	                        0,
	                        "Cannot set a nature for project " + getNewProject().getName(),
	                        ce);
	                ILog log = ProjectserverPlugin.getDefault().getLog();
	                log.log(logStatus);
	    		}
	    	}
	    });
	}
	
	public IProject getNewProject()
	{
		return newProject;
	}
	
	public void setNewProject(IProject newProject)
	{
		this.newProject = newProject;
	}

}
