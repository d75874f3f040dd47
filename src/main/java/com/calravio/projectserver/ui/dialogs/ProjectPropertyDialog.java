package com.calravio.projectserver.ui.dialogs;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ListSoftwareApplication;
import com.calravio.projectserver.ui.internal.ListSoftwareProject;
import com.calravio.projectserver.ui.internal.MaintainSoftwareProject;
import com.calravio.projectserver.ui.internal.ProjectLayout;
import com.calravio.projectserver.ui.internal.ProjectValidate;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;
import com.calravio.projectserver.ui.wizards.ProjectModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class displays a dialog to change the properties of a Software Project. 
 */

public class ProjectPropertyDialog extends Dialog{
	private Composite composite;
	private Group projGroup;
	private Group reposGroup;
	private String projectName;
	private String parentProjectName;
	private String m_projectVersionID;
	public String projectStatusString;
	
	private Label projName;
	private Label messageLabel;
	private Label imageLabel;
	
	private String dvAddress = "";
	private String rtAddress = "";
	
	private Text projDesc;
	private Text reqID;
	private Text fullText;
	private Combo parentProject;
	private Combo prjStatus;
	private Combo swApplication;
	private Combo cmbDevEnv;
	private Button chkPartialEndAllowed;
	private Button chkSharingActivitiesAllowed;
	private Button chkIntegrationWithPMC;
	

	
	private ProjectValidate projectValid = new ProjectValidate();
	private ProjectLayout projLayout = new ProjectLayout();
	
	private boolean m_erroneous = false;
	public ProjectModel prjModel = new ProjectModel();
	

	/**
	 * Creates a new instance by specifying the parent shell.
	 * @param parentShell the parent shell object
	 */
	public ProjectPropertyDialog(Shell parentShell, String iProjectName, String iParentProject) {
		
		// iParentProject may be null or empty, and then no relation delete is sent on OK.
		super(parentShell);
		
		projectName = iProjectName;
		parentProjectName = iParentProject;

	}
	
	
	
 
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */ 
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);		
		shell.setText("Project properties"); 
	}
	

	
	/*(non-Javadoc)
	 * Method declared on Dialog.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		composite = (Composite) super.createDialogArea(parent);
		
		GridLayout compositeLayout = new GridLayout();
		// The first row holds the error icon and the message label that the validators set and
		// clear.
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		//add Image
		imageLabel = new Label(composite,SWT.NULL);
		GridData imageLabelGridData = new GridData();
		imageLabelGridData.widthHint = 15;
		imageLabel.setLayoutData(imageLabelGridData);

		messageLabel = new Label(composite,SWT.NULL);
		GridData messageLabelGridData = new GridData();
		messageLabelGridData.widthHint = 300;
		messageLabel.setLayoutData(messageLabelGridData);
		
		addProjectGroup();
		
		addRepositoryGroup();
		
		addDocumentationGroup();
		
		// Runs after all widgets exist, since it fills them. The OK button is not created yet, so
		// setPageComplete calls made by the modify listeners while loading have no effect.
		setDefaultValues();
		
		// The help context is only attached when a parent composite is given.
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent,"com.calravio.projectserver.ui.ProjectPropertyDialog");
		}
		
		return composite;
	}
	
	private void addProjectGroup() {
		
		projGroup = projLayout.getProjectGroup(composite);
		
		addProjectName();
		addProjectDescription();
		addRequirementID();
		addStatus();
		addParentProject();
		addPartialAllowed();
		addSharingAllowed();
		addIntegrationWithPMC();
	}

	private void addParentProject() {

	}

	private void addProjectName() {
		
		projName = projLayout.getProjectNameAsLabel(projGroup);
		
		projName.setText(projectName);
		
	}

	private void addProjectDescription() {
		
		// modify listener on the description to ensure complete data entered.
		projDesc = projLayout.getProjectDescription(projGroup);
		projDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteDesc();
			}
		});
	}

	private void addRequirementID() {
		// modify listener on the requirement ID to ensure complete data entered.
		reqID = projLayout.getRequirementID(projGroup);
		reqID.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteReqID();
			}
		});
	}

	private void addPartialAllowed() {
		
		chkPartialEndAllowed = projLayout.getPartialEndAllowed(projGroup);
		
	}
	
	private void addSharingAllowed() {
		
		chkSharingActivitiesAllowed = projLayout.getSharingAllowed(projGroup);
		
	}

	private void addIntegrationWithPMC() {
		
		chkIntegrationWithPMC = projLayout.getIntegrationWithPMC(projGroup);
	}

	private void addStatus() {
		
		prjStatus = projLayout.getProjectStatus(projGroup);
		
	}

	private void addRepositoryGroup() {
		
		reposGroup = projLayout.getRepositoryGroup(composite);
		 
		// Must come before addApplicationServer. The application combo is built from the
		// environment's text, and the environment's modify listener uses swApplication.
		addDevelopmentEnvironment();
				
		addApplicationServer();
		
		addDevelopmentTimeAddress();

		addRunTimeRepositoryAddress();
	}

	private void addDevelopmentEnvironment() {
		
		cmbDevEnv = projLayout.getDevelopmentEnvironment(reposGroup);
		cmbDevEnv.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setApplicationValues(cmbDevEnv.getText());
				updatePageCompleteDevEnv();
			}
		});
	}

	private void addApplicationServer() {
		
		swApplication = projLayout.getSoftwareApplication(reposGroup, cmbDevEnv.getText());
		swApplication.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteApplication();
			}
		});
	}

	private void addDevelopmentTimeAddress() {
		
	}

	private void addRunTimeRepositoryAddress() {
		
	}
	
	private void addDocumentationGroup() {
		
		Group docGroup = projLayout.getDocumentationGroup(composite);
		
		fullText = projLayout.getDocumentation(docGroup);
		// modify listener to ensure complete info was entered
		fullText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteDocumentation();
			}
		});
	}
	
	/**
	* Verifies page completion for all validated fields.
	*/
	private void updatePageComplete() {
		// Each check clears the message before testing, and the chain stops at the first failure.
		// Only one message shows, taken in the order description, application, requirement ID,
		// environment.
		if (!isProjectDescValid()) {
			setPageComplete(false);
		} else if (!isApplicationValid()) {
			setPageComplete(false);
		} else if (!isReqIDValid()) {
			setPageComplete(false);
		} else if (!isDevEnvValid()) {
			setPageComplete(false);
		} else {
			setPageComplete(true);
		}
	}
	
	/**
	 * A failing description is reported at once. A valid one reruns all checks, so another failing
	 * field still keeps OK disabled.
	 */
	private void updatePageCompleteDesc() {
		if (!isProjectDescValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	private void updatePageCompleteDevEnv() {
		if (!isDevEnvValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	private void updatePageCompleteApplication() {
		if (!isApplicationValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
		
	}
	
	private void updatePageCompleteReqID() {
		if (!isReqIDValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
		
	}
	
	/**
	 * Documentation has no check of its own; editing it reruns all the other checks.
	 */
	private void updatePageCompleteDocumentation() {
		updatePageComplete();
	}
		
	private boolean isReqIDValid() {
		removeErrorMessage();
			
		if (!projectValid.isValidRequirementID(reqID.getText())) {
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}
		
		return true;
	}
	

	private boolean isDevEnvValid() {
		removeErrorMessage();
	
		if (!projectValid.isValidDevelopmentEnvironment(cmbDevEnv.getText())) {
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}
		
		return true;
	}

	private boolean isApplicationValid() {
		removeErrorMessage();
		
		if (!projectValid.isValidApplication(swApplication.getText())) {
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}
		
		return true;
	}
		
	
	/**
	 * Checks the validity of the Project Description.
	 *
	 * @return boolean isProjectDescValid The status of the Project Description.
	 */
	private boolean isProjectDescValid() {
		
		removeErrorMessage();
			
		if (!projectValid.isValidProjectDescription(projDesc.getText())) {
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the parent of a project
	 *
	 * @return String The parent of the Software Project.
	 */
	private String getParentProject() {
		// the parent project cannot be edited in this dialog, so the original parent is kept
		if (parentProject == null) {
			return parentProjectName;
		}
		return parentProject.getText();
	}
	
	/**
	 * Returns the description of the Software Project.
	 *
	 * @return String The project description.
	 */
	private String getProjectDescription() {
		return projDesc.getText();
	}
	
	/**
	 * Returns the requirement ID of the Software Project.
	 *
	 * @return String The project requirement ID.
	 */
	private String getProjectRequirementID() {
		return reqID.getText();
	}
	
	/**
	 * Returns the application server of the Software Project.
	 *
	 * @return String The application server.
	 */
	public String getApplicationServer() {
		return swApplication.getText();
	}
	
	/**
	 * Returns the development environment of the Software Project.
	 *
	 * @return String The development environment.
	 */
	public String getDevelopmentEnvironment() {
		return cmbDevEnv.getText();
	}

	/**
	 * Returns the development repository address of the Software Project.
	 *
	 * @return String The development repository address.
	 */
	public String getDevelopmentRepositoryAddress() {

		return dvAddress;
	}
	
	/**
	 * Returns the runtime repository address of the Software Project.
	 *
	 * @return String The runtime repository address.
	 */
	public String getRuntimeRepositoryAddress() {

		return rtAddress;
	}
	
	/**
	 * Returns the documentation of the Software Project.
	 *
	 * @return String The documentation.
	 */
	private String getProjectDocumentation() {
		
		return fullText.getText();
	}

	/**
	 * Returns the status of the Software Project.
	 *
	 * @return String The project status.
	 */
	private String getProjectStatus() {
		
		return prjStatus.getText();
		
	}
	
	/**
	 * Returns if a partial end is allowed for tasks in the Software Project.
	 *
	 * @return String The partial end allowed attribute.
	 */
	public String getPartialEndAllowed() {
		
		return chkPartialEndAllowed.getSelection() ? "yes" : "no";
		
	}
	
	/**
	 * Returns if sharing of activities is allowed in the Software Project.
	 *
	 * @return String The sharing activities allowed attribute.
	 */
	public String getSharingActivitiesAllowed() {
		
		return chkSharingActivitiesAllowed.getSelection() ? "yes" : "no";
		
	}

	/**
	 * Returns if integration with PMC is allowed in the Software Project.
	 *
	 * @return String integrationWithPMC attribute.
	 */
	public String getIntegrationWithPMC() {
		
		return chkIntegrationWithPMC.getSelection() ? "yes" : "no";
		
	}

		
	/**
	 * Loads the current project properties from the Project Server into the dialog fields.
	 */
	private void setDefaultValues() {
		
		ListSoftwareProject listProject = new ListSoftwareProject();
			
		listProject.addSelection("projectName");
		listProject.addSelection("projectDescription");
		listProject.addSelection("projectRequirementID");
		listProject.addSelection("applicationServer");
		listProject.addSelection("developmentRepositoryAddress");
		listProject.addSelection("developmentEnvironment");
		listProject.addSelection("runtimeRepositoryAddress");
		listProject.addSelection("projectDocumentation");
		listProject.addSelection("projectStatus");
		listProject.addSelection("projectVersionID");

		listProject.addSelection("taskName");
		listProject.addSelection("taskStatus");
		
		listProject.addSelection("isPartialEndAllowed");
		listProject.addSelection("isSharingActivitiesAllowed");
		listProject.addSelection("integrationWithPMC");

		BdeFilter filter = listProject.getBdeFilter();
		BdeFilter.Expression fe = filter.createComparisonEqual("projectName", projectName) ;
		// Only the first element of each field is read later, so the response is expected to hold
		// just this project.
		listProject.addFilter(fe);  
		
		ResponseMessage rspMessage = listProject.execute();

		// On a fault the fields keep the layout's defaults and the dialog still opens.
		if(rspMessage.hasFault()) {
			
			IStatus status = new Status(IStatus.ERROR,"com.calravio.projectserver.ui.wizards",IStatus.ERROR,rspMessage.getFaultStatus().getMessage(),rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Project Property Dialog",
							"Failed to retrieve the Project properties from the Project Server.\nRefer to the Eclipse log file for more information.",status);
			
		} else {

			Document docSelectedProject = rspMessage.getResponseMessageDataAreaAsDocument();			
		
			setDefaultText(projDesc,docSelectedProject,"projectDescription");
			setDefaultText(reqID,docSelectedProject,"projectRequirementID");
			
			setDefaultText(cmbDevEnv,docSelectedProject,"developmentEnvironment");
			// Runs after the environment is set and before the application text, because it calls
			// removeAll, which also clears the combo's text. Setting the application first would
			// lose it. The modify listener on cmbDevEnv may already have filled the list, so the
			// server can be queried a second time here.
			setApplicationValues(cmbDevEnv.getText());
			
			setDefaultText(swApplication,docSelectedProject,"applicationServer");
			// Both addresses come from the project name, not from the response. For example, " P1
			// " gives "P1_dev" and "P1_rt". They stay empty until this branch runs, and empty
			// strings are then sent on OK.
			dvAddress = projectName.trim() + "_dev";
			rtAddress = projectName.trim() + "_rt";
			
			setDefaultText(fullText,docSelectedProject,"projectDocumentation");
			setDefaultText(prjStatus,docSelectedProject,"projectStatus");
			setProjectVersionID(docSelectedProject,"projectVersionID");
			
			setDefaultButton(chkPartialEndAllowed,docSelectedProject,"isPartialEndAllowed");
			setDefaultButton(chkSharingActivitiesAllowed,docSelectedProject,"isSharingActivitiesAllowed");
			setDefaultButton(chkIntegrationWithPMC,docSelectedProject,"integrationWithPMC");
			
			setEnableApplication(docSelectedProject);
			
			setEnableDevEnv(docSelectedProject);
			
		}

	}
	
	/**
	 * Sets a text field to the value of a field of the selected project.
	 *
	 * @param txtObject The text field in the Project Property Dialog box.
	 * @param selProject The document object containing the project.
	 * @param field The name of the field in selProject.
	 */
	private void setDefaultText(Text txtObject, Document selProject, String field) {
		
		Node node = null;
		
		// The field element must be present in the response, since item(0) is null otherwise. Only
		// an empty element is handled, and it leaves the field blank.
		node = selProject.getElementsByTagName(field).item(0).getFirstChild();
		
		if (node == null) {
			txtObject.setText("");
		} else {
			txtObject.setText(node.getNodeValue());
		}
		
	}
	
	/**
	 * Sets the attribute of a project.
	 *
	 * @param btnObject The button for the attribute in the Project Property
	 * 		  Dialog box.
	 * @param selProject The document object containing the project.
	 * @param field The name of the attribute field in selProject.
	 */
	private void setDefaultButton(Button btnObject, Document selProject, String field) {
		
		Node node = null;
		boolean enabled = false;
		
		node = selProject.getElementsByTagName(field).item(0).getFirstChild();
		
		if (node == null) {
			btnObject.setSelection(false);
		} else {
			
			// Only "yes", in any case, selects the box, and any other value clears it. The getters
			// write lowercase "yes" or "no", so the values round-trip.
			enabled = node.getNodeValue().equalsIgnoreCase("yes") ? true : false;
			
			btnObject.setSelection(enabled);
		}
		
	}
	
	/**
	 * Sets the Enabled property of a Software Application. Software Applications can only be 
	 * updated if none of the assigned tasks have reached the 'opened' status.
	 *
	 * @param selectedProject The document object from list project.
	 */
	private void setEnableApplication(Document selectedProject) {
		
		Node node = null;
				
		NodeList nlTask = null;
		
		boolean enabled = true;
		Element taskElement = null;
		
		if (!swApplication.getText().equals("")) {
					
			nlTask = selectedProject.getElementsByTagName("Task");
			
			// Stops at the first task whose status, trimmed and ignoring case, is "opened". Every
			// Task needs a taskStatus element with text. When no application is set, the combo
			// stays enabled whatever the task states.
			for (int i=0; i<nlTask.getLength() && (enabled); i++) {
			
				taskElement = (Element) nlTask.item(i);
									
				node = taskElement.getElementsByTagName("taskStatus").item(0).getFirstChild();
				
				if (node.getNodeValue().trim().equalsIgnoreCase("opened")) enabled = false;
								
				node = taskElement.getElementsByTagName("taskName").item(0).getFirstChild();
		
			}
		}
		
		swApplication.setEnabled(enabled);
		
	}

	/**
	 * Populates the applications based on a development repository.
	 *
	 * @param aDevEnv The name of the development environment. 
	 */
	private void setApplicationValues(String aDevEnv) {
		
		swApplication.removeAll();
		
		// A null or blank environment leaves the list empty without asking the server.
		if ((null != aDevEnv) && (!aDevEnv.trim().equals(""))) {
			
			ResponseMessage rspMessage = getSoftwareApplicationList(aDevEnv);
			// On a fault the list stays empty. getSoftwareApplicationList has already logged and
			// shown the error.
			if (rspMessage.hasFault()) {
				return;
			}
			
			Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
			
			NodeList swAppNodeList = docProjects.getElementsByTagName("Application");
			
			for (int i=0;i<swAppNodeList.getLength();i++) {
				Element devElement = (Element) swAppNodeList.item(i);
			
				Node node = devElement.getElementsByTagName("name").item(0).getFirstChild();
			
				// Each Application must contain a name element with text.
				swApplication.add(node.getNodeValue());
			}
		}
		 
	}

	/**
	 * Gets the list of software applications defined for a development environment.
	 *
	 * @param aDevEnv The name of the development environment. 
	 */
	private ResponseMessage getSoftwareApplicationList(String aDevEnv) {
		
		ResponseMessage rspMessage = null;
		
		ListSoftwareApplication list = new ListSoftwareApplication();
		
		list.addSelection("name");
		// The connection point is named after the environment, e.g. "DEV1" connects to
		// "DEV1_admin".
		list.startDynamicConnection(aDevEnv+"_admin");
		rspMessage = list.execute();
		
		if(rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR,"com.calravio.projectserver.ui.wizards",IStatus.ERROR,rspMessage.getFaultStatus().getMessage(),rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Missing connection","Administrator connection point not defined for Development Environment "+aDevEnv+".",status);
		}
		
		return rspMessage;
		
	}
	
	/**
	 * Sets the Enabled property of a Development Environment. Development Environment can only be 
	 * updated if none of the assigned tasks have reached the 'opened' status.
	 *
	 * @param selectedProject The document object from list project.
	 */
	private void setEnableDevEnv(Document selectedProject) {
		
		Node node = null;
		
		NodeList nlTask = null;
		
		boolean enabled = true;
		Element taskElement = null;
		
		if (!cmbDevEnv.getText().equalsIgnoreCase("")) {
			
			nlTask = selectedProject.getElementsByTagName("Task");
			
			// Same rule as for the application: one opened task disables the environment, and an
			// empty environment keeps it enabled.
			for (int i=0; i<nlTask.getLength() && (enabled); i++) {
			
				taskElement = (Element) nlTask.item(i);
							
				node = taskElement.getElementsByTagName("taskStatus").item(0).getFirstChild();
			
				if (node.getNodeValue().trim().equalsIgnoreCase("opened")) enabled = false;
				
				node = taskElement.getElementsByTagName("taskName").item(0).getFirstChild();
			
			}
		}
		
		cmbDevEnv.setEnabled(enabled);
		
	}
	
	/**
	 * Set the project version id
	 *
	 */
	private void setProjectVersionID(Document selProject, String field) {
		Node node = null;
		
		node = selProject.getElementsByTagName(field).item(0).getFirstChild();
		
		if (node == null) {
			m_projectVersionID = "";
		} else {
			m_projectVersionID = node.getNodeValue();
		}
		
		
	}
		
		
	/**
	 * Sets a combo box to the value of a field of the selected project. The project
	 * status is shown as its status string.
	 *
	 * @param cmbObject The combo box in the Project Property Dialog box.
	 * @param selProject The document object containing the project.
	 * @param field The name of the field in selProject.
	 */
	private void setDefaultText(Combo cmbObject, Document selProject, String field) {
		
		Node node = null;
		
		node = selProject.getElementsByTagName(field).item(0).getFirstChild();
		
		
		if (field.equals("projectStatus")) {
			
			// Unlike the other fields, projectStatus is read without a null check, so the response
			// must carry a status value. The combo shows the mapped status string, and that string
			// is what getProjectStatus later sends back.
			cmbObject.setText(new SoftwareProjectTypes().getStatusString(node.getNodeValue()));
			
		} else {
			if (node == null) {
				cmbObject.setText("");
			} else {
				cmbObject.setText(node.getNodeValue());
			}
		}
	}
	
		
	@Override
	protected void buttonPressed(int buttonId) {
				
		if (buttonId == IDialogConstants.OK_ID) {
			
			MaintainSoftwareProject changeProject = new MaintainSoftwareProject("ChangeSoftwareProject.xml");
			
			changeProject.setProjectActionType("change");
			changeProject.setProjectName(projectName);
			// A delete of the existing relation is sent only when an original parent exists and
			// differs, ignoring case, from getParentProject. Otherwise empty relation values are
			// sent.
			if (parentProjectName != null && !parentProjectName.equalsIgnoreCase("") && !parentProjectName.equalsIgnoreCase(getParentProject())) {
				changeProject.setProjectRelation(parentProjectName,"delete"); // DELETE existing
			} else {
				changeProject.setProjectRelation("","");
			}
				
			// The model is filled before the server call, so it holds the edited values even when
			// the change fails.
			setProjectModelProperties();
										
			changeProject.setApplicationServer(getApplicationServer());
			changeProject.setDevelopmentRepositoryAddress(getDevelopmentRepositoryAddress());
			changeProject.setDevelopmentEnvironment(getDevelopmentEnvironment());
			changeProject.setProjectDescription(getProjectDescription());
			changeProject.setProjectDocumentation(getProjectDocumentation());
			changeProject.setProjectRequirementID(getProjectRequirementID());
			changeProject.setProjectStatus(getProjectStatus());  
			
			// The version ID captured at load is sent back unchanged. It is refreshed only when
			// setDefaultValues runs again.
			changeProject.setProjectVersionID(m_projectVersionID); 
			
			changeProject.setRuntimeRepositoryAddress(getRuntimeRepositoryAddress());

			changeProject.setIsPartialEndAllowed(getPartialEndAllowed());
			changeProject.setIsSharingActivitiesAllowed(getSharingActivitiesAllowed());
			changeProject.setIntegrationWithPMC(getIntegrationWithPMC());

			ResponseMessage rspMessage = changeProject.execute("Change");
									
			if(rspMessage.hasFault()) {

				logAndViewErrorMessage(rspMessage.getFaultStatus().getMessage(),rspMessage.getFaultStatus().getException());
				
				
			}else {
				// reset error value
				m_erroneous = false;
				updateProjectServerView();
			}
			
			// The dialog closes only when the last change succeeded. After a fault m_erroneous
			// stays true and the dialog stays open with the user's edits, unless the user chose to
			// reload them.
			if (!m_erroneous) super.buttonPressed(buttonId);
						
		} else {
			
			super.buttonPressed(buttonId);
		}
		
	}
	
	private void logAndViewErrorMessage(String aMessage, Throwable anException) {
		
		IStatus status = new Status(IStatus.ERROR,"com.calravio.projectserver.ui.dialogs",IStatus.ERROR,
				aMessage,anException);
		ProjectserverPlugin.log(status);
		m_erroneous = true;
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
				
		// Answering yes reloads every field and the version ID from the server, overwriting what
		// the user typed.
		if (MessageDialog.openQuestion(window.getShell(),"Unable to write Activity.",aMessage+"."+"\n Do you want to refresh data with backend ?")) {
			setDefaultValues();
		}
	}
	
	/**
	 * Creates a new project relationship
	 */
	private void addNewProjectRelationship() {
	
		MaintainSoftwareProject newRelation = new MaintainSoftwareProject("CreateProjectRelation.xml");
		newRelation.setProjectActionType("unchanged");
		newRelation.setProjectName(projectName);
		newRelation.setProjectRelationActionType("create");
		newRelation.setParentProject(getParentProject());
		
		ResponseMessage rspMessage = newRelation.execute("Change");
		
		if(rspMessage.hasFault()) {
			
			IStatus status = new Status(IStatus.ERROR,"com.calravio.projectserver.ui.wizards",IStatus.ERROR,rspMessage.getFaultStatus().getMessage(),rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Project Property Dialog",
							"Failed to create a Project relationship on the Project Server\nRefer to the Eclipse log file for more information.",status);
			
		} 
	}
	
	private void setErrorMessage(String aMessage) {
		imageLabel.setImage(ProjectserverPlugin.getImageDescriptor("error.gif").createImage());
		messageLabel.setText(aMessage);
	}
	
	private void removeErrorMessage() {
		imageLabel.setImage(null);
		messageLabel.setText("");
	}
	
	private void setPageComplete(boolean enabled) {	
		// the OK button does not exist yet while the dialog area is being filled
		try {
			getOkButtonId().setEnabled(enabled);
		} catch (Exception e) {}
	}
	
	private void updateProjectServerView() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
		.findView("com.calravio.projectserver.ui.views.ProjectServerView");
	}
	
	private Button getOkButtonId() {
		return super.getButton(IDialogConstants.OK_ID);
	}
	
	private void setProjectModelProperties() {
		
		prjModel.setApplicationServer(getApplicationServer());
		prjModel.setDevelopmentRepositoryAddress(getDevelopmentRepositoryAddress());
		prjModel.setProjectDescription(getProjectDescription());
		prjModel.setProjectDocumentation(getProjectDocumentation());
		prjModel.setProjectRequirementID(getProjectRequirementID());
		prjModel.setProjectStatus(getProjectStatus());
		prjModel.setProjectVersionID(m_projectVersionID);
		prjModel.setRuntimeRepositoryAddress(getRuntimeRepositoryAddress());

	}
	
	public ProjectModel getProjectModel() {
		return prjModel;
	}
	
	public void setProjectModel(ProjectModel prjModel) {
		this.prjModel = prjModel;
	}
}
