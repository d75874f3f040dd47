package com.calravio.fourglstudio.proxy.tde;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * The script source file of a TDE
 */
public class TDESourceCodeFile
{
	private IFile m_file;
	private String m_contents;

	/**
	 * @param p_file the source file
	 * @param p_contents the source held by the TDE, used while the file does not exist
	 */
	public TDESourceCodeFile(IFile p_file, String p_contents)
	{
		m_file = p_file;
		m_contents = p_contents;
	}

	public IFile getFile()
	{
		return m_file;
	}

	/**
	 * @return the text of the source file
	 * @throws CoreException
	 */
	public String getContents() throws CoreException
	{
		if (m_file == null || !m_file.exists())
			return m_contents;
		try (InputStream in = m_file.getContents(true))
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (java.io.IOException e)
		{
			throw TDENode.newCoreException("Unable to read " + m_file.getName(), e);
		}
	}
}
