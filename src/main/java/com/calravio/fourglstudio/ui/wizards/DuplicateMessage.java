package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Message;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Makes the copy of a message that the duplicate wizard creates: the message under its
 * new name, without CM version, in the release of the activity.
 */
public class DuplicateMessage
{
	private DR_Message m_message;
	private IResource m_selectedResource;

	/**
	 * @param p_message the source message, already given its new name and description
	 * @param p_resource the component file of the source message
	 */
	public DuplicateMessage(DR_Message p_message, IResource p_resource)
	{
		m_message = p_message;
		m_selectedResource = p_resource;
	}

	/**
	 * @return the message to create, null when it could not be made
	 */
	public TDEProperties isCreated()
	{
		try
		{
			m_message.Version = null;
			m_message.versionID = new ProjectProperties(m_selectedResource.getProject()).getApplicationBaseVRC();
			return m_message;
		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "DuplicateMessage: " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
