/*
 * Fixed validation and error message texts for the application and development environment input
 * forms.
 */
package com.calravio.fourglstudio.internal.ui;

/**
 * Interface fields are implicitly public static final, so these strings are shared constants that
 * any class can reference or implement.
 */
public interface IMessageText
{
	//message text
	String	APPLICATION_NAME_EMPTY	 = "Please specify an Application Name.";
	/**
	 * Shown when the entered application name matches one that already exists.
	 */
	String	DUPLICATE_APPLICATION_NAME = "Application already exists.";
	String	INVALID_APPLICATION_NAME = "Application name contains invalid characters.";
	String	INVALID_APPLICATION_DESC = "Application description contains invalid characters.";
	String	VERSION_EMPTY = "Please specify a Version.";
	String PRIMARY_LANGUAGE_EMPTY = "Please specify a Primary Language.";
	String BASE_RELEASE_EMPTY = "Please specify a Base Release.";
	String RELEASE_EMPTY="Please specify a Release.";
	/**
	 * The INVALID_ messages report characters that are not allowed in the named field, and the
	 * _EMPTY messages report required fields left blank.
	 */
	String INVALID_VERSION = "Version contains invalid characters.";	
	String INVALID_RELEASE = "Release contains invalid characters.";
	String INVALID_CUSTOMER = "Customer contains invalid characters.";
	String INVALID_BASE = "Base contains invalid characters.";
	String INVALID_BASE_VERSION = "Base Version contains invalid characters.";
	String INVALID_BASE_RELEASE = "Base Release contains invalid characters.";
	String INVALID_BASE_CUSTOMER="Base Customer contains invalid characters.";
	String INVALID_FULLTEXT="Documentation contains invalid characters.";
	/**
	 * Shown when an occurrences value is not a number.
	 */
	String INVALID_OCCURENCE = "Occurences must be numeric.";
	/**
	 * The remaining messages cover the development environment fields: name, hostname, BSE path
	 * and bshell.
	 */
	String	DEVELOPMENT_ENVIRONMENT_NAME_EMPTY	 = "Please specify a Development Environment name.";
	String	INVALID_DEVELOPMENT_ENVIRONMENT_NAME	 = "Development Environment name contains invalid characters.";
	String	INVALID_DEVELOPMENT_ENVIRONMENT_HOSTNAME	 = "Development Environment hostname contains invalid characters.";
	String  INVALID_DEVELOPMENT_ENVIRONMENT_BSE_PATH = "Development Environment BSE path contains invalid characters.";
	String  INVALID_DEVELOPMENT_ENVIRONMENT_BSHELL = "Development Environment bshell contains invalid characters.";
}
