/*
 * Keeps a CMViewer in step with the workspace project the user works in. Selection events from a
 * ResourceNavigator with exactly one resource switch the viewer's active project, without a
 * refresh, when that project has the studio nature. Workspace POST_CHANGE events, subscribed to on
 * construction, are reduced by checkDelta to one project-level delta. A description change or a
 * removal then refreshes the project's connection and reloads the viewer on the UI thread, and a
 * description change also refreshes the task explorer tree.
 */
package com.calravio.fourglcm.ui.views;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.ui.views.TaskExplorer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.navigator.ResourceNavigator;

public class TaskExplorerSelectionListener implements ISelectionListener,
        IResourceChangeListener{

    /**
     * Target of every update; selection changes set its project with refresh off, resource events
     * with refresh on.
     */
    CMViewer m_cmViewer;

    public TaskExplorerSelectionListener(CMViewer cmViewer) {
        int mask = IResourceChangeEvent.POST_CHANGE;
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this, mask);
        m_cmViewer=cmViewer;
    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        if (part instanceof ResourceNavigator) {
            IStructuredSelection structSelection=null;
            if (selection instanceof IStructuredSelection) {
                structSelection = (IStructuredSelection) selection;
                // Empty and multi-element selections leave the viewer unchanged; only a single
                // element is acted on.
                if (structSelection.size() != 0) {
                    if (structSelection.size() == 1) {
                        Object selectedObj = structSelection.getFirstElement();
                        if (selectedObj instanceof IResource) {
                            IResource selected = (IResource) selectedObj;
                            IProject project = selected.getProject();
                            try {
                                // getNature returns null when the nature is absent and throws
                                // CoreException for a closed or missing project, which is ignored
                                // here.
                                if (project.getNature("com.calravio.fourglstudio.core.fourglStudio") != null) {
                                    m_cmViewer.setActiveProject(project, false);
                                }
                            } catch (CoreException e) {}
                        }
                    }
                }
            }   
        }
    }
    
    /**
     * Resource events can arrive off the UI thread, so the work is posted asynchronously to the
     * viewer's display; any exception while reaching the display is ignored.
     */
    private void refreshCmViewer(final IProject project){
        if (m_cmViewer != null) {
            final Viewer viewer = m_cmViewer.getViewer();
            try{
                Display display = viewer.getControl().getDisplay();
                if (!display.isDisposed()) {
                    /* SWT Threads cannot update Viewer */
                    display.asyncExec(new Runnable() {
                        public void run() {
                            // The connection is refreshed before the viewer reloads the project,
                            // both on the UI thread.
                            CMFactory.refreshConnection(project);
                            m_cmViewer.setActiveProject(project, true);
                        }
                    });
                }
            }catch(Exception e){}
        }
    }
    public void resourceChanged(IResourceChangeEvent event) {
        //delta to catch when .project file is edited. takes care of adding and removing nature
        IResourceDelta delta = checkDelta(event.getDelta());
        // The flags must equal DESCRIPTION exactly, so a delta carrying other flags as well is not
        // handled here.
        if (delta != null && delta.getFlags() == IResourceDelta.DESCRIPTION) {
            IProject  project = (IProject)delta.getResource();
            try {
                if (project.getNature("com.calravio.fourglstudio.core.fourglStudio")!= null) {
                    refreshCmViewer(project);
                }
                //refresh the task explorer
                TaskExplorer te = TaskExplorer.getTaskExplorerIfExist();
                if ( te != null){
                    te.getTreeViewer().refresh();
                }
            } catch (CoreException e) {
            }

        }
        //delta to catch removed projects
        if (delta != null && delta.getKind() ==IResourceDelta.REMOVED) {
            IProject  project = (IProject)delta.getResource();
            try {
                // For a removed project, !exists() is true and short-circuits, so getNature is not
                // called on a missing project.
                if (!project.exists() || project.getNature("com.calravio.fourglstudio.core.fourglStudio")!= null) {
                    refreshCmViewer(project);
                }
            } catch (CoreException e) {
            }
        }

        
    }

    /**
     * Depth-first search for the first CHANGED or REMOVED project delta whose flags are not
     * exactly MARKERS. The root delta's resource is not a project, so the search descends: with
     * project A changed by markers only and B by its description, A is skipped and B is returned.
     */
    private IResourceDelta checkDelta(IResourceDelta delta) {
        if (delta != null) {
            if ((delta.getKind() == IResourceDelta.CHANGED || delta.getKind() == IResourceDelta.REMOVED) && delta.getFlags() != IResourceDelta.MARKERS && delta.getResource() instanceof IProject) {
                return delta;
            }
            IResourceDelta[] children = delta.getAffectedChildren();
            if (children != null && children.length > 0) {
                for (IResourceDelta child:children) {
                    if (checkDelta(child) != null) {
                        return checkDelta(child);
                    }
                }
            }
        }
        // No qualifying project delta yields null, and resourceChanged then does nothing.
        return null;
    }



}
