/*
 * Sends an isDevMachine call to the FglStudio object with an empty body and no parameters. Unlike
 * GetVersion, it goes through executeBde rather than executeShow.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class IsDevelopmentMachine extends FourglStudioRequestMessage {
    private static final String REQUESTTEMPLATE = "@<FglStudio></FglStudio>";
    private static final String BUSINESSOBJECT = "FglStudio";
    private static final String METHOD = "isDevMachine";


    public IsDevelopmentMachine() {
        super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
    }

    public ResponseMessage execute() {
        return super.executeBde(BUSINESSOBJECT, METHOD);
    }
}
