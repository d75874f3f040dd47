/*
 * Fetches a solution from the server and stores the result as a file in an Eclipse workspace
 * project. The inline template carries two placeholders, filled by setSolutionCode and setBaseVRC,
 * and execute sends the Show method of the DR_Solution business object. getSolutionInWorkspace
 * runs the whole sequence: fill the template, start the connection, execute, then save the result
 * or report the fault.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Gets a Solution using Onewave's Show_Solution interface.
 */
public class ShowSolution extends DynamicConnection {
	
	private static final String SOLUTIONCODE = "%solutionCode";
	private static final String BASEVRC = "%baseVRC";
	
	private static final String OWTEMPLATE = "@<DR_Solution><solutionCode>"+ SOLUTIONCODE + "</solutionCode><baseVRC>"+BASEVRC+"</baseVRC></DR_Solution>";
	private static final String BUSINESSOBJECT = "DR_Solution";
	private static final String METHOD = "Show";

	public ShowSolution() {
		super(ProjectserverPlugin.getDefault(), OWTEMPLATE);
	}

	public ResponseMessage execute() {
		return super.executeShow(BUSINESSOBJECT,METHOD);
	}
	
	@Override
	public void addSelection(String selection) {
        super.addSelection(selection);
    }
	
	public void setSolutionCode(String solutionCode) {
		super.replaceCode(SOLUTIONCODE, solutionCode);
	}
	
	public void setBaseVRC(String baseVRC) {
		// Uses replaceCodeWithoutPattern, not the replaceCode that setSolutionCode uses, so the
		// two placeholders are filled by different inherited methods.
		super.replaceCodeWithoutPattern(BASEVRC, baseVRC);
	}
	
	
	
	/**
	 * Returns the saved file, or null when the server reports a fault or saving fails. For
	 * example, with solution code "S100" and development environment "dev", it connects as
	 * "dev_admin" and writes S100.pmc into the project.
	 */
	static public IResource getSolutionInWorkspace(ProjectProperties projProp, String solutionCode) {
		ShowSolution showSolution = new ShowSolution();

		// Both placeholders are filled before the connection starts and the request runs.
		showSolution.setBaseVRC(projProp.getApplicationBaseVRC());
		showSolution.setSolutionCode(solutionCode);
		
		// The admin alias of the development environment is used for the connection
		showSolution.startDynamicConnection(projProp.getDevelopmentEnvironment() + "_admin");
		ResponseMessage rspMessage = showSolution.execute();
		if (!rspMessage.hasFault()) {
			try {
				 return CommonFunctions.saveInWorkspace(rspMessage.getDataAreaContentsAsDocument(),
						projProp.getProject(), solutionCode + "." + "pmc", true);
				
			} catch (CoreException e) {
				// A failed save is only logged; unlike a server fault, it shows no dialog.
				IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", IStatus.OK,
						"Error in saving get solution result in solution file  "+solutionCode + "." + "pmc",e);
				ProjectserverPlugin.log(status);
				
			}
			
		} else {
			// A server fault is logged with its message and exception and also shown to the user
			// in an error dialog.
			Status logStatus = new Status(Status.ERROR, ProjectserverPlugin.getDefault().getBundle().getSymbolicName(),
					Status.OK, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);
			ProjectserverPlugin.viewErrorMessageDialog("Refresh solution", "Failed to get solution "+solutionCode, logStatus);
		}
		return null;
		}
	
}
