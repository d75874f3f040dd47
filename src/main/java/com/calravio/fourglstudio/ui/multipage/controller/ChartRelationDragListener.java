package com.calravio.fourglstudio.ui.multipage.controller;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Drag of a chart group or a chart in the charts tree of the User Interface page.
 */
public class ChartRelationDragListener extends ControllerRelationDragListener {

	public ChartRelationDragListener(TreeViewer viewer, ControllerEditorUi page) {
		super(viewer, page);
	}

	protected void updateTdeRelationship() {
		m_page.updateTdeChartRelationship();
	}
}
