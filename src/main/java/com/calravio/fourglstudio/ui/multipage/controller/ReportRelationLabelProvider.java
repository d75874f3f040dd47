package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ReportGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.ReportRelation;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels of the reports tree: the group, or the report with its description
 */
public class ReportRelationLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof ReportRelation) {
			ReportRelation report = (ReportRelation) element;
			return report.getDescription() == null ? report.getCode() : report.getCode() + " " + report.getDescription();
		}
		return ((ReportGroup) element).getGroup();
	}
}
