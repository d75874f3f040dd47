/*
 * Wraps a ResponseMessage whose data area parses to a DOM document and extracts three text values
 * once, at construction, which the getters then only read back. A field stays null when the
 * response has no element of its tag carrying a child node.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetOpenDeclarationResponse {
    private static final String COMP_CODE_FUNCTION = "compCodeFunction";
    private static final String COMP_TYPE_FUNCTION = "compTypeFunction";
    private static final String LINE_NUMBER = "lineno";

    private String compCodeFunction = null;
    private String compTypeFunction = null;
    private String lineno = null;

    public GetOpenDeclarationResponse(ResponseMessage response) {
        Document doc = response.getResponseMessageDataAreaAsDocument();
        compCodeFunction = getDataFromResponse (doc, COMP_CODE_FUNCTION);
        compTypeFunction = getDataFromResponse (doc, COMP_TYPE_FUNCTION);
        lineno = getDataFromResponse (doc, LINE_NUMBER);

    }

    /**
     * Scans every element with this tag in document order and returns the value of the first child
     * of the first element that has any children. Empty elements are skipped. For
     * <lineno>42</lineno> the result is "42", but a first child that is itself an element gives
     * null, because DOM element nodes have no node value.
     */
    private String getDataFromResponse (Document doc, String tagName) {
        NodeList list = doc.getElementsByTagName(tagName);
        for (int i = 0; i < list.getLength(); i++) {
            NodeList subList = list.item(i).getChildNodes();
            Node value = subList.item(0);
            if (value != null)
                return value.getNodeValue();
        }
        return null;
    }
    
    /** getCompCodeFunction
     * 
     * @return returns component:type:function tuple 
     */
    public String getCompCodeFunction() {
        return compCodeFunction;
    }
    
    /** getCompTypeFunction
     * 
     * @return return comp type function
     */
    public String getCompTypeFunction() {
        return compTypeFunction;
    }
    
    /** getLineno
     * 
     * @return line number
     */
    public String getLineno() {
        return lineno;
    }
}
