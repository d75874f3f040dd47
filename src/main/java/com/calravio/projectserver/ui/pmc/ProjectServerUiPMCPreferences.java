/*
 * Keeps two search preference strings in one lazily created shared instance, loading them from the
 * plugin's preference store when the instance is first made and writing them back on request.
 * Setters change only the in-memory copies until persistPreferences pushes both values into the
 * store and asks the plugin to save. Read and write failures are logged as error statuses instead
 * of being thrown.
 */
package com.calravio.projectserver.ui.pmc;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;

public class ProjectServerUiPMCPreferences
{
	private static final String SEARCH_CODE_COMPONENTS = "SearchCodeComponents";
	private static final String SEARCH_DESC_COMPONENTS = "SearchDescComponents";
	private              String m_searchCodeComponents;
	private              String m_searchDescComponents;
	/**
	 * Evaluated at construction, so the plugin's shared instance must already exist before the
	 * first getPMCPreferences call.
	 */
	private              Preferences m_corePreferences = ProjectserverUiPMCPlugin.getDefault().getPluginPreferences();
	private static ProjectServerUiPMCPreferences m_instance = null;

	/**
	 * @return The ProjectServerUiPMCPreferences instance
	 */
	public static ProjectServerUiPMCPreferences getPMCPreferences()
	{
		// Creation and initialize both run under the class lock, so concurrent first callers get
		// one instance that has already loaded its values.
		synchronized (ProjectServerUiPMCPreferences.class)
		{
			if (m_instance == null)
			{
				m_instance = new ProjectServerUiPMCPreferences();
				m_instance.initialize();
			}
		}
		return m_instance;
	 }

	/**
	 * initializes the Preferences.
	 */
	public void initialize()
	{
		initializeSearchCodeComponents();
		initializeSearchDescComponents();
	}

	/**
	 * Reloads the search preferences from the preference store.
	 */
	public void getDefaults()
	{
		// Rereads the stored values, discarding any setter changes not yet persisted.
		initialize();
	}

	private ProjectServerUiPMCPreferences()
	{
		super();
	}

	/**
	 * Methods to set or get specific preference values.
	 */
	public void setSearchDescComponents(String searchDescComponents)
	{
		m_searchDescComponents = searchDescComponents;
	}
	public String getSearchDescComponents()
	{
		return m_searchDescComponents;
	}
	private void initializeSearchDescComponents()
	{
		try
		{
			// On failure the field keeps its earlier value, which is null on the first load.
			m_searchDescComponents = m_corePreferences.getString(SEARCH_DESC_COMPONENTS).toString();
		}
		catch(Exception e)
		{
			LogError("Could not retrieve the SearchDescComponents Preference.", e);
		}
	}
	public void setSearchCodeComponents(String searchCodeComponents)
	{
		m_searchCodeComponents = searchCodeComponents;
	}
	public String getSearchCodeComponents()
	{
		return m_searchCodeComponents;
	}
	private void initializeSearchCodeComponents()
	{
		try
		{
			m_searchCodeComponents = m_corePreferences.getString(SEARCH_CODE_COMPONENTS).toString();
		}
		catch(Exception e)
		{
			LogError("Could not retrieve the SearchCodeComponents Preference.", e);
		}
	}	

	/**
	 * Write current preferences into framework
	 */
	public void persistPreferences()
	{
		storeStringValue(SEARCH_CODE_COMPONENTS, m_searchCodeComponents);
		storeStringValue(SEARCH_DESC_COMPONENTS, m_searchDescComponents);
		
		// Saving runs once, after both values are set, so one save writes them together.
		ProjectserverUiPMCPlugin.getDefault().savePluginPreferences();
	}

	/**
	 * Store a String
	 * @param Key		- identifier
	 * @param Value		- string value
	 */
	private void storeStringValue(String Key, String Value)
	{
		try
		{
			m_corePreferences.setValue(Key, Value);
		}
		catch(Exception e)
		{
			LogError("Unable to update the preference store for: " + Key, e);
		}
	}

	/**
	 * @param sMessage	- The msg to be entered into log file
	 * @param e			- The exception that was thrown
	 */
	private void LogError(String sMessage, Exception e)
	{
		// Logged with code 0 under this plugin's id.
		ProjectserverUiPMCPlugin.log(new Status(IStatus.ERROR, ProjectserverUiPMCPlugin.PLUGIN_ID, 0, sMessage, e));
	}

}
