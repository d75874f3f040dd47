/*
 * Acts as the plug-in's single instance and as a set of static helpers for the project server UI.
 * The constructor stores the instance and loads an optional resource bundle. start then fills the
 * static image descriptors, some from the workbench's shared images and the rest from this
 * bundle's icons folder. getImageDescriptorFromType maps a node type string to one of those
 * descriptors. The remaining helpers resolve resource strings, log, show an error dialog, read the
 * current user, locate the project server view and send an activity status change through
 * MaintainSoftwareTask. Every helper that goes through the stored instance needs the constructor
 * to have run, and the icon lookup returns null until start has run.
 */
package com.calravio.projectserver.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.dialogs.ExceptionDetailsDialog;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.internal.UserObject;
import com.calravio.projectserver.ui.views.ProjectServerView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class ProjectserverPlugin extends AbstractUIPlugin
{
	/**
	 * Set by the constructor and read by getDefault and getImageDescriptor, so it is null until
	 * the framework constructs the plug-in.
	 */
	private static ProjectserverPlugin plugin;

	public static final String PLUGIN_ID = "com.calravio.projectserver.ui";

	/**
	 * Null when the properties bundle cannot be found, in which case getResourceString hands back
	 * the key itself.
	 */
	private ResourceBundle resourceBundle;

	/**
	 * Subfolder under icons/ for component images, so the table icon resolves to
	 * icons/components/table.gif.
	 */
	private static final String ICON_COMPONENT_FOLDER = "components/";

	private static final String ICON_EXT = ".gif";

	private static final String ADDITIONAL = "additional";

	private static final String SESSION = "session";

	private static final String LIBRARY = "library";

	private static final String TABLE = "table";

	private static final String MESSAGE = "message";

	private static final String QUESTION = "question";

	private static final String LABEL = "label";

	private static final String MENU = "menu";

	private static final String FUNCTION = "function";

	private static final String DOMAIN = "domain";

	private static final String REPORT = "report";

	public static final String FOLDER = "folder";
    
    public static final String PROGRESS = "progress";
    
    private static final String ERROR = "error";
    
    private static final String WARNING = "warning";

    public static final String PROJECT = "project";
    
    public static final String ACTIVITY = "activity";
    
    public static final String DELIVERY = "delivery";

	/**
	 * These descriptors stay null until start assigns them, so a lookup made before activation
	 * returns null.
	 */
	private static ImageDescriptor ICON_FOLDER = null;

	private static ImageDescriptor ICON_FILE = null;
    
    private static ImageDescriptor ICON_PROGRESS = null;
    
    private static ImageDescriptor ICON_ERROR = null;
    
    private static ImageDescriptor ICON_WARNING = null;

	private static ImageDescriptor ICON_ACTIVITY = null;

	private static ImageDescriptor ICON_DELIVERY = null;
    
    private static ImageDescriptor ICON_PROJECT = null;

	private static ImageDescriptor ICON_ADDITIONAL = null;

	private static ImageDescriptor ICON_SESSION = null;

	private static ImageDescriptor ICON_LIBRARY = null;

	private static ImageDescriptor ICON_TABLE = null;

	private static ImageDescriptor ICON_MESSAGE = null;

	private static ImageDescriptor ICON_QUESTION = null;

	private static ImageDescriptor ICON_LABEL = null;

	private static ImageDescriptor ICON_MENU = null;

	private static ImageDescriptor ICON_DOMAIN = null;

	private static ImageDescriptor ICON_FUNCTION = null;

	private static ImageDescriptor ICON_REPORT = null;

	public static final String ACTIVITY_TYPE_DELIVERY = "delivery";

	/**
	 * Each test calls equals on the constant, so a null sType matches no branch and falls through
	 * to ICON_FILE instead of throwing. For example, "table" yields ICON_TABLE, while "xyz" or
	 * null yields ICON_FILE.
	 */
	public static ImageDescriptor getImageDescriptorFromType(String sType)
	{
		if (FOLDER.equals(sType))
		{
			return ICON_FOLDER;
		}
        if (PROGRESS.equals(sType))
        {
            return ICON_PROGRESS;
        }
        if (ERROR.equals(sType))
        {
            return ICON_ERROR;
        }
        if (WARNING.equals(sType))
        {
            return ICON_WARNING;
        }
        if (PROJECT.equals(sType))
        {
            return ICON_PROJECT;
        }
		if (DELIVERY.equals(sType))
		{
			return ICON_DELIVERY;
		}
		if (ACTIVITY.equals(sType))
		{
			return ICON_ACTIVITY;
		}
		if (SESSION.equals(sType))
		{
			return ICON_SESSION;
		}
		if (LIBRARY.equals(sType))
		{
			return ICON_LIBRARY;
		}
		if (MESSAGE.equals(sType))
		{
			return ICON_MESSAGE;
		}
		if (QUESTION.equals(sType))
		{
			return ICON_QUESTION;
		}
		if (LABEL.equals(sType))
		{
			return ICON_LABEL;
		}
		if (ADDITIONAL.equals(sType))
		{
			return ICON_ADDITIONAL;
		}
		if (TABLE.equals(sType))
		{
			return ICON_TABLE;
		}
		if (DOMAIN.equals(sType))
		{
			return ICON_DOMAIN;
		}
		if (MENU.equals(sType))
		{
			return ICON_MENU;
		}
		if (REPORT.equals(sType))
		{
			return ICON_REPORT;
		}
		if (FUNCTION.equals(sType))
		{
			return ICON_FUNCTION;
		}
		// Fallback for any type not listed above, including null.
		return ICON_FILE;
	}

	/**
	 * The constructor.
	 */
	public ProjectserverPlugin()
	{
		// Stored before the bundle load so that getDefault is usable as soon as construction ends,
		// even if the bundle is missing.
		plugin = this;

		try
		{
			// A missing properties file is caught, and resourceBundle is left null rather than
			// failing construction.
			resourceBundle = ResourceBundle
										   .getBundle("com.calravio.projectserver.ui.ProjectserverPluginResources");
		} catch (MissingResourceException x)
		{
			resourceBundle = null;
		}
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception
	{
		// The superclass start runs first so the bundle is active before getImageDescriptor asks
		// it for its root entry.
		super.start(context);

		// Folder and file icons come from the workbench's shared images, so a workbench must
		// already be running when start is called.
		ICON_FOLDER = PlatformUI.getWorkbench().getSharedImages()
								 .getImageDescriptor("IMG_OBJ_FOLDER");
		ICON_FILE = PlatformUI.getWorkbench().getSharedImages()
							   .getImageDescriptor("IMG_OBJ_FILE");

        // Status and task icons live directly under icons/, for example icons/progress_task.gif.
        ICON_PROGRESS = getImageDescriptor( "progress_task" + ICON_EXT );
        ICON_ERROR = getImageDescriptor( "error" + ICON_EXT );
        ICON_WARNING = getImageDescriptor( "warning" + ICON_EXT );
		ICON_ACTIVITY = getImageDescriptor("task" + ICON_EXT);
		ICON_DELIVERY = getImageDescriptor("delivery" + ICON_EXT);
        ICON_PROJECT = getImageDescriptor("project" + ICON_EXT);

		// Component icons use the components/ subfolder, matching the type strings tested in
		// getImageDescriptorFromType.
		ICON_ADDITIONAL = getImageDescriptor(ICON_COMPONENT_FOLDER + "additional"
				+ ICON_EXT);
		ICON_SESSION = getImageDescriptor(ICON_COMPONENT_FOLDER + "session" + ICON_EXT);
		ICON_LIBRARY = getImageDescriptor(ICON_COMPONENT_FOLDER + "library" + ICON_EXT);
		ICON_TABLE = getImageDescriptor(ICON_COMPONENT_FOLDER + "table" + ICON_EXT);
		ICON_MESSAGE = getImageDescriptor(ICON_COMPONENT_FOLDER + "message" + ICON_EXT);
		ICON_QUESTION = getImageDescriptor(ICON_COMPONENT_FOLDER+ "question"+ ICON_EXT);
		ICON_LABEL = getImageDescriptor(ICON_COMPONENT_FOLDER+ "label" + ICON_EXT);
		ICON_MENU = getImageDescriptor(ICON_COMPONENT_FOLDER + "menu" + ICON_EXT);
		ICON_DOMAIN = getImageDescriptor(ICON_COMPONENT_FOLDER + "domain" + ICON_EXT);
		ICON_FUNCTION = getImageDescriptor(ICON_COMPONENT_FOLDER + "function"+ ICON_EXT);
		ICON_REPORT = getImageDescriptor(ICON_COMPONENT_FOLDER + "report" + ICON_EXT);

	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception
	{
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static ProjectserverPlugin getDefault()
	{
		return plugin;
	}

	/**
	 * Whitespace-only text counts as empty, so both "   " and null return true.
	 */
	public static boolean isEmpty(String text)
	{
		return text == null || text.trim().equals("");
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not
	 * found.
	 */
	public static String getResourceString(String key)
	{
		// Goes through the stored instance, so calling this before the plug-in is constructed
		// throws a NullPointerException.
		ResourceBundle bundle = ProjectserverPlugin.getDefault()
													.getResourceBundle();
		try
		{
			// A key that is absent from the bundle raises MissingResourceException, which is
			// caught, so asking for "x.y" returns "x.y" itself.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e)
		{
			return key;
		}
	}

	public static ImageDescriptor getImageDescriptor(String name)
	{
		// The icon path is relative to the bundle root, so the name "error.gif" becomes the entry
		// icons/error.gif.
		String iconPath = "icons/";
		try
		{
			URL installURL = plugin.getBundle().getEntry("/");
			URL url = new URL(installURL, iconPath + name);

			// createFromURL does not load the image yet, so a wrong path only shows up later when
			// the image is created.
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e)
		{
			// A malformed URL yields JFace's placeholder descriptor rather than null, so callers
			// always get a non-null result.
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle()
	{
		return resourceBundle;
	}

	public static void log(IStatus status)
	{
		// Writes to the log of the stored instance, so the plug-in must already be constructed.
		ProjectserverPlugin.getDefault().getLog().log(status);
	}

	public static void viewErrorMessageDialog( String aWindowTitle, String aMessage,
			IStatus aStatus )
	{
		// Opens on a new Shell with no parent, so the dialog is not attached to the workbench
		// window.
		ExceptionDetailsDialog messageDialog = new ExceptionDetailsDialog(
				new Shell(), aWindowTitle, null, aMessage, aStatus );
		messageDialog.open();

	}

	public static String getCurrentUser()
	{
		return UserObject.getUserInfo().getUserName();
	}

	public static IViewPart getSoftwareProjectViewPart()
    {
        // Looks the view up by its ID on the active page of the active window and returns it only
        // when it is open and is a ProjectServerView; otherwise it returns null.
        IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.calravio.projectserver.ui.views.ProjectServerView"); //$NON-NLS-1$
        if( viewPart != null && viewPart instanceof ProjectServerView )
            return viewPart;
        else
            return null;
    }

    public ResponseMessage setActivityStatus( String softwareProjectName, String activityName,
            String taskVersionID, String newStatus )
    {
        // Builds a "change" request from the ChangeSoftwareTaskStatus.xml template, and every
        // field must be set before execute sends it.
        MaintainSoftwareTask changeTask = new MaintainSoftwareTask( "ChangeSoftwareTaskStatus.xml" );
        changeTask.setTaskActionType( "change" );
        changeTask.setProjectName( softwareProjectName );
        changeTask.setTaskName( activityName );
        changeTask.setTaskStatus( newStatus );
        changeTask.setTaskVersionID( taskVersionID );
        ResponseMessage rspMessage = changeTask.execute();
        if( rspMessage.hasFault() )
            new Status( IStatus.ERROR, this.toString(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage
                    .getFaultStatus().getException() );
        // The response is returned whether or not it holds a fault, so callers must check hasFault
        // themselves.
        return rspMessage;
    }

}
