/*
 * Prepares a loaded controller definition for duplication. isCreated changes the DR_Controller
 * passed to the constructor in place and returns that same object. It gives the form a derived
 * name, replaces version data with the project's application base release, creates a description
 * label, and copies script source into the attached module under the controller's name. Any
 * exception is logged and yields null.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.internal.ui.LabelReference;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DuplicateController {
	/**
	 * The same object handed in by the caller; isCreated mutates it rather than building a new
	 * one.
	 */
	private DR_Controller tdeController;
	private IResource selectedResource;

	public DuplicateController(DR_Controller controllerTde, IResource resource) {
		setTdeController(controllerTde);
		setSelectedResource(resource);
	}

	/**
	 * Returns the mutated controller, or null after logging if any step throws.
	 */
	public TDEProperties isCreated() {
		try {
			DR_Controller newController = getTdeController();
			ProjectProperties projProp = new ProjectProperties(getSelectedResource().getProject());
			if (null != newController.Form) {
				// The form name is the controller name plus "d", so a controller named "abc" gets
				// the form "abcd".
				newController.Form.name = newController.name + "d";
			}
			newController.Version = null;
			// The release string stamped on the controller and on its kept module, replacing their
			// cleared Version values.
			String l_softwareApplicationRelease = projProp.getApplicationBaseVRC();
			newController.versionID = l_softwareApplicationRelease;
			setControllerDescriptionReference(newController, getSelectedResource().getProject());
			if (null != newController.DR_Module) {
				String script = newController.DR_Module.name;
				// A module whose name is null or empty skips the source copy but is kept and still
				// gets its version fields reset below.
				if (null != script && !script.equalsIgnoreCase("")) {
					TDESourceCode tdeSrcCode = getTdeSource();
					if(tdeSrcCode != null) {
						// Copy the script source into the module and rename it after the controller
						newController.DR_Module.Source.expression._cdata = tdeSrcCode.getTDESourceCodeFile().getContents();
						newController.DR_Module.name = newController.name;
						newController.DR_Module.Source.sourceName = newController.name;
					}
					else {
						// A named module with no available source is detached from the controller
						// entirely.
						newController.DR_Module=null;
					}
				}
				// Runs again on the possibly cleared module, so only kept modules get their
				// versions reset.
				if (null != newController.DR_Module) {
					newController.DR_Module.Version = null;
					newController.DR_Module.versionID = l_softwareApplicationRelease;
					newController.DR_Module.Source.sourceVersion = null;
					newController.DR_Module.Source.sourceVersionID = l_softwareApplicationRelease;
				}
			}

			return newController;

		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(Status.ERROR,
					"com.calravio.fourglstudio.ui", 0, "DuplicateSession: " + e.getMessage(), e));
		}

		return null;
	}

	/**
	 * Reads source through a container built from the controller field; isCreated calls this
	 * before renaming the module, so the container sees the original module name. Returns null
	 * when no source is found or an exception was logged.
	 */
	private TDESourceCode getTdeSource() {
		try {
			TDEContainer cont = new TDEContainer(tdeController);

			if(cont == null) return null;
			
			TDESourceCode code = cont.getSourceCode();
			if(code != null) return code;
		} catch(Exception ex) {
			FourglstudioUiPlugin.log(new Status(Status.ERROR,
					"com.calravio.fourglstudio.ui", 0, "DuplicateController: " + ex.getMessage(), ex));
		}
		
		return null;
	}

	private void createMessage(String messageText, Exception e, boolean viewError) {
		IStatus status = new Status(IStatus.ERROR,
				"com.calravio.fourglstudio.ui.wizards", IStatus.ERROR, messageText, e);
		FourglstudioUiPlugin.log(status);
		if(viewError) {
			// The dialog shows a fixed reason about the program script, whatever messageText says;
			// the message and exception are only written to the log.
			FourglstudioUiPlugin.viewErrorMessageDialog("Error in Duplicate Session Wizard", "Reason: Program Script not available.", status);
		}
	}

	private void setControllerDescriptionReference(DR_Controller tdeController, IProject project) {
		/*
		 * Create Label and stamp Description
		 */
		DR_Label controllerLabel = LabelReference.create(project, FourglstudioEnums.LabelContextType.description.getIndex(), tdeController.description, tdeController.name, "", 3);
		if (controllerLabel != null)
			tdeController.descriptionReference = controllerLabel.getName();
	}

	public DR_Controller getTdeController() {
		return tdeController;
	}

	public void setTdeController(DR_Controller tdeController) {
		this.tdeController = tdeController;
	}

	public IResource getSelectedResource() {
		return selectedResource;
	}

	public void setSelectedResource(IResource selectedResource) {
		this.selectedResource = selectedResource;
	}
}
