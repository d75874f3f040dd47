package com.calravio.fourglstudio.proxy.tde.concrete;

/**
 * A field of an index in the session editor tree
 */
public class IndexField extends ControllerTree
{
	private boolean m_checked;

	public IndexField(String p_name)
	{
		super(p_name);
	}

	public boolean isChecked()
	{
		return m_checked;
	}

	public void setChecked(boolean p_checked)
	{
		m_checked = p_checked;
	}
}
