package com.calravio.fourglstudio.ui.multipage.controller;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Drop of a report group or a report within the reports tree: moves it (see ControllerTreeDropAdapter);
 * the page takes the new order over when the drag is finished (ReportRelationDragListener).
 */
public class ReportTreeDropAdapter extends ControllerTreeDropAdapter {

	public ReportTreeDropAdapter(TreeViewer viewer) {
		super(viewer, ReportTransfer.getInstance(), false);
	}
}
