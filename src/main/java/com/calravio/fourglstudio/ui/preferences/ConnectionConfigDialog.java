/*
 * Dialog that collects an application and the WebTop server, environment and context, plus a
 * default-launch-in-WebTop flag. When its area is built, it asks the project server for software
 * projects whose status is created or active and fills a read-only combo with their application
 * servers. Servers already collected or listed in the caller's selected applications are left out,
 * compared case-insensitively. Each edit re-checks the fields and enables OK only when an
 * application is chosen and, if the WebTop box is ticked, the three WebTop fields are non-empty.
 * OK copies the texts and flag into string fields that callers read through the getters; the
 * application is stored as soon as it is picked in the combo.
 */
package com.calravio.fourglstudio.ui.preferences;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ListSoftwareProject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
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
 * 
 * Platform Connection Dialog Class for User Input on Web configuration
 * 
 */
public class ConnectionConfigDialog extends Dialog {
	private Composite composite;
	/**
	 * objStatus equal to this value means the dialog adds a new entry; any other value means it
	 * edits values set through the setters before opening.
	 */
	private final static int newObj = 1;
	private int objStatus = 0;
	private Text txtWebTopServer;// Object to hold WebTop Web Server
	private Text txtWebTopEnvironment;// Object to hold WebTop Environment
	private Text txtWebTopContext;// Object to hold WebTop Context
	private String baseVersion;
	private String applicationText;
	private String strWebTopServer;
	private String strWebTopEnvironment;
	private String strWebTopContext;
	private String m_title;
	private Label lblMessageLabel;
	private Label lblImageLabel;
	private Combo cmbApplication;//stores the list of application
	private String launchInWebTop;
	private Button useWebTop;
	private List<String> m_selectedApplications;
	private GridData gridData;
	/**
	 * Filled by setApplicationList before the combo is created, and copied into the combo only
	 * once.
	 */
	private List<String> applicationArray = new ArrayList<String>();//array list to store the list of applications

	/**
	 * Class Constructor 
	 */

	public ConnectionConfigDialog(Shell parentShell, String dialogTitle, List<String> selectedApplications, boolean insertNew) {
		super(parentShell);
		m_title = dialogTitle;
		m_selectedApplications = selectedApplications;
		if (insertNew) {
			this.setObjStatus(newObj);
		}
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(Shell)
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(m_title);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// Two columns: an image label and a message label form the first row, and each later row
		// is a caption label plus its control.
		composite = (Composite) super.createDialogArea(parent);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		lblImageLabel = new Label(composite, SWT.NONE);
		GridData imageLabelGridData = new GridData();
		imageLabelGridData.widthHint = 15;
		lblImageLabel.setLayoutData(imageLabelGridData);

		lblMessageLabel = new Label(composite, SWT.NONE);
		GridData messageLabelGridData = new GridData();
		messageLabelGridData.widthHint = 300;
		lblMessageLabel.setLayoutData(messageLabelGridData);

		// This must come before addWebTopGroup, because the combo takes its items from
		// applicationArray only when it is created.
		setApplicationList();

		addWebTopGroup();

		if (!isNew()) {
			// In edit mode, setDefaultValues requires the application, server, environment,
			// context and launch flag to have been set beforehand. SWT rejects null text, and the
			// launch flag is compared with equalsIgnoreCase, which fails on null.
			setDefaultValues();
		}
		if (composite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.ConnectionConfigPage");
		}
		return composite;
	}

	/**
	 *@see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// The OK button exists only after the super call. Edit mode validates the prefilled
		// values, while new mode starts with OK disabled.
		super.createButtonsForButtonBar(parent);
		if (!isNew()) {
			updatePageComplete();
		} else {
			setPageComplete(false);
		}

	}

	private void addWebTopGroup() {
		addApplication(composite);
		addUseWebTop(composite);
		addWebServer(composite);
		addEnvironment(composite);
		addWebContext(composite);
	}

	private void addUseWebTop(Composite composite) {
		useWebTop = new Button(composite, SWT.CHECK);
		// The box spans both grid columns; toggling it re-validates because it decides whether the
		// WebTop fields are required.
		useWebTop.setText("Default &Launch in WebTop");
		useWebTop.setToolTipText("Indicates sessions to be launched in WebTop by default.");
		GridData uswGridData = new GridData();
		uswGridData.widthHint = 200;
		uswGridData.horizontalSpan = 2;
		useWebTop.setLayoutData(uswGridData);
		useWebTop.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				updatePageComplete();
			}
		});
	}

	private void addApplication(Composite composite) {
		new Label(composite, SWT.NONE).setText("&Application:");
		// Because the combo is read-only, setText only takes effect for a value that is already an
		// item, which is why setApplicationList adds the current application in edit mode.
		cmbApplication = new Combo(composite, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		cmbApplication.setToolTipText("Specifies the Application.");
		Iterator<String> li=applicationArray.listIterator();
		while (li.hasNext()) {
			cmbApplication.add(li.next());
		}
		cmbApplication.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteApplication();
			}

		});
		
		cmbApplication.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The chosen text is stored here, not in buttonPressed, so getApplication reflects
				// the last selection even after Cancel.
				setApplication(cmbApplication.getText());
			}
				
			public void widgetDefaultSelected(SelectionEvent e) {
				setApplication(cmbApplication.getText());
			}
		});

	}

	private void addWebServer(Composite composite) {
		new Label(composite, SWT.NONE).setText("Web &Server:");
		txtWebTopServer = new Text(composite, SWT.BORDER | SWT.SINGLE);
		txtWebTopServer.setToolTipText("The WebServer used by WebTop.");
		txtWebTopServer.setLayoutData(getGridData(200));
		// Each WebTop field accepts at most 30 characters.
		txtWebTopServer.setTextLimit(30);
		txtWebTopServer.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteWebTopServer();
			}

		});

	}

	private void addEnvironment(Composite composite) {
		new Label(composite, SWT.NONE).setText("&Environment:");
		txtWebTopEnvironment = new Text(composite, SWT.BORDER | SWT.SINGLE);
		txtWebTopEnvironment.setToolTipText("The Environment used by WebTop.");
		txtWebTopEnvironment.setLayoutData(getGridData(200));
		txtWebTopEnvironment.setTextLimit(30);
		txtWebTopEnvironment.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteWebEnvironment();
			}

		});
	}

	private void addWebContext(Composite composite) {
		new Label(composite, SWT.NONE).setText("Conte&xt:");
		txtWebTopContext = new Text(composite, SWT.BORDER | SWT.SINGLE);
		txtWebTopContext.setToolTipText("The Context used by WebTop.");
		txtWebTopContext.setLayoutData(getGridData(200));
		txtWebTopContext.setTextLimit(30);
		txtWebTopContext.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteWebContext();
			}

		});

	}

	/**
	 * Full check. Example: box ticked, application and server filled, context empty, so OK is
	 * disabled. With the box unticked, only the application matters.
	 */
	private void updatePageComplete() {
		if (useWebTop.getSelection()) {// User is linking in WebTop
			if (!isApplicationValid() || !isWebTopServerValid()) {
				setPageComplete(false);
			} else {
				if (!isWebTopContextValid()) {
					setPageComplete(false);
				} else {
					if (!isWebTopEnvironmentValid()) {
						setPageComplete(false);
					} else {
						setPageComplete(true);
					}
				}
			}
		} else {// User is Not linking in WebTop
			if (!isApplicationValid()) {
				setPageComplete(false);
			} else {
				setPageComplete(true);
			}
		}
	}

	/**
	 * Per-field handlers disable OK at once when their own field is invalid; otherwise they fall
	 * back to the full check so the other fields are considered too.
	 */
	private void updatePageCompleteApplication() {
		if (!isApplicationValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	private void updatePageCompleteWebContext() {
		if (useWebTop.getSelection() && !isWebTopContextValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	private void updatePageCompleteWebTopServer() {
		if (useWebTop.getSelection() && !isWebTopServerValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	private void updatePageCompleteWebEnvironment() {
		if (useWebTop.getSelection() && !isWebTopEnvironmentValid()) {
			setPageComplete(false);
		} else {
			updatePageComplete();
		}
	}

	/**
	 * This method is used for Validation Checks for Application
	 * @return - true/false whether a valid Application is entered.
	 */
	private boolean isApplicationValid() {
		// Each check clears the error label. equalsIgnoreCase("") just tests for empty text, so a
		// field holding only spaces counts as valid.
		removeErrorMessage();
		if (!cmbApplication.getText().equalsIgnoreCase("")) {
			return true;
		}
		return false;
	}

	/**
	 * This method is used for Validation Checks for Web Server
	 * @return - true/false whether a valid Web Server is entered.
	 */
	private boolean isWebTopServerValid() {
		removeErrorMessage();
		if (!txtWebTopServer.getText().equalsIgnoreCase("")) {
			return true;
		}
		return false;
	}

	/**
	 * This method is used for Validation Checks for Environment
	 * @return - true/false whether a valid Environment is entered.
	 */
	private boolean isWebTopEnvironmentValid() {
		removeErrorMessage();
		if (!txtWebTopEnvironment.getText().equalsIgnoreCase("")) {
			return true;
		}
		return false;
	}

	/**
	 * This method is used for Validation Checks for Context
	 * @return - true/false whether a valid Context is entered.
	 */
	private boolean isWebTopContextValid() {
		removeErrorMessage();
		if (!txtWebTopContext.getText().equalsIgnoreCase("")) {
			return true;
		}
		return false;
	}

	/**
	 * Set Default Values in the dialog fields.
	 */
	private void setDefaultValues() {

		cmbApplication.setText(this.getApplication());
		txtWebTopServer.setText(this.getWebTopServer());
		txtWebTopEnvironment.setText(this.getWebTopEnvironment());
		txtWebTopContext.setText(this.getWebTopContext());
		setWebTopUsage();
	}

	/**
	 * Handles events for buttons on the dialog.
	 * @param buttonId
	 */
	protected void buttonPressed(int buttonId) {

		// Only OK copies the field texts and the "true"/"false" flag; Cancel leaves the earlier
		// values in place.
		if (buttonId == IDialogConstants.OK_ID) {
			this.setWebTopServer(txtWebTopServer.getText());
			this.setWebTopEnvironment(txtWebTopEnvironment.getText());
			this.setWebTopContext(txtWebTopContext.getText());

			this.setLaunchInWebTop(getWebTopUsage());
		}

		super.buttonPressed(buttonId);

	}

	/**
	 *Method which removes the displayed error message
	 */
	private void removeErrorMessage() {
		// The labels are null until the dialog area is built; both are created together, so
		// checking one is enough.
		if (lblImageLabel != null) {
			lblImageLabel.setImage(null);
			lblMessageLabel.setText("");
		}
	}

	/**
	 *Method which enables/disables OK button depending on the state of the page
	 */
	private void setPageComplete(boolean enabled) {
		try {
			// Before the button bar exists, getButton returns null and the resulting exception is
			// ignored. This happens when setDefaultValues fires the modify listeners.
			getOkButtonId().setEnabled(enabled);
		} catch (Exception e) {

		}
	}

	private GridData getGridData(int size) {
		// A new GridData is made on each call, so no two controls share layout data, even though
		// the gridData field keeps only the last one.
		gridData = new GridData();
		gridData.widthHint = size;
		return gridData;
	}

	/**
	 * This method retrieves and sets the application list from the project server
	 *
	 */
	@SuppressWarnings("unchecked")
	public void setApplicationList() {
		
		ListSoftwareProject list = new ListSoftwareProject();

		// The request asks for the applicationServer attribute of projects whose projectStatus is
		// "created" or "active".
		list.addSelection("applicationServer");

		BdeFilter filter = list.getBdeFilter();
		
		BdeFilter.Expression projectStatusCreateFilter = filter.createComparisonEqual("projectStatus",
				"created");
		
		BdeFilter.Expression projectStatusAssignFilter = filter.createComparisonEqual("projectStatus",
		"active");
		
		BdeFilter.Expression resultFilter =filter.createLogicalOr(projectStatusCreateFilter, projectStatusAssignFilter);

		list.addFilter(resultFilter);

		ResponseMessage rspMessage = list.execute();
		
		// On a fault, the error is logged and shown to the user, and nothing is added, not even
		// the current application in edit mode, so the combo stays empty.
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstusio.ui.preferences",
					4, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus()
							.getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Unable to retrieve Projects for current user.",
					"Failed to connect with Server.", status);
		} else {
			Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
			NodeList devProjects = docProjects.getElementsByTagName("SoftwareProject");					
			for (int i = 0; i < devProjects.getLength(); i++) {
				Element devElement = (Element) devProjects.item(i);
				// Only the first applicationServer element of each project is read, and its first
				// child's value is used; projects without one are skipped.
				Node appServer = (devElement
						.getElementsByTagName("applicationServer")).item(0);
				Node node = (appServer == null) ? null : appServer.getFirstChild();
				if (node != null) {
					addApplication(node.getNodeValue());
				}
			}
			if (!this.isNew()) {
				// The current application is added without the duplicate checks, so it can be
				// selected even if the selected applications list contains it.
				applicationArray.add(this.getApplication());
			}
		}
	}
	/**
	 * Adds the application to be displayed to user if it does'nt exist in the selected applications
	 * @param anApplication
	 */
	private void addApplication(String anApplication)
	{
		// Example: with "AppA" among the selected applications, a server named "appa" is not
		// added.
		if(!applicationExists(applicationArray,anApplication)&&!applicationExists(m_selectedApplications, anApplication))
		{
			applicationArray.add(anApplication);
		}
	}
	/**
	 * Returns  whetehr the passed in application exists in the list specified
	 * @param anApplication
	 * @return
	 */
	private boolean applicationExists(List <String> aList, String anApplication) {
		boolean exists=false;
		// The loop checks the whole list without stopping early; the result is true if any entry
		// matches, ignoring case.
		Iterator<String> li=aList.listIterator();
		while (li.hasNext()) {
			if(li.next().toString().equalsIgnoreCase(anApplication))
			{
				exists=true;
			}
		}
		return exists;
	}

	/**
	 * Gets the OK Button of the dialog.
	 * @return the reference to the OK button
	 */
	private Button getOkButtonId() {
		return super.getButton(IDialogConstants.OK_ID);
	}

	public int getObjStatus() {
		return objStatus;
	}

	public void setObjStatus(int objStatus) {
		this.objStatus = objStatus;
	}

	/**
	 * Indicates whether the dialog is for a new connection
	 * @return true if adding a new connection, else false.
	 */
	private boolean isNew() {
		return getObjStatus() == newObj;
	}

	/**
	 * Get Web setting
	 * @return the webtop setting
	 */
	public String getLaunchInWebTop() {
		return launchInWebTop;
	}

	/**
	 * Assign web setting to the dialog
	 * @param lnchInWebTop indicates the webtop setting
	 */
	public void setLaunchInWebTop(String lnchInWebTop) {
		this.launchInWebTop = lnchInWebTop;
	}

	public String getWebTopContext() {
		return strWebTopContext;
	}

	public void setWebTopContext(String webTopContext) {
		this.strWebTopContext = webTopContext;
	}

	public String getWebTopEnvironment() {
		return strWebTopEnvironment;
	}

	public void setWebTopEnvironment(String webTopEnv) {
		this.strWebTopEnvironment = webTopEnv;
	}

	public String getWebTopServer() {
		return strWebTopServer;
	}

	public void setWebTopServer(String webTopServer) {
		this.strWebTopServer = webTopServer;
	}
	
	public String getBaseVersion() {
		return baseVersion;
	}

	public void setBaseVersion(String aBaseVrc) {
		this.baseVersion = aBaseVrc;
	}
	
	public String getApplication() {
		return applicationText;
	}

	public void setApplication(String aBaseVrc) {
		this.applicationText = aBaseVrc;
	}

	/**
	 * Update launch WebTop option
	 * @return the launch WebTop setting
	 */
	private String getWebTopUsage() {
		// Stored as a string; setWebTopUsage ticks the box only for "true" in any case, and any
		// other value leaves it unticked.
		if (useWebTop.getSelection()) {
			return "true";
		} else {
			return "false";
		}
	}

	private void setWebTopUsage() {
		if (this.getLaunchInWebTop().equalsIgnoreCase("true")) {
			useWebTop.setSelection(true);
		} else {
			useWebTop.setSelection(false);
		}
	}
}
