/*
 * Duplicates a label. The page reads the selected file into a DR_Label, shows its project, type,
 * name and description read-only, and takes a target name that it writes back into that same label
 * object. setTde runs in the constructor, so tdeLabel is already loaded, or null, when
 * createControl runs. Syntax checks run on every edit. The store lookup for an existing label runs
 * only when the target field loses focus. The validLabel and labelRead flags carry that lookup
 * result into validatePage, and each edit clears them.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;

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

public class DuplicateLabelPage extends AbstractNewComponentPage implements Listener { 
	private IResource selectedResource;		//resource currently selected
	private Composite composite;
	private ComponentFileType swComponentType;	
	private Text projectName;
	private Text componentType;
	private Text txtSourceComponentCode;
	private Text txtSourceComponentDesc;
	private Text txtTargetComponentCode;
	private GridData gridData;
	private DR_Label tdeLabel;	
	private VerifyListener vf;
	private FocusListener fc;
	/**
	 * Result of the last store lookup for the target name; it matters only while labelRead is
	 * true.
	 */
	private boolean validLabel = false;
	/**
	 * True once checkLabelExists has run for the current target text; each edit sets it back to
	 * false.
	 */
	private boolean labelRead = false;
	

	/**
	 * The label is loaded here, before any control exists, so createControl can test
	 * getLabelToBeCopied for null.
	 */
	protected DuplicateLabelPage (IResource aResource, ComponentFileType aComponentType){
		super(FourglStudioFileExtensions.ComponentFileType.Label.getItemName(), "Label Properties", "Duplicate a Label.",
				aResource.getProject());
		setSelectedResource(aResource);
		setSwComponentType(aComponentType);
		setTde();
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

		addProjectName();
		addComponentType();
		// setTde leaves tdeLabel null when the file cannot be read, and the source and target rows
		// dereference it. So the page stops after the project and type rows, shows an error and
		// can never complete.
		if (getLabelToBeCopied() == null) {
			setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read.");
			setPageComplete(false);
			setControl(composite);
			return;
		}
		addSourceComponentCode();
		addSourceDescription();
		addTargetComponentCode();

		// The target starts as the source name, but no lookup has run yet, so this first
		// validation cannot report it as a duplicate.
		setPageComplete(validatePage());

		// Wizard Pages Need To Be Set For SetHelp
		setControl(composite);
		
		if (composite!=null){
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.DuplicateLabelPage");			
		}		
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
		// tdeLabel is non-null here because createControl returns early otherwise.
		txtSourceComponentCode.setText(tdeLabel.name);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtSourceComponentCode.setLayoutData(gridData);
	}
	
	private void addSourceDescription() {
		Label sourceDescription = new Label(composite, SWT.NONE);
		sourceDescription.setText("Source Description:");
		//source component description is read from TDE
		txtSourceComponentDesc = new Text (composite, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
		txtSourceComponentDesc.setText(tdeLabel.description);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtSourceComponentDesc.setLayoutData(gridData);
	}
	
	private void addTargetComponentCode() {
		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText("Target &Name:");
		txtTargetComponentCode = new Text (composite, SWT.SINGLE | SWT.BORDER);
		// This setText happens before the verify listener is attached, so the prefilled source
		// name is not filtered; only later edits are.
		txtTargetComponentCode.setText(tdeLabel.name);
		txtTargetComponentCode.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent e) {
				// Any edit makes the last lookup stale; clearing labelRead makes validatePage skip
				// the "already exists" check until focus is lost again.
				setValidLabel(false);
				setLabelRead(false);
				setPageComplete (validatePage());
				//set also in the object to be copied at the end of the wizard
				tdeLabel.name = txtTargetComponentCode.getText();
			}
		});
		txtTargetComponentCode.setFocus();
		txtTargetComponentCode.addVerifyListener(getVerifyListener());
		txtTargetComponentCode.addFocusListener(getFocusListener());
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, false);	
		txtTargetComponentCode.setLayoutData(gridData);		
	}
	
	/**
	 * Created once and cached in vf, so repeated calls return the same listener.
	 */
	private VerifyListener getVerifyListener(){
		if (vf == null){
			vf = new VerifyListener(){
				public void verifyText(VerifyEvent e) {
					VerifyText vt = new VerifyText();
					String oldText = txtTargetComponentCode.getText();
					// Builds the text as it would be after the edit by splicing e.text over
					// start..end. For example, old "ab.cd" with start 2, end 3 and text "_" gives
					// "ab_cd". The edit is refused when that result does not match the label code
					// domain.
					e.doit= vt.matchesDomain(oldText.substring(0, e.start)+e.text+oldText.substring(e.end), IFourglStudioDomain.labelCode);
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
					// The lookup must run before validatePage so that validatePage sees fresh
					// values of validLabel and labelRead.
					checkLabelExists();
					setPageComplete(validatePage());					
				}			
			};
		}
		return fc;
	}
	
	/**
	 * Checks run in order and the first failure returns; the message is cleared first, so an old
	 * error does not outlive a passing check.
	 */
	private boolean validatePage() {
		setErrorMessage(null);
		
		if (! super.sourceIsValid(this.tdeLabel)){
			setErrorMessage("Source component "+this.txtSourceComponentCode.getText()+" has validation errors. Duplication not allowed. ");			
			return false;
		}
		
		// The limit comes from the label code domain and is applied again on every validation.
		txtTargetComponentCode.setTextLimit (IFourglStudioDomain.labelCode.getLength());
			
		if (!isValidComponentName(txtTargetComponentCode.getText()))
			return false;

		if (!isValidPackage(txtTargetComponentCode.getText()))
			return false;		
		
		//the length of the label is at least 3 ch = package (1) + . (1) + label (at least 1)
		if (txtTargetComponentCode.getText().length() <= 2)
			return false;
		
		// A duplicate is reported only after a lookup has run for the current text and found the
		// name.
		if (isLabelRead() && !isValidLabel()){
			setErrorMessage("Label "+txtTargetComponentCode.getText()+ " already exists");			
			return false;
		}
		return true;
	}	
	
	/**
	 * Listener entry point; any event it is registered for just revalidates the page.
	 */
	public void handleEvent(Event event) {
		setPageComplete(validatePage());	
	}		
	
	/**
	 * Returns the target text as typed, which is also what the modify listener copied into
	 * tdeLabel.name.
	 */
	public String getNewName (){
			return txtTargetComponentCode.getText();
	}
	
	/**
	 * An exception from getTDEProperties, or a result that is not a DR_Label, is printed and
	 * leaves tdeLabel null, which createControl reports as unreadable.
	 */
	private void setTde() {
		TDEFactory t = new TDEFactory();
		IFile file = (IFile)getSelectedResource();
		try {
			setTdeLabel( (DR_Label) t.getTDEProperties(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setTdeLabel(DR_Label tdeLabel) {
		this.tdeLabel = tdeLabel;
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
		

	/**
	 * Both flags are set first, then validLabel is overwritten with the store's answer. The
	 * project comes from the wizard, so this needs the page to be attached to a
	 * DuplicateSwComponentWizard.
	 */
	private void checkLabelExists(){
		setValidLabel (true);
		setLabelRead (true);
		ICMStore cmStore = CMFactory.createCMStore(getComponentWizard().getSelectedProject());
		if(!cmStore.exists( FourglStudioFileExtensions.ComponentFileType.Label, txtTargetComponentCode.getText(), true))
			setValidLabel (true);
		else
			setValidLabel (false);
	}
	
	public DR_Label getLabelToBeCopied(){
		return this.tdeLabel;
	}	
	
	/**
	 * The cast fails if the page is hosted by any other wizard type.
	 */
	private DuplicateSwComponentWizard getComponentWizard() {
		return (DuplicateSwComponentWizard)getWizard();
	}

	public boolean isValidLabel() {
		return validLabel;
	}

	public void setValidLabel(boolean validLabel) {
		this.validLabel = validLabel;
	}

	public boolean isLabelRead() {
		return labelRead;
	}

	public void setLabelRead(boolean labelRead) {
		this.labelRead = labelRead;
	}

}
