/*
 * Wizard page that shows the project and delivery activity supplied by the owning
 * AddDevelopmentActivityWizard as read-only labels, and lets the user choose a development
 * activity from a combo. While the controls are built, it copies the wizard's values into the
 * labels, then queries the server for that project's activities and fills both the combo and the
 * allActivities list with their names. Every text change in the combo re-validates the page, which
 * accepts only a non-empty name that exactly matches one in the list. The wizard reads the
 * accepted name through getDevelopmentActivityName.
 */
package com.calravio.projectserver.ui.wizards;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ShowSoftwareProject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Page to pick an existing development activity for a delivery activity.
 */
public class AddDevelopmentActivityPageInit extends WizardPage
{
	private Label projectName;
	private Label projectDesc;
	private Label deliveryActivityName;
	private Label deliveryActivityDesc;
	private Combo cmbDevelopmentActivityName;

	/**
	 * Names returned by the query, in reply order. validatePage checks the combo text against this
	 * list because the combo is editable and its text can hold any value.
	 */
	private List<String> allActivities;

	private Composite composite;
	/**
	 * Reused by each add method, but each one assigns a fresh GridData before setting it, so no
	 * layout data is shared between widgets.
	 */
	private GridData gridData;

	protected AddDevelopmentActivityPageInit()
	{
		super("addActivity"); //$NON-NLS-1$
		setTitle("Add development activity"); //$NON-NLS-1$
		setDescription("Add an existing development activity to the delivery activity");
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent)
	{
		composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);
		
		addProjectGroup();
		addDeliveryActivityGroup();
		addDevelopmentActivityGroup();
		// Must run before the query below, which takes the project name from the label filled
		// here.
		setReadOnlyFields();

		// Assigned before validatePage, which reads this list.
		allActivities = populateActivityList(projectName.getText());

		// With empty combo text this sets the error message and leaves the page incomplete.
		setPageComplete(validatePage());
		setControl(composite);

		// init help
		if (parent != null)
		{
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent, "com.calravio.projectserver.ui.AddDevelopmentActivityPageInit"); //$NON-NLS-1$
		}
	}

	private void addProjectGroup()
	{
		// Create the form group.
		Group projGroup = new Group(composite, SWT.NONE);
		projGroup.setText("Project");
		GridLayout groupProjLayout = new GridLayout();
		groupProjLayout.numColumns = 2;
		projGroup.setLayout(groupProjLayout);
		GridData groupProjData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		groupProjData.horizontalSpan = 2;
		projGroup.setLayoutData(groupProjData);

		addProjectName(projGroup);
		addProjectDesc(projGroup);
	}

	private void addProjectName(Group aGroup)
	{
		Label lblName = new Label(aGroup, SWT.NONE);
		lblName.setText("Name:");
		// A bordered label rather than a text field, so the value can be shown but not edited; the
		// other three value labels follow the same pattern.
		projectName = new Label(aGroup, SWT.BORDER | SWT.SINGLE);
		projectName.setToolTipText("The Name of the Project.");
		gridData = new GridData();
		gridData.widthHint = 200;
		projectName.setLayoutData(gridData);
	}

	private void addProjectDesc(Group aGroup)
	{
		Label lblDescription = new Label(aGroup, SWT.NONE);
		lblDescription.setText("Description:");
		projectDesc = new Label(aGroup, SWT.BORDER | SWT.SINGLE);
		projectDesc.setToolTipText("Short description of the Project.");
		gridData = new GridData();
		gridData.widthHint = 200;
		projectDesc.setLayoutData(gridData);
	}

	private void addDeliveryActivityGroup()
	{
		// Create the form group.
		Group delActGroup = new Group(composite, SWT.NONE);
		delActGroup.setText("Delivery Activity");
		GridLayout groupActLayout = new GridLayout();
		groupActLayout.numColumns = 2;
		delActGroup.setLayout(groupActLayout);
		GridData groupActData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		groupActData.horizontalSpan = 2;
		delActGroup.setLayoutData(groupActData);

		addDeliveryActivityName(delActGroup);
		addDeliveryActivityDesc(delActGroup);
	}

	private void addDeliveryActivityName(Group aGroup)
	{
		Label lblName = new Label(aGroup, SWT.NONE);
		lblName.setText("Name:");
		deliveryActivityName = new Label(aGroup, SWT.BORDER | SWT.SINGLE);
		deliveryActivityName.setToolTipText("The name of the delivery activity.");
		gridData = new GridData();
		gridData.widthHint = 200;
		deliveryActivityName.setLayoutData(gridData);
	}

	private void addDeliveryActivityDesc(Group aGroup)
	{
		Label lblDescription = new Label(aGroup, SWT.NONE);
		lblDescription.setText("Description:");
		deliveryActivityDesc = new Label(aGroup, SWT.BORDER | SWT.SINGLE);
		deliveryActivityDesc.setToolTipText("The description of the delivery activity.");
		gridData = new GridData();
		gridData.widthHint = 200;
		deliveryActivityDesc.setLayoutData(gridData);
	}

	private void addDevelopmentActivityGroup()
	{
		// Create the dev activity group.
		Group devActGroup = new Group(composite, SWT.NONE);
		devActGroup.setText("Development Activity");
		GridLayout groupActLayout = new GridLayout();
		groupActLayout.numColumns = 2;
		devActGroup.setLayout(groupActLayout);
		GridData groupActData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		groupActData.horizontalSpan = 2;
		devActGroup.setLayoutData(groupActData);

		addDevelopmentActivityName(devActGroup);
	}

	private void addDevelopmentActivityName(Group aGroup)
	{
		Label lblName = new Label(aGroup, SWT.NONE);
		lblName.setText("Name:");
		cmbDevelopmentActivityName = new Combo(aGroup, SWT.BORDER | SWT.SINGLE);
		cmbDevelopmentActivityName.setToolTipText("The name of the development activity.");
		gridData = new GridData();
		gridData.widthHint = 200;
		cmbDevelopmentActivityName.setLayoutData(gridData);
		// Fires when the user types as well as when an item is picked, so the completion state and
		// the error message follow each keystroke.
		cmbDevelopmentActivityName.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				setPageComplete(validatePage());
			}
		});

	}

	/**
	 * Ensure all required fields are set before allowing them to continue.
	 */
	private boolean validatePage()
	{
		// Clears any earlier message so that a valid entry leaves no stale error.
		setErrorMessage(null);
		if (cmbDevelopmentActivityName.getText().equals(""))
		{
			setErrorMessage("Please select a development activity");
			return false;
		}
		// Example: with the list [A1, A2], typing a1 fails because the match is exact and
		// case-sensitive, and the message reads "Activity a1 does not exist".
		if (!taskExists(cmbDevelopmentActivityName.getText(), allActivities))
		{
			setErrorMessage("Activity " + cmbDevelopmentActivityName.getText() + " does not exist");
			return false;
		}
		return true;
	}

	/**
	 * Linear scan that stops at the first equal entry; an empty list gives false.
	 */
	private boolean taskExists(String aTaskName, List<String> aTaskList)
	{
		boolean found = false;
		String taskName = null;

		Iterator<String> iter = aTaskList.iterator();
		while (iter.hasNext() && !found)
		{
			taskName = iter.next();
			if (taskName.equals(aTaskName))
			{
				found = true;
			}
		}
		return found;
	}

	/**
	 * Queries the server for activities of projName whose taskStatus is closed or opened and whose
	 * typeOfTask is anything other than delivery. It adds each name to the combo and returns the
	 * same names in reply order. For example, a closed development task is included, while an
	 * opened delivery task or a created development task is not. On a fault the error is logged
	 * and shown in a dialog, and the reply document is still read afterwards.
	 */
	private List<String> populateActivityList(String projName)
	{
		List<String> taskNames = new ArrayList<String>();

		// Retrieve the tasks of the project.
		ShowSoftwareProject showProject = new ShowSoftwareProject();
		showProject.setProjectName(projName);
		showProject.addSelection("Task.*");

		BdeFilter filter = showProject.getBdeFilter();

		// Filter based on state and type
		BdeFilter.Expression taskStatusClosedFilter = filter.createComparisonEqual("taskStatus", "closed");
		BdeFilter.Expression taskStatusOpenedFilter = filter.createComparisonEqual("taskStatus", "opened"); 
		BdeFilter.Expression taskStatusFilter = filter.createLogicalOr(taskStatusClosedFilter, taskStatusOpenedFilter);
		BdeFilter.Expression taskTypeFilter = filter.createComparisonNotEqual("typeOfTask", "delivery");
		BdeFilter.Expression resultFilter = filter.createLogicalAnd(taskStatusFilter, taskTypeFilter);
		showProject.addFilter(resultFilter);
		ResponseMessage rspMessage = showProject.execute();
		if (rspMessage.hasFault())
		{
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Add Development Activity Wizard", "Failed to retrieve activities.", status);
		}
		Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
		NodeList devTasks = docProjects.getElementsByTagName("Task");
		Element devElement;
		Node node;
		for (int j = 0; j < devTasks.getLength(); j++)
		{
			devElement = (Element) devTasks.item(j);
			// Text child of the first taskName element in the Task; it goes into both the returned
			// list and the combo, so the two hold the same names.
			node = devElement.getElementsByTagName("taskName").item(0).getFirstChild();
			taskNames.add(node.getNodeValue());
			cmbDevelopmentActivityName.add(node.getNodeValue());
		}

		return taskNames;
	}

	private void setReadOnlyFields()
	{
		// These casts assume the page was added to an AddDevelopmentActivityWizard, whose values
		// come from the ProjectProperties given to its constructor.
		projectName.setText(((AddDevelopmentActivityWizard) getWizard()).getProjectName());
		projectDesc.setText(((AddDevelopmentActivityWizard) getWizard()).getProjectDescription());
		deliveryActivityName.setText(((AddDevelopmentActivityWizard) getWizard()).getDeliveryActivityName());
		deliveryActivityDesc.setText(((AddDevelopmentActivityWizard) getWizard()).getDeliveryActivityDescription());
		
	}
	
	/**
	 * Returns the combo text as typed or picked; it matches a listed activity only while the page
	 * is complete.
	 */
	public String getDevelopmentActivityName()
	{
		return cmbDevelopmentActivityName.getText();
	}

}
