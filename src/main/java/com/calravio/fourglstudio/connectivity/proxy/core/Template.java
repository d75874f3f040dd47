/*
 * Holds a request message as XML text, lets callers swap placeholder codes in that text, then
 * parses it into a DOM and runs it through a BdeManager call chosen by a method-type code. Callers
 * first load or set the text (readTemplate or setTemplate), optionally add selections, a filter
 * and a control-area context, then call execute, which reads all of that shared state. Each result
 * is wrapped in a DataArea element, or is null when there is no response or the type code is
 * unknown. The context element is attached to the manager before the call and cleared after it.
 */
package com.calravio.fourglstudio.connectivity.proxy.core;

import com.infor.erpln.jca.bdeclient.BdeElementIterator;
import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.bdeclient.BdeSelection;
import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class encapsulates a template message. This class support in addition to the execution of a template message also
 * the replacement mechanism in a template according to an identifier
 *
 */
public class Template extends TemplateFile
{
    /**
     * Method-type codes read by the switch in the private execute; any other value skips the
     * manager call and yields null.
     */
    protected static final int  LIST_METHOD = 0;
    protected static final int  SHOW_METHOD = 1;
    protected static final int  BDE_METHOD = 2;
    protected static final int  SPECIAL_METHOD = 3;
    protected static final int  BROWSE_LIST_METHOD = 4;

    /**
     * Name of the wrapper element that getElementFromIterator and checkResponse put around
     * results.
     */
    private static final String DATA_AREA_NODE = "DataArea";

    private static final String AMP_CHAR = "&";
    private static final String QUOT_CHAR = "\"";
    private static final String LT_CHAR = "<";
    private static final String GT_CHAR = ">";

    private static final String AMP_XML = "&amp;";
    private static final String QUOT_XML = "&quot;";
    private static final String LT_XML = "&lt;";
    private static final String GT_XML = "&gt;";

    /**
     * Template text that the replace methods edit in place and that execute parses; an empty
     * string means execute sends no request element.
     */
    private String              m_message = null;
    /**
     * Selection strings, kept in the order added and all passed to the manager by getSelection.
     */
    private List<String> selections;
    private BdeFilter.Expression       m_filter = null;
    private Element             m_cmContext;

    /**
     * Object limit passed to executeList for the list and browse-list types.
     */
    private int maxNoOfObjects=40;

    protected Template ()
    {
        selections = new ArrayList<String> ();
    }

    protected void readTemplate (
        Plugin plugin,
        String filename)
    throws Exception
    {
        try {
            m_message = readTemplateFileAsString (plugin, filename);
        } catch (Exception e) {
            // The message is set to empty before rethrowing, so a later execute on this object
            // skips parsing instead of using stale text.
            m_message = "";

            ConnectivityProxyPlugin.createStatusAndLog (
                IStatus.ERROR,
                0,
                "Cannot read the template file " + filename,
                e );

            throw e;
        }
    }

    protected void setTemplate (String p_message)
    {
        m_message = p_message;
    }

    protected void addFilter (BdeFilter.Expression filter)
    {
        m_filter = filter;
    }

    protected void addSelection (String selection)
    {
        selections.add (selection);
    }

    protected void addCMContext (Element eCMContext)
    {
        m_cmContext = eCMContext;
    }

    /**
     * Replaces only the first occurrence and does not escape xmlText, so it can insert raw markup.
     * For example, message "<a>$X$</a>" with code "$X$" and text "<b/>" becomes "<a><b/></a>". If
     * the code is absent the message is unchanged.
     */
    public void replaceCodeWithoutPattern(String replacementCode, String xmlText){
        StringBuffer buffer = new StringBuffer(m_message);

        int pos = buffer.indexOf(replacementCode );
        if (pos == -1) {
            return;
        }
        String start = buffer.substring(0,pos);
        String end = buffer.substring(pos+replacementCode.length());
        StringBuffer finalResult = new StringBuffer(start);
        finalResult = finalResult.append(xmlText);
        finalResult = finalResult.append(end) ;

        m_message = finalResult.toString();
    }

    /**
     * Use this method to convert your template to a string and then
     * manipulate the string as you like. You can then reset this
     * message by passing the string in to this method.
     * @param xmlText
     */
    public void setCompleteTDEMessage(String xmlText){
        m_message = xmlText;
    }

    /**
     * Replaces every occurrence of the replacement code in the template
     * with the given text, after escaping the XML special characters in it.
     * @param replacementCode
     * @param text
     */
    public void replaceCode (
        String replacementCode,
        String text)
    {
        String part1, part2;

        // The escaping work is skipped entirely when the code does not occur.
        int index = m_message.indexOf (replacementCode);

        if (index != -1) {

            // Parse string for any XML special characters and convert to XML so we can correctly parse into a XMl Document:
            //   "&"   --> "&amp;"
            //   __"__ --> "&quot;"
            //   "<"   --> "&lt;"
            //   ">"   --> "&gt;"
            text = text.replaceAll(AMP_CHAR,  AMP_XML);
            // Ampersands are escaped first so the entities added in the next three steps are not
            // escaped a second time; for example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
            // None of these characters is special to replaceAll's regular expressions.
            text = text.replaceAll(QUOT_CHAR, QUOT_XML);
            text = text.replaceAll(LT_CHAR,   LT_XML);
            text = text.replaceAll(GT_CHAR,   GT_XML);

            // Rescans from the start after each splice until no occurrence remains, so every copy
            // of the code is replaced.
            do {
                part1 = m_message.substring (0, index);
                part2 = m_message.substring (index + replacementCode.length ());
                m_message = part1 + text + part2;
                index = m_message.indexOf (replacementCode);
            } while (index != -1);
        }
    }

    /**
     * Converts the message to a DOM for the connectivity calls and executes
     * it according to the given method type. Parse failures are logged and
     * the call is executed without a request element.
     * @param type
     * @param bdeManager
     * @param businessObject
     * @param methodName
     * @return
     * @throws Exception
     */
    protected Element execute (
        int type,
        BdeManager bdeManager,
        String businessObject,
        String methodName)
    throws Exception
    {
        Element requestElement = null;
        Element response = null;

        // A null or empty message leaves requestElement null, and the call below still runs with
        // no request.
        if (m_message != null && !m_message.equals("")) {
            try {
                byte [] bytes = m_message.getBytes("UTF-8");
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
                // Comments are dropped so they do not appear as nodes in the request DOM.
                domFactory.setIgnoringComments(true);
                // Do not resolve external entities or DTDs
                domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
                Document doc = domBuilder.parse(bais);
                requestElement = doc.getDocumentElement();
            } catch (Exception e) {

                // A parse failure is only logged; control falls through and the call is made with
                // a null request element.
                ConnectivityProxyPlugin.createStatusAndLog (
                    IStatus.ERROR,
                    0,
                    "Cannot execute the message for  business object "
                    + businessObject + " and method " + methodName,
                    e );
            }
        }

        response = execute(type, requestElement, bdeManager, businessObject, methodName);

        return response;
    }

    private BdeSelection getSelection (
        BdeManager bdeManager)
    throws Exception
    {
        BdeSelection selection = null;
        // Returns null when no selection was added, so the manager gets no selection object rather
        // than an empty one.
        if (selections.size () > 0) {
            selection =  bdeManager.createBdeSelection();
            for (int i=0; i<selections.size (); i++) {
                selection.addSelection (selections.get(i));
            }
        }

        return selection;
    }

    private BdeFilter getFilter (
        BdeManager bdeManager)
    throws Exception
    {
        BdeFilter filter = null;
        // Returns null when no filter expression was added.
        if (m_filter != null) {
            filter = bdeManager.createBdeFilter();
            filter.setExpression (m_filter);
        }

        return filter;
    }

    private Element execute (
        int type,
        Element requestMessage,
        BdeManager bdeManager,
        String businessObject,
        String methodName)
    throws Exception
    {
        Element response = null;

        // Attaches the context only if one was added; every branch below resets it to null after
        // its call, so it applies to this call alone.
        if (m_cmContext != null) {
            bdeManager.setAdditionalControlAreaElement (m_cmContext);
        }
        switch (type) {
        // List calls take no request element; the manager uses the business object name,
        // selections, filter and the object limit.
        case LIST_METHOD:
        {
            BdeSelection selection = getSelection (bdeManager);
            BdeFilter filter = getFilter (bdeManager);
            BdeElementIterator iterList = bdeManager.executeList(businessObject,
                                                                 methodName,
                                                                 selection,
                                                                 filter,
                                                                 maxNoOfObjects);
            bdeManager.setAdditionalControlAreaElement (null);
            return getElementFromIterator (iterList);
        }
        case SHOW_METHOD:
        {
            BdeSelection selection = getSelection (bdeManager);
            BdeFilter filter = getFilter (bdeManager);
            response = bdeManager.executeShow (
                              requestMessage,
                              methodName,
                              selection,
                              filter);

            bdeManager.setAdditionalControlAreaElement (null);
            return checkResponse (bdeManager, response);
        }
        case BDE_METHOD:
        {
            // Plain method calls pass only the request element and method name, with no selection
            // or filter.
            response = bdeManager.executeMethod (
                              requestMessage,
                              methodName);
            bdeManager.setAdditionalControlAreaElement (null);
            return checkResponse (bdeManager, response);
        }
        // Runs exactly the same list call as LIST_METHOD.
        case BROWSE_LIST_METHOD:
        {
            //TODO: Need to handle BrowseList methods that takes in BDE filter in the CEE HEADER and/or filter in the Data Area !!!
            BdeSelection selection = getSelection (bdeManager);
            BdeFilter filter = getFilter (bdeManager);
            BdeElementIterator iterList = bdeManager.executeList(businessObject,
                                                                 methodName,
                                                                 selection,
                                                                 filter,
                                                                 maxNoOfObjects);
            bdeManager.setAdditionalControlAreaElement (null);
            return getElementFromIterator (iterList);
        }
        case SPECIAL_METHOD:
        {
            // Special lists take selections and the request element but no filter or object limit.
            BdeSelection selection = getSelection (bdeManager);
            BdeElementIterator iterSpecial = bdeManager.executeSpecialList (businessObject,
                                                            methodName,
                                                            selection,
                                                            requestMessage);
            bdeManager.setAdditionalControlAreaElement (null);
            return getElementFromIterator (iterSpecial);
        }
        default:
            bdeManager.setAdditionalControlAreaElement (null);
            return null;
        }
    }


    /**
     * Gathers all the iterator's elements under one DataArea element. The root is created in the
     * owner document of the first element, so that element can be appended without importing it.
     */
    private Element getElementFromIterator (
        BdeElementIterator iterator)
    throws Exception
    {
        Element root = null;
        List<Element> children = new ArrayList<Element>(0);

        while (iterator.hasNext ()) {
            Element child = iterator.nextElement ();
            if (root == null) {
                Document dom = child.getOwnerDocument ();
                root = dom.createElement (DATA_AREA_NODE);
            }
            children.add(child);
        }

        // if no data area is returned
        if (root == null) {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder domBuilder= domFactory.newDocumentBuilder();
            Document dom = domBuilder.newDocument();
            root = dom.createElement (DATA_AREA_NODE);
        }

        // add the children to the root element
        for (int i=0; i<children.size (); i++) {
            root.appendChild(children.get(i));
        }

        return root;
    }

    /**
     * A null response becomes a CoreException built from the manager's information when it has
     * any, otherwise null. A non-null response is moved under a new DataArea element in its own
     * document.
     */
    private Element checkResponse(
        BdeManager bdeManager,
        Element response)
    throws Exception
    {
        if (response==null){

            if (bdeManager.hasInformation ()) {
                throw new CoreException (bdeManager.getStatusFromInformation ());
            }
            // We had a NULL response document, in all likelihood do nothing.
            return null;
        } else {
            Document dom = response.getOwnerDocument ();
            Element root = dom.createElement (DATA_AREA_NODE);
            root.appendChild (response);
            return root;
        }
    }

    /**
     * Returns the field itself, so changes to the returned list change the selections used by
     * later calls.
     */
    public List<String> getSelections(){
        return this.selections;
    }

    /**
     * Affects only the list and browse-list calls made after it is set.
     */
    public void setMaxNoOfObjects (int maxNoOfObjects) {
        this.maxNoOfObjects = maxNoOfObjects;
    }
}
