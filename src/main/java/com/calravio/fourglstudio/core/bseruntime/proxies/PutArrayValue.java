/*
 * Builds and sends a debugger request that writes a value into one element of an array variable in
 * a running process. Each setter fills one %-placeholder in the XML template through the inherited
 * replace methods. execute then sends the result as method dbgPutArrayValue under "Debug". Up to
 * four dimension indexes are optional, and four flags record which ones the caller set so that
 * execute can fill the rest with empty text first. All setters therefore belong before execute.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class PutArrayValue extends DebugLaunchRequestMessage
{
	private static final String OBJECTINPROCESSID = "%ObjectInProcess";
	private static final String FUNCTIONNAME = "%FunctionName";
	private static final String VARIABLENAME = "%VariableName";
	private static final String DIMENSION1 = "%Dimension1";
	private static final String DIMENSION2 = "%Dimension2";
	private static final String DIMENSION3 = "%Dimension3";
	private static final String DIMENSION4 = "%Dimension4";
	private static final String VARIABLEVALUE = "%VariableValue";

	/**
	 * The dimension placeholders sit bare between the variableName and variableValue elements,
	 * with no tags around them, so each dimension setter supplies its own element or nothing. The
	 * value placeholder is an unquoted attribute value, which is why setVariableValue adds the
	 * quotes.
	 */
	private static final String REQUESTTEMPLATE = 	"@" +
													"<Debug><processID>%ProcessID</processID>" +
													"<objectInProcessName>" + OBJECTINPROCESSID + "</objectInProcessName>" +
													"<functionName>" + FUNCTIONNAME + "</functionName>" +
													"<variableName>" + VARIABLENAME + "</variableName>" + DIMENSION1 + DIMENSION2 + DIMENSION3 + DIMENSION4 +
													"<variableValue>" +
													"<Variable value=" + VARIABLEVALUE + "/></variableValue></Debug>";
	private static final String METHOD = "dbgPutArrayValue";
	private static final String DIMENSION1_TAG = "dimension1";
	private static final String DIMENSION2_TAG = "dimension2";
	private static final String DIMENSION3_TAG = "dimension3";
	private static final String DIMENSION4_TAG = "dimension4";
	// flags if dimensions were set
	private boolean dim1_initialized = false;
	private boolean dim2_initialized = false;
	private boolean dim3_initialized = false;
	private boolean dim4_initialized = false;

	public PutArrayValue()
	{
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}

	public void setProcessID(String processID)
	{
		super.replaceCode("%ProcessID", processID);
	}

	public void setObjectInProcessID(String objectInProcessID)
	{
		super.replaceCode(OBJECTINPROCESSID, objectInProcessID);
	}

	public void setFunctionName(String functionName)
	{
		// Function and variable names are lower-cased before insertion, and a null name throws
		// NullPointerException here.
		super.replaceCodeWithoutPattern(FUNCTIONNAME, functionName.toLowerCase());
	}

	public void setVariableName(String variableName)
	{
		super.replaceCodeWithoutPattern(VARIABLENAME, variableName.toLowerCase());
	}

	public void setDimension1(String dimension)
	{
		// A null or empty index replaces the placeholder with empty text; otherwise an index of
		// "3" becomes <dimension1>3</dimension1>.
		if (dimension != null && !dimension.equals(""))
	   	super.replaceCodeWithoutPattern(DIMENSION1, "<" + DIMENSION1_TAG + ">" + dimension + "</" + DIMENSION1_TAG + ">");
		else
	   	super.replaceCodeWithoutPattern(DIMENSION1, "");		
		this.dim1_initialized = true;	
	}
	
	public void setDimension2(String dimension)
	{
		if (dimension != null && !dimension.equals(""))
	   	super.replaceCodeWithoutPattern(DIMENSION2, "<" + DIMENSION2_TAG + ">" + dimension + "</" + DIMENSION2_TAG + ">");
		else
	   	super.replaceCodeWithoutPattern(DIMENSION2, "");		
	   this.dim2_initialized = true;
	}

	public void setDimension3(String dimension)
	{
		if (dimension != null && !dimension.equals(""))
	   	super.replaceCodeWithoutPattern(DIMENSION3, "<" + DIMENSION3_TAG + ">" + dimension + "</" + DIMENSION3_TAG + ">");
		else
	   	super.replaceCodeWithoutPattern(DIMENSION3, "");		
	  	this.dim3_initialized = true;	
	}

	public void setDimension4(String dimension)
	{
		if (dimension != null && !dimension.equals(""))
	   	super.replaceCodeWithoutPattern(DIMENSION4, "<" + DIMENSION4_TAG + ">" + dimension + "</" + DIMENSION4_TAG + ">");
		else
	   	super.replaceCodeWithoutPattern(DIMENSION4, "");		
	  	this.dim4_initialized = true;	
	}

	public void setVariableValue(String variableValue)
	{
		String value = variableValue;
		
		// A double quote is added only at an end that lacks one, so abc becomes "abc" and "abc"
		// stays unchanged. A null value throws NullPointerException from startsWith.
		if (!value.startsWith("\""))
			value = "\"" + value;
		
		if (!value.endsWith("\""))
			value = value + "\"";
		
		super.replaceCodeWithoutPattern(VARIABLEVALUE, value);
	}

	public ResponseMessage execute()
	{
		// Every dimension the caller did not set is replaced with empty text before sending, so a
		// one-dimensional write only needs setDimension1.
		if(!this.dim1_initialized){
			this.setDimension1("");
		}
		if(!this.dim2_initialized){
			this.setDimension2("");
		}
		if(!this.dim3_initialized){
			this.setDimension3("");
		}
		if(!this.dim4_initialized){
			this.setDimension4("");
		}
	    return super.executeShow("Debug", METHOD);
	}
}
