/*
 * Builds a dbgGetArrayValues request under a Debug root element. It carries a process ID, an
 * object-in-process name, function and variable names, up to three optional dimension elements, a
 * start position and an element count. Setters each handle one placeholder, and execute sends the
 * message through the inherited executeShow with Debug as the object name.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class GetArrayValues extends DebugLaunchRequestMessage {

    private static final String OBJECTINPROCESSID = "%ObjectInProcess";
    private static final String FUNCTIONNAME = "%FunctionName";
    private static final String VARIABLENAME = "%VariableName";
    private static final String DIMENSION1 = "%Dimension1";
    private static final String DIMENSION2 = "%Dimension2";
    private static final String DIMENSION3 = "%Dimension3";
    private static final String STARTPOSITION = "%StartPosition";
    private static final String NUMBEROFELEMENTS = "%NumberOfElements";
    private static final String METHOD = "dbgGetArrayValues";
    private static final String DIMENSION1_TAG = "dimension1";
    private static final String DIMENSION2_TAG = "dimension2";
    private static final String DIMENSION3_TAG = "dimension3";

    private boolean dim1_initialized = false;
    private boolean dim2_initialized = false;
    private boolean dim3_initialized = false;

    /**
     * The dimension placeholders sit bare between </variableName> and <startPosition>, so each
     * dimension setter can add a whole <dimensionN> element or none. %ProcessID is written
     * literally rather than through a constant.
     */
    private static final String TEMPLATE = "@<Debug>" + "<processID>" +
        "%ProcessID" +
          "</processID>" + "<objectInProcessName>" + OBJECTINPROCESSID +
          "</objectInProcessName>" + "<functionName>" + FUNCTIONNAME +
          "</functionName>" + "<variableName>" + VARIABLENAME +
          "</variableName>" + DIMENSION1 + DIMENSION2 + DIMENSION3 + "<startPosition>" +
          STARTPOSITION + "</startPosition>" + "<numberOfElements>" +
          NUMBEROFELEMENTS + "</numberOfElements>" + "</Debug>";

    public GetArrayValues() {
        super(FourglstudioProxyPlugin.getDefault(), TEMPLATE);
    }

    public void setProcessID(String processID) {
        super.replaceCode("%ProcessID",processID);
    }
    public void setObjectInProcessID(String objectInProcessID) {
        super.replaceCode(OBJECTINPROCESSID,objectInProcessID);
    }
    public void setFunctionName(String fileName) {
        // Function names are lower-cased before sending, so "MainLoop" goes out as mainloop; a
        // null name throws NullPointerException.
        super.replaceCodeWithoutPattern(FUNCTIONNAME,fileName.toLowerCase());
    }
    public void setVariableName(String variableName) {
        // Lower-cased like the function name; null also throws here.
        super.replaceCodeWithoutPattern(VARIABLENAME,variableName.toLowerCase());
    }
    public void setDimension1(String dimension) {
        // A non-empty value becomes a full element, e.g. "3" gives <dimension1>3</dimension1>.
        // Null and the empty string both go to replaceCode as empty text, so no element is
        // written.
        if (null != dimension && !dimension.equals("")) {
            super.replaceCodeWithoutPattern(DIMENSION1, "<" + DIMENSION1_TAG + ">" + dimension +"</" + DIMENSION1_TAG+ ">");
        } else {
            super.replaceCode(DIMENSION1,"");
        }
    }
    public void setDimension2(String dimension) {
        // Same rule with <dimension2> tags.
        if (null != dimension && !dimension.equals("")) {
            super.replaceCodeWithoutPattern(DIMENSION2, "<" + DIMENSION2_TAG + ">" + dimension +"</" + DIMENSION2_TAG + ">");
        } else {
            super.replaceCode(DIMENSION2,"");
        }
    }
    public void setDimension3(String dimension) {
        if (null != dimension && !dimension.equals("")) {
            super.replaceCodeWithoutPattern(DIMENSION3,"<" + DIMENSION3_TAG + ">" + dimension +"</" + DIMENSION3_TAG + ">");
        } else {
            super.replaceCode(DIMENSION3,"");
        }
    }
    public void setStartPosition(String position) {
        super.replaceCode(STARTPOSITION,position);
    }
    public void setNumberOfElements(String numberOfElements) {
        super.replaceCode(NUMBEROFELEMENTS,numberOfElements);
    }

    public ResponseMessage execute() {
        if (!dim1_initialized) setDimension1("");
        if (!dim2_initialized) setDimension2("");
        if (!dim3_initialized) setDimension3("");
        // Uses executeShow rather than executeBde, with Debug as the object name, matching the
        // template root.
        return super.executeShow("Debug", METHOD);
    }

}
