package com.calravio.fourglstudio.proxy.debug.response;

import org.w3c.dom.Element;

/**
 * One element of an array:
 * <code>&lt;ArrayElement&gt;&lt;index&gt;n&lt;/index&gt;&lt;Value&gt;...&lt;/Value&gt;*&lt;/ArrayElement&gt;</code>.
 */
public class GetArrayValuesResponseElement {

	final Element m_element;

	GetArrayValuesResponseElement(Element p_element) {
		m_element = p_element;
	}

	/**
	 * Returns the index of the element in the last dimension (1 based).
	 */
	public int getIndex() {
		return Integer.parseInt(DebugResponse.childText(m_element, "index").trim()); //$NON-NLS-1$
	}
}
