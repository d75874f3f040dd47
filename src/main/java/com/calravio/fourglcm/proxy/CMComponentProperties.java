package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Bean with the CM properties of one component: its name and type, and as far as known its
 * description, its state in the activity, the users that changed it and the other activities
 * it is pending in.
 */
public class CMComponentProperties
{
	private String m_name;
	private String m_type;
	private String m_description = null;
	private int m_lineNumber = 0;
	private String m_user = ""; //$NON-NLS-1$
	private String m_pending = ""; //$NON-NLS-1$
	private boolean m_isCheckedOut = false;
	private boolean m_isCreatedOrCheckedIn = false;

	public CMComponentProperties(String p_name, String p_type)
	{
		m_name = p_name;
		m_type = p_type;
	}

	public CMComponentProperties(String p_name, String p_type, String p_description)
	{
		this(p_name, p_type);
		m_description = p_description;
	}

	/**
	 * A component position, e.g. the line of a function declaration.
	 */
	public CMComponentProperties(String p_name, String p_type, int p_lineNumber)
	{
		this(p_name, p_type);
		m_lineNumber = p_lineNumber;
	}

	/**
	 * The component of a component (properties) file in the workspace.
	 */
	public CMComponentProperties(IFile p_file) throws CoreException
	{
		TDEProperties l_properties = new TDEFactory().getTDEProperties(p_file);
		m_name = l_properties.getName();
		m_type = l_properties.getType();
	}

	/**
	 * A ModifiedComponent element of CMLabel.GetModifiedComponents.
	 */
	public CMComponentProperties(Element p_modifiedComponent)
	{
		this(getText(p_modifiedComponent, "name", ""), getText(p_modifiedComponent, "type", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		m_user = getText(p_modifiedComponent, "user", ""); //$NON-NLS-1$ //$NON-NLS-2$
		m_pending = getText(p_modifiedComponent, "pending", ""); //$NON-NLS-1$ //$NON-NLS-2$
		m_isCheckedOut = "yes".equals(getText(p_modifiedComponent, "isCheckedOut", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		m_isCreatedOrCheckedIn = "yes".equals(getText(p_modifiedComponent, "isCreatedOrCheckedIn", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * A component record of a browse list of the given type.
	 */
	public CMComponentProperties(Element p_component, FourglStudioFileExtensions.ComponentFileType p_type)
	{
		this(getText(p_component, "name", ""), p_type.getItemType(), getText(p_component, "description", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Text of the first child element with the tag, or the default when there is none.
	 */
	private static String getText(Element p_parent, String p_tag, String p_default)
	{
		for (Node l_node = p_parent.getFirstChild(); l_node != null; l_node = l_node.getNextSibling())
		{
			if (p_tag.equals(l_node.getNodeName()))
			{
				return l_node.getTextContent();
			}
		}
		return p_default;
	}

	public String getName()
	{
		return m_name;
	}

	public String getType()
	{
		return m_type;
	}

	public String getDescription()
	{
		return m_description;
	}

	public int getLineNumber()
	{
		return m_lineNumber;
	}

	/**
	 * @return the users that changed the component, the latest first, separated by ','
	 */
	public String getUser()
	{
		return m_user;
	}

	/**
	 * @return the other activities the component is changed in, separated by ','
	 */
	public String getPending()
	{
		return m_pending;
	}

	public void setPending(String p_pending)
	{
		m_pending = p_pending;
	}

	public boolean isCheckedOut()
	{
		return m_isCheckedOut;
	}

	public boolean isCreatedOrCheckedIn()
	{
		return m_isCreatedOrCheckedIn;
	}
}
