/*
 * Holds shared string and number constants: data field names, action types, server method names,
 * template file names, and ids for connections, views, plugins, natures, markers and the solution
 * file extension. The builder uses several of them together. It picks solution files by
 * EXTENSION_SOLUTION, reads validation markers by VALIDATION_MARKER_ID and MARKER_ATTR_PROBLEM,
 * and maps an action type from the change history to a method name before calling the server. All
 * the members are compile-time constants, so their values are copied into every class that reads
 * them. Changing a value means recompiling those classes too.
 */
package com.calravio.projectserver.ui;

/**
  * This class offers a set of constants that are used to facilitate internal communication 
  * between Process Server Client plugin components, so that raw constant values are 
  * not hard-coded as strings at multiple locations in code.
  */
public interface IProjectServerConstants {
	
	/**
	 * Because this is a constant false, the compiler drops any code guarded by if (DEBUG) in the
	 * classes that read it.
	 */
	public static final boolean DEBUG = false;

	public static final String PROJECT_ALL = "Project.*";
	public static final String TASK_ALL = "Task.*";
	public static final String ASSIGNEE_ALL = "Assignee.*";

	//Data constant(s)
	public static final String SOFTWAREPROJECT = "SoftwareProject";
	public static final String SOFTWAREAPPLICATION = "Application";
	public static final String FOURGLSTUDIO = "FglStudio";
	public static final String USERNAME = "userName";
	public static final String USERDESCRIPTION = "userDescription";
	public static final String LOGINCODE = "loginCode";
	public static final String TASK = "Task";
	public static final String SWPRELATIONSHIP = "SoftwareProjectRelationship";
	public static final String PROJECTDESCRIPTION = "projectDescription";
	public static final String PROJECTNAME = "projectName";
	public static final String PARENTPROJECT = "parentProject";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String RELEASE = "release";
	public static final String TIMESTAMP = "timeStamp";
	public static final String APPLICATIONPACKAGE = "ApplicationPackage";
	public static final String PACKAGENAME = "applicationPackageName";
	public static final String PACKAGEDESCRIPTION = "packageDescription";
	public static final String PACKAGE_ISACTIVE = "isActive";
	public static final String SOFTWARELANGUAGE = "SoftwareLanguage";
	public static final String LANGUAGE = "language";
	public static final String LANGUAGEDESCRIPTION = "languageDescription";
	public static final String LANGUAGE_ISPRIMARY = "isPrimaryLanguage";
	public static final String BASE = "base";
	public static final String ISSCM = "isSCM";
	public static final String VERSIONID = "versionID";
	public static final String DOCUMENTATION = "documentation";
	public static final String APPLICATION_SPECIFIC = "applicationSpecific";
	public static final String BASEVERSION = "baseVersion";
	public static final String PROJECTDOCUMENTATION = "projectDocumentation";
	public static final String PROJECTREQUIREMENTID = "projectRequirementID";
	public static final String PROJECTSTATUS = "projectStatus";
	public static final String RUNTIMEREPOSITORYADDRESS = "runtimeRepositoryAddress";
	public static final String DEVELOPMENTREPOSITORYADDRESS = "developmentRepositoryAddress";
	/**
	 * This value and DEVELOPMENTENVIRONMENT below differ only in the case of the first letter.
	 * String equals is case-sensitive, so they are distinct keys and can't be swapped.
	 */
	public static final String PROJECTENVIRONMENT = "developmentEnvironment";
	public static final String DEVELOPMENTENVIRONMENT = "DevelopmentEnvironment";
	public static final String ENVIRONMENT = "environment";
	public static final String HOSTNAME = "hostname";
	public static final String BSEPATH = "bsePath";
	public static final String BSHELL = "bshell";
	public static final String PROJECTVERSIONID = "projectVersionID";
	public static final String APPLICATIONSERVER = "applicationServer";
	public static final String PROJECTUUID = "projectUUID";
	public static final String TASKNAME = "taskName";
	public static final String TASKDESCRIPTION = "taskDescription";
	public static final String TYPEOFTASK = "typeOfTask";
	public static final String TASKSTATUS = "taskStatus";
	public static final String TASKREQUIREMENTID = "taskRequirementID";
	public static final String TASKDOCUMENTATION = "taskDocumentation";
	public static final String TASKUUID = "taskUUID";
	public static final String TASKVERSIONID = "taskVersionID";
	public static final String ASSIGNEDTO = "assignedTo";
	public static final String ASSIGNEENAME = "assigneeName";
	/**
	 * The value is "labelUUID", not the constant's name, so look it up by its value when matching
	 * data.
	 */
	public static final String TASKLABEL = "labelUUID";
	public static final String ACTIVITYRELATIONSHIP = "ActivityRelationship";
	
	public static final String ACTREL_RELPROJECT  = "relatedProjectName";
	public static final String ACTREL_RELACTIVITY = "relatedActivityName";
	public static final String ACTREL_RELACTIVITYTYPE = "relatedActivityType";
	public static final String ACTREL_RELACTIVITYLABEL = "relatedActivityID";
	public static final String ACTREL_MANDATORY = "mandatoryRelationship";
	
	//Action Type Constants
	public static final String ACTIONTYPE_CREATE = "create";
	/**
	 * The builder maps only "create" and "delete" to their own methods. Every other action type,
	 * including "createOrChange", "change" and "unchanged", falls through to METHOD_CHANGE.
	 */
	public static final String ACTIONTYPE_CREATEORCHANGE = "createOrChange";
	public static final String ACTIONTYPE_CHANGE = "change";
	public static final String ACTIONTYPE_DELETE = "delete";
	public static final String ACTIONTYPE_UNCHANGED = "unchanged";

	//Process server method constants
	public static final String METHOD_CREATE = "Create";
	/**
	 * Method names are capitalised while action types are lower case, so the builder maps one to
	 * the other explicitly, for example "create" to "Create" and "delete" to "Delete". It does not
	 * reuse the same string for both.
	 */
	public static final String METHOD_SHOW = "Show";
	public static final String METHOD_CHANGE = "Change";
	public static final String METHOD_DELETE = "Delete";
	public static final String METHOD_HAS_MODIFIED_COMPONENTS = "hasModifiedComponents";
	public static final String METHOD_SCM_ALLOWED = "SCMAllowed";
	public static final String METHOD_GENERATE_DEPENDENCIES = "GenerateDependencies";
	public static final String METHOD_EXPORT_SOLUTION = "ExportSolution";
	public static final String METHOD_RELEASE_SOLUTION = "ReleaseSolution";
	
	
	//Base indicator parameter flags
	public static final String IS_PARTIAL_END_ALLOWED = "isPartialEndAllowed";
	public static final String IS_SHARING_ACTIVITIES_ALLOWED = "isSharingActivitiesAllowed";
	public static final String INTEGRATION_WITH_PMC = "integrationWithPMC";
    

	//Business service Open Template file name(s) constants

	//Project system OTs
	public static final String OWTEMPLATE_CREATEPROJECT = "CreateSoftwareProject.xml";
	/**
	 * Each template constant is a bare file name with an .xml extension and no folder part.
	 */
	public static final String OWTEMPLATE_CHANGEPROJECT = "ChangeSoftwareProject.xml";
	public static final String OWTEMPLATE_DELETEPROJECT = "DeleteSoftwareProject.xml";
	public static final String OWTEMPLATE_CREATETASK = "CreateSoftwareTask.xml";
	public static final String OWTEMPLATE_CREATERELATION="CreateProjectRelation.xml";
	public static final String OWTEMPLATE_CHANGE_TASK_STATUS = "ChangeSoftwareTaskStatus.xml";
	public static final String OWTEMPLATE_DELETETASK = "DeleteSoftwareTask.xml";

	//Delivery plugin OTs
	public static final String OWTEMPLATE_CREATESOLUTION = "CreateSolution.xml";
	/**
	 * These solution and environment template names follow the same bare .xml file name form as
	 * the project system names above.
	 */
	public static final String OWTEMPLATE_DELETESOLUTION = "DeleteSolution.xml";
	public static final String OWTEMPLATE_CREATEDEVELOPMENTENVIRONMENT = "CreateDevelopmentEnvironment.xml";
	public static final String OWTEMPLATE_CHANGEDEVELOPMENTENVIRONMENT = "ChangeDevelopmentEnvironment.xml";
	public static final String OWTEMPLATE_DELETEDEVELOPMENTENVIRONMENT = "DeleteDevelopmentEnvironment.xml";

	//connection(s)
	public static final String BUS_CONNECTION_ID = "ProjectServer";

	//plugin view(s)
	public static final String PROJECT_VIEWER_ID = "com.calravio.projectserver.ui.views.ProjectServerView";

	//plugin(s)
	public static final String PLUGIN_ID = "com.calravio.projectserver";

	//misc/ui
	public static final String INVALID_CHARS = "&$@\\#%^<>";
	/**
	 * Because of Java escapes, the backslash pair in INVALID_CHARS is one backslash, so that set
	 * holds nine characters. Here the escaped quote is one double quote, so this set holds eight:
	 * ' " / : * ? ! |.
	 */
	public static final String INVALID_FOLDER_CHARS = "'\"/:*?!|";
	public static final int VISIBLE_ITEM_COUNT = 15;

	//FOURGLSTUDIO NATURE ID
	public static final String FGL_STUDIO_NATURE_ID = "com.calravio.fourglstudio.core.fourglStudio";
	/**
	 * The value has no leading dot because getFileExtension returns the extension without one. The
	 * builder compares it with equalsIgnoreCase, so a file ending in ".PMC" is treated as a
	 * solution file too.
	 */
	public static final String EXTENSION_SOLUTION = "pmc";

	/**
	 * This is the nature's id. The builder's id is kept separately in
	 * DeliveryProjectNature.BUILDER_ID.
	 */
	public static final String DELIVERY_NATURE_ID = "com.calravio.projectserver.ui.nature";

	//THE FOLLOWING TWO CONSTANTS MIRROR THOSE OF THE FOURGL PLUGIN
	public static final String VALIDATION_MARKER_ID = "com.calravio.fourglstudio.core.validationmarker";
	/**
	 * The builder reads this attribute from the first validation marker it finds and puts it in
	 * the problem text. For a value X, the marker reads "Unable to put or build file [Validation
	 * error(s), hint: X]".
	 */
	public static final String MARKER_ATTR_PROBLEM = "problem_text";

}
