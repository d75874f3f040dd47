package com.calravio.fourglstudio.proxy.debug.response;

import org.w3c.dom.Element;

/**
 * One value of a symbol: <code>&lt;Value&gt;&lt;format/&gt;&lt;value/&gt;&lt;/Value&gt;</code>. The
 * format is the type of the value (long, double, string, boolean, base64,
 * xml, ...).
 */
public class GetSymbolsResponseSymbolValue {

	private Element m_value;

	GetSymbolsResponseSymbolValue(Element p_value) {
		m_value = p_value;
	}

	public String getFormat() {
		return DebugResponse.childText(m_value, "format"); //$NON-NLS-1$
	}

	public String getValue() {
		return DebugResponse.childText(m_value, "value"); //$NON-NLS-1$
	}
}
