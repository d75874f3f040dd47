/*
 * Collects the settings for a new form command on the controller's session: activation type,
 * activation name, command type and group/field number. createControl builds the widgets through
 * addActivationGroup, and each combo's listeners refresh the controls that depend on it and then
 * pass validatePage's result to setPageComplete. When the name combo loses focus, the name is
 * looked up for Session or Menu activations in a CM store for the wizard's selected file, and the
 * result is kept in four read/valid flags that any edit to the name clears. Combo selection
 * indexes are turned into FormCommandActivation values by position. The function names offered for
 * Function activations come from the wizard's script editor model, which is read once in
 * createControl.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.FormField;
import com.calravio.fourglstudio.proxy.tde.concrete.FormGroup;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseSessionsDialog;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.ScriptEditorFunctions;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Acts as an SWT Listener whose handleEvent does nothing but recompute page completeness.
 */
public class NewFormCommandPage extends WizardPage implements Listener {
	/**
	 * Supplies the default session name and the physical form layout whose groups and fields fill
	 * the group/field combo.
	 */
	private DR_Controller m_tdeController;
	private Group grpActivation;
	private Composite composite;
	public Text txtParentSessionName;
	public Text txtCommandTypeNumber;
	public Text txtShortcutKey;
	private Label activationLabel;
	public Combo cmbActivationType;
	public Combo cmbCommandType;
	public Combo cmbActivationName;
	public Combo cmbGroupFieldNumber;
	private Button btnBrowseComponent;
	/**
	 * Set from the controller in the constructor; its first two characters are passed as the
	 * package to both browse dialogs.
	 */
	private String selectedSession;
	/**
	 * Filled by the session browse dialog or by a successful session lookup and reset to empty
	 * when a lookup fails; the menu paths leave it unchanged.
	 */
	public String strActivationDescription = "";
	/**
	 * Cached so that the same instance can be removed and added again around the reset of the name
	 * combo.
	 */
	private VerifyListener vf;
	private GridData gridData;
	/**
	 * A "read" flag means a lookup has run since the last edit of the name; validatePage reports
	 * an error only when read is true and valid is false, so a name not yet checked shows no
	 * error.
	 */
	private boolean sessionRead = false;
	private boolean validSession = false;
	private boolean menuRead = false;
	private boolean validMenu = false;
	/**
	 * Stays null when the wizard has no script editor or model, and Function activations then
	 * offer an empty list.
	 */
	private String[] allFunctionsSorted;
	
	protected NewFormCommandPage(DR_Controller aController) {
		super("selectComponent");
		m_tdeController = aController;
		setTitle("Form Commands");
		setDescription("Create a new Form Command for the selected Session");
		// A null controller name leaves selectedSession null, so addSessionName leaves the session
		// text empty.
		if(null != m_tdeController.name) setSelectedSession(m_tdeController.name);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
        
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
        
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);
        
		//Add Activation group
		addActivationGroup();
		
		//Display
		setControl(composite);
		
		// The cast requires that this page belongs to a NewFormCommandWizard; the array is only
		// read later, when the activation type changes to Function.
		ScriptEditor editor = ((NewFormCommandWizard)getWizard()).getScriptEditor();
		if (null != editor && null != editor.getModel())
			allFunctionsSorted = ScriptEditorFunctions.getAllExtFunctionsSorted(editor.getModel());
        if (composite != null) {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(composite, "com.calravio.fourglstudio.help.NewFormCommandPage");
        }		
	}
	
	/**
	 * Adds the rows in order to a three-column group: session, activation type, activation name
	 * with browse button, command type, group/field number.
	 */
	private void addActivationGroup()
	{
		grpActivation = new Group(composite, SWT.NONE);
		grpActivation.setText("Activation");
		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		grpActivation.setLayout(gl);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan=3;
		grpActivation.setLayoutData(gridData);
		
		addSessionName(grpActivation);
		addActivationType(grpActivation);
		addActivationName(grpActivation);
		addCommandType(grpActivation);
		addGroupFieldNumber(grpActivation);		

		// The page starts incomplete, since no activation type or command type is selected yet.
		setPageComplete(false);
	}
	private void addSessionName(Composite aComposite)
	{
		Label sessionLabel = new Label(aComposite, SWT.NONE);
		sessionLabel.setText("Session:");
		
		gridData = new GridData(SWT.NONE, SWT.NONE, false, false);
		gridData.widthHint = 100;
		sessionLabel.setLayoutData(gridData);
		
		txtParentSessionName = new Text(aComposite, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		if (null != getSelectedSession()) txtParentSessionName.setText(getSelectedSession());
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		txtParentSessionName.setLayoutData(gridData);
	}
	
	private void addActivationType(Composite aComposite)
	{
		Label sessionTitleLabel = new Label(aComposite, SWT.NONE);
		sessionTitleLabel.setText("&Activation Type:");
		
		// Other methods index FormCommandActivation.values() by this combo's selection index, so
		// the item order here must match the enum's order.
		FourglstudioComboBox fcb = new FourglstudioComboBox(aComposite, FourglstudioEnums.ComboBoxType.FormCommandActivation, false, SWT.READ_ONLY);
		cmbActivationType = (Combo) fcb.getFourglStudioCombo();
		cmbActivationType.setToolTipText("Select an Activation Type.");
		/** Invoked when activation type is changed.
		 * 
		 */
		cmbActivationType.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent e) {
				setActivationTypeControls();
				// The verify listener is taken off while setActivationNameControl resets or
				// refills the name combo, so that programmatic change is not filtered by the
				// per-keystroke domain check; it is put back afterwards.
				cmbActivationName.removeVerifyListener(getVerifyListener());
				// The label takes the chosen type's text, so choosing a type replaces the initial
				// "Business Method:" caption.
				activationLabel.setText(cmbActivationType.getText());
				setActivationNameControl();
				cmbActivationName.addVerifyListener(getVerifyListener());
				// validatePage also sets the name combo's text limit for the newly chosen type.
				setPageComplete(validatePage());
			}			
		});
		cmbActivationType.setFocus();
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		cmbActivationType.setLayoutData(gridData);
		
	}
	
	private void addActivationName(Composite aComposite)
	{
		activationLabel = new Label(aComposite, SWT.NONE);
		activationLabel.setText("Business Method:");
		
		cmbActivationName = new Combo(aComposite, SWT.DROP_DOWN | SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		cmbActivationName.setLayoutData(gridData);
		cmbActivationName.setVisibleItemCount(10);
		cmbActivationName.addModifyListener(new ModifyListener(){
		/** Invoked when activation name is changed either manually or by browse. 
		 * 
		 */
			public void modifyText(ModifyEvent e) {
				// Clearing all four flags means a lookup result for older text gives no error for
				// the edited name until focus leaves and checkActivationName runs again.
				setValidSession(false);
				setSessionRead(false);
				setValidMenu(false);
				setMenuRead(false);
				setPageComplete(validatePage());
			}
		});
		cmbActivationName.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
			}
			/** Invoked when control loses focus. 
			 * 
			 */
			public void focusLost(FocusEvent e) {				
				// Looks up the name only when the type is Session or Menu; other types keep the
				// flags cleared.
				checkActivationName();
				setPageComplete(validatePage());
			}
			
		});
		cmbActivationName.addVerifyListener(getVerifyListener());

		btnBrowseComponent = new Button(aComposite, SWT.PUSH);
		btnBrowseComponent.addSelectionListener(getBrowseComponentListener());
		btnBrowseComponent.setText("Browse...");
		// Stays disabled until setActivationTypeControls sees Session or Menu.
		btnBrowseComponent.setEnabled(false);
	}
	
	
	private SelectionListener getBrowseComponentListener()
	{
		SelectionListener sl = 	new SelectionListener(){	
			public void widgetSelected(SelectionEvent e) {
				int i = cmbActivationType.getSelectionIndex();
				if (i > -1) {
					// The selection index is taken as the enum ordinal; types other than Session
					// and Menu open nothing.
					switch (FourglstudioEnums.FormCommandActivation.values()[i]){
						case Session :
							openBrowseSessionsDialog();
							break;
						case Menu :
							openBrowseMenusDialog();
							break;
						default :
							break;				
					}
				}			
			}
			public void widgetDefaultSelected(SelectionEvent e) {				
			}		
		};
		return sl;
	}
	
	private void openBrowseSessionsDialog() 
	{		
		BrowseSessionsDialog brwSessionsDialog = new BrowseSessionsDialog(getSelectedFile());
		// Takes the first two characters of the session as the package, e.g. "ab1234" gives "ab".
		String strPackage = getSelectedSession().substring(0,2);
		brwSessionsDialog.setErpPackage(strPackage);
		brwSessionsDialog.setSearchPattern(cmbActivationName.getText());
		if (brwSessionsDialog.open() == Window.OK) 
		{
			List<String> selectedItem = brwSessionsDialog.getReturnObject();
			if (selectedItem != null) 
			{
				// Element 0 of the returned list is the code placed in the combo and element 1 is
				// its description.
				cmbActivationName.setText(selectedItem.get(0).toString());
				strActivationDescription = selectedItem.get(1).toString();
			}		
		}
		
	}
	
	private void openBrowseMenusDialog() 
	{		
		BrowseComponentsDialog brwMenusDialog = new BrowseComponentsDialog(getSelectedFile(), FourglStudioFileExtensions.ComponentFileType.Menu.getItemType());
		String strPackage = getSelectedSession().substring(0,2);
		brwMenusDialog.setErpPackage(strPackage);
		brwMenusDialog.setSearchPattern(cmbActivationName.getText());
		if (brwMenusDialog.open() == Window.OK) 
		{
			List<String> selectedItem = brwMenusDialog.getReturnObject();
			if (selectedItem != null) 
			{
				cmbActivationName.setText(selectedItem.get(0).toString());
			}		
		}
		
	}
	
	private void addCommandType(Composite aComposite)
	{
		Label lblcommandType = new Label(aComposite, SWT.NONE);
		lblcommandType.setText("&Command Type:");
		
		FourglstudioComboBox fcb = new FourglstudioComboBox(aComposite, FourglstudioEnums.ComboBoxType.FormCommandType, false, SWT.READ_ONLY);
		cmbCommandType = (Combo) fcb.getFourglStudioCombo();
		// Drops the "Standard" entry so it cannot be chosen as a command type.
		cmbCommandType.remove("Standard");
		cmbCommandType.setToolTipText("Select a Command Type.");
		/** Invoked when command type is changed.
		 * 
		 */
		cmbCommandType.addModifyListener(new ModifyListener(){	
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}				
		});
		
		cmbCommandType.addSelectionListener(new SelectionAdapter() {
		
			public void widgetSelected(SelectionEvent e) {
				
				setGroupFieldControls();
				// When the refilled list has entries and nothing is shown yet, selects the first
				// entry and reduces it to its number.
				if((cmbGroupFieldNumber.getItemCount() > 0) && (cmbGroupFieldNumber.getText().trim().equalsIgnoreCase(""))) {
					cmbGroupFieldNumber.select(0);
					updateGroupFieldNumber();
				}
			}
		});
		
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		cmbCommandType.setLayoutData(gridData);
	}
	
	private void addGroupFieldNumber(Composite aComposite)
	{
		Label lblGroupFieldNumber = new Label(aComposite, SWT.NONE);
		lblGroupFieldNumber.setText("&Group/Field Number:");		
		
		FourglstudioComboBox fcb = new FourglstudioComboBox(aComposite, FourglstudioEnums.ComboBoxType.Dummy, false, SWT.READ_ONLY);
		cmbGroupFieldNumber = (Combo) fcb.getFourglStudioCombo();
		// Enabled only by setGroupFieldControls, when the command type is Group or Field.
		cmbGroupFieldNumber.setEnabled(false);
		cmbGroupFieldNumber.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				updateGroupFieldNumber();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		cmbGroupFieldNumber.setLayoutData(gridData);
		
	}
	
	/**
	 * Creates the listener on first call and returns the same instance afterwards.
	 */
	private VerifyListener getVerifyListener()
	{
		if(vf == null)
		{
		    vf = new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					VerifyText vt = new VerifyText();
					String oldText = cmbActivationName.getText();
					// Checks the text as it would be after the edit, e.g. old "abc" with start 1,
					// end 2 and text "X" is checked as "aXc"; doit false rejects the keystroke.
					e.doit = vt.matchesDomain(oldText.substring(0, e.start) + e.text + oldText.substring(e.end),
	 						getCodeDomain(cmbActivationType.getSelectionIndex()));
				}
			};
		}
		return vf;
	}
	
	private void checkActivationName()
	{
		// Compares the combo's display text with the enum item names, ignoring case.
		if (cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Session.getItemName()))
		{
			checkSessionExists();
		}
		if (cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Menu.getItemName()))
		{
			checkMenuExists();
		}
	}
	
	private void checkSessionExists()
	{
		setSessionRead(true);
		// A blank name marks the session as read and invalid without querying the store.
		if (null != cmbActivationName.getText() && !cmbActivationName.getText().trim().equalsIgnoreCase(""))
		{
			ICMStore cmStore = CMFactory.createCMStore(getSelectedFile().getProject());
			// A non-null description counts as found and is kept as the activation description.
			String componentDescription = cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Session, cmbActivationName.getText());
			if (componentDescription != null)
			{
				strActivationDescription = componentDescription;
				setValidSession(true);
			}
			else
			{
				strActivationDescription = "";
				setValidSession(false);
			}
		}
		else
		{
			setValidSession(false);
		}
	}
	
	private void checkMenuExists()
	{
		setMenuRead(true);
		if (null != cmbActivationName.getText() && !cmbActivationName.getText().trim().equalsIgnoreCase(""))
		{
			ICMStore cmStore = CMFactory.createCMStore(getSelectedFile().getProject());
			if(cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Menu,
					cmbActivationName.getText(),
					true))
				setValidMenu(true);
			else
				setValidMenu(false);
		}
		else
		{
			// A blank menu name counts as valid, which matches validatePage allowing an empty name
			// for Menu.
			setValidMenu(true);
		}
	}
	
	/**
	 * Returns at most the first two characters, e.g. "abcd" gives "ab" and "a" stays "a".
	 */
	public String getPackage(String packageCode)
	{
		if (packageCode.length() > 1)
			return packageCode.substring(0,2);
		else return packageCode;
	}
	
	private int getCodeTextLimit(int i)
	{
		int length = 0;
		// With no selection the limit is 1; types that no case handles keep 0.
		if (i < 0) return 1;
	    switch (FourglstudioEnums.FormCommandActivation.values()[i]){
		    case Session :
		    	length = IFourglStudioDomain.controllerCode.getLength();
		    	break;
		    case Function :
		    	length = IFourglStudioDomain.formCommandFunction.getLength();
		    	break;
		    case Menu :
		    	length = IFourglStudioDomain.controllerCode.getLength();
		    	break;
		    case Method :
		    	length = IFourglStudioDomain.formCommandFunction.getLength();
		    	break;
		    default :
		    	break;
	    }
		return length;
	}
	
    /**
     * Chooses a domain from the activation type's lowercased text rather than from the index
     * argument: "business method" gives null, and known component types give their code domain.
     */
    private Domain getCodeDomain(int i) 
    {
    	String selectedValue = cmbActivationType.getText().toLowerCase();
    	if (selectedValue.trim().equalsIgnoreCase("business method")) return null;
    	FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromType(selectedValue);
    	
		switch(FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromType(selectedValue))
    	{
	    	case Session:
	    		return IFourglStudioDomain.controllerCode;
	    	case Library:
	    		return IFourglStudioDomain.libraryCode;
	    	case Function:
	    		return IFourglStudioDomain.functionCode;
	    	case Table:
	    		return IFourglStudioDomain.tableCode;
	    	case Report:
	    		return IFourglStudioDomain.reportCode;
	    	case Domain:
	    		return IFourglStudioDomain.domainCode;
	    	default:
	    		return null;
   	    }
    }
    
	/**
	 * Returns the parent session text shown in the first row.
	 */
	public String getProjectName()
	{
		return txtParentSessionName.getText();
	}

	
	public void handleEvent(Event event) {
		setPageComplete(validatePage());
		
	}
	public String getSelectedSession() {
		return selectedSession;
	}
	public void setSelectedSession(String aSelectedSession) {
		this.selectedSession = aSelectedSession;
	}
	
	private boolean validatePage()
	{
		// Clears any earlier message first, so only the current failure is shown.
		setErrorMessage(null);
		// The limit is reapplied on every validation so that it always follows the current
		// activation type.
		cmbActivationName.setTextLimit(getCodeTextLimit(cmbActivationType.getSelectionIndex()));
		// Existence errors take precedence, and session is checked before menu.
		if (isSessionRead() && !isValidSession())
		{
			setErrorMessage("Session " + cmbActivationName.getText() + " does not exists");
			return false;
		}
		if (isMenuRead() && !isValidMenu())
		{
			setErrorMessage("Menu " + cmbActivationName.getText() + " does not exists");
			return false;
		}
		// Group and Field commands need a group/field number; Form and Print do not.
		boolean groupFieldValid = !(cmbCommandType.getText().equalsIgnoreCase("Group") && cmbGroupFieldNumber.getText().equalsIgnoreCase(""));
		groupFieldValid = groupFieldValid && !(cmbCommandType.getText().equalsIgnoreCase("Field") && cmbGroupFieldNumber.getText().equalsIgnoreCase(""));
		// Also requires an activation type and a command type, and a name unless the type is Menu;
		// e.g. Menu with an empty name and command type Form passes.
		return groupFieldValid
			&& !cmbActivationType.getText().equalsIgnoreCase("")
			&& !cmbCommandType.getText().equalsIgnoreCase("")
			&& !(cmbActivationName.getText().equalsIgnoreCase("") && !cmbActivationType.getText().equalsIgnoreCase("Menu"));
    }

    /**
     * Its project is used for the CM store, and the file itself is passed to both browse dialogs.
     */
    private IFile getSelectedFile() {
    	
        return ((NewFormCommandWizard)getWizard()).getSelectedFile();        
    }

	/**
	 * Only Session and Menu activations can be browsed; Function and Method disable the button.
	 */
	private void setActivationTypeControls()
	{
		int i = cmbActivationType.getSelectionIndex();
		if (i > -1) {
			switch (FourglstudioEnums.FormCommandActivation.values()[i]){
				case Session :
					btnBrowseComponent.setEnabled(true);
					break;
				case Menu :
					btnBrowseComponent.setEnabled(true);
					break;
				case Function :
					btnBrowseComponent.setEnabled(false);
					break;
				case Method :
					btnBrowseComponent.setEnabled(false);
					break;				
				default :
					break;
			}
		}		
	}

	
	/**
	 * Empties the list for every type, then refills it with all script functions for Function;
	 * other types get an empty text.
	 */
	private void setActivationNameControl()
	{
		int i = cmbActivationType.getSelectionIndex();
		if (i > -1) {
			cmbActivationName.removeAll();
			switch (FourglstudioEnums.FormCommandActivation.values()[i]){
				case Function :
					// no script model means no functions to offer
					if (allFunctionsSorted != null)
					{
						for(int j=0; j<allFunctionsSorted.length; j++)
						{
							String function = allFunctionsSorted[j];
						    cmbActivationName.add(function);
						}
					}
					break;	
				default:
					cmbActivationName.setText(""); 
					break;
			}
		}
	}	
	
	/**
	 * Adds each group with level 0 or higher whose virtual flag is not "true", as "groupID
	 * header".
	 */
	private void setComboBoxGroupNumbers() {
		if (m_tdeController.Form != null
				&& m_tdeController.Form.getPhysicalFormLayout() != null
				&& m_tdeController.Form.getPhysicalFormLayout()
						.getFormGroup() != null) {
			List<FormGroup> formGroups = m_tdeController.Form
					.getPhysicalFormLayout().getFormGroup();
			Iterator it = formGroups.listIterator();
			while (it.hasNext()) {
				FormGroup frmGroup = (FormGroup) it.next();
				if (CommonFunctions.string2Int(frmGroup.getLevel()) >= 0  && !frmGroup.getVirtualGroup().trim().equalsIgnoreCase("true")) {
					String formGroupData = frmGroup.getGroupID() + " " + frmGroup.getGroupHeader();
					cmbGroupFieldNumber.add(formGroupData);
				}
			}
		}
	}
	
	/**
	 * Adds every field not named "label.only", as "sequenceMode fieldName".
	 */
	private void setComboBoxFieldNumbers() {
		
		if (m_tdeController.Form != null
				&& m_tdeController.Form.getPhysicalFormLayout() != null
				&& m_tdeController.Form.getPhysicalFormLayout()
						.getFormField() != null) {
			List<FormField> formGroups = m_tdeController.Form
					.getPhysicalFormLayout().getFormField();
			Iterator it = formGroups.listIterator();
			while (it.hasNext()) {
				FormField frmField = (FormField) it.next();
				if(!frmField.getFieldName().trim().equalsIgnoreCase("label.only"))
				{
					String formFieldData = frmField.getSequenceMode() + " " + frmField.getFieldName(); 
					cmbGroupFieldNumber.add(formFieldData);
				}
			}
		}
	}

	private void setGroupFieldControls() {
		// Cleared on every command type selection so entries for the previous type do not remain.
		cmbGroupFieldNumber.removeAll();
		if (cmbCommandType.getText().equalsIgnoreCase(
				FourglstudioEnums.FormCommandType.Form.getItemName())) {
			cmbGroupFieldNumber.setText("");
			cmbGroupFieldNumber.setEnabled(false);
		} else if (cmbCommandType.getText().equalsIgnoreCase(
				FourglstudioEnums.FormCommandType.Group.getItemName())) {
			cmbGroupFieldNumber.setEnabled(true);
			setComboBoxGroupNumbers();
		} else if (cmbCommandType.getText().equalsIgnoreCase(
				FourglstudioEnums.FormCommandType.Field.getItemName())) {
			cmbGroupFieldNumber.setEnabled(true);
			setComboBoxFieldNumbers();
		} else if (cmbCommandType.getText().equalsIgnoreCase(
				FourglstudioEnums.FormCommandType.Print.getItemName())) {
			cmbGroupFieldNumber.setText("");
			cmbGroupFieldNumber.setEnabled(false);
		}
	}
	
	private void updateGroupFieldNumber()
	{
		String strGroup = cmbGroupFieldNumber.getText();
		
		int separatorPosition = cmbGroupFieldNumber.getText().indexOf(" ");
		// With no space, or a space at position 0, the text is kept as it is.
		if (separatorPosition > 0)
			strGroup = cmbGroupFieldNumber.getText().substring(0,separatorPosition);
		
		cmbGroupFieldNumber.setText(strGroup);
		setPageComplete(validatePage());
	}

	public boolean isSessionRead() {
		return sessionRead;
	}

	public void setSessionRead(boolean sessionRead) {
		this.sessionRead = sessionRead;
	}

	public boolean isValidSession() {
		return validSession;
	}

	public void setValidSession(boolean validSession) {
		this.validSession = validSession;
	}

	public boolean isMenuRead() {
		return menuRead;
	}

	public void setMenuRead(boolean menuRead) {
		this.menuRead = menuRead;
	}

	public boolean isValidMenu() {
		return validMenu;
	}

	public void setValidMenu(boolean validMenu) {
		this.validMenu = validMenu;
	}
	/**
	 * Wraps the message and exception in an error Status and hands it to the plugin's log.
	 */
	public void createMessage(String messageText, Exception e) {
        IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard", IStatus.ERROR, messageText, e);
        
        FourglstudioUiPlugin.log(status);
    }
}
