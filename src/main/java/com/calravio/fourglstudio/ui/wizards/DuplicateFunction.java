package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;
import com.calravio.fourglstudio.proxy.tde.concrete.expression;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Makes the copy of a function that the duplicate wizard creates: the function under its
 * new name, without CM version, in the release of the activity, with the script
 * of the source function under the new name.
 */
public class DuplicateFunction
{
	private DR_Module m_function;
	private IResource m_selectedResource;

	/**
	 * @param p_function the source function, already given its new name and description
	 * @param p_resource the component file of the source function
	 */
	public DuplicateFunction(DR_Module p_function, IResource p_resource)
	{
		m_function = p_function;
		m_selectedResource = p_resource;
	}

	/**
	 * @return the function to create, null when it could not be made
	 */
	public TDEProperties isCreated()
	{
		try
		{
			String release = new ProjectProperties(m_selectedResource.getProject()).getApplicationBaseVRC();
			m_function.Version = null;
			m_function.versionID = release;
			TDESourceCode code = new TDEContainer((IFile) m_selectedResource).getSourceCode();
			if (code != null)
			{
				if (m_function.Source == null)
					m_function.Source = new Source();
				if (m_function.Source.expression == null)
					m_function.Source.expression = new expression();
				m_function.Source.expression._cdata = code.getTDESourceCodeFile().getContents();
				m_function.Source.sourceName = m_function.name;
				m_function.Source.sourceVersion = null;
				m_function.Source.sourceVersionID = release;
			}
			return m_function;
		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "DuplicateFunction: " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
