package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ChartGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.ChartRelation;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels of the charts tree: the group, or the chart with its description
 */
public class ChartRelationLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof ChartRelation) {
			ChartRelation chart = (ChartRelation) element;
			return chart.getDescription() == null ? chart.getCode() : chart.getCode() + " " + chart.getDescription();
		}
		return ((ChartGroup) element).getGroup();
	}
}
