package com.calravio.fourglcm.core.administration;

import org.eclipse.core.resources.IFile;

/**
 * The local record of the CM state of each component file of an activity project.
 * A file is changed in the project when it is checked out, dirty (changed locally and not yet stored in
 * CM) or created or checked in in the activity.
 */
public interface IAdministration
{
	/** Registers the file, not checked out and not changed, dirty as given. */
	public void add(IFile p_file, boolean p_isDirty);

	/** Removes the file from the administration. */
	public void remove(IFile p_file);

	public void removeAllComponents();

	public boolean isInAdministration(IFile p_file);

	/** @return the files in the administration (they need not exist in the workspace) */
	public IFile[] getComponents();

	public boolean isCheckedout(IFile p_file);

	public boolean isDirty(IFile p_file);

	public boolean isExpired(IFile p_file);

	public boolean isVSCHappy(IFile p_file);

	/** @return true when the file is checked out, dirty, or created or checked in in the activity */
	public boolean isChangedInProject(IFile p_file);

	public boolean containsCheckOutComponent();

	public boolean containsDirtyComponents();

	/** Sets the state of the file after a CM action, registering it when needed. */
	public void updateComponent(IFile p_file, boolean p_isCheckedOut, boolean p_isDirty, boolean p_isCreatedOrCheckedIn);

	/** Sets the dirty state, only when the file is checked out. */
	public void setDirtyOnlyIfCheckedOut(IFile p_file, boolean p_isDirty);

	public void setExpired(IFile p_file, boolean p_isExpired);

	public void setVSCHappy(IFile p_file, boolean p_isVSCHappy);

	/** Forgets this administration (e.g. before its project is deleted). */
	public void destroy();
}
