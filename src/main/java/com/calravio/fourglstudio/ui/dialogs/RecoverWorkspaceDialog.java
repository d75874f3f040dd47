package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.Hashtable;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Recover activity: compares the components of the activity project with the components changed in the
 * activity on the server and with the local administration, and proposes the actions that bring them in line
 * (performed by ExecuteRecoverDialog). Each kind of difference can be switched on or off.
 */
public class RecoverWorkspaceDialog extends Dialog
{
	/** Actions of a component, as ExecuteRecoverDialog performs them */
	public static final int ACTION_NONE = 0;
	public static final int ACTION_GET = 1;
	public static final int ACTION_RECOVER = 2;
	public static final int ACTION_DELETE = 3;
	public static final int ACTION_CLEAN_ADMIN = 4;
	/**
	 * -1 lies outside the action range 0 to 4; it is set by setStatusReady once the action is
	 * performed.
	 */
	public static final int ACTION_DONE = -1;

	/**
	 * The index of each option is its place in the array that analyse reads: 0 get, 1 recover, 2
	 * delete, 3 clean administration, 4 update state, 5 delete sources, 6 list unchanged. OPTIONS,
	 * DEFAULTS and runSilent must keep this order.
	 */
	private static final String[] OPTIONS = {
		"Get the components changed in the activity that are missing in the workspace", //$NON-NLS-1$
		"Recover the changed components that are not registered in the workspace", //$NON-NLS-1$
		"Delete the components that are not changed in the activity from the workspace", //$NON-NLS-1$
		"Remove the registrations of components that are missing in the workspace", //$NON-NLS-1$
		"Update the components whose check out or change state differs from the server", //$NON-NLS-1$
		"Delete the source files whose component is missing in the workspace", //$NON-NLS-1$
		"List also the components that need no action" //$NON-NLS-1$
	};
	/**
	 * One default per option, in the same order; only delete (2) and list unchanged (6) start off.
	 */
	private static final boolean[] DEFAULTS = {true, true, false, true, true, true, false};

	private IProject m_project;
	private Button[] m_optionButtons = new Button[OPTIONS.length];

	/**
	 * The state of one component (or source file) in the recover overview, with the action to perform.
	 */
	public static class ComponentStatus
	{
		private String m_name;
		private String m_type;
		private IPath m_path;
		private String m_user;
		private boolean m_isCheckedOut;
		private boolean m_isCreatedOrCheckedIn;
		private String m_reason;
		private int m_action;
		/**
		 * 0 (to do) until the status is set.
		 */
		private int m_status = 0;

		ComponentStatus(String p_name, String p_type, IPath p_path, String p_user, boolean p_isCheckedOut,
			boolean p_isCreatedOrCheckedIn, int p_action, String p_reason)
		{
			m_name = p_name;
			m_type = p_type;
			m_path = p_path;
			m_user = p_user;
			m_isCheckedOut = p_isCheckedOut;
			m_isCreatedOrCheckedIn = p_isCreatedOrCheckedIn;
			m_action = p_action;
			m_reason = p_reason;
		}

		public String getName()
		{
			return m_name;
		}

		public String getType()
		{
			return m_type;
		}

		/** @return the project relative path of the file */
		public IPath getPath()
		{
			return m_path;
		}

		public String getPathString()
		{
			// The key of the overview table; two statuses with the same path replace each other.
			return m_path.toString();
		}

		/** @return the users that changed the component on the server, null when unknown */
		public String getUser()
		{
			return m_user;
		}

		public boolean isCheckedOut()
		{
			return m_isCheckedOut;
		}

		public boolean isCreatedOrCheckedIn()
		{
			return m_isCreatedOrCheckedIn;
		}

		public String getReason()
		{
			return m_reason;
		}

		public int getAction()
		{
			return m_action;
		}

		/** @return 0 to do, 1 ready, 2 error */
		public int getStatus()
		{
			return m_status;
		}

		public void setStatus(int p_status)
		{
			m_status = p_status;
		}

		/**
		 * Marks the component as recovered (the action becomes "done"), or as needing nothing.
		 */
		public void setStatusReady(boolean p_isReady)
		{
			// false resets the status to 0 but leaves the action as it was.
			m_status = p_isReady ? 1 : 0;
			if (p_isReady)
			{
				m_action = ACTION_DONE;
			}
		}

		public void setError(String p_message)
		{
			// An error replaces the reason with the message and keeps the action.
			m_status = 2;
			m_reason = p_message;
		}
	}

	public RecoverWorkspaceDialog(Shell p_parentShell, IProject p_project)
	{
		super(p_parentShell);
		m_project = p_project;
	}

	protected void configureShell(Shell p_shell)
	{
		super.configureShell(p_shell);
		p_shell.setText("Recover activity " + m_project.getName()); //$NON-NLS-1$
		p_shell.setImage(FourglstudioUiPlugin.IMAGE_RECOVER_WS);
	}

	protected Control createDialogArea(Composite p_parent)
	{
		Composite l_composite = (Composite) super.createDialogArea(p_parent);
		new Label(l_composite, SWT.NONE).setText("Compare the activity in the workspace with the server and:"); //$NON-NLS-1$
		for (int i = 0; i < OPTIONS.length; i++)
		{
			m_optionButtons[i] = new Button(l_composite, SWT.CHECK);
			m_optionButtons[i].setText(OPTIONS[i]);
			m_optionButtons[i].setSelection(DEFAULTS[i]);
		}
		return l_composite;
	}

	protected void okPressed()
	{
		// The buttons are read before super.okPressed closes the dialog and disposes them.
		boolean[] l_options = new boolean[OPTIONS.length];
		for (int i = 0; i < OPTIONS.length; i++)
		{
			l_options[i] = m_optionButtons[i].getSelection();
		}
		// The parent shell is kept because this dialog's shell is gone after the close.
		Shell l_shell = getParentShell();
		super.okPressed();
		// The analysis and its messages run after this dialog has closed.
		Hashtable<String, ComponentStatus> l_componentList = analyse(m_project, l_options);
		if (l_componentList == null)
		{
			MessageDialog.openError(l_shell, "Recover activity", //$NON-NLS-1$
				"The components changed in the activity cannot be read from the server; see the error log."); //$NON-NLS-1$
		}
		else if (l_componentList.isEmpty())
		{
			MessageDialog.openInformation(l_shell, "Recover activity", "The activity needs no recovery."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			new ExecuteRecoverDialog(l_shell, m_project, l_componentList).open();
		}
	}

	/**
	 * Recovers the activity without showing a dialog.
	 * 
	 * @param p_project the activity project
	 * @param p_get get the changed components that are missing
	 * @param p_recover recover the changed components that are not registered
	 * @param p_delete delete the components that are not changed in the activity
	 * @param p_cleanAdmin remove the registrations of missing components
	 * @param p_updateState update components whose state differs from the server
	 * @param p_deleteSources delete source files whose component is missing
	 * @param p_includeUnchanged list also the components that need no action
	 */
	public void runSilent(IProject p_project, boolean p_get, boolean p_recover, boolean p_delete, boolean p_cleanAdmin,
		boolean p_updateState, boolean p_deleteSources, boolean p_includeUnchanged)
	{
		m_project = p_project;
		Hashtable<String, ComponentStatus> l_componentList = analyse(p_project,
			new boolean[] {p_get, p_recover, p_delete, p_cleanAdmin, p_updateState, p_deleteSources, p_includeUnchanged});
		if (l_componentList != null && !l_componentList.isEmpty())
		{
			new ExecuteRecoverDialog(getParentShell(), p_project, l_componentList).runSilent(p_project, l_componentList);
		}
	}

	/**
	 * Compares the workspace, the administration and the server and returns the component states with the
	 * actions the options ask for, keyed by path; null when the server cannot be read.
	 */
	static Hashtable<String, ComponentStatus> analyse(IProject p_project, boolean[] p_options)
	{
		CMComponentProperties[] l_changed = CMFactory.createCMStore(p_project).getModifiedComponents(null, null);
		// Null (server not read) stops the whole analysis; no local files or registrations are
		// checked.
		if (l_changed == null)
		{
			return null;
		}
		IAdministration l_admin = Administration.getAdministration(p_project);
		Hashtable<String, ComponentStatus> l_list = new Hashtable<String, ComponentStatus>();
		Hashtable<String, CMComponentProperties> l_changedByPath = new Hashtable<String, CMComponentProperties>();
		for (CMComponentProperties l_component : l_changed)
		{
			try
			{
				IPath l_path = new TDEResource(p_project, l_component.getName(), l_component.getType(), false).filePath();
				// Stored before the file checks, so a component whose later checks fail still
				// counts as changed and is not proposed for delete.
				l_changedByPath.put(l_path.toString(), l_component);
				IFile l_file = p_project.getFile(l_path);
				int l_action = ACTION_NONE;
				String l_reason = "Up to date"; //$NON-NLS-1$
				// The first matching rule wins: missing file, then not registered, then state
				// difference. A missing file with option 0 off gets no action.
				if (!l_file.exists() && p_options[0])
				{
					l_action = ACTION_GET;
					l_reason = "Changed in the activity, missing in the workspace"; //$NON-NLS-1$
				}
				else if (l_file.exists() && !l_admin.isInAdministration(l_file) && p_options[1])
				{
					l_action = ACTION_RECOVER;
					l_reason = "Changed in the activity, not registered in the workspace"; //$NON-NLS-1$
				}
				else if (l_file.exists() && p_options[4] && (l_admin.isCheckedout(l_file) != l_component.isCheckedOut()
					|| !l_admin.isChangedInProject(l_file)))
				{
					l_action = ACTION_RECOVER;
					l_reason = "Check out or change state differs from the server"; //$NON-NLS-1$
				}
				// Option 6 also lists the components needing no action, with the reason "Up to
				// date".
				if (l_action != ACTION_NONE || p_options[6])
				{
					add(l_list, new ComponentStatus(l_component.getName(), l_component.getType(), l_path, l_component.getUser(),
						l_component.isCheckedOut(), l_component.isCreatedOrCheckedIn(), l_action, l_reason));
				}
			}
			catch (CoreException e)
			{
				// A component that fails is logged and skipped; the others go on.
				FourglstudioUiPlugin.log(e);
			}
		}
		try
		{
			// Runs after the changed components are all in l_changedByPath, which it checks paths
			// against.
			addLocalFiles(p_project, p_project, l_admin, l_changedByPath, l_list, p_options);
		}
		catch (CoreException e)
		{
			FourglstudioUiPlugin.log(e);
		}
		if (p_options[3])
		{
			for (IFile l_file : l_admin.getComponents())
			{
				ComponentStatus l_existing = l_list.get(l_file.getProjectRelativePath().toString());
				// Skips paths that already have an action, so a get or recover is not replaced by
				// a cleanup; an entry with no action is replaced.
				if (!l_file.exists() && (l_existing == null || l_existing.getAction() == ACTION_NONE))
				{
					add(l_list, newLocalStatus(l_file, ACTION_CLEAN_ADMIN, "Registered, missing in the workspace")); //$NON-NLS-1$
				}
			}
		}
		return l_list;
	}

	/**
	 * Adds the component files that are not changed in the activity and the source files without component.
	 */
	private static void addLocalFiles(IProject p_project, IContainer p_container, IAdministration p_admin,
		Hashtable<String, CMComponentProperties> p_changedByPath, Hashtable<String, ComponentStatus> p_list, boolean[] p_options)
		throws CoreException
	{
		// Recurses into folders; a CoreException stops the whole walk and is logged by analyse.
		for (IResource l_member : p_container.members())
		{
			if (l_member instanceof IContainer)
			{
				addLocalFiles(p_project, (IContainer) l_member, p_admin, p_changedByPath, p_list, p_options);
			}
			else if (l_member instanceof IFile)
			{
				IFile l_file = (IFile) l_member;
				String l_path = l_file.getProjectRelativePath().toString();
				// With option 2 off, or for a changed component, the file falls through to the
				// source check below.
				if (FourglStudioFileExtensions.ComponentFileType.isSupportedFile(l_file) && !p_changedByPath.containsKey(l_path)
					&& p_options[2])
				{
					add(p_list, newLocalStatus(l_file, ACTION_DELETE, "Not changed in the activity")); //$NON-NLS-1$
				}
				else if (FourglStudioFileExtensions.ScriptFileType.isSupportedFile(l_file) && p_options[5])
				{
					IFile l_component = FourglStudioFileExtensions.getPropertiesFile(l_file);
					// A source is deleted when its properties file cannot be found or does not
					// exist.
					if (l_component == null || !l_component.exists())
					{
						add(p_list, newLocalStatus(l_file, ACTION_DELETE, "Source without component")); //$NON-NLS-1$
					}
				}
			}
		}
	}

	private static ComponentStatus newLocalStatus(IFile p_file, int p_action, String p_reason)
	{
		// The name is the file name without its extension, e.g. a/b/x1.ext gives x1.
		String l_name = p_file.getFullPath().removeFileExtension().lastSegment();
		FourglStudioFileExtensions.ComponentFileType l_type = FourglStudioFileExtensions.ComponentFileType.getType(p_file);
		if (l_type == null)
		{
			// A source file has no component type of its own, so the type comes from its
			// extension.
			l_type = FourglStudioFileExtensions.ScriptFileType.getComponentTypeFromExtension(p_file.getFileExtension());
		}
		// An unknown type gives an empty type; user null and both flags false, since local files
		// carry no server state.
		return new ComponentStatus(l_name, l_type == null ? "" : l_type.getItemType(), p_file.getProjectRelativePath(), //$NON-NLS-1$
			null, false, false, p_action, p_reason);
	}

	private static void add(Hashtable<String, ComponentStatus> p_list, ComponentStatus p_status)
	{
		// Keyed by path: a later status for the same path replaces an earlier one, so the order of
		// the adds decides.
		p_list.put(p_status.getPathString(), p_status);
	}
}
