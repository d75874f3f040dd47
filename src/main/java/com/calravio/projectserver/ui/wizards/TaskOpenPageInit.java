/*
 * Lets the current user pick one of their active, non-delivery projects from a server query, shows
 * that project's details in read-only controls, and makes sure the connections needed to open it
 * are configured. addProjectName runs the filtered query once, keeps the returned SoftwareProject
 * elements in devProjects and fills the combo from them. Every change to the combo runs
 * validatePage, which looks up the matching element, fills the labels, check boxes and task list,
 * and checks the admin and development connections. If a connection is missing it offers to set it
 * up through modal wizards, then passes the page values to the owning wizard. The public getters
 * let that wizard read the widget text and derived fields.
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
import com.calravio.projectserver.ui.internal.SoftwareApplication;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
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
 * Wizard page whose completion state is recomputed from the combo selection; it can also act as an
 * SWT listener that triggers the same revalidation.
 */
public class TaskOpenPageInit extends WizardPage implements Listener {
    /**
     * Read-only drop-down of project names; its text is the key used to find the matching element
     * in devProjects.
     */
    private Combo projectName;

    private Label projectDesc;

    private Label projectReqID;

    /**
     * Taken from the selected project's element and not shown in any widget; "" when that element
     * has no text.
     */
    private String projectVersionID;

    private Label appServer;

    private Label devEnv;

    /**
     * Trimmed project name plus "_dev", e.g. " Alpha " gives "Alpha_dev"; the same name is the
     * connection point ID checked by ConnectionConfigExist.
     */
    private String dvAddress;

    /**
     * Trimmed project name plus "_rt", e.g. "Alpha_rt", matching the runtime connection point
     * created in createConnectionPointPreferences.
     */
    private String rtAddress;

    private Button chkPartialEndAllowed;

    private Button chkSharingActivitiesAllowed;

    private Button chkintegrationWithPMC;

    private Text projectText;

    private Composite composite;

    /**
     * Set from the Application Server label each time a selection resolves past the admin check.
     */
    private String application;

    /**
     * Shared scratch field reassigned before each use, so every widget still gets its own GridData
     * instance.
     */
    private GridData gridData;

    /**
     * Cleared and refilled on each lookup; the getter returns this same list, so callers see later
     * refills.
     */
    private List<String> taskNames = new ArrayList<String>();

    /**
     * Set once by addProjectName; item i matches combo item i because both are filled in document
     * order.
     */
    NodeList devProjects;

    /**
     * Page name "selectProject" identifies the page within its wizard.
     */
    protected TaskOpenPageInit() {
        super("selectProject");
        setTitle("Select Project");
        setDescription("Open an Activity (create project) in your local workspace.");
    }

    /**
     * Each add method appends a caption and a value widget, so with two columns every pair forms
     * one row.
     */
    public void createControl(Composite parent) {
        // Create a container to hold the page's contents
        composite = new Composite(parent, SWT.NONE);
        // Define a layout for the page's contents
        GridLayout compositeLayout = new GridLayout();
        // Two unequal columns: captions on the left, values on the right.
        compositeLayout.numColumns = 2;
        compositeLayout.makeColumnsEqualWidth = false;
        composite.setLayout(compositeLayout);

        GridData compGridData = new GridData();
        compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
        composite.setLayoutData(compGridData);

        // Add contents to the page
        addUserName();
        // Must run before validatePage is reachable, since it creates the combo, fills devProjects
        // and registers the listener that drives validation.
        addProjectName();
        addProjectDesc();
        addProjectReqID();
        addDevelopmentEnvironment();
        addAppServer();

        // The check boxes and the documentation area span both columns, so they sit on rows of
        // their own.
        addPartialEndAllowed();
        addSharingActivitiesAllowed();
        addIntegrationWithPMC();
        addDocumentation();

        // Ensure the page controls' state is consistent
        // with the model
        setPageComplete(validatePage());

        // Set the control for the page
        setControl(composite);
        // The help context is registered only when a parent was supplied.
        if (parent != null) {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(parent, "com.calravio.fourglstudio.help.TaskOpenPageInit");
        }
    }

    /** Validates this page's controls */
    private boolean validatePage() {
        // With empty text the page is incomplete at once, so the initial call from createControl
        // (combo text "") shows no dialogs.
        String selectedProject = projectName.getText();
        if (selectedProject.equals("")) {
            return false;
        }
        // Fills the read-only fields and returns false when the user declines to configure the
        // admin connection.
        if (!setReadOnlyFieldsForProject(selectedProject)) {
            return false;
        }
        if (!ConnectionConfigExist()) {
            // openQuestion returns true for Yes; No leaves the page incomplete, while Yes opens
            // the development and runtime wizards in turn and the page then counts as complete
            // without rechecking.
            if (!MessageDialog
                            .openQuestion(
                                            new Shell(),
                                            "Application Studio Preferences",
                                            "Connection Configuration is missing or incomplete.\nIn order to open an Activity, both a Development\n and Runtime Connection is required.\n\n Do you want to configure both the Development and Runtime Address now ?")) {
                return false;
            } else
                createConnectionPointPreferences(projectName.getText().trim());
        }
        // Casts getWizard() to TaskOpenNewWizard, so this page has to be hosted by that wizard.
        setTaskOpenPageTaskProperties();
        return true;
    }

    /**
     * Shows the same current-user value that addProjectName uses to filter by assignee.
     */
    private void addUserName() {
        new Label(composite, SWT.NONE).setText("User:");

        Label userName = new Label(composite, SWT.BORDER | SWT.SHADOW_IN);
        userName.setText(ProjectserverPlugin.getCurrentUser());
        gridData = new GridData();
        gridData.widthHint = 200;
        userName.setLayoutData(gridData);
    }

    private void addProjectName() {
        new Label(composite, SWT.NONE).setText("&Project name:");

        // READ_ONLY limits the text to a listed item or the "" set below.
        projectName = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
        ListSoftwareProject list = new ListSoftwareProject();

        list.addSelection("Project.*");

        // Add Filter
        BdeFilter.Expression activeTasksFilter = null;
        BdeFilter.Expression userFilter = null;
        BdeFilter.Expression devTasksFilter = null;
        BdeFilter.Expression resultFilter = null;

        BdeFilter filter = list.getBdeFilter();

        // Filter all tasks with status Created | Opened
        BdeFilter.Expression taskStatusCreateFilter = filter.createComparisonEqual("taskStatus", "created");
        BdeFilter.Expression taskStatusAssignFilter = filter.createComparisonEqual("taskStatus", "opened");
        activeTasksFilter = filter.createLogicalOr(taskStatusCreateFilter, taskStatusAssignFilter);
        // Filter all tasks with type_of_task != delivery
        BdeFilter.Expression taskTypeFilter = filter.createComparisonNotEqual("typeOfTask", "delivery");
        devTasksFilter = filter.createLogicalAnd(activeTasksFilter, taskTypeFilter);
        // Filter all tasks for the current user
        userFilter = filter.createComparisonEqual("assigneeName", ProjectserverPlugin.getCurrentUser());
        // Build the resulting FilterExpression from above building blocks
        // by connecting them with a Logical AND Expression.
        resultFilter = filter.createLogicalAnd(devTasksFilter, userFilter);

        if (resultFilter != null) {
            list.addFilter(resultFilter);
        }

        // On a fault the server status is logged and shown in an error dialog with its message and
        // exception.
        ResponseMessage rspMessage = list.execute();
        if (rspMessage.hasFault()) {
            IStatus status = new Status(
                            IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR,
                            rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
            ProjectserverPlugin.log(status);
            ProjectserverPlugin.viewErrorMessageDialog("Error in Open Task Wizard", "Failed to connect with Server.",
                            status);
        }

        // For each SoftwareProject, the text of its first projectName descendant becomes a combo
        // item.
        Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
        devProjects = docProjects.getElementsByTagName("SoftwareProject");
        for (int i = 0; i < devProjects.getLength(); i++) {
            Element devElement = (Element) devProjects.item(i);
            Node node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();
            projectName.add(node.getNodeValue());
        }
        projectName.setToolTipText("Select a Project.");

        // Set before the listener is added, so this does not trigger validation.
        projectName.setText("");
        // Every text change revalidates; this can open question dialogs and connection wizards.
        projectName.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setPageComplete(validatePage());
            }
        });
        gridData = new GridData();
        gridData.widthHint = 200;
        projectName.setLayoutData(gridData);
    }

    private void addProjectDesc() {
        new Label(composite, SWT.NONE).setText("Description:");

        // Create the output area widget
        projectDesc = new Label(composite, SWT.BORDER | SWT.SHADOW_IN);
        projectDesc.setToolTipText("Short description of the Project.");
        gridData = new GridData();
        gridData.widthHint = 200;
        projectDesc.setLayoutData(gridData);
    }

    private void addProjectReqID() {
        new Label(composite, SWT.NONE).setText("Requirement ID:");

        // Output-only label filled from projectRequirementID.
        projectReqID = new Label(composite, SWT.BORDER | SWT.SHADOW_IN);
        projectReqID.setToolTipText("Specifies the high level requirement which is the base for this Project.");
        gridData = new GridData();
        gridData.widthHint = 100;
        projectReqID.setLayoutData(gridData);
    }

    private void addAppServer() {
        new Label(composite, SWT.NONE).setText("Application Server:");

        // Filled from applicationServer; its text also feeds setApplication and setBaseVRC.
        appServer = new Label(composite, SWT.BORDER | SWT.SHADOW_IN);
        appServer.setToolTipText("Reference to the Software Application for which this project has been started.");
        gridData = new GridData();
        gridData.widthHint = 100;
        appServer.setLayoutData(gridData);
    }

    private void addDevelopmentEnvironment() {
        new Label(composite, SWT.NONE).setText("Development Environment:");

        // Filled from developmentEnvironment; its trimmed text plus "_admin" names the admin
        // connection point.
        devEnv = new Label(composite, SWT.BORDER | SWT.SHADOW_IN);
        devEnv.setToolTipText("Development Environment for this project.");
        gridData = new GridData();
        gridData.widthHint = 200;
        devEnv.setLayoutData(gridData);
    }

    private void addPartialEndAllowed() {
        chkPartialEndAllowed = new Button(composite, SWT.CHECK);
        chkPartialEndAllowed.setText("Partial End Allowed");
        // Disabled, so the box only displays the server flag set by setReadOnlyCheckBox.
        chkPartialEndAllowed.setEnabled(false);
        GridData gridBtnData = new GridData();
        gridBtnData.horizontalSpan = 2;
        chkPartialEndAllowed.setLayoutData(gridBtnData);
    }

    private void addSharingActivitiesAllowed() {
        chkSharingActivitiesAllowed = new Button(composite, SWT.CHECK);
        chkSharingActivitiesAllowed.setText("Sharing Activities Allowed");
        chkSharingActivitiesAllowed.setEnabled(false);
        GridData gridBtnData = new GridData();
        gridBtnData.horizontalSpan = 2;
        chkSharingActivitiesAllowed.setLayoutData(gridBtnData);
    }

    private void addIntegrationWithPMC() {
        chkintegrationWithPMC = new Button(composite, SWT.CHECK);
        chkintegrationWithPMC.setText("Integration With PMC");
        chkintegrationWithPMC.setEnabled(false);
        GridData gridBtnData = new GridData();
        gridBtnData.horizontalSpan = 2;
        chkintegrationWithPMC.setLayoutData(gridBtnData);
    }

    private void addDocumentation() {
        // Read-only, scrolling, wrapping text area for projectDocumentation, sized 300 by 200.
        projectText = new Text(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.WRAP
                        | SWT.READ_ONLY);
        projectText.setToolTipText("Detailed description of the project.");
        GridData gridDocData = new GridData();
        gridDocData.widthHint = 300;
        gridDocData.heightHint = 200;
        gridDocData.horizontalSpan = 2;
        projectText.setLayoutData(gridDocData);
    }

    /**
     * Returns the project name selected by the user
     *
     * @return java.lang.String
     */
    public String getProjectName() {
        return projectName.getText();
    }

    public String getProjectDescription() {
        return projectDesc.getText();
    }

    public String getProjectRequirementID() {
        return projectReqID.getText();
    }

    public String getSoftwareApplication() {
        return appServer.getText();
    }

    public String getDevelopmentEnvironment() {
        return devEnv.getText();
    }

    public String getDevelopmentRepositoryAddress() {
        return dvAddress;
    }

    public String getRuntimeRepositoryAddress() {
        return rtAddress;
    }

    /**
     * Returns "yes" or "no", the same words setReadOnlyCheckBox reads (case ignored) from the
     * server data.
     */
    public String getPartialEndAllowed() {
        return (chkPartialEndAllowed.getSelection() ? "yes" : "no");
    }

    public String getSharingActivitiesAllowed() {
        return (chkSharingActivitiesAllowed.getSelection() ? "yes" : "no");
    }

    public String getIntegrationWithPMC() {
        return (chkintegrationWithPMC.getSelection() ? "yes" : "no");
    }

    public String getProjectDocumentation() {
        return projectText.getText();
    }

    public List<String> getTaskNames() {
        return taskNames;
    }

    /**
     * Same revalidation as the combo's modify listener, for any event this page is registered for.
     */
    public void handleEvent(Event event) {
        setPageComplete(validatePage());
    }

    /**
     * Linear search from index 0 comparing each element's first projectName text with the
     * selection; with names [A, B, C] and selection B, element 0 is read before the loop, i
     * becomes 1, and the loop stops on the match.
     */
    private boolean setReadOnlyFieldsForProject(String selectedProject) {
        Node node = null;
        int i = 0;
        Element devElement = null;
        devElement = (Element) devProjects.item(i);
        node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();
        while (!node.getNodeValue().equals(selectedProject) && i < devProjects.getLength()) {
            i++;
            devElement = (Element) devProjects.item(i);
            node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();
        }
        // Fields are filled before the admin check, so devEnv already holds the environment name
        // used to build "<env>_admin".
        setReadOnlyObjectText(projectDesc, devElement, "projectDescription");
        setReadOnlyObjectText(projectReqID, devElement, "projectRequirementID");
        setReadOnlyObjectText(appServer, devElement, "applicationServer");
        setReadOnlyObjectText(devEnv, devElement, "developmentEnvironment");
        // Derived from the combo text, not from the element, so they follow whatever the combo
        // currently shows.
        dvAddress = projectName.getText().trim() + "_dev";
        rtAddress = projectName.getText().trim() + "_rt";
        setReadOnlyObjectText(projectText, devElement, "projectDocumentation");

        // Check for Admin Connection preferences. If not configured and the user declines, exit
        if (!AdminConnectionConfigExist()) {
            if (!MessageDialog
                            .openQuestion(
                                            new Shell(),
                                            "Application Studio Preferences",
                                            "Connection Configuration is missing or incomplete.\nIn order to open an Activity, an Administrator Connection is required.\n\nDo you want to configure this connection now ?")) {
                return false;
            } else
                createAdminConnectionPointPreferences(devEnv.getText().trim());
        }

        setApplication(appServer.getText());
        // Passes the application and environment to a new SoftwareApplication's show; nothing from
        // that object is kept here.
        setBaseVRC(appServer.getText(), devEnv.getText());

        projectVersionID = getProperty(devElement, "projectVersionID");
        setReadOnlyCheckBox(chkPartialEndAllowed, devElement, "isPartialEndAllowed");
        setReadOnlyCheckBox(chkSharingActivitiesAllowed, devElement, "isSharingActivitiesAllowed");
        setReadOnlyCheckBox(chkintegrationWithPMC, devElement, "integrationWithPMC");

        // Collects the first-child text of every taskName descendant of the selected element, in
        // document order.
        taskNames.clear();
        NodeList devTasks = devElement.getElementsByTagName("taskName");
        for (int j = 0; j < devTasks.getLength(); j++) {
            Element devItemElement = (Element) devTasks.item(j);
            node = devItemElement.getFirstChild();
            taskNames.add(node.getNodeValue());
        }
        return true;
    }

    /**
     * Reads the first child of the first matching descendant; an element with no child yields "".
     */
    private String getProperty(Element devElement, String field) {
        Node node = null;
        node = devElement.getElementsByTagName(field).item(0).getFirstChild();
        if (node == null) {
            return "";
        }
        return node.getNodeValue();
    }

    /**
     * Checked only for "yes" in any letter case; any other value, including "", clears the box.
     */
    private void setReadOnlyCheckBox(Button btnObject, Element devElement, String field) {
        if (getProperty(devElement, field).equalsIgnoreCase("yes")) {
            btnObject.setSelection(true);
        } else {
            btnObject.setSelection(false);
        }
    }

    /**
     * Separate overloads are needed because Label and Text each declare their own setText; both
     * write "" when the element has no child.
     */
    private void setReadOnlyObjectText(Label txtObject, Element devElement, String field) {
        Node node = null;
        node = devElement.getElementsByTagName(field).item(0).getFirstChild();
        if (node == null) {
            txtObject.setText("");
        } else {
            txtObject.setText(node.getNodeValue());
        }
    }

    private void setReadOnlyObjectText(Text txtObject, Element devElement, String field) {
        Node node = null;
        node = devElement.getElementsByTagName(field).item(0).getFirstChild();
        if (node == null) {
            txtObject.setText("");
        } else {
            txtObject.setText(node.getNodeValue());
        }
    }

    private void setTaskOpenPageTaskProperties() {
        ((TaskOpenNewWizard) this.getWizard()).setTaskPageProperties();
    }

    private void setBaseVRC(String anApplication, String aDevEnv) {
        SoftwareApplication swApp = new SoftwareApplication();
        swApp.show(anApplication, aDevEnv);
    }

    /**
     * True only when preferences exist for "<project>_dev" and their state equals "valid" ignoring
     * case; absent preferences give false.
     */
    private boolean ConnectionConfigExist() {
        boolean connectionConfigured = false;
        String connectionPoint = projectName.getText().trim() + "_dev";
        ConnectionPointProperties cpp = ConnectivityProxyPlugin.getConnectionPointPreferences(connectionPoint);
        if (null != cpp && cpp.getState().equalsIgnoreCase("valid")){
            connectionConfigured = true;
        }
        return connectionConfigured;
    }

    /**
     * Same test on "<devEnv>_admin", so it depends on devEnv having been filled first.
     */
    private boolean AdminConnectionConfigExist() {
        boolean connectionConfigured = false;
        String connectionPoint = devEnv.getText().trim() + "_admin";
        ConnectionPointProperties cpp = ConnectivityProxyPlugin.getConnectionPointPreferences(connectionPoint);
        if (null != cpp && cpp.getState().equalsIgnoreCase("valid")){
            connectionConfigured = true;
        }
        return connectionConfigured;
    }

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
        this.projectVersionID = a_projectVersionID;
    }

    private void createAdminConnectionPointPreferences(String devEnvName) {
        // Four activation types are offered for the admin connection, against one for the project
        // connections.
        String[] ActivationTypes = { "BW", "Rexec", "None", "BaanLogin" };
        String adminAddress = devEnvName + "_admin";
        // Registers the connection point before the wizard opens, so the manager can supply its
        // properties.
        ConnectivityProxyPlugin.createDynamicJcaConnection(adminAddress, "Administrator Address " + adminAddress,
                        ActivationTypes, "0");

        ConnectionPreferenceManager cpma = new ConnectionPreferenceManager();
        openConnectionWizard(cpma, adminAddress);
    }

    /**
     * Registers "<name>_dev" with "0" and configures it, then "<name>_rt" with "" and configures
     * it; each dialog blocks until closed, so the wizards appear one after the other.
     */
    private void createConnectionPointPreferences(String projectName) {
        String[] ActivationTypes = { "BW" };
        String devAddress = projectName + "_dev";
        ConnectivityProxyPlugin.createDynamicJcaConnection(devAddress, "Development Address " + devAddress,
                        ActivationTypes, "0");

        ConnectionPreferenceManager cpma = new ConnectionPreferenceManager();
        openConnectionWizard(cpma, devAddress);

        // Local variable with the same value the rtAddress field gets, since both come from the
        // trimmed project name.
        String rtAddress = projectName + "_rt";
        ConnectivityProxyPlugin.createDynamicJcaConnection(rtAddress, "Runtime Address " + rtAddress, ActivationTypes,
                        "");

        ConnectionPreferenceManager cpmb = new ConnectionPreferenceManager();
        openConnectionWizard(cpmb, rtAddress);
    }

    /**
     * Builds the wizard from the manager's properties for the given ID, initialises it with the
     * workbench and no selection, and shows it modally on the active window's shell; the dialog
     * result is not used.
     */
    private void openConnectionWizard(ConnectionPreferenceManager cpm, String connecionPointID) {
        ConfigureConnectionWizard cpw = new ConfigureConnectionWizard(cpm, cpm
                        .getConnectionPointProperties(connecionPointID));
        cpw.init(PlatformUI.getWorkbench(), null);
        WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), cpw);
        dialog.open();
    }
}
