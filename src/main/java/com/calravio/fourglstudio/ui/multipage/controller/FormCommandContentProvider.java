package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.TreeFormCommand;

/**
 * Content of the form commands tree: the form commands, each under the command of its parent menu
 */
public class FormCommandContentProvider extends ControllerTreeContentProvider<TreeFormCommand> {

	protected TreeFormCommand createRoot() {
		return new TreeFormCommand("");
	}
}
