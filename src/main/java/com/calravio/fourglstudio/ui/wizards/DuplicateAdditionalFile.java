package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Makes the copy of a additional file that the duplicate wizard creates: the additional file under its
 * new name, without CM version, in the release of the activity.
 */
public class DuplicateAdditionalFile
{
	private DR_AdditionalFile m_additionalFile;
	private IResource m_selectedResource;

	/**
	 * @param p_additionalFile the source additional file, already given its new name and description
	 * @param p_resource the component file of the source additional file
	 */
	public DuplicateAdditionalFile(DR_AdditionalFile p_additionalFile, IResource p_resource)
	{
		m_additionalFile = p_additionalFile;
		m_selectedResource = p_resource;
	}

	/**
	 * @return the additional file to create, null when it could not be made
	 */
	public TDEProperties isCreated()
	{
		try
		{
			m_additionalFile.Version = null;
			m_additionalFile.versionID = new ProjectProperties(m_selectedResource.getProject()).getApplicationBaseVRC();
			return m_additionalFile;
		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "DuplicateAdditionalFile: " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
