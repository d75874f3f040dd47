package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;

/**
 * Content of the indices tree: the indices of the main table with their fields
 */
public class IndicesContentProvider extends ControllerTreeContentProvider<ControllerTree> {

	protected ControllerTree createRoot() {
		return new ControllerTree("");
	}
}
