/*
 * Queries the server for the activities of the project that the wizard names which are in status
 * created or opened, are not of type delivery and are assigned to the current user, then lists
 * their names in a combo box. When the page is shown, setVisible reloads that list into devTasks,
 * but only if the project differs from the last one loaded. Picking a name fires handleEvent,
 * which runs validatePage and setReadOnlyFieldsForTask. That finds the matching Task element in
 * devTasks and copies its values into the read-only controls and the string fields, which the
 * getters then return. devTasks must therefore be filled before any selection is looked up.
 */
package com.calravio.projectserver.ui.wizards;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ShowSoftwareProject;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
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
 * Wizard page for selecting one of the current user's open Activities of the
 * chosen project and showing its read-only details.
 */

public class TaskOpenPageTask extends WizardPage implements Listener {

	/**
	 * Read-only drop-down; its text is the key that setReadOnlyFieldsForTask matches against each
	 * Task's taskName element.
	 */
	private Combo taskName;

	private Label taskDesc;

	private Label typeOfTask;

    private Label taskReqID;

	private Text taskText;
	
	private Composite composite;

	/**
	 * Each add method assigns a fresh GridData here before calling setLayoutData, so no two
	 * controls share one layout object.
	 */
	private GridData gridData;

    // XML INFORMATION
	NodeList devTasks;
	/**
	 * Project the current list was loaded for; it is null until the first load, so the first
	 * setVisible(true) always queries.
	 */
	String taskProjectName;
	
	/**
	 * These fields are filled only by setReadOnlyFieldsForTask from the selected Task element and
	 * stay null until a selection; an element with no text gives an empty string.
	 */
	String taskLabel;
	String taskAssignedTo;
	String taskVersionID;
	String taskSolutionCode;
	String taskStatus;

	/**
	 * Registers the page under the name "selectTask".
	 */
	protected TaskOpenPageTask() {
		super("selectTask");
		setTitle("Select Activity");
		setDescription("Open an Activity (create project) in your local workspace.");

	}
	
	// create controls, initialize them and add to SWT page
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		// The left column holds captions and the right column holds values; only the documentation
		// text spans both.
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);
		
		// GridLayout places children in creation order, so the order of these calls fixes the row
		// order, and each call adds its caption before its value.
		addUserName();
		addTaskName();
		addTaskDescription();
		addTypeOfTask();
		addTaskReqID();
		addDocumentation();

		// The combo is still empty here, so validatePage returns false and the page starts out
		// incomplete.
		setPageComplete(validatePage());
		setControl(composite);

		// Help ID Attachment
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent, "com.calravio.fourglstudio.help.TaskOpenPageTask");
		}
	}

	// reload the activity list when the page is shown for a different project
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// equals is called on this value, so the wizard must supply a non-null project name.
			String projectName = ((TaskOpenNewWizard)getWizard()).getProjectName();
			if (!projectName.equals( taskProjectName )) {  // to prevent unnecessary DB query for the same project if user backtracks
				populateTaskList(projectName);
			}
		}
		// The list is refilled before the page is shown, so it never appears with another
		// project's activities.
		super.setVisible(visible);
	}

	/**
	 * Besides checking that a name is chosen, a non-empty selection also refills every read-only
	 * field and stored value, so each call repeats the lookup.
	 */
	private boolean validatePage() {
		String selectedTask = taskName.getText();
		if (selectedTask.equals("")) {
			return false;
		}
		else {
			setReadOnlyFieldsForTask(selectedTask);
		}	
		return true;
	}
	
	private void addUserName(){
    	new Label(composite, SWT.NONE).setText("User:");
		Label userName = new Label(composite, SWT.BORDER | SWT.SHADOW_IN );
		userName.setText( ProjectserverPlugin.getCurrentUser() );
		gridData = new GridData();
		gridData.widthHint = 200;
		userName.setLayoutData(gridData);	
    }

	private void addTaskName(){
	    new Label(composite, SWT.NONE).setText("Activity &name:");

		taskName = new Combo(composite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		taskName.setToolTipText("Select an Activity.");
		taskName.setText("");
		taskName.addListener(SWT.Selection, this);
		gridData = new GridData();
		gridData.widthHint = 200;
		taskName.setLayoutData(gridData);
	}
	
	private void populateTaskList(String projName) {
		
		this.taskProjectName = projName;
        // Clears the entries from any earlier project so the combo reflects only this query.
        taskName.removeAll();
		
		ShowSoftwareProject showProject = new ShowSoftwareProject();
		showProject.setProjectName( projName );
		showProject.addSelection( "Task.*" );

		BdeFilter filter = showProject.getBdeFilter();

		// The filter built below is (taskStatus = created OR taskStatus = opened) AND typeOfTask
		// != delivery AND assigneeName = current user; for example, an opened development activity
		// assigned to someone else is left out.
		BdeFilter.Expression taskStatusCreateFilter = filter
				.createComparisonEqual("taskStatus", "created");
		
		BdeFilter.Expression taskStatusAssignFilter = filter
		.createComparisonEqual("taskStatus", "opened");
		
		BdeFilter.Expression activeTasksFilter = filter.createLogicalOr(taskStatusCreateFilter, taskStatusAssignFilter);

        BdeFilter.Expression taskTypeFilter = filter
        .createComparisonNotEqual("typeOfTask", "delivery");

        BdeFilter.Expression devTasksFilter = filter.createLogicalAnd(activeTasksFilter, taskTypeFilter);

		BdeFilter.Expression userFilter = filter
		.createComparisonEqual("assigneeName", ProjectserverPlugin.getCurrentUser() );

		BdeFilter.Expression resultFilter = filter.createLogicalAnd(devTasksFilter,
				userFilter);

		showProject.addFilter(resultFilter);

		ResponseMessage rspMessage = showProject.execute();

		// A server fault is logged and shown to the user in an error dialog.
		if (rspMessage.hasFault()){
			IStatus status = new Status(Status.ERROR, "com.calravio.projectserver.ui.wizards", Status.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Open Activity Wizard", "Failed to connect with Server.", status);
		}

		Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();

		// Task elements come back in document order, and the combo entries are added in the same
		// order.
		devTasks = docProjects.getElementsByTagName("Task");
		Node node = null;
		Element devElement = null;
		for (int j = 0; j < devTasks.getLength(); j++) {
			devElement = (Element) devTasks.item(j);
			// Shows the text of the first taskName child of each Task element.
			node = devElement.getElementsByTagName("taskName")
					.item(0).getFirstChild();
			taskName.add(node.getNodeValue());

		}

	}

	private void addTaskDescription(){
	    new Label(composite, SWT.NONE).setText("Description:");
		// Value labels like this one are filled only from the selected Task element, never edited
		// by the user.
		taskDesc = new Label(composite, SWT.BORDER | SWT.SHADOW_IN);
		taskDesc.setToolTipText("Short description of the Activity.");
		gridData = new GridData();
		gridData.widthHint = 200;
		taskDesc.setLayoutData(gridData);
	}

	private void addTypeOfTask(){
		new Label(composite, SWT.NONE).setText("Type:");
		typeOfTask = new Label(composite, SWT.BORDER | SWT.SHADOW_IN);
		typeOfTask.setToolTipText("Identifies the type of Activity.");
		gridData = new GridData();
		gridData.widthHint = 100;
		typeOfTask.setLayoutData(gridData);
	}
	
	private void addTaskReqID(){
		new Label(composite, SWT.NONE).setText("Requirement ID:");
		taskReqID = new Label(composite, SWT.BORDER | SWT.SHADOW_IN);
		taskReqID.setToolTipText("Specifies the low level requirement which is the base for this Activity.");
		gridData = new GridData();
		gridData.widthHint = 115;
		taskReqID.setLayoutData(gridData);
	}

	private void addDocumentation(){
		// The documentation box is read-only, wraps, scrolls vertically and spans both columns at
		// 300 by 200.
		taskText = new Text(composite, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI
				| SWT.READ_ONLY | SWT.WRAP );
		taskText.setToolTipText("Detailed description of the Activity.");
		GridData gridDocData  = new GridData();
		gridDocData.horizontalSpan = 2;
		gridDocData.widthHint = 300;
		gridDocData.heightHint = 200;
		taskText.setLayoutData(gridDocData);
	}

	public String getTaskName() {
		return taskName.getText();
	}

	public String getTaskDesc() {
		return taskDesc.getText();
	}


	public String getTypeOfTask() {
		// Turns the displayed type string back into its enum value, the reverse of
		// getTypeOfTaskString used when the label was filled.
		return new SoftwareProjectTypes()
		.getTypeOfTaskEnum(typeOfTask.getText());
	}
	
	public String getTaskReqID() {
		return taskReqID.getText();
	}
	
	/**
	 * The values returned from here on are those of the most recent selection.
	 */
	public String getTaskAssignedTo(){
		return this.taskAssignedTo;
	}

	public String getLabel() {
		return this.taskLabel;
	}

	public String getTaskDocumentation() {
		return taskText.getText();
	}

	public void handleEvent(Event event) {
		// Registered only for the combo's Selection event, so every change of activity
		// re-validates the page and refreshes the details.
		setPageComplete(validatePage());
	}

	private void setReadOnlyFieldsForTask(String selectedTask) {
		Node node = null;
		Element devElement = null;
		// Linear search from index 0; if two activities share a name, the first one in the list
		// wins.
		int k =0;
		devElement = (Element) devTasks.item(k);
		node = devElement.getElementsByTagName("taskName").item(0)
				.getFirstChild();
		while (!node.getNodeValue().equals(selectedTask)
				&& k < devTasks.getLength()) {
			k++;
			devElement = (Element) devTasks.item(k);
			node = devElement.getElementsByTagName("taskName").item(0)
					.getFirstChild();
		}

		// Each call reads the first element with the given tag inside the selected Task.
		setReadOnlyObjectText(taskDesc, devElement, "taskDescription");
		setReadOnlyObjectText(typeOfTask, devElement, "typeOfTask");
		setReadOnlyObjectText(taskReqID, devElement, "taskRequirementID");
		setReadOnlyObjectText(taskText, devElement, "taskDocumentation");

		this.taskAssignedTo = getProperty(devElement, "assignedTo"); 
		this.taskVersionID	= getProperty(devElement, "taskVersionID");
		
		// Reads labelUUID, taskUUID and taskStatus into fields for later retrieval through the
		// getters.
		setLabel(devElement);
		setSolutionCode(devElement);
		setTaskStatus(devElement);
	}

	private void setLabel(Element devElement) {
		Node node = null;
		node = devElement.getElementsByTagName("labelUUID").item(0)
				.getFirstChild();
		// An element with no child text yields an empty label rather than null.
		this.taskLabel = node == null ? "" : node.getNodeValue();
	}

	private String getProperty(Element devElement, String field) {
		Node node = null;
		// Returns the value of the first child of the first matching element, or an empty string
		// when that element has no child.
		node = devElement.getElementsByTagName(field).item(0).getFirstChild();
		if (node == null)
			return "";
		else
			return node.getNodeValue();
	}

	/**
	 * Text and Label have no shared setText supertype in SWT, so this overload and the next apply
	 * the same logic to each.
	 */
	private void setReadOnlyObjectText(Text txtObject, Element devElement,
			String field) {
		Node node = null;
		node = devElement.getElementsByTagName(field).item(0).getFirstChild();
		if (node == null)
			txtObject.setText("");
		else {
			// typeOfTask is stored as a code and is shown as its display string from
			// SoftwareProjectTypes.
			if (field.equals("typeOfTask"))
				txtObject.setText(new SoftwareProjectTypes()
						.getTypeOfTaskString(node.getNodeValue()));
			else
				txtObject.setText(node.getNodeValue());
		}
	}

	private void setReadOnlyObjectText(Label txtObject, Element devElement,
			String field) {
		Node node = null;
		node = devElement.getElementsByTagName(field).item(0).getFirstChild();
		if (node == null)
			txtObject.setText("");
		else {
			if (field.equals("typeOfTask"))
				txtObject.setText(new SoftwareProjectTypes()
						.getTypeOfTaskString(node.getNodeValue()));
			else
				txtObject.setText(node.getNodeValue());
		}
	}

	/**
	 * Only the visible controls are cleared; taskLabel, taskAssignedTo, taskVersionID and the
	 * other stored values keep those of the last selection.
	 */
	public void clearAllValues() {
		taskName.setText("");
		taskDesc.setText("");
		typeOfTask.setText("");
		taskReqID.setText("");
		taskText.setText("");
		this.setPageComplete( false );		// page is incomplete when all values are cleared
	}

	public String getTaskVersionID() {
		return taskVersionID;
	}

	/**
	 * Lets callers replace the version ID read from the selected element.
	 */
	public void setTaskVersionID(String a_taskVersionID) {
		taskVersionID = a_taskVersionID;
	}

	public String getSolutionCode() {
		return taskSolutionCode;
	}

	public String getTaskStatus() {
		return this.taskStatus;
	}

	private void setSolutionCode(Element devElement) {
		Node node = null;
		// The solution code is the selected element's taskUUID value, or an empty string when that
		// element has no text.
		node = devElement.getElementsByTagName("taskUUID").item(0).getFirstChild();
		this.taskSolutionCode = node == null ? "" : node.getNodeValue();
	}
	
	private void setTaskStatus(Element devElement) {
		Node node = null;
		// Because of the query filter, this is either created or opened unless the element is
		// empty.
		node = devElement.getElementsByTagName("taskStatus").item(0).getFirstChild();
		this.taskStatus = node == null ? "" : node.getNodeValue();
	}
}
