package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;

/**
 * Content of the standard commands tree: the group of the standard commands with the commands
 */
public class StandardCommandsContentProvider extends ControllerTreeContentProvider<ControllerTree> {

	protected ControllerTree createRoot() {
		return new ControllerTree("");
	}
}
