package com.calravio.fourglstudio.ui.multipage.controller;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

/**
 * Drag of a group or an item in a relation tree of the User Interface page (the charts or the reports of a
 * session); when it was moved the page puts the new order into the session.
 */
public abstract class ControllerRelationDragListener implements DragSourceListener {

	private final TreeViewer m_viewer;
	protected final ControllerEditorUi m_page;

	protected ControllerRelationDragListener(TreeViewer viewer, ControllerEditorUi page) {
		m_viewer = viewer;
		m_page = page;
	}

	public void dragStart(DragSourceEvent event) {
		event.doit = ((IStructuredSelection) m_viewer.getSelection()).size() == 1 && m_page.isAllowedToModifyTDE();
	}

	public void dragSetData(DragSourceEvent event) {
		event.data = ((IStructuredSelection) m_viewer.getSelection()).getFirstElement();
	}

	public void dragFinished(DragSourceEvent event) {
		if (event.doit && event.detail == DND.DROP_MOVE) {
			updateTdeRelationship();
		}
	}

	/** Puts the order of the tree into the session. */
	protected abstract void updateTdeRelationship();
}
