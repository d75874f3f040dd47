/*
 * Builds the OSGi bundle list from the JVM class path and starts Equinox through EclipseStarter
 * with a clean area for configuration, workspace and user data. It then runs the application set
 * in eclipse.application, and the process exits with 0 only for a 0 result. The test.area folder
 * is deleted first, and the seed folder, when given, is copied over the root folder before
 * startup. symbolicName decides which class path entries are bundles, and startLevel picks the
 * start instruction appended to each of them.
 */
package com.calravio.fourglstudio.tests;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.equinox.app.IApplication;

/**
 * Starts the Eclipse IDE with every bundle of the class path and the test application
 * (<code>com.calravio.fourglstudio.uitest</code>), which runs the tests inside the workbench; the JVM exits
 * with the application's result. System properties: <code>test.area</code> (the run folder, made anew),
 * <code>fourglstudio.stub.root</code> and <code>fourglstudio.stub.seed</code> (the stand-in's data, copied fresh).
 */
public class TestLauncher
{
	public static void main(String[] p_args) throws Exception
	{
		Path area = Paths.get(System.getProperty("test.area"));
		// Deleting the whole area first means no workspace or configuration from an earlier run
		// can change this one.
		delete(area);
		String seed = System.getProperty("fourglstudio.stub.seed");
		String stubRoot = System.getProperty("fourglstudio.stub.root");
		// The copy runs only when both properties are set and the seed path is a folder. Otherwise
		// the root folder is left as it is.
		if (seed != null && stubRoot != null && Files.isDirectory(Paths.get(seed)))
		{
			copy(Paths.get(seed), Paths.get(stubRoot));
		}
		StringBuilder bundles = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
		{
			String name = symbolicName(new File(entry));
			// Entries without a Bundle-SymbolicName are skipped. org.eclipse.osgi is the framework
			// that EclipseStarter runs from the class path, so it is not installed as a bundle.
			if (name == null || name.equals("org.eclipse.osgi"))
			{
				continue;
			}
			if (bundles.length() > 0)
			{
				bundles.append(',');
			}
			// Builds entries such as "reference:file:/dir/x.jar@2:start". The reference: prefix
			// makes Equinox use the jar or folder in place instead of copying it.
			bundles.append("reference:").append(new File(entry).toURI()).append(startLevel(name));
		}
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.bundles", bundles.toString());
		props.put("osgi.bundles.defaultStartLevel", "4");
		props.put("osgi.configuration.area", area.resolve("configuration").toUri().toString());
		props.put("osgi.instance.area", area.resolve("workspace").toUri().toString());
		props.put("osgi.user.area", area.resolve("user").toUri().toString());
		props.put("osgi.clean", "true");
		props.put("eclipse.consoleLog", "true");
		props.put("eclipse.application", "com.calravio.fourglstudio.uitest");
		String customization = System.getProperty("eclipse.pluginCustomization");
		if (customization != null)
		{
			props.put("eclipse.pluginCustomization", customization);
		}
		System.setProperty("org.eclipse.swt.internal.SessionManagerDBus.disable", "true");
		EclipseStarter.setInitialProperties(props);
		// Stays 1 if startup, run or shutdown throws, so a crash never exits with 0.
		int exit = 1;
		try
		{
			EclipseStarter.startup(new String[] { "-data", area.resolve("workspace").toString() }, null);
			Object result = EclipseStarter.run(null);
			// Only the Integer 0 or IApplication.EXIT_OK gives exit code 0. Any other result,
			// including null, gives 1.
			exit = Integer.valueOf(0).equals(result) || IApplication.EXIT_OK.equals(result) ? 0 : 1;
			EclipseStarter.shutdown();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		System.exit(exit);
	}

	private static String startLevel(String p_name)
	{
		// equinox.common, felix.scr and equinox.event start at level 2, ahead of the rest.
		// core.runtime is started at the default level 4. Every other bundle gets no suffix and is
		// left to start as its own dependencies require.
		switch (p_name)
		{
			case "org.eclipse.equinox.common":
			case "org.apache.felix.scr":
			case "org.eclipse.equinox.event":
				return "@2:start";
			case "org.eclipse.core.runtime":
				return "@start";
			default:
				return "";
		}
	}

	/** The bundle symbolic name of a jar or a class folder, or null when it is no bundle. */
	static String symbolicName(File p_entry) throws IOException
	{
		Manifest manifest = null;
		// A class folder has its manifest read from META-INF/MANIFEST.MF, and a jar through
		// JarFile. A path that is neither a folder nor a file ends with a null name.
		if (p_entry.isDirectory())
		{
			File file = new File(p_entry, "META-INF/MANIFEST.MF");
			if (file.isFile())
			{
				try (InputStream in = Files.newInputStream(file.toPath()))
				{
					manifest = new Manifest(in);
				}
			}
		}
		else if (p_entry.isFile())
		{
			try (JarFile jar = new JarFile(p_entry))
			{
				manifest = jar.getManifest();
			}
		}
		String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
		// Drops directives after the name: "com.x; singleton:=true" becomes "com.x".
		return name == null ? null : name.split(";")[0].trim();
	}

	private static void delete(Path p_path) throws IOException
	{
		if (Files.exists(p_path))
		{
			try (Stream<Path> walk = Files.walk(p_path))
			{
				// Reverse order puts each child before its parent folder, so folders are already
				// empty when they are deleted.
				walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	private static void copy(Path p_from, Path p_to) throws IOException
	{
		try (Stream<Path> walk = Files.walk(p_from))
		{
			for (Path path : (Iterable<Path>) walk::iterator)
			{
				// Each walked path is mapped to the same relative place under the target. The walk
				// visits a folder before its contents, so directories exist before files are
				// copied into them, and REPLACE_EXISTING overwrites files left from a previous
				// run.
				Path target = p_to.resolve(p_from.relativize(path).toString());
				if (Files.isDirectory(path))
				{
					Files.createDirectories(target);
				}
				else
				{
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
