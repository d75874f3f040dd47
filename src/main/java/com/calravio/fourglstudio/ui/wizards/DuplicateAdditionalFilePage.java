/*
 * Provides the wizard page for duplicating an additional file. The constructor reads the selected
 * file into tdeAdditionalFile. createControl then lays out read-only project, type, source name
 * and source description rows above editable target name and description fields, both prefilled
 * from the source. Edits to the target fields are written straight back into that same
 * tdeAdditionalFile object, so the loaded source definition becomes the target definition. The
 * store lookup for an existing target name runs only when the name field loses focus. Two flags
 * carry that result into validatePage, and every name edit resets them.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;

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

public class DuplicateAdditionalFilePage extends AbstractNewComponentPage implements Listener {
	private IResource selectedResource;
	private FourglStudioFileExtensions.ComponentFileType swComponentType;

	private Text projectName;
	private Text componentType;
	private Text txtSourceComponentCode;
	private Text txtSourceComponentDesc;
	private Text txtTargetComponentCode;
	private Text txtTargetComponentDesc;
	private Composite composite;
	private GridData gridData;
	private VerifyListener vf;
	/**
	 * Stays null when setTde could not read the selected file; createControl checks for this and
	 * then builds only the first two rows.
	 */
	private DR_AdditionalFile tdeAdditionalFile = null;
	private FocusListener fc;
	/**
	 * True once the last store lookup found no additional file with the target name; meaningful
	 * only while additionalFileRead is true.
	 */
	private boolean validAdditionalFile = false;
	/**
	 * True once a focus-loss lookup has run since the last edit of the target name.
	 */
	private boolean additionalFileRead = false;

	/**
	 * setSelectedResource must run before setTde, because setTde reads the resource back through
	 * getSelectedResource.
	 */
	protected DuplicateAdditionalFilePage(IResource aResource, FourglStudioFileExtensions.ComponentFileType aComponentType) {
		super("selectComponent", "ERP LN Studio Software Component", "Duplicate an Additional File.", aResource.getProject());
		setSelectedResource(aResource);
		setSwComponentType(aComponentType);
		setTde();
	}

	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NULL);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 3;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);

		addProjectName();
		addComponentType();
		// Returning here leaves the target fields uncreated, so validatePage, which dereferences
		// them, is never reached on this path.
		if (getTdeAdditionalFile() == null) {
			setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read.");
			setPageComplete(false);
			setControl(composite);
			return;
		}
		addSourceComponentCode();
		addSourceDescription();
		addTargetComponentCode();
		addTargetDescription();

		// validatePage reads all four source and target text fields, so it can only run after they
		// have been added.
		setPageComplete(validatePage());
		this.setControl(composite);

		if (composite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			// Attaches a context-help id to the page's composite.
			hs.setHelp(composite,"com.calravio.fourglstudio.help.DuplicateAdditionalFilePage");
		}
	}

	/**
	 * This method is responsible to validate the page. The various
	 * constraints primarily focus on target name/desc.
	 * 
	 * @return true if the page is valid
	 */
	private boolean validatePage() {
		// Clears the previous message first, so that a page passing every check shows no stale
		// error.
		setErrorMessage(null);
		if(!super.sourceIsValid(getTdeAdditionalFile())) {
			setErrorMessage("Source component " + txtSourceComponentCode.getText() + " has validation errors. Duplication not allowed. ");
			return false;
		}
        // The limits are taken from the additional-file code and description domains and are
        // reapplied on every validation pass.
        txtTargetComponentCode.setTextLimit(IFourglStudioDomain.additionalFileCode.getLength());
        txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.additionalFileDescription.getLength());

        // The checks run in order and the first failure returns false.
        if(!isValidPackage(txtTargetComponentCode.getText())){
			return false;
		} 
		if(! isValidModule(txtTargetComponentCode.getText()) ) {
			return false;
		}
		// Only names of six or more characters pass: "abcde" (5) is rejected and "abcdef" (6)
		// passes.
		if(txtTargetComponentCode.getText().length()<=5) {
			setErrorMessage("Lenght of name not valid (min 5 char).");
			return false;
		}
		// Until the field has lost focus after the last edit, a name that exists in the store is
		// not reported here.
		if(isAdditionalFileRead() && !isValidAdditionalFile()) {
			setErrorMessage("Additional File " + txtTargetComponentCode.getText() + " already exists");
			return false;
		}
		// Rejects any target name containing $, &, \, / or ~.
		if(txtTargetComponentCode.getText().indexOf("$")>-1 || txtTargetComponentCode.getText().indexOf("&")>-1 
			|| txtTargetComponentCode.getText().indexOf("\\")>-1 || txtTargetComponentCode.getText().indexOf("/")>-1
			|| txtTargetComponentCode.getText().indexOf("~") >-1 ) {
			setErrorMessage("illegal character.");
			return false;
		}

		if (!isValidComponentDescription(txtTargetComponentDesc.getText(), true)) return false;
		return true;
	}

	private void addProjectName() {
		// row 1 - Project
		new Label(composite, SWT.NONE).setText("Project:");
		// Read-only; it shows the name of the project that owns the selected resource.
		projectName = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		projectName.setText(getSelectedResource().getProject().getName());
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		projectName.setLayoutData(gridData);
	}

	private void addComponentType() {
		// row 2 - Component Type
		new Label(composite, SWT.NONE).setText("Component Type:");
		componentType = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		componentType.setText(getSwComponentType().getItemName());
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		componentType.setLayoutData(gridData);
	}

	private void addSourceComponentCode() {
		new Label(composite, SWT.NONE).setText("Source Name:");
		txtSourceComponentCode = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		// Shows the name of the loaded definition; this runs before any target edit can change
		// that field.
		txtSourceComponentCode.setText(tdeAdditionalFile.name);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		txtSourceComponentCode.setLayoutData(gridData);
	}

	private void addSourceDescription() {
		new Label(composite, SWT.NONE).setText("Source Description:");
		txtSourceComponentDesc = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		txtSourceComponentDesc.setText(tdeAdditionalFile.description);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		txtSourceComponentDesc.setLayoutData(gridData);
	}

	private void addTargetComponentCode() {
		new Label(composite, SWT.NONE).setText("Target &Name:");
		txtTargetComponentCode = new Text(composite, SWT.BORDER | SWT.SINGLE);
		
		// The text is set before the modify listener is added, so this prefill triggers no
		// validation or write-back.
		txtTargetComponentCode.setText(tdeAdditionalFile.name);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		
		txtTargetComponentCode.setLayoutData(gridData);
		// Clears the existence flags, revalidates, and then copies the new text into
		// tdeAdditionalFile.name, so the definition's name always follows the field.
		txtTargetComponentCode.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setValidAdditionalFile(false);
				setAdditionalFileRead(false);
				setPageComplete(validatePage());
				tdeAdditionalFile.name = txtTargetComponentCode.getText();
			}
		});
		
		txtTargetComponentCode.setFocus();
		// Cancels keystrokes or pastes that would make the name stop matching the additional-file
		// code domain.
		txtTargetComponentCode.addVerifyListener(getVerifyListener());
		txtTargetComponentCode.addFocusListener(getFocusListener());
		
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		txtTargetComponentCode.setLayoutData(gridData);
	}

	private VerifyListener getVerifyListener() {
		// Created once and cached in vf, so the same listener instance is reused.
		if (vf == null){
			vf = new VerifyListener(){
				public void verifyText(VerifyEvent e){
					VerifyText vt = new VerifyText();
					String oldText = txtTargetComponentCode.getText();
					// Builds the text as it would look after the edit: with old text "abc", start
					// 1, end 2 and inserted text "X", the candidate is "aXc"; setting doit to
					// false cancels the edit.
					e.doit = vt.matchesDomain(oldText.substring(0, e.start) + e.text + oldText.substring(e.end), IFourglStudioDomain.additionalFileCode);
				}
			};
		}
		return vf;
	}

	private FocusListener getFocusListener() {
		if (fc == null){
			fc = new FocusListener(){
				public void focusGained(FocusEvent e){}
				// Runs the store lookup first, so validatePage sees fresh existence flags.
				public void focusLost(FocusEvent e) {
					checkAdditionalFileExists();
					setPageComplete(validatePage());
					
				}
			};
		}
		return fc;
	}

	private void addTargetDescription() {
		new Label(composite, SWT.NONE).setText("Target &Description:");
		txtTargetComponentDesc = new Text(composite, SWT.BORDER | SWT.SINGLE);
		txtTargetComponentDesc.setText(tdeAdditionalFile.description);
		// Revalidates, then copies the text into tdeAdditionalFile.description.
		txtTargetComponentDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
				tdeAdditionalFile.description = txtTargetComponentDesc.getText();

			}
		});
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		txtTargetComponentDesc.setLayoutData(gridData);
	}

	/**
	 * Listener callback: any event routed here only recomputes page completion.
	 */
	public void handleEvent(Event event) {
		setPageComplete(validatePage());
	}

	private void setTde() {
		TDEFactory t = new TDEFactory();
		// The IFile cast sits outside the try; only failures from reading the properties or from
		// the DR_AdditionalFile cast are caught, and those leave the field null.
		IFile file = (IFile) getSelectedResource();
	
		try {
			setTdeAdditionalFile((DR_AdditionalFile) t.getTDEProperties(file));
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

	private FourglStudioFileExtensions.ComponentFileType getSwComponentType() {
		return swComponentType;
	}

	private void setSwComponentType(FourglStudioFileExtensions.ComponentFileType swComponentType) {
		this.swComponentType = swComponentType;
	}

	public DR_AdditionalFile getTdeAdditionalFile() {
		return tdeAdditionalFile;
	}

	public void setTdeAdditionalFile(DR_AdditionalFile tdeModule) {
		this.tdeAdditionalFile = tdeModule;
	}

	/**
	 * This method checks for the existence of the Additional File.
	 */
	private void checkAdditionalFileExists() {
		// Marks the lookup as done; validity then depends only on whether the store reports an
		// Additional file under the current target name.
		setValidAdditionalFile(true);
		setAdditionalFileRead(true);
		// The store is built for the wizard's selected project.
		ICMStore cmStore = CMFactory.createCMStore(getComponentWizard().getSelectedProject());
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Additional, txtTargetComponentCode.getText(), true)) {
			setValidAdditionalFile(true);
		} else {
			setValidAdditionalFile(false);
		}
	}

	private DuplicateSwComponentWizard getComponentWizard() {
		// Casts the host wizard, so this page must be added to a DuplicateSwComponentWizard.
		return ((DuplicateSwComponentWizard)this.getWizard());
	}

	public boolean isValidAdditionalFile() {
		return validAdditionalFile;
	}

	public void setValidAdditionalFile(boolean validAdditionalFile) {
		this.validAdditionalFile = validAdditionalFile;
	}

	public boolean isAdditionalFileRead() {
		return additionalFileRead;
	}

	public void setAdditionalFileRead(boolean additionalFileRead) {
		this.additionalFileRead = additionalFileRead;
	}
}
