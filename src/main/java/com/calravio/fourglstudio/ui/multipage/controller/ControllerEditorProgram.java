/*
 * Edits a controller's script settings: whether it is a standard script, its UI script name and
 * description, its session reference, script type, compile flags and tools interface version, plus
 * license, library and documentation sections bound to the controller's DR_Module. addParts builds
 * every widget, then initPage copies the DR_Controller values into them, and setProblemMarkers
 * maps the editor's problem list onto section messages and library rows. Widget listeners write
 * edits back into the controller, and some also re-run validation and refresh the markers. The
 * standard-script choice and whether the session reference equals the controller's own session
 * name decide which controls are enabled and whether a UI script is created or copied from the
 * referenced session.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglstudio.core.validation.ValidateController;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.BrowseSessionsDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.DocumentationSection;
import com.calravio.fourglstudio.ui.multipage.LibrarySection;
import com.calravio.fourglstudio.ui.multipage.LicenseSection;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

public class ControllerEditorProgram extends AbstractComponentFormPage {

	private GridLayout layout;
	/**
	 * Shared by most create methods, each of which assigns a fresh GridData before setting spans;
	 * createProgramSection and createCompileFlags use a local of the same name instead.
	 */
	private GridData gd;
	private FormText programSectionMessage;
	private FormText txtSessionReferenceDesc;
	private FormText frmUiScriptName;
	private FormText frmUiScriptDescription;
	private Text txtCompileFlags;
	private Text txtToolsInterfaceVersion;
	private Text txtSessionReference;
	private LibrarySection librarySection;
	private Hyperlink hplSessionReference;

	private LabelDescriptionProvider m_labelDescriptionProvider;
	private LicenseSection licenseSection;
	private DocumentationSection documentationSection;
	private CCombo cmbStandardScript;
	private CCombo cmbScriptType;
	private Button btnBrowseReferenceSession;
	/**
	 * Session reference as last loaded or copied; focusLost compares against it to detect a switch
	 * to the controller's own session name, and it starts empty.
	 */
	private String m_savedSessionReference = "";
	private DR_Controller tdeController;

	public ControllerEditorProgram(FormEditor editor, String id,
			String title) {
		super(editor, id, title);
		// The page's TDE is cast once here, so it must be a DR_Controller; every listener below
		// reads and writes this same object.
		tdeController = (DR_Controller) super.getTDE();	
	}

	@Override
	protected void addParts(Composite aParent, IManagedForm managedForm) {
		// The provider must be set before the program section is built, because
		// createSessionReference registers a label description with it; the library section must
		// exist before initPage and setProblemMarkers, which both dereference librarySection.
		m_labelDescriptionProvider = getEditor().getLabelDescriptionProvider();
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText("Script");
		createProgramSection(form.getBody());
		createLicenseSection(form.getBody());
		createLibrariesSection(form.getBody());
		createDocumentationSection(form.getBody());
		initPage();
		setProblemMarkers(getEditor().getProblems());
	}

	private void initPage() {
		// Cleared here and set again at the end, so every programmatic setText in between runs
		// with the flag off.
		setEnabledModifyListeners(false);
		if (null != cmbStandardScript) {
			cmbStandardScript.setText(tdeController.getModuleType());
			// A controller whose stored module type is StandardScript.No gets the combo locked, so
			// that choice cannot be changed from this page.
			if(cmbStandardScript.getText().equalsIgnoreCase(FourglstudioEnums.StandardScript.No.getItemName())) {
				cmbStandardScript.setEnabled(false);
			}
		}

		// On first build the license section has already created a module, but after
		// validateSessionReference drops it this can be null, and then these fields keep their old
		// text.
		if (null != tdeController.getDR_Module()) {
			if (null != frmUiScriptName)
				frmUiScriptName.setText(tdeController.getDR_Module().getName(), false, false);
			if (null != frmUiScriptDescription)
				frmUiScriptDescription.setText(tdeController.getDR_Module().getDescription(), false, false);
			if (null != cmbScriptType)
				cmbScriptType.setText(tdeController.getDR_Module().getScriptType());
			if (null != txtCompileFlags)
				txtCompileFlags.setText(tdeController.getDR_Module().getCompileFlags());
			if (null != txtToolsInterfaceVersion)
				txtToolsInterfaceVersion.setText(tdeController.getDR_Module().getToolsInterfaceVersion());
		}

		if (null != txtSessionReference) {
			// Remembered so the focusLost handler can tell whether the reference was changed to
			// the session's own name.
			m_savedSessionReference = tdeController.getSessionReference();
			txtSessionReference.setText(m_savedSessionReference);
			updateSessionReferenceEnabling();
		}

		if (null != txtSessionReferenceDesc)
			txtSessionReferenceDesc.setText(tdeController.getSessionReferenceDescription(), false, false);

		if (null != licenseSection)
			licenseSection.setDefaults();
		
		if (null != documentationSection)
			documentationSection.setDefaults();

		// Guarantees a module and a non-null relationship list before the library section reads
		// the ModuleRelationship field directly.
		setModuleRelationship();

		if (null != librarySection) {
			librarySection.setModuleRelationships(tdeController.DR_Module.ModuleRelationship);
			librarySection.addLibraries();
		}
		
		// Can open the Create UI Script question, so that dialog may appear while the page is
		// still being filled.
		setProgramScriptControls();
		
		if(null != m_labelDescriptionProvider)
			m_labelDescriptionProvider.refreshDescriptions();
		setEnabledModifyListeners(true);
	}

	private void setProblemMarkers(List<Problem> problems) {

		// Both messages are cleared first so problems that are now gone disappear; the loop then
		// sets a message for each problem in list order.
		super.setErrorMessage(programSectionMessage, null);
		super.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(), null);

		for (Iterator it = problems.listIterator(); it.hasNext();) {
			Problem problem = (Problem) it.next();
			String problemText = problem.getProblemText();

			switch (problem.getProblemOrigin()) {
				case TIV:
					super.setErrorMessage(programSectionMessage, problemText);
					break;
				case ModuleRel:
					super.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(),	problemText);
					// The problem index is converted by the library section into a tree row, and
					// that row gets the error icon in addition to the section message.
					TreeItem row = librarySection.getTblLibraries().getItem(librarySection.getRelatedLineNumber(problem.getProblemIndex()));
					row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
					break;
				case ComponentSource:
					// Shown as a warning only
					super.setWarningMessage(programSectionMessage, problemText);
					break;
				case RefSession:
					super.setErrorMessage(programSectionMessage, problemText);
					break;
				default:
					break;
			}
		}
		// Message texts change the section heights, so the form is laid out again.
		form.reflow(true);
	}

	private void createProgramSection(Composite aComposite) {
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		GridData gd = new GridData(GridData.FILL_BOTH);
		section.setLayoutData(gd);
		section.setText("General Information");

		// getProgramSection also sets itself as the client, so the section ends up with the same
		// composite either way.
		section.setClient(getProgramSection(section));
	}

	/**
	 * Create the License section
	 * 
	 * @param aComposite
	 */
	private void createLicenseSection(Composite aComposite) {

		// LicenseSection binds to the module, so an empty one is created when the controller has
		// none.
		if (null == tdeController.getDR_Module()) {
			tdeController.setDR_Module(new DR_Module());
		}

		licenseSection = new LicenseSection(aComposite, tdeController.getDR_Module(), this);
	}

	private void createLibrariesSection(Composite aComposite) {
		setModuleRelationship();
		// Reads the relationship list by field, which setModuleRelationship has just made
		// non-null.
		librarySection = new LibrarySection(aComposite, tdeController.DR_Module.ModuleRelationship, this);
	}

	private void createDocumentationSection(Composite aComposite) {
		if (null == tdeController.getDR_Module()) {
			tdeController.setDR_Module(new DR_Module());
		}
		documentationSection = new DocumentationSection(aComposite, tdeController.getDR_Module(), this);
	}
	
	/**
	 * Only creates what is missing: an existing module or list is kept as it is, so calling this
	 * repeatedly is harmless.
	 */
	private void setModuleRelationship() {
		if (null == tdeController.getDR_Module()) {
			tdeController.setDR_Module(new DR_Module());
		}
		if (null == tdeController.getDR_Module().getModuleRelationship()) {
			List<ModuleRelationship> modRels = new ArrayList<ModuleRelationship>();
			tdeController.getDR_Module().setModuleRelationship(modRels);
		}
	}

	/**
	 * Builds the client composite of the program section.
	 * 
	 * @param section
	 * @return Composite
	 */
	private Composite getProgramSection(Section section) {
		Composite sectionClient = toolkit.createComposite(section);
		layout = new GridLayout();
		// Row spans below fill four cells, e.g. the UI Script row is a label, the name, and the
		// description spanning two.
		layout.numColumns = 4;

		sectionClient.setLayout(layout);
		// Receives the messages for the TIV, RefSession and ComponentSource problem origins.
		programSectionMessage = super.createFormText(sectionClient);

		createStandardScript(sectionClient);
		createProgramScriptName(sectionClient);
		createProgramScriptDescription(sectionClient);
		createSessionReference(sectionClient);
		createScriptType(sectionClient);
		createCompileFlags(sectionClient);
		createToolsInterfaceVersion(sectionClient);

		section.setClient(sectionClient);

		// The border marker must be set before paintBordersFor so the compile flags box gets a
		// drawn border.
		txtCompileFlags.setData("FormWidgetFactory.drawBorder", "textBorder");
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}

	private void createStandardScript(Composite aComposite) {
		cmbStandardScript = super.createComboBox(aComposite,	"Standard Script:",	FourglstudioEnums.ComboBoxType.StandardScript, 8);

		cmbStandardScript.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Runs before the new type is stored, so if the user declines UI script creation,
				// checkUIScriptExists resets the combo to the previous module type.
				setProgramScriptControls();
				tdeController.setModuleType(cmbStandardScript.getText());
			}
		});
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 3;
		cmbStandardScript.setLayoutData(gd);
	}

	/**
	 * Method createProgramScriptName.
	 * 
	 * @param aComposite
	 */
	private void createProgramScriptName(Composite aComposite) {
		super.createLabel(aComposite, "UI Script:");
		frmUiScriptName = super.createFormText(aComposite, "");
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		frmUiScriptName.setLayoutData(gd);
	}

	/**
	 * Method createProgramScriptDescription.
	 * 
	 * @param aComposite
	 */
	private void createProgramScriptDescription(Composite aComposite) {

		frmUiScriptDescription = super.createFormText(aComposite, "");
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
		frmUiScriptDescription.setLayoutData(gd);
	}

	private void createSessionReference(Composite aComposite) {

		hplSessionReference = toolkit.createHyperlink(aComposite, "Session reference:", 1);
		// No label is passed because the hyperlink created above occupies the label cell.
		txtSessionReference = super.createTextBox(aComposite, null, IFourglStudioDomain.controllerCode);
		txtSessionReference.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				
				// Comparison ignores case, so changing only letter case, e.g. "ABC" to "abc",
				// neither marks the page dirty nor updates the controller.
				if (!tdeController.getSessionReference().equalsIgnoreCase(txtSessionReference.getText())){
					setPageDirty(true);
					tdeController.setSessionReference(txtSessionReference.getText());
					updateSessionReferenceEnabling();
				}
			}
		});
		txtSessionReference.addFocusListener(new FocusListener() {
			
			public void focusGained(FocusEvent e) {
			}

			// Validation runs on every focus loss. If the text now equals the own session name
			// while the saved reference differs, e.g. name "X", saved "Y", typed "X", the UI
			// script of "Y" is copied; copyUIScript then sets the saved value to "X", so later
			// focus losses skip the copy.
			public void focusLost(FocusEvent e) {
				
				if (txtSessionReference.getText() != null) {
					validateSessionReference();
					if (txtSessionReference.getText().equalsIgnoreCase(tdeController.getSessionName())
					&&	!tdeController.getSessionName().equalsIgnoreCase(m_savedSessionReference)) 
						//if sessionReference is different from m_savedSessionReference and same as sessionName, add the referencecontroller UI Script to this controller
						copyUIScript(m_savedSessionReference);
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtSessionReference.setLayoutData(gd);

		hplSessionReference.addHyperlinkListener(getSessionRefHyperlinkListener());
		
		txtSessionReferenceDesc = super.createFormText(aComposite, "");
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtSessionReferenceDesc.setLayoutData(gd);
		m_labelDescriptionProvider.addLabelDescription(	
				txtSessionReferenceDesc, 
				tdeController.getSessionReferenceDescriptionReference(),
				2,
				tdeController.getSessionReferenceDescription(),
				null);
		
		btnBrowseReferenceSession = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
		btnBrowseReferenceSession.addSelectionListener(getBrowseSessionListener());
	}
	
	private SelectionListener getBrowseSessionListener() {
		SelectionListener sl = new SelectionListener () {

			public void widgetDefaultSelected(SelectionEvent e) {
				// Default item not used
			}

			public void widgetSelected(SelectionEvent e) {
				// The dialog opens only while the controller may be modified; otherwise the click
				// does nothing.
				if (isAllowedToModifyTDE())
					openBrowseSessionsDialog();
			}			
		};
		return sl;
	}

	private void openBrowseSessionsDialog() {
		
		BrowseSessionsDialog brwSessionsDialog = new BrowseSessionsDialog(getSelectedFile());

		brwSessionsDialog.setBrowseOwnerSessionsOnly(true);
		
		//Set ERP Package
		String strPackage = getSelectedFile().getName().substring(0,2);
		brwSessionsDialog.setErpPackage(strPackage);
		// Use the current session reference as search pattern.
		brwSessionsDialog.setSearchPattern(txtSessionReference.getText());
		// Only an OK result is used, and only the first returned entry; setText then triggers the
		// modify listener, which stores the reference if it differs.
		if (brwSessionsDialog.open() == Dialog.OK) {
			List selectedItem = brwSessionsDialog.getReturnObject();
			if (selectedItem != null) {
				txtSessionReference.setText(selectedItem.get(0).toString());
				validateSessionReference();
				setPageDirty(true);
			}
		}
	}

	private IHyperlinkListener getSessionRefHyperlinkListener() {
		IHyperlinkListener hll = new IHyperlinkListener() {

			public void linkActivated(HyperlinkEvent e) {
				String sRefSessionName = tdeController.getSessionReference();

				// An empty reference opens nothing; otherwise the session is looked up in the same
				// project as this editor's file.
				if ((sRefSessionName != null) && (sRefSessionName.length() == 0))
					return;

				IResource rOriginatingResource = ((IFileEditorInput) getEditorInput()).getFile();
				FourglstudioUiPlugin.getDefault().openComponentEditor(	
						sRefSessionName,
						FourglStudioFileExtensions.ComponentFileType.Session.getItemType(),
						rOriginatingResource.getProject(), 
						false);
			}

			public void linkEntered(HyperlinkEvent e) {
			}

			public void linkExited(HyperlinkEvent e) {
			}

		};
		return hll;
	}

	private void createScriptType(Composite aComposite) {
		cmbScriptType = super.createComboBox(aComposite, "Script Type:", FourglstudioEnums.ComboBoxType.ScriptType, 8);

		cmbScriptType.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Stores the script type on every text change without marking the page dirty,
				// unlike the session reference.
				tdeController.setScriptType(cmbScriptType.getText());
			}
		});
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 3;
		cmbScriptType.setLayoutData(gd);
	}

	/**
	 * Method createCompileFlags.
	 * 
	 * @param aComposite
	 */
	private void createCompileFlags(Composite aComposite) {
		txtCompileFlags = super.createTextBox(aComposite, "Compile Flags:",	IFourglStudioDomain.controllerDescription);
		txtCompileFlags.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Compile flags reach the model only while a module exists; with none, the typed
				// text stays in the widget only.
				if (null != tdeController.getDR_Module()) {
					tdeController.getDR_Module().setCompileFlags(txtCompileFlags.getText());
				}
			}
		});
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 3;
		txtCompileFlags.setLayoutData(gd);
	}

	/**
	 * Method createToolsInterfaceVersion.
	 * 
	 * @param aComposite
	 */
	private void createToolsInterfaceVersion(Composite aComposite) {
		txtToolsInterfaceVersion = super.createTextBox(aComposite, "Tools Interface Version:", IFourglStudioDomain.toolsInterfaceVersion);
		txtToolsInterfaceVersion.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			// The version is committed only when focus leaves, not per keystroke, then validated
			// and the markers redrawn so a TIV problem shows at once.
			public void focusLost(FocusEvent e) {
				if (null != tdeController.getDR_Module()) {
					tdeController.getDR_Module().setToolsInterfaceVersion(txtToolsInterfaceVersion.getText());
				}
				getValidateController().validateTIV();
				setProblemMarkers(getEditor().getProblems());
			}
		});
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.verticalIndent = 4;
		txtToolsInterfaceVersion.setLayoutData(gd);
	}

	private IFile getSelectedFile() {
		return super.getFile();
	}

	public boolean isExpired() {
		// Only a stored value equal to "yes", in any case, counts as expired; every other value is
		// false.
		if (tdeController.getVersion().isExpired.equalsIgnoreCase("yes"))
			return true;
		else
			return false;
	}

	public void setExpired(boolean expired) {
		// Stored as the strings "yes" or "no", matching what isExpired compares against.
		String strExpired1 = expired ? "yes" : "no";
		tdeController.getVersion().isExpired = strExpired1;
	}

	public String getSessionName() {
		return tdeController.name;
	}

	public void setSessionName(String sessionName) {
		tdeController.name = sessionName;
	}

	private void setProgramScriptControls() {
		// Index -1, when the combo text matches no item, leaves all controls unchanged; otherwise
		// the index is read as a StandardScript ordinal, so the combo items must follow the enum
		// order.
		if ((null != cmbStandardScript) && (cmbStandardScript.getSelectionIndex() >= 0)) {
			int i = cmbStandardScript.getSelectionIndex();
			switch(FourglstudioEnums.StandardScript.values()[i]){
				case No:
					cmbScriptType.setEnabled(true);
					txtToolsInterfaceVersion.setEditable(true);
					txtCompileFlags.setEditable(true);
					librarySection.getLibrarySection().setEnabled(true);
					librarySection.getButtonAdd().setEnabled(true);
					// The license section is only switched on for a development machine.
					if (this.isDevMachine())
						licenseSection.getLicenseSection().setEnabled(true);
					documentationSection.getDocumentationSection().setEnabled(true);
					checkUIScriptExists();
					break;
				default:
					disableScriptControls();
					break;
			}
		}
	}
	
	private void checkUIScriptExists() {
		// The && binds before ||: this reads (module exists and has a name) or (reference differs
		// from own session name). Example: name "ABC", reference "ABC", module name "" goes to the
		// else branch and asks to create a script; a named module with matching reference keeps
		// the controls as they are.
		if (tdeController.getDR_Module() != null && !tdeController.getDR_Module().getName().equalsIgnoreCase("")||!tdeController.getSessionReference().equalsIgnoreCase(tdeController.getSessionName())) {
			if (!tdeController.getSessionReference().equalsIgnoreCase(tdeController.getSessionName())) {
				disableScriptControls();
			}
		} else {
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			if (MessageDialog.openQuestion(shell, "UI Script Editor", "Create UI Script?")) {
				// Marks dirty only if not already dirty.
				if (!isDirty())
					setPageDirty(true);
				frmUiScriptName.setText(tdeController.name, false, false);
				tdeController.setProgramName(tdeController.name);
				frmUiScriptDescription.setText(tdeController.description, false, false);
				if (null == tdeController.getDR_Module()) {
					tdeController.setDR_Module(new DR_Module());
				}
				tdeController.getDR_Module().setDescription(tdeController.description);
				String userName = ProjectserverPlugin.getCurrentUser();
				//Create the UI Script
				tdeController.createUIScriptFile(getFile(), userName);
				tdeController.getDR_Module().setToolsInterfaceVersion(String.valueOf(getMaxTiv(tdeController.getDR_Module().getName())));
				txtToolsInterfaceVersion.setText(tdeController.getDR_Module().getToolsInterfaceVersion());
				txtToolsInterfaceVersion.setEditable(true);
				txtToolsInterfaceVersion.setEnabled(true);
				txtCompileFlags.setEditable(true);
				txtCompileFlags.setEnabled(true);
				// Once a script exists the standard-script choice is locked.
				cmbStandardScript.setEnabled(false);
			} else {
				// Declining restores the stored module type in the combo and leaves the script
				// controls off.
				cmbStandardScript.setText(tdeController.getModuleType());
				disableScriptControls();
			}
		}
	}

	/**
	 * Clears the UI script name, description, version and compile flags in both widgets and model,
	 * and disables the editing controls; the version box is disabled only when there is no module.
	 */
	private void disableScriptControls() {
		cmbScriptType.setEnabled(false);
		txtToolsInterfaceVersion.setEditable(false);
		txtCompileFlags.setEditable(false);
		txtCompileFlags.setEnabled(false);
		librarySection.getLibrarySection().setEnabled(false);
		librarySection.getButtonAdd().setEnabled(false);
		frmUiScriptName.setText("",false, false);
		tdeController.setProgramName("");
		frmUiScriptDescription.setText("", false, false);
		
		if (null != tdeController.getDR_Module())
			tdeController.getDR_Module().setDescription("");
		txtToolsInterfaceVersion.setText("");
		
		if (null != tdeController.getDR_Module()) {
			// Writes the just-cleared, empty version text into the module.
			tdeController.getDR_Module().setToolsInterfaceVersion(
					txtToolsInterfaceVersion.getText());
		} else
			txtToolsInterfaceVersion.setEnabled(false);

		txtCompileFlags.setText("");
		// License IDs are cleared only on a development machine, matching where the section gets
		// enabled.
		if (this.isDevMachine()) {
			licenseSection.getLicenseSection().setEnabled(false);
			licenseSection.getTxtObjectID().setText("");
			licenseSection.getTxtSourceID().setText("");
			licenseSection.getTxtObjectIDDesc().setText("", false, false);
			licenseSection.getTxtSourceIDDesc().setText("", false, false);
		}
		documentationSection.getDocumentationSection().setEnabled(false);

	}

	/**
	 * Validates the reference session and takes over its description and UI Script.
	 */
	private void validateSessionReference() {

		// The returned session is used without a null check; when it has a description, its
		// description, reference and UI script are taken over and the own module is dropped, so
		// module-bound fields are skipped until one is created again.
		DR_Controller tdeRefSession = getValidateController().validateReferenceSession();
		if (null != tdeRefSession.getSessionDescription()) {
			txtSessionReferenceDesc.setText(tdeRefSession.getSessionDescription(), false, false);
			tdeController.setSessionReferenceDescription(tdeRefSession.getSessionDescription());
			tdeController.setSessionReferenceDescriptionReference(tdeRefSession.getSessionReference());
			tdeController.setUIScript(tdeRefSession.getUIScript());
			tdeController.setDR_Module(null);
		}
		// Markers are refreshed whether or not anything was taken over, so a RefSession problem
		// shows immediately.
		setProblemMarkers(getEditor().getProblems());
	}

	/**
	 * Method copyUIScript retrieves the given reference session and copies its
	 * UI Script to this controller.
	 * @param sessionRef
	 */
	private void copyUIScript(String sessionRef) {		
		//Retrieve session ref UI Scripts
		DR_Controller tdeRefSession = new DR_Controller();
		// The referenced session is loaded through a CM component built from this file; on any
		// failure the error is logged and the controller is left unchanged.
		ICMComponent cmComponent = CMFactory.createCMComponent(super.getFile());
		try {
			tdeRefSession = (DR_Controller) cmComponent.copyToMemory(sessionRef, FourglStudioFileExtensions.ComponentFileType.Session.getItemType());
		}	catch (Exception e) {
			IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.internal.ui",
 					IStatus.ERROR,
 					"Unable to retrieve TDE properties for reference session "+sessionRef,
 					e);
 			FourglstudioUiPlugin.log(status);	
 			return;
		}
		
		// The referenced module is taken as a whole, then its name and description are replaced by
		// this controller's own name and description.
		tdeController.setDR_Module(tdeRefSession.getDR_Module());
		//set UI Script name and description
		tdeController.setProgramName(tdeController.name);
		tdeController.setUIScript(tdeController.name);
		frmUiScriptName.setText(tdeController.name, false, false);
		tdeController.setProgramName(tdeController.name);
		
		frmUiScriptDescription.setText(tdeController.description, false, false);
		tdeController.getDR_Module().setDescription(tdeController.description);
		String userName = ProjectserverPlugin.getCurrentUser();

		//set TIV
		tdeController.getDR_Module().setToolsInterfaceVersion(String.valueOf(getMaxTiv(tdeController.getDR_Module().getName())));
		txtToolsInterfaceVersion.setText(tdeController.getDR_Module().getToolsInterfaceVersion());
		//create ui script for this controller based on reference controller
		tdeController.copyUIScript(getFile(), userName);	
		// Setting the saved reference to the own session name stops the focusLost check from
		// copying again.
		m_savedSessionReference = tdeController.getSessionName();	
	}
	
	private void updateSessionReferenceEnabling() {
		// A reference equal to the own session name locks the hyperlink, text box and browse
		// button; any other non-blank reference activates the hyperlink; a blank one changes
		// nothing, and nothing here re-enables a locked text box or button.
		if (tdeController.getSessionReference()
				.equalsIgnoreCase(tdeController.getSessionName())) {
			hplSessionReference.setEnabled(false);
			hplSessionReference.setUnderlined(false);
			txtSessionReference.setEditable(false);
			btnBrowseReferenceSession.setEnabled(false);
		} else if (!tdeController.getSessionReference().trim().equalsIgnoreCase("")) {
			hplSessionReference.setEnabled(true);
			hplSessionReference.setUnderlined(true);
		}
	}

	public void itemSelected(int origin) {
	}

	private ValidateController getValidateController() {
		// The editor's validation factory must be a ValidateController for this cast to succeed.
		return (ValidateController) getEditor().getTdeValidationFactory();
	}

	@Override
	public void fileChanged() {
		// Re-reads all values from the controller; markers are only redrawn if the program section
		// has been built.
		initPage();
		if(null != programSectionMessage)
			setProblemMarkers(getEditor().getProblems());		
	}

	public boolean isPageDirty() {
		return super.isDirty();
	}
}
