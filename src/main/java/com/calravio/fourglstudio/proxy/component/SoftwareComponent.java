package com.calravio.fourglstudio.proxy.component;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;
import com.calravio.fourglstudio.proxy.tde.concrete.Version;
import com.calravio.fourglstudio.proxy.tde.concrete.expression;

/**
 * A component of the workspace as it is sent to CM and to the compiler
 */
public class SoftwareComponent
{
	private IFile m_file;
	private TDEProperties m_tde;

	/**
	 * @param p_file the component file or its script file
	 * @param p_withSource true to put the script file's text into the component
	 * @throws CoreException when the component cannot be read
	 */
	public SoftwareComponent(IFile p_file, boolean p_withSource) throws CoreException
	{
		m_file = FourglStudioFileExtensions.getPropertiesFile(p_file);
		TDEContainer container = new TDEContainer(m_file);
		m_tde = container.getProperties();
		TDESourceCode code = container.getSourceCode();
		if (p_withSource && code != null && code.getTDESourceCodeFile().getFile() != null
				&& code.getTDESourceCodeFile().getFile().exists())
		{
			Source source = m_tde.getSource();
			if (source == null)
				return;
			if (source.expression == null)
				source.expression = new expression();
			source.expression._cdata = code.getTDESourceCodeFile().getContents();
		}
	}

	public IFile getFile()
	{
		return m_file;
	}

	public String getName()
	{
		return m_tde.getName();
	}

	public String getType()
	{
		return m_tde.getType();
	}

	public Version getVersion()
	{
		return m_tde.getVersion();
	}

	public boolean isExpired()
	{
		return getVersion().isExpired();
	}

	/**
	 * @return the component element
	 */
	public Element getRoot()
	{
		return m_tde.createDOM().getDocumentElement();
	}
}
