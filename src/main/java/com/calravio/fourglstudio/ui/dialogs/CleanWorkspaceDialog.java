/*
 * Asks a yes/no question about one project. When the first button is chosen, it deletes the
 * project's problem markers, cleans the activity through the runtime from BseRuntimeFactory, and
 * then announces the changed problems.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Clean activity: after confirmation, removes the build problems of the activity project and cleans the
 * activity on the server (as "Project > Clean" does).
 */
public class CleanWorkspaceDialog extends MessageDialog
{
	private IProject m_project;

	public CleanWorkspaceDialog(Shell p_parentShell, IProject p_project)
	{
		super(p_parentShell, "Clean activity " + p_project.getName(), FourglstudioUiPlugin.IMAGE_CLEAN_WS, //$NON-NLS-1$
			"Remove the build results of activity " + p_project.getName() //$NON-NLS-1$
				+ " in the workspace and on the server?\nThe components and their changes are kept.", //$NON-NLS-1$
			QUESTION, new String[] {"OK", "Cancel"}, 0); //$NON-NLS-1$ //$NON-NLS-2$
		m_project = p_project;
	}

	protected void buttonPressed(int p_buttonId)
	{
		// The base handling runs first and sets the return code; any button other than index 0,
		// the OK label, stops here.
		super.buttonPressed(p_buttonId);
		if (p_buttonId != 0)
		{
			return;
		}
		try
		{
			// Markers are removed before the server clean, so if cleanActivity throws they are
			// already gone and the problems-changed event is not fired.
			m_project.deleteMarkers("com.calravio.fourglstudio.core.problem", true, IResource.DEPTH_INFINITE); //$NON-NLS-1$
			BseRuntimeFactory.createBseRuntime(m_project).cleanActivity();
			FourglstudioCorePlugin.getDefault().fireProblemsChanged(m_project, false, true);
		}
		catch (CoreException e)
		{
			// Uses the parent shell, because the base handling has already closed this dialog.
			MessageDialog.openError(getParentShell(), "Clean activity", "The activity cannot be cleaned: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
