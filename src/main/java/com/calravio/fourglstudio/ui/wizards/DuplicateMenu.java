package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Makes the copy of a menu that the duplicate wizard creates: the menu under its
 * new name, without CM version, in the release of the activity.
 */
public class DuplicateMenu
{
	private DR_Menu m_menu;
	private IResource m_selectedResource;

	/**
	 * @param p_menu the source menu, already given its new name and description
	 * @param p_resource the component file of the source menu
	 */
	public DuplicateMenu(DR_Menu p_menu, IResource p_resource)
	{
		m_menu = p_menu;
		m_selectedResource = p_resource;
	}

	/**
	 * @return the menu to create, null when it could not be made
	 */
	public TDEProperties isCreated()
	{
		try
		{
			m_menu.Version = null;
			m_menu.versionID = new ProjectProperties(m_selectedResource.getProject()).getApplicationBaseVRC();
			return m_menu;
		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "DuplicateMenu: " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
