package com.calravio.fourglstudio.proxy.build.response;

import org.w3c.dom.Element;

/**
 * One compiler error of a {@link CompileResponse}.
 */
public class CompileResponseEntry {
	private String m_message;
	private String m_sourceName;
	private Integer m_line;

	CompileResponseEntry(Element p_row) {
		m_message = p_row.getTextContent();
		m_sourceName = p_row.getAttribute("source");
		try {
			m_line = Integer.valueOf(p_row.getAttribute("line"));
		} catch (NumberFormatException e) {
			m_line = 0;
		}
	}

	public String getMessage() {
		return m_message;
	}

	/**
	 * @return the name of the source the message is about, "" if none
	 */
	public String getSourceName() {
		return m_sourceName;
	}

	/**
	 * @return the line in the source, 0 if unknown
	 */
	public Integer getLine() {
		return m_line;
	}
}
