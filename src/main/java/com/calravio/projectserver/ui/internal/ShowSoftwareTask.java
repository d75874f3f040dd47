/*
 * Requests one task of a software project, reusing the project template and the SoftwareProject
 * business object rather than task-specific ones. The task is chosen by an equality filter on the
 * taskName field. That filter is built only when execute runs, so setProjectName and setTaskName
 * must both be called first.
 */
package com.calravio.projectserver.ui.internal;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Gets a Software Task using Onewave's Software Project interface.
 */
public class ShowSoftwareTask extends ProjectServerConnection
{
	private static final String PROJECTNAME = "%projectName";
	/**
	 * A field name for the filter, not a template placeholder, so it has no percent sign.
	 */
	private static final String TASKNAME ="taskName";

	private static final String OWTEMPLATE = "ShowSoftwareProject.xml";
	private static final String BUSINESSOBJECT = "SoftwareProject";
	private static final String METHOD = "Show";
	/**
	 * Held here rather than written into the template, because addFilters applies it as a filter
	 * during execute.
	 */
	private String taskName;

	public ShowSoftwareTask() 
	{
		super(ProjectserverPlugin.getDefault(), OWTEMPLATE);
	}
	
	public ResponseMessage execute()
	{
		addFilters();
		return super.executeShow(BUSINESSOBJECT, METHOD);
	}

	public void setProjectName(String projectName)
	{
		super.replaceCode(PROJECTNAME, projectName);
	}
	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}
	private void addFilters()
    {
        BdeFilter filter = getBdeFilter();

        // Restrict the result to the selected task
        BdeFilter.Expression userFilter = filter.createComparisonEqual(TASKNAME, taskName); 
        super.addFilter(userFilter);
    }
}
