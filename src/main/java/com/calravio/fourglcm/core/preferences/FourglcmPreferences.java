/*
 * Keeps the configuration-management preferences in one shared instance mirroring eight keys of
 * the core plugin's preference store. getCMPreferences creates it on first use and loads the
 * fields through initialize; setters change only the fields, and persistPreferences writes all of
 * them back and saves. A static flag makes initialize reset the preferences that have defaults
 * instead of reading them, and getDefaults turns it on before reinitializing.
 */
package com.calravio.fourglcm.core.preferences;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;

public class FourglcmPreferences {
	private static final String AUTO_CHECK = "AutomaticCheckout";

	public static final String APND_VERIN = "AppendVersionInformation";

	private static final String DRTY_RESC = "DirtyResourcePrepend";

	public static final String DRTY_ICONS = "DirtyIcons";

	private static final String SEARCH_CODE_COMPONENTS = "SearchCodeComponents";

	private static final String SEARCH_DESC_COMPONENTS = "SearchDescComponents";

	private static final String SEARCH_CODE_SOLUTIONS = "SearchCodeSolutions";

	private static final String SEARCH_DESC_SOLUTIONS = "SearchDescSolutions";

	private String m_automaticCheckout;

	private String m_dirtyResourcePrepend;

	private boolean m_appendVersionInformation = true;

	private boolean m_dirtyIcons = true;

	/**
	 * Read by the initializers: when true they apply defaults instead of stored values. Only the
	 * first getCMPreferences call clears it, so once set it stays set for later initialize calls.
	 */
	private static boolean m_Setdefaults = false;

	private String m_searchCodeComponents;

	private String m_searchDescComponents;

	private String m_searchCodeSolutions;

	private String m_searchDescSolutions;

	/**
	 * Resolved when the singleton is constructed, so the core plugin's default instance must exist
	 * when getCMPreferences is first called.
	 */
	private Preferences m_corePreferences = FourglstudioCorePlugin.getDefault()
			.getPluginPreferences();

	private static FourglcmPreferences m_instance = null;

	public static FourglcmPreferences getCMPreferences() {
		synchronized (FourglcmPreferences.class) {
			if (m_instance == null) {
				m_instance = new FourglcmPreferences();
				m_Setdefaults = false;
				m_instance.initialize();
			}
			return m_instance;
		}
	}

	/**
	 * Order matters: automatic checkout runs first and can turn on the defaults flag, which then
	 * also resets the next three preferences, append version information, dirty icons and dirty
	 * resource prefix.
	 */
	public void initialize() {
		initializeAutomaticCheckout();
		initializeAppendVersionInformation();
		initializeDirtyIcons();
		initializeDirtyResourcePrepend();
		initializeSearchCodeComponents();
		initializeSearchDescComponents();
		initializeSearchCodeSolutions();
		initializeSearchDescSolutions();
	}

	// Reinitializes the preferences, resetting those that have defaults.
	public void getDefaults() {
		// With the flag on, those three initializers write their defaults into the store,
		// automatic checkout changes only the field, and the four search preferences are re-read
		// as stored.
		m_Setdefaults = true;
		initialize();
	}

	private FourglcmPreferences() {
	}

	public void setAutomaticCheckout(String automaticCheckout) {
		this.m_automaticCheckout = automaticCheckout;
	}

	public String getAutomaticCheckout() {
		return this.m_automaticCheckout;
	}

	private void initializeAutomaticCheckout() {
		try {
			// Eclipse Preferences reads an unset key as the empty string, so an unset key takes
			// the empty branch below.
			m_automaticCheckout = m_corePreferences.getString(AUTO_CHECK)
					.toString();

			// An empty stored value also turns the shared flag on, so the initializers that follow
			// in initialize reset too, for example writing "*" as the dirty prefix.
			if (m_automaticCheckout.equals("") || m_Setdefaults) {
				m_automaticCheckout = "prompt";
				m_Setdefaults = true;
			}
		} catch (Exception e) {
			// A failure is only logged; the field keeps what it held before, null on a fresh
			// instance.
			LogError("Could not retrieve the AutomaticCheckout Preference.", e);
		}
	}

	public void setDirtyIcons(boolean dirtyIcons) {
		this.m_dirtyIcons = dirtyIcons;
	}

	public boolean getDirtyIcons() {
		return m_dirtyIcons;
	}

	private void initializeDirtyIcons() {
		try {

			if (m_Setdefaults) {
				// The default goes into the preference store as well as the field; it reaches disk
				// only when preferences are saved.
				m_corePreferences.setValue(DRTY_ICONS, true);
				m_dirtyIcons = true;
			} else {
				// Eclipse Preferences returns false for an unset boolean key, which replaces the
				// field's initial true.
				m_dirtyIcons = m_corePreferences
						.getBoolean(DRTY_ICONS);
			}

		} catch (Exception e) {
			LogError("Could not retrieve the DirtyIcons Preference.", e);
		}
	}

	public void setAppendVersionInformation(boolean appendVersionInformation) {
		this.m_appendVersionInformation = appendVersionInformation;
	}

	public boolean getAppendVersionInformation() {
		return m_appendVersionInformation;
	}

	private void initializeAppendVersionInformation() {
		try {

			if (m_Setdefaults) {
				m_corePreferences.setValue(APND_VERIN, true);
				m_appendVersionInformation = true;
			} else {
				m_appendVersionInformation = m_corePreferences
						.getBoolean(APND_VERIN);
			}

		} catch (Exception e) {
			LogError(
					"Could not retrieve the AppendVersionInformation Preference.",
					e);
		}
	}

	public void setDirtyResourcePrepend(String dirtyResourcePrepend) {
		this.m_dirtyResourcePrepend = dirtyResourcePrepend;
	}

	public String getDirtyResourcePrepend() {
		return m_dirtyResourcePrepend;
	}

	private void initializeDirtyResourcePrepend() {

		try {
			if (m_Setdefaults) {
				m_corePreferences.setValue(DRTY_RESC, "*");
				m_dirtyResourcePrepend = "*";
			} else {
				// No empty check here, so an unset key leaves the prefix empty unless defaults are
				// being applied.
				m_dirtyResourcePrepend = m_corePreferences.getString(DRTY_RESC)
						.toString();
			}
		} catch (Exception e) {
			LogError("Could not retrieve the DirtyResourcePrepend Preference.",
					e);
		}
	}

	public void setSearchDescComponents(String searchDescComponents) {
		this.m_searchDescComponents = searchDescComponents;
	}

	public String getSearchDescComponents() {
		return m_searchDescComponents;
	}

	private void initializeSearchDescComponents() {

		try {
			// The search preferences have no default branch.
			m_searchDescComponents = m_corePreferences.getString(
					SEARCH_DESC_COMPONENTS).toString();
		} catch (Exception e) {
			LogError(
					"Could not retrieve the SearchDescComponents Preference.",
					e);
		}
	}

	public void setSearchCodeComponents(String searchCodeComponents) {
		this.m_searchCodeComponents = searchCodeComponents;
	}

	public String getSearchCodeComponents() {
		return m_searchCodeComponents;
	}

	private void initializeSearchCodeComponents() {
		try {
			m_searchCodeComponents = m_corePreferences
					.getString(SEARCH_CODE_COMPONENTS).toString();
		} catch (Exception e) {
			LogError(
					"Could not retrieve the SearchCodeComponents Preference.",
					e);
		}
	}

	public void setSearchDescSolutions(String searchDescSolutions) {
		this.m_searchDescSolutions = searchDescSolutions;
	}

	public String getSearchDescSolutions() {
		// An empty stored value is reported as "0", but the field keeps the empty string, so
		// persistPreferences writes it back empty.
		return (m_searchDescSolutions.equals("")) ? "0" : m_searchDescSolutions;
	}

	private void initializeSearchDescSolutions() {
		try {
			m_searchDescSolutions = m_corePreferences.getString(
					SEARCH_DESC_SOLUTIONS).toString();
		} catch (Exception e) {
			LogError(
					"Could not retrieve the SearchDescSolutions Preference.",
					e);
		}
	}

	public void setSearchCodeSolutions(String searchCodeSolutions) {
		this.m_searchCodeSolutions = searchCodeSolutions;
	}

	public String getSearchCodeSolutions() {
		return (m_searchCodeSolutions.equals("")) ? "0" : m_searchCodeSolutions;
	}

	private void initializeSearchCodeSolutions() {
		try {
			m_searchCodeSolutions = m_corePreferences
					.getString(SEARCH_CODE_SOLUTIONS).toString();
		} catch (Exception e) {
			LogError(
					"Could not retrieve the SearchCodeSolutions Preference.",
					e);
		}
	}

	public void persistPreferences() {
		// Changes reach the store only here; each key is written in its own try block, so one
		// failing key does not stop the rest.
		storeStringValue(AUTO_CHECK, m_automaticCheckout);
		storeStringValue(DRTY_RESC, m_dirtyResourcePrepend);
		storeBooleanValue(APND_VERIN, m_appendVersionInformation);
		storeBooleanValue(DRTY_ICONS, m_dirtyIcons);
		storeStringValue(SEARCH_CODE_COMPONENTS, m_searchCodeComponents);
		storeStringValue(SEARCH_DESC_COMPONENTS, m_searchDescComponents);
		storeStringValue(SEARCH_CODE_SOLUTIONS, m_searchCodeSolutions);
		storeStringValue(SEARCH_DESC_SOLUTIONS, m_searchDescSolutions);

		FourglstudioCorePlugin.getDefault().savePluginPreferences();
	}

	private void storeStringValue(String Key, String Value) {
		try {
			m_corePreferences.setValue(Key, Value);
		} catch (Exception e) {
			LogError("Unable to update the preference store for: " + Key, e);
		}
	}

	private void storeBooleanValue(String Key, boolean Value) {
		try {
			m_corePreferences.setValue(Key, Value);
		} catch (Exception e) {
			LogError("Unable to update the preference store for: " + Key, e);
		}
	}

	private void LogError(String sMessage, Exception e) {
		// Reports under the core plugin id with ERROR severity and status code OK.
		FourglstudioCorePlugin
				.log(new Status(Status.ERROR,
						"com.calravio.fourglstudio.core", Status.OK, sMessage, e));
	}
}
