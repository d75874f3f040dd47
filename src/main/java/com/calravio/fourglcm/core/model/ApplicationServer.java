package com.calravio.fourglcm.core.model;

import com.calravio.projectserver.ProjectProperties;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Model node whose child containers are packages. The base VRC and task label are read from the
 * project's properties when it is built.
 */
public class ApplicationServer extends Container implements IApplicationServer {
	private String baseVRC;

	private String taskLabel;

	private IProject project;

	/**
	 * Creates a new ApplicationServer object.
	 * 
	 * @param project
	 * @param name
	 * @param description
	 */
	public ApplicationServer(IProject project, String name, String description) {
		super(name, description);
		
		// The properties are read only here, so later changes to the project's properties are not
		// seen unless the setters are called.
		ProjectProperties properties = new ProjectProperties(project);
		this.setBaseVRC(properties.getApplicationBaseVRC());			
		
		setProject(project);
		setTaskLabel(properties.getTaskLabel());					
	}

	public String getBaseVRC() {
		return baseVRC;
	}

	public void setBaseVRC(String baseVRC) {
		this.baseVRC = baseVRC;
	}

	public String getTaskLabel() {
		return taskLabel;
	}

	public void setTaskLabel(String taskLabel) {
		this.taskLabel = taskLabel;
	}

	public void addPackage(IPackage pack) {
		addContainer(pack);
	}

	public List<IContainer> getPackages() {
		return getContainers();
	}

	public void removePackages() {
		removeContainers();
	}

	/**
	 * Gets the project associated with this ApplicationServer
	 * @return the project
	 */
	public IProject getProject() {
		return project;
	}

	/**
	 * Sets the project associated with this ApplicationServer
	 * @param project the project to set
	 */
	public void setProject(IProject project) {
		this.project = project;
	}
}
