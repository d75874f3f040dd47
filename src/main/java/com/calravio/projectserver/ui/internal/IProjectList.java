/*
 * Gives callers project data as raw Lists or as the underlying DOM NodeList, including a lookup of
 * tasks by project name.
 */
package com.calravio.projectserver.ui.internal;

import java.util.List;

import org.w3c.dom.NodeList;

public interface IProjectList {
	public List getAllProjects();
	public List getProjectsWithoutTask();
	public NodeList getProjectNodeList();
    public List getTasksForProject(String projectName);
	public List getSubProjects();

}
