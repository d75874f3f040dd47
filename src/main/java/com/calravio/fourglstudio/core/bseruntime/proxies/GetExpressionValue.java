/*
 * Builds a dbgGetExpressionValue request under a Debug root carrying a process ID, an
 * object-in-process name, a function name and an expression, and sends it through executeShow. The
 * expression is XML-escaped before it enters the template.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class GetExpressionValue extends DebugLaunchRequestMessage {

    private static final String OBJECTINPROCESSID = "%ObjectInProcess";
    private static final String FUNCTIONNAME = "%FunctionName";
    private static final String EXPRESSION = "%Expression";
    private static final String METHOD = "dbgGetExpressionValue";

    private static final String TEMPLATE = "@<Debug>" + "<processID>" +
        "%ProcessID" +
          "</processID>" + "<objectInProcessName>" + OBJECTINPROCESSID +
          "</objectInProcessName>" + "<functionName>" + FUNCTIONNAME +
          "</functionName>" + "<expression>" + EXPRESSION + "</expression>" +
          "</Debug>";

    public GetExpressionValue() {
        super(FourglstudioProxyPlugin.getDefault(), TEMPLATE);
    }

    public void setProcessID(String processID) {
        super.replaceCode("%ProcessID",processID);
    }

    public void setObjectInProcessID(String objectInProcessID) {
        super.replaceCode(OBJECTINPROCESSID,objectInProcessID);
    }

    public void setFunctionName(String functionName) {
        // The function name is lower-cased; null throws NullPointerException.
        super.replaceCodeWithoutPattern(FUNCTIONNAME,functionName.toLowerCase());
    }

    public void setExpression( String a_expression ) {
    	// Ampersands are escaped first so that the & in entities produced by later steps is not
    	// escaped again. For example, a<b & c becomes a&lt;b &amp; c, whereas escaping < first
    	// would give a&amp;lt;b.
    	String l_xmlExpression = a_expression.replaceAll("&", "&amp;");
    	l_xmlExpression = l_xmlExpression.replaceAll("\"", "&quot;");
    	l_xmlExpression = l_xmlExpression.replaceAll("<", "&lt;");
    	l_xmlExpression = l_xmlExpression.replaceAll(">", "&gt;");
    	super.replaceCodeWithoutPattern(EXPRESSION, l_xmlExpression);
    }

    public ResponseMessage execute() {
        return super.executeShow("Debug", METHOD);
    }

}
