package com.calravio.projectserver.ui.views;

import org.eclipse.jface.action.Action;

/**
 * Check-box toggle for the active-tasks filter. When run() is called, isChecked() already holds
 * the new state.
 */
public class ActiveTasksAction extends Action {

    ProjectServerView psViewer;

    /**
     * The view must already have created its viewer, because the constructor calls getViewer().
     */
    public ActiveTasksAction ( ProjectServerView psViewer) {
        this.psViewer = psViewer;

        // The text for the menu entry
        setText( "Show Active Activities only" );
        // Starting from the view's stored flag keeps the filter in step with the check mark before
        // the first toggle.
        setChecked (psViewer.onlyActiveTasks);
        if ( this.isChecked() )
          psViewer.getViewer().addFilter(psViewer.onlyActiveTasksFilter);
        else
          psViewer.getViewer().removeFilter(psViewer.onlyActiveTasksFilter);
    }

    /**
     * This action sets the state of the tree view to either show all
     * tasks or only the active tasks
     */
    public void run() {
      // Switch the filter according to the checked state
      if ( this.isChecked() )
        psViewer.getViewer().addFilter(psViewer.onlyActiveTasksFilter);
      else
        psViewer.getViewer().removeFilter(psViewer.onlyActiveTasksFilter);
      // Ask the viewer to refresh now
      psViewer.refreshContent();
    }
}
