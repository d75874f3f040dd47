/*
 * Maps a TDE component to the validator for its component type, or returns null for any other
 * type. ValidateTable, for example, runs all its checks in its constructor, so the returned object
 * already holds its findings. The static helper clears a file's validation markers through
 * ValidationProblems.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Message;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Question;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;

import org.eclipse.core.resources.IFile;

public abstract class ValidateTdeFactory implements IValidateTDE {
	public static IValidateTDE createTdeValidation(TDEProperties tde) {
		// The type string from the properties is turned into a component type. The cast in each
		// case relies on the object matching that type, and both libraries and functions are cast
		// to DR_Module.
		FourglStudioFileExtensions.ComponentFileType componentType = FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromType(tde.getType());
		switch (componentType) {
			case Session:
	            return new ValidateController((DR_Controller)tde);
	        case Library:
	            return new ValidateLibrary((DR_Module)tde);
	        case Table:
	        	return new ValidateTable((DR_Table)tde);
	        case Domain:
	        	return new ValidateDomain((DR_Domain)tde);
	        case Menu:
	        	return new ValidateMenu((DR_Menu)tde);
	        case Message:
	        	return new ValidateMessage((DR_Message)tde);
	        case Question:
	        	return new ValidateQuestion((DR_Question)tde);
	        case Report:
	        	return new ValidateReport((DR_Report)tde);
	        case Label:
	        	return new ValidateLabel((DR_Label)tde);
	        case Additional:
	        	return new ValidateAdditionalFile((DR_AdditionalFile)tde);
	        case Function:
	        	return new ValidateFunction((DR_Module)tde);
	        default:
	        	return null;
        }
	}
	
	public static void cleanValidationMarkers(IFile componentFile)
	{		
		// Builds a problem set bound to the file only to remove its validation markers; no
		// validation runs here.
		ValidationProblems validationProblems = new ValidationProblems(componentFile);
		validationProblems.removeValidationMarkers();
	}
}
