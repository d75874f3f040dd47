package com.calravio.fourglstudio.proxy.tde;

/**
 * The script source of a TDE
 */
public class TDESourceCode
{
	private TDESourceCodeFile m_file;

	public TDESourceCode(TDESourceCodeFile p_file)
	{
		m_file = p_file;
	}

	public TDESourceCodeFile getTDESourceCodeFile()
	{
		return m_file;
	}
}
