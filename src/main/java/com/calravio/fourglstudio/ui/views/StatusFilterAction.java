/*
 * Toggles a tree-viewer filter that hides workspace resources holding no checked-out file, and
 * keeps the explorer's onlyCheckedOut flag in step with the toggle. For each resource the filter
 * calls containsCheckedOut, which asks the project's administration about files and searches
 * containers recursively.
 */
package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglcm.core.administration.Administration;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Menu toggle of the Activity Explorer that shows only the checked out components (and the folders and
 * projects that hold them).
 */
public class StatusFilterAction extends Action
{
	private TaskExplorer m_taskExplorer;
	/**
	 * One filter instance lasts as long as the action, so removeFilter finds the same object that
	 * addFilter installed; elements that are not resources always pass.
	 */
	private ViewerFilter m_checkedOutFilter = new ViewerFilter()
	{
		public boolean select(Viewer p_viewer, Object p_parentElement, Object p_element)
		{
			return !(p_element instanceof IResource) || containsCheckedOut((IResource) p_element);
		}
	};

	public StatusFilterAction(TaskExplorer p_taskExplorer)
	{
		super("Show Only Checked Out Components", IAction.AS_CHECK_BOX); //$NON-NLS-1$
		m_taskExplorer = p_taskExplorer;
		setChecked(p_taskExplorer.onlyCheckedOut);
	}

	public void run()
	{
		// A check-box action has already flipped its checked state when run is called, so
		// isChecked gives the new value.
		m_taskExplorer.onlyCheckedOut = isChecked();
		if (isChecked())
		{
			m_taskExplorer.getViewer().addFilter(m_checkedOutFilter);
		}
		else
		{
			m_taskExplorer.getViewer().removeFilter(m_checkedOutFilter);
		}
	}

	/**
	 * @return whether the resource is a checked out file or a container with one
	 */
	static boolean containsCheckedOut(IResource p_resource)
	{
		if (p_resource instanceof IFile)
		{
			return Administration.getAdministration(p_resource.getProject()).isCheckedout((IFile) p_resource);
		}
		// Depth-first search that returns at the first checked-out member; for example, a folder
		// holding a checked-out a.x is kept, and so is its project. Inaccessible containers, and
		// containers whose members cannot be listed, count as holding none.
		if (p_resource instanceof IContainer && p_resource.isAccessible())
		{
			try
			{
				for (IResource l_member : ((IContainer) p_resource).members())
				{
					if (containsCheckedOut(l_member))
					{
						return true;
					}
				}
			}
			catch (CoreException e)
			{
				return false;
			}
		}
		return false;
	}
}
