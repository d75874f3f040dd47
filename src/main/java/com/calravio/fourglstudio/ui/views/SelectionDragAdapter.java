/*
 * Serves drag data from a tree viewer's selection in three transfer forms: the whole selection for
 * drops inside the workbench, the selected workspace resources, and their file-system paths.
 * dragStart decides whether a drag may begin and publishes the selection to the shared local
 * transfer. dragSetData builds the data the drop target asks for, and dragFinished clears the
 * shared selection again.
 */
package com.calravio.fourglstudio.ui.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.ui.part.ResourceTransfer;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;

/**
 * Drags the resources selected in the Activity Explorer: as the local selection, as resources and as files.
 */
public class SelectionDragAdapter extends DragSourceAdapter
{
	private TreeViewer m_viewer;

	/**
	 * @param p_viewer the viewer whose selection is dragged
	 * @param p_unused not used
	 */
	public SelectionDragAdapter(TreeViewer p_viewer, Object p_unused)
	{
		m_viewer = p_viewer;
	}

	/**
	 * Keeps only the IResource elements of the selection, in selection order; an empty selection,
	 * or one without resources, gives an empty array.
	 */
	private IResource[] getSelectedResources()
	{
		List<IResource> l_resources = new ArrayList<IResource>();
		for (Object l_element : ((IStructuredSelection) m_viewer.getSelection()).toList())
		{
			if (l_element instanceof IResource)
			{
				l_resources.add((IResource) l_element);
			}
		}
		return l_resources.toArray(new IResource[l_resources.size()]);
	}

	public void dragStart(DragSourceEvent p_event)
	{
		// Setting doit to false cancels the drag, so a selection holding no resource cannot be
		// dragged at all.
		p_event.doit = getSelectedResources().length > 0;
		LocalSelectionTransfer.getInstance().setSelection(m_viewer.getSelection());
	}

	public void dragSetData(DragSourceEvent p_event)
	{
		IResource[] l_resources = getSelectedResources();
		if (LocalSelectionTransfer.getInstance().isSupportedType(p_event.dataType))
		{
			p_event.data = m_viewer.getSelection();
		}
		else if (ResourceTransfer.getInstance().isSupportedType(p_event.dataType))
		{
			p_event.data = l_resources;
		}
		else if (FileTransfer.getInstance().isSupportedType(p_event.dataType))
		{
			List<String> l_paths = new ArrayList<String>();
			for (IResource l_resource : l_resources)
			{
				// Resources with no local file-system location are skipped, so the path array can
				// be shorter than the resource array.
				if (l_resource.getLocation() != null)
				{
					l_paths.add(l_resource.getLocation().toOSString());
				}
			}
			p_event.data = l_paths.toArray(new String[l_paths.size()]);
		}
	}

	public void dragFinished(DragSourceEvent p_event)
	{
		// Clears the shared transfer so it holds no selection once this drag has ended.
		LocalSelectionTransfer.getInstance().setSelection(null);
	}
}
