package com.calravio.projectserver.ui.internal;

import com.calravio.projectserver.ui.IProjectServerConstants;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TaskLayout {

    private GridData gridData;

	/* Questo oggetto tiene un elenco intero di tutti gli Utenti che potenzialmente
	 * possono essere assegnati alle varie attività del progetto.
	 */
    ListUsers.UserStruct[] allUsers;

    
	/**
	 * Class constructor. 
	 * <br>
	 * Creates a class that handles in a consistent way the layout of the user interface
	 * for groups of widgets that help the user provide feedback when dealing with 
	 * WSDL wizards for ProjectServer.
	 */
    public TaskLayout() {
    }


    /**
	 * Returns the Group which groups all the widgets pertaining a Software Project Activity.
	 * <br>
	 * Use this method to ensure that the look and feel of this dialog will be consistent with the
	 * one produced by other windows.
	 * @param aComposite a composite on which the widget will be drawn upon.
	 * @return A Group object.
	 */
	public Group getTaskGroup(Composite aComposite){
	   Group groupTask = new Group(aComposite, SWT.NONE);
       groupTask.setText("Activity");

       GridLayout groupTaskLayout = new GridLayout();
       // Two columns let each getter place its caption label in the first column and its input
       // widget beside it.
       groupTaskLayout.numColumns = 2;
       groupTask.setLayout(groupTaskLayout);

       // Spans two columns, so it takes a full row when the parent uses a two-column grid.
       GridData groupTaskData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
       groupTaskData.horizontalSpan = 2;
       groupTask.setLayoutData(groupTaskData);

       return groupTask;		
   }

	/**
	 * Returns the Group which groups all the widgets pertaining to the section of the Activity
	 * page dedicated to the documentation of requirements.
	 * <br>
	 * Use this method to ensure that the look and feel of this dialog will be consistent with the
	 * one produced by other windows.
	 * @param aComposite a composite on which the widget will be drawn upon.
	 * @return A Group object.
	 */
	public Group getDocumentationGroup(Composite aComposite) {
		
        Group docGroup = new Group(aComposite, SWT.NONE);

        GridLayout groupDocLayout = new GridLayout();
        // One column, because this group holds only the multi-line documentation field.
        groupDocLayout.numColumns = 1;
        docGroup.setLayout(groupDocLayout);

        docGroup.setText("Do&cumentation");

        GridData groupDocData = new GridData();
        groupDocData.horizontalSpan = 2;
        docGroup.setLayoutData(groupDocData);
        
        return docGroup;
	}

	public Label getProjectDescription(Group aGroup){
        Label lblProjectDesc = new Label(aGroup, SWT.NONE);
        lblProjectDesc.setText("Description:");

        Label projDesc = new Label(aGroup, SWT.SHADOW_IN | SWT.READ_ONLY | SWT.BORDER);
        projDesc.setLayoutData(getGridData(200));
        return projDesc;
	}
	
	public Text getTaskName(Group aGroup){
        Label lblTaskName = new Label(aGroup, SWT.NONE);
        lblTaskName.setText("&Name:");

        Text taskName = new Text(aGroup, SWT.BORDER | SWT.SINGLE);
        taskName.setToolTipText("This name uniquely identifies a Activity within the context of a Software Project.");
        taskName.setLayoutData(getGridData(200));
        // Input is capped at 20 characters; the combo name, type and requirement ID use the same
        // limit.
        taskName.setTextLimit(20);

        return taskName;
	}
    
	
	public Combo getTaskNameAsCombo(Group aGroup){
        Label lblTaskName = new Label(aGroup, SWT.NONE);
        lblTaskName.setText("Activity &Name:");

        Combo taskName = new Combo(aGroup, SWT.BORDER | SWT.SINGLE);
        taskName.setToolTipText("Select an Activity within the context of a Software Project.");
        taskName.setLayoutData(getGridData(200));
        taskName.setTextLimit(20);

        return taskName;
	}

	public Label getTaskNameAsLabel(Group aGroup){
        Label lblTaskName = new Label(aGroup, SWT.NONE);
        lblTaskName.setText("Name:");

        Label taskName = new Label(aGroup, SWT.BORDER | SWT.SINGLE);
        taskName.setLayoutData(getGridData(200));

        return taskName;
	}
	
	public Text getTaskDescription(Group aGroup){
        Label lblTaskDesc = new Label(aGroup, SWT.NONE);
        lblTaskDesc.setText("De&scription:");

        Text taskDesc = new Text(aGroup, SWT.BORDER | SWT.SINGLE);
        taskDesc.setToolTipText("Short description of the Activity.");
        taskDesc.setLayoutData(getGridData(200));
        taskDesc.setTextLimit(50);

        return taskDesc;
	}
	
	public Combo getTypeOfTask(Group aGroup, boolean addDeliveryItemOption){
        Label lblTypeOfTask = new Label(aGroup, SWT.NONE);
        lblTypeOfTask.setText("&Type:");

        Combo typeOfTask = new Combo(aGroup, SWT.SHADOW_IN | SWT.READ_ONLY | SWT.BORDER);
        typeOfTask.setToolTipText("Identifies the type of an Activity.");
        typeOfTask.setItems(new SoftwareProjectTypes().getTypesOfTaskString(1, addDeliveryItemOption));
        typeOfTask.setLayoutData(getGridData(100));
        typeOfTask.setVisibleItemCount(IProjectServerConstants.VISIBLE_ITEM_COUNT);
        return typeOfTask;
	}

	public Text getTypeOfTaskAsText(Group aGroup){
        Label lblTypeOfTask = new Label(aGroup, SWT.NONE);
        lblTypeOfTask.setText("&Type:");

        Text typeOfTask = new Text(aGroup, SWT.BORDER | SWT.SINGLE);
        typeOfTask.setToolTipText("Identifies the type of an Activity.");
        typeOfTask.setLayoutData(getGridData(100));
        typeOfTask.setTextLimit(20);
        return typeOfTask;
	}
	
	
	public Text getUserName(Group aGroup){
        Label lblUserName = new Label(aGroup, SWT.NONE);
        lblUserName.setText("User:");

        Text userName = new Text(aGroup, SWT.BORDER | SWT.SINGLE);
        userName.setText(ProjectserverPlugin.getCurrentUser());
        userName.setLayoutData(getGridData(200));	
		return userName;
	}
	
	
	public Button getAddButton(Group aGroup){
        final Button btnAdd = new Button(aGroup, SWT.PUSH);
        btnAdd.setText("&Add");
        btnAdd.setLayoutData(getGridData(50));
        btnAdd.setEnabled(true);
        return btnAdd;
	}

	public Text getTaskStatus(Group aGroup){
        Label lblTaskStatus = new Label(aGroup, SWT.NONE);
        lblTaskStatus.setText("&Status:");

        Text taskStatus = new Text(aGroup, SWT.SHADOW_IN | SWT.READ_ONLY | SWT.BORDER);
        taskStatus.setToolTipText("The status of this Activity.");
        taskStatus.setLayoutData(getGridData(100));
        // Disabled as well as read-only, so the status can only be set from code.
        taskStatus.setEnabled(false);
        return taskStatus;
	}
	
	
	public Text getTaskRequirementID(Group aGroup){
		
        Label lblReqID = new Label(aGroup, SWT.NONE);
        lblReqID.setText("Re&quirement ID:");

        Text taskReqID = new Text(aGroup, SWT.SINGLE | SWT.BORDER);
        taskReqID.setToolTipText("Specifies the low level requirement which is the base for this Activity.");
        taskReqID.setLayoutData(getGridData(200));
        taskReqID.setTextLimit(20);

        return taskReqID;
	}

	public Text getDocumentation(Group aGroup){
        
		// The height and width hints fix the starting size; scroll bars handle longer text.
		Text fullText = new Text(aGroup, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        fullText.setToolTipText("Detailed description of the activity.");
        
		GridData gridDocData = new GridData();
        gridDocData.widthHint = 300;
        gridDocData.heightHint = 200;
        fullText.setLayoutData(gridDocData);

        return fullText;
	}
	
	
		public Combo getAssignedTo(Group aGroup){
        // Is this task assigned to a specific value ?
        Label lblAssignedTo = new Label(aGroup, SWT.NONE);
        lblAssignedTo.setText("&Owner:");
	
		try {
			ListUsers listUsers = new ListUsers();
			// This always queries the server again and replaces allUsers, unlike getAssignees,
			// which reuses a list that is already loaded.
			allUsers = listUsers.execute();
			
	        Combo assignedTo = new Combo(aGroup, SWT.SINGLE | SWT.BORDER);
	        // Items are added in the same order as allUsers, so the combo's selection index equals
	        // the index of that user in allUsers.
	        for (int i = 0; i < allUsers.length; i++) {
	            ListUsers.UserStruct us = allUsers[i];
	            assignedTo.add(us.name);
	        }
	        
	        assignedTo.setToolTipText("Identifies the owner of this Activity.");
	        assignedTo.setLayoutData(getGridData(100));
	        assignedTo.setVisibleItemCount(IProjectServerConstants.VISIBLE_ITEM_COUNT);
	        return assignedTo;
	        
		} catch (CoreException ce) {
	        IStatus status = ce.getStatus();
	        ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog(
	        	"Error in TaskLayout object",
	        	"Failed to retrieve the available Users from the Project Server.\nRefer to the Eclipse log file for more information.", 
	            ce.getStatus());
			
			// Callers get null when the users cannot be loaded; the log entry and error dialog
			// have already been produced, and the Owner label is already in the group.
			return null;
		}	
		}

	
	public CCombo getAssignees(Composite parent){
        
		try {
			ListUsers listUsers = new ListUsers();
			// Load the users only if they were not already retrieved
			if (allUsers == null || allUsers.length == 0) {
				allUsers = listUsers.execute();
			}
			CCombo cmbAssignee = new CCombo(parent, SWT.NULL);
	        // A blank entry goes in first, so user names start at index 1 and a selection index is
	        // one more than the allUsers index.
	        cmbAssignee.add("");
	        for (int i = 0; i < allUsers.length; i++) {
	            ListUsers.UserStruct us = allUsers[i];
	            cmbAssignee.add(us.name);
	        }
	        cmbAssignee.setToolTipText("Identifies the user to which this Activity has been assigned to.");
	        cmbAssignee.setLayoutData(getGridData(100));
	        cmbAssignee.setVisibleItemCount(IProjectServerConstants.VISIBLE_ITEM_COUNT);
	        
			return cmbAssignee;
		} catch (CoreException ce) {
	        IStatus status = ce.getStatus();
	        ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog(
	        	"Error in TaskLayout object",
	        	"Failed to retrieve the available Users from the Project Server.\nRefer to the Eclipse log file for more information.", 
	            ce.getStatus());
			
			// Returns null after logging and showing the dialog; callers must check for it before
			// using the combo.
			return null;
		}
	}

	/**
	 * Each call builds a new GridData, because SWT controls must not share layout data; the field
	 * only keeps the last one created.
	 */
	private GridData getGridData(int size){
	    gridData = new GridData ();
	    gridData.widthHint = size;
	    return gridData;
	}
	
    /**
     * Returns the stored array itself; changes to it are seen by later getAssignees calls.
     */
    public ListUsers.UserStruct[] getAllUsers() {
		return allUsers;
	}


	/**
	 * Setting a non-empty array here lets getAssignees skip the server call.
	 */
	public void setAllUsers(ListUsers.UserStruct[] allUsers) {
		this.allUsers = allUsers;
	}
}
