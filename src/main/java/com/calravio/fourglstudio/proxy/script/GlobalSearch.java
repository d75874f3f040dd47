package com.calravio.fourglstudio.proxy.script;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Searches the scripts of a package of the application for a text:
 * FglStudio.GlobalSearch. The answer names the components and lines found, or
 * holds an <code>errMsg</code>.
 */
public class GlobalSearch extends FourglStudioRequestMessage
{
	private static final String BUSINESSOBJECT = "FglStudio"; //$NON-NLS-1$
	private static final String METHOD = "GlobalSearch"; //$NON-NLS-1$

	private static final String PACKAGECODE = "%PackageCode"; //$NON-NLS-1$
	private static final String SEARCHPATTERN = "%SearchPattern"; //$NON-NLS-1$

	private static final String REQUESTTEMPLATE = "@<FglStudio>" //$NON-NLS-1$
		+ "<packageCode>" + PACKAGECODE + "</packageCode>" //$NON-NLS-1$ //$NON-NLS-2$
		+ "<searchPattern>" + SEARCHPATTERN + "</searchPattern>" //$NON-NLS-1$ //$NON-NLS-2$
		+ "</FglStudio>"; //$NON-NLS-1$

	public GlobalSearch()
	{
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}

	public void setPackageCode(String p_packageCode)
	{
		replaceCode(PACKAGECODE, p_packageCode);
	}

	public void setSearchPattern(String p_searchPattern)
	{
		replaceCode(SEARCHPATTERN, p_searchPattern);
	}

	public ResponseMessage execute()
	{
		return executeBde(BUSINESSOBJECT, METHOD);
	}
}
