package com.calravio.fourglstudio.connectivity.proxy.core;

import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IStatus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a message that will be sent to web methods caller.
 *
 */
// TODO Add code to validate message formats
public class ResponseMessage
{
    /**
     * Holds a deep copy of the response in a document of its own, so changes made here never reach
     * the caller's element; it stays null when the object is built from a status.
     */
    private Document    m_responseMessage = null;
    /**
     * Only a status whose severity is not OK counts as a fault; a null or OK status leaves the
     * document accessors working.
     */
    private IStatus     m_faultStatus = null;

    /**
     * Creates new ResponseMessage object, sets the response message, normalizes the expression in the source.
     * @param response - Xml document to add to ResponseMessage object.
     */
    public ResponseMessage (
        Element response)
    {
        setResponseMessage (response);

        // Must run after the copy is made, because it rewrites the CDATA in the stored document.
        normalizeSource ();
    }

    /**
     * Creates new ResponseMessage object, sets the response message and fault status.
     * @param errorStatus - Error status to be added to ResponseMessage object.
     */
    public ResponseMessage (
        IStatus errorStatus)
    {
        // No document is kept on this path, so the document accessors return null whatever the
        // severity is.
        setFaultStatus (errorStatus);
    }

    /**
     * Normalizes Source.expression to CDATA
     * <pre>
     * Source.expression=
     *  "0'Pra' or (Source.name>='Z')"
     *
     * Will be wrapped in a CDATA Section
     * <![CDATA[
     * Source.expression=
     *  "0'Pra' or (Source.name>='Z')"
     * ]]>
     *
     * </pre>
     */
    private void normalizeSource ()
    {
        try {
            // Proceed if no fault and there is a message
            if (!hasFault () && m_responseMessage != null) {

                // Matches Source elements at any depth, in document order, not only direct
                // children of the root.
                NodeList source = m_responseMessage.getElementsByTagName ("Source");

                if (source != null && source.getLength () > 0) {

                    for (int i = 0; i < source.getLength (); i++) {

                        Node child = source.item (i).getFirstChild ();

                        while (child != null) {

                                // Only the first expression child of each Source is converted; the
                                // break leaves any later siblings untouched.
                                if (child.getNodeName ().equals ("expression")) {

                                    // get data from node
                                    String data = child.getFirstChild ().getNodeValue ();
                                    Node oldValue = child.getFirstChild ();
                                    Node newValue =  m_responseMessage.createCDATASection (data);

                                    // remove node from old position in the tree
                                    // replace node at old position
                                    child.removeChild (oldValue);
                                    // Appending puts the CDATA section after any remaining
                                    // children, so it only takes the old position when the text
                                    // was the sole child.
                                    child.appendChild (newValue);
                                    break;
                                }

                            // iterate through Source.*
                            child = child.getNextSibling ();
                        }
                    }

                    // TODO validate against the schema?
                }
            }

        } catch (Exception e) {

            // Any failure is logged and swallowed; expressions converted before it stay converted.
            ConnectivityProxyPlugin.createStatusAndLog (
                IStatus.OK,
                0,
                "Failure occurred when normalizing source",
                e );
        }
    }

    /**
     * Sets the response message to input ResponseMessage object.
     * @param response - Response to be set.
     */
    private void setResponseMessage (
        Element response)
    {
        Document result = null;

        try {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder domBuilder= domFactory.newDocumentBuilder();
            result = domBuilder.newDocument ();
            // A deep import copies the whole subtree into the new document, which is what keeps
            // the caller's tree unchanged.
            Node copy = result.importNode (response, true);
            result.appendChild (copy);

        } catch (Exception e) {
            // TODO Handle exception if response cannot be set
        }

        m_responseMessage = result;
    }

    /**
     * @return Content of DataArea of the document within this ResponseMessage
     * object. NO error object is returned.
     */
    public Document getDataAreaContentsAsDocument ()
    {
        Document contents = null;
        Node child = getDataAreaContents ();

        if (null != child && !hasFault ()) {
            try {
                DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance ();
                DocumentBuilder domBuilder= domFactory.newDocumentBuilder ();
                contents = domBuilder.newDocument ();
                // The content is copied into a fresh document, so callers can change the result
                // without altering this message.
                Node copy = contents.importNode (child, true);
                contents.appendChild (copy);
            } catch (Exception e) {
                ConnectivityProxyPlugin.createStatusAndLog (
                    IStatus.ERROR,
                    0,
                    "Cannot extract contents from data area",
                    e );
            }
        }

        return contents;
    }

    /**
     * Get the first node of the contents from the data area of a document.
     *
     * e.g. Assume document 'calc',
     *      XML = <Document><DataArea><CalcFunction><Sales></Sales></CalcFunction></DataArea></Document>
     *
     *          getDataAreaContents()
     *              ==> CalcFunction Element
     *
     * @return First node of the contents from the data area of the document
     */
    private Node getDataAreaContents ()
    {
        Node contents = null;
        Node dataArea = getResponseMessageDataAreaAsDocument ();

        if (dataArea != null && dataArea.hasChildNodes ()) {
            // This takes the first child of the document element, then that node's first child;
            // for the Document, DataArea, CalcFunction example it yields CalcFunction. Element
            // names are not checked.
            contents = dataArea.getFirstChild ().getFirstChild ();

            // A document element with no children is logged as an error and yields null.
            if (contents == null) {
                ConnectivityProxyPlugin.createStatusAndLog (
                    IStatus.ERROR, 0,
                    "Cannot extract contents from data area",
                    null );
            }
        }

        return contents;
    }

    /**
     * @return Contents of the data area by first converting it to a String.
     */
    public String getDataAreaContentsAsString ()
    {
        Node child = getDataAreaContents ();

        // The NodeToString overload returns null for a null node, so an empty data area also gives
        // null here.
        if (!hasFault ()) {
            return  NodeToString (child);
        }

        return null;
    }

    /**
     * @return Entire document represented by this ResponseMessage object.
     */
    public Document getResponseMessageDataAreaAsDocument ()
    {
        Document result = null;
        if (!hasFault ()) {
            // Returns the whole stored document, not just the DataArea subtree.
            result =  m_responseMessage;
        }

        return result;
    }

    /**
     * @return True if a fault status is set and its severity is not OK
     */
    public boolean hasFault ()
    {
        return m_faultStatus != null && m_faultStatus.getSeverity() != IStatus.OK;
    }

    /**
     * @return Fault Status
     */
    public IStatus getFaultStatus ()
    {
        return m_faultStatus;
    }

    /**
     * @param status - Sets the faultStatus for this ResponseMessage.
     */
    protected void setFaultStatus (
        IStatus status)
    {
        m_faultStatus = status;
    }


    /**
     * Converts a xml node to an indented string representation
     * without xml declaration.
     *
     * @param node Xml document node.
     * @return String representation of node.
     */
    public static String NodeToPrettyString (
        Node node)
    {
        return NodeToString (node, true);
    }


    /**
     * Converts a xml node to a string, optionally formatted for readable viewing.
     *
     * @param node Xml document node.
     * @param format True to indent the output and omit the xml declaration.
     * @return String representation of node, or null if node is null or cannot be converted.
     */
    private static String NodeToString (
        Node node,
        boolean format)
    {
        String nodeString = null;

        if (node != null) {
            try {

                // Create input and output for transformer
                Source dom = new DOMSource (node);
                StringWriter writer = new StringWriter();
                Result result = new StreamResult (writer);

                // Create transformer
                TransformerFactory factory = TransformerFactory.newInstance();
                // No stylesheet is given, so this is an identity transform that serializes the
                // node unchanged.
                Transformer transform = factory.newTransformer();

                // Format output for readable viewing
                if (format) {

                    // Specify output parameters for transformer
                    transform.setOutputProperty(OutputKeys.INDENT, "yes");
                    transform.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                    transform.setOutputProperty(OutputKeys.METHOD, "xml");
                    // The output goes to a StringWriter, so the encoding does not change the
                    // characters produced, and with the declaration omitted it has no visible
                    // effect.
                    transform.setOutputProperty(OutputKeys.ENCODING, "UTF-16");
                    transform.setOutputProperty(OutputKeys.MEDIA_TYPE, "text/xml");
                    transform.setOutputProperty(OutputKeys.STANDALONE, "yes");
                    transform.setParameter("indent-number", new Integer (4));
                }

                // Perform transform
                transform.transform(dom, result);

                // Get string
                nodeString = writer.toString();

            } catch (Exception e) {

                // Failures are logged and the method returns null instead of throwing.
                ConnectivityProxyPlugin.createStatusAndLog (
                    IStatus.ERROR,
                    0,
                    "Cannot convert xml node to string",
                    e );
            }
        }

        return nodeString;
    }


    /**
     * Converts a xml node to a string representation.
     *
     * @param node Xml document node.
     * @return String representation of node.
     */
    public static String NodeToString (
        Node node)
    {
        return NodeToString (node, false);
    }
}
