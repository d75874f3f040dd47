/*
 * Builds a Show request from a template whose %tdeName and %queryName placeholders the setters
 * fill, then sends it with the stored tde name and the method Show. setTdeName must come before
 * execute, or execute passes a null name.
 */
package com.calravio.fourglstudio.proxy.fglstudio;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Shows a query (its description) of the development backend: &lt;tdeName&gt;.Show
 */
public class ShowQuery extends FourglStudioRequestMessage
{
	private static final String TDENAME = "%tdeName"; //$NON-NLS-1$
	private static final String QUERYNAME = "%queryName"; //$NON-NLS-1$

	/**
	 * Kept apart from the template because execute passes it as the name of what is shown.
	 */
	private String m_tdeName;

	public ShowQuery()
	{
		// The tde placeholder stands in both the opening and the closing tag of the request
		// element.
		super(FourglstudioProxyPlugin.getDefault(), "@<" + TDENAME + "><name>" + QUERYNAME + "</name></" + TDENAME + ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	public void setTdeName(String p_tdeName)
	{
		m_tdeName = p_tdeName;
		replaceCode(TDENAME, p_tdeName);
	}

	public void setQueryName(String p_queryName)
	{
		replaceCode(QUERYNAME, p_queryName);
	}

	public ResponseMessage execute()
	{
		ResponseMessage response = executeShow(m_tdeName, "Show"); //$NON-NLS-1$
		ResetControllingAttributes();
		return response;
	}
}
