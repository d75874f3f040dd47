/*
 * Decides whether workspace files may be edited, and can check a file out on its first edit. Files
 * with the "clnsrc" or "rptdsrc" extension are always refused. A file that the CM component
 * reports as neither checked out nor expired is refused unless sharing or full permission allows
 * it and the automatic-checkout preference is "prompt". In that case the user is asked, and on yes
 * the related properties file is checked out and every CM action's enablement is refreshed. Files
 * are handled in order, and the first refusal cancels the whole batch, even if earlier files were
 * already checked out. Saves are always accepted.
 */
package com.calravio.fourglcm.ui;

import com.calravio.fourglcm.core.preferences.FourglcmPreferences;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.ui.actions.CMAction;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.team.FileModificationValidationContext;
import org.eclipse.core.resources.team.FileModificationValidator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class UIFileModificationValidator extends FileModificationValidator
{
 
	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.team.FileModificationValidator#validateEdit(org.eclipse.core.resources.IFile[], org.eclipse.core.resources.team.FileModificationValidationContext)
	 */
	public IStatus validateEdit(IFile[] files, FileModificationValidationContext a_context)
	{
		if(files !=null)
		{
			for (int i = 0; i < files.length; i++) {
				IFile file = files[i];
				String ext = file.getFileExtension();

				// Source files are never edited directly
				if (ext != null && (ext.equalsIgnoreCase("clnsrc")||
						ext.equalsIgnoreCase("rptdsrc"))) {
					return Status.CANCEL_STATUS;
				}

				IProject project = file.getProject();
				if(project !=null)
				{
					ICMComponent cmComponent=CMFactory.createCMComponent(project);
					// Files that are already checked out or expired skip the whole permission and
					// checkout path and are accepted.
					if(!cmComponent.isCheckedout(file) && !cmComponent.isExpired(file))
					{
						boolean l_isSharingAllowed = new ProjectProperties(file).isSharingActivitiesAllowed();
						boolean l_hasFullPermission = new ProjectProperties(file).hasFullPermission(ProjectserverPlugin.getCurrentUser());
						// Either sharing being allowed or the current user having full permission
						// is enough to go on; only both failing refuses.
						if(!l_isSharingAllowed&& !l_hasFullPermission)
							return Status.CANCEL_STATUS;

						FourglcmPreferences preferences= FourglcmPreferences.getCMPreferences();
						// Any preference value other than "prompt", in any letter case, refuses
						// the edit without asking the user.
						if(!preferences.getAutomaticCheckout().equalsIgnoreCase("prompt"))
							return Status.CANCEL_STATUS;
						boolean goCheckout = MessageDialog.openQuestion(new Shell(), "Check out component", "Component "+file.getName()+" not checked-out yet. \n"+
								"Do you want to check-out this component ?");
						if(!goCheckout)
							return Status.CANCEL_STATUS;
						try{
							// The check-out targets the properties file derived from the edited
							// file, not the edited file itself.
							IFile l_tdeFile = FourglStudioFileExtensions.getPropertiesFile(file);
							cmComponent.checkout(l_tdeFile);
							// The checkout changes what each CM action may do, so every action
							// that has seen a selection recomputes its enabled state.
							CMAction.refreshActions();
						}
						catch(CoreException e){
							MessageDialog.openError(new Shell(), "Check out resource", "Failure checking the component out: "+e.getMessage());
							FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "Cannot checkout resource: "+file.getName(), e));
							// A failed checkout is reported to the user and logged, then the edit
							// is refused.
							return Status.CANCEL_STATUS;
						}
					}
				}
			}
		}
		// Reached when the array is null or every file passed its checks.
		return Status.OK_STATUS;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.team.FileModificationValidator#validateSave(org.eclipse.core.resources.IFile)
	 */
	public IStatus validateSave(IFile file)
	{
		return Status.OK_STATUS;
	}

}
