package com.calravio.projectserver.ui.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ActiveTasksFilter extends ViewerFilter {

  /**
   * Select only created and opened tasks
   */
    public boolean select(Viewer viewer, Object parentElement, Object element) {
      // Only task nodes are tested.
      if ( element instanceof SwpTask ) {
        // This is a task node so the status has to be CREATED or OPENED
        String taskStatus = (( SwpTask ) element).getTaskModel().getTaskStatus();
        // The comparison ignores case, so "Opened" also passes. A null status throws.
        if ( ( taskStatus.compareToIgnoreCase("created") == 0) ||
               taskStatus.compareToIgnoreCase("opened") == 0)
          return true;
        else
          return false;
      }
      // Projects and any other nodes always pass this filter.
      return true;
    } // end of method select
} // end of class ActiveTasksFilter
