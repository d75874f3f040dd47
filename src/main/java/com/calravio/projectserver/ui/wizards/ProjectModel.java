/*
 * Mutable holder for the text settings of one software project, covering naming, repository
 * addresses, environment, status and three flag values. Every field starts as the empty string
 * rather than null, and each setter stores whatever it receives without checks. The flags are kept
 * as strings, which fits the yes or no text that the project page in this package produces for its
 * checkboxes.
 */
package com.calravio.projectserver.ui.wizards;

public class ProjectModel 
{
	/**
	 * With empty-string defaults, a getter returns text for any field never set, so callers can
	 * compare the result without a null check.
	 */
	private String projectName = "";
	private String parentProject = "";
	private String applicationServer= "";
	private String runtimeRepositoryAddress = "";
	private String developmentRepositoryAddress = "";
	private String developmentEnvironment = "";
	private String projectDescription = "";
	private String projectDocumentation = "";
	private String projectRequirementID = "";
	private String projectStatus = "";
	private String projectVersionID = "";
	/**
	 * These three flags hold text, not booleans; ProjectNewPageInit reports the matching
	 * checkboxes as yes or no.
	 */
	private String partialEndAllowed = "";
	private String sharingActivitiesAllowed = "";
	private String integrationWithPMC = "";
	
	/**
	 * Only calls Object's constructor; all initial state comes from the field initialisers.
	 */
	public ProjectModel() 
	{
		super();
	}

	
	public String getApplicationServer() {
		return applicationServer;
	}
	/**
	 * Setters assign directly with no validation or trimming, so a null argument replaces the
	 * empty default.
	 */
	public void setApplicationServer(String applicationServer) {
		this.applicationServer = applicationServer;
	}
	/**
	 * The project page derives its repository addresses as the trimmed name plus _dev or _rt; this
	 * class keeps whatever value it is handed.
	 */
	public String getDevelopmentRepositoryAddress() {
		return developmentRepositoryAddress;
	}
	public void setDevelopmentRepositoryAddress(String developmentRepositoryAddress) {
		this.developmentRepositoryAddress = developmentRepositoryAddress;
	}
	public String getParentProject() {
		return parentProject;
	}
	public void setParentProject(String parentProject) {
		this.parentProject = parentProject;
	}

	public String getProjectDescription() {
		return projectDescription;
	}
	public void setProjectDescription(String projectDescription) {
		this.projectDescription = projectDescription;
	}
	public String getProjectDocumentation() {
		return projectDocumentation;
	}
	public void setProjectDocumentation(String projectDocumentation) {
		this.projectDocumentation = projectDocumentation;
	}

	/**
	 * The name is stored exactly as given; any trimming or uniqueness check happens in the caller.
	 */
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getProjectRequirementID() {
		return projectRequirementID;
	}
	public void setProjectRequirementID(String projectRequirementID) {
		this.projectRequirementID = projectRequirementID;
	}
	public String getProjectStatus() {
		return projectStatus;
	}
	public void setProjectStatus(String projectStatus) {
		this.projectStatus = projectStatus;
	}
	public String getProjectVersionID() {
		return projectVersionID;
	}
	public void setProjectVersionID(String projectVersionID) {
		this.projectVersionID = projectVersionID;
	}

	public String getRuntimeRepositoryAddress() {
		return runtimeRepositoryAddress;
	}
	public void setRuntimeRepositoryAddress(String runtimeRepositoryAddress) {
		this.runtimeRepositoryAddress = runtimeRepositoryAddress;
	}
	public String getPartialEndAllowed() {
		return partialEndAllowed;
	}
	public void setPartialEndAllowed(String partialEndAllowed) {
		this.partialEndAllowed = partialEndAllowed;
	}
	public String getSharingActivitiesAllowed() {
		return sharingActivitiesAllowed;
	}
	public void setSharingActivitiesAllowed(String sharingActivitiesAllowed) {
		this.sharingActivitiesAllowed = sharingActivitiesAllowed;
	}
	/**
	 * Holds the same yes or no text as the other two flags.
	 */
	public String getIntegrationWithPMC() {
		return integrationWithPMC;
	}
	public void setIntegrationWithPMC(String integrationWithPMC) {
		this.integrationWithPMC = integrationWithPMC;
	}


	public String getDevelopmentEnvironment() {
		return developmentEnvironment;
	}


	/**
	 * Stored as plain text, like every other field here.
	 */
	public void setDevelopmentEnvironment(String developmentEnvironment) {
		this.developmentEnvironment = developmentEnvironment;
	}

}
