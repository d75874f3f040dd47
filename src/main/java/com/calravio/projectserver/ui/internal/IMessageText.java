/*
 * Collects the messages shown for invalid or missing project, activity, application, environment,
 * address and documentation input, so every class that references them shows the same wording.
 */
package com.calravio.projectserver.ui.internal;

/**
 * Fields of an interface are implicitly public, static and final, so the entries written without
 * final are constants just like the rest.
 */
public interface IMessageText {
    static String INVALID_REQUIREMENT_ID = "Only numeric values allowed for Requirement ID.";
    /**
     * The maximum lengths appear only as text inside these messages and nothing here ties them to
     * a checked limit, so a changed limit needs a matching edit to the string.
     */
    static String REQUIREMENT_ID_TOO_LONG  = "Requirement ID exceeds maximum length (20).";
    
    static final String    PROJECT_NAME_TOO_LONG = "Project name exceeds maximum length (20).";
    static final String    PROJECT_NAME_EMPTY = "Please specify a Project Name.";
    static final String    DUPLICATE_PROJECT_NAME = "Project already exists.";
    static final String    INVALID_PROJECT_NAME = "Project name contains invalid characters.";
    static final String    INVALID_PROJECT_DESC = "Project description contains invalid characters.";
    /**
     * The TASK_ constants carry user text that says Activity, so text seen in the UI is found
     * under the TASK_ names.
     */
    static final String    TASK_NAME_EMPTY = "Please specify an Activity Name.";
    static final String    DUPLICATE_TASK_NAME = "Activity already exists for this Project.";
    static final String    TASK_NAME_TOO_LONG = "Activity name exceeds maximum length (20).";    
    static final String    INVALID_TASK_NAME = "Activity name contains invalid characters.";
    static final String    INVALID_TASK_DESC = "Activity description contains invalid characters.";
    static final String    PROJECT_DESCRIPTION_EMPTY = "Please specify a Project Description.";
    static final String    PROJECT_DESCRIPTION_TOO_LONG = "Project description exceeds maximum length (50).";
    static final String    TASK_DESCRIPTION_EMPTY = "Please specify an Activity Description.";
    static final String    TASK_DESCRIPTION_TOO_LONG = "Activity description exceeds maximum length (50).";
    static final String    ASSIGNEE_INVALID = "Please specify a valid Owner.";
	static final String    TYPE_OF_TASK_EMPTY = "Please specify a Type of Activity.";
	static final String    APPLICATION_TOO_LONG = "Application exceeds maximum length (20).";
    static final String    APPLICATION_EMPTY = "Please specify an Application.";
	static final String    DEVELOPMENT_ENVIRONMENT_EMPTY = "Please specify a Development Environment.";
    /**
     * References must use the DEVELOPOMENT spelling of this name and of
     * DEVELOPOMENT_ADDRESS_TOO_LONG.
     */
    static final String    DEVELOPOMENT_ENVIRONMENT_TOO_LONG = "Development Environment exceeds maximum length (30).";
	static final String    DEVELOPMENT_ADDRESS_EMPTY = "Please specify a Development Address.";
	static final String    RUNTIME_ADDRESS_EMPTY = "Please specify a Runtime Address.";
    static final String    DEVELOPOMENT_ADDRESS_TOO_LONG = "Development Address exceeds maximum length (50).";
    static final String    RUNTIME_ADDRESS_TOO_LONG = "Runtime Address exceeds maximum length (50).";
    static final String    INVALID_FULLTEXT = "Documentation contains invalid characters.";

}
