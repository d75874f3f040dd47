/*
 * Defines string constants that each join one shared prefix to a page, view, dialog or editor
 * name, giving one context ID per screen of the UI plugin.
 */
package com.calravio.projectserver;

/**
 * 
 * Interface class for context IDs
 */
public interface IContextID
{
  /**
   * Every ID below starts with this prefix; its trailing dot separates prefix from name, so
   * PROJECT_NEW_PAGE_INIT becomes "com.calravio.projectserver.ui.ProjectNewPageInit". The NON-NLS
   * markers keep these strings out of translation.
   */
  public static final String HELP_ID = "com.calravio.projectserver.ui.";  //$NON-NLS-1$  

  /**
   * IDs for initial pages; editing a string here changes the ID that any lookup by that value must
   * match.
   */
  public static final String PROJECT_NEW_PAGE_INIT           = HELP_ID + "ProjectNewPageInit";  //$NON-NLS-1$ 
  public static final String TASK_NEW_PAGE_INIT              = HELP_ID + "TaskNewPageInit";  //$NON-NLS-1$
  public static final String ACTIVITY_OPEN_PROJECT_PAGE      = HELP_ID + "ActivityOpenProjectPage";  //$NON-NLS-1$
  public static final String ACTIVITY_OPEN_TASK_PAGE         = HELP_ID + "ActivityOpenTaskPage";  //$NON-NLS-1$
  public static final String ADD_DEVELOPMENT_ACTIVITY_PAGE_INIT   = HELP_ID + "AddDevelopmentActivityPageInit";  //$NON-NLS-1$
  public static final String CREATE_SOLUTION_PAGE_INIT       = HELP_ID + "CreateSolutionPageInit";  //$NON-NLS-1$
  
  /**
   * IDs for the two views.
   */
  public static final String PROJECT_SERVER_VIEW             = HELP_ID + "ProjectServerView";  //$NON-NLS-1$
  public static final String DELIVERY_EXPLORER_VIEW          = HELP_ID + "DeliveryExplorerView";  //$NON-NLS-1$
  
  /**
   * IDs for dialogs and the solution editor; suffixes need not repeat the constant name, as this
   * one drops "Dialog".
   */
  public static final String COMPILE_ACTIVITY_OVERVIEW__DIALOG = HELP_ID + "CompileActivityOverview";  //$NON-NLS-1$
  public static final String PROJECT_PROPERTY_DIALOG         = HELP_ID + "ProjectPropertyDialog";  //$NON-NLS-1$
  public static final String TASK_PROPERTY_DIALOG            = HELP_ID + "TaskPropertyDialog";  //$NON-NLS-1$
  public static final String BROWSE_SOLUTIONS_TYPES_DIALOG   = HELP_ID + "BrowseSolutionsTypesDialog";  //$NON-NLS-1$
  public static final String BROWSE_SOLUTIONS_DIALOG         = HELP_ID + "BrowseSolutionsDialog";  //$NON-NLS-1$
  public static final String SOLUTION_EDITOR                 = HELP_ID + "SolutionEditor";  //$NON-NLS-1$
  public static final String SELECT_DELIVERY_COMPONENT_DIALOG  = HELP_ID + "SelectDeliveryComponentDialog";  //$NON-NLS-1$

}
