package com.calravio.fourglstudio.proxy.tde;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;

/**
 * Creates the TDE object (DR_Controller, DR_Table, ...) of a component file or element
 */
public class TDEFactory
{
	/**
	 * @param p_file a component file or the script file of a component
	 * @return the component
	 * @throws CoreException when the file cannot be read or holds no component
	 */
	public TDEProperties getTDEProperties(IFile p_file) throws CoreException
	{
		IFile file = FourglStudioFileExtensions.getPropertiesFile(p_file);
		Document doc;
		try (java.io.InputStream in = file.getContents(true))
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setCoalescing(true);
			doc = factory.newDocumentBuilder().parse(in);
		}
		catch (CoreException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw TDENode.newCoreException("Unable to read component file " + file.getName() + ": " + e.getMessage(), e);
		}
		TDEProperties tde = newTDE(doc.getDocumentElement());
		tde.load(new TDEPropertiesFile(file, doc));
		ComponentFileType fileType = ComponentFileType.getType(file);
		if ((tde.type == null || tde.type.length() == 0) && fileType != null)
			tde.type = fileType.getItemType();
		return tde;
	}

	/**
	 * @param p_element a component element, as CM answers it
	 * @return the component
	 * @throws CoreException when the element is no component
	 */
	public TDEProperties getTDEProperties(Element p_element) throws CoreException
	{
		Document doc = TDENode.newDocument();
		doc.appendChild(doc.importNode(p_element, true));
		TDEProperties tde = newTDE(p_element);
		tde.load(new TDEPropertiesFile(null, doc));
		return tde;
	}

	private TDEProperties newTDE(Element p_element) throws CoreException
	{
		String root = p_element == null ? "" : p_element.getNodeName();
		try
		{
			Class<?> c = Class.forName(TDEProperties.class.getPackage().getName() + ".concrete." + root);
			if (TDEProperties.class.isAssignableFrom(c))
				return (TDEProperties)c.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			// not a component
		}
		throw TDENode.newCoreException("Not a software component: " + root, null);
	}
}
