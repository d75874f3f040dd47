package com.calravio.fourglstudio.proxy.resource;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ScriptFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

/**
 * The file of a component in the project. Components are kept in
 * "&lt;package&gt;/&lt;type&gt;/&lt;module&gt;/&lt;name&gt;.&lt;extension&gt;", where package is
 * the first two and module the next three characters of the name (as in "td/report/sls").
 */
public class TDEResource
{
	private IProject m_project;
	private IPath m_path;

	/**
	 * @param p_project
	 * @param p_tde the component
	 * @throws CoreException when the component type is unknown
	 */
	public TDEResource(IProject p_project, TDEProperties p_tde) throws CoreException
	{
		this(p_project, p_tde.getName(), p_tde.getType(), false);
	}

	/**
	 * @param p_project
	 * @param p_name component name
	 * @param p_type component type ("session", "table", ...)
	 * @param p_sourceFile true for the component's script file, false for the component file
	 * @throws CoreException when the type is unknown or has no script
	 */
	public TDEResource(IProject p_project, String p_name, String p_type, boolean p_sourceFile) throws CoreException
	{
		m_project = p_project;
		ComponentFileType type = ComponentFileType.getComponentTypeFromType(p_type);
		String extension = type == null ? null
				: p_sourceFile ? ScriptFileType.getExtensionFromType(type.getItemType()) : type.getItemExtension();
		if (extension == null || p_name == null)
			throw new CoreException(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", IStatus.OK,
					"No file for component " + p_name + " of type " + p_type, null));
		String name = p_name.trim();
		String pkg = name.substring(0, Math.min(2, name.length()));
		String module = name.substring(Math.min(2, name.length()), Math.min(5, name.length()));
		m_path = new Path(pkg).append(type.getItemType()).append(module).append(name + "." + extension);
	}

	/**
	 * @param p_project
	 * @param p_segments the folders: package, type and module (further segments are ignored)
	 * @param p_fileName
	 */
	public TDEResource(IProject p_project, String[] p_segments, String p_fileName)
	{
		m_project = p_project;
		m_path = Path.EMPTY;
		for (int i = 0; i < Math.min(3, p_segments.length); i++)
			m_path = m_path.append(p_segments[i]);
		m_path = m_path.append(p_fileName);
	}

	/**
	 * @return the project relative path of the file
	 */
	public IPath filePath()
	{
		return m_path;
	}

	public boolean exists()
	{
		return m_project.getFile(m_path).exists();
	}

	/**
	 * Write the file, creating it and its folders when needed; a read-only file
	 * (the debug script of a report, which the build keeps read-only) is written too
	 * @param p_contents
	 * @param p_force
	 * @return the file
	 * @throws CoreException
	 */
	public IResource saveResource(String p_contents, boolean p_force) throws CoreException
	{
		IFile file = m_project.getFile(m_path);
		createFolders(file.getParent());
		ByteArrayInputStream in = new ByteArrayInputStream(p_contents.getBytes(StandardCharsets.UTF_8));
		if (file.isReadOnly())
		{
			ResourceAttributes attributes = file.getResourceAttributes();
			attributes.setReadOnly(false);
			file.setResourceAttributes(attributes);
		}
		if (file.exists())
			file.setContents(in, p_force, true, null);
		else
			file.create(in, p_force, null);
		return file;
	}

	private void createFolders(IContainer p_container) throws CoreException
	{
		if (p_container instanceof IFolder && !p_container.exists())
		{
			createFolders(p_container.getParent());
			((IFolder)p_container).create(true, true, null);
		}
	}
}
