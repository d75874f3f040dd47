package com.calravio.fourglcm.proxy.tde.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A component of a browse list: name, description, type, versionID and Version{isExpired, isCheckedOut,
 * isCheckedOutParallel}. isCheckedOutParallel is "yes_cur_act" when the component is changed in the current
 * activity and "yes" when it is changed in another one.
 */
public class GetListTDEResponseEntry
{
	private Element m_component;

	GetListTDEResponseEntry(Element p_component)
	{
		m_component = p_component;
	}

	public String getName()
	{
		return getText(m_component, "name"); //$NON-NLS-1$
	}

	public String getDescription()
	{
		return getText(m_component, "description"); //$NON-NLS-1$
	}

	public String getType()
	{
		return getText(m_component, "type"); //$NON-NLS-1$
	}

	public String getVersionID()
	{
		return getText(m_component, "versionID"); //$NON-NLS-1$
	}

	public boolean isCheckedOut()
	{
		return "yes".equals(getVersionText("isCheckedOut")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isExpired()
	{
		return "yes".equals(getVersionText("isExpired")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return true when the component is changed in the current activity
	 */
	public boolean isChanged()
	{
		return "yes_cur_act".equals(getVersionText("isCheckedOutParallel")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return true when the component is changed in another activity
	 */
	public boolean isLocked()
	{
		return "yes".equals(getVersionText("isCheckedOutParallel")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private String getVersionText(String p_tag)
	{
		for (Node l_node = m_component.getFirstChild(); l_node != null; l_node = l_node.getNextSibling())
		{
			if ("Version".equals(l_node.getNodeName())) //$NON-NLS-1$
			{
				return getText((Element) l_node, p_tag);
			}
		}
		return ""; //$NON-NLS-1$
	}

	private static String getText(Element p_parent, String p_tag)
	{
		for (Node l_node = p_parent.getFirstChild(); l_node != null; l_node = l_node.getNextSibling())
		{
			if (p_tag.equals(l_node.getNodeName()))
			{
				return l_node.getTextContent();
			}
		}
		return ""; //$NON-NLS-1$
	}
}
