/*
 * Shows one activity of a project in a modal dialog, loads its current values from the backend
 * when the dialog area is built, lets the user edit them, and sends a change request when OK is
 * pressed. createDialogArea builds the widget groups first and then calls setDefaultValues, which
 * fills them from the response XML. Each editable field has a modify listener that re-runs
 * validation; validation writes to the top message line and enables or disables OK. Assignee rows
 * are edited through a CCombo placed over a tree cell by a TreeEditor. The flag
 * m_isSharingAllowed, read from the response, decides whether that tree is usable and how its rows
 * are sent when the dialog is saved.
 */
package com.calravio.projectserver.ui.dialogs;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ComboAutocomplete;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.internal.ProjectLayout;
import com.calravio.projectserver.ui.internal.ProjectValidate;
import com.calravio.projectserver.ui.internal.ShowSoftwareTask;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;
import com.calravio.projectserver.ui.internal.TaskAssignee;
import com.calravio.projectserver.ui.internal.TaskLayout;
import com.calravio.projectserver.ui.wizards.TaskModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Software Activity Property Dialog
 */

public class TaskPropertyDialog extends Dialog {
	private Composite composite;
	
	private Group projGroup;
	private Group taskGroup;
	
	/**
	 * Both come from the constructor and are sent unchanged with the load request and the change
	 * request, so the dialog only edits the activity's other fields.
	 */
	private String projectName; 
	private String taskName;
	/**
	 * Filled by setDefaultValues from the taskVersionID and taskUUID elements, or set to an empty
	 * string when the element has no child. They are not shown in any widget and are echoed back
	 * with the change request.
	 */
	private String m_taskVersionID;
	private String m_taskSolutionCode;
	
	private Label projDesc;
	private Button btnReOpen;
	private Label projName;
	private Label tskName;
	/**
	 * messageLabel and imageLabel make up the message line at the top of the dialog; only
	 * setErrorMessage and removeErrorMessage write to them.
	 */
	private Label messageLabel;
	private Label imageLabel;
	
	private Text taskDesc;
	private Combo assignedTo;
	private Text reqID;
	private Text fullText;
	private Combo typeOfTask;
	private Text taskStatus;
	private Tree gridAssignees;
	private TreeColumn trColumn;
	private CCombo cmbAssignee;
	private Button btnAdd;
	
	private ProjectLayout projLayout = new ProjectLayout();
	private TaskLayout taskLayout = new TaskLayout();
	private ProjectValidate projectValid = new ProjectValidate();
	
	/**
	 * Set true by logAndViewErrorMessage when a save fails and false after a save succeeds;
	 * buttonPressed lets OK close the dialog only while it is false.
	 */
	private boolean m_erroneous = false;
	/**
	 * True only when isSharingActivitiesAllowed equals "yes", ignoring case. It decides whether
	 * the tree and Add button are enabled, whether editing the main assignee clears the tree, and
	 * whether tree rows are sent as "createOrChange" or as "delete".
	 */
	private boolean m_isSharingAllowed = false;
	
	/**
	 * Filled by setTaskModelProperties when OK is pressed, before the request is sent, so it holds
	 * the edited values even when the save fails.
	 */
	public TaskModel tskModel = new TaskModel();
	
	/**
	 * Only stores the keys; no widget exists until the dialog is opened and createDialogArea runs.
	 */
	public TaskPropertyDialog(Shell parentShell, String iProjectName, String iTaskName) {
		super(parentShell);
		projectName = iProjectName;
		taskName = iTaskName;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Activity properties");
	}
	
	/**
	 * Uses a two-column grid whose first row is the 15-pixel image label beside the 300-pixel
	 * message label. The groups added afterwards are placed below that row in the order they are
	 * added.
	 */
	protected Control createDialogArea(Composite parent) {
		composite = (Composite) super.createDialogArea(parent);
			
		GridLayout compositeLayout = new GridLayout();
	 	compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		
		composite.setLayout(compositeLayout);
		
		imageLabel = new Label(composite, SWT.NONE);
		GridData imageLabelGridData = new GridData();
		imageLabelGridData.widthHint = 15;
		imageLabel.setLayoutData(imageLabelGridData);
		
		messageLabel = new Label(composite, SWT.NONE);
		GridData messageLabelGridData = new GridData();
		messageLabelGridData.widthHint = 300;
		messageLabel.setLayoutData(messageLabelGridData);
		
		addProjectGroup();
		addTaskGroup();
		addAssigneeGroup();
		addDocumentationGroup();

		// Must run after all four add calls, because it writes into the widgets they create. The
		// modify listeners are already attached, so validation runs during filling. At that point
		// the OK button does not exist yet, and setPageComplete absorbs the resulting failure.
		setDefaultValues();
		//register with the helpsystem		
		if(parent != null){
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent, "com.calravio.projectserver.ui.TaskPropertyDialog");
		}
		
		return composite;
	}

	private void addProjectGroup() {
		projGroup = projLayout.getProjectGroup(composite);
		addProjectName();
		addProjectDescription();
	}
	
	private void addProjectName() {
		projName = projLayout.getProjectNameAsLabel(projGroup);
		projName.setText(projectName);
	}
	
	private void addProjectDescription() {
		projDesc = taskLayout.getProjectDescription(projGroup);
	}
	
	/**
	 * The group has three columns, and the name label and each input field set horizontalSpan to 2
	 * so that each takes two of them.
	 */
	private void addTaskGroup() {
		taskGroup = taskLayout.getTaskGroup(composite);
		
		GridLayout compositeLayout = new GridLayout();
	 	compositeLayout.numColumns = 3;
		compositeLayout.makeColumnsEqualWidth = false;
		taskGroup.setLayout(compositeLayout);
		
		addTaskName();
		addTaskDescription();
		addTypeOfTask();
		addTaskRequirementID();
		addStatus();
		addAssignedTo();
	}
	
	private void addTaskName() {
		tskName = taskLayout.getTaskNameAsLabel(taskGroup);
		tskName.setText(taskName);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		tskName.setLayoutData(gd);
	}
	
	private void addTaskDescription() {
		taskDesc = taskLayout.getTaskDescription(taskGroup);
		taskDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteTaskDescription();
			}
		});
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		taskDesc.setLayoutData(gd);
	}
	
	private void addTypeOfTask() {
		typeOfTask = taskLayout.getTypeOfTask(taskGroup, true);
		typeOfTask.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteTypeOfTask();
			}
		});
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		typeOfTask.setLayoutData(gd);
	}
	
	private void addTaskRequirementID() {
		reqID = taskLayout.getTaskRequirementID(taskGroup);
		reqID.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteRequirementID();
			}
		});
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		reqID.setLayoutData(gd);
	}

	/**
	 * The Reopen button only rewrites the displayed status to "Opened". On OK, getStatusEnum turns
	 * that text back into the value that is sent. setReOpenButton enables the button only for a
	 * cancelled activity.
	 */
	private void addStatus() {
		taskStatus = taskLayout.getTaskStatus(taskGroup);
		btnReOpen = new Button(taskGroup, SWT.PUSH);
		btnReOpen.setText("Reopen");
		btnReOpen.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				taskStatus.setText("Opened");
			}
			});
	}
	
	private void addAssignedTo() {
		assignedTo = taskLayout.getAssignedTo(taskGroup);
		assignedTo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteAssignee();
				// When sharing is off, any edit of the main assignee empties the tree. Cleared
				// rows are then not sent as "delete" entries on OK.
				if (!m_isSharingAllowed) {
					gridAssignees.removeAll();
				}
			}
		});
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		assignedTo.setLayoutData(gd);
		ComboAutocomplete.autoCompleteCombo(assignedTo);
	}

	/**
	 * Holds a single "Assignee" column. A double-click opens a combo editor on the clicked cell,
	 * and Add appends a row and opens the editor on it at once.
	 */
	private void addAssigneeGroup() {
		Group assigneesGroup = projLayout.getAssigneeGroup(composite);
		
		gridAssignees = new Tree(assigneesGroup, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.HIDE_SELECTION);
		gridAssignees.setHeaderVisible(true);
		gridAssignees.setLinesVisible(true);
	    gridAssignees.addListener(SWT.MouseDoubleClick, getCellSelectionListner());
		
	    // Create the columns
		trColumn = new TreeColumn(gridAssignees, SWT.LEFT);
		trColumn.setText("Assignee");
		trColumn.setWidth(200);

		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.widthHint = 200;
		gd.heightHint = 100;
		gridAssignees.setLayoutData(gd);
		
		btnAdd = taskLayout.getAddButton(assigneesGroup);
		btnAdd.addSelectionListener(getAddItemSelectionListener());

		gd = new GridData(SWT.FILL, SWT.NONE, false, false);
		btnAdd.setLayoutData(gd);
	}

	/**
	 * Tests the click point against the cell bounds of every top-level item. For each item and
	 * column it checks that item's child cells first and then the item's own cell. The first hit
	 * opens an editor, and controlAdded stops every loop. Rows created by this class are all
	 * top-level, so the child loops find nothing for them. Example: a double-click inside the
	 * second row gives gridRow 1 and gridColumn 0, which leads to addNewAssignee(item, 1, 0).
	 */
	protected Listener getCellSelectionListner() {
		Listener cellListener = new Listener() {
	      public void handleEvent(Event e) {
	        Point pt = new Point(e.x, e.y);
	        boolean controlAdded = false;
	        for (int gridRow = 0;
	        	gridRow < gridAssignees.getItemCount() && !controlAdded;
	        	gridRow++) {
	          for (int gridColumn = 0;
		          gridColumn < gridAssignees.getColumnCount() && !controlAdded;
		          gridColumn++) {
	        	  TreeItem item = gridAssignees.getItem(gridRow);
	        	  for (int childRow = 0;
	        	  	childRow < item.getItemCount() && !controlAdded;
	        	  	childRow++) {
	        		  for (int childColumn = 0;
	        	  		childColumn < gridAssignees.getColumnCount() && !controlAdded;
	        	  		childColumn++) {
	        			  TreeItem childItem = item.getItem(childRow);
	        			  Rectangle rect = childItem.getBounds (childColumn);
	        			  if (rect.contains(pt)) {
	        				  addNewAssignee(childItem, childRow, childColumn);
	        				  controlAdded = true;
	        			  }
	        		  }
          		}
	        	  Rectangle rect = item.getBounds (gridColumn);
	        	  if (rect.contains(pt)) {
	        		  addNewAssignee(item, gridRow, gridColumn);
	        		  controlAdded = true;
	        	  }
	          }
	        }
	      }
	    };

	    return cellListener;
	}

	/**
	 * Row index 0 is passed wherever the new row lands, and the editor always opens on column 0.
	 */
	protected SelectionListener getAddItemSelectionListener() {
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
		        TreeItem newEntryRow = new TreeItem(gridAssignees, SWT.NONE);
		        addNewAssignee(newEntryRow, 0, 0);
			}
			public void widgetDefaultSelected(SelectionEvent e){};
		};
		return sl;
	}

	/**
	 * Attaches a fresh TaskAssignee to the row, replacing any earlier one, and overlays a new
	 * combo from getAssignees. Its modify listener copies the combo text into the row and into
	 * that TaskAssignee. cmbAssignee is reassigned on every call, so it refers only to the latest
	 * editor.
	 */
	private void addNewAssignee(TreeItem entryRow, int row, int column) {
		TaskAssignee newEntry = new TaskAssignee();
		entryRow.setData(newEntry);
		
		final TreeEditor editor = new TreeEditor(gridAssignees);
		cmbAssignee = taskLayout.getAssignees(gridAssignees);
		cmbAssignee.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent me) {
				// Set the text of the item to be the text of the combo
		        CCombo l_Combo = (CCombo) editor.getEditor();
		        editor.getItem().setText(l_Combo.getText());
		        TaskAssignee taskAssignee = (TaskAssignee) editor.getItem().getData();
		        taskAssignee.setAssignee(editor.getItem().getText(0));
			}});
		cmbAssignee.addFocusListener(getFocusListener(editor, row, column));
		cmbAssignee.setFocus();
		TreeItem[] fcs = {entryRow};
		gridAssignees.setSelection(fcs);
		
	    editor.setEditor(cmbAssignee, entryRow, column);
	    editor.grabHorizontal = true;
		// An empty row starts with the combo's first entry, while an existing row keeps its
		// current name.
		if (entryRow.getText(column).equals(""))
		    cmbAssignee.setText(cmbAssignee.getItem(0));
		else
			cmbAssignee.setText(entryRow.getText(column));
		ComboAutocomplete.autoCompleteCombo(cmbAssignee);
	}

	/**
	 * When focus leaves the combo, a row whose cell is blank after trimming is removed. The editor
	 * control is always disposed, and the duplicate check runs again. This means that leaving a
	 * new row empty discards it.
	 */
	private FocusListener getFocusListener(final TreeEditor editor, final int gridRow, final int gridColumn) {
		FocusListener fcl = new FocusListener() {

			public void focusGained(FocusEvent e) {}

			public void focusLost(FocusEvent e) {
				if (null != editor) {
					if (editor.getItem().getText(gridColumn).trim().equalsIgnoreCase(""))
						editor.getItem().dispose();

					Control oldEditor = editor.getEditor();
					if (oldEditor != null)
						oldEditor.dispose();
					updatePageCompleteGridAssignees();
				}
			}};
		return fcl;
	}

	private void addDocumentationGroup() {
		Group docGroup = projLayout.getDocumentationGroup(composite);
		
		fullText = projLayout.getDocumentation(docGroup);
		fullText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteDocumentation();
			}
		});
	}
	
	private String getTaskDescription() {
		return taskDesc.getText();
	}
	
	private String getTypeOfTask() {
		return typeOfTask.getText();
	}
	
	private String getTaskReqID() {
		return reqID.getText();
	}

	private String getAssignee() {
		return assignedTo.getText();
	}
	
	private String getTaskDocumentation() {
		return fullText.getText();
	}
	
	private String getTaskStatus() {
		return taskStatus.getText();
	}
	
	/**
	 * Runs the checks in a fixed order: description, requirement ID, type, main assignee,
	 * duplicate rows. Every isXValid first clears the message line, so the message left on screen
	 * belongs to the first failing check, and the line is empty when all checks pass. The
	 * documentation field has no check of its own.
	 */
	private void updatePageComplete() {
		if (!isTaskDescriptionValid())
		{
			setPageComplete(false);
		} else if (!isReqIDValid()) {
			setPageComplete(false);
		} else if (!isTypeOfTaskValid()) {
			setPageComplete(false);
		} else if (!isAssigneeValid()) {
			setPageComplete(false);
		} else if (assigneeHasDuplicates()) {
			setPageComplete(false);
		} else {
			setPageComplete(true);
		}
	}
	
	/**
	 * Compares every row text with a list of all row texts, ignoring case. Each row always matches
	 * itself once, so a count above 1 means another row has the same name. Example: rows "ann",
	 * "Bob" and "ANN" give a count of 2 for row 0 and for row 2, so the result is true and the
	 * message names "ANN", the last duplicate found. Two empty rows also count as duplicates.
	 */
	private boolean assigneeHasDuplicates(){
		boolean duplAssignee = false;
		List<String> lstAssignees = new ArrayList<String>();
		String tskAssignee = "";
		for (int i=0; i<gridAssignees.getItemCount(); i++) {
			tskAssignee = gridAssignees.getItem(i).getText();
			lstAssignees.add(tskAssignee);
		}
		
		int count = 0;
		for (int i=0; i<gridAssignees.getItemCount(); i++) {
			String tblAssignee = gridAssignees.getItem(i).getText();
			for(int j=0; j<lstAssignees.size(); j++){
				String assignee= lstAssignees.get(j);
				if (tblAssignee.equalsIgnoreCase(assignee)){
					count++;
					if (count>1) {
						this.setErrorMessage("Duplicate assignee: " + tblAssignee);
						duplAssignee= true;
					}
				}
			}
			count = 0;
		}
		return duplAssignee;
	}
	
	/**
	 * Like the other field updaters below, it checks its own field first so that the message
	 * concerns the field just edited. Only when that field passes does it fall through to the full
	 * chain.
	 */
	private void updatePageCompleteTypeOfTask() {
		if (!isTypeOfTaskValid())
		{
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}
	
	private void updatePageCompleteAssignee() {
		if (!isAssigneeValid())
		{
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}
	
	private void updatePageCompleteDocumentation() {
		updatePageComplete();
	}
	
	private void updatePageCompleteTaskDescription() {
		if (!isTaskDescriptionValid())
		{
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}	
	
	private void updatePageCompleteRequirementID() {
		if (!isReqIDValid())
		{
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}
	
	/**
	 * Checks for duplicate rows first, because the tree editor's focus listener is the only caller
	 * and rows are what just changed.
	 */
	private void updatePageCompleteGridAssignees() {
		if (this.assigneeHasDuplicates())
		{
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}
	
	private boolean isTypeOfTaskValid() {
		// Clearing first means that a passing check erases a message set by an earlier check;
		// updatePageComplete relies on stopping at the first failure.
		this.removeErrorMessage();
		if (!projectValid.isValidTypeOfTask(typeOfTask.getText())) {
			this.setErrorMessage(projectValid.getErrorMessage());
			return false;
		} else {
			return true;
		}
	}
	
	private boolean isAssigneeValid() {
		this.removeErrorMessage();
		// The typed name is checked against the full user list from TaskLayout.
		if (!projectValid.isValidAssignee(assignedTo.getText(), taskLayout.getAllUsers())) {
			this.setErrorMessage(projectValid.getErrorMessage());
			return false;
		} else {
			return true;
		}
	}
	
	private boolean isTaskDescriptionValid() {
		this.removeErrorMessage();
		if (!projectValid.isValidTaskDescription(taskDesc.getText())) {
			this.setErrorMessage(projectValid.getErrorMessage());
			return false;
		} else {
			return true;
		}
	}
	
	private boolean isReqIDValid() {
		this.removeErrorMessage();
		if (!projectValid.isValidRequirementID(reqID.getText())) {
			this.setErrorMessage(projectValid.getErrorMessage());
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Requests the activity by projectName and taskName. On a fault it logs the failure and shows
	 * an error dialog, leaving the fields as they were. Each field is read from the first element
	 * with the given tag anywhere in the response.
	 */
	private void setDefaultValues() {
		
		// Get the information about the project 
		ShowSoftwareTask show = new ShowSoftwareTask();
		show.setProjectName(projectName);
		show.setTaskName(taskName);
		ResponseMessage rspMessage = show.execute();	
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR,"com.calravio.projectserver.ui.wizards", IStatus.ERROR, 
										rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Activity Property Dialog", "Failed to retrieve the Activity properties from the Project Server.\n" +
											"Refer to the Eclipse log file for more information.", status);
		}
		else {
			Document docSelectedProject = rspMessage.getResponseMessageDataAreaAsDocument();
			
			// The item list is set before typeOfTask's text. The status text is set before
			// setReOpenButton reads it. setAssignees appends rows, so a reload has to empty the
			// tree first.
			setTypeOfTaskItems(docSelectedProject);
			setDefaultText(projDesc, docSelectedProject, "projectDescription");
			setDefaultText(taskDesc, docSelectedProject, "taskDescription");
			setDefaultText(typeOfTask, docSelectedProject, "typeOfTask");
			setDefaultText(reqID, docSelectedProject, "taskRequirementID");
			setDefaultText(assignedTo, docSelectedProject, "assignedTo");
	        setDefaultText(fullText, docSelectedProject, "taskDocumentation");
	        setDefaultText(taskStatus, docSelectedProject, "taskStatus");
	        setTaskSolutionCode(docSelectedProject, "taskUUID");
	        setTaskVersionID(docSelectedProject, "taskVersionID");
	        setAssignees(docSelectedProject, "assigneeName");
	        setReOpenButton();
	        // setEnabledButton and setEnabledGrid read the same element, and both write
	        // m_isSharingAllowed.
	        setEnabledButton(btnAdd, docSelectedProject, "isSharingActivitiesAllowed");
	        setEnabledGrid(gridAssignees, docSelectedProject, "isSharingActivitiesAllowed");
		}
    }
	
	/**
	 * Logs the failure and marks the dialog erroneous, so buttonPressed keeps it open whatever the
	 * user answers. A Yes empties the tree and reloads every field from the backend, including the
	 * version ID sent on the next OK.
	 */
	private void logAndViewErrorMessage(String aMessage, Throwable anException) {
		IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.dialogs", IStatus.ERROR, aMessage, anException);
		ProjectserverPlugin.log(status);
		m_erroneous = true;
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
	    if (MessageDialog.openQuestion(window.getShell(),"Unable to write Activity.", aMessage + "." + "\n Do you want to refresh data with backend ?")) {
	    	// The following lines will refresh data from DB
	    	gridAssignees.removeAll();
	    	setDefaultValues();
	    }
	}	
	
	private void setReOpenButton() {
		// Compares the displayed text, already converted by getStatusString, with "Cancelled"
		// while ignoring case.
		if (taskStatus.getText().equalsIgnoreCase("Cancelled")) {
			btnReOpen.setEnabled(true);
		}
		else {
			btnReOpen.setEnabled(false);
		}
	}
	
	/**
	 * Stores the sharing flag as well as returning nothing, so later code reads the value set here
	 * or by setEnabledGrid.
	 */
	private void setEnabledButton(Button btn, Document selProject, String field) {
		Node node = null;
		node = selProject.getElementsByTagName(field).item(0).getFirstChild();

		if (null == node)
			m_isSharingAllowed = false;
		else
			m_isSharingAllowed = node.getNodeValue().equalsIgnoreCase("yes");
		btn.setEnabled(m_isSharingAllowed);
	}
	
	private void setEnabledGrid(Tree aTree, Document selProject, String field) {
		Node node = null;
		node = selProject.getElementsByTagName(field).item(0).getFirstChild();
		
		if (null == node)
			m_isSharingAllowed = false;
		else
			m_isSharingAllowed = node.getNodeValue().equalsIgnoreCase("yes");
		aTree.setEnabled(m_isSharingAllowed);
	}
	
	/**
	 * Returns true only when the element's first child text equals "yes", ignoring case; it
	 * changes no state.
	 */
	private boolean setIntegrationWithPMC(Document devElement, String field) {
		Node node = null;
		node = devElement.getElementsByTagName(field).item(0).getFirstChild();
		
		if (null != node) {
			return node.getNodeValue().equalsIgnoreCase("yes");
		}
		return false;
	}

	/**
	 * Picks list variant 1 when the raw status is exactly "created" or "cancelled", variant 2 when
	 * the raw type is "delivery", and variant 3 otherwise. Example: status "started" with type
	 * "delivery" gives 2. These are the response values before display conversion.
	 */
	private void setTypeOfTaskItems(Document selProject) {
		int showTypes = 1;
		boolean includeDelivery = false;
		Node statusNode = selProject.getElementsByTagName("taskStatus").item(0).getFirstChild();
		Node typeNode = selProject.getElementsByTagName("typeOfTask").item(0).getFirstChild();
		if (statusNode.getNodeValue().equals("created") || statusNode.getNodeValue().equals("cancelled")) {
			showTypes = 1;
		} else if (typeNode.getNodeValue().equals("delivery")) {
			showTypes = 2;
		} else {
			showTypes = 3;
		}
		includeDelivery = setIntegrationWithPMC(selProject, "integrationWithPMC");
		typeOfTask.setItems(new SoftwareProjectTypes().getTypesOfTaskString(showTypes, includeDelivery));
	}
	
	private void setDefaultText(Label txtObject, Document selProject, String field) {
		Node node = null;
		node = selProject.getElementsByTagName(field).item(0).getFirstChild();
		
		if (null == node)
			txtObject.setText("");
		else
			txtObject.setText(node.getNodeValue());
	}
	
	/**
	 * Only the taskStatus field is converted to its display string; every other field is copied as
	 * is, and a missing child gives an empty string.
	 */
	private void setDefaultText(Text txtObject, Document selProject, String field) {
		Node node = null;
		node = selProject.getElementsByTagName(field).item(0).getFirstChild();
		
		if (null == node)
			txtObject.setText("");
		// The field is a task status
		else if (field.equals("taskStatus"))
			txtObject.setText(new SoftwareProjectTypes().getStatusString(node.getNodeValue()));
		else	
			txtObject.setText(node.getNodeValue());
	}
	
	/**
	 * typeOfTask is converted to its display string here, and buttonPressed converts it back with
	 * getTypeOfTaskEnum before sending.
	 */
	private void setDefaultText(Combo cmbObject, Document selProject, String field) {
		Node node = null;
		node = selProject.getElementsByTagName(field).item(0).getFirstChild();
		
		if (field.equals("typeOfTask")) {
			cmbObject.setText(new SoftwareProjectTypes().getTypeOfTaskString(node.getNodeValue()));
		}
		else if (field.equals("taskStatus")) {
			cmbObject.setText(node.getNodeValue());
		}
		else if (null == node) {
			cmbObject.setText("");
		}
		else {
			cmbObject.setText(node.getNodeValue());
		}
	}
	
	private void setTaskVersionID(Document selProject, String field) {
		Node node = null;
		node = selProject.getElementsByTagName(field).item(0).getFirstChild();
		
		if (null == node) {
			m_taskVersionID = "";
		} else {
			m_taskVersionID = node.getNodeValue();
		}
	}
	
	private void setTaskSolutionCode(Document selProject, String field) {
		Node node = null;
		node = selProject.getElementsByTagName(field).item(0).getFirstChild();
		
		if (null == node) {
			m_taskSolutionCode = "";
		} else {
			m_taskSolutionCode = node.getNodeValue();
		}
	}
	
	/**
	 * Appends one row per assigneeName element in document order, using that element's first child
	 * text. These rows carry no TaskAssignee data until the editor opens on them.
	 */
	private void setAssignees(Document selProject, String field) {
		NodeList node = null;
		node = selProject.getElementsByTagName(field);
		
		if (null != node) {
	        for (int i=0; i<node.getLength(); i++) {
	        	TreeItem item = new TreeItem (gridAssignees, SWT.NONE);
	        	item.setText(node.item(i).getFirstChild().getNodeValue());
	        }
		}
	}
	
	/**
	 * Only OK saves. Any other button goes straight to the default handling, and OK closes the
	 * dialog only when the backend reports no fault.
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == OK) {
			setTaskModelProperties();
			
			// Create the MaintainSoftwareTask object and set the GUI values
	    	// in the XML document. Send the document to the backend server for handling 
	    	MaintainSoftwareTask changeTask = new MaintainSoftwareTask("CreateSoftwareTask.xml");
	    	changeTask.setTaskActionType("change");
	    	changeTask.setProjectName(projectName);
	    	changeTask.setTaskName(taskName);
	    	changeTask.setTaskDescription(getTaskDescription());
	    	changeTask.setTypeOfTask(new SoftwareProjectTypes().getTypeOfTaskEnum(getTypeOfTask()));
	    	changeTask.setTaskRequirementID(getTaskReqID());
	    	changeTask.setAssignedTo(getAssignee());
	    	changeTask.setTaskDocumentation(getTaskDocumentation());
	    	changeTask.setTaskStatus(SoftwareProjectTypes.getStatusEnum(getTaskStatus()));
	    	changeTask.setTaskVersionID(m_taskVersionID);
	    	changeTask.setTaskSolutionCode(m_taskSolutionCode);
	    	// With sharing on, every row is sent as "createOrChange". With sharing off, every
	    	// remaining row is sent as "delete"; for example, a row "ann" loaded from the backend
	    	// is deleted.
	    	if (m_isSharingAllowed)
		    					for (int i=0; i<gridAssignees.getItemCount(); i++) {
		    						changeTask.setAssignee(gridAssignees.getItem(i).getText(0), "createOrChange");
		    					}
	    	else
		    					for (int i=0; i<gridAssignees.getItemCount(); i++) {
		    						changeTask.setAssignee(gridAssignees.getItem(i).getText(0), "delete");
		    					}
					
					changeTask.setAssignee("","");

    				changeTask.setActivityRelation("","","","");
	    	
	    	ResponseMessage rspMessage = changeTask.execute();
			if (rspMessage.hasFault()) {
				logAndViewErrorMessage(rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			} else {
					// Resetting here lets a save that succeeds after an earlier failure close the
					// dialog.
					m_erroneous = false;
			}		
			if (!m_erroneous) {
				super.buttonPressed(buttonId);
			}
		} else {
			super.buttonPressed(buttonId);
		}
	}
	
	private void setErrorMessage(String aMessage) {
		// Sets the image label to error.gif and the message label to the given text.
		imageLabel.setImage(ProjectserverPlugin.getImageDescriptor("error.gif").createImage());
		messageLabel.setText(aMessage);
	}
	
	private void removeErrorMessage() {
		imageLabel.setImage(null);
		messageLabel.setText("");
	}
	
	/**
	 * Any exception is absorbed, which covers calls made before the button bar exists, when
	 * getButton returns no button.
	 */
	private void setPageComplete(boolean enabled) {
		try {
			getOkButtonId().setEnabled(enabled);			
		} catch (Exception e) { // NOPMD
			
		}
	}
	
	private Button getOkButtonId(){
		return getButton(IDialogConstants.OK_ID);
	}
	
	/**
	 * Stores the main assignee as the owner. The solution code and the tree's rows are not copied
	 * into the model.
	 */
	private void setTaskModelProperties(){
		
		this.tskModel.setProjectName(projectName);
    	this.tskModel.setTaskName(taskName);
    	this.tskModel.setTaskDescription(getTaskDescription());
    	this.tskModel.setTypeOfTask(new SoftwareProjectTypes().getTypeOfTaskEnum(getTypeOfTask()));
    	this.tskModel.setTaskRequirementID(getTaskReqID());
    	this.tskModel.setOwner(getAssignee());
    	this.tskModel.setTaskDocumentation(getTaskDocumentation());
    	this.tskModel.setTaskStatus(SoftwareProjectTypes.getStatusEnum(getTaskStatus()));
    	this.tskModel.setTaskVersionID(m_taskVersionID);	
		
	}

	public TaskModel getTaskModel(){
		return tskModel;
	}

	public void setTaskModel(TaskModel tskModel){
		this.tskModel = tskModel;
	}
	
}
