package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Question;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Makes the copy of a question that the duplicate wizard creates: the question under its
 * new name, without CM version, in the release of the activity.
 */
public class DuplicateQuestion
{
	private DR_Question m_question;
	private IResource m_selectedResource;

	/**
	 * @param p_question the source question, already given its new name and description
	 * @param p_resource the component file of the source question
	 */
	public DuplicateQuestion(DR_Question p_question, IResource p_resource)
	{
		m_question = p_question;
		m_selectedResource = p_resource;
	}

	/**
	 * @return the question to create, null when it could not be made
	 */
	public TDEProperties isCreated()
	{
		try
		{
			m_question.Version = null;
			m_question.versionID = new ProjectProperties(m_selectedResource.getProject()).getApplicationBaseVRC();
			return m_question;
		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "DuplicateQuestion: " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
