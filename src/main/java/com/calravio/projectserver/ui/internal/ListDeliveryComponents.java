/*
 * Runs the DR_SoftwareComponent GetSimpleDeliveryCompList list call with no template, scoped by
 * the constructor to the activity ID taken from the given project properties. The package and type
 * setters register input controlling attributes for that method on the same connection, so callers
 * set them before calling execute.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

public class ListDeliveryComponents extends DynamicConnection {
    private static final String BUSINESSOBJECT = "DR_SoftwareComponent";
    private static final String METHOD = "GetSimpleDeliveryCompList";

    public ListDeliveryComponents(ProjectProperties projProp) {
        super(ProjectserverPlugin.getDefault(), null);
        // projProp must be non-null; its activity ID is what scopes the listing.
        addCMContext(projProp.getActivityID());
    }

    public void setPackageName(String name) {
        addInputControllingAttribute(METHOD, "package", name);
    }

    public void setComponentType(String type) {
        addInputControllingAttribute(METHOD, "type", type);
    }

    public ResponseMessage execute() {
        return super.executeList(BUSINESSOBJECT, METHOD);
    }

    /**
     * Adds no behaviour of its own and forwards the arguments unchanged to the superclass.
     */
    @Override
    public void addInputControllingAttribute(String instruction, String attribute, String value) {
        super.addInputControllingAttribute(instruction, attribute, value);
    }
}
