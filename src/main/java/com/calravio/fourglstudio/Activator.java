package com.calravio.fourglstudio;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator of the one 4GL Studio bundle.
 * <p>
 * The sources hold several plug-in classes, each with its own <code>getDefault()</code>; they all live in
 * this bundle. The activator creates and starts each of them with the bundle's context, in an order that
 * works (a plug-in's start uses the ones before it), and stops them in reverse.
 * </p>
 */
public class Activator implements BundleActivator
{
	/** The plug-in classes, in the order they are started. */
	private static final String[] PLUGIN_CLASSES = {
		"com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin",
		"com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin",
		"com.calravio.fourglcm.proxy.FourglcmProxyPlugin",
		"com.calravio.threegl.scanner.ScannerPlugin",
		"com.calravio.fourglstudio.core.FourglstudioCorePlugin",
		"com.calravio.fourglstudio.ui.FourglstudioUiPlugin",
		"com.calravio.projectserver.ui.ProjectserverPlugin",
		"com.calravio.projectserver.ui.pmc.ProjectserverUiPMCPlugin" };

	private static final String UI_PLUGIN = "com.calravio.fourglstudio.ui.FourglstudioUiPlugin";

	private final List<Plugin> m_started = new ArrayList<Plugin>();

	private static Activator s_activator;

	public void start(BundleContext p_context) throws Exception
	{
		s_activator = this;
		for (String className : PLUGIN_CLASSES)
		{
			Class<?> pluginClass;
			try
			{
				pluginClass = p_context.getBundle().loadClass(className);
			}
			catch (ClassNotFoundException e)
			{
				continue; // not in the build yet
			}
			Plugin plugin = (Plugin) pluginClass.getDeclaredConstructor().newInstance();
			plugin.start(p_context);
			m_started.add(plugin);
		}
	}

	public void stop(BundleContext p_context) throws Exception
	{
		for (int i = m_started.size() - 1; i >= 0; i--)
		{
			m_started.get(i).stop(p_context);
		}
		m_started.clear();
		s_activator = null;
	}

	/**
	 * Answers the started instance of a plug-in class of this bundle, or null.
	 * 
	 * @param p_className the plug-in class's full name
	 * @return the started plug-in
	 */
	public static Plugin getStartedPlugin(String p_className)
	{
		if (s_activator != null)
		{
			for (Plugin plugin : s_activator.m_started)
			{
				if (plugin.getClass().getName().equals(p_className))
				{
					return plugin;
				}
			}
		}
		return null;
	}

	/**
	 * Hands the started UI plug-in to <code>org.eclipse.ui.startup</code>, so that its
	 * <code>earlyStartup</code> runs on that instance and not on a new one.
	 */
	public static class UiStartup implements IExecutableExtensionFactory
	{
		public Object create() throws CoreException
		{
			return getStartedPlugin(UI_PLUGIN);
		}
	}
}
