package com.calravio.fourglcm.proxy.group.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The sub groups (modules) of the group answered by Group.Show.
 */
public class GetGroupResponse
{
	private GetGroupResponseEntry[] m_entries = null;

	public GetGroupResponse(ResponseMessage p_response)
	{
		Document l_document = p_response.getDataAreaContentsAsDocument();
		if (l_document == null)
		{
			return;
		}
		List<GetGroupResponseEntry> l_entries = new ArrayList<GetGroupResponseEntry>();
		for (Node l_node = l_document.getDocumentElement().getFirstChild(); l_node != null; l_node = l_node.getNextSibling())
		{
			if ("SubGroup".equals(l_node.getNodeName())) //$NON-NLS-1$
			{
				l_entries.add(new GetGroupResponseEntry((org.w3c.dom.Element) l_node));
			}
		}
		m_entries = l_entries.toArray(new GetGroupResponseEntry[l_entries.size()]);
	}

	/**
	 * @return the sub groups, null when the answer holds no data
	 */
	public GetGroupResponseEntry[] getEntries()
	{
		return m_entries;
	}
}
