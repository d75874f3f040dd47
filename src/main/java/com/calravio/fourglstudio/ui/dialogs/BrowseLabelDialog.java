package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IFile;

/**
 * Lets the user pick a label of the activity's CM system, optionally only labels with a variant of one context
 */
public class BrowseLabelDialog extends BrowseComponentsDialog {

	private int m_labelContext = -1;

	public BrowseLabelDialog(IFile p_file) {
		super(p_file, FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
	}

	/**
	 * @param p_labelContext the label context (FourglstudioEnums.LabelContextType index) the labels must have
	 */
	public void setLabelContext(int p_labelContext) {
		m_labelContext = p_labelContext;
	}

	protected void addBrowseConditions(CmBrowseComponents p_browse) {
		if (m_labelContext >= 0) {
			p_browse.setResultFilterExpression(p_browse.getFilter().createLogicalAnd(p_browse.getResultFilterExpression(),
					p_browse.getFilter().createComparisonEqual("DR_Label.LabelVariant.context", String.valueOf(m_labelContext))));
		}
	}
}
