package com.calravio.fourglstudio.proxy.tde.concrete;

/**
 * An index of the main table in the session editor tree
 */
public class TableIndex extends ControllerTree
{
	private IndexUsage m_indexUsage;

	public TableIndex(String p_name)
	{
		super(p_name);
	}

	public IndexUsage getIndexUsage()
	{
		return m_indexUsage;
	}

	public void setIndexUsage(IndexUsage p_value)
	{
		m_indexUsage = p_value;
	}
}
