/*
 * Builds the Script page of a table editor: a General Information section followed by a licence
 * section and a linked-libraries section, all bound to the table's DR_Module. addParts first makes
 * sure the module exists, then builds the widgets, fills them through initPage and shows the
 * current problems. The widget listeners write back to the module only while modify listeners are
 * enabled and isAllowedToModifyTDE allows it. Changes to the DAL type or to the tools interface
 * version rerun TIV validation and redraw the problem markers.
 */
package com.calravio.fourglstudio.ui.multipage.table;

import com.calravio.fourglstudio.core.validation.ValidateTable;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.LibrarySection;
import com.calravio.fourglstudio.ui.multipage.LicenseSection;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Managed form multi-page for the script (DAL) of a table: its DAL type, compile flags,
 * tools interface version, licence and linked libraries.
 */
public class TableEditorProgram extends AbstractComponentFormPage {

	private FormText programSectionMessage;
	private FormText frmScriptName;
	private CCombo cmbDalType;
	private Text txtCompileFlags;
	private Text txtToolsInterfaceVersion;
	private LibrarySection librarySection;
	private LicenseSection licenseSection;

	/**
	 * Read once, at construction; setModule can later attach a new module to this same table
	 * object.
	 */
	private DR_Table tdeTable = (DR_Table) super.getTDE();
	private TableEditor m_tableEditor;

	public TableEditorProgram(FormEditor editor, String id, String title) {
		super(editor, id, title);
		// The editor must be a TableEditor; the page uses it for the permission checks and for the
		// fields page.
		m_tableEditor = (TableEditor) editor;
	}

	@Override
	protected void addParts(Composite aParent, IManagedForm managedForm) {
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText("Script");
		// This must run before the sections are built, because the LicenseSection and
		// LibrarySection constructors dereference the module directly.
		setModule();
		createProgramSection(form.getBody());
		licenseSection = new LicenseSection(form.getBody(), tdeTable.getDR_Module(), this);
		librarySection = new LibrarySection(form.getBody(), tdeTable.getDR_Module().getModuleRelationship(), this);
		initPage();
		setProblemMarkers(getEditor().getProblems());
	}

	/**
	 * A table without a script gets an empty one, named after the table.
	 */
	private void setModule() {
		if (null == tdeTable.getDR_Module()) {
			// The module is assigned to the field directly, so later getDR_Module calls return
			// this new, empty script.
			tdeTable.DR_Module = new DR_Module();
			tdeTable.DR_Module.setName(tdeTable.getName());
		}
	}

	private void initPage() {
		// Listeners are switched off while the widgets are filled, so that the setText calls below
		// are not written back to the module or validated as if they were user edits.
		setEnabledModifyListeners(false);
		DR_Module module = tdeTable.getDR_Module();
		// frmScriptName is null until createProgramSection has run, which lets fileChanged call
		// this safely before addParts.
		if (null != frmScriptName && null != module) {
			frmScriptName.setText(module.getName() == null ? "" : module.getName(), false, false);
			cmbDalType.setText(module.getDalType());
			txtCompileFlags.setText(module.getCompileFlags() == null ? "" : module.getCompileFlags());
			txtToolsInterfaceVersion.setText(module.getToolsInterfaceVersion() == null ? "" : module.getToolsInterfaceVersion());
			licenseSection.setDefaults();
			librarySection.setModuleRelationships(module.getModuleRelationship());
			librarySection.addLibraries();
		}
		setEnabledModifyListeners(true);
	}

	private void setProblemMarkers(List<Problem> problems) {
		// Both the program message and the linked-libraries message are cleared before the problem
		// list is walked.
		super.setErrorMessage(programSectionMessage, null);
		super.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(), null);
		for (Problem problem : problems) {
			String problemText = problem.getProblemText();
			// TIV sets an error on the program message; ModuleRel sets an error on the library
			// message and puts an error icon on the related row; ComponentSource and TablePermit
			// set a warning on the program message; any other origin is ignored.
			switch (problem.getProblemOrigin()) {
			case TIV:
				super.setErrorMessage(programSectionMessage, problemText);
				break;
			case ModuleRel:
				super.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(), problemText);
				// getRelatedLineNumber maps the problem's index to the row index of the libraries
				// tree.
				TreeItem row = librarySection.getTblLibraries().getItem(librarySection.getRelatedLineNumber(problem.getProblemIndex()));
				row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
				break;
			case ComponentSource:
			case TablePermit:
				super.setWarningMessage(programSectionMessage, problemText);
				break;
			default:
				break;
			}
		}
		form.reflow(true);
	}

	private void createProgramSection(Composite aComposite) {
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		section.setLayoutData(new GridData(GridData.FILL_BOTH));
		section.setText("General Information");
		Composite sectionClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);
		programSectionMessage = super.createFormText(sectionClient);

		super.createLabel(sectionClient, "DAL Script:");
		frmScriptName = super.createFormText(sectionClient, "");
		frmScriptName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		super.createLabel(sectionClient, "DAL Type:");
		cmbDalType = new CCombo(sectionClient, SWT.READ_ONLY | SWT.FLAT);
		for (FourglstudioEnums.DalType dalType : FourglstudioEnums.DalType.values())
			cmbDalType.add(dalType.getItemName());
		// Without permission the combo is disabled, and the two text boxes below are made
		// non-editable.
		cmbDalType.setEnabled(m_tableEditor.hasPermission());
		cmbDalType.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The enabled check drops the events that initPage causes while it fills the
				// widgets.
				if (!isEnabledModifyListeners() || !isAllowedToModifyTDE())
					return;
				// a CCombo clears its list selection before it sends Modify: the chosen item is its text
				tdeTable.getDR_Module().dalType = FourglstudioEnums.DalType.values()[cmbDalType.indexOf(cmbDalType.getText())].getItemIndex();
				// The fields page's FDE hyperlink is refreshed after each change of the DAL type.
				m_tableEditor.getTableFieldsPage().setFDEHyperlink();
				validateTIV();
			}
		});

		txtCompileFlags = super.createTextBox(sectionClient, "Compile Flags:", IFourglStudioDomain.compileFlags);
		txtCompileFlags.setEditable(m_tableEditor.hasPermission());
		txtCompileFlags.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		// Compile flags are written to the module on every keystroke, whereas the tools interface
		// version is written only when its field loses focus.
		txtCompileFlags.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (isEnabledModifyListeners() && isAllowedToModifyTDE())
					tdeTable.getDR_Module().setCompileFlags(txtCompileFlags.getText());
			}
		});

		txtToolsInterfaceVersion = super.createTextBox(sectionClient, "Tools Interface Version:", IFourglStudioDomain.toolsInterfaceVersion);
		txtToolsInterfaceVersion.setEditable(m_tableEditor.hasPermission());
		txtToolsInterfaceVersion.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		txtToolsInterfaceVersion.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// The module is written only when the text differs from its stored value, but
				// validateTIV runs on every focus loss; leaving the field unchanged still
				// refreshes the markers.
				if (!txtToolsInterfaceVersion.getText().equals(tdeTable.getDR_Module().getToolsInterfaceVersion()) && isAllowedToModifyTDE())
					tdeTable.getDR_Module().setToolsInterfaceVersion(txtToolsInterfaceVersion.getText());
				validateTIV();
			}
		});

		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
	}

	private void validateTIV() {
		((ValidateTable) getEditor().getTdeValidationFactory()).validateTIV();
		setProblemMarkers(getEditor().getProblems());
	}

	@Override
	public void fileChanged() {
		initPage();
		// programSectionMessage exists only after addParts, and setProblemMarkers also needs the
		// library section, so markers are skipped before the page is built.
		if (null != programSectionMessage)
			setProblemMarkers(getEditor().getProblems());
	}
}
