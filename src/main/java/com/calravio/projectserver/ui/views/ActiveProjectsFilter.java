package com.calravio.projectserver.ui.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ActiveProjectsFilter extends ViewerFilter {

  /**
   * Select only active and created projects
   */
    public boolean select(Viewer viewer, Object parentElement, Object element) {
      // Only project nodes are tested.
      if ( element instanceof SwpProject ) {
        // This is a project node so the status has to be CREATED or ACTIVE
        String projStatus = (( SwpProject ) element).getProjectModel().getProjectStatus();
        // The comparison ignores case, so "Active" or "CREATED" also pass. A null status throws.
        if ( ( projStatus.compareToIgnoreCase("created") == 0) ||
               projStatus.compareToIgnoreCase("active") == 0)
          return true;
        else
          return false;
      }
      // Other nodes always pass. Tasks are hidden only through their parent project.
      return true;
    } // end of method select
} // end of class ActiveProjectsFilter
