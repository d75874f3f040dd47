package com.calravio.fourglstudio.core;

import com.infor.erpln.jca.connectivity.event.EventReceiver;
import com.infor.erpln.jca.connectivity.event.IEventListener;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.calravio.fourglcm.core.IResourceStateListener;
import com.calravio.fourglstudio.core.debug.IDebugStatusHandler;
import com.calravio.fourglstudio.core.debug.events.EventQueue;
import com.calravio.fourglstudio.core.debug.events.FourglDebugEventsHandler;
import com.calravio.fourglstudio.core.debug.events.FourglDebugEventsListener;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglProcess;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.TDESourceCodeFile;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.team.FileModificationValidator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.osgi.framework.BundleContext;

/**
 * Plugin activator; the constructor publishes the instance for getDefault, and the static fields
 * (view filters, version flags, host name) are shared by every caller.
 */
public class FourglstudioCorePlugin extends Plugin implements
        IFourglstudioCoreConstants {
    // The project nature ID
    public static final String NATURE_ID = PLUGIN_ID + ".ssa4gl";

    public static final String CM_MARKER_ID = PLUGIN_ID
            + ".containmentproblem";

    // The shared instance.
    private static FourglstudioCorePlugin plugin;
    // Resource bundle.
    private ResourceBundle resourceBundle;

    private IProblemsChangedListener m_problemsChangedListener;

    // ERP LN Debugging code -------------------------------------------------//
    private EventReceiver debugEventsListener = null;
    /**
     * Cached by getHostName after the first successful lookup; stays null when the lookup fails,
     * so the next call tries again.
     */
    private static String hostName = null;
    private Exception debugEventsListenerError = null;
    /**
     * The debug events listener and the handler thread are both given this same queue.
     */
    private EventQueue queue = new EventQueue();

    // New FourGL Source Support ---------------------------------------------//
    private FileModificationValidator m_fileModificationValidator = null;
    private IResourceStateListener m_decorator = null;

    // ERP LN Tools Support --------------------------------------------------//
    private static boolean m_versionChecked = false;

    // Project Server Support --------------------------------------------------//
    private static boolean m_projectversionChecked = false;

    // Debug Support --------------------------------------------------//
    private static boolean m_viewLocal = true;
    private static boolean m_viewGlobal = true;

    private IDebugStatusHandler m_debugStatusHandler;

    /**
     * The shared instance is set before the bundle is loaded. If the bundle is missing,
     * resourceBundle stays null and getResourceString returns keys unchanged.
     */
    public FourglstudioCorePlugin() {
        super();
        plugin = this;
        try {
            resourceBundle = ResourceBundle
                    .getBundle("com.calravio.fourglstudio.core.CorePluginResources");
        } catch (MissingResourceException x) {
            resourceBundle = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        try {
            // The debugger-active flag is a JVM-wide system property, so it is removed when the
            // plugin stops.
            System.getProperties().remove(DEBUGGER_ACTIVE);

            // Terminate any debug targets that haven't yet been terminated.
            ILaunchManager manager = DebugPlugin.getDefault()
                    .getLaunchManager();
            // Only this plugin's own debug targets and processes are terminated; all others are
            // left alone.
            IDebugTarget[] targets = manager.getDebugTargets();

            for (int i = 0; i < targets.length; ++i) {
                if (targets[i] instanceof IFourglDebugTarget) {
                    IFourglDebugTarget target = (IFourglDebugTarget) targets[i];
                    if (!target.isTerminated()) {
                        target.terminate();
                    }
                }
            }
            
            // Terminate any Processes started that aren't already terminated
            IProcess[] processes = manager.getProcesses();

            for (int i = 0; i < processes.length; ++i) {
                if (processes[i] instanceof IFourglProcess) {
                    IFourglProcess fourglProcess = (IFourglProcess) processes[i];
                    if (!fourglProcess.isTerminated()) {
                        fourglProcess.terminate();
                    }
                }
            }

        } finally {
            // Runs in finally so the bundle stops even when terminating a target or process
            // throws.
            super.stop(context);
        }
    }

    public FileModificationValidator getFileModificationValidator() {
        return m_fileModificationValidator;
    }

    public void setFileModificationValidator(
            FileModificationValidator fileModificationValidator) {
        this.m_fileModificationValidator = fileModificationValidator;
    }

    /**
     * Stop the EventReceiver object accepting ERP LN debug info over a TCP/IP
     * Connection.
     */
    public void stopDebugEventsListener() {
        // Errors from stopping are logged, and the field is cleared in every case, so
        // hasDebugEventsListener is false afterwards.
        try {
            if (hasDebugEventsListener()) {
                getDebugEventsListener().stop();
                setDebugEventsListener(null);
            }
        } catch (Exception e) {
            log(new Status(
                    IStatus.ERROR,
                    IFourglstudioCoreConstants.PLUGIN_ID,
                    0,
                    Messages.getString("FourglstudioCorePlugin.FailureStoppingDebugListener"), //$NON-NLS-1$
                    e));
        }
        // Just to be sure:
        setDebugEventsListener(null);
    }

    private void setDebugEventsListenerError(Exception e) {
        debugEventsListenerError = e;
    }

    public Exception getDebugEventsListenerError() {
        return debugEventsListenerError;
    }

    private EventQueue getQueue() {
        return queue;
    }

    /**
     * Start the EventReceiver object accepting ERP LN debug info over a TCP/IP
     * Connection.
     */
    public void startDebugEventsListener() {
        // If there's a debugEventsListener running, stop it.
        stopDebugEventsListener();

        // Assume that there's no error starting the listener.
        setDebugEventsListenerError(null);

        // Determine the port number for the incoming debug data.
        ConnectionPreferenceManager cpm = new ConnectionPreferenceManager(); 
        // The local port of the "Debug" connection point is the port the receiver listens on.
        ConnectionPointProperties cpp = cpm.getConnectionPointProperties("Debug"); //$NON-NLS-1$
        
        // Determine if a port has been specified to be used for debugging or
        // not; if not, don't bother setting up a listener.
        if (cpp == null || cpp.getLocalPort().equalsIgnoreCase("")) { //$NON-NLS-1$
            // The error is kept for getDebugEventsListenerError as well as logged; neither a
            // receiver nor a handler thread is started.
            Status error = new Status(IStatus.ERROR,
                    IFourglstudioCoreConstants.PLUGIN_ID, 0, Messages
                            .getString("FourglstudioCorePlugin.UndefinedDebugListener"), //$NON-NLS-1$
                    (CoreException) null);
            Exception ex = new CoreException(error);
            setDebugEventsListenerError(ex);
            log(error);

            // Debugging won't work because we don't know what port to use.
            return;
        }

        // Integer.valueOf throws NumberFormatException on a non-numeric port; it is caught below
        // like a start failure.
        try {
            // Start a listener for remote debugging.
            int portNumber = Integer.valueOf(cpp.getLocalPort());
            IEventListener listener = new FourglDebugEventsListener(getQueue());
            setDebugEventsListener(new EventReceiver(portNumber, listener));
            getDebugEventsListener().start();
        } catch (Exception e) {
            // A partly started receiver is stopped and cleared, then the cause is recorded for
            // getDebugEventsListenerError.
            stopDebugEventsListener();
            setDebugEventsListenerError(e);
            log(new Status(
                    IStatus.ERROR,
                    IFourglstudioCoreConstants.PLUGIN_ID,
                    0,
                    Messages.getString("FourglstudioCorePlugin.FailureStartingDebugListener"), e)); //$NON-NLS-1$
        }

        // Create and start the debug message queue handler.
        Runnable handler = new FourglDebugEventsHandler(getQueue());
        // Reached whether or not the receiver started, and each call starts another handler thread
        // on the same queue.
        Thread thread = new Thread(handler);
        thread.start();
    }

    private void setDebugEventsListener(EventReceiver debugEventsListener) {
        this.debugEventsListener = debugEventsListener;
    }

    private EventReceiver getDebugEventsListener() {
        return debugEventsListener;
    }

    public boolean hasDebugEventsListener() {
        return getDebugEventsListener() != null;
    }

    /**
     * Returns the shared instance.
     */
    public static FourglstudioCorePlugin getDefault() {
        return plugin;
    }
    
    
    public static void setViewLocal(boolean view) {
        m_viewLocal = view;
    }

    private static boolean isViewLocal() {
        return m_viewLocal;
    }
    
    public static void setViewGlobal(boolean view) {
        m_viewGlobal = view;
    }

    private static boolean isViewGlobal() {
        return m_viewGlobal;
    }
    
    /**
     * Returns the variable view filter: 1 for local, 2 for global, 3 for both.
     */
    public static int getVariableViewFilter() {
        // Local adds 1 and global adds 2: both give 3, only global gives 2, neither gives 0.
        int l_filterLocal = 0;
        int l_filterGlobal = 0;
        
        if(isViewLocal()) l_filterLocal = 1;
        if(isViewGlobal()) l_filterGlobal = 2;
        return l_filterLocal + l_filterGlobal;
    }
    
    
    /**
     * Returns the string from the plugin's resource bundle, or 'key' if not
     * found.
     */
    public static String getResourceString(String key) {
        // Needs the shared instance. A missing bundle or a missing key both yield the key itself.
        ResourceBundle bundle = FourglstudioCorePlugin.getDefault()
                .getResourceBundle();
        try {
            return (bundle != null) ? bundle.getString(key) : key;
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * Returns the plugin's resource bundle,
     */
    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Logs the specified status with this plugin's log.
     * 
     * @param status
     *            status to log
     */
    public static void log(IStatus status) {
        // Works only once the shared instance has been constructed.
        plugin.getLog().log(status);
    }

    public void setProblemsChangedListener(IProblemsChangedListener listener) {
        m_problemsChangedListener = listener;
    }

    public void removeProblemsChangedListener() {
        m_problemsChangedListener = null;
    }

    public void fireProblemsChanged(IResource resource,
            boolean includingParent, boolean includingChildren) {
        // Only one listener is held; setProblemsChangedListener replaces any earlier one.
        if (m_problemsChangedListener != null) {
            m_problemsChangedListener.problemsChanged(resource, includingParent,
                    includingChildren);
        }
    }
    
    public static String getDebugConnectionEventAddress()  {
        ConnectionPreferenceManager cpm = new ConnectionPreferenceManager(); 
        ConnectionPointProperties cpp = cpm.getConnectionPointProperties("Debug"); //$NON-NLS-1$
        return new String("tcp://" + getHostName() + ":" + cpp.getLocalPort()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static String getAbsolutePath() {
        // FileLocator.resolve turns the bundle-internal URL of the install root into a URL whose
        // path is on disk.
        URL installUrl = plugin.getBundle().getEntry("/"); //$NON-NLS-1$

        URL urllPlugin = null;

        try {
            urllPlugin = FileLocator.resolve(installUrl);
        } catch (IOException e) {
            FourglstudioCorePlugin.log(e);
        }

        String path = urllPlugin.getPath();
        IPath thePath = new Path(path);
        IPath anPath = thePath.makeAbsolute();
        // The first character is always removed, so this depends on toOSString returning a path
        // that starts with a separator.
        String absolutePath = anPath.toOSString();
        // Drop the leading separator
        absolutePath = absolutePath.substring(1);
        return absolutePath;
    }

    private static String getHostName() {
        if (hostName == null) {
            try {
                hostName = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                log(e);
            }
        }

        return hostName;
    }

    /**
     * Creates and returns a new error status with this plugin and the given
     * message and exception.
     * 
     * @param message
     *            error message
     * @param exception
     *            exception
     * @return a new status with the error severity level
     */
    public static IStatus newErrorStatus(String message,
            java.lang.Throwable exception) {
        return new Status(IStatus.ERROR, IFourglstudioCoreConstants.PLUGIN_ID,
                IFourglstudioCoreConstants.INTERNAL_ERROR, message, exception);
    }

    /**
     * Logs the given exception along with an INTERNAL ERROR status.
     */
    public static void log(Throwable t) {
        log(newErrorStatus("Error logged from ERP LN Studio UI: ", t)); //$NON-NLS-1$
    }

    /**
     * Fired by observers on a file change, this triggers the
     * ResourceStateFileDecorator to update labels on the associated object.
     * @param resource The resource file or package being changed
     */
    public void fireResourceChanged(IResource resource) {
        // If the changed resource is a file, update both its properties file
        // and the associated source code file.
        IFile sourceFile = null;
        // A null resource means every decoration is refreshed, not just one resource.
        if (resource == null) {
            if (m_decorator != null) {
                m_decorator.refreshAll();
            }
            return;
        } else {
            // For a file, the resource to refresh becomes its properties file, plus the matching
            // source file when the container supports source.
            if (resource instanceof IFile) {
                // Get the properties resource for the container represented by
                // this resource:
                resource = FourglStudioFileExtensions
                        .getPropertiesFile((IFile) resource);

                // Create a container from the given resource, so we can get the
                // associated source file for the resource.
                try {
                    // Any failure reading the container is swallowed; the properties file is still
                    // refreshed, only the source file is not.
                    TDEContainer c = new TDEContainer((IFile) resource);
                    if (c.getProperties().supportsSource()) {
                        TDESourceCode sourceCode = c.getSourceCode();
                        if (sourceCode != null) {
                            TDESourceCodeFile sourceCodeFile = sourceCode
                                    .getTDESourceCodeFile();
                            if (sourceCodeFile != null) {
                                sourceFile = sourceCodeFile.getFile();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

        }
        // With no decorator registered, state changes are dropped.
        if (m_decorator != null) {
            // Refresh only the changed resource states instead of refreshing
            // all resources.
            m_decorator.stateChanged(resource, false, false);
            if (sourceFile != null) {
                m_decorator.stateChanged(sourceFile, false, false);
            }
        }
    }

    public void setDecoratorResourceStateListener(IResourceStateListener decorator) {
        m_decorator = decorator;
    }

    public void setDebugStatusHandler(IDebugStatusHandler a_debugStatusHandler) {
        this.m_debugStatusHandler = a_debugStatusHandler;
    }

    public IDebugStatusHandler getDebugStatusHandler() {
        return m_debugStatusHandler;
    }

    /**
     * @return the versionChecked
     */
    public static boolean isVersionChecked() {
        return m_versionChecked;
    }

    public static boolean isProjectVersionChecked() {
        return m_projectversionChecked;
    }

    /**
     * @param checked the versionChecked to set
     */
    public static void setVersionChecked(boolean checked) {
        // Static, so the flag is shared by all callers for the life of the JVM.
        FourglstudioCorePlugin.m_versionChecked = checked;
    }
    
    public static void setProjectVersionChecked(boolean checked) {
        FourglstudioCorePlugin.m_projectversionChecked = checked;
    }
    
}
