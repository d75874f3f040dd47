package com.calravio.fourglstudio.ui;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.ui.UIFileModificationValidator;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.ui.debug.UIDebugStatusHandler;
import com.calravio.fourglstudio.ui.debug.model.ImageDescriptorRegistry;
import com.calravio.fourglstudio.ui.dialogs.ExceptionDetailsDialog;
import com.calravio.fourglstudio.ui.views.TaskExplorer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class FourglstudioUiPlugin extends AbstractUIPlugin implements IStartup, IFourglstudioUiConstants
{
    private static FourglstudioUiPlugin plugin;

    private ResourceBundle resourceBundle;
    private ImageDescriptorRegistry imageDescriptorRegistry;

    private static IHandlerActivation m_HandlerActivationUp;
    private static IHandlerActivation m_HandlerActivationDown;
    private static IHandlerActivation m_handlerActivationFirst;
    private static IHandlerActivation m_handlerActivationLast;
    private static IHandlerActivation m_handlerActivationDelete;
    private static IHandlerActivation m_handlerActivationCopy;
    private static IHandlerActivation m_handlerActivationPaste;
    private static IHandlerActivation m_handlerActivationPasteChildren;
    
    /**
     * Filled in start(); until then these are null, and so is every result of getComponentImage.
     */
    private static Image IMAGE_LIBRARY = null;
    private static Image IMAGE_SESSION = null;
    private static Image IMAGE_LABEL = null;
    private static Image IMAGE_DOMAIN = null;
    private static Image IMAGE_MESSAGE = null;
    private static Image IMAGE_QUESTION = null;
    private static Image IMAGE_FUNCTION = null;
    private static Image IMAGE_MENU = null;
    private static Image IMAGE_REPORT = null;
    private static Image IMAGE_TABLE = null;
    private static Image IMAGE_ADDITIONAL = null;
	public static Image IMAGE_CHECK_IN = null;
	public static Image IMAGE_SEARCH_COMP = null;
	public static Image IMAGE_VSC_VIEW = null;
	public static Image IMAGE_RECOVER_WS = null;
	public static Image IMAGE_CLEAN_WS = null;
	public static Image IMAGE_QUICK_LAUNCH = null;
	
	/**
	 * Maps a component type to the image created in start(). Types not listed, and calls before
	 * start(), yield null; a null type throws at the switch.
	 */
	public Image getComponentImage(FourglStudioFileExtensions.ComponentFileType compType)
	{
		switch(compType)
		{
			case Library:
				return(IMAGE_LIBRARY);
			case Additional:
				return(IMAGE_ADDITIONAL);
			case Session:
				return(IMAGE_SESSION);
			case Report:
				return(IMAGE_REPORT);
			case Function:
				return(IMAGE_FUNCTION);
			case Menu:
				return(IMAGE_MENU);
			case Table:
				return(IMAGE_TABLE);
			case Domain:
				return(IMAGE_DOMAIN);
			case Message:
				return(IMAGE_MESSAGE);
			case Question:
				return(IMAGE_QUESTION);
			case Label:
				return(IMAGE_LABEL);
		}
		return(null);		
	}

    /**
     * The constructor.
     * <p>
     * Provides a constructor for the ERP LN Studio UI plugin.
     * </p>
     */
    public FourglstudioUiPlugin()
    {
        super();
        // Set first so getDefault(), getImageDescriptor() and log() work even if the bundle lookup
        // below fails.
        plugin = this;
        try
        {
            // The encoding default is inside this try, so it is applied only if the resource
            // bundle was found; a missing bundle jumps straight to the catch.
            resourceBundle = ResourceBundle.getBundle("com.calravio.fourglstudio.ui.UiPluginResources");
            
            Preferences ResPref = ResourcesPlugin.getPlugin().getPluginPreferences(); 
			ResPref.setDefault(ResourcesPlugin.PREF_ENCODING, "UTF-8"); 
			
        }
        catch (MissingResourceException x)
        {
            // A null bundle makes getResourceString return each key unchanged.
            resourceBundle = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception
    {
        super.start(context);

        // Installs the UI file modification validator and debug status handler into the core
        // plugin on every start.
        FourglstudioCorePlugin.getDefault().setFileModificationValidator(new UIFileModificationValidator());
        FourglstudioCorePlugin.getDefault().setDebugStatusHandler(new UIDebugStatusHandler());

        // Each name resolves under the bundle's icons/ folder, e.g. "library.gif" becomes
        // icons/library.gif.
        IMAGE_LIBRARY = getImageDescriptor("library.gif").createImage();
        IMAGE_SESSION = getImageDescriptor("controller.gif").createImage();
        IMAGE_LABEL = getImageDescriptor("label.gif").createImage();
        IMAGE_DOMAIN = getImageDescriptor("domain.gif").createImage();
        IMAGE_MESSAGE = getImageDescriptor("message.gif").createImage();
        IMAGE_QUESTION = getImageDescriptor("question.gif").createImage();
        IMAGE_FUNCTION = getImageDescriptor("inc.gif").createImage();
        IMAGE_MENU = getImageDescriptor("menu.gif").createImage();
        IMAGE_REPORT = getImageDescriptor("rpt.gif").createImage();
        IMAGE_TABLE = getImageDescriptor("table.gif").createImage();
        IMAGE_ADDITIONAL = getImageDescriptor("additional.gif").createImage();

        IMAGE_CHECK_IN = getImageDescriptor("cm_checkin.gif").createImage();
        IMAGE_SEARCH_COMP = getImageDescriptor("searchcomp.gif").createImage();
        IMAGE_VSC_VIEW = getImageDescriptor("taskview.gif").createImage();
        IMAGE_RECOVER_WS = getImageDescriptor("recover_ws.gif").createImage();
        IMAGE_CLEAN_WS = getImageDescriptor("clear_ws.gif").createImage();
        IMAGE_QUICK_LAUNCH = getImageDescriptor("ssacomp.gif").createImage();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception
    {
        // super.stop runs in finally, so the bundle stops even if disposing the registry or
        // stopping the listener throws.
        try
        {
            // The registry is created lazily by getImage, so it is null when no image was ever
            // requested.
            if (imageDescriptorRegistry != null)
                imageDescriptorRegistry.dispose();
            FourglstudioCorePlugin.getDefault().stopDebugEventsListener();
        } finally
        {
            super.stop(context);
        }
    }

    /**
     * Returns the instance of the ERP LN Studio UI plugin.
     * 
     * @return the instance of the ERP LN Studio UI plugin.
     */
    public static FourglstudioUiPlugin getDefault()
    {
        return plugin;
    }

    /**
     * Returns the resource bundle for the ERP LN Studio UI plugin.
     * 
     * @return the resource budle for the ERP LN Studio UI plugin.
     */
    public ResourceBundle getResourceBundle()
    {
        return resourceBundle;
    }
    
    
	/**
	 * Shows a message dialog for an error plus a status object with more details;
	 * the user can open the details or close the dialog.
	 * 
	 * @param aWindowTitle window title
	 * @param aMessage error message
	 * @param aStatus status holding the error details
	 */
	public static void viewErrorMessageDialog(String aWindowTitle, String aMessage, IStatus aStatus)
	{
		// create shell
		Shell mainShell = new Shell();
		// prepare message dialog
		ExceptionDetailsDialog messageDialog = new ExceptionDetailsDialog
		  (mainShell, aWindowTitle, null, aMessage, 
		   aStatus);
		// open it
		messageDialog.open();
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key)
	{
		// Needs the plugin instance; returns the key itself when the bundle is missing or lacks
		// the key.
		ResourceBundle bundle = FourglstudioUiPlugin.getDefault().getResourceBundle();
		try
		{
			return(bundle != null ? bundle.getString(key) : key);
		}
		catch (MissingResourceException e)
		{
			return(key);
		}
	}

	/**
	 * Returns an image descriptor for the image file at
	 * the given plug-in relative path.
	 *
	 * @param name - the name of the image
	 * @return ImageDescriptor
	 */
	public static ImageDescriptor getImageDescriptor(String name) 
	{
		String iconPath = "icons/";
		try 
		{
			// Resolved against the bundle root; a missing file is not detected here, only when an
			// image is created from the descriptor.
			URL installURL = plugin.getBundle().getEntry("/");
			URL url = new URL(installURL, iconPath + name);
			return(ImageDescriptor.createFromURL(url));
		}
		catch (MalformedURLException e)
		{
			// should not happen
			return(ImageDescriptor.getMissingImageDescriptor());
		}
	}

	/**
	 * Log the specified status to this plug-in's log.
	 *
	 * @param status - the status
	 * @return void
	 */
	public static void log(IStatus status) 
	{
		plugin.getLog().log(status);
	}
	
	/**
	 * Returns an image from the image descriptor file with the given name
	 * or creates the image using the image descriptor and stores it in the registry
	 * 
	 * @param String - the name of the image descriptor
	 * @return Image - the image described by the image descriptor
	 * @see ImageDescriptorRegistry
	 */
	public static Image getImage(String string) 
	{
		// Images are cached per descriptor in the shared registry, which is disposed in stop();
		// callers must not dispose them.
		return(getImageDescriptorRegistry().get(getImageDescriptor(string)));
	}
	
	/**
	 * Returns the standard display to be used. The method first checks, if
	 * the thread calling this method has an associated disaply. If so, this
	 * display is returned. Otherwise the method returns the default display.
	 * 
	 * @return Display - the display to be used
	 */
	public static Display getStandardDisplay() 
	{
		Display display;
		// getCurrent() is null off the UI thread, so other threads get the default display.
		display= Display.getCurrent();
		if (display == null)
			display= Display.getDefault();
		return(display);
	}
	
	/**
	 * Create an IStatus given a message and exception
	 * 
	 * @param String - aMessage, the error message
	 * @param Throwable - exception, the exception
	 * @return IStatus - the new status
	 */
	public static IStatus newErrorStatus(String message, Throwable exception) 
	{
		// Uses INTERNAL_ERROR (120) as the status code and this plugin's id.
		return(new Status(IStatus.ERROR, getUniqueIdentifier(), INTERNAL_ERROR, message, exception));
	}
	
	/**
	 * Returns the unique identifier of this UI plug-in
	 * 
	 * @return String - the UI plug in id
	 */
	public static String getUniqueIdentifier() 
	{
		return("com.calravio.fourglstudio.ui");
	}
	
	/**
	 * Log an internal error with the specified throwable
	 * 
	 * @param Throwable - t, the throwable
	 * @return void
	 */
	public static void log(Throwable t) 
	{
		log(newErrorStatus("Error logged from ERP LN Studio UI: ", t));
	}
	
	/**
	 * Invoked by the workbench at startup time.
	 * Use this opportunity to enable the debug events listener.
	 * 
	 * @return void
	 */
    public void earlyStartup() 
    {
    	// The workbench calls this after startup; stop() ends the listener started here.
    	activateDebugEventsListener();
    }
    
    /**
     * Activate the debug events listener.
     * 
     * @return void
     * @see FourglstudioCorePlugin#startDebugEventsListener()
     */
    private void activateDebugEventsListener() 
    {                
        FourglstudioCorePlugin.getDefault().startDebugEventsListener();
    }
    
    /**
     * Retrieve folder path where additional files will be stored while doing checkout 
     * 
     * @param String - fileName additional file that will be saved to checkout component folder
     * @return String - the checkout component folder
     */
    public static String getAdditionalFileAttachmentPath(String fileName)
    {

		// Without a usable preference the file goes into "C:/temp/". A set value gets a backslash
		// appended: preference "D:\att" with file "a.txt" gives "D:\att\a.txt", while the default
		// gives "C:/temp/a.txt".
		String l_filePath = "C:/temp/";	
    	try{
    		 IPreferenceStore store = FourglstudioUiPlugin.getDefault().getPreferenceStore();
	    	 if (store.contains("AdditionalFileAttachmentPath")) 
	    	 { 
	    		 String filePath =  store.getString("AdditionalFileAttachmentPath"); 
	    		 // A value of only spaces is treated as unset; a non-blank value is used
	    		 // untrimmed.
	    		 if (null != filePath && !filePath.trim().equalsIgnoreCase(""))
	    		 {	    			 
	    			 l_filePath = filePath + "\\";
	    		 }
	          
	    	 } 
    	}catch(Exception e)
    	{
    		// Failures are logged under the proxy plugin and the default folder is still returned,
    		// so callers always get a path.
    		FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", IStatus.OK,
					"Unable to define Additional File Attachment path for " + fileName, e));
    	}
    	
    	return(l_filePath + fileName);
    }
    
	/**
	 * Initializes default preferences for the UI plugin.
	 *   
	 * @param store - the preference store.
	 * 
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#initializeDefaultPreferences(IPreferenceStore)
	 */
	protected void initializeDefaultPreferences(IPreferenceStore store) 
	{
		store.setDefault(PREF_SHOW_LOCAL_VARIABLES, true); 
		store.setDefault(PREF_SHOW_GLOBAL_VARIABLES, true); 
		store.setDefault(PREF_SHOW_UNKNOWN_VARIABLES, false); 
	}
	
	/** 
	 * Returns the shared instance of <code>ImageDescriptorRegistry</code>.
	 * 
	 * @return the shared instance of <code>ImageDescriptorRegistry</code>
	 */
	public static ImageDescriptorRegistry getImageDescriptorRegistry() 
	{
		return(getDefault().internalGetImageDescriptorRegistry());
	}
	
	/**
	 * returns the shared instance of the ImageDescriptorRegistry
	 * 
	 * @return ImageDescriptorRegistry - the image descriptor registry
	 */
	private synchronized ImageDescriptorRegistry internalGetImageDescriptorRegistry() 
	{
		// synchronized so concurrent first calls create only one registry.
		if (imageDescriptorRegistry == null) 
		{
			imageDescriptorRegistry= new ImageDescriptorRegistry();
		}
		return(imageDescriptorRegistry);
	}

    /**
     * checks if the given string is an empty one or not
     * 
     * @param String - text, the text to check for emptyness of
     * @return boolean - true if the text is empty
     */
    public static boolean isEmpty(String text) 
    {
        // Null and whitespace-only strings both count as empty.
        return(text == null || text.trim().length() == 0);
    }
    
    /**
     * Opens the editor for a component, first copying it from CM into the project when its
     * workspace file is absent. Returns null after an error dialog or when the user declines to
     * open it.
     */
    public IEditorPart openComponentEditor(String sComponentCode, String componentType, IProject projectContext, boolean useShowEditorProperty) 
	{
		// Created up front but used only when the component file is missing.
		ICMComponent CMComponent = CMFactory.createCMComponent(projectContext);
		IFile fNewComponentFile = null;
		TDEResource ComponentResource = null;
		try
		{
			ComponentResource = new TDEResource(projectContext, sComponentCode, componentType, false);			
			IPath Path = ComponentResource.filePath();

		  // get the IFile object for the component
			fNewComponentFile = projectContext.getFile(Path);
		}
		catch (CoreException ex)
		{
			// A failure to resolve the component path is reported as an unsupported component
			// type.
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			MessageDialog.openError(
				window.getShell(),
				"Error opening component editor",
				"Cannot open an editor for components of type \"" + componentType + "\"");
			return(null);
		}
		
		// if the file with the component content does not exist 
		// create it by retrieving the content from the CM and
		// copying it to the workspace project
		if (!fNewComponentFile.exists())
		{
			try
			{
				// The file returned by CM replaces the one resolved above and is the one opened.
				fNewComponentFile = CMComponent.copyToWorkspace(sComponentCode, componentType);
			}
			catch (Exception e)
			{
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
				MessageDialog.openError(
					window.getShell(),
					"Error opening component editor",
					"Cannot open editor for " + componentType + " '" + sComponentCode + "'.\nComponent could not be retrieved from CM\n" + e.getMessage());
				return(null);
			}
		}

		// open editor for the file
		return(openComponentEditorForFile(fNewComponentFile, useShowEditorProperty));
	}
	
	public void selectResourceInActivityExplorer(IResource resource) 
	{
		// Does nothing if the explorer is not open.
		TaskExplorer te = TaskExplorer.getTaskExplorerIfExist();
		
		if (te != null)
			te.doSelectResource(resource);
	}
	
	// -----------------------------------------------------------
    // openComponentEditorForFile(IFile ComponentFile)
    // -----------------------------------------------------------
    // Opens the editor, given the component file.
    // useShowEditorProperty - ask the user first whether the editor should be opened
    // -----------------------------------------------------------
    public IEditorPart openComponentEditorForFile(IFile ComponentFile, boolean useShowEditorProperty)
    {
		// Without the prompt the editor always opens; null is returned when the user declines or
		// opening fails.
		boolean bShow = true;
		
		if (useShowEditorProperty)
			bShow = promptUser();

		if (bShow)
		{
			try
			{
				// The final true activates the new editor.
				return(IDE.openEditor(this.getWorkbench().getActiveWorkbenchWindow().getActivePage(), ComponentFile, true));
			}
			catch (PartInitException e)
			{				
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
				MessageDialog.openError(
					window.getShell(),
					"Open Component Editor",
					"An error occured while opening editor\n for Component '" + ComponentFile.getName() + "'.\n" + e.getMessage());
				return(null);
			}
		}
		return(null);
	}	
    
	/**
     * Asks the user whether the editor for the new software component should
     * be opened or not. Provides a checkbox to not again ask this question.
     */
    private boolean promptUser() 
    {
        Shell activeShell = DebugUIPlugin.getShell();
        String title = "New software component";
		String message = "Open editor for the new software component?";

		IPreferenceStore store = FourglstudioUiPlugin.getDefault().getPreferenceStore();
		// The key is PLUGIN_ID with "auto_open_new_file" appended and no separator, giving
		// "com.calravio.fourglstudio.uiauto_open_new_file". The dialog below must be given the
		// same key, or the remembered answer is never read back.
		String pref = store.getString(FourglstudioUiPlugin.getDefault().PLUGIN_ID+"auto_open_new_file");
		
		// An unset key reads as an empty string, which matches neither value, so the user is
		// asked.
		if (pref != null) 
		{
			if (pref.equals(MessageDialogWithToggle.NEVER)) 
				return(false);
			if (pref.equals(MessageDialogWithToggle.ALWAYS)) 
				return(true);
		}
		
		// Given a store and key, the dialog saves ALWAYS or NEVER under that key when the toggle
		// is checked. The checks above read that value on the next call and skip the question.
		MessageDialogWithToggle dialog =
			MessageDialogWithToggle.openYesNoQuestion(
				activeShell,
				title,
				message,
				null,
				false,
				store,
				FourglstudioUiPlugin.getDefault().PLUGIN_ID+"auto_open_new_file");

		// Any result other than Yes, including closing the dialog, counts as no.
		int buttonId = dialog.getReturnCode();
		if (buttonId == IDialogConstants.YES_ID)
			return(true);
		return(false);
    }

	/**
	 * @return
	 */
	public static IHandlerActivation getHandlerActivationDown() 
	{
		// Handler activations are static, shared by all callers and null until the matching setter
		// runs.
		return(m_HandlerActivationDown);
	}

	public static void setHandlerActivationDown(IHandlerActivation a_handlerActivationDown) 
	{
		m_HandlerActivationDown = a_handlerActivationDown;
	}

	/**
	 * @return
	 */
	public static IHandlerActivation getHandlerActivationUp() 
	{
		return(m_HandlerActivationUp);
	}

	public static void setHandlerActivationUp(IHandlerActivation a_handlerActivationUp) 
	{
		m_HandlerActivationUp = a_handlerActivationUp;
	}

	/**
	 * @return
	 */
	public static IHandlerActivation getHandlerActivationFirst() 
	{
		return(m_handlerActivationFirst);
	}

	/**
	 * @param activationFirst
	 */
	public static void setHandlerActivationFirst(IHandlerActivation a_activationFirst) 
	{
		m_handlerActivationFirst = a_activationFirst;
	}

	/**
	 * @return
	 */
	public static IHandlerActivation getHandlerActivationLast() 
	{
		return(m_handlerActivationLast);
	}

	/**
	 * @param activationLast
	 */
	public static void setHandlerActivationLast(IHandlerActivation a_activationLast) 
	{
		m_handlerActivationLast = a_activationLast;
	}

	/**
	 * @return
	 */
	public static IHandlerActivation getHandlerActivationDelete() 
	{
		return(m_handlerActivationDelete);
	}

	/**
	 * @param activationDelete
	 */
	public static void setHandlerActivationDelete(IHandlerActivation a_activationDelete) 
	{
		m_handlerActivationDelete = a_activationDelete;
	}
	
	public static IHandlerActivation getHandlerActivationPaste() 
	{
		return(m_handlerActivationPaste);
	}

	public static void setHandlerActivationPaste(IHandlerActivation a_activationPaste) 
	{
		m_handlerActivationPaste = a_activationPaste;
	}

	public static IHandlerActivation getHandlerActivationCopy() 
	{
		return(m_handlerActivationCopy);
	}

	public static void setHandlerActivationCopy(IHandlerActivation a_activationCopy) 
	{
		m_handlerActivationCopy = a_activationCopy;
	}

	public static IHandlerActivation getHandlerActivationPasteChildren() 
	{
		return(m_handlerActivationPasteChildren);
	}

	public static void setHandlerActivationPasteChildren(IHandlerActivation a_activationPasteChildren) 
	{
		m_handlerActivationPasteChildren = a_activationPasteChildren;
	}
	
	
}
