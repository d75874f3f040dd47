package com.calravio.fourglcm.proxy.group.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The groups (ERP packages) of a group list answer: every Group element of the data area.
 */
public class GetListGroupResponse
{
	private GetListGroupResponsEntry[] m_entries = null;

	public GetListGroupResponse(ResponseMessage p_response)
	{
		Document l_document = p_response.getResponseMessageDataAreaAsDocument();
		if (l_document == null || l_document.getDocumentElement() == null)
		{
			return;
		}
		List<GetListGroupResponsEntry> l_entries = new ArrayList<GetListGroupResponsEntry>();
		for (Node l_node = l_document.getDocumentElement().getFirstChild(); l_node != null; l_node = l_node.getNextSibling())
		{
			if (l_node instanceof Element)
			{
				l_entries.add(new GetListGroupResponsEntry((Element) l_node));
			}
		}
		m_entries = l_entries.toArray(new GetListGroupResponsEntry[l_entries.size()]);
	}

	/**
	 * @return the groups, null when the answer holds no data
	 */
	public GetListGroupResponsEntry[] getEntries()
	{
		return m_entries;
	}
}
