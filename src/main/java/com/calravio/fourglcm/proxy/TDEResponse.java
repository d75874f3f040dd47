package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.proxy.resource.SourceCodeResource;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

/**
 * A component as answered by the CM system (e.g. after create), to be stored in the workspace.
 */
public class TDEResponse
{
	private Element m_component;

	public TDEResponse(Element p_component)
	{
		m_component = p_component;
	}

	/**
	 * Creates the component file in the project, and its source file when the component has a source.
	 * 
	 * @return the component file
	 */
	public IResource createInWorkSpace(IProject p_project) throws CoreException
	{
		TDEProperties l_component = new TDEFactory().getTDEProperties(m_component);
		Source l_source = l_component.supportsSource() ? l_component.getSource() : null;
		// the component file does not keep the source text, it is kept in the source file
		IResource l_file = l_component.createInWorkSpace(p_project);
		if (l_source != null && l_source.expression != null && l_source.expression._cdata != null)
		{
			new SourceCodeResource(p_project, l_component).createResource(l_source.expression._cdata);
		}
		return l_file;
	}
}
