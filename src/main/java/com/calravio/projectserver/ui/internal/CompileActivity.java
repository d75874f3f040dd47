/*
 * Sends a compile request for one or more activities to the FglStudio business object and turns
 * the reply into CompileResult objects. A constructor builds the request XML and stores it in the
 * shared RequestMessage; execute then sends it, picking the method from the delivery flag, and
 * walks the returned rows. Each row's name, type, user and compileResult children are handed to
 * CompileResult.parseCompileOutput, which fills one shared Vector. The getters only hold
 * meaningful values after execute has returned without throwing.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to execute a ProjectServer call to compile a given list of
 * components in a devActivity.
 */
public class CompileActivity {
    private static final String FGLSTUD_START = "<FglStudio>";
    private static final String FGLSTUD_END = "</FglStudio>";
    private static final String ACTIVITYID_START = "<activityID>";
    private static final String ACTIVITYID_END = "</activityID>";
    /**
     * These three pieces wrap the task UUID and activity name; the request itself names
     * CompileClosedActivity as its first element.
     */
    private static final String DUMMY1 = "<FglStudio><CompileClosedActivity/><taskUUID>";
    private static final String DUMMY2 = "</taskUUID><activityName>";
    private static final String DUMMY3 = "</activityName></FglStudio>";
    private static String NAME_TAG = "name";
    private static String TYPE_TAG = "type";
    private static String USER_TAG = "user";
    private static String COMPILE_RESULT_TAG = "compileResult";
    private static String BDE_NAME = "FglStudio";
    private static String COMPILE_DELIVERYACT_METHOD = "BuildDeliveryActivity";
    private static String COMPILE_NONDELIVERYACT_METHOD = "CompileClosedActivity";

    /**
     * Both counters are only ever incremented in execute and nothing resets them, so they add up
     * across repeated execute calls.
     */
    private int m_compiledComponens = 0;
    /**
     * Stays null until execute finishes, so getCompileResults returns null before that.
     */
    private CompileResult[] m_compileResults;
    private int m_totalComponents = 0;
    private RequestMessage m_connection;
    /**
     * The UUID constructor never sets this flag, so its requests always go to
     * CompileClosedActivity.
     */
    private boolean m_isDelivery = false;

    public CompileActivity(String sActivityUUID, String sActivityName, RequestMessage connection) {
        // Example: UUID "u1" and name "A" give
        // "<FglStudio><CompileClosedActivity/><taskUUID>u1</taskUUID><activityName>A</activityName></FglStudio>".
        String sRequest = DUMMY1 + sActivityUUID + DUMMY2 + sActivityName + DUMMY3;
        this.m_connection = connection;
        this.m_connection.setCompleteTDEMessage(sRequest);

    }

    /**
     * Each ID becomes one activityID element: ["a","b"] gives
     * "<FglStudio><activityID>a</activityID><activityID>b</activityID></FglStudio>", and an empty
     * list gives "<FglStudio></FglStudio>".
     */
    public CompileActivity(List<String> devActivities, RequestMessage connection, boolean isDelivery) {
        String sRequest = FGLSTUD_START;
        for (int i = 0; i < devActivities.size(); i++) {
            String activityID = devActivities.get(i);
            sRequest = sRequest + ACTIVITYID_START + activityID + ACTIVITYID_END;
        }
        sRequest = sRequest + FGLSTUD_END;
        this.m_isDelivery = isDelivery;
        this.m_connection = connection;
        this.m_connection.setCompleteTDEMessage(sRequest);
    }

    /**
     * This will execute the compile connection and persist data in class level
     * variables
     * 
     * @throws CoreException when the response contains a fault
     */
    public void execute() throws CoreException {
        m_connection.setTimeOut(0);
        ResponseMessage rspMessage = null;
        if (m_isDelivery) {
            rspMessage = m_connection.executeBde(BDE_NAME, COMPILE_DELIVERYACT_METHOD);

        } else {
            rspMessage = m_connection.executeBde(BDE_NAME, COMPILE_NONDELIVERYACT_METHOD);

        }
        // Severity 4 is IStatus.ERROR; throwing here leaves the counters and results as they were.
        if (rspMessage.hasFault()) {        	
            IStatus status = new Status(4, "com.calravio.projectserver.ui.wizards", 4,
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());		
			throw new CoreException(status);
        }
        Vector<CompileResult> vAllCompileResults = new Vector<CompileResult>();
        Document dataAreaContentsAsDocument = rspMessage.getDataAreaContentsAsDocument();
        // With no data area, no rows are read and the results become an empty array.
        if (dataAreaContentsAsDocument != null) {
            Element e = dataAreaContentsAsDocument.getDocumentElement();

            NodeList nlRoot = e.getChildNodes();
            // Each child of the document element is treated as one component row.
            for (int iR = 0; iR < nlRoot.getLength(); iR++) {
                Node item = nlRoot.item(iR);
                NodeList nlCompileRoot = item.getChildNodes();
                String sName = null;
                String sType = null;
                String sUser = null;

                Element eCompileResult = null;

                for (int i = 0; i < nlCompileRoot.getLength(); i++) {
                    // Every child of a row must be an Element, or this cast throws
                    // ClassCastException.
                    Element eRootTag = (Element) nlCompileRoot.item(i);
                    String sRootTagName = eRootTag.getNodeName();
                    if (NAME_TAG.equals(sRootTagName)) {
                        // An empty tag yields "" while a missing tag leaves the value null.
                        if (eRootTag.getFirstChild() != null) {
                            sName = eRootTag.getFirstChild().getNodeValue();
                        } else {
                            sName = "";
                        }
                    }
                    if (TYPE_TAG.equals(sRootTagName)) {
                        if (eRootTag.getFirstChild() != null) {
                            sType = eRootTag.getFirstChild().getNodeValue();
                        } else {
                            sType = "";
                        }
                    }
                    if (USER_TAG.equals(sRootTagName)) {
                        if (eRootTag.getFirstChild() != null) {
                            sUser = eRootTag.getFirstChild().getNodeValue();
                        } else {
                            sUser = "";
                        }
                    }
                    if (COMPILE_RESULT_TAG.equals(sRootTagName)) {
                        eCompileResult = eRootTag;
                    }
                }

                // A row counts as compiled only when it has a compileResult element; with three
                // rows and one lacking it, the total is 3 and compiled is 2.
                if (CompileResult.parseCompileOutput(vAllCompileResults, sName, sType, sUser, eCompileResult)) {
                    m_compiledComponens++;
                }

                m_totalComponents++;
            }
        }

        CompileResult[] allCompileResults = new CompileResult[vAllCompileResults.size()];
        vAllCompileResults.copyInto(allCompileResults);
        m_compileResults = allCompileResults;
    }

    /**
     * @return int number of components returned
     */
    public int getTotalComponents() {
        return m_totalComponents;
    }

    /**
     * @return int number of components for which a compile result was returned
     */
    public int getCompiledComponents() {
        return m_compiledComponens;
    }

    /**
     * @return CompileResult[] array with results of compilation actions
     */
    public CompileResult[] getCompileResults() {
        return m_compileResults;
    }

}
