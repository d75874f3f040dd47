/*
 * Wizard page that lets the current user pick one of their active delivery activities in the
 * project named by the owning wizard, and shows that activity's details read-only. While the
 * controls are built, the task combo is filled by querying the server for Task records, and the
 * returned XML nodes are kept in devTasks. Every combo selection re-validates the page, which
 * finds the chosen name among those nodes, copies its fields into the disabled text boxes and
 * stores the extra properties the getters return. The page must belong to a
 * DeliveryActivityOpenWizard, and the query runs again only when that wizard reports a different
 * project name.
 */
package com.calravio.projectserver.ui.wizards;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ShowSoftwareProject;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;
import com.calravio.projectserver.ui.internal.TaskLayout;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * page to select task to open
 * 
 */
public class ActivityOpenTaskPage extends WizardPage implements Listener
{
	private Combo taskName;
	private Text userName;
	private Text taskDesc;
	private Text reqID;
	private Text typeOfTask;
	private Text fullText;
	private Composite composite;
	private Group activityGroup;
	/**
	 * Task elements from the last server reply, in the same order their names were added to the
	 * combo; null until populateTaskList has run.
	 */
	NodeList devTasks;
	/**
	 * Project whose tasks are loaded now; fillTaskField compares against it to skip a repeat query
	 * for the same project.
	 */
	String taskProjectName;

	private TaskLayout taskLayout = new TaskLayout();

	/**
	 * The values below are set by setReadOnlyFieldsForTask from the selected Task element and stay
	 * null until a task is picked; taskLabel holds the labelUUID text, and taskSolutionCode holds
	 * taskUUID.
	 */
	String taskLabel;
	String taskAssignedTo;
	String taskVersionID;
	String taskSolutionCode;
	String taskStatus;

	protected ActivityOpenTaskPage()
	{
		super("selectActivity"); //$NON-NLS-1$
		setTitle("Select Activity"); //$NON-NLS-1$
		setDescription("Open an Activity (create project) in your local workspace.");

	}

    /**
     *  Handle events which occur on the page.
     */
	public void handleEvent(Event event)
	{
		// Registered only for selection on the task combo, so each new pick re-runs validation,
		// which also refreshes the read-only fields.
		setPageComplete(validatePage());
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 *  create main composite and group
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
		
		// All widgets are built before validation, because validatePage may write into the
		// description, type, requirement and documentation fields.
		addActivityGroup();

		// With no selected task text this returns false, so the page starts incomplete until a
		// task is picked.
		setPageComplete(validatePage());
		setControl(composite);
		
        // init help
        if (parent != null) {
           	IWorkbench wb = PlatformUI.getWorkbench();
        	IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(parent, "com.calravio.projectserver.ui.ActivityOpenTaskPage"); //$NON-NLS-1$
        }
	}

	private void addActivityGroup()
	{
		activityGroup = taskLayout.getTaskGroup(composite);

		addUserName();
		// The task combo is filled inside addActivityName, so the owning wizard must already
		// report its project name when the controls are created.
		addActivityName();
		addActivityDescription();
		addTypeOfActivity();
		addActivityReqID();
		addDocumentation();
		
	}

	/**
	 *  Ensure all required fields are set before allowing them to continue.
	 */
	private boolean validatePage()
	{
		// An empty name returns before devTasks is read, so validation can run before any tasks
		// are loaded.
		String selectedTask = taskName.getText();
		if (selectedTask.equals(""))
		{
			return false;
		}
		setReadOnlyFieldsForTask(selectedTask);
		return true;
	}

	private void addUserName()
	{
		userName = taskLayout.getUserName(activityGroup);
		userName.setEnabled(false);

	}

	private void addActivityName()
	{
		taskName = taskLayout.getTaskNameAsCombo(activityGroup);
		taskName.addListener(SWT.Selection, this);
		fillTaskField();
	}

	private void addActivityDescription()
	{
		taskDesc = taskLayout.getTaskDescription(activityGroup);
		taskDesc.setEnabled(false);

	}
	private void addTypeOfActivity()
	{
		typeOfTask = taskLayout.getTypeOfTaskAsText(activityGroup);
		typeOfTask.setEnabled(false);

	}
	
	private void addActivityReqID()
	{
		reqID = taskLayout.getTaskRequirementID(activityGroup);
		reqID.setEnabled(false);

	}
	
	private void addDocumentation()
	{
		Group docGroup = taskLayout.getDocumentationGroup(composite); 
		fullText = taskLayout.getDocumentation(docGroup);
		fullText.setEnabled(false);
	}
	

	/**
	 * Replaces the combo items with the names of this user's active delivery tasks in projName.
	 * The filter is (taskStatus = created OR taskStatus = opened) AND typeOfTask = delivery AND
	 * assigneeName = current user. For example, an opened delivery task assigned to someone else
	 * is left out, and so is a closed delivery task assigned to this user. On a fault the error is
	 * logged and shown in a dialog, and the reply document is still read afterwards.
	 */
	private void populateTaskList(String projName)
	{
		taskProjectName = projName;
		taskName.removeAll();
		// Retrieve the tasks of the project.
		ShowSoftwareProject showProject = new ShowSoftwareProject();
		showProject.setProjectName(projName);
		showProject.addSelection("Task.*");

		BdeFilter filter = showProject.getBdeFilter();

		// Filter based on state, type and assignee
		BdeFilter.Expression taskStatusCreateFilter = filter.createComparisonEqual("taskStatus", "created");
		BdeFilter.Expression taskStatusAssignFilter = filter.createComparisonEqual("taskStatus", "opened");
		BdeFilter.Expression activeTasksFilter = filter.createLogicalOr(taskStatusCreateFilter, taskStatusAssignFilter);
		BdeFilter.Expression deliveryActivityFilter = filter.createComparisonEqual("typeOfTask", "delivery");
		BdeFilter.Expression tasksFilter = filter.createLogicalAnd(activeTasksFilter, deliveryActivityFilter);
		BdeFilter.Expression userFilter = filter.createComparisonEqual("assigneeName", ProjectserverPlugin.getCurrentUser());
		BdeFilter.Expression resultFilter = filter.createLogicalAnd(tasksFilter, userFilter);
		showProject.addFilter(resultFilter);
		ResponseMessage rspMessage = showProject.execute();
		if (rspMessage.hasFault())
		{
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Open Activity Wizard", "Failed to connect with Server.", status);
		}
		Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
		devTasks = docProjects.getElementsByTagName("Task");
		Element devElement;
		Node node;
		for (int j = 0; j < devTasks.getLength(); j++)
		{
			devElement = (Element) devTasks.item(j);
			// Takes the text child of the first taskName element in each Task; that text becomes
			// the combo item.
			node = devElement.getElementsByTagName("taskName").item(0).getFirstChild();
			taskName.add(node.getNodeValue());
		}

	}

	/**
	 * Walks devTasks from index 0 until it reaches a Task whose taskName text equals selectedTask,
	 * so with duplicate names the first one wins. It then copies that Task's fields into the text
	 * boxes and stores the remaining properties for the getters.
	 */
	private void setReadOnlyFieldsForTask(String selectedTask)
	{
		int k = 0;
		Node node = null;
		Element devElement = null;
		devElement = (Element) devTasks.item(k);
		node = devElement.getElementsByTagName("taskName").item(0).getFirstChild();
		while (!node.getNodeValue().equals(selectedTask) && (k < devTasks.getLength()))
		{
			k++;
			devElement = (Element) devTasks.item(k);
			node = devElement.getElementsByTagName("taskName").item(0).getFirstChild();
		}
		setReadOnlyObjectText(taskDesc, devElement, "taskDescription");
		setReadOnlyObjectText(typeOfTask, devElement, "typeOfTask");
		setReadOnlyObjectText(reqID, devElement, "taskRequirementID");
		setReadOnlyObjectText(fullText, devElement, "taskDocumentation");
		taskAssignedTo = getProperty(devElement, "assignedTo");
		taskVersionID = getProperty(devElement, "taskVersionID");
		taskSolutionCode = getProperty(devElement, "taskUUID");
		taskStatus = getProperty(devElement, "taskStatus");
		setLabel(devElement);

	}

	private void setLabel(Element devElement)
	{
		Node node = null;
		node = devElement.getElementsByTagName("labelUUID").item(0).getFirstChild();
		taskLabel = node == null ? "" : node.getNodeValue();
	}
	
	public String getLabel()
	{
		return taskLabel;
	}
	
	/**
	 * Returns the text of the first descendant element named field, or an empty string when that
	 * element has no child, as with an empty tag.
	 */
	private String getProperty(Element devElement, String field)
	{
		Node node = null;
		node = devElement.getElementsByTagName(field).item(0).getFirstChild();
		// some fields are not filled
		if (node == null)
			return "";
		else
			return node.getNodeValue();
	}

	/**
	 * Writes the text of the first field element into txtObject, or clears the box when the
	 * element has no child. typeOfTask values are turned into display text by
	 * SoftwareProjectTypes, and getTypeOfActivity turns them back.
	 */
	private void setReadOnlyObjectText(Text txtObject, Element devElement, String field)
	{
		Node node = null;
		node = devElement.getElementsByTagName(field).item(0).getFirstChild();
		if (node == null) 
			txtObject.setText("");
		else
			if (field.equals("typeOfTask"))
				txtObject.setText(new SoftwareProjectTypes().getTypeOfTaskString(node.getNodeValue()));
			else
				txtObject.setText(node.getNodeValue());
		
	}

	public void fillTaskField()
	{
		String projectName = ((DeliveryActivityOpenWizard) getWizard()).getProjectName();
		// A null or empty name, or the project already loaded, leaves the current combo items as
		// they are.
		if (projectName != null && !projectName.equals("") && !projectName.equals(taskProjectName))
		{
			populateTaskList(projectName);
		}
	}


	public void clearAllValues()
	{
		// Resets only the combo text and the completion flag; the read-only fields and stored
		// properties keep their last values.
		taskName.setText("");
		setPageComplete(false);
	}
	
	public String getActivityName()
	{
		return taskName.getText();
	}
	
	public String getActivityDescription()
	{
		return taskDesc.getText();
	}
	
	public String getActivityRequirementID()
	{
		return reqID.getText();
	}
	
	/**
	 * Maps the displayed type text back to its code form through getTypeOfTaskEnum, the inverse of
	 * the conversion in setReadOnlyObjectText.
	 */
	public String getTypeOfActivity()
	{
		SoftwareProjectTypes types = new SoftwareProjectTypes();
		return types.getTypeOfTaskEnum(typeOfTask.getText());	
	}
	
	public String getActivityDocumentation()
	{
		return fullText.getText();
	}
	
	public String getActivityAssignedTo()
	{
		return taskAssignedTo;
	}
	
	public String getActivityVersionID()
	{
		return taskVersionID;
	}
	
	public String getActivitySolutionCode()
	{
		return taskSolutionCode;
	}
	
	
	protected String getTaskStatus()
	{
		return taskStatus;
	}

}
