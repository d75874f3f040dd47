/*
 * Shows a dialog that lists read-only details of an activity's project and task, then lets the
 * user pick a new assignee from a read-only combo filled through ListUsers. The constructor only
 * stores the activity and the checked-out flag. createDialogArea builds the widgets, sets
 * m_selection to the current assignee, preselects that user in the combo, and keeps m_selection
 * and a description label in step with the combo. buttonPressed turns OK into CANCEL when the
 * chosen name equals the current assignee, so a caller that sees OK can read the new name from
 * getSelection.
 */
package com.calravio.fourglcm.ui.dialogs;

import com.calravio.projectserver.IProjectProperties;
import com.calravio.projectserver.ui.internal.ListUsers;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Dialog used to reassign an activity to another user, chosen from a
 * drop-down combobox.
 * 
 */

public class AssignActivityDialog extends Dialog
{

	/**
	 * Shown only as the text "true" or "false" in the Activity group.
	 */
	private boolean m_checkedoutcomponents;
	private IProjectProperties m_activity;
	private Combo m_combo_assignedTo;
	/**
	 * Filled from ListUsers in createDialogArea, in the same order as the combo items; stays null
	 * if that call throws, and setDescription then writes empty text.
	 */
	private ListUsers.UserStruct[] m_allUsers = null;
	/**
	 * Starts as the current assignee and follows the combo; buttonPressed compares it with the
	 * activity's assignee.
	 */
	private String m_selection = null;


	public AssignActivityDialog(Shell parentShell, IProjectProperties activity,
			boolean checkedoutcomponents)
	{
		super(parentShell);
		m_activity = activity;
		m_checkedoutcomponents = checkedoutcomponents;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets
	 * .Shell)
	 */
	protected void configureShell(Shell shell)
	{
		shell.setText("Reassign Activity");
		super.configureShell(shell);
	}

	/**
	 * Adds a label 120 pixels wide and a non-editable text of the given width. In a two-column
	 * group the pair fills one row; in the three-column Assignment group it fills two cells, so
	 * another widget must take the third.
	 */
	private void addProperty(Group group, String label, String value, int size)
	{
		Label lLabel = new Label(group, SWT.NONE);
		lLabel.setLayoutData(getGridData(120));
		lLabel.setText(label);

		Text lValue = new Text(group, SWT.NONE);
		lValue.setEditable(false);
		lValue.setLayoutData(getGridData(size));
		lValue.setText(value);
	}

	/**
	 * Only the width hint is set; every other GridData field keeps its default.
	 */
	private GridData getGridData(int size)
	{
		GridData gridData = new GridData();
		gridData.widthHint = size;
		return gridData;
	}

	/**
	 * Adds the dialog area.
	 * 
	 * @param parent
	 *            the parent
	 * @return the control
	 */
	protected Control createDialogArea(Composite parent)
	{
		// The four groups below stack vertically in this single column.
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);


		Group groupWarning = new Group(composite, SWT.NONE);
		groupWarning.setText("Information");
		groupWarning.setLayout(new GridLayout(1, false));
		groupWarning.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label lWarning = new Label(groupWarning, SWT.NONE);
		lWarning.setText("Reassigning an activity gives full permission to the person " +
				"this activity is assigned to.\nReassigning this activity to another " +
				"person gives you limited permissions.");

		Group groupProInfo = new Group(composite, SWT.NONE);
		groupProInfo.setText("Software Project");
		groupProInfo.setLayout(new GridLayout(2, false));
		groupProInfo.setLayoutData(new GridData(GridData.FILL_BOTH));
		addProperty(groupProInfo, "Name:", m_activity.getProjectName(), 250);
		addProperty(groupProInfo, "Description:", m_activity.getProjectDescription(), 250);

		Group groupActInfo = new Group(composite, SWT.NONE);
		groupActInfo.setText("Activity");
		groupActInfo.setLayout(new GridLayout(2, false));
		groupActInfo.setLayoutData(new GridData(GridData.FILL_BOTH));
		addProperty(groupActInfo, "Name:", m_activity.getTaskName(), 250);
		addProperty(groupActInfo, "Description:", m_activity.getTaskDescription(), 250);
		addProperty(groupActInfo, "Type:", m_activity.getTypeOfTaskString(), 250);
		addProperty(groupActInfo, "Requirement ID:",
		           m_activity.getTaskRequirementID(), 250);

		// Concatenating with the empty string turns the boolean into its text form.
		addProperty(groupActInfo, "Contains checkedouts:",
		            "" + m_checkedoutcomponents, 250);

		Group groupActReassign = new Group(composite, SWT.NONE);
		groupActReassign.setText("Assignment");
		// Three columns per row: label, value or combo, and a description label in parentheses.
		groupActReassign.setLayout(new GridLayout(3, false));
		groupActReassign.setLayoutData(new GridData(GridData.FILL_BOTH));


		// Seeding the selection with the current assignee lets buttonPressed detect an unchanged
		// choice.
		m_selection = m_activity.getTaskAssignedTo();
		addProperty(groupActReassign, "Assigned to:", m_selection, 100);
		// Fills the third cell of the "Assigned to" row and shows the current assignee's
		// description.
		final Label labelDesc1 = new Label(groupActReassign, SWT.NONE);
		labelDesc1.setLayoutData(getGridData(130));


		Label labelNew = new Label(groupActReassign, SWT.NONE);
		labelNew.setText("&Reassign to:");


		// Stays 0 when the assignee is not in the list, so the first user is preselected; with
		// users a, b, c and assignee b it becomes 1. The loop does not stop at a match, so with
		// duplicate names the last one wins.
		int iIndex = 0;
		try
		{
			ListUsers listUsers = new ListUsers();
			m_allUsers = listUsers.execute();

			//  fill the combo with the users, preselecting the current one
			m_combo_assignedTo = new Combo(groupActReassign, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);

			for (int i = 0; i < m_allUsers.length; i++)
			{
				ListUsers.UserStruct us = m_allUsers[i];
				if (m_selection.equals(us.name))
				{
					iIndex = i;
				}
				m_combo_assignedTo.add(us.name);
			}

			m_combo_assignedTo
					.setToolTipText("The user to which this Activity needs to be assigned to.");
			m_combo_assignedTo.setLayoutData(getGridData(100));
			// The listener is attached only afterwards, so this initial select does not change
			// m_selection.
			m_combo_assignedTo.select(iIndex);

			final Label labelDesc2 = new Label(groupActReassign, SWT.NONE);
			labelDesc2.setLayoutData(getGridData(130));


			// Both labels start with the same description; only labelDesc2 follows later combo
			// changes.
			setDescription(iIndex, labelDesc1);
			setDescription(iIndex, labelDesc2);

			m_combo_assignedTo.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e)
				{
					final Combo c = (Combo) e.getSource();
					int i = c.getSelectionIndex();
					setDescription(i, labelDesc2);
					// The combo index maps straight into m_allUsers because items were added in
					// array order.
					m_selection = m_allUsers[i].name;
				}
			});
		}
		catch (CoreException ce)
		{
		}
		if (composite != null)
		{
			// Attaches the help context so the workbench help system can show help for this
			// dialog.
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite,"com.calravio.fourglstudio.help.AssignActivityDialog");
		}
		return composite;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId)
	{

		if (buttonId == Window.OK)
		{

			// An OK without a changed assignee is passed on as CANCEL, so open() reports CANCEL.
			if (m_selection.equals(m_activity.getTaskAssignedTo()))
			{
				buttonId = Window.CANCEL;
			}
		}

		super.buttonPressed(buttonId);
	}

	/**
	 * Returns the chosen user name; it equals the current assignee unless the combo was changed.
	 */
	public String getSelection()
	{
		return m_selection;
	}

	/**
	 * Writes the user's description in parentheses, for example "(Team lead)", or an empty text
	 * when the user list is not available.
	 */
	private void setDescription(int index, Label lDescription)
	{
		if (m_allUsers != null)
		{
			lDescription.setText("(" + m_allUsers[index].description + ")");
		}
		else
		{
			lDescription.setText("");
		}
	}
}
