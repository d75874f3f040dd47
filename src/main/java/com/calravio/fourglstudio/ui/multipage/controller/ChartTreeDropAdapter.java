package com.calravio.fourglstudio.ui.multipage.controller;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Drop of a chart group or a chart within the charts tree: moves it (see ControllerTreeDropAdapter);
 * the page takes the new order over when the drag is finished (ChartRelationDragListener).
 */
public class ChartTreeDropAdapter extends ControllerTreeDropAdapter {

	public ChartTreeDropAdapter(TreeViewer viewer) {
		super(viewer, ChartTransfer.getInstance(), false);
	}
}
