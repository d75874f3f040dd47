package com.calravio.fourglstudio.core.tde;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ScriptFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.TDESourceCodeFile;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;

/**
 * A component together with its script source file
 */
public class TDEContainer
{
	private TDEProperties m_properties;
	private boolean m_reportDebugScript;

	/**
	 * @param p_file the component file or its script file
	 * @throws CoreException when the component cannot be read
	 */
	public TDEContainer(IFile p_file) throws CoreException
	{
		m_properties = new TDEFactory().getTDEProperties(p_file);
		m_reportDebugScript = ScriptFileType.ReportDebugScript.getExtension().equalsIgnoreCase(p_file.getFileExtension());
	}

	public TDEContainer(DR_Controller p_controller)
	{
		m_properties = p_controller;
	}

	public TDEContainer(DR_Table p_table)
	{
		m_properties = p_table;
	}

	public TDEProperties getProperties()
	{
		return m_properties;
	}

	/**
	 * @return the script source, null if the component has none
	 */
	public TDESourceCode getSourceCode()
	{
		if (!m_properties.supportsSource())
			return null;
		String code = null;
		try
		{
			Source source = m_properties.getSource();
			if (source != null && source.expression != null)
				code = source.expression._cdata;
		}
		catch (CoreException e)
		{
			// no source in the component itself
		}
		IFile file = null;
		IFile componentFile = m_properties.getTDEPropertiesFile().getFile();
		String extension = ScriptFileType.getExtensionFromType(m_properties.getType());
		if (componentFile != null && extension != null)
			file = componentFile.getParent().getFile(new Path(m_properties.getName() + "." + extension));
		return new TDESourceCode(new TDESourceCodeFile(file, code));
	}

	/**
	 * @return the name of the script on the ERP server, null if the component has no script or the
	 *         container was made from a report debug script (which names the report in its second line)
	 */
	public String convertToBaanSourceName()
	{
		if (!m_properties.supportsSource() || m_reportDebugScript)
			return null;
		try
		{
			Source source = m_properties.getSource();
			if (source != null && source.sourceName != null && source.sourceName.length() > 0)
				return source.sourceName;
		}
		catch (CoreException e)
		{
			// the component name is used
		}
		return m_properties.getName();
	}

	/**
	 * @param p_name a script name as the ERP server reports it
	 * @return the name without folders and surrounding blanks, in lower case
	 */
	public static String normalizeName(String p_name)
	{
		String name = p_name.trim().replace('\\', '/');
		return name.substring(name.lastIndexOf('/') + 1).toLowerCase();
	}

	/**
	 * @param p_project
	 * @param p_type component type
	 * @param p_name component name
	 * @return the component of the project, null if it is not there
	 */
	public static TDEContainer findTDEContainer(IProject p_project, String p_type, String p_name)
	{
		try
		{
			IFile file = p_project.getFile(new TDEResource(p_project, p_name, p_type, false).filePath());
			return file.exists() ? new TDEContainer(file) : null;
		}
		catch (CoreException e)
		{
			return null;
		}
	}

	/**
	 * @param p_project
	 * @param p_baanSourceName
	 * @return the component of the project whose script has that name, null if none
	 */
	public static TDEContainer findScript(IProject p_project, String p_baanSourceName)
	{
		final TDEContainer[] found = new TDEContainer[1];
		try
		{
			p_project.accept(resource -> {
				if (found[0] == null && resource.getType() == IResource.FILE
						&& ComponentFileType.isSupportedFile((IFile)resource))
				{
					try
					{
						TDEContainer c = new TDEContainer((IFile)resource);
						if (p_baanSourceName.equalsIgnoreCase(c.convertToBaanSourceName()))
							found[0] = c;
					}
					catch (CoreException e)
					{
						// not a readable component
					}
				}
				return found[0] == null;
			});
		}
		catch (CoreException e)
		{
			// project not accessible
		}
		return found[0];
	}
}
