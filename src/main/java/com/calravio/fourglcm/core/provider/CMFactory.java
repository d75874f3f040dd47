/*
 * Caches one CMStudio per Eclipse project, created lazily on the first request for any resource in
 * that project, and hands the same object out as component, local registry or store.
 * refreshConnection drops the cached instance, so the next request builds a fresh one.
 */
package com.calravio.fourglcm.core.provider;

import java.util.Hashtable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class CMFactory {

	private static final Hashtable<IProject, CMStudio> m_CMStudio = new Hashtable<IProject, CMStudio>();

	private static CMStudio getCMStudioForResource(IResource resource) {
		IProject project = resource.getProject();

		// Lookup and insert share one lock, so concurrent callers for a project receive one
		// instance.
		synchronized (m_CMStudio) {
			CMStudio cmStudio = m_CMStudio.get(project);
			if (cmStudio == null) {
				cmStudio = new CMStudio(project);
				m_CMStudio.put(project, cmStudio);
			}
			return cmStudio;
		}
	}

	public static void refreshConnection(IProject a_project) {
		synchronized (m_CMStudio) {
			if (m_CMStudio.containsKey(a_project))
				m_CMStudio.remove(a_project);
		}
	}

	public static ICMComponent createCMComponent(IResource a_resource) {
		return getCMStudioForResource(a_resource);
	}

	public static ICMLocalRegistry createCMLocalRegistry(IResource a_resource) {
		return getCMStudioForResource(a_resource);
	}

	public static ICMStore createCMStore(IResource a_resource) {
		return getCMStudioForResource(a_resource);
	}
}
