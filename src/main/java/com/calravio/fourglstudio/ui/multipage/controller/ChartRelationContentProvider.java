package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ChartGroup;

/**
 * Content of the charts tree: the chart groups with their charts
 */
public class ChartRelationContentProvider extends ControllerTreeContentProvider<ChartGroup> {

	protected ChartGroup createRoot() {
		return new ChartGroup("");
	}
}
