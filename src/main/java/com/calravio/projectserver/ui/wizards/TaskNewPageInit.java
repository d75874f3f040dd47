/*
 * A wizard page that collects a new task: the parent project, the task's name, description, type,
 * requirement ID and main assignee, further assignees in an editable grid, and free documentation
 * text. createControl builds four groups of widgets, and listeners on those widgets call the
 * updatePageComplete* methods. Those methods run the ProjectValidate checks, show the first error
 * and switch the wizard's page-complete flag. Choosing a project reads that project's XML element
 * to fill its description, enable or disable the assignee grid and Add button, rebuild the task
 * type list and load the project's existing tasks for the task-name check. A preselected project
 * name must be set before createControl for it to show and be validated.
 */
package com.calravio.projectserver.ui.wizards;

import com.calravio.projectserver.ui.ComboAutocomplete;
import com.calravio.projectserver.ui.internal.IProjectList;
import com.calravio.projectserver.ui.internal.ProjectLayout;
import com.calravio.projectserver.ui.internal.ProjectList;
import com.calravio.projectserver.ui.internal.ProjectValidate;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;
import com.calravio.projectserver.ui.internal.TaskAssignee;
import com.calravio.projectserver.ui.internal.TaskLayout;
import com.calravio.projectserver.ui.internal.UserObject;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TaskNewPageInit extends WizardPage {

	private Combo projectName;

	private Label projectDesc;

	private Text taskName;

	private Text taskDesc;

	private Combo typeOfTask;

	private Text taskReqID;

	private Combo assignedTo;

	private Text fullText;

	private Composite composite;

	private GridData gridData;
	
	private Group projGroup;
	
	private Group taskGroup;
	
	private Tree gridAssignees;

	private TreeColumn trColumn;
	
	private CCombo cmbAssignee;
	
	private Button btnAdd;

	/**
	 * Tasks of the chosen project, loaded by setReadOnlyFieldsForProject and passed to
	 * isValidTaskName; empty until a project has been read.
	 */
	private List taskList = new ArrayList();

	private ProjectLayout projLayout;
	
	private IProjectList aProjectList;

    private TaskLayout taskLayout;

	private ProjectValidate projectValid;

	private String selectedProjectName;

	/**
	 * Created on first use by getVerifyListener and then reused.
	 */
	private VerifyListener vf;
	
	/**
	 * False until setReadOnlyFieldsForProject reads a project whose integrationWithPMC value is
	 * "yes"; it decides which task types are offered.
	 */
	private boolean integrationWithPMC;

	// Constructor to initialise objects
	protected TaskNewPageInit(String pageName) {
		super(pageName);
		projLayout = new ProjectLayout();
		aProjectList = new ProjectList();
        taskLayout = new TaskLayout();
		projectValid = new ProjectValidate();
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// Create the overall composite
		composite = new Composite(parent, SWT.NULL);

		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_FILL;
		composite.setLayoutData(compGridData);
		
		addProjectGroup();
		addTaskGroup();
		addAssigneeGroup();
		addDocumentationGroup();

		// With no preselected project the page starts incomplete; otherwise the project is read
		// and fully validated at once, and the cursor moves to the task name.
		if (null == selectedProjectName
			|| selectedProjectName.equalsIgnoreCase("")) {
			setPageComplete(false);
		} else {
			// This runs only after all four groups exist, because reading the project enables
			// btnAdd and gridAssignees and refills typeOfTask.
			updatePageCompleteProject();
			taskName.setFocus();
		}
		setControl(composite);

		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent, "com.calravio.projectserver.ui.TaskNewPageInit");
		}
	}
	
	private void addProjectGroup() {
		projGroup = projLayout.getProjectGroup(composite);
		
		addProjectSelection();
		addProjectDescription();
	}

	private void addProjectSelection() {
		new Label(projGroup, SWT.NONE).setText("&Project name:");

		// READ_ONLY limits the choice to the subproject names added below.
		projectName = new Combo(projGroup, SWT.BORDER
				| SWT.READ_ONLY | SWT.DROP_DOWN);
		List projectList = aProjectList.getSubProjects();
		Iterator li = projectList.listIterator();
		while (li.hasNext()) {
			projectName.add((String) li.next());
		}
		projectName.setToolTipText("Select an existing Project.");

		String selProjName = getSelectedProjectName();
		if (null != selProjName && !selProjName.equalsIgnoreCase("")) {
			projectName.setText(getSelectedProjectName());
		} else {
			projectName.setText("");
		}
		// The project is read and validated when the combo loses focus, not when a selection is
		// made.
		projectName.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				updatePageCompleteProject();
			}
		});

		gridData = new GridData();
		gridData.widthHint = 200;
		projectName.setLayoutData(gridData);
	}

	private void addProjectDescription() {
		projectDesc = taskLayout.getProjectDescription(projGroup);
	}

	private void addTaskGroup() {
		taskGroup = taskLayout.getTaskGroup(composite);
		addTaskName();
		addTaskDescription();
		addTypeOfTask();
		addTaskRequirementID();
		addAssignee();
	}

	private void addTaskName() {
		taskName = taskLayout.getTaskName(taskGroup);
		taskName.addVerifyListener(getVerifyListener());
		taskName.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				// The task name is stored lower-case; for example "Fix_Login" becomes "fix_login"
				// before the name is validated against taskList.
				String name = taskName.getText().toLowerCase();
				taskName.setText(name);
				updatePageCompleteTaskName();
			}
		});
	}
	
	private VerifyListener getVerifyListener() {

		if (vf == null) {
			vf = new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					VerifyText vt = new VerifyText();
					// Each edit is rejected unless the current text followed by the inserted text
					// contains only letters, digits and _ + = { } [ ] ( ) -; typing "!" into "abc"
					// tests "abc!" and is refused.
					e.doit = vt.matchesExpression(taskName.getText() + e.text,
							"[A-Za-z0-9_+=\\{\\}\\[\\]\\(\\)-]*");
				}
			};
		}
		return vf;
	}

	private void addTaskDescription() {
		taskDesc = taskLayout.getTaskDescription(taskGroup);
		taskDesc.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				updatePageCompleteTaskDescription();
			}
		});
	}

	private void addTypeOfTask() {
		// When this runs integrationWithPMC still has its starting value, so this list is only a
		// first fill; setReadOnlyFieldsForProject replaces the items once a project is read.
		typeOfTask = taskLayout.getTypeOfTask(taskGroup,
				integrationWithPMC);
		// Validation runs on every text change and again on focus loss, and it also switches the
		// requirement ID tooltip.
		typeOfTask.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteTypeOfTask();
			}
		});
		typeOfTask.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				updatePageCompleteTypeOfTask();
			}
		});
	}

	private void addTaskRequirementID() {
		taskReqID = taskLayout.getTaskRequirementID(taskGroup);
		taskReqID.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				updatePageCompleteTaskReqID();
			}
		});
	}

	private void addAssignee() {
		assignedTo = taskLayout.getAssignedTo(taskGroup);
		assignedTo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				updatePageCompleteAssignee();
			}
		});
		// The main assignee gets autocomplete and starts as the current user's name.
		ComboAutocomplete.autoCompleteCombo(assignedTo);
		UserObject uob = UserObject.getUserInfo();
		assignedTo.setText(uob.getUserName());
	}
	
	private void addAssigneeGroup() {
		Group assigneesGroup = projLayout.getAssigneeGroup(composite);
		
		gridAssignees = new Tree(assigneesGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
				| SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
		
		gridAssignees.setHeaderVisible(true);
		gridAssignees.setLinesVisible(true);
		// Double-clicking a cell opens an in-place assignee combo on that row.
		gridAssignees.addListener(SWT.MouseDoubleClick, getCellSelectionListner());

	    trColumn = new TreeColumn(gridAssignees, SWT.LEFT);
	    trColumn.setText("Assignee");
	    trColumn.setWidth(200);

	    GridData gd = new GridData(GridData.FILL, GridData.FILL, false, false);
	    gd.widthHint = 200;
	    gd.heightHint = 100;
	    gridAssignees.setLayoutData(gd);
	    
	    btnAdd = taskLayout.getAddButton(assigneesGroup);
	    //add button handler
	    btnAdd.addSelectionListener(getAddItemSelectionListener());
	    gd= new GridData(GridData.FILL, 0, false, false);
	    btnAdd.setLayoutData(gd);
	}
	
	protected Listener getCellSelectionListner() {
	    Listener cellListener = new Listener() {

	      public void handleEvent(Event e) {
	    	  
	        // The controlAdded flag ends every loop after the first hit. Child rows of each
	        // top-level row are tested before the row itself, so a click lands on at most one
	        // cell.
	        Point pt = new Point(e.x, e.y);
	        boolean controlAdded = false;
	        for (int gridRow = 0; gridRow < gridAssignees.getItemCount() && !controlAdded; gridRow++) {
	          for (int gridColumn = 0; gridColumn < gridAssignees.getColumnCount() && !controlAdded; gridColumn++) {
	            TreeItem item = gridAssignees.getItem(gridRow);
	
	    		for (int childRow = 0; childRow < item.getItemCount() && !controlAdded; childRow++) {
	    		      for (int childColumn = 0; childColumn < gridAssignees.getColumnCount() && !controlAdded; childColumn++) {
	    		    	
	        	        TreeItem childItem = item.getItem(childRow);
	    		        Rectangle rect = childItem.getBounds(childColumn);
	    		        if (rect.contains(pt)) {
	    		        	addNewAssignee(childItem, childRow, childColumn);
	    		          controlAdded = true;
	  	              	}
	    		      }
	    		 }
	    		 // Cell user has clicked on is column-wide cell
	             Rectangle rect = item.getBounds(gridColumn);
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
	
	protected SelectionListener getAddItemSelectionListener() {
		 SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
		    	//Add new assignee entry in the grid

	    		 TreeItem newEntryRow = new TreeItem(gridAssignees, SWT.NONE);
		         // A new empty row is added at the end of the grid and opened straight away for
		         // editing in column 0.
		         addNewAssignee(newEntryRow,0,0);
		    }

		    public void widgetDefaultSelected(SelectionEvent e) {
		    }
		};
		return sl;
	}
	
	private void addNewAssignee(TreeItem entryRow, int row, int column) {
   		 
		final TaskAssignee newEntry = new TaskAssignee();

		// The TaskAssignee attached to the row receives the chosen name; it replaces any object
		// the row held before.
		entryRow.setData(newEntry);
		
		final TreeEditor editor = new TreeEditor(gridAssignees);
   
		// Each edit gets a fresh combo and TreeEditor, and the field always points at the newest
		// combo.
		cmbAssignee = taskLayout.getAssignees(gridAssignees);
		cmbAssignee.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent me) {
                // The combo's text is copied into the row's cell and then into the row's
                // TaskAssignee, so the grid and the data stay the same.
                final CCombo l_Combo = (CCombo)editor.getEditor();
                editor.getItem().setText(l_Combo.getText());
                TaskAssignee taskAssignee = (TaskAssignee)editor.getItem().getData();
                taskAssignee.setAssignee(editor.getItem().getText(0));                
            }
       });
		// Validation waits until focus is lost, because that is when the combo is disposed and the
		// row is kept or dropped.
		cmbAssignee.addFocusListener(getFocusListener(editor,row,column));
		
		cmbAssignee.setFocus();
		TreeItem[] fcs = {entryRow};
		gridAssignees.setSelection(fcs);

		// The combo is placed over the chosen cell and stretched to the column width.
		editor.setEditor(cmbAssignee, entryRow, column);
		editor.grabHorizontal = true;
		
		// An empty cell starts with the combo's first entry; a filled cell keeps its current text.
		if (entryRow.getText(column).equals("")) {
			cmbAssignee.setText(cmbAssignee.getItem(0));		
		}
		else {
			cmbAssignee.setText(entryRow.getText(column));
		}
		
		ComboAutocomplete.autoCompleteCombo(cmbAssignee);

	}

	private FocusListener getFocusListener(TreeEditor editor, int gridRow, int gridColumn) {
		
		final TreeEditor l_Editor = editor;
		final int m_gridColumn = gridColumn;
		
		FocusListener fcl = new FocusListener() {
			
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				if (null != l_Editor) {
					// A row left blank when the editor closes is removed. The combo is then
					// disposed in every case, so no editor stays over the grid.
					if (l_Editor.getItem().getText(m_gridColumn).trim().equalsIgnoreCase(""))  {
						 l_Editor.getItem().dispose();	
					}
					

					Control oldEditor = l_Editor.getEditor();
					if (oldEditor != null) {
						oldEditor.dispose();
					}
					
					// With the editor gone, the grid is checked again for repeated names.
					updatePageCompleteGridAssignees();
				}
			}
		};
		return fcl;
	}

	private void addDocumentationGroup() {
		Group docGroup = projLayout.getDocumentationGroup(composite);

		fullText = projLayout.getDocumentation(docGroup);
		fullText.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				updatePageCompleteDocumentation();
			}
		});
	}

	public String getProjectName() {
		return projectName.getText();
	}

	public String getTaskName() {
		return taskName.getText();
	}

	public String getTaskDesc() {
		return taskDesc.getText();
	}

	public String getTypeOfTask() {
		return typeOfTask.getText();
	}

	public String getTaskReqID() {
		return taskReqID.getText();
	}
	
	public Tree getGridAssignees() {
		return gridAssignees;
	}

	public String getAssignedTo() {
		return assignedTo.getText();
	}

	public String getTaskDocumentation() {
		return fullText.getText();
	}

	private void setReadOnlyFieldsForProject(String sProjectName) {

		// An empty name returns at once, so the description, grid, button and type list keep their
		// previous state.
		if (sProjectName.equals(""))
			return;

		int iTemp = 0;
		Element devElement = null;
		Node node = null;
		String sProjName = "";

		NodeList nlProjects = aProjectList.getProjectNodeList();
		devElement = (Element) nlProjects.item(iTemp);
		node = devElement.getElementsByTagName("projectName")
				.item(0).getFirstChild();
		sProjName = node.getNodeValue();

		// Find the project entry
		while ((!sProjName.equals(sProjectName)) && (iTemp < nlProjects.getLength())) {
			iTemp++;
			devElement = (Element) nlProjects.item(iTemp);
			// Extract the project Name
			node = devElement.getElementsByTagName("projectName")
					.item(0).getFirstChild();

			sProjName = node.getNodeValue();
		}
		
		// The project's existing tasks are loaded here so that isValidTaskName can test new names
		// against them.
		taskList = aProjectList.getTasksForProject(sProjectName);

		// Set the Project Description
		setReadOnlyObjectText(projectDesc, devElement, "projectDescription");
		// The Add button and the grid are both driven by the same isSharingActivitiesAllowed
		// value, so they are always enabled or disabled together.
		setEnabledButton(btnAdd, devElement, "isSharingActivitiesAllowed");
		setEnabledGrid(gridAssignees, devElement, "isSharingActivitiesAllowed");
		// Check for Integrations
		integrationWithPMC = setIntegrationWithPMC(devElement,
				"integrationWithPMC");

		// Set the Activity Type combo box
		typeOfTask.removeAll();
		// The type list is replaced with one that matches the project's integration flag, so any
		// earlier choice is cleared.
		String taskTypes[] = new SoftwareProjectTypes()
				.getTypesOfTaskString(1, integrationWithPMC);
		typeOfTask.setItems(taskTypes);
	}

	private void setReadOnlyObjectText(Label txtObject, Element devElement,
			String sProjDetail) {

		Node node = null;

		node = devElement.getElementsByTagName(sProjDetail).item(0)
				.getFirstChild();
		// A tag with no text child gives an empty description instead of stale text.
		if (node == null) {
			txtObject.setText("");
		} else {
			txtObject.setText(node.getNodeValue());

		}
	}

	private void setEnabledButton(Button sBtn, Element devElement,
			String sProjDetail) {

		Node node = null;

		node = devElement.getElementsByTagName(sProjDetail).item(0)
				.getFirstChild();
		if (node == null) {
			sBtn.setEnabled(false);
		} else {
			// Only the text "yes", in any case, enables the button; any other value, or no text at
			// all, disables it.
			boolean sharingAllowed = (node.getNodeValue().equalsIgnoreCase("yes")) ? true : false;
			sBtn.setEnabled(sharingAllowed);
			
		}
	}
	
	private void setEnabledGrid(Tree aTree, Element devElement,
			String sProjDetail) {

		Node node = null;

		node = devElement.getElementsByTagName(sProjDetail).item(0)
				.getFirstChild();
		if (node == null) {
			aTree.setEnabled(false);
		} else {
			boolean sharingAllowed = (node.getNodeValue().equalsIgnoreCase("yes")) ? true : false;
			aTree.setEnabled(sharingAllowed);			
		}
	}
	private boolean setIntegrationWithPMC(Element devElement,
			String sProjDetail) {

		Node node = null;

		node = devElement.getElementsByTagName(sProjDetail).item(0)
				.getFirstChild();
		// Returns true only for a text value of "yes" in any case; a missing value counts as
		// false.
		if (node != null)
			if (node.getNodeValue().equalsIgnoreCase("yes"))
				return true;

		return false;
	}
	
	private boolean assigneeHasDuplicates() {
		
		boolean duplAssignee = false;
		
		List lstAssignees = new ArrayList();
		String tskAssignee = "";

		// Gathers the column-0 text of every top-level row; child rows are not included.
		for (int i = 0; i < gridAssignees.getItemCount(); i++) {
		    tskAssignee = gridAssignees.getItem(i).getText();
			lstAssignees.add(tskAssignee);
		}
		
		int count = 0;
		for (int i = 0; i < gridAssignees.getItemCount(); i++) {
		    String tblAssignee = gridAssignees.getItem(i).getText();
			for (int j = 0; j < lstAssignees.size(); j++) {
				String assignee = (String)lstAssignees.get(j);
				// Each row matches its own entry once, so a count above 1 means another row has
				// the same name, ignoring case. For rows "ann", "Bob", "ANN", both row 0 and row 2
				// reach a count of 2; the message from the last such row is the one left showing.
				if (tblAssignee.equalsIgnoreCase(assignee)) {
					count++;
			    	if (count > 1) {
				    	setErrorMessage("Duplicate assignee: " + tblAssignee);
				    	duplAssignee  = true;
			    	}
		    	}
			}
		    count = 0;
		}
		return duplAssignee;
	}

	private void updatePageCompleteProject() {
		// The page is marked incomplete first, so it stays incomplete if reading the project
		// throws before updatePageComplete runs.
		setPageComplete(false);
		setReadOnlyFieldsForProject(getProjectName());
		updatePageComplete();
	}

	private void updatePageCompleteTaskName() {
		// A failing field only marks the page incomplete; a passing one runs the full check,
		// because other fields may still be invalid.
		if (!isTaskNameValid()) {
			setPageComplete(false);
		} else
			updatePageComplete();
	}

	private void updatePageCompleteTaskDescription() {
		if (!isTaskDescValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	private void updatePageCompleteTaskReqID() {
		if (!isReqIDValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	private void updatePageCompleteAssignee() {
		if (!isAssigneeValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}
	
	private void updatePageCompleteGridAssignees() {
		if (assigneeHasDuplicates()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	private void updatePageCompleteTypeOfTask() {

		if (!isTypeOfTaskValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}

		// The tooltip wording depends on the exact type text "Delivery", so it changes with the
		// task type.
		if (typeOfTask.getText().equals("Delivery"))
			taskReqID.setToolTipText("Specifies the Solution Code for this Activity.");
		else
			taskReqID.setToolTipText("Specifies the low level requirement which is the base for this Activity.");

	}

	private void updatePageCompleteDocumentation() {
		updatePageComplete();
	}

	private boolean isProjectNameValid() {
		// Each validator clears the error before it checks, so the message shown always comes from
		// the last check that ran.
		setErrorMessage(null);

		if (!projectValid.isValidProjectName(getProjectName())) {
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}

		return true;
	}

	private boolean isTaskNameValid() {
		setErrorMessage(null);

		if (!projectValid.isValidTaskName(getTaskName(), taskList)) {
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}

		return true;
	}

	private boolean isTaskDescValid() {
		setErrorMessage(null);

		if (!projectValid.isValidTaskDescription(taskDesc.getText())) {
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}

		return true;
	}

	private boolean isReqIDValid() {
		setErrorMessage(null);

		if (!projectValid.isValidRequirementID(taskReqID.getText())) {
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}

		return true;
	}

	private boolean isAssigneeValid() {
		setErrorMessage(null);

		// The typed assignee must appear in the user list supplied by taskLayout.
		if (!projectValid.isValidAssignee(assignedTo.getText(),
                taskLayout.getAllUsers())) {
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}

		return true;
	}

	private boolean isTypeOfTaskValid() {
		setErrorMessage(null);

		if (!projectValid.isValidTypeOfTask(typeOfTask.getText())) {
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}

		return true;
	}

	private void updatePageComplete() {
		// The checks run in order and stop at the first failure, so its error message stays
		// visible; the duplicate check runs only after every single field has passed.
		boolean pgComplete = true;
		if (!isProjectNameValid()) {
			pgComplete = false;
		} else if (!isTaskNameValid()) {
			pgComplete = false;
		} else if (!isTaskDescValid()) {
			pgComplete = false;
		} else if (!isTypeOfTaskValid()) {
			pgComplete = false;
		} else if (!isReqIDValid()) {
			pgComplete = false;
		} else if (!isAssigneeValid()) {
			pgComplete = false;
		}  else if (assigneeHasDuplicates()) {
			pgComplete = false;
		}
		
		// The error is cleared and the page marked complete only when every check has passed.
		if (pgComplete) {
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			setPageComplete(false);
		}
		
	}

	/**
	 * This must be called before createControl, since the project combo and the first validation
	 * read the value only while the controls are being built.
	 */
	public void setSelectedProjectName(String projectName) {
		selectedProjectName = projectName;
	}

	public String getSelectedProjectName() {
		return selectedProjectName;
	}
}
