/*
 * Builds and sends an EditFieldDependencies request for the DR_Table business object. It uses a
 * fixed template with %name and %isCheckedOut placeholders and two setters that hand values to the
 * inherited replaceCode, and execute submits the message through executeBde.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Method <i> EditFieldDependencies </i> example:
 *
 * <pre>
 * &lt;DR_Table&gt;
 *	 &lt;name&gt;&lt;/name&gt;
 *	 &lt;isCheckedOut&gt;&lt;/isCheckedOut&gt;
 * &lt;/DR_Table&gt;
 * </pre>
 */
public class ExecuteFDE extends FourglStudioRequestMessage {

    private static final String BUSINESSOBJECT = "DR_Table";
    private static final String METHOD = "EditFieldDependencies";

    private static final String NAME = "%name";
    private static final String ISCHECKEDOUT = "%isCheckedOut";

    /**
     * Unlike the DR_Controller template, no versionID element is sent, and each placeholder occurs
     * once.
     */
    private static final String TEMPLATE = "@<DR_Table>" +
            "<name>" + NAME + "</name>" +
            "<isCheckedOut>" + ISCHECKEDOUT + "</isCheckedOut>" +
            "</DR_Table>";

    public ExecuteFDE() {
        super(FourglstudioCorePlugin.getDefault(), TEMPLATE);
    }

    public void setName(String aName) {
        super.replaceCode(NAME, aName);
    }

    /**
     * Booleans go out as yes or no, matching the other check-out flag request here.
     */
    public void setIsCheckedOut(boolean isCheckedOut) {
        super.replaceCode(ISCHECKEDOUT, isCheckedOut ? "yes" : "no");
    }

    public ResponseMessage execute() {
        return super.executeBde(BUSINESSOBJECT, METHOD);
    }
}
