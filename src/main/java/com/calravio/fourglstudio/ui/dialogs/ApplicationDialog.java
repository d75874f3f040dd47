/*
 * Lets the user create a new application in a development environment, or view and change an
 * existing one, and sends the result to the server when OK is pressed. createDialogArea first
 * reads the environment's applications, used releases, releases, packages and languages, then
 * builds the header fields and the Packages, Languages and Documentation tabs, and for an existing
 * application fills them from the server. Every edit reruns a chain of checks that writes the
 * first problem into the message label and enables or disables OK. The two movable grids call back
 * into this dialog, told apart by an origin code, and each tree row carries an ApplicationPackage
 * or ApplicationLanguage object that is the model read on save. OK calls the create or change
 * request and lets the dialog close only when the server reports no fault.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.internal.ui.ApplicationLayout;
import com.calravio.fourglstudio.internal.ui.ApplicationList;
import com.calravio.fourglstudio.internal.ui.ApplicationValidate;
import com.calravio.fourglstudio.internal.ui.LanguageList;
import com.calravio.fourglstudio.internal.ui.MaintainApplication;
import com.calravio.fourglstudio.internal.ui.PackageList;
import com.calravio.fourglstudio.internal.ui.ReleaseList;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.fourglstudio.ui.views.AdministratorView;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ApplicationAllowSCM;
import com.calravio.projectserver.ui.internal.ApplicationHasModifiedComponents;
import com.calravio.projectserver.ui.internal.ApplicationLanguage;
import com.calravio.projectserver.ui.internal.ApplicationPackage;
import com.calravio.projectserver.ui.internal.SoftwareApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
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
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Acts as the listener for both MovableItemGrid instances; every callback switches on the origin
 * value passed to setOrigin, GRID_PACKAGES or GRID_LANGUAGES, and ignores any other origin.
 */
public class ApplicationDialog extends Dialog implements IMovableGridItemListener{

	private Composite composite;
	private Group appGroup;
	// Variables
	private static final int newObj = 1;
	/**
	 * 0 means an existing application; the constructors set it to newObj for a new one, and isNew
	 * compares against that value to choose editable name, validation rules and the create or
	 * change request.
	 */
	private int objStatus = 0;
	/**
	 * For an existing application this is the name used to load its data and to send on save; the
	 * two-argument constructor leaves it null, which is harmless because new mode reads the name
	 * from the text field instead.
	 */
	private String applicationName;
	private String dialogLabel;
	
	// Controls
	private Button chkUseSCM;
	private Label messageLabel;
	private Label imageLabel;
	private Text appName;
	private Text appDesc;
	private Text fullText;
	private Tree tblPackages;
	private Tree tblLanguages;
	private Combo cmbRelease;
	private Combo cmbBase;
	/**
	 * Choice lists for the inline name combos, copied from packageListArray and languageListArray
	 * by setPackages and setLanguages at the end of createDialogArea.
	 */
	private List<String> lstPackages = new ArrayList<String>();
	private List<String> lstLanguages = new ArrayList<String>();
	private CTabFolder tabFolder;
	// Column IDs for the packages
	private static final int PACKAGE_NAME = 0;
	private static final int PACKAGE_DESCRIPTION = 1;
	private static final int PACKAGE_ISACTIVE = 2;
	// Column IDs for the languages
	private static final int LANGUAGE_NAME = 0;
	private static final int LANGUAGE_DESCRIPTION = 1;
	private static final int LANGUAGE_ISPRIMARY = 2;

	
	/**
	 * One validator is shared by all checks; after a check returns false its getErrorMessage
	 * supplies the text shown in messageLabel.
	 */
	private ApplicationValidate applicationValid = new ApplicationValidate();
	private ApplicationLayout appLayout = new ApplicationLayout();
	/**
	 * These lists start empty and are replaced in createDialogArea before any control that reads
	 * them is built.
	 */
	private List<String> appListArray = new ArrayList<String>();
	private List<String> appUsedReleases = new ArrayList<String>();
	private List<String> releaseListArray = new ArrayList<String>();
	private List<String> packageListArray = new ArrayList<String>();
	private List<String> languageListArray = new ArrayList<String>();
	
	// Moving control group for Packages and Languages
	private static final int GRID_PACKAGES = 1;	
	private static final int GRID_LANGUAGES = 2;	
	private MovableItemGrid migPackages = new MovableItemGrid(false);
	private MovableItemGrid migLanguages = new MovableItemGrid(false);
			
	/**
	 * Set true by logAndViewErrorMessage when the server reports a fault and false after a
	 * successful save; buttonPressed keeps the dialog open while it is true.
	 */
	private boolean m_erroneous = false;	
	private String  m_devEnv;

	CommonFunctions cf = new CommonFunctions();

	/**
	 * Constructor for a new application (empty name) or an existing one
	 * @param parentShell
	 * @param iApplicationName - name of application
	 * @param iDevEnv - Active development environment
	 */	
	public ApplicationDialog(Shell parentShell, String iApplicationName,String iDevEnv) {
		super(parentShell);
		// An empty name selects new-application mode; a null name throws NullPointerException
		// here, so callers must pass "" rather than null.
		if (iApplicationName.equals("")){
			setObjStatus(newObj);
			this.setDialogLabel("New Application");
		}else{
			this.setDialogLabel("Application properties");
		}
		applicationName = iApplicationName;
		m_devEnv = iDevEnv;
	}

	/** 
	 * Constructor to create a new application
	 * @param parentShell
	 * @param iDevEnv - Active development environment
	 */	
	public ApplicationDialog(Shell parentShell,String iDevEnv) {
		super(parentShell);
		// applicationName stays null in this constructor; only new mode is possible, where the
		// name comes from the text field.
		m_devEnv = iDevEnv;
		setObjStatus(newObj);
		this.setDialogLabel("New Application");

	}

	/** 
	 * Configures the shell, in this case adding a text to the title bar
	 * @param shell 
	 */	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(getDialogLabel());
	}

	/** 
	 * Creates the contents of the dialog area
	 * @param parent - parent control
	 * @return Composite - label-button composite
	 */		
	protected Control createDialogArea(Composite parent) {

		// Read the applications, languages, releases and packages of the environment
		ApplicationList appList = new ApplicationList(m_devEnv);
		// The lists are read before any control is built because addRelease filters releases
		// against appUsedReleases and addBase lists appListArray.
		LanguageList languageList = new LanguageList(m_devEnv);
		ReleaseList releaseList  = new ReleaseList(m_devEnv);
		PackageList packageList = new PackageList(m_devEnv);
		appUsedReleases = appList.getUsedReleases();
		appListArray = appList.getAllApplications();
		releaseListArray = releaseList.getAllReleases();
		packageListArray = packageList.getAllPackagesWithNames();
		languageListArray = languageList.getAllLanguages();

		 
						
		  // Maintain a reference to the dialog content for use when adding controls to the dialog.
        composite = (Composite) super.createDialogArea(parent);
        GridLayout compositeLayout = new GridLayout();
        // Two columns so the error image label and the message label share the first row.
        compositeLayout.numColumns = 2;
        compositeLayout.makeColumnsEqualWidth = false;
        composite.setLayout(compositeLayout);

        // Add the Image and Label on the first line.
        // Label for holding the error image.
        imageLabel = new Label(composite, SWT.NONE);
        GridData imageLabelGridData = new GridData();
        // Narrow column sized for the error icon, beside a 300-pixel message area.
        imageLabelGridData.widthHint = 15;
        imageLabel.setLayoutData(imageLabelGridData);
        // Label for holding the message.
        messageLabel = new Label(composite, SWT.NONE);
        GridData messageLabelGridData = new GridData();
        messageLabelGridData.widthHint = 300;
        messageLabel.setLayoutData(messageLabelGridData); 

        // The header group and tab folder must both exist before setDefaultValues, which writes
        // into the text fields, the combos and both trees.
        addApplicationGroup();
    	createTabFolder();
        
		// Fill the Dialog
        if ( !isNew() ){
			// Setting text here fires the modify listeners, so validation runs before the OK
			// button exists; setPageComplete absorbs that case.
			setDefaultValues();
        }
		// These only fill the inline combo choice lists, which are read later when a name cell is
		// edited, so running after setDefaultValues is fine.
		setPackages();
		setLanguages();
        
        if ( ( parent != null ) ) {
            IWorkbench workbench = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem workbenchHelpSystem = workbench.getHelpSystem();   
            workbenchHelpSystem.setHelp(parent, "com.calravio.fourglstudio.help.ApplicationDialog");
        }
        
        return(composite);

	}
	
	/** 
	 * Creates the buttons for the buttom bar of the dialog
	 * @param parent - parent control
	 */	
	protected void createButtonsForButtonBar(Composite parent) {
		// super creates the OK button first, so the validation chain can now enable or disable it;
		// a new application starts disabled until every check passes.
		super.createButtonsForButtonBar(parent);
		if ( !isNew() ) {
			updatePageComplete();
		} else {
        	setPageComplete ( false );
		}

	}
	/** 
	 * Creates the application group with its fields
	 */	
    private void addApplicationGroup() {
        // The group returned here is the parent for every header control, so it must be set before
        // the add methods below.
        appGroup = appLayout.getApplicationGroup(composite);	
        addApplicationName();
        addApplicationDescription();
        addRelease();
        addBase();
        addScmUsed();
    }
    
    /** 
     * Creates the application name control
     */
    private void addApplicationName() {
    	// An existing application shows its name through getApplicationNameAsLabel with no modify
    	// listener, and updatePageComplete skips the name check for it.
    	if ( getObjStatus() != newObj ){
    		appName = appLayout.getApplicationNameAsLabel(appGroup);
    	} else {
    	 appName = appLayout.getApplicationName(appGroup);
    	 appName.addModifyListener(new ModifyListener() {
     		public void modifyText(ModifyEvent e) { 
     			updatePageCompleteName();
     		}
     	 });
    	}
    }
    /** 
     * Creates the application description control
     */
    private void addApplicationDescription() {
    	appDesc = appLayout.getApplicationDescription(appGroup);
    	appDesc.addModifyListener(new ModifyListener() {
    		public void modifyText(ModifyEvent e) { 
    			updatePageCompleteDesc();
    		}
    	});
    }
    /** 
     * Creates the application release control
     */   
    private void addRelease() {
    	cmbRelease =  appLayout.getRelease(appGroup);
    	// Add only releases that aren't used by any of the applications yet.
    	for(Iterator<String> li = releaseListArray.listIterator(); li.hasNext();)
    	{
    		String releaseCandidate = li.next();
    		if(!releaseAlreadyUsed(releaseCandidate))
    			cmbRelease.add(releaseCandidate);
    	}
    	
    	cmbRelease.addModifyListener(new ModifyListener() {
    		public void modifyText(ModifyEvent e) { 
    			updatePageCompleteRelease();
    		}
    	});
    }
    /* Checks whether the release is already used by an application */
    private boolean releaseAlreadyUsed(String release)
    {
    	// The loop does not stop at the first match; any match yields true and an empty used list
    	// yields false. Example: used " R1 " and candidate "r1" both trim to letters that match
    	// ignoring case, so "r1" is excluded.
    	boolean exists=false;
    	
    	for(Iterator<String> li = appUsedReleases.listIterator(); li.hasNext();)
    	{
    		String usedRelease = li.next();
    		if(usedRelease.trim().equalsIgnoreCase(release.trim()))
    			exists=true;
    	}
    	
    	return exists;
    }
    
    /** 
     * Creates the application base control
     */     
    private void addBase() {
    	cmbBase =  appLayout.getBase(appGroup);
    	Iterator<String> li = appListArray.listIterator();
    	// The blank first entry lets the user choose no base application.
    	cmbBase.add("");
    	while (li.hasNext()){
    		cmbBase.add(li.next());
    	}
    	cmbBase.addModifyListener(new ModifyListener() {
    		public void modifyText(ModifyEvent e) { 
    			updatePageCompleteBase();
    		}
    	});
    }
     /** 
      * Creates the SCM used control
      */ 
    private void addScmUsed() {
    	chkUseSCM =  appLayout.getUseSCM(appGroup);
    }
    /** 
	 * Creates the tab folder witht the tabs
	 */	
    private void createTabFolder() {
    	// The tabs are added in order Packages, Languages, Documentation, and selection index 0
    	// opens on Packages.
    	tabFolder = appLayout.getTabFolder(composite);
    	addPackagesTab();
    	addLanguagesTab();
    	addDocumentationTab();
		tabFolder.setSelection(0);
    }
      /** 
       * Adds a document tab to the tab folder
       */ 
    private void addDocumentationTab(){
    	CTabItem tabPackages = createTabItem("Documentation");    		 
		Composite pageComposite = createDocumentationTabContent();
		tabPackages.setControl(pageComposite);
    }
    /** 
     * Adds a packages tab to the tab folder
     */ 
    private void addPackagesTab() {		     	
    	CTabItem tabPackages = createTabItem("Packages");    		 
		Composite pageComposite = createPackagesTabContent();
		tabPackages.setControl(pageComposite);
	}      
    /** 
     * Adds a languages tab to the tab folder
     */
	private void addLanguagesTab() {		     	
    	CTabItem tabLanguages = createTabItem("Languages");    		 
		Composite pageComposite = createLanguagesTabContent();
		tabLanguages.setControl(pageComposite);
	}
    
    /**
     * Checks run in a fixed order and the first failure disables OK, leaving its message showing;
     * the name is checked only for a new application. Each is* check clears the message before
     * testing, so when all pass the last clear leaves the label empty.
     */
    private void updatePageComplete() {
        if (isNew() && !isApplicationNameValid()) {
            setPageComplete(false);
        } else if (!isApplicationDescValid()) {
            setPageComplete(false);
        } else if (!isReleaseValid()) {
            setPageComplete(false);
        } else if (!isBaseValid()) {
            setPageComplete(false);
        } else if (!isDocumentationValid()) {
            setPageComplete(false);
        } else if (!isPrimaryLanguageSet()) {
            setPageComplete(false);
        } else if (packageHasDuplicates()) {
            setPageComplete(false);
        } else if (languageHasDuplicates()) {
            setPageComplete(false);
        } else {
            setPageComplete(true);
        }
    }
    
    /**
     * The field that changed is tested first; if it passes, the whole chain reruns so a valid edit
     * cannot enable OK while another field is still invalid.
     */
    private void updatePageCompleteName() {
        if (!isApplicationNameValid()) {
            setPageComplete(false);
        } else {
            updatePageComplete();
        }
    }

    private void updatePageCompleteDesc() {
        if (!isApplicationDescValid()) {
            setPageComplete(false);
        } else {
            updatePageComplete();
        }
    }

    private void updatePageCompleteRelease() {
        if (!isReleaseValid()) {
            setPageComplete(false);
        } else {
            updatePageComplete();
        }
    }

    private void updatePageCompleteBase() {
        if (!isBaseValid()) {
            setPageComplete(false);
        } else {
            updatePageComplete();
        }
    }

    private void updatePageCompleteDocumentation() {
        if (!isDocumentationValid()) {
            setPageComplete(false);
        } else {
            updatePageComplete();
        }
    }
    
    private void updatePageCompletePrimaryLanguage() {
        if (!isPrimaryLanguageSet()) {
            setPageComplete(false);
        } else {
            updatePageComplete();
        }
    }
    
    private boolean isApplicationNameValid() {
    	removeErrorMessage();
    	// The name is validated against all existing application names in appListArray.
    	if (!applicationValid.isValidApplicationName(appName.getText(),appListArray)) {
          setErrorMessage(applicationValid.getErrorMessage());
          return false;
        }
        return true;
    }
    
    private void updatePageCompleteDuplicatePackage() {
        if (packageHasDuplicates()) {
            setPageComplete(false);
        } else {
            updatePageComplete();
        }
    }

    private void updatePageCompleteDuplicateLanguage() {
        if (languageHasDuplicates()) {
            setPageComplete(false);
        } else {
            updatePageComplete();
        }
    }
    
    private boolean isApplicationDescValid() {
    	removeErrorMessage();
    	if (!applicationValid.isValidApplicationDescription(appDesc.getText())) {
          setErrorMessage(applicationValid.getErrorMessage());
          return false;
        }
        return true;
    }
    
    private boolean isReleaseValid() {
    	removeErrorMessage();
    	if (!applicationValid.isValidRelease(cmbRelease.getText())) {
          setErrorMessage(applicationValid.getErrorMessage());
          return false;
        }
        return true;
    }
    
    private boolean isBaseValid() {
    	removeErrorMessage();
    	if (!applicationValid.isValidBase(cmbBase.getText())) {
          setErrorMessage(applicationValid.getErrorMessage());
          return false;
        }
        return true;
    }

    private boolean isDocumentationValid() {
    	removeErrorMessage();
    	if (!applicationValid.isValidDocumentation(fullText.getText())) {
          setErrorMessage(applicationValid.getErrorMessage());
          return false;
        }
        return true;
    }
        
    private boolean isPrimaryLanguageSet() {
    	removeErrorMessage();
    	// The check is made on the model objects attached to the language rows, not on the
    	// checkbox widgets.
    	if (!applicationValid.isPrimaryLanguageSet(getApplicationLanguages())) {
          setErrorMessage(applicationValid.getErrorMessage());
          return false;
        }
        return true;
    }    
    
    /**
     * Every row is compared with every row, itself included, so a count of 1 is the self-match and
     * a count above 1 means another row has the same name ignoring case. Example: rows "AB", "ab",
     * "CD" give count 2 for row 0 and row 1, so the result is true and the message names the last
     * duplicate found. The message is not cleared here.
     */
    private boolean packageHasDuplicates() {
    	boolean duplApp=false;
    	List<ApplicationPackage> applicationPackage = new ArrayList<ApplicationPackage>();
    	ApplicationPackage appPackage = null;
    	for (int i=0;i<tblPackages.getItemCount();i++){
    		appPackage = (ApplicationPackage) tblPackages.getItem(i).getData();
    		applicationPackage.add(appPackage);
    	}
    	int count=0;
    	for (int i=0;i<tblPackages.getItemCount();i++){
    		ApplicationPackage tblPackage = (ApplicationPackage) tblPackages.getItem(i).getData();
    		for (int j=0;j<applicationPackage.size();j++){
    			ApplicationPackage app = applicationPackage.get(j);
    			if ( tblPackage.getApplicationPackageName().equalsIgnoreCase(app.getApplicationPackageName())){
    				count++;
    				if ( count > 1 ) {
    			    	setErrorMessage("Duplicate Package:"+tblPackage.getApplicationPackageName());
    			    	duplApp=true;
    				}
    			}    			
    		}
    		// The count is reset per outer row so matches are counted for each name separately.
    		count=0;
    	}
    	return duplApp;
	}
 
    /**
     * Same all-pairs comparison as packageHasDuplicates, on the language code of each row.
     */
    private boolean languageHasDuplicates() {
    	boolean duplLang=false;
    	List<ApplicationLanguage> applicationLanguage = new ArrayList<ApplicationLanguage>();
    	ApplicationLanguage appLanguage = null;
    	for (int i=0;i<tblLanguages.getItemCount();i++){
    		appLanguage = (ApplicationLanguage) tblLanguages.getItem(i).getData();
    		applicationLanguage.add(appLanguage);
    	}
    	int count=0;
    	for (int i=0;i<tblLanguages.getItemCount();i++){
    		ApplicationLanguage tblLanguage = (ApplicationLanguage) tblLanguages.getItem(i).getData();
    		for (int j=0;j<applicationLanguage.size();j++){
    			ApplicationLanguage app = applicationLanguage.get(j);
    			if ( tblLanguage.getApplicationLanguage().equalsIgnoreCase(app.getApplicationLanguage())){
    				count++;
    				if ( count > 1 ) {
    			    	setErrorMessage("Duplicate Language:"+tblLanguage.getApplicationLanguage());
    			    	duplLang=true;
    				}
    			}    			
    		}
    		count=0;
    	}
    	return duplLang;
	}
    // Getters for the data entered in the dialog
    private String getApplicationName() {
    	// A new application uses the typed name; an existing one always uses the constructor name,
    	// whatever the label shows.
    	if(isNew()){
    		return appName.getText();
    	}else{
    		return applicationName;
    	}
	}

	private String getApplicationDescription() {
		return appDesc.getText();
	}

	private String getApplicationRelease(){
		return cmbRelease.getText();
	}
	
	private String getApplicationBase(){
		return cmbBase.getText();
	}

	private String getApplicationDocumentation() {
		return fullText.getText();
	}
	
	private String getApplicationUseSCM(){
		// The server data compared in setDefaultValues uses "yes" for SCM, so the checkbox is sent
		// back in the same yes/no form.
		return (chkUseSCM.getSelection()?"yes":"no");
	}

	/**
	 * Returns the data objects attached to the rows in row order; these are the live models edited
	 * by itemCellChanged, so they reflect edits rather than the cell texts.
	 */
	private List<ApplicationLanguage> getApplicationLanguages() {
	    List<ApplicationLanguage> applicationLanguage = new ArrayList<ApplicationLanguage>();
	    ApplicationLanguage appLanguage = null;
	    for (int i=0;i<tblLanguages.getItemCount();i++){
	   		appLanguage = (ApplicationLanguage) tblLanguages.getItem(i).getData();
	   		applicationLanguage.add(appLanguage);
	   	}
	    return applicationLanguage;
	}

	private List<ApplicationPackage> getApplicationPackages() {
	    List<ApplicationPackage> applicationPackage = new ArrayList<ApplicationPackage>();
	    ApplicationPackage appPackage = null;
	    for (int i=0;i<tblPackages.getItemCount();i++){
	    		appPackage = (ApplicationPackage) tblPackages.getItem(i).getData();
	    		applicationPackage.add(appPackage);
	    }
		return applicationPackage;
	}

    private void setDefaultValues() {    	
    	SoftwareApplication swApp = new SoftwareApplication();
    	// show loads the stored application for this environment; all getters below read what it
    	// loaded.
    	swApp.show(applicationName, m_devEnv);
    	appName.setText(swApp.getSoftwareApplicationName());
    	appDesc.setText(swApp.getSoftwareApplicationDescription());
    	// The application's own release must be added before setText, because addRelease left it
    	// out as already used.
    	cmbRelease.add(swApp.getSoftwareApplicationRelease());
    	cmbRelease.setText(swApp.getSoftwareApplicationRelease());
    	cmbBase.setText(swApp.getSoftwareApplicationBase());
    	chkUseSCM.setSelection(((swApp.getSoftwareApplicationUseSCM().equalsIgnoreCase("yes"))?true:false));
    	fullText.setText(swApp.getSoftwareApplicationDocumentation());
        populatePackages(swApp.getAppPackages());
        populateLanguages(swApp.getAppLanguages());
    	// Whether SCM may be changed is asked from the server; on a fault or a missing answer the
    	// checkbox is disabled.
    	chkUseSCM.setEnabled(scmAllowed());
    }

    private void populatePackages(List<ApplicationPackage> appPackages) {
    	// removeAll clears the rows first, so calling this with a list read from the same tree
    	// rebuilds it without duplicates.
    	tblPackages.removeAll();
    	TreeItem row;
    	for(Iterator<ApplicationPackage> it=appPackages.iterator(); it.hasNext();){
    		ApplicationPackage appPackage = it.next();
    		row = new TreeItem(tblPackages,SWT.NONE);
    		row.setText(PACKAGE_NAME,appPackage.getApplicationPackageName());
    		row.setText(PACKAGE_DESCRIPTION,appPackage.getApplicationPackageDescription());
    		// getItemCount()-1 is the index of the row just created; the checkbox's selection is
    		// set right after it is created so it shows this package's active flag.
    		migPackages.addStaticControl(row,tblPackages.getItemCount()-1,PACKAGE_ISACTIVE);		
    		migPackages.getStaticCheckBox().setSelection(appPackage.isActive());
    		// The model object is attached to the row; duplicate checks, validation and saving all
    		// read it from here.
    		row.setData(appPackage);
    	}
    }
    
    private void populateLanguages(List<ApplicationLanguage> appLanguages) {
    	tblLanguages.removeAll();
    	TreeItem row;
    	for(Iterator<ApplicationLanguage> it=appLanguages.iterator(); it.hasNext();){
    		ApplicationLanguage appLanguage = it.next();
    		row = new TreeItem(tblLanguages,SWT.NONE);
    		row.setText(LANGUAGE_NAME,appLanguage.getApplicationLanguage());
    		row.setText(LANGUAGE_DESCRIPTION,appLanguage.getLanguageDescription());
    		migLanguages.addStaticControl(row,tblLanguages.getItemCount()-1,LANGUAGE_ISPRIMARY);		
    		migLanguages.getStaticCheckBox().setSelection(appLanguage.isPrimary());
    		row.setData(appLanguage);
    	}
    }
        
    
	protected void buttonPressed(int buttonId) {
		// Only OK saves; any other button goes straight to the default handling.
		if (buttonId == IDialogConstants.OK_ID) {
			if ( isNew() ){ 
				createApplication();	
			} else {
				changeApplication();
			}			
			// super.buttonPressed closes the dialog for OK, so a server fault leaves the dialog
			// open with the user's input intact.
			if ( !m_erroneous ) {
				super.buttonPressed(buttonId);
			}
		} else {
			super.buttonPressed(buttonId);
		}
	}
	/** 
	 * Creates a new application
	 */		
	private void createApplication() {
		// The request is built from the named template, sent over the environment's admin
		// connection ("<env>_admin") with action "Create", and on success the administrator view
		// is updated with the new name.
		MaintainApplication createApp = new MaintainApplication("CreateApplication.xml");
		setNewApplicationValues(createApp);
		createApp.startDynamicConnection(m_devEnv+"_admin");
		ResponseMessage rspMessage = createApp.execute("Create");
		if(rspMessage.hasFault()){
			logAndViewErrorMessage(rspMessage.getFaultStatus().getMessage(),rspMessage.getFaultStatus().getException());
		}else{
			m_erroneous=false;
        	updateAdministratorView();
		}
	}
	/** 
	 * Changes an existing application
	 */			
	private void changeApplication() {
		MaintainApplication changeApp = new MaintainApplication("ChangeApplication.xml");
		// An existing application is sent with action type "change" and executed as "Put"; no view
		// update follows.
		changeApp.setApplicationActionType("change");
		setNewApplicationValues(changeApp);
		changeApp.startDynamicConnection(m_devEnv+"_admin");
		ResponseMessage rspMessage = changeApp.execute("Put");
		if(rspMessage.hasFault()){
			logAndViewErrorMessage(rspMessage.getFaultStatus().getMessage(),rspMessage.getFaultStatus().getException());
		}else{
			m_erroneous=false;
		}
	}
	/** 
	 * Sets the application data in the object model to be sent to the back end 
	 * @param anApplication - the application
	 */		
	private void setNewApplicationValues(MaintainApplication anApplication) {
		anApplication.setApplicationName(getApplicationName());
		anApplication.setApplicationDescription(getApplicationDescription());
		anApplication.setApplicationRelease(getApplicationRelease());
		// The timestamp is taken at save time from CommonFunctions.
		anApplication.setApplicationTimeStamp(getTimeStamp());
		anApplication.setApplicationBase(getApplicationBase());
		anApplication.setIsSCM(getApplicationUseSCM());
		anApplication.setApplicationPackages(getApplicationPackages());
		anApplication.setApplicationLanguages(getApplicationLanguages());
		anApplication.setApplicationDocumentation(getApplicationDocumentation());
	}

    private void setErrorMessage(String aMessage) {
        imageLabel.setImage(FourglstudioUiPlugin.getImageDescriptor("error.gif").createImage());
        messageLabel.setText(aMessage);
    }

    private void removeErrorMessage() {
    	// Skips the reset when the labels have not been created yet.
    	if (imageLabel != null) {
	        imageLabel.setImage(null);
    		messageLabel.setText("");
    	}
    }
    
    private void setPageComplete(boolean enabled) {
        // Before createButtonsForButtonBar the OK button does not exist and getButton returns
        // null; the resulting exception is swallowed so early modify events during
        // createDialogArea do nothing.
        try {
            getOkButtonId().setEnabled(enabled);
        } catch (Exception e) {}
    }
    
    private void updateAdministratorView() {
    	// The administrator view is updated only if it is open in the active page and is an
    	// AdministratorView.
    	IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.calravio.fourglstudio.ui.views.AdministratorView");
    	if (viewPart != null && viewPart instanceof AdministratorView)
    		((AdministratorView)viewPart).addNewBusinessObject(m_devEnv,getApplicationName());
    }
 
    private void logAndViewErrorMessage(String aMessage,Throwable anException) {
    	IStatus status= new Status(IStatus.ERROR,"com.calravio.fourglstudio.ui.dialogs",IStatus.ERROR,aMessage,anException);
    	FourglstudioUiPlugin.log(status);
    	// Setting the flag here is what keeps buttonPressed from closing the dialog after a failed
    	// save.
    	m_erroneous = true;
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();	
		MessageDialog.openError(window.getShell(), "Unable to write Application.", aMessage);
    }
    
    private CTabItem createTabItem(String name) {
    	CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);   
		tabItem.setText(name);
		return tabItem;
	} 
     
    private Composite createDocumentationTabContent(){
    	Composite pageComposite = new Composite(tabFolder, SWT.NONE);
		
    	GridLayout layout = new GridLayout();
    	layout.numColumns = 1;
    	layout.makeColumnsEqualWidth = false;
		pageComposite.setLayout(layout);

		// Grabs space in both directions so the documentation text fills the tab.
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		pageComposite.setLayoutData(gd);

		fullText = appLayout.getDocumentation(pageComposite);
		fullText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteDocumentation();
			}
		});
		
        // Keep the return key inside the documentation text
        fullText.addTraverseListener(new TraverseListener() {
            public void keyTraversed(TraverseEvent e) {
                 if (e.detail == SWT.TRAVERSE_RETURN) {
                	 e.doit = false;
                	 e.detail = SWT.TRAVERSE_NONE; 
                }
            }
        });    
		
    	return pageComposite;
    }
    
    private Composite createPackagesTabContent(){
    	Composite pageComposite = new Composite(tabFolder, SWT.NONE);
		
    	GridLayout layout = new GridLayout();
    	layout.numColumns = 2;
    	layout.makeColumnsEqualWidth = false;
		pageComposite.setLayout(layout);

		// Grabs vertical space only; the tree inside gets its own fill data below.
		GridData gd = new GridData(GridData.FILL, GridData.FILL, false, true);
		pageComposite.setLayoutData(gd);
					
		// Get the table Packages
        migPackages.addMovableGridItemListener(this);
        migPackages.setOrigin(GRID_PACKAGES);
        migPackages.createGrid(pageComposite,true,false);
        migPackages.addColumn("Package",1,70,0, IFourglStudioDomain.tableFieldCode);
        migPackages.addColumn("Description",2,100,8, null);
        migPackages.addColumn("Active",3,50,0, null);       
        tblPackages = migPackages.getGridMovableItems();         
   		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
	    tblPackages.setLayoutData(gridData);

    	return pageComposite;
    }
    
    private Composite createLanguagesTabContent(){
    	Composite pageComposite = new Composite(tabFolder, SWT.NONE);
		
    	GridLayout layout = new GridLayout();
    	layout.numColumns = 2;
    	layout.makeColumnsEqualWidth = false;
		pageComposite.setLayout(layout);

		GridData gd = new GridData(GridData.FILL, GridData.FILL, false, true);
		pageComposite.setLayoutData(gd);
					
		// Get the table Languages
        migLanguages.addMovableGridItemListener(this);
        migLanguages.setOrigin(GRID_LANGUAGES);
        migLanguages.createGrid(pageComposite,true,false);
        migLanguages.addColumn("Language",1,70,0, IFourglStudioDomain.tableFieldCode);
        migLanguages.addColumn("Description",2,100,8, null);
        migLanguages.addColumn("Primary",3,50,0, null);  
        tblLanguages = migLanguages.getGridMovableItems();
   		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
	    tblLanguages.setLayoutData(gridData);

    	return pageComposite;
    }
    
    /**
     * Keeps at most one primary language: every row except gridRow is set non-primary both in its
     * model and in its checkbox, found under the row data key "EDITOR2". Example: checking row 1
     * of three clears rows 0 and 2.
     */
    private void setIsPrimaryToNo(int gridRow){
        for (int i=0;i<tblLanguages.getItemCount();i++){
        	if (i!=gridRow){
        		ApplicationLanguage appLanguage = (ApplicationLanguage)tblLanguages.getItem(i).getData();
        		TreeEditor oldEditor = (TreeEditor) tblLanguages.getItem(i).getData("EDITOR" + String.valueOf(LANGUAGE_ISPRIMARY));
        		// A row may have no checkbox editor attached, in which case only the model is
        		// updated.
        		if(null != oldEditor)((org.eclipse.swt.widgets.Button) oldEditor.getEditor()).setSelection(false);            		        			
        		appLanguage.setPrimary(false);
        	}
	    }    	
    }
    
    private void setPackageNameComboBoxValues(CCombo combo) {
	    CCombo comboStatic = combo;
		String tableField;
		// Fills the inline combo with every package entry from the environment each time an inline
		// name control is added.
		for (Iterator<String> iterator = lstPackages.listIterator(); iterator.hasNext();) {
			tableField = iterator.next();
			comboStatic.add(tableField);
		}
	}
    
    private void setLanguageComboBoxValues(CCombo combo) {
	    CCombo comboStatic = combo;
		for (Iterator<String> iterator = lstLanguages.listIterator(); iterator.hasNext();) {
			String tableField = iterator.next();
			comboStatic.add(tableField);
		}
	}

    private void setPackages() {
         for(Iterator<String> li = packageListArray.listIterator(); li.hasNext();){
	       lstPackages.add(li.next());
         }
    }

    private void setLanguages() {
        for(Iterator<String> li = languageListArray.listIterator(); li.hasNext();){
	       lstLanguages.add(li.next());
        }
    }
    
    /**
     * Asks the server whether the package has modified software components for this application.
     * On a fault it logs, shows an error and returns false, so the caller then allows removal. The
     * answer is read from the first child of the first "hasModifiedComponents" element and counts
     * only when it equals "yes" ignoring case.
     */
    private boolean packageHasModifiedComponents(ApplicationPackage appPack){
    	boolean hasModifiedComponents = false;
		ApplicationHasModifiedComponents appHasMod = new ApplicationHasModifiedComponents();
		appHasMod.setName(appName.getText());
		appHasMod.setApplicationPackageName(appPack.getApplicationPackageName());
		appHasMod.startDynamicConnection(m_devEnv+"_admin");
		ResponseMessage rspMessage = appHasMod.execute();
		if(rspMessage.hasFault()){
			IStatus status= new Status(IStatus.ERROR,"com.calravio.projectserver.ui.wizards",IStatus.ERROR,rspMessage.getFaultStatus().getMessage(),rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);	
			ProjectserverPlugin.viewErrorMessageDialog("Error in SoftwareApplication","Failed to connect with Server.",status);
		}else{
			Document docSwpApp = rspMessage.getResponseMessageDataAreaAsDocument();
			Node node = docSwpApp.getElementsByTagName("hasModifiedComponents").item(0).getFirstChild();
			if ( node!=null && node.getNodeValue().equalsIgnoreCase("yes") ){
				hasModifiedComponents=true;
			}
		}
    	return hasModifiedComponents;
    }
    
    /**
     * Any fault, missing document, missing "SCMAllowed" element or value other than "yes"
     * (ignoring case) yields false.
     */
    private boolean scmAllowed(){
    	boolean scmAllowed = false;
		ApplicationAllowSCM appScmAllowed = new ApplicationAllowSCM();
		appScmAllowed.setName(appName.getText());
		appScmAllowed.startDynamicConnection(m_devEnv+"_admin");
		ResponseMessage rspMessage = appScmAllowed.execute();
		if(rspMessage.hasFault()){
			IStatus status= new Status(IStatus.ERROR,"com.calravio.projectserver.ui.wizards",IStatus.ERROR,rspMessage.getFaultStatus().getMessage(),rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);	
			ProjectserverPlugin.viewErrorMessageDialog("Error in SoftwareApplication","Failed to connect with Server.",status);
		}else{
			Document docSwpApp = rspMessage.getResponseMessageDataAreaAsDocument();
			if ( null!=docSwpApp ){
				Node node = docSwpApp.getElementsByTagName("SCMAllowed").item(0);
				if ( null!=node ){
					node = docSwpApp.getElementsByTagName("SCMAllowed").item(0).getFirstChild();
					if ( node!=null && node.getNodeValue().equalsIgnoreCase("yes") ){
						scmAllowed=true;
					}
				}
			}			
		}
    	return scmAllowed;
    }
	
	private Button getOkButtonId(){
		return super.getButton(IDialogConstants.OK_ID);
	}
	
	/**
	 * @return the objStatus
	 */
	public int getObjStatus() {
		return objStatus;
	}

	/**
	 * @param objStatus the objStatus to set
	 */
	public void setObjStatus(int objStatus) {
		this.objStatus = objStatus;
	}
	/**
	 * @return the dialogLabel
	 */
	public String getDialogLabel() {
		return dialogLabel;
	}

	/**
	 * @param dialogLabel the dialogLabel to set
	 */
	public void setDialogLabel(String dialogLabel) {
		this.dialogLabel = dialogLabel;
	}
	/**
	 * @return the isNew
	 */
	private boolean isNew() {
        // New mode is exactly objStatus equal to newObj; the constructors decide it.
        return getObjStatus() == newObj;
	}

	/*
	 * Method that fetches the time stamp by calling the getTimeStamp method of Common Functions class.
	 */
	public String getTimeStamp(){
		return cf.getTimeStamp();
	}
	
	  
	/** 
	 * Make a combo box auto-complete to the closest match in the combo box as the user enters characters
	 * @param combo - The editable combo box
	 */	
	private void autoCompleteCombo(CCombo combo){
	    	// Autocomplete runs after each key is released, once the combo text already contains
	    	// the typed character.
	    	combo.addKeyListener(	
		    new KeyAdapter() {
				// the following code is for auto complete behaviour in the combo box.
				public void keyReleased(KeyEvent keyEvent) {
					CCombo cmb = (CCombo)keyEvent.getSource();
					setClosestMatch(cmb);
				}
				public void keyPressed( KeyEvent keyEvent ) {
					// On Backspace the selection start is moved one place left, clamped at 0,
					// before the key is handled, so the deletion falls on the typed text instead
					// of only the autocompleted tail.
					if(keyEvent.keyCode == SWT.BS){
						CCombo cmb = (CCombo)keyEvent.getSource();
						Point pt = cmb.getSelection();
						cmb.setSelection(new Point(Math.max(0,pt.x-1),pt.y));
					}
				}
			}            
		);                		

	}
	
	/** 
	 * Selects the item of the combo box closest to the text entered so far
	 * @param combo - The editable combo box
	 */	
	private void setClosestMatch(CCombo combo) {
	    // Finds the first item at or after the typed text in sorted order and completes to it,
	    // leaving the completed tail selected. The search is case-sensitive.
	    String str = combo.getText();
	    String cItems[] = combo.getItems();
		Arrays.sort(cItems);
		int index = Arrays.binarySearch(cItems,str);
		// A negative result is -(insertion point)-1, so abs minus 1 gives the insertion point.
		// Example: items "AA","AB","CD" and text "AC" give -3, index 2, and the combo completes to
		// "CD".
		if (index  < 0)index = Math.abs(index) - 1;
		// Text sorting after every item, such as "ZZ" above, gives index 3 equal to the length,
		// and the combo is left unchanged.
		if (index >= cItems.length) return;
		Point pt = combo.getSelection();
		combo.select(combo.indexOf(cItems[index]));	
		combo.setText(cItems[index]);
		// The selection runs from the caret position to the end of the chosen item, so typing
		// again replaces the completed part.
		combo.setSelection(new Point(pt.x,cItems[index].length()));
	}
	
	// Interface implementation
	@Override
	public void itemAdd(int origin) {
		// Adds an empty row at the end with a fresh model object, opens an inline combo on its
		// name cell and a checkbox on its flag column; a new package starts active and a new
		// language starts non-primary.
		switch (origin) {
		case GRID_PACKAGES:
			String[] packageRow = new String[0];
			TreeItem packageItem = new TreeItem(tblPackages,SWT.NONE,tblPackages.getItemCount());
			packageItem.setText(packageRow);			
			ApplicationPackage newPackage = new ApplicationPackage();
			newPackage.setApplicationPackageName("");
			newPackage.setApplicationPackageDescription("");
			newPackage.setActive(true);
			// The row just created is the last item, so getItemCount()-1 addresses it for the
			// data, the inline control and the checkbox.
			tblPackages.getItem(tblPackages.getItemCount()-1).setData(newPackage);
			TreeItem trItem = tblPackages.getItem(tblPackages.getItemCount()-1);
			migPackages.addInLineControl(trItem,tblPackages.getItemCount()-1,PACKAGE_NAME);
			migPackages.addStaticControl(trItem,tblPackages.getItemCount()-1,PACKAGE_ISACTIVE);
			migPackages.getStaticCheckBox().setSelection(newPackage.isActive());
			break;
		case GRID_LANGUAGES:
			String[] languageRow = new String[0];
			TreeItem languageItem = new TreeItem(tblLanguages,SWT.NONE,tblLanguages.getItemCount());
			languageItem.setText(languageRow);
			ApplicationLanguage newLanguage = new ApplicationLanguage();
			newLanguage.setLanguage("");
			newLanguage.setLanguageDescription("");
			newLanguage.setPrimary(false);
			tblLanguages.getItem(tblLanguages.getItemCount()-1).setData(newLanguage);
			TreeItem trItem1 = tblLanguages.getItem(tblLanguages.getItemCount()-1);
			migLanguages.addInLineControl(trItem1,tblLanguages.getItemCount()-1,LANGUAGE_NAME);
			migLanguages.addStaticControl(trItem1,tblLanguages.getItemCount()-1,LANGUAGE_ISPRIMARY);
			migLanguages.getStaticCheckBox().setSelection(newLanguage.isPrimary());
			break;
		default:
			break;
		}
	}

	@Override
	public void itemMovedUp(int origin, TreeItem item) {	
	}

	@Override
	public void itemMovedDown(int origin, TreeItem item) {
	}

	@Override
	public void itemRemove(int origin, TreeItem[] item) {
		// All checkboxes are disposed first because populatePackages recreates one for each
		// remaining row.
		switch (origin) {
		case GRID_PACKAGES:
			migPackages.disposeAllCheckboxes();
			for (int i=0;i<item.length;i++){
				ApplicationPackage appPackage = (ApplicationPackage) item[i].getData();
				// For an existing application a package with modified components is kept and an
				// error is shown; otherwise its inline combo, if any, and the row are disposed.
				if ( !isNew() && packageHasModifiedComponents(appPackage)){
			        IWorkbench workbench = PlatformUI.getWorkbench();
			        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();	
			        MessageDialog.openError(window.getShell(), "Not allowed to remove package.", "Package "+appPackage.getApplicationPackageName()+" has modified software components for Application "+applicationName +".");
				}else{
					if (null != migPackages.getInLineComboBox() ) {
						migPackages.getInLineComboBox().dispose();
					}
					item[i].dispose();
				}
			}
			// getApplicationPackages runs before populatePackages clears the tree, so the
			// surviving model objects are read and the rows rebuilt with new checkboxes, then
			// duplicates are checked again.
			populatePackages(getApplicationPackages());
			updatePageCompleteDuplicatePackage();
			break;
		case GRID_LANGUAGES:
			migLanguages.disposeAllCheckboxes();
			// Languages are removed without any server check.
			for (int i=0;i<item.length;i++){
				item[i].dispose();
			}
			populateLanguages(getApplicationLanguages());
			// The primary check reruns because the removed row may have been the primary language.
			updatePageCompletePrimaryLanguage();
			updatePageCompleteDuplicateLanguage();
			break;
		default:
			break;
		}
	}


	@Override
	public void executePaste(int origin, String clipboardData) {
	}

	@Override
	public void itemCellChanged(int origin, TreeItem item, int gridRow, int gridColumn) {
		switch (origin) {
		case GRID_PACKAGES:
			ApplicationPackage appPackage= (ApplicationPackage) item.getData();
			// The edited column decides which field of the row's model object is updated.
			switch (gridColumn) {
			case PACKAGE_NAME:
				String fullText = item.getText(gridColumn);
				// Package combo entries appear to combine a two-character code and, from index 3,
				// a description. Example: "AB Sales" puts "AB" in the combo and "Sales" in the
				// description cell.
				if ( fullText.length()>2 ){
					migPackages.getInLineComboBox().setText(fullText.substring(0,2));
				}
				if ( fullText.length()>3 ){
					item.setText(PACKAGE_DESCRIPTION,fullText.substring(3));
				}
				appPackage.setApplicationPackageName(item.getText(gridColumn));
				break;
			case PACKAGE_DESCRIPTION:
				appPackage.setApplicationPackageDescription(item.getText(gridColumn));
				break;
			case PACKAGE_ISACTIVE:
				appPackage.setActive(migPackages.getCheckBoxValue());
				break;
			default:
				break;
			}
			break;
		case GRID_LANGUAGES:
			ApplicationLanguage appLanguage= (ApplicationLanguage) item.getData();
			switch (gridColumn) {
			case LANGUAGE_NAME:
				String fullText = item.getText(gridColumn);
				// Languages use a one-character code with the description from index 2. Example:
				// "E English" gives "E" and "English".
				if ( fullText.length()>1 ){
					migLanguages.getInLineComboBox().setText(fullText.substring(0,1));
				}
				if ( fullText.length()>2 ){
					item.setText(LANGUAGE_DESCRIPTION,fullText.substring(2));
				}
				appLanguage.setLanguage(item.getText(gridColumn));
				break;
			case LANGUAGE_DESCRIPTION:
				appLanguage.setLanguageDescription(item.getText(gridColumn));
				break;
			case LANGUAGE_ISPRIMARY:
				// Checking a primary box first clears all other rows, then the flag is stored and
				// the primary check reruns.
				if (migLanguages.getCheckBoxValue()==true) {
					setIsPrimaryToNo(gridRow);
				}
				appLanguage.setPrimary(migLanguages.getCheckBoxValue());
				updatePageCompletePrimaryLanguage();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}	
	}

	@Override
	public void itemCellHyperlinkActivated(int a_origin, TreeItem a_item,int a_gridColumn) {
	}

	@Override
	public void itemSelected(int a_origin) {
	}

	@Override
	public void itemEscaped(int origin, TreeItem item, int gridRow, int gridColumn) {
		switch (origin) {
		case GRID_PACKAGES:
			// Escape discards a row whose name and description are both blank; a row with any text
			// is kept.
			if (item.getText(PACKAGE_NAME).trim().equalsIgnoreCase("") && item.getText(PACKAGE_DESCRIPTION).trim().equalsIgnoreCase("") ) {
				item.dispose();
			}
			break;
		case GRID_LANGUAGES:
			if (item.getText(LANGUAGE_NAME).trim().equalsIgnoreCase("") && item.getText(LANGUAGE_DESCRIPTION).trim().equalsIgnoreCase("") ) {
				item.dispose();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void itemFocusLost(int origin, TreeItem item, int gridRow, int gridColumn) {
		switch (origin) {
		case GRID_PACKAGES:
			switch (gridColumn) {
			case PACKAGE_NAME:
				String fullText = item.getText(gridColumn);
				// Leaving a blank name on a row with no description removes the row and its
				// checkboxes; the break inside the if leaves the inner switch, so the trimming
				// below is skipped.
				if (fullText.trim().equalsIgnoreCase("") && item.getText(PACKAGE_DESCRIPTION).trim().equalsIgnoreCase("") ) {
					migPackages.disposeCheckboxes(item);
					item.dispose();
					break;
				}
				// The name cell is cut to at most two characters, Math.min keeping shorter text
				// intact, and text after index 3 becomes the description. Example: "AB Sales"
				// becomes "AB" and "Sales"; "A" stays "A".
				item.setText(PACKAGE_NAME,fullText.substring(0,Math.min(2,fullText.length())));
				if ( fullText.length() >3 ){
					item.setText(PACKAGE_DESCRIPTION,fullText.substring(3));
				}
				// Duplicate names are checked only after the name is cut to its code, so "AB
				// Sales" and "ab" count as duplicates.
				updatePageCompleteDuplicatePackage();
				break;
			default:
				break;
			}
			break;
		case GRID_LANGUAGES:
			switch (gridColumn) {
			case LANGUAGE_NAME:
				String fullText = item.getText(gridColumn);
				if (fullText.trim().equalsIgnoreCase("") && item.getText(LANGUAGE_DESCRIPTION).trim().equalsIgnoreCase("") ) {
					migLanguages.disposeCheckboxes(item);
					item.dispose();
					break;
				}
				// Language names are cut to one character, and text after index 2 becomes the
				// description.
				item.setText(LANGUAGE_NAME,fullText.substring(0,Math.min(1,fullText.length())));
				if ( fullText.length()>2 ){
					item.setText(LANGUAGE_DESCRIPTION,fullText.substring(2));
				}
				updatePageCompleteDuplicateLanguage();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void afterInLineControlAdded(int origin, int gridRow, int gridColumn) {
		switch (origin) {
		case GRID_PACKAGES:
			switch (gridColumn) {
			case PACKAGE_NAME:
				// Each new inline name combo gets the environment's package choices and the
				// autocomplete key handling.
				CCombo combo = migPackages.getInLineComboBox();
				setPackageNameComboBoxValues(combo);
				// Do Autocomplete
				autoCompleteCombo(combo);
				break;
			default:
				break;
			}
			break;
		case GRID_LANGUAGES:
			switch (gridColumn) {
			case LANGUAGE_NAME:
				CCombo combo = migLanguages.getInLineComboBox();
				setLanguageComboBoxValues(combo);
				// Do Autocomplete
				autoCompleteCombo(combo);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeInLineControlAdded(int a_origin, int a_gridRow, int a_gridColumn) {
	}

	@Override
	public boolean itemCanMove(int a_origin, TreeItem[] a_item, FourglstudioEnums.Direction a_direction) {
		// Rows can never be reordered in either grid, while adding and removing are always allowed
		// below.
		return false;
	}

	@Override
	public boolean itemCanRemove(int a_origin, TreeItem[] a_item) {
		return true;
	}

	@Override
	public boolean itemCanAdd(int a_origin) {
		return true;
	}

	@Override
	public void registerShortKeys(int a_origin) {
	}

	@Override
	public void setUpDownControls() {
	}

	@Override
	public String getTdeAsString(int a_origin) {
		return null;
	}
}
