/*
 * Builds a DR_Solution request from an inline XML template and sends it with executeShow. The
 * setters fill the %solutionCode, %baseVRC and %published placeholders through
 * replaceCodeWithoutPattern. They and execute all work on the one template held by the superclass,
 * so callers run the setters before execute. For any method other than ReleaseSolution, execute
 * first passes the whole published element to replaceCodeWithoutPattern with an empty string.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

public class HandleSolution extends DynamicConnection {
	private static final String SOLUTIONCODE    = "%solutionCode";
	private static final String BASEVRC         = "%baseVRC";
	private static final String PUBLISHED       = "%published";
	private static final String PUBLISHED_TAG = "<published>%published</published>";
	/**
	 * PUBLISHED_TAG is concatenated into the template rather than retyped, so the text execute
	 * hands to replaceCodeWithoutPattern is the same text the template holds.
	 */
	private static final String OWTEMPLATE      = "@<DR_Solution><solutionCode>%solutionCode</solutionCode><baseVRC>%baseVRC</baseVRC>" + 
	                                              PUBLISHED_TAG + "</DR_Solution>";
	private static final String BUSINESSOBJECT  = "DR_Solution";
	
    public HandleSolution() {
        super(ProjectserverPlugin.getDefault(), OWTEMPLATE);
    }
	
	public void setSolutionCode(String solutionCode) {
		super.replaceCodeWithoutPattern(SOLUTIONCODE, solutionCode);
	}
	
	public void setBaseVRC(String baseVRC) {
		super.replaceCodeWithoutPattern(BASEVRC, baseVRC);
	}
	
	public void setPublished(String published) {
		super.replaceCodeWithoutPattern(PUBLISHED, published);
	}
	
	public ResponseMessage execute(String method) {
	    // The comparison ignores case, so "releasesolution" also keeps the published element; a
	    // null method throws NullPointerException here.
	    if(!method.equalsIgnoreCase("ReleaseSolution")) {
            // Only ReleaseSolution sends the published field
        	super.replaceCodeWithoutPattern(PUBLISHED_TAG, "");
        }
		  return super.executeShow(BUSINESSOBJECT, method);
	}
}
