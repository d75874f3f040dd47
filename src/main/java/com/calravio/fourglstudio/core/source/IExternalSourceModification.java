/*
 * Declares a yes-or-no check, a pre step that returns a boolean, and a post step for modifying a
 * resource externally. Any of them may throw CoreException.
 */
package com.calravio.fourglstudio.core.source;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 *  The interface for external source modifications.
 *
 */
public interface IExternalSourceModification {
	
    public boolean canModifyExternally(IResource resource) throws CoreException;

    public boolean preExternalModification(IResource resource) throws CoreException;

    public void postExternalModification(IResource resource) throws CoreException;
    
}
