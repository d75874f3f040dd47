/*
 * Checks inside a running workbench that the activator started the plug-ins it lists. A private
 * static array of class names is read by reflection, and names whose class file is absent from the
 * bundle are skipped. Each remaining class must give a non-null default instance that is the same
 * object the activator recorded and belongs to this bundle.
 */
package com.calravio.fourglstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/** The IDE comes up with the bundle active and each plug-in class of the build started. */
public class StartTest
{
	@Test
	public void everyPluginClassInTheBuildIsStarted() throws Exception
	{
		assertTrue(PlatformUI.isWorkbenchRunning());
		Bundle bundle = FrameworkUtil.getBundle(Activator.class);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		Field field = Activator.class.getDeclaredField("PLUGIN_CLASSES");
		field.setAccessible(true);
		int started = 0;
		for (String className : (String[]) field.get(null))
		{
			// Looks the class up as a bundle entry, for example a.b.C becomes a/b/C.class.
			if (bundle.getEntry(className.replace('.', '/') + ".class") == null)
			{
				continue; // not in the build
			}
			Plugin plugin = (Plugin) bundle.loadClass(className).getMethod("getDefault").invoke(null);
			assertNotNull(className, plugin);
			assertSame(className, plugin, Activator.getStartedPlugin(className));
			assertSame(className, bundle, plugin.getBundle());
			started++;
		}
		// Fails if every listed class was skipped.
		assertTrue(started > 0);
	}
}
