package com.calravio.fourglstudio.proxy.debug.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The answer of a <code>Debug.dbg*</code> call: <code>&lt;Debug&gt;&lt;dbgResult&gt;0&lt;/dbgResult&gt;...&lt;/Debug&gt;</code>.
 * A result other than <code>0</code> indexes {@link IDebugResultConstants#Description}.
 */
public class DebugResponse {

	private Element m_debug;

	/**
	 * Creates the response of the given answer.
	 * 
	 * @param p_response
	 *            the answer of the call
	 */
	public DebugResponse(ResponseMessage p_response) {
		Document document = p_response.getResponseMessageDataAreaAsDocument();
		if (document != null && document.getElementsByTagName("Debug").getLength() > 0) { //$NON-NLS-1$
			m_debug = (Element) document.getElementsByTagName("Debug").item(0); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the result code of the call, <code>0</code> when it succeeded.
	 * 
	 * @return the result code, or <code>null</code> when the answer holds none
	 */
	public String getResult() {
		return childText(m_debug, "dbgResult"); //$NON-NLS-1$
	}

	/**
	 * Returns the <code>Debug</code> element of the answer, or <code>null</code>.
	 */
	protected Element getDebugElement() {
		return m_debug;
	}

	/**
	 * Returns the text of the first child element with the given name, or
	 * <code>null</code> when there is no such child.
	 */
	static String childText(Element p_parent, String p_name) {
		List<Element> children = children(p_parent, p_name);
		return children.isEmpty() ? null : children.get(0).getTextContent();
	}

	/**
	 * Returns the child elements with the given name.
	 */
	static List<Element> children(Element p_parent, String p_name) {
		List<Element> children = new ArrayList<Element>();
		if (p_parent != null) {
			for (Node node = p_parent.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && node.getNodeName().equals(p_name)) {
					children.add((Element) node);
				}
			}
		}
		return children;
	}
}
