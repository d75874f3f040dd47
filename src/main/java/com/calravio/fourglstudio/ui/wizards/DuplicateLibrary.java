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
 * Makes the copy of a library that the duplicate wizard creates: the library under its
 * new name, without CM version, in the release of the activity, with the script
 * of the source library under the new name.
 */
public class DuplicateLibrary
{
	private DR_Module m_library;
	private IResource m_selectedResource;

	/**
	 * @param p_library the source library, already given its new name and description
	 * @param p_resource the component file of the source library
	 */
	public DuplicateLibrary(DR_Module p_library, IResource p_resource)
	{
		m_library = p_library;
		m_selectedResource = p_resource;
	}

	/**
	 * @return the library to create, null when it could not be made
	 */
	public TDEProperties isCreated()
	{
		try
		{
			String release = new ProjectProperties(m_selectedResource.getProject()).getApplicationBaseVRC();
			m_library.Version = null;
			m_library.versionID = release;
			TDESourceCode code = new TDEContainer((IFile) m_selectedResource).getSourceCode();
			if (code != null)
			{
				if (m_library.Source == null)
					m_library.Source = new Source();
				if (m_library.Source.expression == null)
					m_library.Source.expression = new expression();
				m_library.Source.expression._cdata = code.getTDESourceCodeFile().getContents();
				m_library.Source.sourceName = m_library.name;
				m_library.Source.sourceVersion = null;
				m_library.Source.sourceVersionID = release;
			}
			return m_library;
		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "DuplicateLibrary: " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
