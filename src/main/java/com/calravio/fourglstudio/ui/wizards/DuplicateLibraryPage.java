/*
 * Duplicates a 4GL library. The page reads the selected file into a DR_Module, shows its source
 * name and description read-only, and takes a target name and description that are written back
 * into that module object. setTde runs in the constructor, so tdeLibrary is already set, or null,
 * when createControl runs. validatePage checks, in order, the licence, the source component, the
 * script source, the syntax and length of the name, a prior duplicate lookup and the description.
 * On focus loss, the name is looked up as a library, then a table, then a session. validLibrary,
 * libraryRead and m_messageDuplicate carry the outcome into validatePage.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class DuplicateLibraryPage extends AbstractNewComponentPage implements Listener{
	private IResource selectedResource;		//resource currently selected
	private ComponentFileType swComponentType;	
	private Text projectName;
	private Text componentType;
	private Text txtSourceComponentCode;
	private Text txtSourceComponentDesc;	
	private Text txtTargetComponentCode;
	private Text txtTargetComponentDesc;
	private Composite composite;
	private GridData gridData;	
	private VerifyListener vf;		
	private DR_Module tdeLibrary = null;
	private FocusListener fc;
	private boolean validLibrary = false;
	private boolean libraryRead = false;
	/**
	 * Names the component type that matched in the last lookup and is appended to the duplicate
	 * error; it is written only when a match is found.
	 */
	private String m_messageDuplicate = "";

	protected DuplicateLibraryPage(IResource aResource, ComponentFileType aComponentType) {
		super("selectComponent", "ERP LN Studio Software Component", "Duplicate a Library.",aResource
				.getProject());
		setSelectedResource(aResource); //the selected object on TDE
		setSwComponentType(aComponentType);
		setTde();		//get the Module object corresponding to the selected resource
	}

	/**
	 * Creates the actual controls in this wizard page. This is just the implementation method for
	 * <code>createControl</code> method in the superclass. In addition to creating the controls,
	 * we also set help at this point.
	 * 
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

		addProjectName();
		addComponentType();
		// setTde leaves tdeLibrary null when reading fails; the later rows dereference it, so the
		// page stops here and cannot complete.
		if (getTdeLibrary() == null) {
			setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read.");
			setPageComplete(false);
			setControl(composite);
			return;
		}
		addSourceComponentCode();
		addSourceDescription();
		addTargetComponentCode();
		addTargetDescription();

		setPageComplete(validatePage());

		// Wizard Pages Need To Be Set For SetHelp
		setControl(composite);
		
		if (composite!=null){
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.DuplicateLibraryPage");			
		}

	}

	/**
	 * The first failing check returns false. After the reset, only the source, script and
	 * duplicate checks set a message here.
	 */
	private boolean validatePage() {
		setErrorMessage(null);
		
		if(!hasDevelopmentLicense())
			return false;
		
		if (! super.sourceIsValid(this.getTdeLibrary())){
			setErrorMessage("Source component "+this.txtSourceComponentCode.getText()+" has validation errors. Duplication not allowed. ");			
			return false;
		}
		
		// The limits come from the library code and description domains and are applied again on
		// every validation.
		txtTargetComponentCode.setTextLimit (IFourglStudioDomain.libraryCode.getLength());
		txtTargetComponentDesc.setTextLimit (IFourglStudioDomain.libraryDescription.getLength());
		// A source without script text cannot be duplicated, so the page blocks before any target
		// checks run.
		if (this.getTdeLibrary().Source.expression == null ||
			this.getTdeLibrary().Source.expression._cdata == null ){
			setErrorMessage("Script source of Source component "+this.txtSourceComponentCode.getText()+" not available. Duplication not allowed. ");			
			return false;
		}
		
		if (!isValidComponentName(txtTargetComponentCode.getText()))
			return false;
		
		if (!isValidPackage(txtTargetComponentCode.getText()))
			return false;
		
		if (!isValidModule(txtTargetComponentCode.getText()))
			return false;
		
		//the length of the 4GL library is at least 6 ch = package (1) + . (1) + module (1) + . (1) + lib (atl1)
		if (txtTargetComponentCode.getText().length() <= 5)
			return false;
		
		// Reports a duplicate only after a lookup has run for the current text. The message names
		// the matching type, e.g. "Component x already exists as Table.".
		if (isLibraryRead() && !isValidLibrary()){
			setErrorMessage("Component "+txtTargetComponentCode.getText() + " already exists as "+ this.m_messageDuplicate);			
			return false;
		}
		
		// The description is checked last, so its error shows only once the name passes every
		// check.
		if ( !isValidComponentDescription(txtTargetComponentDesc.getText(), true))
			return false;		
	
		return true;
	}
	

	private void addProjectName() {
		Label projectLabel = new Label(composite, SWT.NONE);
		projectLabel.setText("Project:");
		projectName = new Text(composite,SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
		projectName.setText(getSelectedResource().getProject().getName());
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		projectName.setLayoutData(gridData);		
	}

	private void addComponentType() {
		Label componentTypeLabel = new Label(composite, SWT.NONE);
		componentTypeLabel.setText("Component Type:");
		componentType = new Text(composite,SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
		componentType.setText(this.getSwComponentType().getItemName());
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		componentType.setLayoutData(gridData);
	}
	
	private void addSourceComponentCode() {
		Label sourceComponentCode = new Label(composite, SWT.NONE);
		sourceComponentCode.setText("Source Name:");
		//source component code is read from TDE
		txtSourceComponentCode = new Text (composite, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
		txtSourceComponentCode.setText(tdeLibrary.name);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtSourceComponentCode.setLayoutData(gridData);
	}
	
	private void addSourceDescription() {
		Label sourceDescription = new Label(composite, SWT.NONE);
		sourceDescription.setText("Source Description:");
		//source component description is read from TDE
		txtSourceComponentDesc = new Text (composite, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
		txtSourceComponentDesc.setText(tdeLibrary.description);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtSourceComponentDesc.setLayoutData(gridData);
	}
	
	private void addTargetComponentCode() {
		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText("Target &Name:");
		txtTargetComponentCode = new Text (composite, SWT.SINGLE | SWT.BORDER);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtTargetComponentCode.setLayoutData(gridData);
		// Prefilled before the verify listener is attached, so the source name itself is not
		// filtered.
		txtTargetComponentCode.setText(tdeLibrary.name);
		txtTargetComponentCode.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent e) {
				// An edit makes the lookup stale; clearing libraryRead suppresses the duplicate
				// check until the next focus loss.
				setValidLibrary(false);
				setLibraryRead(false);
				setPageComplete (validatePage());
				//set also in the object to be copied at the end of the wizard
				tdeLibrary.name = txtTargetComponentCode.getText();
			}
		});
		txtTargetComponentCode.setFocus();
		txtTargetComponentCode.addVerifyListener(getVerifyListener());
		txtTargetComponentCode.addFocusListener(getFocusListener());		
	}
	
	private VerifyListener getVerifyListener(){
		if (vf == null){
			vf = new VerifyListener(){
				public void verifyText(VerifyEvent e) {
					VerifyText vt = new VerifyText();
					String oldText = txtTargetComponentCode.getText();
					// Splices e.text over start..end of the current text. For example, "p.mo" with
					// start 4, end 4 and text "d" gives "p.mod". The keystroke is refused when the
					// result does not match the library code domain.
					e.doit= vt.matchesDomain(oldText.substring(0, e.start)+e.text+oldText.substring(e.end), IFourglStudioDomain.libraryCode);
				}			
			};
		}
		return vf;
	}
	
	private FocusListener getFocusListener(){
		if (fc == null){
			fc = new FocusListener(){
				public void focusGained(FocusEvent e) {
				}			
				public void focusLost(FocusEvent e) {
					// The three lookups chain: table runs only if no library matched, and session
					// only if neither matched. A name that exists only as a table stops at the
					// table step, leaving validLibrary false and the message "Table.".
					checkLibraryExists();
					if (isValidLibrary())
						checkLibraryExistsAsTable();
					if (isValidLibrary())
						checkLibraryExistsAsSession();
					setPageComplete(validatePage());					
				}			
			};
		}
		return fc;
	}
		
	/**
	 * Description edits revalidate but leave the lookup flags untouched, since the name has not
	 * changed.
	 */
	private void addTargetDescription() {
		Label targetDescription = new Label(composite, SWT.NONE);
		targetDescription.setText("Target &Description:");
		txtTargetComponentDesc = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtTargetComponentDesc.setText(tdeLibrary.description);
		txtTargetComponentDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
				//set also in the object to be copied at the end of the wizard
				tdeLibrary.description = txtTargetComponentDesc.getText();
			}
		});
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtTargetComponentDesc.setLayoutData(gridData);

	}

	public void handleEvent(Event event) {
		setPageComplete(validatePage());

	}
	
	/**
	 * A read exception, or a result that is not a DR_Module, is printed and leaves tdeLibrary
	 * null, which createControl reports.
	 */
	private void setTde() {
		TDEFactory t = new TDEFactory();
		IFile file = (IFile)getSelectedResource();
		try {
			setTdeLibrary( (DR_Module) t.getTDEProperties(file));
		} catch (Exception e) {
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
	
	public DR_Module getTdeLibrary() {
		return tdeLibrary;
	}

	public void setTdeLibrary(DR_Module tdeModule) {
		this.tdeLibrary = tdeModule;
	}	
	
	private void checkLibraryExists(){
		setValidLibrary(true);
		setLibraryRead(true);
		// The store is built from the project given to the superclass constructor, that is, the
		// selected resource's project.
		ICMStore cmStore = CMFactory.createCMStore(this.getProject());
		if(!cmStore.exists( FourglStudioFileExtensions.ComponentFileType.Library, txtTargetComponentCode.getText(), true))
			setValidLibrary(true);
		else{
			this.m_messageDuplicate = "Library.";
			setValidLibrary(false);
		}
	}
	
	/**
	 * This does not reset validLibrary first; each branch sets it. It runs only when the earlier
	 * lookups found no match.
	 */
	private void checkLibraryExistsAsSession(){
		setLibraryRead (true);
		ICMStore cmStore = CMFactory.createCMStore(this.getProject());
		if(!cmStore.exists( FourglStudioFileExtensions.ComponentFileType.Session, txtTargetComponentCode.getText(), true))
			setValidLibrary (true);
		else{
			this.m_messageDuplicate = "Session.";
			setValidLibrary (false);
		}
	}
	
	/**
	 * Same pattern as the session lookup, run against the table type; a match records "Table." for
	 * the error message.
	 */
	private void checkLibraryExistsAsTable(){
		setLibraryRead (true);
		ICMStore cmStore = CMFactory.createCMStore(this.getProject());
		if(!cmStore.exists( FourglStudioFileExtensions.ComponentFileType.Table, txtTargetComponentCode.getText(), true))
			setValidLibrary (true);
		else{
			this.m_messageDuplicate = "Table.";
			setValidLibrary (false);
		}
	}
	

	public boolean isValidLibrary() {
		return validLibrary;
	}

	public void setValidLibrary(boolean validLibrary) {
		this.validLibrary = validLibrary;
	}

	public boolean isLibraryRead() {
		return libraryRead;
	}

	public void setLibraryRead(boolean libraryRead) {
		this.libraryRead = libraryRead;
	}

}
