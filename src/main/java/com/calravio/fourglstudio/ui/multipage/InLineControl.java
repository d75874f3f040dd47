package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.Domain;

/**
 * Describes the control that edits the cells of one column of a MovableItemGrid:
 * its type, its SWT style, the domain its values must match and its tool tip.
 */
public class InLineControl {

	private int m_type;
	private int m_style;
	private Domain m_domain;
	private String m_tooltip;

	public int getType() {
		return m_type;
	}

	public void setType(int type) {
		m_type = type;
	}

	public int getStyle() {
		return m_style;
	}

	public void setStyle(int style) {
		m_style = style;
	}

	public Domain getDomain() {
		return m_domain;
	}

	public void setDomain(Domain domain) {
		m_domain = domain;
	}

	public String getTooltip() {
		return m_tooltip;
	}

	public void setTooltip(String tooltip) {
		m_tooltip = tooltip;
	}
}
