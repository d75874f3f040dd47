/*
 * Intercepts Eclipse workspace delete and move operations on resources under configuration
 * management. Every move of a file, folder or project is refused by recording an error status on
 * the resource tree and returning true, so the platform does not perform it. File and folder
 * deletes are checked against the local CM registry through containsOnlyFilesToBeCleaned; if a
 * file involved is changed the delete is refused the same way, except for a script file whose
 * properties report no source. An unchanged component file has its source file removed and is
 * unregistered before the platform deletes it, and project deletes go straight to the platform.
 */
package com.calravio.fourglcm.core.hooks;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.team.IMoveDeleteHook;
import org.eclipse.core.resources.team.IResourceTree;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Handles the delete operation and the move operation for resources under configuration management.
 */
public class MoveDeleteHook implements IMoveDeleteHook
{
    /**
     * Status recorded on the tree when a delete is refused; its message comes from the resource
     * bundle.
     */
    private static final IStatus STATUS_ERROR_DELETE = new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0,
        Messages.getString("MoveDeleteHook.CannotDeleteCheckedOutResources"), null); //$NON-NLS-1$
    private static final IStatus STATUS_ERROR_MOVE = new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0,
        Messages.getString("MoveDeleteHook.CannotMoveSharedResources"), null); //$NON-NLS-1$

    public boolean deleteFile(IResourceTree p_tree, IFile p_file, int p_updateFlags, IProgressMonitor p_monitor)
    {
        // A registry is obtained for each call, based on the file being deleted.
        ICMLocalRegistry cmRegistry = CMFactory.createCMLocalRegistry(p_file);
        if (!containsOnlyFilesToBeCleaned(cmRegistry, p_file))
        {
            // We should allow delete of a source-only file
            if (FourglStudioFileExtensions.ScriptFileType.isSupportedFile(p_file))
            {
                try
                {
                    // A script file whose properties have no source returns false, so the platform
                    // deletes it despite the change; any exception here falls through to the
                    // refusal.
                    TDEContainer c  = new TDEContainer(p_file);
                    if (c.getProperties().getSource()==null)
                    {
                        return false;
                    }

                }
                catch (Exception e)
                {    
                }
            }

            // the file has changes, so the delete is refused
            p_tree.failed(STATUS_ERROR_DELETE);
            // True after failed tells the platform the hook handled the delete, so the file stays
            // in place.
            return true;
        }
        else
        {
            // Delete the component's source file, if any
            if (FourglStudioFileExtensions.ComponentFileType.isSupportedFile(p_file))
            {
                try
                {
                    TDEContainer c = new TDEContainer(p_file);
                    // Only components that support source have a paired source file, which is
                    // force-deleted ahead of the component itself.
                    if (c.getProperties().supportsSource())
                    {
                        try
                        {
                            IFile sourceFile = c.getSourceCode().getTDESourceCodeFile().getFile();
                            sourceFile.delete(IResource.FORCE,p_monitor);
                        }
                        catch (NullPointerException npe)
                        {
                            // do nothing, this is not a critical error
                            // it indicates the source file is already gone
                        }
                    }

                    // Reached only if the source handling did not throw; any other exception skips
                    // unregistering, but the component delete still goes ahead.
                    cmRegistry.unregister(p_file);
                }
                catch(Exception e)
                {
                }
            }
        }
        // False lets the platform perform the standard delete.
        return false;
    }

    public boolean deleteFolder(IResourceTree p_tree, IFolder p_folder, int p_updateFlags, IProgressMonitor p_monitor)
    {
        ICMLocalRegistry cmRegistry = CMFactory.createCMLocalRegistry(p_folder);
        // A folder is refused if any file beneath it is changed; unlike a single file, no source
        // cleanup or unregistering happens here.
        if (!containsOnlyFilesToBeCleaned(cmRegistry, p_folder))
        {
            // the folder contains changed files, so the delete is refused
            p_tree.failed(STATUS_ERROR_DELETE);
            return true;
        }
        return false;
    }

    public boolean deleteProject(IResourceTree p_tree, IProject p_project, int p_updateFlags, IProgressMonitor p_monitor)
    {
        // Projects are always deleted by the platform without any registry check.
        return false;
    }

    public boolean moveFile(IResourceTree p_tree, IFile p_source, IFile p_destination, int p_updateFlags, IProgressMonitor p_monitor)
    {
        // Moves are refused whatever the registry state.
        p_tree.failed(STATUS_ERROR_MOVE);
        return true;
    }

    public boolean moveFolder(IResourceTree p_tree, IFolder p_source, IFolder p_destination, int p_updateFlags, IProgressMonitor p_monitor)
    {
        p_tree.failed(STATUS_ERROR_MOVE);
        return true;
    }

    public boolean moveProject(IResourceTree p_tree, IProject p_source, IProjectDescription p_description, int p_updateFlags, IProgressMonitor p_monitor)
    {
        p_tree.failed(STATUS_ERROR_MOVE);
        return true;
    }

    /*
     * Checks whether the resource, or every resource inside the container, is unchanged in the local registry.
     */
    public boolean containsOnlyFilesToBeCleaned(ICMLocalRegistry cmLocalRegistry, IResource p_resource)
    {
        // Starts true, so a null resource, or one that is neither file nor container, counts as
        // cleanable.
        boolean fileToBeCleaned = true;

        if (p_resource != null)
        {
            if (p_resource instanceof IFile)
            {
                // If the file has changed in any way, then we don't want to handle a delete.
                fileToBeCleaned = !cmLocalRegistry.isChanged((IFile) p_resource);
            }
            else if (p_resource instanceof IContainer)
            {
                try
                {
                    IContainer container = (IContainer) p_resource;

                    if (container == null)
                    {
                        return fileToBeCleaned;
                    }

                    IResource[] children = container.members();
                    // A container with no members is cleanable.
                    if (children == null || children.length <= 0)
                    {
                        return true;
                    }
                    // Depth-first and stops at the first changed file, e.g. with children a
                    // (unchanged), b (changed), c, the check visits a then b and returns false
                    // without visiting c.
                    for (int i = 0; (fileToBeCleaned && (i < children.length)); i++)
                    {
                        fileToBeCleaned = containsOnlyFilesToBeCleaned(cmLocalRegistry, children[i]);
                    }
                }
                catch (Exception e)
                {
                    // After logging, the value reached so far is returned: true if the failure
                    // came before any child was checked.
                    FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0, Messages
                        .getString("MoveDeleteHook.FailureContainsCheckedOut") //$NON-NLS-1$
                        + p_resource.getName(), e));
                }
            }
        }

        return fileToBeCleaned;
    }
}
