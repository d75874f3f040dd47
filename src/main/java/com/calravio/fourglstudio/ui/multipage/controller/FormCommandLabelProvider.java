package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels of the form commands tree: the name of the command (its description for a session command)
 */
public class FormCommandLabelProvider extends LabelProvider {

	public String getText(Object element) {
		return ((ControllerTree) element).getName();
	}
}
