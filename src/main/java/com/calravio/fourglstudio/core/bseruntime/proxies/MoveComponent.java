/*
 * Builds a MoveComponent request for the FglStudio object and sends it through executeBde. The
 * body names an activity by its name, UUID, base VRC and context inside an ActivityID element,
 * followed by the components to move. Each setter fills one marker through
 * replaceCodeWithoutPattern, and execute sends whatever text results.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class MoveComponent extends FourglStudioRequestMessage {
    private static final String BUSINESSOBJECT = "FglStudio";
    private static final String METHOD= "MoveComponent";
    
    private static final String ACTIVITYNAME = "%Name";
    private static final String ACTIVITYUUID = "%UUID";
    private static final String BASEVRC = "%Base";
    private static final String ACTIVITYCONTEXT = "%Context";
    private static final String COMPONENTS = "%Components";
    
    
    /**
     * The template is assembled from the marker constants, so each marker's text and its place in
     * the request always agree. %Components sits after </ActivityID> with no element around it.
     */
    private static final String MOVEREQUESTTEMPLATE = "@<FglStudio><ActivityID><activityName>"+ACTIVITYNAME 
                                                    + "</activityName><activityUUID>" + ACTIVITYUUID + "</activityUUID><baseVRC>"+ BASEVRC 
                                                    + "</baseVRC><activityContext>" + ACTIVITYCONTEXT + "</activityContext></ActivityID>"
                                                    + COMPONENTS+"</FglStudio>";
    
    public MoveComponent(){
        super(FourglstudioProxyPlugin.getDefault(), MOVEREQUESTTEMPLATE);
    }
    
    public void setActivityName (String activityName) {
        super.replaceCodeWithoutPattern(ACTIVITYNAME, activityName);
    }
    
    public void setActivityUUID (String activityUUID) {
        super.replaceCodeWithoutPattern(ACTIVITYUUID, activityUUID);
    }
    
    public void setActivityBaseVRC (String baseVRC) {
        super.replaceCodeWithoutPattern(BASEVRC, baseVRC);
    }
    
    public void setActivityContext (String activityContext) {
        super.replaceCodeWithoutPattern(ACTIVITYCONTEXT, activityContext);
    }
    
    /**
     * Any wrapping tags for the components have to come from the caller's string, since this
     * setter adds none before placing it inside FglStudio.
     */
    public void setComponentsToMove (String componentString) {
        super.replaceCodeWithoutPattern(COMPONENTS, componentString);
    }
    
    
    public ResponseMessage execute() {
        return super.executeBde (BUSINESSOBJECT, METHOD);
    }
}
