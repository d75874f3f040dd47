/*
 * Sends a getVersion call to the fglstudio object with an empty FglStudio element as its body.
 * There is nothing to set between construction and execute, and the reply comes back as the
 * ResponseMessage from executeShow.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class GetVersion extends FourglStudioRequestMessage {

    private static final String OBJECT = "fglstudio";
    private static final String METHOD = "getVersion";
    private static final String REQUESTTEMPLATE = "@<FglStudio></FglStudio>";

    public GetVersion() {
        super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
    }

    public ResponseMessage execute() {
        return super.executeShow(OBJECT, METHOD);
    }

}
