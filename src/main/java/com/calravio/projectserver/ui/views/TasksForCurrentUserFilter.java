/*
 * A viewer filter that keeps every project, placeholder and modified component node but keeps a
 * task only when it involves the current user; any other element type is hidden.
 */
package com.calravio.projectserver.ui.views;

import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class TasksForCurrentUserFilter extends ViewerFilter {

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		boolean valid = false;
		
		if (element instanceof SwpProject)
		{
			valid = true;
		}
		else if (element instanceof SwpTask)
		{
			//if assigned to or contains current user, show in display 
			String m_assignees = ((SwpTask)element).getTaskModel().getAssignees();
			String m_owner = ((SwpTask)element).getTaskModel().getOwner();
			// Assignees match case-sensitively on a whole comma-delimited name, e.g. user u1
			// matches ",u1,u2," but user u does not; the owner matches ignoring case.
			if((m_assignees != null && m_assignees.contains("," +getCurrentUser()+ ",")) || (m_owner != null && m_owner.equalsIgnoreCase(getCurrentUser())))
			{
				valid = true;
			}
		}
		else if (element instanceof SwpPhantomNode | element instanceof SwpModifiedComponent)
		{
			valid = true;
		}
		return valid;
	}

	private String getCurrentUser()
	{
		return ProjectserverPlugin.getCurrentUser();
	}
}
