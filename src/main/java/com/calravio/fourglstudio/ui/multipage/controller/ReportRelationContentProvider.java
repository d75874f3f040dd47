package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ReportGroup;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Content of the reports tree: the report groups with their reports
 */
public class ReportRelationContentProvider extends ControllerTreeContentProvider<ReportGroup> {

	/**
	 * @param aComposite the section of the tree
	 * @param aLabelDescriptionProvider the label descriptions of the editor
	 * @param aTreeViewer the tree
	 */
	public ReportRelationContentProvider(Composite aComposite, LabelDescriptionProvider aLabelDescriptionProvider,
			TreeViewer aTreeViewer) {
	}

	protected ReportGroup createRoot() {
		return new ReportGroup("");
	}
}
