/*
 * Tree content for a delivery explorer rooted at the workspace root. Top-level elements are open
 * projects that have the projectserver nature, each wrapped in an SwpProjectProperties with a
 * "Loading..." placeholder child, while deeper levels delegate to the Swp node classes' own
 * getChildren and hasChildren. inputChanged keeps the viewer and moves a POST_CHANGE resource
 * listener from the old workspace to the new one. resourceChanged refreshes the viewer on the UI
 * thread when a relevant project changes, and dispose removes the listener again.
 */
package com.calravio.projectserver.ui.pmc.views;

import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.pmc.model.SwpProjectProperties;
import com.calravio.projectserver.ui.pmc.model.SwpTaskRelationship;
import com.calravio.projectserver.ui.views.SwpModifiedComponent;
import com.calravio.projectserver.ui.views.SwpPhantomNode;
import com.calravio.projectserver.ui.views.SwpTreeObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class DeliveryExpContentProvider implements ITreeContentProvider, IResourceChangeListener {
	/**
	 * Set by inputChanged; resourceChanged skips its refresh while this is null.
	 */
	private TreeViewer viewer;

	public DeliveryExpContentProvider() {		
	} 

	public void dispose() {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		if (workspace != null) {
			// Removing a listener that was never registered has no effect in the Eclipse resources
			// API.
			workspace.removeResourceChangeListener(this);
		}
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (viewer instanceof TreeViewer) {
			this.viewer = (TreeViewer) viewer;
		}

		IWorkspaceRoot oldWorkspace = null;
		IWorkspaceRoot newWorkspace = null;

		if (oldInput instanceof IWorkspaceRoot)
			oldWorkspace = (IWorkspaceRoot) oldInput;

		if (newInput instanceof IWorkspaceRoot)
			newWorkspace = (IWorkspaceRoot) newInput;

		// Compared by identity, so setting the same root again leaves the single registration as
		// it is.
		if (oldWorkspace != newWorkspace) {
			if (oldWorkspace != null)				
				oldWorkspace.getWorkspace().removeResourceChangeListener(this);
			if (newWorkspace != null)				
				newWorkspace.getWorkspace().addResourceChangeListener(this,
						IResourceChangeEvent.POST_CHANGE);
		}
	}

	public Object[] getChildren(Object parent) {
		if (parent instanceof SwpTaskRelationship)
			return ((SwpTaskRelationship) parent).getChildren();
		if (parent instanceof SwpPhantomNode)
			return ((SwpPhantomNode) parent).getChildren();
		if (parent instanceof SwpProjectProperties)
			return ((SwpProjectProperties) parent).getChildren();

		// Any other parent, typically the workspace root, is expanded through its workbench
		// adapter.
		IWorkbenchAdapter adapter = getWorkbenchAdapter(parent);

		if (adapter != null) {
			Object[] result = adapter.getChildren(parent);
			List<SwpProjectProperties> children = new ArrayList<SwpProjectProperties>();
			for (int i = 0; i < result.length; i++) {
				final Object child = result[i];
				// Only projects are kept; other adapter children are dropped.
				if (child instanceof IProject) {
					IProject project = (IProject) child;
					try {
						// isOpen is checked first because hasNature throws a CoreException for a
						// closed project.
						if (project.isOpen() && project.hasNature("com.calravio.projectserver.ui.nature")) {
							SwpProjectProperties swpProjProp = new SwpProjectProperties(project.getName(), new ProjectProperties(project));
							// Each project node starts with a placeholder child.
							SwpPhantomNode taskPhantom = new SwpPhantomNode("Loading...");
							swpProjProp.addChild(taskPhantom);
							children.add(swpProjProp);
						}
					} catch (CoreException e) {
						// A project whose nature check fails is logged and left out of the result.
						IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.views", 4, e.getMessage(), e);
						ProjectserverPlugin.log(status);						
					}
				}
			}
			return children.toArray();
		}
		// A parent with no workbench adapter has no children.
		return new Object[0];
	}

	/**
	 * Returns the workbench adapter for the given object. Returns
	 * <code>null</code> if the adapter is not defined or the object is not
	 * adaptable.
	 */
	protected final IWorkbenchAdapter getWorkbenchAdapter(Object o) {
		if (!(o instanceof IAdaptable)) {
			return null;
		}
		IAdaptable a = (IAdaptable) o;
		return a.getAdapter(IWorkbenchAdapter.class);
	}

	public Object getParent(Object child) {
		if (child instanceof SwpTreeObject)
			return ((SwpTreeObject) child).getParent();
		return null;
	}

	public boolean hasChildren(Object parent) {
		if (parent instanceof SwpTaskRelationship)
			return ((SwpTaskRelationship) parent).hasChildren();
		if (parent instanceof SwpPhantomNode)
			return ((SwpPhantomNode) parent).hasChildren();
		if (parent instanceof SwpModifiedComponent)
			return ((SwpModifiedComponent) parent).hasChildren();
		if (parent instanceof SwpProjectProperties) {
			// A project node has children if it has any task relationships, or otherwise any
			// top-level file with extension "pmc"; e.g. no relationships and only "a.txt" gives
			// false, while "x.pmc" gives true.
			int nrRels = ((SwpProjectProperties) parent).getProjectProperties().getTaskRelationships().size();
			if (nrRels > 0)
				return true;
			
			IProject project = ((SwpProjectProperties) parent).getProjectProperties().getProject();
			try {
				// Only direct members are checked, not subfolders; members() is fetched again on
				// each pass.
				for (int i = 0; i < project.members().length; i++) {
					IResource resource = project.members()[i];
					if (resource.getType() == IResource.FILE && "pmc".equals(resource.getFileExtension())) {
						return true;
					}					
				}
				return false;
			} catch (CoreException e) {
			}
		} else {
			return false;
		}
		// Reached when members() throws, which is reported as no children.
		return false;
	}

	public Object[] getElements(Object parent) {
		// Root elements are the children of the viewer input, so the workspace root yields the
		// project nodes.
		return getChildren(parent);
	}

	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta delta = event.getDelta();
		
		// Only the root delta's direct children, the project-level changes, are examined.
		for (int i = 0; i < delta.getAffectedChildren().length; i++) {
			IResourceDelta deltaChild = delta.getAffectedChildren()[i];			
			IResource resource = deltaChild.getResource();
			if (resource.getType() == IResource.PROJECT) {				
				try {
					final IProject project = (IProject) resource;					
					// Refreshes for a project that is not open or that has the nature; a change to
					// an open project without the nature causes no refresh.
					if (viewer != null && (!project.isOpen() || project.hasNature("com.calravio.projectserver.ui.nature"))) {
						// syncExec runs the refresh on the display thread and blocks the notifying
						// thread until it finishes.
						viewer.getControl().getDisplay().syncExec(new Runnable() {							
							public void run() {
								viewer.refresh();
								viewer.expandToLevel(2);								
							}
						});
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
