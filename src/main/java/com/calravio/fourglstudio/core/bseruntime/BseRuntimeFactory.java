/*
 * Keeps one BseRuntime per Eclipse project in a static table, creating it on first request and
 * dropping it in refreshConnection so the next request builds a new one.
 */
package com.calravio.fourglstudio.core.bseruntime;

import java.util.Hashtable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class BseRuntimeFactory {

	private final static Hashtable<IProject, BseRuntime> m_BSERuntime = new Hashtable<IProject, BseRuntime>();
	
	private static BseRuntime getBseRuntimeForResource(IResource resource)
	{
		IProject project = resource.getProject();
		// Lookup and creation share one lock, so two threads asking for the same project get the
		// same instance.
		synchronized (m_BSERuntime) {
			BseRuntime oReturn = m_BSERuntime.get(project);
			if (null == oReturn) {
				oReturn = new BseRuntime(project);
				m_BSERuntime.put(project, oReturn);
			}
			return oReturn;
		}
	}
	
	public static void refreshConnection(IProject project)
	{
		synchronized (m_BSERuntime) {
			if (m_BSERuntime.containsKey(project)) {
				m_BSERuntime.remove(project);
			}
		}
	}

    public static IBseRuntime createBseRuntime(IResource resource) {
        return BseRuntimeFactory.getBseRuntimeForResource(resource);	
    }
}
