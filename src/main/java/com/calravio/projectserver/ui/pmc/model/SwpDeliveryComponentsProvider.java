/*
 * Fetches the delivery components of a task relationship's activity and adds them as children of
 * that tree node. All the work happens in the constructor: it builds an activity ID from the
 * relationship, opens a connection, runs the request, turns each DeliveryComponent element of the
 * response into a child, and then removes the phantom placeholders. The task relationship must
 * already have an SwpProjectProperties parent, because that parent's project properties supply the
 * connection point.
 */
package com.calravio.projectserver.ui.pmc.model;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.CmGetDeliveryComponents;
import com.calravio.projectserver.ui.views.SwpDeliveryComponent;

import org.eclipse.core.runtime.IStatus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SwpDeliveryComponentsProvider
{
    /**
     * Tag names read inside each DeliveryComponent element of the response.
     */
    private static String DC_NAME = "name";
    private static String DC_TYPE = "type";
    private static String DC_TYPE_DESC = "typeDescription";
    private static final String DELIVERY_COMPONENT = "DeliveryComponent";

    public SwpDeliveryComponentsProvider(SwpTaskRelationship taskRel)
    {
        // The activity label is passed as the UUID and the activity itself as the name; the two
        // remaining values are fixed placeholder texts.
        String activityUUID = taskRel.getTaskRelationship().getRelatedActivityLabel();
        String activityName = taskRel.getTaskRelationship().getRelatedActivity();
        Element eActivityID = ProjectProperties.createActivityID(activityName, "", activityUUID,
                        "not filled (ProjectServer)", "not filled (ProjectServer)");
        DynamicConnection connection = new DynamicConnection(ProjectserverPlugin.getDefault(), null);

        // The cast fails unless the relationship was attached to an SwpProjectProperties first, as
        // SwpProjectProperties.getChildren does.
        ProjectProperties projProp = ((SwpProjectProperties) taskRel.getParent()).getProjectProperties();
        // The admin connection point is the development environment name plus "_admin", so "dev01"
        // becomes "dev01_admin".
        connection.startDynamicConnection(projProp.getDevelopmentEnvironment() + "_admin");

        connection.addCMContext(eActivityID);
        CmGetDeliveryComponents l_deliveryComponents = new CmGetDeliveryComponents(connection);

        ResponseMessage respMess = l_deliveryComponents.execute();
        addDeliveryComponents(taskRel, respMess);
        // This runs even when the request faulted, so the placeholder disappears and the node
        // shows no children rather than the phantom text.
        taskRel.removePhantomChildren();
    }
    
    /**
     * Gets the element value identified with a certain name, within a given modifiedComponent.
     * @param modifiedComponent The parent element
     * @param name              The string that identifies the element (the keyword)
     * @return                  Returns the value of the corresponding element
     */
    private String getStringValue(Element modifiedComponent, String name)
    {
        // Only the first element with the tag counts, and it is searched among all descendants of
        // the component. An element like <name>ab</name> gives "ab", while a missing or empty
        // element gives null.
        Node eData = modifiedComponent.getElementsByTagName(name).item(0);
        if(eData != null)
        {
            eData = eData.getFirstChild();
        }
        if(eData != null)
        {
            return eData.getNodeValue();
        }
        return null;
    }

    private void addDeliveryComponents(SwpTaskRelationship taskRel, ResponseMessage respMess)
    {
        // On a fault an error dialog is shown and no children are added.
        if (respMess.hasFault())
        {
            IStatus faultStatus = respMess.getFaultStatus();
            ProjectserverPlugin.viewErrorMessageDialog("Communication error", "Error retrieving delivery components.",faultStatus);
        }
        else
        {
            Document responseDocument = respMess.getResponseMessageDataAreaAsDocument();
            // The component list is expected to be the first child of the data area's root
            // element.
            Element DataAreaContents = (Element)responseDocument.getFirstChild().getFirstChild();
            NodeList nl = DataAreaContents.getElementsByTagName(DELIVERY_COMPONENT);
            // Components are added in document order, and any of the three values may be null when
            // its element is missing.
            for (int i = 0; i < nl.getLength(); i++)
            {
                Element deliveryComponent = (Element) nl.item(i);
                String name = getStringValue(deliveryComponent, DC_NAME);
                String type = getStringValue(deliveryComponent, DC_TYPE);
                String typeDesc = getStringValue(deliveryComponent, DC_TYPE_DESC);
                SwpDeliveryComponent component = new SwpDeliveryComponent(name, type, typeDesc);
                taskRel.addChild(component);
            }
        }
    }
}
