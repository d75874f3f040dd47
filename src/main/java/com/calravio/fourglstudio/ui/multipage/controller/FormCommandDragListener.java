/*
 * Starts a drag of the single selected form command only when the page allows changes, hands over
 * the selected node as the drag data, and does nothing when the drag ends.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

/**
 * Drag of a form command in the form commands tree; only when the session may be changed.
 */
public class FormCommandDragListener implements DragSourceListener {

	private final ControllerEditorFormCommands m_page;
	private final TreeViewer m_viewer;

	public FormCommandDragListener(ControllerEditorFormCommands page, TreeViewer viewer) {
		m_page = page;
		m_viewer = viewer;
	}

	public void dragStart(DragSourceEvent event) {
		event.doit = ((IStructuredSelection) m_viewer.getSelection()).size() == 1 && m_page.isAllowedToModifyTDE();
	}

	public void dragSetData(DragSourceEvent event) {
		event.data = ((IStructuredSelection) m_viewer.getSelection()).getFirstElement();
	}

	/**
	 * Nothing is needed here, because the drop adapter moves the node and updates the session's
	 * form commands.
	 */
	public void dragFinished(DragSourceEvent event) {
	}
}
