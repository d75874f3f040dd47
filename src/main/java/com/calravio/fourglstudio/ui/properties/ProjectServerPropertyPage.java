/*
 * Shows a project's server-side settings on an Eclipse property page and lets the user edit one
 * thing: the ordered list of activity contexts. createContents loads an IProjectProperties for the
 * selected resource first. It then builds a Settings tab of read-only labels and disabled
 * checkboxes (project, activity, and application with its own nested tabs) and a Context tab
 * holding a movable task table; each value setter copies one value from that shared properties
 * object into its widget. The Refresh button reloads the properties from the project server and
 * re-runs those setters, while performOk copies the task table rows back into the properties and
 * refreshes the CM and BSE runtime connections. Task-name cells are edited through a read-only
 * combo filled from two parallel lists of open task names and descriptions, loaded once after the
 * widgets are built.
 */
package com.calravio.fourglstudio.ui.properties;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.core.bseruntime.BseRuntime;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.IMovableTableItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemTable;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ERPPackage;
import com.calravio.projectserver.IProjectProperties;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.SoftwareTaskContext;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.SoftwareProject;
import com.calravio.projectserver.ui.internal.SoftwareTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * This page displays the <code>ProjectServer</code> properties for the
 * selected project. Basically these properties are displayed: -------- Project
 * ---------- - Name - Description - Requirement ID - Dev. Environment - Dev. &
 * Runtime repository address ------- Software Task ------- - The base (task)
 * name & description - The secondary languages - the packages (and their
 * settings) - Application (code) base
 */

public class ProjectServerPropertyPage extends PropertyPage {
	/**
	 * Properties of the selected resource, created in createContents before any widget so the
	 * setters can read it. The Refresh handler updates it and storeTaskContext writes the task
	 * contexts back into it.
	 */
	private IProjectProperties m_projProps;

	// --- All the widgets to display the data
	// Project ID->
	private Label projectName;

	private Label projectDescription;

	private Label projectRequirementID;

	private Label developmentEnvironment;

	private Label runtimeRepositoryAddress;

	private Label developmentRepositoryAddress;

	// <- end Project ID

	// Project Task ID ->
	private Label taskName;

	private Label taskDescription;

	private Label taskRequirementID;

	private Label taskLabel;

	private Label taskType;

	private Label taskOwner;

	private Label taskPermissions;

	private Label softwareApplicationName;

	private Label softwareApplicationDescription;

	private Label softwareApplicationRelease;

	private Label softwareApplicationBase;

	private Label softwareApplicationPrimaryLanguage;

	private Button devSystem;

	private Button devLicense;

	private Button vscEnabled;

	private Button partialEndAllowed;

	private Button sharingActivitiesAllowed;

	private Button integrationWithPMC;

	private Button softwareApplicationUsesSCM;

	private Table tblSecondaryLanguages;

	private Table tblPackages;
	
	private CTabFolder parentTabFolder;
	
	/**
	 * Wraps the activity-context table and its add, remove and move handling; createTaskTable
	 * gives it the TASKS origin and a listener, then reads the underlying SWT table back into
	 * tblTasks.
	 */
	private MovableItemTable mvTasksTable = new MovableItemTable(false);

	/**
	 * The SWT table of activity contexts, with the task name in column 0 and its description in
	 * column 1; it only exists after mvTasksTable.createTable has run.
	 */
	private Table tblTasks;

	// <- end TaskID

	private CTabFolder tabFolder;

	public ProjectServerPropertyPage() {
		super();
		// Hides Restore Defaults and Apply, so the task contexts are only stored when OK triggers
		// performOk.
		noDefaultAndApplyButton();
	}

	/**
	 * Origin identifier passed to mvTasksTable and handed back in every listener callback as
	 * a_origin.
	 */
	private static final int TASKS = 1;

	/**
	 * SWT reports the third mouse button, normally the right one, as button 3; such clicks never
	 * open the task combo.
	 */
	private static final int RIGHT_CLICK = 3;

	/**
	 * Column index of the task name in tblTasks; descriptions sit in column 1.
	 */
	private static final int TASKNAME_FIELD = 0;

	/**
	 * The combo currently used as a cell editor; a new one is built on each click in a task-name
	 * cell.
	 */
	private CCombo cmbTableCell;

	/**
	 * Open task names of the current project and, at the same index in the next list, their
	 * descriptions; getTaskDescription relies on both lists staying aligned.
	 */
	private List<String> lstTasksCurrentProject = new ArrayList<String>();
	private List<String> lstTaskDescriptionsCurrentProject = new ArrayList<String>();

	/**
	 * Width hint for captions created through newLabel; giving it to the first caption of a group
	 * sets the minimum width of that group's caption column, since a grid column is as wide as its
	 * widest cell.
	 */
	private final static int MAX_LABEL_SIZE = 120;

	/**
	 * Builds the settings and context tabs of the page.
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {

		// Get data..
		IResource resource = (IResource) getElement();
		// Must come first, because every widget builder below calls setters that read m_projProps.
		m_projProps = new ProjectProperties(resource);

		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		parent.setLayout(compositeLayout);

		// Builds both tabs and fills every value widget from the properties.
		createParentTabFolder(parent);
		// Fills the open-task lists only after the table exists; they are first needed when the
		// user clicks a task-name cell.
		setTaskList();

		// Set help..
		if (parent != null){
			// Binds the page to its context-help id, so requesting help on the page opens that
			// entry.
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent, "com.calravio.fourglstudio.help.ProjectServerPropertyPage");
		}

		return null;
	}

	/**
	 * Builds the activity-context table on the Context tab and loads it from the stored task
	 * contexts. The listener below decides how rows are added, removed and moved, and a mouse-down
	 * listener opens the combo editor on task-name cells.
	 */
	private void createTaskTable(Composite aComposite) {
		//Create table
		mvTasksTable.setOrigin(TASKS);
		//set table actions
		final Shell shell = aComposite.getShell();
		mvTasksTable.addMovableTableItemListener(new IMovableTableItemListener() {

			// Set once the user confirms a change; from then on, for the life of this page, add
			// and remove no longer ask.
			boolean m_checkDone = false;

			// Appends a row at the end: with 3 rows, the new one gets index 3. The placeholder
			// stays until a task is picked in the combo.
			public void itemAdd(int a_origin) {
				// Append a new row with a placeholder task name.
				String[] rowText = new String[2];
				rowText[0] = "<Select one>";
				rowText[1] = "";
				TableItem row = new TableItem(tblTasks, SWT.NONE, tblTasks.getItemCount());
				row.setText(rowText);
			}

 			// Asks the user to confirm a context change until one answer is Yes. A No returns
 			// false, and the question comes back at the next add or remove.
 			private boolean checkActivityContextChange(){
				if(!m_checkDone){
				    MessageBox mb = new MessageBox(shell,SWT.ICON_QUESTION|SWT.YES|SWT.NO);
				    mb.setText("Activity context");
				    mb.setMessage("Changing the activity context can have severe impact on your development.\nAre you sure you want to change the activity context?");
				    int l_open = mb.open();
				    if (l_open == SWT.YES){
				    	m_checkDone = true;
				    }
				}
				return m_checkDone;
			}

			// Add and remove share the same confirmation, so one Yes covers both; the result is
			// what itemCanAdd and itemCanRemove report.
			public boolean itemCanAdd(int a_origin) {
				return checkActivityContextChange();
			}

			public boolean itemCanRemove(int a_origin, int a_item) {
				return checkActivityContextChange();
			}

			// After a row moves down, the row now at item + 1 gets its description recomputed from
			// its own name in column 0. The description thus comes from the open-task list, or is
			// empty when the name is not an open task.
			public void itemMovedDown(int a_origin, int item) {
				tblTasks.getItem(item + 1).setText(
						1,
						getTaskDescription(tblTasks.getItem(item + 1)
								.getText()));
			}

			// Same as itemMovedDown, for the row now at item - 1.
			public void itemMovedUp(int a_origin, int item) {
				tblTasks
				.getItem(item - 1)
				.setText(
						1,
						getTaskDescription(tblTasks.getItem(item - 1)
								.getText()));
			}

			// Removes only the SWT row; the stored contexts change when performOk calls
			// storeTaskContext.
			public void itemRemove(int a_origin, int item) {
				tblTasks.remove(item);
			}

			public void itemSelected(int a_origin) {
			}

			public boolean tableAddEnabled(int a_origin) {
				return true;
			}

			public boolean tableRemoveEnabled(int a_origin) {
				return true;
			}});
		//set creation style
		mvTasksTable.createTable(aComposite, true, true);

		// Get the reference to the table
		tblTasks = mvTasksTable.getTblMovableItems();
		// Show the column headers of the task table
		tblTasks.setHeaderVisible(true);

		GridData gridData = new GridData(SWT.NONE, SWT.NONE, false, true);
		gridData.widthHint = 200;
		gridData.grabExcessHorizontalSpace = true;
		tblTasks.setLayoutData(gridData);

		// Every mouse-down on the table is checked for a hit on a task-name cell.
		tblTasks.addListener(SWT.MouseDown, getTasksCellSelectionListner());

		// Replaces the layout data set above: the table fills both directions and spans three grid
		// rows.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.verticalSpan = 3;
		tblTasks.setLayoutData(gd);

		// Task name column
		TableColumn clmTaskName = new TableColumn(tblTasks, SWT.LEFT, 0);
		clmTaskName.setText("Name");
		clmTaskName.setWidth(150);

		// Description column
		TableColumn clmTaskDesc = new TableColumn(tblTasks, SWT.LEFT, 1);
		clmTaskDesc.setText("Description");
		clmTaskDesc.setWidth(250);

		// The columns must exist before setTasks writes two-column rows.
		setTasks();
	
	}

	/**
	 * Builds the read-only project section. Each row is a caption followed by a value widget,
	 * because the group grid has two columns and widgets fill cells in creation order. Each value
	 * is written right after creation by its setter, which refreshUI reuses.
	 */
	private void addSoftwareProjectGroup(Composite parent) {
		Group projGroup = createGroupBox(parent, "Software Project");

		// add groups to the group.....
		// Project name
		newLabel(projGroup, "Name:");
		projectName = new Label(projGroup, SWT.NONE);
		// The width hint is in pixels, so the project name gets a preferred width of 100.
		setGridData(projectName, 100);
		setProjectName();

		// Project description.
		new Label(projGroup, SWT.NONE).setText("Description:");
		projectDescription = new Label(projGroup, SWT.NONE);
		setGridData(projectDescription, 200);
		setProjectDescription();

		// Requirement ID
		new Label(projGroup, SWT.NONE).setText("Requirement ID:");
		projectRequirementID = new Label(projGroup, SWT.NONE);
		setGridData(projectRequirementID, 120);
		setProjectRequirementID();

		// Development Environment.
		new Label(projGroup, SWT.NONE).setText("Development Environment:");
		developmentEnvironment = new Label(projGroup, SWT.NONE);
		setGridData(developmentEnvironment, 120);
		setDevelopmentEnvironment();

		// Development Repository
		new Label(projGroup, SWT.NONE).setText("Development Repository:");
		developmentRepositoryAddress = new Label(projGroup, SWT.NONE);
		setGridData(developmentRepositoryAddress, 120);
		setDevelopmentAddress();

		// Runtime Repository address.
		new Label(projGroup, SWT.NONE).setText("Runtime Repository:");
		runtimeRepositoryAddress = new Label(projGroup, SWT.NONE);
		setGridData(runtimeRepositoryAddress, 120);
		setRuntimeAddress();

		// Partial End Allowed.
		new Label(projGroup, SWT.NONE).setText("Partial End Allowed:");
		partialEndAllowed = new Button(projGroup, SWT.CHECK);
		// Disabled so the checkbox only displays the flag and cannot be toggled.
		partialEndAllowed.setEnabled(false);
		setPartialEndAllowed();

		// Sharing Activities Allowed.
		new Label(projGroup, SWT.NONE).setText("Sharing Activities Allowed:");
		sharingActivitiesAllowed = new Button(projGroup, SWT.CHECK);
		sharingActivitiesAllowed.setEnabled(false);
		setSharingActivitiesAllowed();

		// Support Integration with Project MAnager.
		new Label(projGroup, SWT.NONE).setText("Integration with PMC:");
		integrationWithPMC = new Button(projGroup, SWT.CHECK);
		integrationWithPMC.setEnabled(false);
		setIntegrationWithPMC();

	}

	/**
	 * Builds the read-only activity section in the same caption-then-value pattern as
	 * addSoftwareProjectGroup.
	 */
	private void addSoftwareTaskGroup(Composite parent) {

		Group taskGroup = createGroupBox(parent, "Activity");

		// Task name
		newLabel(taskGroup, "Name:");
		taskName = new Label(taskGroup, SWT.NONE);
		setGridData(taskName, 120);
		setTaskName();
		// Task description
		new Label(taskGroup, SWT.NONE).setText("Description:");
		taskDescription = new Label(taskGroup, SWT.NONE);
		setGridData(taskDescription, 200);
		setTaskDescription();

		// Task Requirement ID
		new Label(taskGroup, SWT.NONE).setText("Requirement ID:");
		taskRequirementID = new Label(taskGroup, SWT.NONE);
		setGridData(taskRequirementID, 120);
		setTaskRequirementID();

		// Task label
		new Label(taskGroup, SWT.NONE).setText("Label:");
		taskLabel = new Label(taskGroup, SWT.NONE);
		setGridData(taskLabel, 250);
		setTaskLabel();

		// Task type
		new Label(taskGroup, SWT.NONE).setText("Type:");
		taskType = new Label(taskGroup, SWT.NONE);
		setGridData(taskType, 100);
		setTaskType();

		// Task assigned
		new Label(taskGroup, SWT.NONE).setText("Owner:");
		taskOwner = new Label(taskGroup, SWT.NONE);
		setGridData(taskOwner, 250);
		// Sets both the owner text and a tooltip naming the current user.
		setTaskAssignedAndPermissions();

		// Task VSC Enabled
		new Label(taskGroup, SWT.NONE).setText("VSC Enabled:");
		vscEnabled = new Button(taskGroup, SWT.CHECK);
		vscEnabled.setEnabled(false);
		setTaskVSCEnabled();

		// Has Dev System
		new Label(taskGroup, SWT.NONE).setText("Internal Dev. System:");
		devSystem = new Button(taskGroup, SWT.CHECK);
		devSystem.setEnabled(false);
		setDevSystem();

		// Has Dev License
		new Label(taskGroup, SWT.NONE).setText("Development License:");
		devLicense = new Button(taskGroup, SWT.CHECK);
		devLicense.setEnabled(false);
		setHasDevLicense();

	}

	/**
	 * The application section holds a nested tab folder rather than caption and value rows.
	 */
	private void addSoftwareApplicationGroup(Composite parent) {
		Group appGroup = createGroupBox(parent, "Software Application");
		createTabFolder(appGroup);
	}

	/**
	 * Adds a right-aligned Refresh button spanning both grid columns, placed after the three
	 * groups.
	 */
	private void addRefreshButton(Composite parent) {

		Button refreshButton = new Button(parent, SWT.PUSH);
		refreshButton.setText("Refresh");
		refreshButton.setFont(parent.getFont());

		Listener openerListener = new Listener() {
			/**
			 * Refresh the current project based on the information from the project server.
			 * Problems while reading the activity are shown to the user and logged.
			 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
			 */
			public void handleEvent(Event event) {

				// First of all refresh from project server and
				// see if it's still a valid project/(software) task
				// Inform the user if os not...
				if (m_projProps.reloadFromProjectServer() == false){
					// Time to fill the message box!
					Shell m_shell = FourglstudioUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
					// Shown only when reloadFromProjectServer reports false; OK continues the
					// refresh with whatever was reloaded.
					MessageBox messageBox = new MessageBox( m_shell, SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
					messageBox.setMessage("The current project (Activity)" + "\n" + "is changed at the Project Server:" + "\n\n\n"
								 + "The Activity has been deleted, or a code freeze has been performed." + "\n"
								 + "To continue working with a changed project you have to refresh the project properties" + "\n"
								 + "and recover the activity." + "\n"
								 + "In case the activity is removed you have to close and remove the activity." +  "\n"
								 + "Would you like to refresh this activity?" + "\n");
					messageBox.setText("Project/Activity change detected");
					int response = messageBox.open();

					// If user press OK, continue 'refreshing' else stop
					if( response != SWT.OK){
						// Any answer other than OK, including closing the box, stops here and
						// leaves the widgets unchanged.
						return;
					}
				}

				// Now refresh the current software task....
				try{
					 // Re-queries the BSE runtime for the three activity flags and stores them in
					 // the properties before the widgets are redrawn.
					 m_projProps.setIsVSCEnabled( BseRuntime.isVscEnabled( m_projProps ) );
					 m_projProps.setIsDevMachine( BseRuntime.isDevSystem( m_projProps) );
					 m_projProps.setHasDevelopmentLicense( BseRuntime.hasDevLicense( m_projProps ) );
				}catch( Exception e){
					// An exception from any of the three queries skips the ones after it, is shown
					// with its message and is logged; the widgets are still refreshed below.
					Shell m_shell = FourglstudioUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
					MessageBox messageBox = new MessageBox( m_shell, SWT.OK| SWT.ICON_ERROR);
					messageBox.setMessage(e.getMessage() );

					messageBox.setText("Activity problem detected");
					messageBox.open();
					// Severity 4 is IStatus.ERROR, so the failure is logged as an error with the
					// exception attached.
					FourglstudioProxyPlugin.log(
							new Status(4, "com.calravio.fourglstudio.proxy", 0,"Activity.FailureReading",e));

				}
				// Runs on every path past the Cancel check, including after a runtime failure; the
				// task-context table is not part of it.
				refreshUI();

			}
		};
		refreshButton.addListener(SWT.Selection, openerListener);
		GridData buttonData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		buttonData.horizontalSpan = 2;
		refreshButton.setLayoutData(buttonData);
	}

	/**
	 * Creates the outer tab folder across both page columns, with Settings at index 0 and Context
	 * at index 1, and shows Settings first.
	 */
	private void createParentTabFolder(Composite composite) {
		parentTabFolder = new CTabFolder(composite, SWT.TOP | SWT.BORDER);
		Color backgroundColor = composite.getBackground();
		// Three equal colors over the 50 and 100 percent stops give a flat selected-tab background
		// matching the page.
		parentTabFolder
				.setSelectionBackground(new Color[] { backgroundColor,
						backgroundColor, backgroundColor }, new int[] { 50, 100 },
						true);

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;

		parentTabFolder.setLayoutData(data);

		// Create the tabs
		addProjectServerTab();
		addProjectContextTab();
		// Select first tab
		parentTabFolder.setSelection(0);
	}

	/**
	 * Creates the nested folder inside the application group, with the Properties, Secondary
	 * Languages and Packages tabs in that order.
	 */
	private void createTabFolder(Composite composite) {
		tabFolder = new CTabFolder(composite, SWT.TOP | SWT.BORDER);
		Color backgroundColor = composite.getBackground();
		tabFolder
				.setSelectionBackground(new Color[] { backgroundColor,
						backgroundColor, backgroundColor }, new int[] { 50, 100 },
						true);

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;

		tabFolder.setLayoutData(data);

		// Create the tabs
		addPropertiesTab();
		addLanguagesTab();
		addPackagesTab();
		// Select first tab
		tabFolder.setSelection(0);
	}

	private void addProjectServerTab() {
		CTabItem tabProjectServer = createParentTabItem("Settings");
		Composite pageComposite = createProjectServerTabContent();
		tabProjectServer.setControl(pageComposite);
	}
	
	private void addProjectContextTab() {
		CTabItem tabProjectContext = createParentTabItem("Context");
		Composite pageComposite = createProjectContextTabContent();
		tabProjectContext.setControl(pageComposite);
	}	

	/**
	 * Lays out the Settings tab: the project, activity and application groups, then the Refresh
	 * button; each group spans both columns of this composite.
	 */
	private Composite createProjectServerTabContent() {
		Composite pageComposite = new Composite(parentTabFolder, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		pageComposite.setLayout(layout);
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		pageComposite.setLayoutData(gd);		
		
		addSoftwareProjectGroup(pageComposite);
		addSoftwareTaskGroup(pageComposite);
		addSoftwareApplicationGroup(pageComposite);
		addRefreshButton(pageComposite);
		
		return pageComposite;
	}
	
	/**
	 * Lays out the Context tab, which holds only the activity-context group.
	 */
	private Composite createProjectContextTabContent() {
		Composite pageComposite = new Composite(parentTabFolder, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		pageComposite.setLayout(layout);
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		pageComposite.setLayoutData(gd);
		
		addProjectContextGroup(pageComposite);
	
		return pageComposite;
	}

	private void addProjectContextGroup(Composite parent) {
		Group projGroup = createGroupBox(parent, "Activity context");
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		projGroup.setLayoutData(gd);	
		createTaskTable(projGroup);
	}
	
	private void addPropertiesTab() {
		CTabItem tabProperties = createTabItem("Properties");
		Composite pageComposite = createPropertiesTabContent();
		tabProperties.setControl(pageComposite);
	}

	/**
	 * Builds the application Properties tab, with each caption and value side by side in two
	 * columns, as in the groups.
	 */
	private Composite createPropertiesTabContent() {
		Composite pageComposite = new Composite(tabFolder, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		pageComposite.setLayout(layout);

		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		pageComposite.setLayoutData(gd);

		// Feature Name Label
		newLabel(pageComposite, "Name:");
		softwareApplicationName = new Label(pageComposite, SWT.SHADOW_IN);
		setGridData(softwareApplicationName, 120);
		setSoftwareApplicationName();

		// Feature Description Label
		new Label(pageComposite, SWT.NONE).setText("Description:");
		softwareApplicationDescription = new Label(pageComposite,
				SWT.SHADOW_IN);
		setGridData(softwareApplicationDescription, 200);
		setSoftwareApplicationDescription();

		// Feature Base
		new Label(pageComposite, SWT.NONE).setText("Base:");
		softwareApplicationBase = new Label(pageComposite, SWT.SHADOW_IN);
		setGridData(softwareApplicationBase, 150);
		setSoftwareApplicationBase();

		

		// Uses SCM
		new Label(pageComposite, SWT.NONE).setText("Use SCM:");
		// Disabled checkbox, checked only when the stored value reads yes.
		softwareApplicationUsesSCM = new Button(pageComposite, SWT.CHECK);
		softwareApplicationUsesSCM.setEnabled(false);
		setSoftwareApplicationUsesSCM();

		// Feature PrimaryLanguage Label
		new Label(pageComposite, SWT.NONE).setText("Primary Language:");
		softwareApplicationPrimaryLanguage = new Label(pageComposite,
				SWT.SHADOW_IN);
		setGridData(softwareApplicationPrimaryLanguage, 150);
		setSoftwareApplicationPrimaryLanguage();

		// Feature Release Label
		new Label(pageComposite, SWT.NONE).setText("Release:");
		softwareApplicationRelease = new Label(pageComposite, SWT.SHADOW_IN);
		setGridData(softwareApplicationRelease, 110);
		setSoftwareApplicationRelease();

		return pageComposite;

	}

	private void addPackagesTab() {
		CTabItem tabPackages = createTabItem("Packages");
		Composite pageComposite = createPackagesTabContent();
		tabPackages.setControl(pageComposite);
	}

	/**
	 * Builds the Packages tab with a three-column table, filled at once by setPackages.
	 */
	private Composite createPackagesTabContent() {
		Composite pageComposite = new Composite(tabFolder, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		pageComposite.setLayout(layout);

		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		pageComposite.setLayoutData(gd);

		tblPackages = new Table(pageComposite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
				| SWT.FULL_SELECTION);
		// Show the column headers of the package table
		tblPackages.setHeaderVisible(true);

		GridData gridData = new GridData(SWT.NONE, SWT.NONE, false, true);
		gridData.widthHint = 200;
		gridData.heightHint = 100;
		tblPackages.setLayoutData(gridData);

		// "Active" column
		TableColumn clmActive = new TableColumn(tblPackages, SWT.LEFT, 0);
		clmActive.setText("Active");
		clmActive.setWidth(50);

		// Package column
		TableColumn clmPackage = new TableColumn(tblPackages, SWT.LEFT, 1);
		clmPackage.setText("Package");
		clmPackage.setWidth(70);

		// Description column
		TableColumn clmPackDesc = new TableColumn(tblPackages, SWT.LEFT, 2);
		clmPackDesc.setText("Description");
		clmPackDesc.setWidth(100);

		setPackages();

		return pageComposite;

	}

	private void addLanguagesTab() {
		CTabItem tabLanguages = createTabItem("Secondary Languages");
		Composite pageComposite = createLanguagesTabContent();
		tabLanguages.setControl(pageComposite);
	}

	/**
	 * Builds the Secondary Languages tab with a two-column table, filled at once by
	 * setSecondaryLanguages.
	 */
	private Composite createLanguagesTabContent() {
		Composite pageComposite = new Composite(tabFolder, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		pageComposite.setLayout(layout);

		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		pageComposite.setLayoutData(gd);

		// Create the language table
		tblSecondaryLanguages = new Table(pageComposite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
				| SWT.FULL_SELECTION);
		// Show the column headers of the language table
		tblSecondaryLanguages.setHeaderVisible(true);

		GridData gridData = new GridData(SWT.NONE, SWT.NONE, false, true);
		gridData.widthHint = 200;
		gridData.heightHint = 100;
		tblSecondaryLanguages.setLayoutData(gridData);

		// Code column
		TableColumn clmLanguage = new TableColumn(tblSecondaryLanguages,
				SWT.LEFT, 0);
		clmLanguage.setText("Language");
		clmLanguage.setWidth(70);

		// Description column
		TableColumn clmLangDesc = new TableColumn(tblSecondaryLanguages,
				SWT.LEFT, 1);
		clmLangDesc.setText("Description");
		clmLangDesc.setWidth(145);

		setSecondaryLanguages();

		return pageComposite;

	}

	/**
	 * Creates a titled group with a two-column grid that fills the width and spans both columns of
	 * its parent, so each caption and value pair added to it forms one row.
	 */
	private Group createGroupBox(Composite parent, String title) {
		// Add group
		Group aGroup = new Group(parent, SWT.NONE);

		aGroup.setText(title);
		GridLayout groupLayout = new GridLayout();
		groupLayout.numColumns = 2;
		aGroup.setLayout(groupLayout);

		GridData groupProjData = new GridData(GridData.FILL_HORIZONTAL);
		groupProjData.horizontalSpan = 2;
		aGroup.setLayoutData(groupProjData);

		return aGroup;

	}

	/**
	 * Collects each row of the task table, in table order, as a task context and replaces the
	 * stored list with it. No row is skipped, so a row still showing the placeholder name is
	 * stored as it stands.
	 */
	private void storeTaskContext() {
		List<SoftwareTaskContext> lstTasks = new ArrayList<SoftwareTaskContext>();

		for(int i = 0;i < tblTasks.getItemCount(); i++){
			SoftwareTaskContext swTask = new SoftwareTaskContext();
			swTask.setTaskName(tblTasks.getItem(i).getText(TASKNAME_FIELD));
			swTask.setTaskDescription(tblTasks.getItem(i).getText(1));
			lstTasks.add(swTask);
		}
		m_projProps.setTaskContexts(lstTasks);
	}

	/**
	 * Re-applies every value widget from m_projProps after a reload. The activity-context table
	 * and the open-task lists are not reloaded here.
	 */
	private void refreshUI() {
		setProjectName();
		setProjectDescription();
		setProjectRequirementID();
		setDevelopmentEnvironment();
		setRuntimeAddress();
		setDevelopmentAddress();
		setPartialEndAllowed();
		setSharingActivitiesAllowed();
		setIntegrationWithPMC();

		setTaskName();
		setTaskDescription();
		setTaskRequirementID();
		setTaskType();
		setTaskAssignedAndPermissions();
		setTaskVSCEnabled();
		setTaskLabel();

		setSoftwareApplicationName();
		setSoftwareApplicationDescription();
		setSoftwareApplicationRelease();
		setSoftwareApplicationBase();
		setSoftwareApplicationUsesSCM();
		setSoftwareApplicationPrimaryLanguage();

		// Both table setters empty their table first, so repeated refreshes do not duplicate rows.
		setSecondaryLanguages();
		setPackages();
		setDevSystem();
		setHasDevLicense();
	}

	private void setProjectName() {
		projectName.setText(m_projProps.getProjectName());
	}

	private void setProjectDescription() {
		projectDescription.setText(m_projProps.getProjectDescription());
	}

	private void setProjectRequirementID() {
		projectRequirementID.setText(m_projProps.getProjectRequirementID());
	}

	private void setRuntimeAddress() {
		runtimeRepositoryAddress.setText(m_projProps
				.getRunTimeRepositoryAddress());
	}

	private void setDevelopmentAddress() {
		developmentRepositoryAddress.setText(m_projProps
				.getDevelopmentTimeRepositoryAddress());
	}

	private void setDevelopmentEnvironment() {
		developmentEnvironment.setText(m_projProps.getDevelopmentEnvironment());
	}

	private void setPartialEndAllowed() {
		partialEndAllowed.setSelection(m_projProps.isPartialEndAllowed());
	}

	private void setSharingActivitiesAllowed() {
		sharingActivitiesAllowed.setSelection(m_projProps
				.isSharingActivitiesAllowed());
	}

	private void setIntegrationWithPMC() {
		integrationWithPMC.setSelection(m_projProps.integrationWithPMC());
	}

	private void setTaskName() {
		taskName.setText(m_projProps.getTaskName());
	}

	private void setTaskDescription() {
		taskDescription.setText(m_projProps.getTaskDescription());
	}

	private void setTaskRequirementID() {
		taskRequirementID.setText(m_projProps.getTaskRequirementID());
	}

	private void setTaskType() {
		taskType.setText(m_projProps.getTypeOfTaskString());
	}

	/**
	 * Shows the assigned owner; the tooltip adds the current ProjectServer user so the two names
	 * can be compared.
	 */
	private void setTaskAssignedAndPermissions() {
		String sAssigned = m_projProps.getTaskAssignedTo();
		String sThisUser = ProjectserverPlugin.getCurrentUser();
		taskOwner.setText(sAssigned);
		taskOwner
				.setToolTipText("The Activity owner is '"
						+ sAssigned
						+ "'.\nThe Current 'ProjectServer' User is '"
						+ sThisUser
						+ "'.");
	}

	private void setTaskVSCEnabled() {
		vscEnabled.setSelection(m_projProps.isVSCEnabled());
	}

	private void setDevSystem() {
		devSystem.setSelection(m_projProps.isDevMachine());
	}

	private void setHasDevLicense() {
		devLicense.setSelection(m_projProps.hasDevelopmentLicense());
	}

	private void setTaskLabel() {
		taskLabel.setText(m_projProps.getTaskLabel());
	}

	private void setSoftwareApplicationName() {
		softwareApplicationName.setText(m_projProps
				.getSoftwareApplicationName());
	}

	private void setSoftwareApplicationDescription() {
		softwareApplicationDescription.setText(m_projProps
				.getSoftwareApplicationDescription());
	}

	private void setSoftwareApplicationRelease() {
		softwareApplicationRelease.setText(m_projProps.getApplicationBaseVRC());
	}

	private void setSoftwareApplicationBase() {
		softwareApplicationBase.setText(m_projProps.getSoftwareApplicationBase());
	}

	/**
	 * Shows whether this base uses SCM
	 */
	private void setSoftwareApplicationUsesSCM() {
		// Case-insensitive match on yes: "Yes" or "YES" checks the box, while any other value,
		// such as "Y", leaves it unchecked.
		softwareApplicationUsesSCM
				.setSelection(m_projProps.getSoftwareApplicationUsesSCM()
						.equalsIgnoreCase("yes"));
	}

	private void setSoftwareApplicationPrimaryLanguage() {
		// Joins code and description with one space: code "en" with description "English" shows
		// "en English".
		softwareApplicationPrimaryLanguage.setText(m_projProps
				.getPrimaryLanguage().getLanguageCode()
				+ " "
				+ m_projProps.getPrimaryLanguage().getLanguageDescription());
	}

	/**
	 * Loads the secondary languages into the GUI.
	 */
	private void setSecondaryLanguages() {
		// Get the secondary application languages from the properties.
		List<ERPLanguage> appLanguages = m_projProps.getSecondaryLanguages();

		// Add every language to the languages table
		Iterator<ERPLanguage> it = appLanguages.iterator();
		// Insertion index, so rows keep the order of the list.
		int i = 0;
		// First remove all the old stuff!!!
		tblSecondaryLanguages.removeAll();

		while (it.hasNext()) {
			// Add an item to the table.
			ERPLanguage appLanguage = it.next();
			String[] rowText = new String[2];
			rowText[0] = (appLanguage.getLanguageCode());
			rowText[1] = (appLanguage.getLanguageDescription());
			TableItem row = new TableItem(tblSecondaryLanguages, SWT.NONE, i);
			row.setText(rowText);
			i++;

		}

	}

	/**
	 * Replaces the package table contents with one row per package: active flag, name, then
	 * description.
	 */
	private void setPackages() {
		// Get the application packages from the properties.
		List<ERPPackage> appPackages = m_projProps.getPackages();

		// Add every package to the packages table
		Iterator<ERPPackage> it = appPackages.iterator();
		int i = 0;
		tblPackages.removeAll();

		while (it.hasNext()) {
			// Add an item to the table.
			ERPPackage erpPackage = it.next();
			String[] rowText = new String[3];
			rowText[0] = (erpPackage.getIsActive());
			rowText[1] = (erpPackage.getPackageName());
			rowText[2] = (erpPackage.getPackageDescription());
			TableItem row = new TableItem(tblPackages, SWT.NONE, i);
			row.setText(rowText);
			i++;

		}
	}

	/**
	 * Replaces the task table contents with the stored task contexts in stored order, putting the
	 * name in column TASKNAME_FIELD and the description in column 1.
	 */
	private void setTasks() {
		// Get the task contexts from the properties.
		List<SoftwareTaskContext> swTasks = m_projProps.getTaskContexts();

		// Add every task to the tasks table
		Iterator<SoftwareTaskContext> it = swTasks.iterator();
		int i = 0;
		tblTasks.removeAll();

		while (it.hasNext()) {

			SoftwareTaskContext swTask = it.next();

			String[] rowText = new String[2];
			rowText[0] = (swTask.getTaskName());
			rowText[1] = (swTask.getTaskDescription());

			TableItem row = new TableItem(tblTasks, SWT.NONE, i);
			row.setText(rowText);
			i++;

		}
	}

	/*
	 * Creates a new tab item on parentTabFolder with the given name.
	 */
	private CTabItem createParentTabItem(String name) {
		CTabItem tabItem = new CTabItem(parentTabFolder, SWT.NONE);
		tabItem.setText(name);
		return tabItem;
	}
	
	/*
	 * Creates a new tab item on tabFolder with the given name.
	 */
	private CTabItem createTabItem(String name) {
		CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText(name);
		return tabItem;
	}

	/*
	 * Sets the grid data of the given label.
	 */
	private void setGridData(Label aLabel, int aLength) {
		// Only the width hint is set; every other GridData field keeps its default.
		GridData gridData = new GridData();
		gridData.widthHint = aLength;
		aLabel.setLayoutData(gridData);
	}

	/*
	 * Creates a caption label with the standard label width.
	 */
	private void newLabel(Composite aParent, String aText) {
		Label aLabel = new Label(aParent, SWT.NONE);
		setGridData(aLabel, MAX_LABEL_SIZE);
		aLabel.setText(aText);
	}

	/**
	 * Returns the mouse-down listener that maps a click to a table cell and opens the task combo
	 * when that cell holds a task name.
	 */
	protected Listener getTasksCellSelectionListner() {
		Listener cellListener = new Listener() {
			public void handleEvent(Event e) {
				if (e.button != RIGHT_CLICK) {
					Point pt = new Point(e.x, e.y);

					// Starts at the top visible row, since rows scrolled out above cannot be under
					// the pointer, and scans the rest of the rows.
					for (int index = tblTasks.getTopIndex(); index < tblTasks
							.getItemCount(); index++) {

						for (int column = 0; column < tblTasks.getColumnCount(); column++) {
							TableItem item = tblTasks.getItem(index);
							Rectangle rect = item.getBounds(column);
							if (rect.contains(pt)) {
								// Only a hit in column TASKNAME_FIELD opens the combo; hits in the
								// description column do nothing.
								if (column == TASKNAME_FIELD) {
									addComboBoxTasks(index, item, column);
								}
							}

						}
					}
				}
			}
		};

		return cellListener;
	}

	/**
	 * Editor of the most recently opened combo. The combo listeners read this field when they
	 * fire, not when they are added.
	 */
	private TableEditor editor = null;

	/**
	 * Opens a read-only combo over the task-name cell of row index, preset to the cell's current
	 * text. Picking a name writes it into the cell and fills the description column from the
	 * open-task lists.
	 */
	private void addComboBoxTasks(final int index, TableItem item, final int column) {
		final int selectedColumn = column;

		setTaskComboBoxValues(column);
		cmbTableCell.setText(item.getText(selectedColumn));

		cmbTableCell.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent me) {
				// Reads the editor field, which has been set at the end of this method by the time
				// a selection fires.
				CCombo aCombo = ((CCombo) editor.getEditor());
				editor.getItem().setText(selectedColumn, aCombo.getText());
				// With open tasks "T1" and "T2" described as "first" and "second", picking "T2"
				// sets column 1 to "second".
				tblTasks.getItem(index).setText(1,
						getTaskDescription(aCombo.getText()));

			}

		});
		cmbTableCell.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			// When this combo loses focus holding a non-empty name, disposes the control held by
			// the current editor, which is this combo unless another cell has been opened since;
			// with empty text nothing is disposed.
			public void focusLost(FocusEvent e) {
				if (cmbTableCell.getText() != null
						&& !cmbTableCell.getText()
								.equalsIgnoreCase("")
						&& null != editor) {

					Control oldEditor = editor.getEditor();
					if (oldEditor != null) {
						oldEditor.dispose();
					}

				}
			}
		});

		cmbTableCell.setFocus();
		editor = new TableEditor(tblTasks);
		// Stretches the combo to the full width of the cell.
		editor.grabHorizontal = true;
		editor.setEditor(cmbTableCell, item, selectedColumn);

	}

	/**
	 * Looks up a task name, ignoring case, in lstTasksCurrentProject and returns the description
	 * at the same index. Every entry is checked, so with duplicate names the last match wins; an
	 * unknown name, including the placeholder, gives an empty string.
	 */
	private String getTaskDescription(String task) {
		String taskDesc = "";
		int i = 0;
		Iterator it = lstTasksCurrentProject.iterator();
		while (it.hasNext()) {
			String taskName = (String) it.next();
			if (taskName.equalsIgnoreCase(task)) {
				taskDesc = lstTaskDescriptionsCurrentProject.get(i);
			}
			i++;
		}
		return taskDesc;

	}

	/**
	 * Only the task-name column gets a combo, created as a child of tblTasks so the TableEditor
	 * can place it over a cell.
	 */
	private void setTaskComboBoxValues(int column) {
		switch (column) {
		case TASKNAME_FIELD:
			cmbTableCell = new CCombo(tblTasks, SWT.READ_ONLY);
			setTaskNameComboBoxValues(cmbTableCell);
			break;
		}
	}

	/**
	 * Adds the open task names in list order; the read-only combo accepts no other value.
	 */
	private void setTaskNameComboBoxValues(CCombo combo) {
		Iterator iterator = lstTasksCurrentProject.listIterator();
		while (iterator.hasNext()) {
			String tableField = (String) iterator.next();
			combo.add(tableField);
		}
	}

	/**
	 * Loads the open tasks of the project named in the properties into the two parallel lists,
	 * appending each name and its description together so the indices stay aligned. It runs once
	 * per page, so Refresh does not reload these lists.
	 */
	private void setTaskList() {
		SoftwareProject swp = new SoftwareProject();
		swp.setSoftwareProjectForProject(m_projProps.getProjectName());
		List<SoftwareTask> swpTasks = swp.getOpenTasks();
		Iterator it = swpTasks.listIterator();
		while (it.hasNext()) {
			SoftwareTask swTask = (SoftwareTask) it.next();

			lstTasksCurrentProject.add(swTask.getSoftwareTaskName());
			lstTaskDescriptionsCurrentProject.add(swTask
					.getSoftwareTaskDescription());
		}

	}

	/**
	 * Stores the edited task contexts, then refreshes the CM and BSE runtime connections of the
	 * project before the default OK handling.
	 */
	public boolean performOk() {
		storeTaskContext();

		// m_projProps is created as a ProjectProperties in createContents, so this cast holds.
		ProjectProperties projectProps = (ProjectProperties) m_projProps;
		IProject project = projectProps.getProject();

		CMFactory.refreshConnection(project);
		BseRuntimeFactory.refreshConnection(project);

		return super.performOk();
	}
}
