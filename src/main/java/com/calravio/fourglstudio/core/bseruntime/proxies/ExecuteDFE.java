/*
 * Builds and sends an EditForm request for the DR_Controller business object. The constructor
 * hands a fixed XML template to FourglStudioRequestMessage, each setter passes one %-prefixed
 * placeholder and its value to the inherited replaceCode, and execute submits the message through
 * executeBde with the business object and method names.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;

public class ExecuteDFE extends FourglStudioRequestMessage {

/**
 * Method <i> EditForm </i> example:
 *
 * <pre>
 * &lt;DR_Controller&gt;
 *	 &lt;name&gt;&lt;/name&gt;
 *	 &lt;versionID&gt;&lt;/versionID&gt;
 *	 &lt;isCheckedOut&gt;&lt;/isCheckedOut&gt;
 * &lt;/DR_Controller&gt;
 * </pre>
 */


    private static final String BUSINESSOBJECT = "DR_Controller";
    private static final String METHOD = "EditForm";

    private static final String NAME = "%name";
    private static final String VERSIONID = "%versionID";
    private static final String ISCHECKEDOUT = "%isCheckedOut";

    /**
     * The root element matches BUSINESSOBJECT, and each of the three %-tokens appears once, alone
     * inside its own element.
     */
    private static final String TEMPLATE = "@<DR_Controller>" +
            "<name>" + NAME + "</name>" +
            "<versionID>" + VERSIONID + "</versionID>" +
            "<isCheckedOut>" + ISCHECKEDOUT + "</isCheckedOut>" +
            "</DR_Controller>";

    public ExecuteDFE() {
        super(FourglstudioCorePlugin.getDefault(), TEMPLATE);
    }

    public void setName(String aName) {
        super.replaceCode(NAME, aName);
    }

    public void setVersionID(String aVersionID) {
        super.replaceCode(VERSIONID, aVersionID);
    }

    /**
     * The flag is sent as the text yes or no, not true or false, so true is passed on as yes.
     */
    public void setIsCheckedOut(boolean isCheckedOut) {
        super.replaceCode(ISCHECKEDOUT, isCheckedOut ? "yes" : "no");
    }

    public ResponseMessage execute() {
        return super.executeBde(BUSINESSOBJECT, METHOD);
    }
}
