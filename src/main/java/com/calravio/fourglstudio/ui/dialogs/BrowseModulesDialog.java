package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.infor.erpln.jca.bdeclient.BdeFilter;

import org.eclipse.core.resources.IFile;

/**
 * Lets the user pick a library (module) of the activity's CM system, optionally only libraries of
 * some source types
 */
public class BrowseModulesDialog extends BrowseComponentsDialog {

	private String[] m_allowedSourceTypes;

	public BrowseModulesDialog(IFile p_file) {
		super(p_file, FourglStudioFileExtensions.ComponentFileType.Library.getItemType());
	}

	/**
	 * @param p_sourceTypes the source types (DR_Module.Source.sourceType) the libraries shown may have
	 */
	public void setAllowedSourceTypeList(String[] p_sourceTypes) {
		m_allowedSourceTypes = p_sourceTypes;
	}

	protected void addBrowseConditions(CmBrowseComponents p_browse) {
		if (m_allowedSourceTypes == null || m_allowedSourceTypes.length == 0) {
			return;
		}
		BdeFilter filter = p_browse.getFilter();
		BdeFilter.Expression sourceTypes = null;
		for (String sourceType : m_allowedSourceTypes) {
			BdeFilter.Expression equal = filter.createComparisonEqual("DR_Module.Source.sourceType", sourceType);
			sourceTypes = sourceTypes == null ? equal : filter.createLogicalOr(sourceTypes, equal);
		}
		p_browse.setResultFilterExpression(filter.createLogicalAnd(p_browse.getResultFilterExpression(), sourceTypes));
	}
}
