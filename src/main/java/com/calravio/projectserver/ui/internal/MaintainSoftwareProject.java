package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Maintains a SoftwareProject by filling placeholders in a template supplied by the caller and
 * sending it with executeBde under the method passed to execute. Most setters hand their value
 * straight to replaceCode. setProjectStatus first maps the value through
 * SoftwareProjectTypes.getStatusEnum. setProjectRelation builds a whole
 * SoftwareProjectRelationship XML fragment and inserts it with replaceCodeWithoutPattern. Every
 * setter changes the one template held by the superclass, so all of them run before execute.
 */
public class MaintainSoftwareProject extends ProjectServerConnection {

    /**
     * Each placeholder name, including its leading %, has to appear as written in the template
     * passed to the constructor.
     */
    private static final String PROJECTNAME = "%projectName";
    private static final String PARENTPROJECT = "%parentProject";
    private static final String PROJECTRELATION = "%projectRelation";
    private static final String PROJECTACTIONTYPE = "%projectActionType";
    private static final String PROJECTRELATIONACTIONTYPE = "%relationActionType";
    private static final String APPLICATIONSERVER = "%applicationServer";
    private static final String DEVELOPMENTREPOSITORYADDRESS = "%developmentRepositoryAddress";
    private static final String DEVELOPMENTENVIRONMENT = "%developmentEnvironment";
    private static final String PROJECTDESCRIPTION = "%projectDescription";
    private static final String PROJECTDOCUMENTATION = "%projectDocumentation";
    private static final String PROJECTREQUIREMENTID = "%projectRequirementID";
    private static final String PROJECTSTATUS = "%projectStatus";
    private static final String PROJECTVERSIONID = "%projectVersionID";
    private static final String RUNTIMEREPOSITORYADDRESS = "%runtimeRepositoryAddress";
    private static final String ISPARTIALENDALLOWED = "%isPartialEndAllowed";
    private static final String ISSHARINGACTIVITIESALLOWED = "%isSharingActivitiesAllowed";
    private static final String INTEGRATIONWITHPMC = "%integrationWithPMC";
    /**
     * This and the three tag constants below are used only by setProjectRelation to assemble the
     * relationship fragment.
     */
    private static final String PROJECTRELATION_TAG = "<SoftwareProjectRelationship>";
    /**
     * Left open after the equals sign so that setProjectRelation can append the single-quoted
     * action type and the closing bracket.
     */
    private static final String PROJECTRELATION_ACTIONTYPE_TAG = "<SoftwareProjectRelationship actionType=";
    /**
     * Closes both parentProject and the relationship element, so the fragment is well formed only
     * when PARENTPROJECT_TAG follows the chosen opening tag, as both branches of
     * setProjectRelation arrange.
     */
    private static final String PROJECTRELATION_ENDTAG = "</parentProject></SoftwareProjectRelationship>";
    private static final String PARENTPROJECT_TAG = "<parentProject>";
    private static final String BUSINESSOBJECT = "SoftwareProject";

    public MaintainSoftwareProject(String owTemplate) {
        super(ProjectserverPlugin.getDefault(), owTemplate);
    }

	// Set the value to the corresponding substitution variable (i.e.
	// SoftwareProject)
	public void setProjectName(String projectName) {
		super.replaceCode(PROJECTNAME, projectName);
	}

	public void setProjectActionType(String projActionType) {
		super.replaceCode(PROJECTACTIONTYPE, projActionType);
	}

	public void setProjectRelationActionType(String projRelationActionType) {
		super.replaceCode(PROJECTRELATIONACTIONTYPE, projRelationActionType);
	}
    
	public void setApplicationServer(String applicationServer) {
		super.replaceCode(APPLICATIONSERVER, applicationServer);
	}

	public void setDevelopmentRepositoryAddress(String developmentRepositoryAddress) {
		super.replaceCode(DEVELOPMENTREPOSITORYADDRESS, developmentRepositoryAddress);
	}

	public void setDevelopmentEnvironment(String developmentEnvironment) {
		super.replaceCode(DEVELOPMENTENVIRONMENT, developmentEnvironment);
	}

	public void setProjectDescription(String projectDescription) {
		super.replaceCode(PROJECTDESCRIPTION, projectDescription);
	}

	public void setProjectDocumentation(String projectDocumentation) {
		super.replaceCode(PROJECTDOCUMENTATION, projectDocumentation);
	}


	/**
	 * Fills the separate %parentProject placeholder only; it builds no relationship fragment,
	 * which comes from setProjectRelation.
	 */
	public void setParentProject(String parentProject) {
		super.replaceCode(PARENTPROJECT, parentProject);
	}
	
	/**
	 * Produces one of three fragments. An empty parent gives an empty string. A parent with an
	 * empty action type gives a plain relationship element. Otherwise the action type becomes a
	 * single-quoted attribute. Example: parent "P1" with action "X" yields
	 * <SoftwareProjectRelationship
	 * actionType='X'><parentProject>P1</parentProject></SoftwareProjectRelationship>.
	 */
	public void setProjectRelation(String parentProject, String actionType) {
		String projectRelationNode = null;
		// equalsIgnoreCase("") matches only the empty string, so a null parentProject, or a null
		// actionType with a non-empty parent, throws NullPointerException instead of counting as
		// empty.
		if (parentProject.equalsIgnoreCase("")) {
			projectRelationNode = "";
		} else {
  			if (actionType.equalsIgnoreCase("")) {
				projectRelationNode = PROJECTRELATION_TAG + PARENTPROJECT_TAG
					  						+ parentProject + PROJECTRELATION_ENDTAG;
			} else {
				projectRelationNode = PROJECTRELATION_ACTIONTYPE_TAG + "'" + actionType + "'>"
					  						+ PARENTPROJECT_TAG + parentProject + PROJECTRELATION_ENDTAG;
			}
		}
		
		// The finished fragment goes in through replaceCodeWithoutPattern rather than replaceCode;
		// for an empty parent the %projectRelation placeholder is handed an empty string.
		super.replaceCodeWithoutPattern(PROJECTRELATION, projectRelationNode);
	}

	public void setProjectRequirementID(String projectRequirementID) {
		super.replaceCode(PROJECTREQUIREMENTID, projectRequirementID);
	}

	public void setProjectStatus(String projectStatus) {
	    // The incoming text is converted by SoftwareProjectTypes.getStatusEnum first, so callers
	    // pass the form that method accepts rather than the text that ends up in the template.
	    projectStatus = SoftwareProjectTypes.getStatusEnum(projectStatus);
		super.replaceCode(PROJECTSTATUS, projectStatus);
	}

	public void setProjectVersionID(String projectVersionID) {
		super.replaceCode(PROJECTVERSIONID, projectVersionID);
	}

	public void setRuntimeRepositoryAddress(String runtimeRepositoryAddress) {
		super.replaceCode(RUNTIMEREPOSITORYADDRESS, runtimeRepositoryAddress);
	}

	public void setIsPartialEndAllowed(String isPartialEndAllowed) {
		super.replaceCode(ISPARTIALENDALLOWED, isPartialEndAllowed);
	}

	public void setIsSharingActivitiesAllowed(String isSharingActivitiesAllowed) {
		super.replaceCode(ISSHARINGACTIVITIESALLOWED, isSharingActivitiesAllowed);
	}

	public void setIntegrationWithPMC(String integrationWithPMC) {
		super.replaceCode(INTEGRATIONWITHPMC, integrationWithPMC);
	}

	// Execute the given method using the template with its values
	// filled in
    	public ResponseMessage execute(String method) {
    	return super.executeBde(BUSINESSOBJECT, method);
    }
}
