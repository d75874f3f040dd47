package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.infor.erpln.jca.bdeclient.BdeFilter;

/**
 * Lists the components of a type in a package (browse list of the type's BDE, method GetBrowseList),
 * restricted by a name filter.
 */
public class CmGetBrowseList extends ConfigurationMgtRequestMessage
{
	private static final String METHOD = "GetBrowseList"; //$NON-NLS-1$
	private String m_bdeName;

	public CmGetBrowseList(String p_type)
	{
		super(FourglcmProxyPlugin.getDefault(), null);
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(p_type);
	}

	public void setErpPackage(String p_erpPackage)
	{
		addInputControllingAttribute(METHOD, "package", p_erpPackage); //$NON-NLS-1$
	}

	public void setCmType(String p_type)
	{
		addInputControllingAttribute(METHOD, "type", p_type); //$NON-NLS-1$
	}

	/**
	 * Adds an attribute of the type's BDE to the answer.
	 */
	public void addSelection(String p_selection)
	{
		super.addSelection(m_bdeName + "." + p_selection); //$NON-NLS-1$
	}

	/**
	 * Restricts the names: with p_isPrefix the names that start with p_from; otherwise the names from p_from up to
	 * and including those that start with p_to (ranges such as "aaa - azz").
	 */
	public void addNamefilter(String p_from, String p_to, boolean p_isPrefix)
	{
		String l_name = m_bdeName + ".name"; //$NON-NLS-1$
		BdeFilter l_filter = getBdeFilter();
		if (p_isPrefix)
		{
			addFilter(l_filter.createComparisonLike(l_name, p_from + "%")); //$NON-NLS-1$
		}
		else
		{
			addFilter(l_filter.createLogicalAnd(l_filter.createComparisonGreaterOrEqual(l_name, p_from),
				l_filter.createComparisonLessOrEqual(l_name, p_to + "zzzzzzzzzzzzzzzz"))); //$NON-NLS-1$
		}
	}

	/**
	 * @param p_maxNoOfObjects the maximum number of components, 0 for all
	 */
	public ResponseMessage execute(int p_maxNoOfObjects)
	{
		setMaxNoOfObjects(p_maxNoOfObjects);
		ResponseMessage l_response = executeBrowseList(m_bdeName, METHOD);
		ResetControllingAttributes();
		return l_response;
	}
}
