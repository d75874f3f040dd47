/*
 * Provides a modal dialog that either creates a new development environment or shows and changes
 * an existing one, with name, hostname, BSE path and bshell fields. In change mode it first loads
 * the current values from the server through ShowDevelopmentEnvironment and makes the name
 * read-only. Every keystroke runs the field validators, which show an error icon and text in a row
 * above the group and enable or disable OK. Pressing OK sends a create or change request through
 * MaintainDevelopmentEnvironment, and a server fault keeps the dialog open. A successful create
 * also adds the new name to an open AdministratorView.
 */
package com.calravio.projectserver.ui.wizards;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.views.AdministratorView;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.MaintainDevelopmentEnvironment;
import com.calravio.projectserver.ui.internal.ShowDevelopmentEnvironment;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DevelopmentEnvironmentDialog extends Dialog
{
	/**
	 * Name passed to the change constructor; getDevEnvName returns it outside create mode, and
	 * setDefaultValues uses it to fetch the stored values.
	 */
	private String developmentEnvironmentName;
	private String dialogLabel;
    /**
     * Marks create mode in objStatus; the default 0 means an existing environment is being shown
     * or changed.
     */
    private static final int newObj              = 1;
    private int objStatus = 0;
    private Label messageLabel;
    private Label imageLabel;
    private Text devEnvName;
    private Text devEnvHostname;
    private Text devEnvBsePath;
    private Text devEnvBshell;
    /**
     * Set by the create and change requests; true when the server answered with a fault, which
     * makes buttonPressed keep the dialog open.
     */
    private boolean m_fault;
    /**
     * Holds the message of the most recent failed check, which the isDevEnv...Valid methods copy
     * into messageLabel.
     */
    private DevelopmentEnvironmentValidate developmentEnvironmentValid = new DevelopmentEnvironmentValidate();
 
    /** Constructor to be used for ShowProperties.*/
	public DevelopmentEnvironmentDialog(Shell parentShell, String developmentEnvironment) 
	{		
		// objStatus stays 0 here, so the dialog runs in change mode with a read-only name field.
		super(parentShell);
		developmentEnvironmentName = developmentEnvironment;
		setDialogLabel("Development Environment properties");
		setShellStyle(SWT.CLOSE|SWT.BORDER|SWT.TITLE|SWT.DIALOG_TRIM|SWT.RESIZE|SWT.APPLICATION_MODAL);
	}
	/** Constructor to be used for creating a new development environment.*/	
	public DevelopmentEnvironmentDialog(Shell parentShell) 
	{
		super(parentShell);
        // Must be set before createDialogArea runs, since addEnvironmentName and isNew read it to
        // choose the editable name field and the create path.
        setObjStatus(newObj);
        setDialogLabel("New Development Environment");
		setShellStyle(SWT.CLOSE|SWT.BORDER|SWT.TITLE|SWT.DIALOG_TRIM|SWT.RESIZE|SWT.APPLICATION_MODAL);
	}
	
	protected void configureShell(Shell shell) 
	{
		shell.setText(getDialogLabel());
		super.configureShell(shell);
	}
	protected Control createDialogArea(Composite parent) 
	{
   		// The dialog area gets two columns: the first row is a narrow icon cell and a 300-pixel
   		// message cell used by setErrorMessage, then the group spans both columns.
   		Composite composite = (Composite) super.createDialogArea(parent);
        
        GridLayout compositeLayout = new GridLayout(); 
        compositeLayout.numColumns = 2;
        compositeLayout.makeColumnsEqualWidth = false; 
        composite.setLayout(compositeLayout);
        
        imageLabel = new Label (composite, SWT.NULL);
		GridData imageLabelGridData = new GridData();			
		imageLabelGridData.widthHint = 15;
		imageLabel.setLayoutData(imageLabelGridData);
			
		messageLabel = new Label (composite, SWT.NULL);
		GridData messageLabelGridData = new GridData();
		messageLabelGridData.widthHint = 300;
		messageLabel.setLayoutData(messageLabelGridData);
        
        addEnvironmentGroup(composite);
        // In change mode, setDefaultValues fills the fields and each setText fires the modify
        // listeners; in create mode, validation runs once, which shows the empty-name message.
        if (!isNew())
        	setDefaultValues();
        else
		    updatePageComplete();
        
        // Links the dialog to its help context so the workbench help system can show the matching
        // page.
        if (parent != null) 
		{
			// System help
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem(); 
			hs.setHelp(parent, "com.calravio.fourglstudio.help.DevelopmentEnvironmentDialog");
		}
        return composite;
	}
	/**
	 * JFace builds the buttons after the dialog area, so any OK-state change made while filling
	 * fields found no button; the state is computed again here now that OK exists.
	 */
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
        if (!isNew())
        	updatePageComplete();
        else
        	setPageComplete(false);
    }
	private void setDefaultValues()
	{
		// Asks the server for the environment named in the constructor; the response body is read
		// as an XML document.
		ShowDevelopmentEnvironment devEnv = new ShowDevelopmentEnvironment ();		
		devEnv.setName(developmentEnvironmentName);
		ResponseMessage rspMessage = devEnv.execute();
		if (rspMessage.hasFault())
		{
			// A fault is logged and shown, and the fields stay empty.
			IStatus status = new Status (IStatus.ERROR, "com.calravio.projectserver.ui.dialogs", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log (status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Development Environment Dialog", "Failed to connect with Server.", status);
		}
		else
		{	  
		    Document docDevEnv = rspMessage.getResponseMessageDataAreaAsDocument();
			Node node;
			// Takes the text child of the first matching element; an element with no text child
			// gives null, and that field is left blank.
			node = docDevEnv.getElementsByTagName("environment").item(0).getFirstChild(); 
			if (node != null)
			    devEnvName.setText(node.getNodeValue());
			node = docDevEnv.getElementsByTagName("hostname").item(0).getFirstChild(); 
			if (node != null)
			    devEnvHostname.setText(node.getNodeValue());
			node = docDevEnv.getElementsByTagName("bsePath").item(0).getFirstChild(); 
			if (node != null)
			   devEnvBsePath.setText(node.getNodeValue());	
			node = docDevEnv.getElementsByTagName("bshell").item(0).getFirstChild(); 
			if (node != null)
			   devEnvBshell.setText(node.getNodeValue());	
		}
		
	}
    private void addEnvironmentGroup(Composite parent) 
    {
        // Create components
        Group envGroup = new Group(parent, SWT.NONE);
        envGroup.setText("Development Environment");
        GridLayout groupLayout = new GridLayout(2, false);
        envGroup.setLayout(groupLayout);
        // The group fills the width and spans both columns of the dialog area, below the icon and
        // message row.
        GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
        gd.horizontalSpan = 2;
        gd.widthHint = 400;
        envGroup.setLayoutData(gd);
        // Fields are added in the order they appear on screen; each adds a label and a text box to
        // the two-column group.
        addEnvironmentName(envGroup);
        addEnvironmentHostname(envGroup);
        addEnvironmentBsePath(envGroup);
        addEnvironmentBshell(envGroup);
   }
    private void addEnvironmentBshell(Group aGroup) 
    {
        // Create components       
        Label envbshellLabel = new Label(aGroup, SWT.NONE);
        envbshellLabel.setText("Bshell:");
 
        devEnvBshell = new Text(aGroup, SWT.SINGLE | SWT.BORDER);
        devEnvBshell.setToolTipText("Development Environment bshell");  
        devEnvBshell.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        // Caps input at 32 characters.
        devEnvBshell.setTextLimit(32); 
        devEnvBshell.addModifyListener(
            new ModifyListener() 
            {
                public void modifyText(ModifyEvent e) {
                    // A failed check leaves its message showing and disables OK; a pass runs the
                    // full check so an error in another field can still block OK.
                    if (!isDevEnvBshellValid())
                    	setPageComplete(false);
                    else
                    	updatePageComplete();
                }
            }); 
   }
    private void addEnvironmentBsePath(Group aGroup) 
    {
        // Create components       
        Label envBssePathLabel = new Label(aGroup, SWT.NONE);
        envBssePathLabel.setText("BSE path:");
 
        devEnvBsePath = new Text(aGroup, SWT.SINGLE | SWT.BORDER);
        devEnvBsePath.setToolTipText("Development Environment BSE path");  
        devEnvBsePath.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        // BSE path gets the longest limit, 256 characters.
        devEnvBsePath.setTextLimit(256);
        devEnvBsePath.addModifyListener(
            new ModifyListener() 
            {
                public void modifyText(ModifyEvent e) {
                    if (!isDevEnvBsePathValid())
                    	setPageComplete(false);
                    else
                    	updatePageComplete();
                }
            });  
    }	
    private void addEnvironmentHostname(Group aGroup) 
    {
        // Create components 
        Label envhostnameLabel = new Label(aGroup, SWT.NONE);
        envhostnameLabel.setText("Hostname:");	
        
        devEnvHostname = new Text(aGroup, SWT.SINGLE | SWT.BORDER);
        devEnvHostname.setToolTipText("Development Environment hostname"); 
        devEnvHostname.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        // Caps input at 32 characters.
        devEnvHostname.setTextLimit(32); 
        devEnvHostname.addModifyListener(
            new ModifyListener() 
            {
                public void modifyText(ModifyEvent e) {
                    if (!isDevEnvHostnameValid())
                    	setPageComplete(false);
                    else
                    	updatePageComplete();
               	}
            });
    }
    private void addEnvironmentName(Group aGroup) 
    {
        // Create Name components 
        Label envNameLabel = new Label(aGroup, SWT.NONE);
        envNameLabel.setText("Name:");	
        // Outside create mode the name identifies the stored environment, so it can't be edited.
        if (getObjStatus() != newObj)
        	devEnvName = new Text(aGroup, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
        else
        {
            devEnvName = new Text(aGroup, SWT.SINGLE | SWT.BORDER);
            devEnvName.setToolTipText("Development Environment Name uniquely identifies a development environment");            
        }
        devEnvName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Names are capped at 30 characters.
        devEnvName.setTextLimit(30); 
        devEnvName.addModifyListener(
            new ModifyListener() 
            {
                public void modifyText(ModifyEvent e) {
                    if (!isDevEnvNameValid())
                    	setPageComplete(false);
                    else
                    	updatePageComplete();
                }
            });
    }
	/**
	 * Only OK runs a server request; Cancel and other buttons go straight to the default handling.
	 */
	protected void buttonPressed(int buttonId) 
	{
		if (buttonId == OK) 
		{
			if (isNew())
				createDevelopmentEnvironment();
			else
				changeDevelopmentEnvironment();
			// Keep the dialog open when the server reported a fault
			if (!m_fault)			
				super.buttonPressed(buttonId);
		}
		else
			super.buttonPressed(buttonId);
	}
	private void changeDevelopmentEnvironment()
	{
		// Sends the field values with action type "change"; the name comes from the read-only
		// field filled by setDefaultValues.
		MaintainDevelopmentEnvironment changeDevEnv = new MaintainDevelopmentEnvironment ("ChangeDevelopmentEnvironment.xml");
		changeDevEnv.setDevelopmentEnvironmentName(devEnvName.getText());
		changeDevEnv.setDevelopmentEnvironmentActionType("change");
		changeDevEnv.setDevelopmentEnvironmentHostname(devEnvHostname.getText());
		changeDevEnv.setDevelopmentEnvironmentBsePath(devEnvBsePath.getText());
		changeDevEnv.setDevelopmentEnvironmentBshell(devEnvBshell.getText());
		ResponseMessage rspMessage = changeDevEnv.execute("Change");
		if (rspMessage.hasFault())
		{
			m_fault = true;
			IStatus status = new Status (IStatus.ERROR, "com.calravio.projectserver.ui.dialogs", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log (status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Development Environment Dialog", "Failed to connect with Server.", status);
		}
		else	
			m_fault = false;
	}
	private void createDevelopmentEnvironment()
	{
		// Sends the same four values as the change request but sets no action type.
		MaintainDevelopmentEnvironment createDevEnv = new MaintainDevelopmentEnvironment ("CreateDevelopmentEnvironment.xml");
		createDevEnv.setDevelopmentEnvironmentName(devEnvName.getText());
		createDevEnv.setDevelopmentEnvironmentHostname(devEnvHostname.getText());
		createDevEnv.setDevelopmentEnvironmentBsePath(devEnvBsePath.getText());
		createDevEnv.setDevelopmentEnvironmentBshell(devEnvBshell.getText());
		ResponseMessage rspMessage = createDevEnv.execute("Create");
		if (rspMessage.hasFault())
		{
			m_fault = true;
			IStatus status = new Status (IStatus.ERROR, "com.calravio.projectserver.ui.dialogs", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log (status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Development Environment Dialog", "Failed to connect with Server.", status);
		}
		else
		{			
			m_fault = false;
			// Only a create that succeeds updates the view, so a failed request adds nothing to
			// it.
			updateAdministratorView();
		}
	}
	private void updateAdministratorView() 
	{
		// Looks for the view in the active page of the active window; if it is not open, nothing
		// is updated.
		IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.calravio.fourglstudio.ui.views.AdministratorView");
		if (viewPart != null && viewPart instanceof AdministratorView )
		{
			((AdministratorView)viewPart).addNewDevelopmentEnvironment(getDevEnvName());
		}
	}
	private boolean isDevEnvNameValid()
	{
    	// Each check clears the shared message row first, so a passing field wipes any earlier
    	// error even if it came from another field.
    	removeErrorMessage();
    	if (!developmentEnvironmentValid.isValidDevEnvName(devEnvName.getText()))
    	{
    		setErrorMessage(developmentEnvironmentValid.getErrorMessage());
    		return false;
    	}
    	return true;
	}
	private boolean isDevEnvHostnameValid()
	{
    	removeErrorMessage();
    	if (!developmentEnvironmentValid.isValidDevEnvHostname(devEnvHostname.getText()))
    	{
    		setErrorMessage(developmentEnvironmentValid.getErrorMessage());
    		return false;
    	}
    	return true;
	}
	private boolean isDevEnvBsePathValid()
	{
    	removeErrorMessage();
    	if (!developmentEnvironmentValid.isValidDevEnvBsePath(devEnvBsePath.getText()))
    	{
    		setErrorMessage(developmentEnvironmentValid.getErrorMessage());
    		return false;
    	}
    	return true;
	}
	private boolean isDevEnvBshellValid()
	{
    	removeErrorMessage();
    	if (!developmentEnvironmentValid.isValidDevEnvBshell(devEnvBshell.getText()))
    	{
    		setErrorMessage(developmentEnvironmentValid.getErrorMessage());
    		return false;
    	}
    	return true;
	}
	private void updatePageComplete()
	{
    	// Checks run in order, name (create mode only), hostname, BSE path, bshell, and stop at
    	// the first failure, so only that field's message shows. For example, with hostname "a@b",
    	// fixing the name passes the name check but the hostname message then appears and OK stays
    	// disabled.
    	if (isNew() && !isDevEnvNameValid())
    	{    	    
    		setPageComplete(false);
    	}	
    	else if (!isDevEnvHostnameValid())
    	{
        	setPageComplete(false); 
    	}
    	else if (!isDevEnvBsePathValid())
    	{
         	setPageComplete(false); 
    	}
    	else if (!isDevEnvBshellValid())
    	{
          	setPageComplete(false); 
    	}
    	else
    	{
    	   	setPageComplete(true);   	
    	}
	}
	private void setErrorMessage(String aMessage)
	{
		// Shows the plugin's error icon beside the message.
		imageLabel.setImage(FourglstudioUiPlugin.getImageDescriptor("error.gif").createImage());
		messageLabel.setText(aMessage);
	}
	private void removeErrorMessage()
	{
		// The labels exist only after createDialogArea has run, so removeErrorMessage does nothing
		// before that.
		if (imageLabel != null)
		{	
			imageLabel.setImage(null);
			messageLabel.setText("");
		}
	}
	private void setPageComplete(boolean enabled)
	{
		// Any exception from enabling the button, such as when OK does not exist yet during
		// createDialogArea, is ignored; createButtonsForButtonBar sets the state again later.
		try 
		{
			getOkButtonId().setEnabled(enabled);
		}
		catch(Exception e) {;}
	}
    private Button getOkButtonId()
    {
       return super.getButton(IDialogConstants.OK_ID);
    }
	public String getDevEnvName() 
	{
		// In create mode the name comes from what was typed; otherwise the constructor's name is
		// returned.
		if (isNew())
			return this.devEnvName.getText();
		else
			return this.developmentEnvironmentName;
	}
	public String getDevEnvHostname() 
	{
		return this.devEnvHostname.getText();
	}
	public String getDevEnvBsePath() 
	{
		return this.devEnvBsePath.getText();
	}
	public String getDevEnvBshell() 
	{
		return this.devEnvBshell.getText();
	}
   /**
     * @return Returns the objStatus.
     */
    public int getObjStatus() {
        return objStatus;
    }
    /**
     * @param objStatus The objStatus to set.
     */
    public void setObjStatus(int objStatus) {
        this.objStatus = objStatus;
    }
	/**
	 * @return Returns the dialogLabel.
	 */
	public String getDialogLabel()
	{
		return dialogLabel;
	}
	/**
	 * @param dialogLabel The dialogLabel to set.
	 */
	public void setDialogLabel(String dialogLabel)
	{
		this.dialogLabel = dialogLabel;
	}
    private boolean isNew()
    {
        // Create mode holds exactly when objStatus equals newObj, which only the create
        // constructor or setObjStatus sets.
        return getObjStatus() == newObj;
    }
    /**
     * Each check returns whether its text passes and, on failure, stores a message that the dialog
     * reads back through getErrorMessage.
     */
    private class DevelopmentEnvironmentValidate {
    	String errorMessage;
    	CommonFunctions commonFunctions = new CommonFunctions();
		public boolean isValidDevEnvName(String devEnvName) {			
			// An empty name is the only empty value rejected; hostname, BSE path and bshell may be
			// left blank.
			if (devEnvName.equals(""))			
				setErrorMessage("Please specify a Development Environment name.");
			else if (!commonFunctions.stringHasInvalidChars(devEnvName, "/\\&<>:*?|'\"@!#%^"))
				return true;
			else 
				setErrorMessage("Development Environment name contains invalid characters.");
			return false;
		}
		public boolean isValidDevEnvHostname(String devEnvHostname) {
			if (commonFunctions.stringHasInvalidChars(devEnvHostname, "/\\&<>:*?|'\"@!#%^"))
			{
				setErrorMessage("Development Environment hostname contains invalid characters.");
				return false;
			}
			return true;
		}
		public boolean isValidDevEnvBsePath(String devEnvBsePath) {
			// Unlike the other fields, the BSE path may contain slashes, backslashes and colons,
			// as its rejected characters omit them.
			if (commonFunctions.stringHasInvalidChars(devEnvBsePath, "'\"&<>*?!|@!#%^"))
			{
				setErrorMessage("Development Environment BSE path contains invalid characters.");
				return false;
			}
			return true;
		}
		public boolean isValidDevEnvBshell(String devEnvBshell) {
			// Uses the same rejected characters as the name and hostname checks.
			if (commonFunctions.stringHasInvalidChars(devEnvBshell, "/\\&<>:*?|'\"@!#%^"))
			{
				setErrorMessage("Development Environment bshell contains invalid characters.");
				return false;
			}
			return true;
		}
		/**
		 * Sets the errorMessage.
		 * @param errorMessage The errorMessage to set
		 */
		public void setErrorMessage(String errorMessage)
		{
			// Only holds the text; the dialog's own setErrorMessage is the one that displays it.
			this.errorMessage = errorMessage;
		}
		/**
		 * Returns the errorMessage.
		 * @return String
		 */
		public String getErrorMessage()
		{
			return errorMessage;
		}
	}
}
