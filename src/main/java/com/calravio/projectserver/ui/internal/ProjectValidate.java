/*
 * Checks user-entered project and activity fields for emptiness, length limits, forbidden
 * characters, names already in a list and a list of known users. Each isValid method returns true
 * when the value passes, and otherwise returns false after storing a user-facing message that the
 * caller reads through getErrorMessage. Checks run in a fixed order and stop at the first failure,
 * so the message names only the first problem found. All methods of one instance share the stored
 * message, and each failure overwrites it, but a passing check leaves the earlier message in
 * place.
 */
package com.calravio.projectserver.ui.internal;

import java.util.Iterator;
import java.util.List;

/**
 * Contains validation methods for project and activity fields.
 */

public class ProjectValidate {

	/**
	 * Message from the most recent failed check; null until a check fails.
	 */
	String errorMessage;
	/**
	 * Shared helper for the length and character checks.
	 */
	CommonFunctions commonFunctions = new CommonFunctions();

	/**
	 * Unlike the other text fields, no empty-value check is made here; only the limit of 20
	 * applies.
	 */
	public boolean isValidRequirementID(String aReqID) {
		if (!commonFunctions.stringHasValidLength(aReqID, 20)) {
			setErrorMessage("Requirement ID exceeds maximum length (20).");
			return false;
		}
		return true;
	}

	public boolean isValidProjectName(String aProjectName) {
		if (aProjectName.equals("")){
			setErrorMessage("Please specify a Project Name.");
		}
		else{
			if (!commonFunctions.stringHasValidLength(aProjectName, 20)) {
				setErrorMessage("Project name exceeds maximum length (20).");
			}
			else{
				// A true result from stringHasInvalidChars rejects the name; this set has no
				// space, unlike the activity-name set below.
				if (!commonFunctions.stringHasInvalidChars(aProjectName,"&$@\\#%^<>'\"/:*?!|")){
					return true;
				}
				else{
					setErrorMessage("Project name contains invalid characters.");
				}
			}
			
		}
		return false;
	}

	/**
	 * Activity names are checked in this order: empty, already present in aTaskList, longer than
	 * 20, forbidden characters. Because the duplicate check comes first, an over-long duplicate
	 * gets the "already exists" message.
	 */
	public boolean isValidTaskName(String aTaskName, List aTaskList) {		
		if (aTaskName.equals("")){
			setErrorMessage("Please specify an Activity Name.");
		}		
		else{
			if (taskExists(aTaskName, aTaskList)) {
				setErrorMessage("Activity already exists for this Project.");
			}
			else{			
				if (!new CommonFunctions().stringHasValidLength(aTaskName, 20))
					setErrorMessage("Activity name exceeds maximum length (20).");
				else{
					// Same forbidden set as for project names plus a space, so an activity name
					// containing a space is rejected.
					if (!commonFunctions.stringHasInvalidChars(aTaskName,"&$@\\#%^<>'\"/:*?!| ")){
						return true;
					}
					else{
						setErrorMessage("Activity name contains invalid characters.");
					}
				}
			}
		}
		return false;
	}

	/**
	 * Descriptions are checked only for emptiness and a limit of 50, with no character
	 * restrictions.
	 */
	public boolean isValidProjectDescription(String aProjectDesc) {
		if (aProjectDesc.equals("")){
			setErrorMessage("Please specify a Project Description.");
		}
		else{     
			if (commonFunctions.stringHasValidLength(aProjectDesc, 50))
				return true;
			else
				setErrorMessage("Project description exceeds maximum length (50).");
		}
		return false;
	}

	public boolean isValidTaskDescription(String aTaskDesc) {
		if (aTaskDesc.equals("")){
			setErrorMessage("Please specify an Activity Description.");
		}
		else{               
			CommonFunctions commonFunctions = new CommonFunctions();
			if (commonFunctions.stringHasValidLength(aTaskDesc, 50))
				return true;
			else
				setErrorMessage("Activity description exceeds maximum length (50).");

		}
		return false;
	}

	/**
	 * Matches case-insensitively after trimming both sides, so " Dev1" matches a user named "dev1
	 * ". An empty assignees array leaves validAssignee false and sets the Owner message. Each
	 * UserStruct name must be non-null for the trim call.
	 */
	public boolean isValidAssignee(String anAssignee, ListUsers.UserStruct[] assignees) {
		boolean validAssignee = false;
		
		// The loop stops at the first match.
		for(int i = 0; i < assignees.length && !validAssignee; i++){
			ListUsers.UserStruct us = assignees[i];
			if (anAssignee.trim().equalsIgnoreCase(us.name.trim()))
				validAssignee = true;
		}

		if(!validAssignee)
			setErrorMessage("Please specify a valid Owner.");
		
		return validAssignee;


	}

	/**
	 * Only the exact empty string is rejected, so a value of just blanks, such as " ", is
	 * accepted.
	 */
	public boolean isValidTypeOfTask(String aTaskType) {
		if (aTaskType.equals("")){
			setErrorMessage("Please specify a Type of Activity.");
			return false;
		}  
		else{
		return true;
		}
	}
	/**
	 * Applications and development environments share a limit of 30; the two address fields below
	 * use 50.
	 */
	public boolean isValidApplication(String anApplication) {
		if (anApplication.equals("")){

			setErrorMessage("Please specify an Application.");
		}
		else{               
			if (commonFunctions.stringHasValidLength(anApplication, 30))
				return true;
			else
				setErrorMessage("Application exceeds maximum length (30).");

		}


		return false;
	}

	public boolean isValidDevelopmentEnvironment(String aDevEnv) {
		if (aDevEnv.equals("")){

			setErrorMessage("Please specify a Development Environment.");
		}
		else{               
			if (commonFunctions.stringHasValidLength(aDevEnv, 30))
				return true;
			else
				setErrorMessage("Development Environment exceeds maximum length (30).");

		}

		return false;
	}

	public boolean isValidDevelopmentAddress(String aDevAddress) {
		if (aDevAddress.equals("")){

			setErrorMessage("Please specify a Development Address.");
		}
		else{               
			if (commonFunctions.stringHasValidLength(aDevAddress, 50))
				return true;
			else
				setErrorMessage("Development Address exceeds maximum length (50).");

		}

		return false;
	}

	public boolean isValidRuntimeAddress(String aRunTimeAddress) {
		if (aRunTimeAddress.equals("")){

			setErrorMessage("Please specify a Runtime Address.");
		}
		else{              
			if (commonFunctions.stringHasValidLength(aRunTimeAddress, 50))
				return true;
			else
				setErrorMessage("Runtime Address exceeds maximum length (50).");

		}

		return false;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	private boolean projectExists(String projName, List aProjectList) {

		boolean found = false;
		String projectName = null;
		Iterator iter = aProjectList.listIterator();
		while (iter.hasNext() && !found) {
			projectName = (String) iter.next();
			if (projectName.equals(projName))
				found = true;
		}
		return found;
	}

	/**
	 * Uses an exact, case-sensitive comparison, unlike isValidAssignee. Every element must be a
	 * String or the cast throws ClassCastException, and an empty list returns false.
	 */
	private boolean taskExists(String aTaskName, List aTaskList) {

		boolean found = false;
		String taskName = null;
		Iterator iter = aTaskList.listIterator();
		while (iter.hasNext() && !found) {
			taskName = (String) iter.next();
			if (taskName.equals(aTaskName))
				found = true;
		}
		return found;
	}

}
