/*
 * Builds and runs a browse-list request for ERP components of one type within a package, through a
 * configuration-management request message. The constructor resolves the type's BDE name and
 * creates the message. Callers then add selections, attributes and limits, and call
 * setDefaultSelectionAndFilter to add the key and description selections and to build a filter
 * expression from the browse action. Last, execute adds the controlling attributes and that
 * expression, runs the browse and resets the controlling attributes. The expression is held
 * between calls, so it must be built or set before execute for a filter to be sent; otherwise the
 * field's initial null is passed.
 */
package com.calravio.fourglcm.baanscm;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.calravio.fourglcm.proxy.FourglcmProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.IFourglstudioCoreConstants;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.w3c.dom.Element;

public class CmBrowseComponents
{
    /**
     * Accumulates the selections, controlling attributes, filter and object limit; every public
     * configuration method writes into this one message.
     */
    private ConfigurationMgtRequestMessage m_cmMessage;
    /**
     * Joined to the BDE name to form the search key attribute, so a different key must be set
     * before setDefaultSelectionAndFilter runs.
     */
    private String m_keyName = "name";
    /**
     * Sent verbatim as a controlling attribute on every execute.
     */
    private String m_includeExpired = "no";
    /**
     * Unlike the other flags, this is only sent when it equals "yes", ignoring case.
     */
    private String m_includeReportTypeDesign = "no";
    private String m_includeProjectLock = "no";
    private String m_tdeName;
    private String m_componentType;
    private String m_erpPackage = "";
    private String m_searchKeyAttribute;
    /**
     * Expected to be one of the BROWSE_* constants; any other value leaves the filter expression
     * null.
     */
    private int m_browseAction;
    private String m_searchPattern;
    /**
     * Key under which every controlling attribute is added; changing it later leaves attributes
     * that were already added under the previous name.
     */
    private String m_businessMethod = DEFAULT_METHOD;
    private BdeFilter.Expression m_resultFilterExpression;
    private BdeFilter m_filter;
    private static final String DEFAULT_METHOD = "GetBrowseList";

    /**
     * @param sType
     * @param sErpPackage
     * @param sSearchPattern
     * @param browseAction
     */
    public CmBrowseComponents(String sType, String sErpPackage, String sSearchPattern, int browseAction)
    {
        // The BDE name prefixes every selection and the search key, e.g. "description" becomes
        // "<bdeName>.description".
        m_tdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(sType);
        m_componentType = sType;
        m_erpPackage = sErpPackage;
        m_searchPattern = sSearchPattern;
        m_browseAction = browseAction;
        m_cmMessage = new ConfigurationMgtRequestMessage(FourglcmProxyPlugin.getDefault(), null);
    }

    /**
     * Sends the fixed controlling attributes and the current filter expression, then calls
     * executeBrowseList with the BDE name and business method.
     */
    public ResponseMessage execute()
    {
        m_cmMessage.addInputControllingAttribute(getBusinessMethod(), "package", m_erpPackage);
        m_cmMessage.addInputControllingAttribute(getBusinessMethod(), "type", m_componentType);
        m_cmMessage.addInputControllingAttribute(getBusinessMethod(), "includeExpired", m_includeExpired);
        if (m_includeReportTypeDesign.equalsIgnoreCase("yes"))
            m_cmMessage.addInputControllingAttribute(getBusinessMethod(), "includeReportTypeDesign", m_includeReportTypeDesign);
        m_cmMessage.addInputControllingAttribute(getBusinessMethod(), "includeProjectLock", m_includeProjectLock);
        addFilter();

        ResponseMessage response = m_cmMessage.executeBrowseList(m_tdeName, getBusinessMethod());
        // Reset after the response is obtained, so a later execute on this object adds the
        // attributes afresh.
        m_cmMessage.ResetControllingAttributes();
        return response;
    }

    /**
     * Use this to specify the maximum number of object to be returned from the ERP database.
     * 
     * @param maxNumberOfObjects
     *            - The number of objects.
     */
    public void setMaxNumberOfObjects(int maxNumberOfObjects)
    {
        // Stored on the message and applied when execute runs.
        m_cmMessage.setMaxNoOfObjects(maxNumberOfObjects);
    }

    private void addFilter()
    {
        m_cmMessage.addFilter(m_resultFilterExpression);
    }

    public void addInputControllingAttribute(String attribute, String value)
    {
        // Keyed by the current business method; it is cleared along with the others after execute.
        m_cmMessage.addInputControllingAttribute(getBusinessMethod(), attribute, value);
    }

    public void addSelection(String selection)
    {
        m_cmMessage.addSelection(m_tdeName + "." + selection);
    }

    /**
     * Adds the key and description selections and, per browse action, replaces the stored filter
     * expression.
     */
    public void setDefaultSelectionAndFilter()
    {
        m_searchKeyAttribute = m_tdeName + "." + m_keyName;

        //adding mandatory selections first
        m_cmMessage.addSelection(m_searchKeyAttribute);
        m_cmMessage.addSelection(m_tdeName + "." + "description");

        m_filter = m_cmMessage.getBdeFilter();
        // Cleared first, so an unmatched action sends no filter and an expression given earlier
        // through setResultFilterExpression is discarded.
        m_resultFilterExpression = null;
        switch (m_browseAction)
        {
            case IFourglstudioCoreConstants.BROWSE_FIND:
                // A pattern with wildcards becomes a LIKE match, e.g. "tc*" gives LIKE "tc%"; a
                // plain pattern such as "tcabc" starts the list at the first key at or after it.
                // The pattern must be non-null here.
                if (m_searchPattern.contains("*") || m_searchPattern.contains("?"))
                {
                    m_resultFilterExpression = m_filter.createComparisonLike(m_searchKeyAttribute, convertToAnsi(m_searchPattern));
                }
                else
                {
                    m_resultFilterExpression = m_filter.createComparisonGreaterOrEqual(m_searchKeyAttribute, m_searchPattern);
                }
                break;
            case IFourglstudioCoreConstants.BROWSE_FIRST:
                // Uses the package rather than the search pattern, so the list starts at the first
                // key at or after the package name.
                m_resultFilterExpression = m_filter.createComparisonGreaterOrEqual(m_searchKeyAttribute, m_erpPackage);
                break;
            case IFourglstudioCoreConstants.BROWSE_NEXT:
                // Strictly greater, so the pattern is excluded from the next page.
                m_resultFilterExpression = m_filter.createComparisonGreater(m_searchKeyAttribute, m_searchPattern);
                break;
            case IFourglstudioCoreConstants.BROWSE_PREVIOUS:
                // Strictly less, combined with a descending sort so the nearest smaller key comes
                // first.
                m_resultFilterExpression = m_filter.createComparisonLess(m_searchKeyAttribute, m_searchPattern);
                // results are sorted in descending order
                m_cmMessage.addInputControllingAttribute(getBusinessMethod(), "sortingExpression", m_searchKeyAttribute + " DESC");
                break;
            case IFourglstudioCoreConstants.BROWSE_LAST:
                // Upper bound is the package plus "z", e.g. "tc" gives keys at or below "tcz",
                // sorted descending so the highest keys come first.
                m_resultFilterExpression = m_filter.createComparisonLessOrEqual(m_searchKeyAttribute, m_erpPackage + "z");
                // results are sorted in descending order
                m_cmMessage.addInputControllingAttribute(getBusinessMethod(), "sortingExpression", m_searchKeyAttribute + " DESC");
                break;
            case IFourglstudioCoreConstants.BROWSE_GET_LIGHT:
                // Exact match on the key, for fetching a single entry.
                m_resultFilterExpression = m_filter.createComparisonEqual(m_searchKeyAttribute, m_searchPattern);
                break;

            default:
                break;
        }
    }

    public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext)
    {
        m_cmMessage.setBdeManager(p_bdeManager, p_cmContext);
    }

    public String getBusinessMethod()
    {
        return m_businessMethod;
    }

    public void setBusinessMethod(String p_businessMethod)
    {
        this.m_businessMethod = p_businessMethod;
    }

    public BdeFilter.Expression getResultFilterExpression()
    {
        return m_resultFilterExpression;
    }

    public void setResultFilterExpression(BdeFilter.Expression p_resultFilterExpression)
    {
        // Overwritten if setDefaultSelectionAndFilter is called afterwards.
        this.m_resultFilterExpression = p_resultFilterExpression;
    }

    public BdeFilter getFilter()
    {
        return m_filter;
    }

    public void setIncludeExpired(String p_includeExpired)
    {
        this.m_includeExpired = p_includeExpired;
    }

    public void setIncludeReportTypeDesign(String p_includeReportTypeDesign)
    {
        // Only "yes", in any case, causes execute to send this attribute.
        this.m_includeReportTypeDesign = p_includeReportTypeDesign;
    }
    
    public void setIncludeProjectLock(String p_includeProjectLock)
    {
        this.m_includeProjectLock = p_includeProjectLock;
    }

    /**
     * Sets the attribute name used as the search key.
     * 
     * @param p_keyName
     */
    public void setKeyName(String p_keyName)
    {
        // Must precede setDefaultSelectionAndFilter, which reads it to build the search key.
        m_keyName = p_keyName;
    }

    /**
     * Replaces '*' with '%' and '?' with '_'
     * 
     * @param searchString
     * @return String
     */
    public String convertToAnsi(String searchString)
    {
        // replace * with % and ? with _
        searchString = searchString.replace('*', '%');
        searchString = searchString.replace('?', '_');
        // Characters other than '*' and '?' are kept, e.g. "tc*ab?" becomes "tc%ab_".
        return searchString;
    }
}
