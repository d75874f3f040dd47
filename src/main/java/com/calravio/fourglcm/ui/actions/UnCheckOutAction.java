package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.team.core.TeamException;

/**
 * Undoes the check-out of the selected checked-out components (or of the component of the active
 * editor): the changes since the check-out are dropped and the server's copy comes back.
 */
public class UnCheckOutAction extends CMAction
{
	/* (non-Javadoc)
	 * @see com.calravio.fourglcm.ui.actions.CMAction#isEnabled(org.eclipse.core.resources.IResource)
	 */
	protected boolean isEnabled(IResource p_resource)
	{
		return p_resource instanceof IFile && p_resource.exists() && CMFactory.createCMLocalRegistry(p_resource).isCheckedout(p_resource);
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglcm.ui.actions.CMAction#runCMAction(org.eclipse.core.resources.IResource[])
	 */
	protected void runCMAction(IResource[] p_resources)
	{
		String l_title = Messages.getString("UnCheckOutAction.Title"); //$NON-NLS-1$
		if (!MessageDialog.openConfirm(getShell(), l_title, Messages.getString("UnCheckOutAction.Confirm"))) //$NON-NLS-1$
			return;
		for (IResource l_resource : p_resources)
		{
			try
			{
				CMFactory.createCMComponent(l_resource).uncheckout(l_resource);
			}
			catch (CoreException e)
			{
				MessageDialog.openError(getShell(), l_title, Messages.getString("UnCheckOutAction.Failure") + getMessage(TeamException.asTeamException(e))); //$NON-NLS-1$
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "Cannot undo the check-out of resource: " + l_resource.getName(), e)); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		}
	}
}
