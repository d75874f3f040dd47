/*
 * A toggle action that shows only tasks related to the current user by adding or removing the
 * view's shared filter on its viewer.
 */
package com.calravio.projectserver.ui.views;

import org.eclipse.jface.action.Action;

public class TasksForCurrentUserAction extends Action {

	ProjectServerView psViewer;

	public TasksForCurrentUserAction (ProjectServerView psViewer)
	{
		this.psViewer = psViewer;
		this.setText("Show Activities for Current User only");
		// The initial checked state comes from the view's flag, and the filter is synced to it at
		// once so the tree matches the toggle from the start.
		this.setChecked(psViewer.onlyTasksCurrentUser);
		if(this.isChecked())
			psViewer.getViewer().addFilter(psViewer.onlyTasksCurrentUserFilter);
		else
			psViewer.getViewer().removeFilter(psViewer.onlyTasksCurrentUserFilter);
	}

	public void run()
	{
		if(this.isChecked())
			psViewer.getViewer().addFilter(psViewer.onlyTasksCurrentUserFilter);
		else
			psViewer.getViewer().removeFilter(psViewer.onlyTasksCurrentUserFilter);
		this.psViewer.refreshContent();
	}
}
