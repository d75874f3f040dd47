/*
 * Callback that FourglstudioCorePlugin.fireProblemsChanged calls with a resource and two scope
 * flags.
 */
package com.calravio.fourglstudio.core;

import org.eclipse.core.resources.IResource;

public interface IProblemsChangedListener {
	public void problemsChanged(IResource changedResource, boolean includingParent, boolean includingChildren);
}
