/*
 * Shared constants for the 4GL Studio core: the plugin identifier and IDs built from it, a status
 * code, the debugger system property key, debug levels, launch configuration attribute keys and
 * browse codes. Fields in an interface are implicitly public, static and final, so those written
 * without public are just as visible. Implementing classes such as FourglstudioCorePlugin use them
 * without qualification.
 */
package com.calravio.fourglstudio.core;

public interface IFourglstudioCoreConstants {

    static final String CURRENT_FOURGLSTUDIO_VERSION = "8.5.0.0022";
    static final String REQUIRED_ERP_LN_TOOLS_VERSION = "8.5.0.0000";

    /**
     * Used as the prefix for FGL_STUDIO_NATURE_ID here and for the nature and marker IDs in
     * FourglstudioCorePlugin, and as the plugin ID on the statuses that plugin builds.
     */
    static final String PLUGIN_ID = "com.calravio.fourglstudio.core"; //$NON-NLS-1$

    // 4GL Constants--------------------------------------------------------//
    static final String FGL_STUDIO_NATURE_ID = PLUGIN_ID + ".fourglStudio"; //$NON-NLS-1$

    /**
     * Code put on statuses made by FourglstudioCorePlugin.newErrorStatus, and so on everything
     * logged through log(Throwable).
     */
    static final int INTERNAL_ERROR = 120;

    // Debugger-----------------------------------------------------------------//

    /**
     * Key of the system property that indicates an active debugger.
     */
    public static final String DEBUGGER_ACTIVE = "com.calravio.fourglstudio.core.debuggerActive";//$NON-NLS-1$

    /**
     * Debug levels.
     */
    public static final int NO_DEBUG = 0;
    /**
     * Levels rise from NO_DEBUG at 0 to DEBUG_LEVEL_FRAMES at 3.
     */
    public static final int DEBUG_LEVEL_NORMAL = 1;
    public static final int DEBUG_LEVEL_EVENTS = 2;
    public static final int DEBUG_LEVEL_FRAMES = 3;

    // Launching-----------------------------------------------------------------//

    static final String FOURGLSTUDIO_UI_ID = "com.calravio.fourglstudio.ui"; //$NON-NLS-1$
    static final String ATTR_TASK = "com.calravio.fourglstudio.ui.ATTR_TASK"; //$NON-NLS-1$
    static final String ATTR_SESSION = "com.calravio.fourglstudio.ui.ATTR_SESSION"; //$NON-NLS-1$
    static final String ATTR_SESSION_SCOPE = "com.calravio.fourglstudio.ui.ATTR_SESSION_SCOPE"; //$NON-NLS-1$
    /**
     * The stored key ends in ATTR_COMPNR_AS_BUS rather than the constant's name, so saved launch
     * configurations carry that text.
     */
    static final String ATTR_COMPNR_AS_CONN_POINT = "com.calravio.fourglstudio.ui.ATTR_COMPNR_AS_BUS"; //$NON-NLS-1$
    static final String ATTR_COMPNR = "com.calravio.fourglstudio.ui.ATTR_COMPNR"; //$NON-NLS-1$
    /**
     * The stored key ends in ATTR_LAUNCH_WEBTOP.
     */
    static final String ATTR_LAUNCH_IN_WEBTOP = "com.calravio.fourglstudio.ui.ATTR_LAUNCH_WEBTOP"; //$NON-NLS-1$
    static final String ATTR_ENABLE_PROFILE = "com.calravio.fourglstudio.ui.ATTR_ENABLE_PROFILE"; //$NON-NLS-1$
    static final String ATTR_PROFILE_SORT = "com.calravio.fourglstudio.ui.ATTR_PROFILE_SORT"; //$NON-NLS-1$
    static final String ATTR_PROFILE_FILTER = "com.calravio.fourglstudio.ui.ATTR_PROFILE_FILTER"; //$NON-NLS-1$
    static final String ATTR_PROFILE_TXT_FILTER = "com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_FILTER"; //$NON-NLS-1$
    static final String ATTR_PROFILE_SDIR = "com.calravio.fourglstudio.ui.ATTR_PROFILE_SDIR"; //$NON-NLS-1$
    static final String ATTR_PROFILE_TXT_SDIR = "com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_SDIR"; //$NON-NLS-1$
    static final String ATTR_PROFILE_CDIR = "com.calravio.fourglstudio.ui.ATTR_PROFILE_CDIR"; //$NON-NLS-1$
    static final String ATTR_PROFILE_TXT_CDIR = "com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_CDIR"; //$NON-NLS-1$
    static final String ATTR_PROFILE_FLUSHDB = "com.calravio.fourglstudio.ui.ATTR_PROFILE_FLUSHDB"; //$NON-NLS-1$
    static final String ATTR_PROFILE_DEFAULT_BROWSER = "com.calravio.fourglstudio.ui.ATTR_PROFILE_DEFAULT_BROWSER"; //$NON-NLS-1$

    // Browsing-----------------------------------------------------------------//

    static final int BROWSE_FIND = 0;
    /**
     * Browse codes run from BROWSE_FIND at 0 to BROWSE_GET_LIGHT at 5, and each value is distinct.
     */
    static final int BROWSE_FIRST = 1;
    static final int BROWSE_NEXT = 2;
    static final int BROWSE_PREVIOUS = 3;
    static final int BROWSE_LAST = 4;
    static final int BROWSE_GET_LIGHT = 5;

    /**
     * The high bit of this hexadecimal literal is set, so as a Java int it holds a negative value.
     */
    static final int LOK = 0xd0998b76;
}
