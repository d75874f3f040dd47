/*
 * Reads an existing session controller from the selected file and shows its name and description
 * read-only. The page collects a target name and description, plus a choice between duplicating
 * the program script and referencing the source session. Construction loads the controller and
 * takes a snapshot of its session name, reference, UI script and module into a second controller.
 * Every edit, radio click or focus loss on the target name reruns validatePage. That method checks
 * the name rules and the duplicate-lookup flags, then writes reference, script and module settings
 * onto the loaded controller. Lookups in the CM store run only when the target name loses focus,
 * and their result is held in two flags until the next edit clears them.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Provides a page for duplicating an existing Session.
 *
 */

public class DuplicateControllerPage extends AbstractNewComponentPage implements Listener {

    /**
     * Workbench resource being duplicated; setTde casts it to IFile and its project supplies the
     * project name shown.
     */
    private IResource selectedResource;

    private ComponentFileType swComponentType;

    private Text projectName;

    private Text componentType;

    private Text txtSourceComponentCode;
    
    private Text txtSourceComponentDesc;

    private Text txtTargetComponentCode;
    
    private Text txtTargetComponentDesc;

    private Button rdbDuplScript;

    private Button rdbCreateRef;

    private Composite composite;
    
    private GridData gridData;
    
    /**
     * Controller loaded from the source; its name, description, reference, UI script and module
     * are overwritten as the user edits, so it ends up describing the target.
     */
    private DR_Controller tdeController = null;
    
    /**
     * Snapshot of the source's session name, reference, UI script and module, made in
     * setTdeController, so repeated validation decides from the source values even after
     * tdeController has been changed.
     */
    private DR_Controller tdeSavedController = null;
    
    /**
     * Built on first request and reused, so the target field gets one shared instance.
     */
    private VerifyListener vf;
    
    private FocusListener fc;
    
    /**
     * True when the last lookup found no component with the target name; only meaningful while
     * sessionRead is true.
     */
    private boolean validSession = false;
    
    /**
     * True once a lookup has run since the last edit of the target name; validatePage reports a
     * duplicate only when this is set and validSession is false.
     */
    private boolean sessionRead = false;
    
    /**
     * Kind of component found by the last failing lookup ("Session.", "Table." or "Library."),
     * appended to the duplicate error.
     */
    private String m_messageDuplicate = "";
    
    /**
     * Detail level passed to browseComponents in the ownership query.
     */
    private static final int BROWSE_GET_LIGHT        = 5;
    
    protected DuplicateControllerPage(IResource resource, ComponentFileType componentFileType) {
        super("selectComponent", "ERP LN Studio Software Component", "Duplicate a Session.", resource
                .getProject());
        // The resource must be stored before setTde, which reads it back and casts it.
        setSelectedResource(resource);
        setSwComponentType(componentFileType);
        setTde();

    }

    public void createControl(Composite parent) {

        composite = new Composite(parent, SWT.NULL);
        GridLayout compositeLayout = new GridLayout();
        compositeLayout.numColumns = 2;
        compositeLayout.makeColumnsEqualWidth = false;
        composite.setLayout(compositeLayout);
        GridData compGridData = new GridData();
        compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
        composite.setLayoutData(compGridData);

        addProjectName();
        addComponentType();
        // When the source could not be read, only the two read-only fields are built; the target
        // fields and radios stay null, so validatePage, which uses them, must not run, and the
        // page stays incomplete.
        if (getTdeController() == null) {
            setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read.");
            setPageComplete(false);
            setControl(composite);
            return;
        }
        addSourceComponentCode();
        addSourceDescription();
        addTargetComponentCode();
        addTargetDescription();
        addReferenceOptions();
        
        // Runs only after every widget exists, because validation reads the target fields and the
        // radio buttons.
        setPageComplete(validatePage());
        setControl(composite);
        
        
        if (composite != null) {
        	IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(composite, "com.calravio.fourglstudio.help.DuplicateControllerPage");
        }
    }






	/**
	 * Checks run in a fixed order and the first failure returns false; the error is cleared first
	 * so a message from an earlier pass does not linger once the cause is gone.
	 */
	private boolean validatePage() {
        setErrorMessage(null);
        if (!super.sourceIsValid(getTdeController()))
        {
        	setErrorMessage("Source component "+txtSourceComponentCode.getText()+" has validation errors. Duplication not allowed. ");
        	return false;
        }

        // Limits are reapplied from the domain lengths on every pass.
        txtTargetComponentCode.setTextLimit(IFourglStudioDomain.controllerCode.getLength());
        txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.controllerDescription.getLength());

        if (!isValidComponentName(txtTargetComponentCode.getText()))
        {
            return false;
        }
        if (!isValidPackage(txtTargetComponentCode.getText())) {
            return false;
        }
        
        if (!isValidModule(txtTargetComponentCode.getText())) {
            return false;
        }
 
        // Target names of five characters or fewer fail without a message here, e.g. "tdabc" (5)
        // fails while "tdabc1" (6) passes.
        if (txtTargetComponentCode.getText().length() <= 5) {
            return false;
        }

        // Before the target field has lost focus once, sessionRead is false and this duplicate
        // check is skipped.
        if(isSessionRead() && !isValidSession()){
        	setErrorMessage("Component "+txtTargetComponentCode.getText()+" already exists as "+m_messageDuplicate);
        	return false;
        }
        
        if (!isValidComponentDescription(txtTargetComponentDesc.getText(), false)) {
            return false;
        }
        
        // Kept last because it has side effects: it enables or disables the radios and rewrites
        // the module, reference and UI script of tdeController.
        if (!setSessionReference()) {
        	setErrorMessage("Ownership of source component "+txtSourceComponentCode.getText()+" not clear; duplicate action not allowed");
        	return false;
        }
        
        return true;
    }

    /**
     * Three cases decide the outcome. With a license and a script expression, a self-referencing
     * source enables both radios and the selection chooses; with a blank reference both radios are
     * disabled and the result is false; with any other reference the saved reference is copied.
     * Without a license or script expression, the create-reference option is forced.
     */
    private boolean setSessionReference() {
    	// without a development license or a script expression on the saved session,
    	// only a reference to the source session is possible
      	if(this.hasDevelopLicense() && tdeSavedController.getScriptExpression() != null) {
    		// if saved session references itself, enable both options, otherwise, disable
    		if (tdeSavedController.getSessionReference().trim().equalsIgnoreCase(tdeSavedController.getSessionName())) {
    	       	// Reached when the saved reference, trimmed and compared case-insensitively,
    	       	// equals the session name, e.g. reference "TDXYZ1234M000 " against name
    	       	// "tdxyz1234m000".
    	       	rdbDuplScript.setEnabled(true);
    	    	rdbCreateRef.setEnabled(true);
    	    	if (rdbCreateRef.getSelection()) {
    	    		/* create reference to saved controller */
    	    		// check if high level source has Script assigned
    	    		if (null != tdeController.DR_Module && null != tdeController.DR_Module.name) {
    	    			tdeController.setUIScript(tdeController.DR_Module.name);
    	    		}
    	    		// Referencing the source means the target carries no module of its own;
    	    		// reference and script come from the snapshot.
    	    		tdeController.setDR_Module(null);
    	    		tdeController.setSessionReference(tdeSavedController.getSessionReference());
    	    		tdeController.setUIScript(tdeSavedController.getUIScript());
        	        if (!checkSessionReferenceOwnership()) return false;
    	    	} else if (rdbDuplScript.getSelection()) {
    	    		// Restoring the module from the snapshot undoes the clearing done when the
    	    		// user chose the reference option on an earlier pass.
    	    		tdeController.setDR_Module(tdeSavedController.getDR_Module());
    	    		tdeController.setSessionReference(txtTargetComponentCode.getText());
    	    		// check if high level source has Script assigned
    	    		if (null != tdeController.DR_Module && null != tdeController.DR_Module.name) {
    	    			// The script is renamed after the target only when the restored module has
    	    			// a name.
    	    			tdeController.setUIScript(txtTargetComponentCode.getText());
    	    		}
    	    	}
    		} else {
        		// Session Reference not set
    			if (tdeSavedController.getSessionReference().trim().equalsIgnoreCase("")) {
        	    	// A source with no session reference cannot be duplicated either way, so both
        	    	// options are disabled and validation fails.
        	    	rdbCreateRef.setEnabled(false);
        	    	rdbDuplScript.setEnabled(false);
        	    	return false;
    			} else {    		
	    	       	rdbDuplScript.setEnabled(false);
	    	    	rdbCreateRef.setEnabled(false);
	    	    	/* duplicate has only the option of referencing the source controller; not that of creating script */
		            tdeController.setSessionReference(tdeSavedController.getSessionReference());
		            tdeController.setUIScript(tdeSavedController.getUIScript());
		            if (!checkSessionReferenceOwnership()) return false;
    			}
    		}
    	} else {
    		// take over the session reference of the saved session
    	    rdbDuplScript.setEnabled(false);
	    	// Duplicate Script is disabled and the reference option is selected, so the user
	    	// cannot choose to copy the script.
	    	rdbCreateRef.setSelection(true);
	    	/* duplicate has only the option of referencing the source controller; not that of creating script */
            tdeController.setSessionReference(tdeSavedController.getSessionReference());
            tdeController.setUIScript(tdeSavedController.getUIScript());
            if (!checkSessionReferenceOwnership()) return false;
    	}
      	return true;
    }
    
    private boolean hasDevelopLicense() {
    	boolean hasDevLicense = false;
    	// The license is read from the project properties on each validation pass.
    	ProjectProperties  projProps = new ProjectProperties(getProject());
    	hasDevLicense = projProps.hasDevelopmentLicense();
    	return hasDevLicense;
    }

    
    private void addProjectName() {
        Label lblProjectName = new Label(composite, SWT.NULL);
        lblProjectName.setText("Project:");

        // Read-only; the project is taken from the selected resource.
        projectName = new Text(composite, SWT.READ_ONLY | SWT.SINGLE | SWT.BORDER);
        projectName.setText(getSelectedResource().getProject().getName());
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        projectName.setLayoutData(gridData);

    }

    private void addComponentType() {
        Label lblComponentType = new Label(composite, SWT.NULL);
        lblComponentType.setText("Component Type:");

        componentType = new Text(composite, SWT.READ_ONLY | SWT.SINGLE | SWT.BORDER);
        componentType.setText(getSwComponentType().getItemName());
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        componentType.setLayoutData(gridData);
        
    }

    private void addSourceComponentCode() {
        Label lblSourceClassSpecName = new Label(composite, SWT.NULL);
        lblSourceClassSpecName.setText("Source Name:");

        txtSourceComponentCode = new Text(composite, SWT.READ_ONLY | SWT.SINGLE | SWT.BORDER);
        // Source name and description come from the loaded controller and are not editable.
        txtSourceComponentCode.setText(tdeController.name);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtSourceComponentCode.setLayoutData(gridData);
        
    }

    private void addSourceDescription() {
        Label lblSourceDescription = new Label(composite, SWT.NULL);
        lblSourceDescription.setText("Source Description:");

        txtSourceComponentDesc = new Text(composite, SWT.READ_ONLY | SWT.SINGLE | SWT.BORDER);
        txtSourceComponentDesc.setText(tdeController.description);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtSourceComponentDesc.setLayoutData(gridData);
    }

    private void addTargetComponentCode() {
        Label lblTargetComponentCode = new Label(composite, SWT.NULL);
        lblTargetComponentCode.setText("Target &Name:");

        txtTargetComponentCode = new Text(composite, SWT.SINGLE | SWT.BORDER);
        // The target name starts as the source name, so its existence is only checked once the
        // field loses focus.
        txtTargetComponentCode.setText(tdeController.name);
        // Any edit clears the lookup flags so a stale duplicate result does not block the new
        // name; validation runs before the new name is copied into the controller.
        txtTargetComponentCode.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
		  	    setValidSession(false);
		  	    setSessionRead(false);
		  	    setPageComplete(validatePage());
		  	    tdeController.name = txtTargetComponentCode.getText();
			}
        });
        txtTargetComponentCode.setFocus();
        txtTargetComponentCode.addVerifyListener(getVerifyListener());
        txtTargetComponentCode.addFocusListener(getFocusListener());

        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtTargetComponentCode.setLayoutData(gridData);   
    }

    private VerifyListener getVerifyListener() {
    	if (this.vf == null) {
    		this.vf = new VerifyListener() {
  			  public void verifyText(VerifyEvent e) {
  				  VerifyText vt = new VerifyText();
                  // Builds the text as it would read after the edit, e.g. "tdabc" with "1"
                  // inserted at start=end=5 gives "tdabc1"; the edit is rejected when that text
                  // does not match the controller code domain.
                  e.doit = vt.matchesDomain(txtTargetComponentCode.getText().substring(0, e.start) + e.text + txtTargetComponentCode.getText().substring(e.end), IFourglStudioDomain.controllerCode);
			  }
    		};
    	}
		return vf;
	}
    
    private FocusListener getFocusListener() {
    	if (this.fc == null) {
    		this.fc = new FocusListener() {
    			public void focusGained(FocusEvent e) {				
				}

				// Looks for a session, then a table, then a library with the target name; each
				// later lookup runs only if the earlier ones found nothing, so the first match
				// fixes the kind in m_messageDuplicate.
				public void focusLost(FocusEvent e) {
					checkSessionExists();
					if (isValidSession()) checkSessionExistsAsTable();
					if (isValidSession()) checkSessionExistsAsLibrary();
	                setPageComplete(validatePage());
				}
    		};
    	}
		return fc;
	}

	private void addTargetDescription() {
        Label lblTargetClassSpecDesc = new Label(composite, SWT.NULL);
        lblTargetClassSpecDesc.setText("Target &Description:");

        txtTargetComponentDesc = new Text(composite, SWT.SINGLE | SWT.BORDER);
        txtTargetComponentDesc.setText(tdeController.description);
        // Revalidates before storing the new description in the controller.
        txtTargetComponentDesc.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
                        setPageComplete(validatePage());
                        tdeController.description = txtTargetComponentDesc.getText();
					}		                            
        });
        
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtTargetComponentDesc.setLayoutData(gridData);           
    }

    private void addReferenceOptions() {
        // Build the field grouping
        Group group = new Group(composite, SWT.NULL);
        group.setText("&Program script");
        
        // Project applications layout
        GridLayout groupAppLayout = new GridLayout();
        groupAppLayout.numColumns = 1;
        group.setLayout(groupAppLayout);

        // The group spans both columns of the page grid.
        GridData groupAppData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        groupAppData.horizontalSpan = 2;
        group.setLayoutData(groupAppData);
        
        addRadioDuplicateScript(group);
        addRadioSetSessionReference(group);    
        
    }

	private void addRadioDuplicateScript(Group group) {
		rdbDuplScript = new Button(group, SWT.RADIO);
        rdbDuplScript.setText("Dupli&cate Script");
        // Duplicate Script is the default choice; setSessionReference may disable it or force the
        // other option.
        rdbDuplScript.setSelection(true);
        rdbDuplScript.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                setPageComplete(validatePage());
            }
        });
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.horizontalSpan = 2;
        rdbDuplScript.setLayoutData(gridData);
	}

	private void addRadioSetSessionReference(Group group) {
		rdbCreateRef = new Button(group, SWT.RADIO);
        rdbCreateRef.setText("Create &Reference to Source Session");
        rdbCreateRef.setSelection(false);
        rdbCreateRef.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                setPageComplete(validatePage());
            }
        });
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.horizontalSpan = 2;
        rdbCreateRef.setLayoutData(gridData);
	}
	
	/**
	 * Revalidates for any event this listener is registered for.
	 */
	public void handleEvent(Event event) {
        setPageComplete(validatePage());

    }

	/**
	 * An exception from loading or casting is printed and leaves tdeController null, which
	 * createControl reports as an unreadable source.
	 */
	private void setTde() {
        TDEFactory t = new TDEFactory();
        // Assumes the selected resource is a file.
        IFile file = (IFile) getSelectedResource();
        try {
            setTdeController((DR_Controller)t.getTDEProperties(file));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private IResource getSelectedResource() {
        return selectedResource;
    }

    private void setSelectedResource(IResource selectedProject) {
        this.selectedResource = selectedProject;
    }
    
    private ComponentFileType getSwComponentType() {
        return swComponentType;
    }

    private void setSwComponentType(ComponentFileType swComponentType) {
        this.swComponentType = swComponentType;
    }

    public DR_Controller getTdeController() {
        return tdeController;
    }

    /**
     * The flags are set to read and valid first, then validSession flips to false if the CM store
     * already has a session with the target name.
     */
    private void checkSessionExists() {
    	setValidSession(true);
    	setSessionRead(true);
    	ICMStore cmStore = CMFactory.createCMStore(getProject());
    	if (!cmStore.exists(ComponentFileType.Session, txtTargetComponentCode.getText(), true)) {
    		setValidSession(true);
    	} else {
    		m_messageDuplicate = "Session.";
    		setValidSession(false);
    	}
    }
    
    /**
     * Same pattern as checkSessionExists, but for a table with the target name.
     */
    private void checkSessionExistsAsTable() {
    	setValidSession(true);                        
        setSessionRead(true);
    	ICMStore cmStore = CMFactory.createCMStore(getProject());
    	if (!cmStore.exists(ComponentFileType.Table, txtTargetComponentCode.getText(), true)) {
    		setValidSession(true);
    	} else {
    		m_messageDuplicate = "Table.";
    		setValidSession(false);
    	}
    }
    
    /**
     * Same pattern again, for a library with the target name.
     */
    private void checkSessionExistsAsLibrary() {
    	setValidSession(true);                         
        setSessionRead(true);
        ICMStore cmStore = CMFactory.createCMStore(getProject());
        if (!cmStore.exists(ComponentFileType.Library, txtTargetComponentCode.getText(), true)) {
        	setValidSession(true);
        } else {
        	m_messageDuplicate = "Library.";
        	setValidSession(false);
        }
    }
    
	/**
	 * Browses owned sessions for the saved reference, filtered by its first two characters, e.g.
	 * "tdxyz1234m000" gives "td". It returns true only when the first description,
	 * descriptionReference and UIScript elements all have content. An empty response, missing data
	 * or any exception (a reference shorter than two characters included) gives false.
	 */
	private boolean checkSessionReferenceOwnership() {
	    String refDescription = "";
	    String sessRef = tdeSavedController.getSessionReference();
	    ICMStore cmStore = CMFactory.createCMStore(getProject());
	            try {
	                   CmBrowseComponents browseComponents =  cmStore.browseComponents(ComponentFileType.Session.getItemType(),
	                         sessRef.substring(0, 2), sessRef, BROWSE_GET_LIGHT);
	             	   browseComponents.setDefaultSelectionAndFilter();
	             	   browseComponents.addInputControllingAttribute("onlyOwners", "yes");
	             	   browseComponents.addSelection("descriptionReference");
	             	   browseComponents.addSelection("UIScript");
	            	
	            	   Document browseResponse = browseComponents.execute().getResponseMessageDataAreaAsDocument();
	                   
	                   if (null != browseResponse) {
	                       Node nDescription = browseResponse.getElementsByTagName("description").item(0);
	                       Node nDescriptionRef = browseResponse.getElementsByTagName("descriptionReference").item(0);
	                       Node nUIScript = browseResponse.getElementsByTagName("UIScript").item(0);
		                       
	                       if (null != nDescription && null != nDescription.getFirstChild()
	                    	&& null != nDescriptionRef && null != nDescriptionRef.getFirstChild() 
	                        && null != nUIScript && null != nUIScript.getFirstChild()) return true;
	                       // old style session (or not any session)
	                   }
	            }
	            catch (Exception e) {
	            		// The exception message is reported to the user and the ownership check
	            		// fails.
	            		createMessage(e.getMessage(),e);
	            		return false;
	            }
	           // Reached when the response lacked the required elements; refDescription is still
	           // empty here, so the result is false.
	           if (refDescription.trim().equalsIgnoreCase("")) {
	           		    return false;
	           }
		 return true;
	}

	public void setTdeController(DR_Controller tdeController) {
		this.tdeController = tdeController;
		// The snapshot is rebuilt on every call, so it always reflects the controller passed in
		// most recently.
		this.tdeSavedController = new DR_Controller();
        tdeSavedController.setSessionName(tdeController.getSessionName());
        tdeSavedController.setSessionReference(tdeController.getSessionReference());
        tdeSavedController.setUIScript(tdeController.getUIScript());
        tdeSavedController.setDR_Module(tdeController.getDR_Module());
    }
    
    public boolean isValidSession() {
		return validSession;
	}

	public void setValidSession(boolean validSession) {
		this.validSession = validSession;
	}
	
	/**
	 * Set by each lookup and cleared by each edit of the target name.
	 */
	public boolean isSessionRead() {
		return sessionRead;
	}

	public void setSessionRead(boolean sessionRead) {
		this.sessionRead = sessionRead;
	}
}
