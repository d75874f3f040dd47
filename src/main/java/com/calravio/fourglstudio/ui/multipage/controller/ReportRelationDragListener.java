package com.calravio.fourglstudio.ui.multipage.controller;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

/**
 * Drag of a report group or a report in the reports tree of the User Interface page; when it was moved
 * the page puts the new order into the session.
 */
public class ReportRelationDragListener implements DragSourceListener {

	private final TreeViewer m_viewer;
	private final ControllerEditorUi m_page;

	public ReportRelationDragListener(TreeViewer viewer, ControllerEditorUi page) {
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
			m_page.updateTdeReportRelationship();
		}
	}
}
