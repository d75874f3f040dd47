/*
 * Offers the current user's open delivery activities in a combo and fills read-only project
 * details for the chosen one. At control creation, addProjectName queries the server with a filter
 * on task status, task type and assignee, keeps the returned SoftwareProject elements in
 * devProjects, and lists their names. Each edit of the combo runs validatePage. That looks up the
 * matching element, copies its fields into the disabled widgets and stored addresses, and makes
 * sure the administrator, development and runtime connection points exist, offering configuration
 * dialogs when they don't. It then hands the values to the enclosing DeliveryActivityOpenWizard,
 * which reads them back through the public getters.
 */
package com.calravio.projectserver.ui.wizards;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.connectivity.preferences.ConfigureConnectionWizard;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ListSoftwareProject;
import com.calravio.projectserver.ui.internal.ProjectLayout;
import com.calravio.projectserver.ui.internal.SoftwareApplication;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This WizardPage displays list of project available for opening.
 *  
 */
public class ActivityOpenProjectPage extends WizardPage implements Listener {

	/**
	 * The only editable widget; its text selects the project element and forms the "_dev"
	 * connection point name.
	 */
	private Combo projectName;
	private Text projDesc, userName;

	private Text reqID;
	/**
	 * Read from the selected project's projectVersionID element, or set through
	 * setProjectVersionID.
	 */
	private String projectVersionID;
	private Label lblApplication, lblDevEnv;

	/**
	 * These mirror the project's yes/no flags and are disabled, so only setReadOnlyCheckBox
	 * changes them.
	 */
	private Button chkPartialEndAllowed, chkSharingActivitiesAllowed,
			chkintegrationWithPMC;

	private Text fullText;
	private Composite composite;
	private Group projGroup;
	private Group reposGroup;
	private String application;
	/**
	 * Both addresses come from the last selected project element and stay null until a project has
	 * been matched.
	 */
	private String rtAddress;
	private String dvAddress;
	/**
	 * Filled once in addProjectName in document order, so index i here matches the i-th entry
	 * added to the combo; setReadOnlyFieldsForProject searches it.
	 */
	NodeList devProjects;

	// get the main reference to the top level compoents
	private ProjectLayout projLayout = new ProjectLayout();

	/**
	 * Set by isProjectNameValid, after which the focus listener no longer rechecks the name on
	 * focus loss.
	 */
	private boolean m_projectRead = false;

	/**
	 * Result of the last isProjectNameValid call; updatePageComplete forces the page incomplete
	 * while it is false.
	 */
	private boolean m_projectValid = false;

	protected ActivityOpenProjectPage() {
		super("selectProject");
		setTitle("Select Project");
		setDescription("Open a Delivery Activity (create project) in your local workspace.");
	}

	
	/**
	 * Recomputes completeness through validatePage, which may open connection dialogs as a side
	 * effect.
	 */
	public void handleEvent(Event event) {
		setPageComplete(validatePage());		
	}
	
	/**
	 * Creates the wizard page
	 */

	public void createControl(Composite parent) {

		// Two columns of unequal width; the groups below are added to it in display order.
		composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);

		addProjectGroup();

		addRepositoryGroup();

		addDocumentationGroup();

		setControl(composite);

		// The help context is attached only when a parent exists.
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent,
					"com.calravio.projectserver.ui.ActivityOpenProjectPage");
		}
	}

	private void addProjectGroup() {
		// projGroup must be set first because each following add method places its widget inside
		// it; the call order fixes the widget order.
		projGroup = projLayout.getProjectGroup(composite);
		addUserName();
		addProjectName();
		addProjectDescription();
		addRequirementID();
		addPartialAllowed();
		addSharingAllowed();
		addIntegrationWithPMC();
	}

	private void addProjectDescription() {

		projDesc = projLayout.getProjectDescription(projGroup);
		// Disabled because its value is always copied from the selected project element.
		projDesc.setEnabled(false);
	}

	private void addRequirementID() {
		reqID = projLayout.getRequirementID(projGroup);
		reqID.setEnabled(false);
	}

	private void addPartialAllowed() {
		chkPartialEndAllowed = projLayout.getPartialEndAllowed(projGroup);
		chkPartialEndAllowed.setEnabled(false);
	}

	private void addSharingAllowed() {
		chkSharingActivitiesAllowed = projLayout.getSharingAllowed(projGroup);
		chkSharingActivitiesAllowed.setEnabled(false);
	}

	private void addIntegrationWithPMC() {
		chkintegrationWithPMC = projLayout.getIntegrationWithPMC(projGroup);
		chkintegrationWithPMC.setEnabled(false);

	}

	private void addRepositoryGroup() {
		// Created before the labels below, which are placed inside reposGroup.
		reposGroup = projLayout.getRepositoryGroup(composite);
		addDevelopmentEnvironment(); // Baan Development Environment
		addApplicationServer();

	}

	private void addDevelopmentEnvironment() {
		lblDevEnv = projLayout.getDevelopmentEnvironmentAsLabel(reposGroup);
		lblDevEnv.setEnabled(false);

	}

	private void addApplicationServer() {
		lblApplication = projLayout.getSoftwareApplicationAsLabel(reposGroup);
		lblApplication.setEnabled(false);
	}

	private void addDocumentationGroup() {
		Group docGroup = projLayout.getDocumentationGroup(composite);
		// The documentation text is filled from the projectDocumentation element on selection.
		fullText = projLayout.getDocumentation(docGroup);
		fullText.setEnabled(false);

	}

	/**
	 * Returns false for an empty name or when the administrator prompt is declined. For project
	 * "P1" it checks connection point "P1_dev"; if that is not valid and the user agrees, wizards
	 * for "P1_dev" and "P1_rt" open. The page then returns true whatever those wizards did.
	 */
	private boolean validatePage() {

		String selectedProject = projectName.getText();
		if (selectedProject.equals("")) {
			return false;
		}

		if (!setReadOnlyFieldsForProject(selectedProject))
			return false;

		
		if(!ConnectionConfigExist())
		{
			boolean isConfigured = MessageDialog.openQuestion(new Shell(),
					"Application Studio Preferences",
					"Connection Configuration is missing or incomplete.\n"
					+ "In order to open an Activity, both a Development\n"
					+ " and Runtime Connection is required.\n"
					+ "\n Do you want to configure both the Development and Runtime Address now ?");							
			if(!isConfigured)
			{
				return false;
			}
			else
			createConnectionPointPreferences(projectName.getText().trim());			
		}	//End of Connection Configuration Check
		// Runs only after the fields are filled, so the wizard receives the current selection.
		setTaskOpenPageTaskProperties();
		return true;
	}

	private void setTaskOpenPageTaskProperties() {
		((DeliveryActivityOpenWizard) getWizard()).setTaskPageProperties();
	}

	private void addUserName() {
		userName = projLayout.getUserName(projGroup);
		userName.setEnabled(false);
	}

	private void addProjectName() {
		// creates a drop down
		projectName = projLayout.getProjectNameAsCombo(projGroup);
		projectName.addFocusListener(getFocusListener());
		// Both typing and picking an entry rerun the full validation, including the server-derived
		// field lookup and any dialogs.
		projectName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});

		
		ListSoftwareProject list = new ListSoftwareProject();
		// Requests all fields of the project records so that later lookups by element name find
		// them.
		list.addSelection("Project.*");
		// creating filters
		BdeFilter.Expression activeTasksFilter = null, tasksFilter = null, userFilter = null, resultFilter = null;

		BdeFilter filter = list.getBdeFilter();

		// Combined filter: (taskStatus = created OR opened) AND typeOfTask = delivery AND
		// assigneeName = current user.
		BdeFilter.Expression taskStatusCreateFilter = filter.createComparisonEqual("taskStatus", "created");
		BdeFilter.Expression taskStatusAssignFilter = filter.createComparisonEqual("taskStatus", "opened");
		activeTasksFilter = filter.createLogicalOr(taskStatusCreateFilter, taskStatusAssignFilter);

		BdeFilter.Expression deliveryActivityFilter = filter.createComparisonEqual("typeOfTask", "delivery");
		tasksFilter  = filter.createLogicalAnd(activeTasksFilter, deliveryActivityFilter);
		
		userFilter = filter.createComparisonEqual("assigneeName", ProjectserverPlugin.getCurrentUser());
		resultFilter = filter.createLogicalAnd(tasksFilter, userFilter);		
			
		// Add filter if resultant filter of combined expressions. is not null.
		if (resultFilter != null) {
			list.addFilter(resultFilter);
		}

		ResponseMessage rspMessage = list.execute();

		// A fault is logged and shown to the user, and execution then continues to read the
		// response document.
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR,
					"com.calravio.projectserver.ui.wizards", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus()
							.getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Open Activity Wizard",
					"Failed to connect with Server.", status);	
		}
		
		Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();

		// For each SoftwareProject, the text of its first projectName child becomes a combo entry.
		devProjects = docProjects.getElementsByTagName("SoftwareProject");
		for (int i = 0; i < devProjects.getLength(); i++) {

			Element devElement = (Element) devProjects.item(i);
			Node node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();
			projectName.add(node.getNodeValue());
		}
	}

	private FocusListener getFocusListener() {
		FocusListener fc = new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			// Only the first focus loss validates the name, because isProjectNameValid sets
			// m_projectRead.
			public void focusLost(FocusEvent e) {
				if (m_projectRead == false) {
					updatePageForProjectName();
				}
			}
		};
		return fc;
	}

	/**
	 * Linear search from index 0 for the element whose projectName text equals the selection. When
	 * found, it copies the text fields, checks the administrator connection, and then copies the
	 * addresses and flags.
	 */
	private boolean setReadOnlyFieldsForProject(String selectedProject) {
		Node node = null;
		int i = 0;
		Element devElement = null;

		devElement = (Element) devProjects.item(i);

		node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();

		// look up the project element matching the selected name
		while (!(node.getNodeValue()).equals(selectedProject) && i < devProjects.getLength()) {
			i++;
			devElement = (Element) devProjects.item(i);
			node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();
		}

		// A field whose element has no child node shows as an empty string.
		setReadOnlyObjectText(projDesc, devElement, "projectDescription");

		setReadOnlyObjectText(reqID, devElement, "projectRequirementID");

		setReadOnlyObjectText(lblApplication, devElement, "applicationServer");

		setReadOnlyObjectText(lblDevEnv, devElement, "developmentEnvironment");

		setReadOnlyObjectText(fullText, devElement, "projectDocumentation");

		// Needs lblDevEnv to be filled first. For development environment "DEV1" the connection
		// point checked is "DEV1_admin"; declining the prompt returns false before any addresses
		// or flags are read.
		if(!AdminConnectionConfigExist())
		{
			boolean isConfigured = MessageDialog.openQuestion(new Shell(),
					"Application Studio Preferences",
					"Connection Configuration is missing or incomplete.\n"
					+ "In order to open an Activity, an Administrator Connection is required.\n"
					+ "\nDo you want to configure this connection now ?");							
			if(!isConfigured)				
				return false;							
			else
				createAdminConnectionPointPreferences(lblDevEnv.getText().trim());			
		}				
		
		setApplication(lblApplication.getText());

		// show the Baan VRC in a viewer
		setBaseVRC(lblApplication.getText(), lblDevEnv.getText());

		projectVersionID = getProperty(devElement, "projectVersionID");
		dvAddress = getProperty(devElement, "developmentRepositoryAddress");
		rtAddress = getProperty(devElement,"runtimeRepositoryAddress");

		// A flag is checked only for the value "yes", in any case; any other value, or an empty
		// element, clears it.
		setReadOnlyCheckBox(chkPartialEndAllowed, devElement, "isPartialEndAllowed");
		setReadOnlyCheckBox(chkSharingActivitiesAllowed, devElement, "isSharingActivitiesAllowed");
		setReadOnlyCheckBox(chkintegrationWithPMC, devElement, "integrationWithPMC");
		
		return true;

	}

	private void setBaseVRC(String anApplication, String aDevEnv) {
		SoftwareApplication swApp = new SoftwareApplication();
		swApp.show(anApplication, aDevEnv);
		return;
	}

	/**
	 * Reads the first element named field and returns its first child's value, or "" when that
	 * element has no child.
	 */
	private String getProperty(Element devElement, String field) {
		Node node = null;

		node = devElement.getElementsByTagName(field).item(0).getFirstChild();
		if (node == null)
			return "";
		return node.getNodeValue();

	}

	private void setReadOnlyCheckBox(Button btnObject, Element devElement,
			String field) {
		if (getProperty(devElement, field).equalsIgnoreCase("yes")) {
			btnObject.setSelection(true);
		} else {
			btnObject.setSelection(false);
		}
	}

	/**
	 * Label overload; same lookup and empty-child handling as the Text overload below.
	 */
	private void setReadOnlyObjectText(Label txtObject, Element devElement,
			String field) {
		Node node = null;

		node = devElement.getElementsByTagName(field).item(0).getFirstChild();
		if (node == null)
			txtObject.setText("");
		else
			txtObject.setText(node.getNodeValue());

	}

	private void setReadOnlyObjectText(Text txtObject, Element devElement,
			String field) {
		Node node = null;

		node = devElement.getElementsByTagName(field).item(0).getFirstChild();
		if (node == null)
			txtObject.setText("");
		else
			txtObject.setText(node.getNodeValue());
	}

	/**
	 * Invalid names always make the page incomplete; valid ones can only keep the current
	 * completeness.
	 */
	private void updatePageForProjectName() {
		if (isProjectNameValid() == false) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	/**
	 * A blank or whitespace-only name is invalid; the error message is cleared either way.
	 */
	private boolean isProjectNameValid() {
		m_projectValid = true;

		if (projectName.getText().trim().equalsIgnoreCase("")) {
			m_projectValid = false;
		}

		m_projectRead = true;

		setErrorMessage(null);
		return m_projectValid;

	}

	private void updatePageComplete() {
		// Starts from the page's existing state, so this path never marks an incomplete page
		// complete unless it already was.
		boolean pgComplete = isPageComplete();

		if (m_projectValid == false) {
			pgComplete = false;
		}

		if (pgComplete == true) {
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			setPageComplete(false);
		}
	}
	
	/**
	 * True only when properties exist for "<project>_dev" and their state equals "valid", ignoring
	 * case; missing properties give false.
	 */
	private boolean ConnectionConfigExist() {
		boolean connectionConfigured = false;

		String connectionPoint = projectName.getText().trim() + "_dev";
		ConnectionPointProperties cpp = ConnectivityProxyPlugin.getConnectionPointPreferences(connectionPoint);
			
		if (null != cpp) {
			if (cpp.getState().equalsIgnoreCase("valid"))
			connectionConfigured = true;	
			}
		
		return connectionConfigured;
	}

	private boolean AdminConnectionConfigExist() {
		boolean connectionConfigured = false;

			// Keyed on the development environment label, so it must run after that label is
			// filled from the project element.
			String connectionPoint = lblDevEnv.getText().trim()+"_admin";
		ConnectionPointProperties cpp = ConnectivityProxyPlugin.getConnectionPointPreferences(connectionPoint);
			
		if (null != cpp) {
			if (cpp.getState().equalsIgnoreCase("valid"))
			connectionConfigured = true;	
			}
		
		return connectionConfigured;
	}
	
	
	// *** Getters *** //

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getProjectVersionID() {
		return projectVersionID;
	}

	public void setProjectVersionID(String a_projectVersionID) {
		projectVersionID = a_projectVersionID;
	}

	private void createAdminConnectionPointPreferences(String devEnvName) {
		// Registers the "<devEnv>_admin" connection with four activation types and "0", then lets
		// the user edit it in a modal wizard.
		String[] ActivationTypes = { "BW", "Rexec", "None", "BaanLogin"};
		String adminAddress = devEnvName+"_admin";
		ConnectivityProxyPlugin.createDynamicJcaConnection(adminAddress,
				"Administrator Address " + adminAddress, ActivationTypes, "0");

		ConnectionPreferenceManager cpma = new ConnectionPreferenceManager();
		openConnectionWizard(cpma, adminAddress);
	}
	
	private void createConnectionPointPreferences(String projectName) {
		// Development and runtime connections share the single activation type; the development
		// one is registered with "0", the runtime one with "".
		String[] ActivationTypes = { "BW" };
		String devAddress = projectName + "_dev";
		ConnectivityProxyPlugin.createDynamicJcaConnection(devAddress,
				"Development Address " + devAddress, ActivationTypes, "0");

		ConnectionPreferenceManager cpma = new ConnectionPreferenceManager();
		openConnectionWizard(cpma, devAddress);

		// This local variable shadows the field, so configuring connections leaves the stored
		// runtime address unchanged.
		String rtAddress = projectName + "_rt";
		ConnectivityProxyPlugin.createDynamicJcaConnection(rtAddress,
				"Runtime Address " + rtAddress, ActivationTypes, "");

		ConnectionPreferenceManager cpmb = new ConnectionPreferenceManager();
		openConnectionWizard(cpmb, rtAddress);

	}

	private void openConnectionWizard(ConnectionPreferenceManager cpm,
			String connecionPointID) {
		// Builds the wizard from the manager's properties for the given connection point ID. The
		// dialog is modal on the active workbench window, and its return value is ignored.
		ConfigureConnectionWizard cpw = new ConfigureConnectionWizard(cpm, cpm
				.getConnectionPointProperties(connecionPointID));
		cpw.init(PlatformUI.getWorkbench(), null);

		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), cpw);
		dialog.open();
	}

	/**
	 * These getters read the widgets live, so they reflect the most recent selection.
	 */
	public String getProjectName() {
		return projectName.getText();
	}

	public String getProjectDescription() {
		return projDesc.getText();
	}

	public String getProjectRequirementID() {
		return reqID.getText();
	}

	public String getSoftwareApplication() {
		return lblApplication.getText();
	}

	/**
	 * Returns the same "yes"/"no" strings that setReadOnlyCheckBox reads from the project element.
	 */
	public String getPartialEndAllowed() {
		if (chkPartialEndAllowed.getSelection()) {
			return "yes";
		}
		return "no";
	}

	public String getSharingActivitiesAllowed() {
		if (chkSharingActivitiesAllowed.getSelection()) {
			return "yes";
		}

		return "no";
	}

	public String getIntegrationWithPMC() {
		if (chkintegrationWithPMC.getSelection()) {
			return "yes";
		}

		return "no";
	}
	public String getDevelopmentEnvironment() {
		return lblDevEnv.getText();
	}

	/**
	 * Null until a project has been matched by setReadOnlyFieldsForProject.
	 */
	public String getRuntimeRepositoryAddress() {
		return rtAddress;
	}

	public String getDevelopmentRepositoryAddress() {
		return dvAddress;
	}



}
