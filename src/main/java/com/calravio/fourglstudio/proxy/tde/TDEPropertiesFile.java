package com.calravio.fourglstudio.proxy.tde;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Document;

/**
 * The file of a TDE in the workspace and the document read from or written to it
 */
public class TDEPropertiesFile
{
	private IFile m_file;
	private Document m_document;

	public TDEPropertiesFile(IFile p_file, Document p_document)
	{
		m_file = p_file;
		m_document = p_document;
	}

	/**
	 * @return the component file, null for a component that is not in the workspace
	 */
	public IFile getFile()
	{
		return m_file;
	}

	public Document getDocument()
	{
		return m_document;
	}
}
