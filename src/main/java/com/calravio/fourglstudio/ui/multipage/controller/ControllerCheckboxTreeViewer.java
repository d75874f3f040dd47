package com.calravio.fourglstudio.ui.multipage.controller;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.widgets.Tree;

/**
 * Check box tree of the Overview page of the session editor (the indices of the main table)
 */
public class ControllerCheckboxTreeViewer extends CheckboxTreeViewer {

	public ControllerCheckboxTreeViewer(Tree tree) {
		super(tree);
	}
}
