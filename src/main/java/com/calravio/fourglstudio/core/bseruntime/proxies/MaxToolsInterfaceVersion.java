/*
 * Sends a getMaxTiv call to the fglstudio object for one package. The constructor joins the
 * package code into the request text as given, for example "ABC" yields
 * <packageCode>ABC</packageCode>, so each package needs its own instance.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class MaxToolsInterfaceVersion extends FourglStudioRequestMessage {

    private static final String OBJECT = "fglstudio";
    private static final String METHOD = "getMaxTiv";

    public MaxToolsInterfaceVersion(String packageCode) {
        super(FourglstudioProxyPlugin.getDefault(), "@<FglStudio><packageCode>" + packageCode + "</packageCode></FglStudio>");
    }

    public ResponseMessage execute() {
        return super.executeShow(OBJECT, METHOD);
    }
}
