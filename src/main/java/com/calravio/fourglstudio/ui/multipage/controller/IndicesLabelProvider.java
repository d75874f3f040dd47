package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels of the indices tree: the name of the index or of the field
 */
public class IndicesLabelProvider extends LabelProvider {

	public String getText(Object element) {
		return ((ControllerTree) element).getName();
	}
}
