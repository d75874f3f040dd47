package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IFile;

/**
 * Lets the user pick a session of the activity's CM system, optionally only sessions that own their script
 */
public class BrowseSessionsDialog extends BrowseComponentsDialog {

	private boolean m_ownerSessionsOnly = false;

	public BrowseSessionsDialog(IFile p_file) {
		super(p_file, FourglStudioFileExtensions.ComponentFileType.Session.getItemType());
	}

	/**
	 * @param p_ownerSessionsOnly true to show only the sessions that own their script (that other sessions may refer to)
	 */
	public void setBrowseOwnerSessionsOnly(boolean p_ownerSessionsOnly) {
		m_ownerSessionsOnly = p_ownerSessionsOnly;
	}

	protected void addBrowseConditions(CmBrowseComponents p_browse) {
		if (m_ownerSessionsOnly) {
			p_browse.addInputControllingAttribute("onlyOwners", "yes");
		}
	}
}
