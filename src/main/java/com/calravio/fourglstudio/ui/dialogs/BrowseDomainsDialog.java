package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IFile;

/**
 * Lets the user pick a domain of the activity's CM system
 */
public class BrowseDomainsDialog extends BrowseComponentsDialog {

	public BrowseDomainsDialog(IFile p_file) {
		super(p_file, FourglStudioFileExtensions.ComponentFileType.Domain.getItemType());
	}
}
