package com.calravio.projectserver.ui.internal;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Data object to hold compilation results of a single source file.
 */
public class CompileResult {
    private static final String COMPILE_LINE_ATTR = "line";
    private static final String COMPILE_SOURCE_ATTR = "source";
    private static final String COMPILE_SUMMARY_TAG = "summary";

    private String m_message;
    private String m_type;
    private String m_componentType;
    private String m_source;
    private String m_line;
    private String m_name;
    private String m_user;

    /**
     * Appends rows to vAllCompileResults. Returns false only when compileOutput is null; otherwise
     * it returns true, even if no row was added.
     */
    static boolean parseCompileOutput(Vector<CompileResult> vAllCompileResults, String sName, String sComponentType,
            String sUser, Element compileOutput)
    {
        if(compileOutput==null)
            return false;

        NodeList childNodes = compileOutput.getChildNodes();

        // A single text child becomes one error row. The component name is used as the source and
        // the line is "0".
        if(childNodes.getLength() == 1 && childNodes.item(0) instanceof Text) {
            // a single text child holds an error message instead of compile rows
            CompileResult CR = new CompileResult(sName, sComponentType, "error", sName, "0", sUser,
                "Unable to compile; " + childNodes.item(0).getNodeValue());
            vAllCompileResults.add(CR);
            return true;
        }
        for (int iR = 0; iR < childNodes.getLength(); iR++) {

            Node item = childNodes.item(iR);
            // Non-element children such as whitespace text are skipped.
            if(item instanceof Element){
                Element compileRow = (Element)item;
                String sType = compileRow.getNodeName();
                // The element name becomes the row type. Summary elements are not turned into
                // rows.
                if (!COMPILE_SUMMARY_TAG.equals(sType)) {
                    String sMessage = "";
                    if(compileRow.getFirstChild()!=null)
                        sMessage = compileRow.getFirstChild().getNodeValue();
                    else //the only way to get in this condition is to have #pragma informations
                        sMessage = "No compiler message found; probably empty #pragma warning";
                    // getAttribute returns "" for a missing attribute, so source and line are
                    // never null here.
                    String sSource = compileRow.getAttribute(COMPILE_SOURCE_ATTR);
                    String sLine = compileRow.getAttribute(COMPILE_LINE_ATTR);

                    CompileResult CR = new CompileResult(sName, sComponentType, sType, sSource, sLine, sUser, sMessage);
                    vAllCompileResults.add(CR);
                }
            }
        }

        return true;
    }

    /**
     * Private, so instances come only from parseCompileOutput.
     */
    private CompileResult(String sName, String sComponentType, String sType, String sSource, String sLine, String sUser,
            String sMessage)
    {
        this.m_name = sName;
        this.m_line = sLine;
        this.m_source = sSource;
        this.m_componentType = sComponentType;
        this.m_type = sType;
        this.m_message = sMessage;
        this.m_user = sUser;
    }

    /**
     * @return String component type or null when information is not available
     */
    public String getComponentType() {
        return m_componentType;
    }

    /**
     * @return String user name or null when information is not available
     */
    public String getUser() {
        return m_user;
    }

    /**
     * @return String the name of the file compiled
     */
    public String getName() {
        return m_name;
    }

    /**
     * @return String the name of the source file used for compilation or error
     */
    public String getSource() {
        return m_source;
    }

    /**
     * @return String returned compilation message or error
     */
    public String getMessage() {
        return m_message;
    }

    /**
     * @return String error type {warning, error, info}
     */
    public String getType() {
        return m_type;
    }

    /**
     * @return String the line where the error occured
     */
    public String getLine() {
        return m_line;
    }
}
