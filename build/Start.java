/*
 * The start of the IDE (start.sh runs this file with the java launcher): EclipseStarter as under
 * "java -jar org.eclipse.osgi.jar", but with osgi.noShutdown false, so that the framework stops and the
 * JVM ends when the workbench closes (File > Exit).
 */
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

public class Start
{
	public static void main(String[] p_args) throws Exception
	{
		// Set before main runs, so the framework starts with it; false stops the framework and
		// ends the JVM when the workbench closes.
		EclipseStarter.setInitialProperties(Map.of("osgi.noShutdown", "false"));
		EclipseStarter.main(p_args);
	}
}
