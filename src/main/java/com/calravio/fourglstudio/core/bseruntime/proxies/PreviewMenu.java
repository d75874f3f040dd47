/*
 * Builds a PreviewMenu request for the DR_Menu object that names a menu and a version ID, and
 * sends it through executeBde. It passes FourglstudioCorePlugin to the base class, whereas the
 * debug and FglStudio requests pass FourglstudioProxyPlugin.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;

public class PreviewMenu extends FourglStudioRequestMessage {
    private static final String BUSINESSOBJECT = "DR_Menu";
    private static final String METHOD= "PreviewMenu";
    private static final String NAME = "%name";
    private static final String VERSIONID = "%versionID";


    private static final String TEMPLATE = "@<DR_Menu><name>" + NAME + "</name><versionID>" 
                                         + VERSIONID + "</versionID></DR_Menu>";

    public PreviewMenu() {
        super(FourglstudioCorePlugin.getDefault(), TEMPLATE);
    }
    
    public void setName(String aName) {
        super.replaceCode(NAME, aName);
    }
    
    public void setVersionID(String aVersionID) {
        super.replaceCode(VERSIONID, aVersionID);
    }
    
    public ResponseMessage execute() {
        return super.executeBde(BUSINESSOBJECT, METHOD);
    }
}
