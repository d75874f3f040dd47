package com.calravio.fourglstudio.proxy.tde;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;

import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;
import com.calravio.fourglstudio.proxy.tde.concrete.Version;

/**
 * A software component (TDE) as kept in its XML file in the workspace and in the CM store.
 * The root element is named after the concrete class (DR_Controller, DR_Table, ...).
 */
public class TDEProperties extends TDENode
{
	public String name;
	public String description;
	public String type;
	public String versionID;
	public Version Version;

	private TDEPropertiesFile m_propertiesFile = new TDEPropertiesFile(null, null);

	public String getName()
	{
		return name;
	}

	/**
	 * @return the component type (ComponentFileType item type), "session", "table", ...
	 */
	public String getType()
	{
		return (type != null && type.length() > 0) ? type : getDefaultType();
	}

	/**
	 * @return the type of the components of this class when the TDE does not name it
	 */
	protected String getDefaultType()
	{
		return null;
	}

	public String getVersionID()
	{
		return versionID;
	}

	/**
	 * @return the CM version information; an empty one when the TDE holds none
	 */
	public Version getVersion()
	{
		return Version != null ? Version : new Version();
	}

	/**
	 * @return whether components of this kind have a script source
	 */
	public boolean supportsSource()
	{
		return false;
	}

	/**
	 * @return the script source of the component, null if it has none
	 * @throws CoreException
	 */
	public Source getSource() throws CoreException
	{
		return null;
	}

	public TDEPropertiesFile getTDEPropertiesFile()
	{
		return m_propertiesFile;
	}

	/**
	 * @return this component as a DOM document
	 */
	public Document createDOM()
	{
		type = getType();
		return createDOM(getClass().getSimpleName());
	}

	/**
	 * @param p_name
	 * @return a copy of this component under another name, without CM version information
	 */
	public TDEProperties duplicate(String p_name)
	{
		TDEProperties copy;
		try
		{
			copy = new TDEFactory().getTDEProperties(createDOM().getDocumentElement());
		}
		catch (CoreException e)
		{
			throw new IllegalStateException(e); // a component always reads what it writes
		}
		copy.name = p_name;
		copy.versionID = null;
		copy.Version = null;
		return copy;
	}

	/**
	 * Load this component from its file
	 * @param p_file
	 * @throws CoreException
	 */
	public void load(TDEPropertiesFile p_file) throws CoreException
	{
		load(p_file.getDocument());
		m_propertiesFile = p_file;
	}

	/**
	 * Write this component to its file in the project; the script source is not written
	 * into it, it is kept in its own file (SourceCodeResource).
	 * @param p_project
	 * @return the component file
	 * @throws CoreException
	 */
	public IResource createInWorkSpace(IProject p_project) throws CoreException
	{
		Source source = supportsSource() ? getSource() : null;
		String code = (source != null && source.expression != null) ? source.expression._cdata : null;
		Document doc;
		try
		{
			if (code != null)
				source.expression._cdata = "";
			doc = createDOM();
		}
		finally
		{
			if (code != null)
				source.expression._cdata = code;
		}
		IResource file = new TDEResource(p_project, this).saveResource(toXmlString(doc), true);
		m_propertiesFile = new TDEPropertiesFile((org.eclipse.core.resources.IFile)file, doc);
		return file;
	}
}
