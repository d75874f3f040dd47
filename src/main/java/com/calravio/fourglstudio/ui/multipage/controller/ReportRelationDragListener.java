package com.calravio.fourglstudio.ui.multipage.controller;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Drag of a report group or a report in the reports tree of the User Interface page.
 */
public class ReportRelationDragListener extends ControllerRelationDragListener {

	public ReportRelationDragListener(TreeViewer viewer, ControllerEditorUi page) {
		super(viewer, page);
	}

	protected void updateTdeRelationship() {
		m_page.updateTdeReportRelationship();
	}
}
