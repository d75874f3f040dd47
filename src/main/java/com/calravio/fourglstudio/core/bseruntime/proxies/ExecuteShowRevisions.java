/*
 * Sends a ShowRevisionsDialog request for the FglStudio business object, with the name and type
 * given to the constructor placed between the <name> and <type> tags. The template has no
 * placeholders, so its content is fixed once the object is built.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class ExecuteShowRevisions extends FourglStudioRequestMessage {

    private static final String BUSINESSOBJECT = "FglStudio";
    private static final String METHOD = "ShowRevisionsDialog";

    private static final String TEMPLATE1 = "@<FglStudio><ShowRevisionsDialog><name>";
    private static final String TEMPLATE2 = "</name><type>";
    private static final String TEMPLATE3 = "</type></ShowRevisionsDialog></FglStudio>";

    public ExecuteShowRevisions(String sName, String sType) {
        // For example, ("abc", "x") gives
        // @<FglStudio><ShowRevisionsDialog><name>abc</name><type>x</type></ShowRevisionsDialog></FglStudio>.
        super(FourglstudioProxyPlugin.getDefault(), TEMPLATE1 + sName + TEMPLATE2 + sType + TEMPLATE3);
    }

    public ResponseMessage execute() {
        return super.executeBde(BUSINESSOBJECT, METHOD);
    }
}
