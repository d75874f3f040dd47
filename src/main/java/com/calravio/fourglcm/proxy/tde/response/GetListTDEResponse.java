package com.calravio.fourglcm.proxy.tde.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The components of a browse list answer: every component element of the data area.
 */
public class GetListTDEResponse
{
	private GetListTDEResponseEntry[] m_entries = null;

	public GetListTDEResponse(ResponseMessage p_response)
	{
		Document l_document = p_response.getResponseMessageDataAreaAsDocument();
		if (l_document == null || l_document.getDocumentElement() == null)
		{
			return;
		}
		List<GetListTDEResponseEntry> l_entries = new ArrayList<GetListTDEResponseEntry>();
		for (Node l_node = l_document.getDocumentElement().getFirstChild(); l_node != null; l_node = l_node.getNextSibling())
		{
			if (l_node instanceof Element)
			{
				l_entries.add(new GetListTDEResponseEntry((Element) l_node));
			}
		}
		m_entries = l_entries.toArray(new GetListTDEResponseEntry[l_entries.size()]);
	}

	/**
	 * @return the components, null when the answer holds no data
	 */
	public GetListTDEResponseEntry[] getEntries()
	{
		return m_entries;
	}
}
