/*
 * Asks the configuration-management service whether permission is granted for a package, by
 * calling hasPermission on the FglStudio business object. Set the BDE manager and the package
 * code, then call execute.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;

import org.w3c.dom.Element;

public class TablePermission
{
	private ConfigurationMgtRequestMessage m_cmMessage = null;
	
	private static final String PACKAGECODE= "%packageCode";
    private static final String BUSINESSOBJECT = "FglStudio";
    private static final String METHOD = "hasPermission";
    // expected to create a template that looks like this:
    // <X><packageCode>%packageCode</packageCode></X>
    protected static final String ATTR_TEMPATE = "><packageCode>" + PACKAGECODE + "</packageCode></";
	
	public TablePermission()
	{
		// This produces "@<FglStudio><packageCode>%packageCode</packageCode></FglStudio>", with
		// the business object name placed as the tag around ATTR_TEMPATE.
		String sTemplate = "@<" + BUSINESSOBJECT + ATTR_TEMPATE + BUSINESSOBJECT + ">";
		this.m_cmMessage = new ConfigurationMgtRequestMessage(FourglstudioCorePlugin.getDefault(), sTemplate);
	}

	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext){
		this.m_cmMessage.setBdeManager(p_bdeManager, p_cmContext);
	}
	
	public void setPackageCode(String packageCode)
	{
		this.m_cmMessage.replaceCode(PACKAGECODE, packageCode);
	}

	public ResponseMessage execute()
	{
	    ResponseMessage response = this.m_cmMessage.executeBde(BUSINESSOBJECT, METHOD);
	    // The reset runs after executeBde returns and before the response is handed back. If
	    // executeBde throws, the reset is skipped.
	    this.m_cmMessage.ResetControllingAttributes();
	    return response;
	}
}
