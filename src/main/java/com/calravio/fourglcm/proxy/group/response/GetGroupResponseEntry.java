package com.calravio.fourglcm.proxy.group.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A sub group (module) of a group: SubGroup{subGroupName, description}.
 */
public class GetGroupResponseEntry
{
	private String m_name;
	private String m_description;

	GetGroupResponseEntry(Element p_subGroup)
	{
		m_name = getText(p_subGroup, "subGroupName"); //$NON-NLS-1$
		m_description = getText(p_subGroup, "description"); //$NON-NLS-1$
	}

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_description;
	}

	/**
	 * Text of the first child element with the tag, "" when there is none.
	 */
	static String getText(Element p_parent, String p_tag)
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
