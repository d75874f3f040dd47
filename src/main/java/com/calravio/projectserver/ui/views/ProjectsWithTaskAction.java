package com.calravio.projectserver.ui.views;

import org.eclipse.jface.action.Action;

/**
 * Check-box toggle for hiding projects without children. When run() is called, isChecked() already
 * holds the new state.
 */
public class ProjectsWithTaskAction extends Action {

    ProjectServerView psViewer;

    /**
     * The view must already have created its viewer, because the constructor calls getViewer().
     */
    public ProjectsWithTaskAction ( ProjectServerView psViewer) {
        this.psViewer = psViewer;

        // The text for the menu entry
        setText( "Hide Projects without Activity" );
        // Starting from the view's stored flag keeps the filter in step with the check mark before
        // the first toggle.
        setChecked (psViewer.hideProjectsWithoutTask);
        if ( this.isChecked() )
          psViewer.getViewer().addFilter(psViewer.hideProjectsWithoutTaskFilter);
        else
          psViewer.getViewer().removeFilter(psViewer.hideProjectsWithoutTaskFilter);
    }

    /**
     * This action sets the state of the tree view to either show all
     * projects or hide the projects without tasks
     */
    public void run() {

      // Switch the filter according to the checked state
      if ( this.isChecked() )
        psViewer.getViewer().addFilter(psViewer.hideProjectsWithoutTaskFilter);
      else
        psViewer.getViewer().removeFilter(psViewer.hideProjectsWithoutTaskFilter);
      // Ask the viewer to refresh now
      psViewer.refreshContent();
    }
}
