package com.calravio.fourglstudio.proxy.resource;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;

/**
 * The script file of a component, beside the component file
 */
public class SourceCodeResource
{
	private TDEResource m_resource;

	public SourceCodeResource(IProject p_project, TDEProperties p_tde) throws CoreException
	{
		m_resource = new TDEResource(p_project, p_tde.getName(), p_tde.getType(), true);
	}

	public IPath filePath()
	{
		return m_resource.filePath();
	}

	public boolean exists()
	{
		return m_resource.exists();
	}

	/**
	 * Write the script file
	 * @param p_sourceCode
	 * @return the file
	 * @throws CoreException
	 */
	public IResource createResource(String p_sourceCode) throws CoreException
	{
		return m_resource.saveResource(p_sourceCode, true);
	}
}
