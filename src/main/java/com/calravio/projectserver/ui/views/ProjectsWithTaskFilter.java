package com.calravio.projectserver.ui.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ProjectsWithTaskFilter extends ViewerFilter {

  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // Has to be a project element for evaluation - otherwise return true
    if (element instanceof SwpProject ) {
      // A project stays visible only when it reports children. Other elements always pass.
      if (hasTask ((SwpProject) element))
        return true;
      else
        return false;
    }
    return true;
  }

  public boolean hasTask ( SwpProject aProject ) {
    return aProject.hasChildren();
  }

} // end of class ProjectsWithTaskFilter
