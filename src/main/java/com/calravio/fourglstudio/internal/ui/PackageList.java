/*
 * Runs one package-listing command in the constructor and keeps its response, and each getter
 * parses that response's XML data area into a list of strings. The connection user is the
 * development environment name with "_admin" appended. Every getter fetches the data-area document
 * again and overwrites the public relNodeList with its own element query, so that field holds only
 * the last getter's node list. If the command returns a fault, the constructor logs it and shows
 * an error dialog, and the object still stays usable for the getters.
 */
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

public class PackageList {
    private ResponseMessage rspMessage;
    public NodeList relNodeList;

    /**
     * The connection user comes from the argument: "dev1" becomes "dev1_admin". After a fault,
     * rspMessage keeps the fault response, and no exception is thrown.
     */
    public PackageList(String aDevEnv) {
        ListPackages packageList = new ListPackages();
        //TODO fix this username thing??
        packageList.setName("tt");
        packageList.startDynamicConnection(aDevEnv + "_admin");
        
        rspMessage = packageList.execute();
        if(rspMessage.hasFault()){
			IStatus status = new Status(Status.ERROR, "com.calravio.fourglstudio.ui.internal", IStatus.ERROR,
                    rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
            FourglstudioUiPlugin.log(status);
            FourglstudioUiPlugin.viewErrorMessageDialog("Error in FourGL Studio", "Failed to connect with Server.", status);
        }        
    }

    /**
     * This method returns the values of all name elements in the response
     * @return List
     */
    public List getAllPackages() {

        // Collects the first child's text of every "name" element at any depth, in document order,
        // because getElementsByTagName searches all descendants.
        List<String> packageList = new ArrayList<String>();

        Document docReleases = rspMessage.getResponseMessageDataAreaAsDocument();
        relNodeList = docReleases.getElementsByTagName("name");

        for (int i = 0; i < relNodeList.getLength(); i++) {

            Element devElement = (Element) relNodeList.item(i);
            Node node = devElement.getFirstChild();
            packageList.add(node.getNodeValue());

        }
        return packageList;
    }
    
    /**
     * This method returns a list of packages with names
     * @return List
     */
    public List<String> getAllPackagesWithNames()
    {
        // Builds one "name description" string per Group element; for example name "tc" and
        // description "Common" give "tc Common", and an empty description element gives "tc " with
        // a trailing space.
        List<String> packageList = new ArrayList<String>();
        
        Document docLanguages = rspMessage.getResponseMessageDataAreaAsDocument();
        relNodeList = docLanguages.getElementsByTagName("Group");
        
        for (int i = 0; i < relNodeList.getLength(); i++) 
        {
            Element devElement = (Element) relNodeList.item(i);
            // item(0) is the first "name" descendant of the Group in document order, which can
            // include names nested deeper inside it.
            Node nameNode = devElement.getElementsByTagName("name").item(0).getFirstChild();
            Node descNode = devElement.getElementsByTagName("description").item(0).getFirstChild();
            packageList.add(nameNode.getNodeValue() + " " + (descNode == null ? "" : descNode.getNodeValue()));
        }
        
        return packageList;
    }
    
    /**
     * This method returns the module names of the given package
     * @param erpPackage
     * @return List
     */
    public List getPackageModules(String erpPackage) {

        // Returns every subGroupName of the SubGroup descendants of each Group whose name matches.
        // If no Group matches, the list is empty. If several Groups match, their modules are
        // appended in document order.
        List<String> moduleList = new ArrayList<String>();

        Document docReleases = rspMessage.getResponseMessageDataAreaAsDocument();
        relNodeList = docReleases.getElementsByTagName("Group");
 
        for (int i = 0; i < relNodeList.getLength(); i++) {

            Element devElement = (Element) relNodeList.item(i);
            Node node = devElement.getElementsByTagName("name").item(0).getFirstChild();
            
            // The comparison ignores case, so "TC" selects a Group named "tc".
            if (node.getNodeValue().equalsIgnoreCase(erpPackage)) {

                NodeList subGroup = devElement.getElementsByTagName("SubGroup");

                for (int j = 0; j < subGroup.getLength(); j++) {
                    Element taskElement = (Element) subGroup.item(j);
                    node = taskElement.getElementsByTagName("subGroupName").item(0).getFirstChild();
                    moduleList.add(node.getNodeValue());
                    
                }
            }

        }
        return moduleList;

    }
}
