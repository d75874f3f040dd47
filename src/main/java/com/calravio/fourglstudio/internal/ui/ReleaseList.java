package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the listReleases response fetched once in the constructor. getAllReleases parses it on
 * each call.
 */
public class ReleaseList {
    private ResponseMessage rspMessage;
    public NodeList relNodeList;

    /**
     * Constructor for ReleaseList.
     * This method starts up the listReleases proxy command with the
     * username = developmentEnvironment + _admin.
     * The method also reports an error if the command returns a fault
     * @param aDevEnv
     */
    public ReleaseList(String aDevEnv) {
        ListReleases list = new ListReleases();
        list.startDynamicConnection(aDevEnv + "_admin");
        rspMessage = list.execute();
        // A fault is logged and shown, but the object is still built and getAllReleases reads the
        // same response.
        if(rspMessage.hasFault()){
			IStatus status = new Status(Status.ERROR, "com.calravio.fourglstudio.ui.internal", IStatus.ERROR,
                    rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
            FourglstudioUiPlugin.log(status);
            FourglstudioUiPlugin.viewErrorMessageDialog("Error in FourGL Studio", "Failed to connect with Server.", status);
        }
        
    }

    /**
     * This method returns the values of all release elements in the response
     * @return List
     */
    public List<String> getAllReleases() {

        List<String> releaseList = new ArrayList<String>();

        Document docReleases = rspMessage.getResponseMessageDataAreaAsDocument();
        // Takes every "release" element at any depth and uses its first child's value, so each one
        // needs a text child. relNodeList is replaced on each call.
        relNodeList = docReleases.getElementsByTagName("release");

        for (int i = 0; i < relNodeList.getLength(); i++) {

            Element devElement = (Element) relNodeList.item(i);
            Node node = devElement.getFirstChild();
            releaseList.add(node.getNodeValue());

        }
        return releaseList;
    }
}
