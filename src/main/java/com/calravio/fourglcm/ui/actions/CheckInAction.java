/*
 * Implements CMAction's isEnabled and runCMAction. isEnabled decides for each resource whether the
 * action applies. runCMAction works in a fixed order: it saves dirty editors, asks isVSCHappy,
 * asks once for the revision text, and then checks each resource in through the component that
 * CMFactory creates for it. All resources of one run share the same revision text.
 */
package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.team.core.TeamException;

/**
 * Checks the selected checked-out components (or the component of the active editor) in, with the
 * revision text the user gives; their editors are saved first.
 */
public class CheckInAction extends CMAction
{
	/* (non-Javadoc)
	 * @see com.calravio.fourglcm.ui.actions.CMAction#isEnabled(org.eclipse.core.resources.IResource)
	 */
	protected boolean isEnabled(IResource p_resource)
	{
		// Only an existing file that the local registry holds as checked out qualifies. Because &&
		// stops early, a folder or a deleted file is ruled out before the registry is asked.
		return p_resource instanceof IFile && p_resource.exists() && CMFactory.createCMLocalRegistry(p_resource).isCheckedout(p_resource);
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglcm.ui.actions.CMAction#runCMAction(org.eclipse.core.resources.IResource[])
	 */
	protected void runCMAction(IResource[] p_resources)
	{
		String l_title = Messages.getString("CheckInAction.Title"); //$NON-NLS-1$
		// When saving does not succeed, the run ends before any dialog is shown or any check-in is
		// tried.
		if (!saveDirtyEditors(p_resources))
			return;
		if (!isVSCHappy(p_resources))
		{
			MessageDialog.openError(getShell(), l_title, Messages.getString("CheckInAction.VSCNotAccepted")); //$NON-NLS-1$
			return;
		}
		// The dialog starts empty and has no validator (null), so an empty revision text is
		// accepted; Cancel ends the run.
		InputDialog l_dialog = new InputDialog(getShell(), l_title, Messages.getString("CheckInAction.RevisionText"), "", null); //$NON-NLS-1$ //$NON-NLS-2$
		if (l_dialog.open() != Window.OK)
			return;
		// Resources checked in before a failure stay checked in, and the resources after it are
		// not tried.
		for (IResource l_resource : p_resources)
		{
			try
			{
				CMFactory.createCMComponent(l_resource).checkin(l_resource, l_dialog.getValue());
			}
			catch (CoreException e)
			{
				MessageDialog.openError(getShell(), l_title, Messages.getString("CheckInAction.Failure") + getMessage(TeamException.asTeamException(e))); //$NON-NLS-1$
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "Cannot check in resource: " + l_resource.getName(), e)); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		}
	}
}
