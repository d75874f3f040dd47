/*
 * Holds the constants shared by the UI plugin, which implements this interface. They cover the
 * plugin identifier, names of business-object methods and action types, template file names, sets
 * of characters rejected in names, preference keys for which debug variables to show, an internal
 * error code and browse-mode codes.
 */
package com.calravio.fourglstudio.ui;

public interface IFourglstudioUiConstants 
{
    /**
     * Same text as getUniqueIdentifier returns; promptUser appends "auto_open_new_file" to it to
     * form its preference key.
     */
    public static final String PLUGIN_ID = "com.calravio.fourglstudio.ui";

    public static final String APPLICATION_BO = "Application";
    public static final String METHOD_CREATE = "Create";
    public static final String METHOD_SHOW = "Show";
    public static final String METHOD_CHANGE = "Change";
    public static final String METHOD_PUT = "Put";
    public static final String METHOD_DELETE = "Delete";
	public static final String ACTIONTYPE_CREATE   = "create";
	public static final String ACTIONTYPE_CHANGE   = "change";
	public static final String ACTIONTYPE_DELETE   = "delete";
    public static final String ACTIONTYPE_UNCHANGED = "unchanged";

	public static final String OWTEMPLATE_CREATEAPPLICATION = "CreateApplication.xml";
	public static final String OWTEMPLATE_CHANGEAPPLICATION = "ChangeApplication.xml";
	public static final String OWTEMPLATE_DELETEAPPLICATION = "DeleteApplication.xml";

	public static final String NAME = "name";
	
	public static final String INVALID_CHARS = "/\\&<>:*?|'\"@!#%^";
	/**
	 * Unlike INVALID_CHARS, this set leaves out '/', '\' and ':'.
	 */
	public static final String INVALID_FOLDER_CHARS = "'\"&<>*?!|@!#%^";

	/**
	 * initializeDefaultPreferences defaults global and local variables to shown and unknown
	 * variables to hidden.
	 */
	public static final String PREF_SHOW_GLOBAL_VARIABLES = "com.calravio.fourglstudio.ui.show_global_variables"; //$NON-NLS-1$
	public static final String PREF_SHOW_LOCAL_VARIABLES = "com.calravio.fourglstudio.ui.show_local_variables"; //$NON-NLS-1$
	public static final String PREF_SHOW_UNKNOWN_VARIABLES = "com.calravio.fourglstudio.ui.show_unknown_variables"; //$NON-NLS-1$
	
	/**
	 * Used as the status code by newErrorStatus.
	 */
	public static final int INTERNAL_ERROR = 120; // ui internal error
	public static final boolean DEBUG = false; // set a true to enable debug messages
	
	public static final int BROWSE_FIND = 0; // find	
	public static final int BROWSE_FIRST = 1; // first 
	public static final int BROWSE_NEXT = 2; // next
	public static final int BROWSE_PREVIOUS = 3; // previous
	public static final int BROWSE_LAST = 4; // last
	public static final int BROWSE_GET_LIGHT = 5; // light select info
	

}
