package com.calravio.projectserver.ui.views;

import org.eclipse.jface.action.Action;

/**
 * Check-box toggle for the active-projects filter. When run() is called, isChecked() already holds
 * the new state chosen by the user.
 */
public class ActiveProjectsAction extends Action {

    ProjectServerView psViewer;

    /**
     * The view must already have created its viewer, because the constructor calls getViewer().
     */
    public ActiveProjectsAction ( ProjectServerView psViewer) {
        this.psViewer = psViewer;

        // The text for the menu entry
        setText( "Show Active Projects only" );
        // Starting from the view's stored flag keeps the filter in step with the check mark before
        // the first toggle.
        setChecked (psViewer.onlyActiveProjects);
        if ( this.isChecked() )
          psViewer.getViewer().addFilter(psViewer.onlyActiveProjectsFilter);
        else
          psViewer.getViewer().removeFilter(psViewer.onlyActiveProjectsFilter);
    }

    /**
     * This action sets the state of the tree view to either show all
     * projects or only the active projects
     */
    public void run() {
      // Switch the filter according to the checked state
      if ( this.isChecked() )
        psViewer.getViewer().addFilter(psViewer.onlyActiveProjectsFilter);
      else
        psViewer.getViewer().removeFilter(psViewer.onlyActiveProjectsFilter);
      // Ask the viewer to refresh now
      psViewer.refreshContent();
    }
}
