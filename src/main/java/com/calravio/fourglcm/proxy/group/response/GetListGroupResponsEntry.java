package com.calravio.fourglcm.proxy.group.response;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A group (ERP package) with its sub groups (modules): Group{name, description, SubGroup{subGroupName, description}*}.
 */
public class GetListGroupResponsEntry
{
	private String m_name;
	private String m_description;
	private Map<String, String> m_subGroups = new LinkedHashMap<String, String>();

	GetListGroupResponsEntry(Element p_group)
	{
		m_name = GetGroupResponseEntry.getText(p_group, "name"); //$NON-NLS-1$
		m_description = GetGroupResponseEntry.getText(p_group, "description"); //$NON-NLS-1$
		for (Node l_node = p_group.getFirstChild(); l_node != null; l_node = l_node.getNextSibling())
		{
			if ("SubGroup".equals(l_node.getNodeName())) //$NON-NLS-1$
			{
				m_subGroups.put(GetGroupResponseEntry.getText((Element) l_node, "subGroupName"), //$NON-NLS-1$
					GetGroupResponseEntry.getText((Element) l_node, "description")); //$NON-NLS-1$
			}
		}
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
	 * @return the sub groups (modules): name to description, in the order of the answer
	 */
	public Map<String, String> getSubGroups()
	{
		return m_subGroups;
	}
}
