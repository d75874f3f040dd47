/*
 * Builds the Session overview page of the controller editor, where a controller (session) model
 * object is shown and edited. addParts creates four sections: general information, a collapsible
 * tree of the main table's indices and view fields, behaviour combos, and a collapsible
 * standard-commands tree. It then fills every widget from tdeController through initPage and shows
 * validation problems. Most widget listeners write straight into tdeController and mark the page
 * dirty. A change of main table goes through setMainTableData, which validates the name, rebuilds
 * the indices tree and keeps the IndexUsage list of the first ControllerTableRelationship matching
 * the tree's order and check state.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.core.validation.ValidateController;
import com.calravio.fourglstudio.internal.ui.OptionSet;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTableRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.IndexField;
import com.calravio.fourglstudio.proxy.tde.concrete.IndexUsage;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.proxy.tde.concrete.StandardCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.StandardCommandGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.TableIndex;
import com.calravio.fourglstudio.proxy.tde.concrete.TreeStandardCommand;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseSessionsDialog;
import com.calravio.fourglstudio.ui.dialogs.ListOptionsDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

/*
 *  Controller Editor : Overview tab
 */
public class ControllerEditorOverview extends AbstractComponentFormPage {
	
	/*
	 *  Sections
	 */
	private GridLayout layout;
	/**
	 * Shared GridData slot that the create methods reassign to a new instance before each
	 * setLayoutData call, so no two widgets end up holding the same layout data object.
	 */
	private GridData gd;
	/**
	 * Kept as a field so its expansion listener can be attached; expanding it reloads the main
	 * table data.
	 */
	private Section tableSection;
	private Section stdCommandSection;
	/**
	 * Message areas created at the top of each section; setProblemMarkers clears all four, but it
	 * writes problem text only into generalSectionMessage.
	 */
	private FormText generalSectionMessage;
	private FormText tableSectionMessage;
	private FormText behaviourSectionMessage;
	private FormText commandsSectionMessage;
	
	/*
	 *  Session
	 */
	private FormText txtSession;
	private FormText txtLabelCode;
	private FormText txtSessDescription;
	private FormText txtMainTableDesc;
	private FormText txtSynchronizedDialogDesc;
	private Text txtSynchronizedDialog;
	private Text txtMainTableName;
	/**
	 * Check tree whose content provider holds TableIndex nodes under an invisible root, each with
	 * IndexField children; the order of the root's children becomes the IndexUsage sequence in the
	 * model.
	 */
	private ControllerCheckboxTreeViewer treeIndices;
	private Button chkSessionIsMain;
	private Button chkSeveralLanguages;
	private Button brwTable;
	private Button brwSession;
	private Button brwStandardCommands;
	/**
	 * These combos are public; the other widgets are private.
	 */
	public CCombo cmbSessionStatus;
	public CCombo cmbStartCommand;
	public CCombo cmbSessionType;
	public CCombo cmbWindowType;
	/**
	 * Viewer taken from standardCommandTree; initStandardCommandsTree fetches it again before each
	 * rebuild.
	 */
	private CheckboxTreeViewer treeStandardCommands;
	
	/*
	 * Persistency
	 */
	private DR_Controller tdeController = (DR_Controller)super.getTDE();
	/**
	 * Starts as an empty table and is replaced by setMainTableData with the component looked up by
	 * name, or with null when no table of that name exists.
	 */
	private DR_Table tdeTable = new DR_Table();
	/**
	 * Owns the standard commands viewer and group handling; created in createTreeStandardCommands
	 * and used again by initStandardCommandsTree and updateStandardCommandGroups.
	 */
	private StandardCommandTree standardCommandTree;
	
	/*
	 * Hyperlinks and Label Description Provider : add descriptions to DescriptionText widgets.
	 */
	private Hyperlink mLabelCodeHyperLink;
	private Hyperlink mTableCodeHyperlink;
	private Hyperlink mSynchronizedDialogHyperLink;
	/**
	 * Taken from the editor; description widgets register with it through addLabelDescription, and
	 * initPage asks it to refresh them.
	 */
	private LabelDescriptionProvider m_labelDescriptionProvider;

	public ControllerEditorOverview(FormEditor editor, String id, String title){
		super(editor,id,title);
	}

	/**
	 * The order of steps matters. The description provider must be set before the sections are
	 * built, because the create methods call addLabelDescription on it without a null check. Form
	 * and toolkit must be set before any widget is created. initPage runs only after all widgets
	 * exist. setProblemMarkers runs last because it writes into the message FormTexts that the
	 * sections create.
	 */
	@Override
	protected void addParts(Composite aParent, IManagedForm managedForm) {
		m_labelDescriptionProvider = getEditor().getLabelDescriptionProvider();
		super.setForm(managedForm.getForm());
		super.setToolkit(managedForm.getToolkit());
		form.setText("Session");

		createOverviewSection(form.getBody());
		createTableSection(form.getBody());
		createBehaviourSection(form.getBody());
		createStandardCommandsSection(form.getBody());

		initPage();
		setProblemMarkers(getEditor().getProblems());
	}

	/**
	 * Copies each model value into its widget and skips widgets that are still null, so it can be
	 * called from addParts and again from fileChanged. The loads sit between
	 * setEnabledModifyListeners(false) and setEnabledModifyListeners(true); new widget loads
	 * belong inside that bracket as well.
	 */
	private void initPage() {
		setEnabledModifyListeners(false);
		if (null != txtSession){
			txtSession.setText(tdeController.getSessionName(),false,false);
		}
		if (null != txtLabelCode){
			txtLabelCode.setText(tdeController.getSessionLableCode(),false,false);
		}
		if (null != txtMainTableName){
			txtMainTableName.setText(tdeController.getMainTableName());
		}
		if (null != txtMainTableDesc){
			txtMainTableDesc.setText(tdeController.getMainTableDescription(),false,false);
		}
		if (null != cmbSessionStatus){
			cmbSessionStatus.setText(tdeController.getSessionStatus());
		}
		if (null != chkSessionIsMain){
			chkSessionIsMain.setSelection(tdeController.isMainSession());
		}
		if (null != txtSynchronizedDialog){
			txtSynchronizedDialog.setText(tdeController.getSynchronizedDialog());
		}
		// The synchronized dialog description is read from the relationship object itself, so it
		// is loaded only when that object is present.
		if (null != txtSynchronizedDialogDesc && null != tdeController.ControllerSynchronizedChildRelationship){
			txtSynchronizedDialogDesc.setText(tdeController.ControllerSynchronizedChildRelationship.description,false,false);
		}
		if (null != cmbStartCommand){
			cmbStartCommand.setText(tdeController.getStartCommand());
		}
		if (null != cmbSessionType){
			cmbSessionType.setText(tdeController.getSessionType());
		}
		if (null != cmbWindowType){
			cmbWindowType.setText(tdeController.getWindowType());
		}
		if (null != chkSeveralLanguages){
			chkSeveralLanguages.setSelection(tdeController.isSeveralLanguages());
		}
		// Rebuilds the commands tree and its check marks from the model rather than only setting
		// text.
		if (null != treeStandardCommands){
			initStandardCommandsTree();
		}
		
		if (null != m_labelDescriptionProvider){
			m_labelDescriptionProvider.refreshDescriptions();
		}

		setEnabledModifyListeners(true);
	}

	/**
	 * Clears every section message first, so problems that have been resolved disappear. It then
	 * walks the problem list in order. Only the SessionName, TableName and SyncSession origins are
	 * shown, all of them in the General Information section; problems with any other origin leave
	 * no trace on this page.
	 */
	private void setProblemMarkers(List<Problem> problems) {

		//remove problems from overview pages
		super.setErrorMessage(generalSectionMessage, null);
		super.setErrorMessage(behaviourSectionMessage, null);
		super.setErrorMessage(commandsSectionMessage, null);
		super.setErrorMessage(tableSectionMessage, null);

		// Raw iterator over the problem list, so each element is cast back to Problem.
		Iterator it = problems.listIterator();		
		while (it.hasNext()){
			Problem problem = (Problem)it.next();
			String problemText = problem.getProblemText();
			switch (problem.getProblemOrigin()){
			case SessionName:
				super.setErrorMessage(generalSectionMessage, problemText);
				break;
			case TableName:
				super.setErrorMessage(generalSectionMessage, problemText);
				break;
			case SyncSession:
				super.setErrorMessage(generalSectionMessage, problemText);
				break;
			}
		}
		// Reflows the form so that changed message text resizes the sections.
		form.reflow(true);
	}

	/*
	 * UI 
	 */
	private void createOverviewSection(Composite aComposite) {

		// Created expanded and without a twistie, so the general section is always open.
		Section section = toolkit.createSection(aComposite,
				Section.TITLE_BAR |
				Section.EXPANDED);

		gd= new GridData(GridData.FILL, GridData.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("General Information");

		section.setClient(getOverviewSection(section));
	}

	private void createTableSection(Composite aComposite) {
		tableSection = toolkit.createSection(aComposite,
				Section.TWISTIE |
				Section.TITLE_BAR);
		// Runs only on expansion: e.getState() is true when the section opens. Each opening
		// validates the current main table text and rebuilds the indices tree from it.
		tableSection.addExpansionListener(new IExpansionListener(){
			public void expansionStateChanging(ExpansionEvent e) {}
			public void expansionStateChanged(ExpansionEvent e) {
				if (e.getState()){
					setMainTableData();
				}
			}
		});

		gd= new GridData(GridData.FILL, GridData.FILL, true, true);
		tableSection.setLayoutData(gd);

		tableSection.setText("Table Indices and View Fields");
		tableSection.setClient(getTableSection(tableSection));

		// The table section starts collapsed, so its tree is not filled until the section is first
		// opened or the main table changes.
		tableSection.setExpanded(false);
	}

	private void createBehaviourSection(Composite aComposite) {
		Section section = toolkit.createSection(aComposite,
				Section.TITLE_BAR |
				Section.EXPANDED);

		gd= new GridData(GridData.FILL, GridData.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Session Behaviour");

		section.setClient(getBehaviourSection(section));
	}

	private void createStandardCommandsSection(Composite aComposite) {
		stdCommandSection = toolkit.createSection(aComposite,
				Section.TWISTIE |
				Section.TITLE_BAR);

		gd= new GridData(GridData.FILL, GridData.FILL, true, true);
		stdCommandSection.setLayoutData(gd);
		stdCommandSection.setText("Standard Commands");
		stdCommandSection.setClient(getCommandsSection(stdCommandSection));

		stdCommandSection.setExpanded(false);
	}

	/**
	 * Four-column grid; each create call below adds one row that fills all four cells. A row is
	 * either label + field spanning 3, or hyperlink + code text + description + Browse button. The
	 * order of the calls therefore sets the row order.
	 */
	private Composite getOverviewSection(Section section) {
		Composite sectionClient = toolkit.createComposite(section);

		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		sectionClient.setLayout(layout);
		GridData gd = new GridData(GridData.FILL, 0, true, false);
		sectionClient.setLayoutData(gd);
		generalSectionMessage = super.createFormText(sectionClient);
		createSession(sectionClient);
		createSessionLabel(sectionClient);
		createSessionDescription(sectionClient);		
		createMainTableName(sectionClient);
		createSessionStatus(sectionClient);
		createSynchronizedDialog(sectionClient);
		createSessionMain(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}

	/**
	 * Two columns: the indices tree on the left spans three rows, and the Up and Down buttons
	 * stack in the right column.
	 */
	private Composite getTableSection(Section section) {

		Composite sectionClient = toolkit.createComposite(section);

		layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;

		sectionClient.setLayout(layout);

		tableSectionMessage = super.createFormText(sectionClient);
		createTableIndices(sectionClient);

		section.setClient(sectionClient);		

		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}

	/**
	 * Three columns: each behaviour row is a label followed by a combo spanning two cells.
	 */
	private Composite getBehaviourSection(Section section) {
		Composite sectionClient = toolkit.createComposite(section);

		layout = new GridLayout();
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		sectionClient.setLayout(layout);

		behaviourSectionMessage = super.createFormText(sectionClient);
		createStartCommandCombo(sectionClient);
		createSessionType(sectionClient);
		createWindowType(sectionClient);
		createReportsSeveralLanguages(sectionClient);

		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}

	/**
	 * One column: the "St. Command set" button sits above the commands tree.
	 */
	private Composite getCommandsSection(Section section) {
		Composite sectionClient = toolkit.createComposite(section);

		layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = false;

		sectionClient.setLayout(layout);
		commandsSectionMessage = super.createFormText(sectionClient);
		createStandardCommandsSet(sectionClient);
		createTreeStandardCommands(sectionClient);

		section.setClient(sectionClient);
		// FormToolkit.paintBordersFor draws borders only around children tagged with this key, so
		// the tag must be set before the paintBordersFor call below.
		treeStandardCommands.setData("FormWidgetFactory.drawBorder", "textBorder");


		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}

	/*
	 * General Info section
	 */
	private void createSession(Composite parent) {
		super.createLabel(parent,"Session:");	
		txtSession = super.createFormText(parent, tdeController.getSessionName());
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan = 3;
		txtSession.setLayoutData(gd);
	}

	/**
	 * The label text is a hyperlink that opens the editor of the session's label component.
	 */
	private void createSessionLabel(Composite parent) {
		mLabelCodeHyperLink = toolkit.createHyperlink(parent, "Label Code:", 1);
		txtLabelCode = super.createFormText(parent, tdeController.getSessionLableCode());
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan = 3;
		txtLabelCode.setLayoutData(gd);
		mLabelCodeHyperLink.addHyperlinkListener(getLabelHyperlinkListener());
	}

	private IHyperlinkListener getLabelHyperlinkListener() {
		IHyperlinkListener hll = new IHyperlinkListener(){

			// An empty label code opens nothing. Otherwise the label editor is opened in the
			// project of the file this editor is editing; this relies on the editor input being an
			// IFileEditorInput.
			public void linkActivated(HyperlinkEvent e) {
				String sLabelCode = tdeController.getSessionLableCode();
				if ((sLabelCode != null) && (sLabelCode.length() == 0)){
					return;
				}
				IResource rOriginatingResource = (IResource) ((IFileEditorInput)getEditorInput()).getFile();
				FourglstudioUiPlugin.getDefault().openComponentEditor(
						sLabelCode,
						FourglStudioFileExtensions.ComponentFileType.Label.getItemType(),
						rOriginatingResource.getProject(), false);
			}

			public void linkEntered(HyperlinkEvent e) {}
			public void linkExited(HyperlinkEvent e) {}
		};
		return hll;
	}

	private void createSessionDescription(Composite aComposite) {
		super.createLabel(aComposite,"Description:");	
		txtSessDescription = super.createFormText(aComposite, tdeController.getSessionDescription());
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan = 3;
		txtSessDescription.setLayoutData(gd);	
		
		// Ties the description widget to the session label code, so refreshDescriptions can refill
		// it from that label.
		m_labelDescriptionProvider.addLabelDescription(
				txtSessDescription, 
				tdeController.getSessionLableCode(), 
				2,
				tdeController.getSessionDescription(), 
				null);		
	}

	/**
	 * Main table row: hyperlink, code text box, description text and Browse button.
	 */
	private void createMainTableName(Composite parent) {
		mTableCodeHyperlink = toolkit.createHyperlink(parent, "Main Table:", 1);
		txtMainTableName = createTextBox(parent, null, IFourglStudioDomain.tableCodeOnEntry);
		gd = new GridData(GridData.FILL, GridData.CENTER, false, false);
		txtMainTableName.setLayoutData(gd);
		// On leaving the box, a non-empty name is validated through setMainTableData, which
		// rebuilds the indices tree. Dynamic index switching is set to "1", and the name and the
		// looked-up table description are stored in the model. An empty box clears the description
		// and sets the whole ControllerTableRelationship to null. Both paths end in
		// setIndexSwitching so the editor's UI page follows the new main table.
		txtMainTableName.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {
				if (txtMainTableName.getText() != null && txtMainTableName.getText().length() > 0){
					setMainTableData();
						tdeController.setDynamicIndexSwitching("1");
						try{
							tdeController.setMainTableName(txtMainTableName.getText());
							tdeController.setMainTableDescription(tdeTable.getDescription());
							txtMainTableDesc.setText(tdeController.getMainTableDescription(), false, false);
							txtMainTableDesc.setSize(1, 1);
						}catch (Exception ce){
							IStatus status = new Status(IStatus.ERROR, 
									"com.calravio.fourglstudio.ui.multipage.controller", 
									IStatus.ERROR, 
									"Unable to retrieve MainTable Description.", 
									ce);
							FourglstudioUiPlugin.log(status);
						}
				}else{
					txtMainTableDesc.setText("",false, false);
					tdeController.ControllerTableRelationship = null;
				}
				setIndexSwitching();
			}
		});
		mTableCodeHyperlink.addHyperlinkListener(getTableHyperlinkListener());

		txtMainTableDesc = super.createFormText(parent, "");
		// Registers the main table description with the provider, keyed by the model's description
		// reference.
		m_labelDescriptionProvider.addLabelDescription(
				txtMainTableDesc,
				tdeController.getMainTableDescriptionReference(), 
				2, 
				tdeController.getMainTableDescription(), 
				null);
		brwTable = toolkit.createButton(parent, "Browse...", SWT.PUSH);
		brwTable.addSelectionListener(getBrowseTableListener());
	}

	/**
	 * Opens the session editor for the synchronized dialog code held in the model, not the code in
	 * the text box; an empty code opens nothing.
	 */
	private IHyperlinkListener getSyncTableHyperlinkListener() {
		IHyperlinkListener hll = new IHyperlinkListener(){

			public void linkActivated(HyperlinkEvent e) {
				String sTableCode = tdeController.getSynchronizedDialog();
				if ((sTableCode != null) && (sTableCode.length() == 0)){
					return;
				}
				IResource rOriginatingResource = (IResource) ((IFileEditorInput)getEditorInput()).getFile();

				FourglstudioUiPlugin.getDefault().openComponentEditor(
						sTableCode,
						FourglStudioFileExtensions.ComponentFileType.Session.getItemType(),
						rOriginatingResource.getProject(), false);
			}

			public void linkEntered(HyperlinkEvent e) {}			
			public void linkExited(HyperlinkEvent e) {}			
		};
		return hll;
	}

	/**
	 * Opens the table editor for the main table name held in the model; an empty name opens
	 * nothing.
	 */
	private IHyperlinkListener getTableHyperlinkListener() {
		IHyperlinkListener hll = new IHyperlinkListener(){

			public void linkActivated(HyperlinkEvent e) {
				String sTableCode = tdeController.getMainTableName();
				if ((sTableCode != null) && (sTableCode.length() == 0)){
					return;
				}
				IResource rOriginatingResource = (IResource) ((IFileEditorInput)getEditorInput()).getFile();

				FourglstudioUiPlugin.getDefault().openComponentEditor(
						sTableCode,
						FourglStudioFileExtensions.ComponentFileType.Table.getItemType(),
						rOriginatingResource.getProject(), false);
			}

			public void linkEntered(HyperlinkEvent e) {}			
			public void linkExited(HyperlinkEvent e) {}			
		};
		return hll;
	}

	/**
	 * Synchronized dialog row, laid out like the main table row: hyperlink, code text, description
	 * and Browse button.
	 */
	private void createSynchronizedDialog(Composite parent) {
		mSynchronizedDialogHyperLink = toolkit.createHyperlink(parent, "Synchronized Dialog:", 1);
		txtSynchronizedDialog = createTextBox(parent, null, IFourglStudioDomain.controllerCode);
		gd = new GridData(GridData.FILL, GridData.CENTER, false, false);
		txtSynchronizedDialog.setLayoutData(gd);
		txtSynchronizedDialog.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e) {}

			public void focusLost(FocusEvent e) {
				// A non-empty code is validated by readSyncDialogName. An empty code clears the
				// description and stores the empty code with an empty description.
				if (txtSynchronizedDialog.getText() != null && txtSynchronizedDialog.getText().length() > 0){
					readSyncDialogName();
				}else{
					txtSynchronizedDialogDesc.setText("",false, false);
					tdeController.setSynchronizedDialog(txtSynchronizedDialog.getText(), "");
				}
			}
		});
		mSynchronizedDialogHyperLink.addHyperlinkListener(getSyncTableHyperlinkListener());
		txtSynchronizedDialogDesc = super.createFormText(parent, "");
		gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
		txtSynchronizedDialogDesc.setLayoutData(gd);
		
		m_labelDescriptionProvider.addLabelDescription(
				txtSynchronizedDialogDesc, 
				tdeController.getSynchronizedChildDescriptionReference(), 
				2, 
				tdeController.getSynchronizedChildDescription(), null);
		brwSession = toolkit.createButton(parent, "Browse...", SWT.PUSH);
		brwSession.addSelectionListener(getBrowseSessionListener());	
	}

	/**
	 * The search is filtered by the first two characters of the edited file's name. substring(0,2)
	 * throws StringIndexOutOfBoundsException for a shorter name.
	 */
	private void openBrowseTableDialog() {
		BrowseComponentsDialog brwTableDialog = 
			new BrowseComponentsDialog(getSelectedFile(), 
					FourglStudioFileExtensions.ComponentFileType.Table.getItemType());
		String strPackage = getSelectedFile().getName().substring(0,2);
		brwTableDialog.setErpPackage(strPackage);
		brwTableDialog.setSearchPattern(txtMainTableName.getText());
		// open() returns 0 when the dialog is confirmed; the returned list holds the table code at
		// index 0 and its description at index 1.
		if (brwTableDialog.open() == 0)
		{
			java.util.List selectedItem = (List)brwTableDialog.getReturnObject();
			if (selectedItem != null){
				setPageDirty(true);
				// The selection is applied only if the page reports dirty after
				// setPageDirty(true).
				if (isPageDirty()){
					txtMainTableName.setText(selectedItem.get(0).toString());
					txtMainTableDesc.setText(selectedItem.get(1).toString(), false,false);
					// Dropping the stored IndexUsage list makes setTableIndexTree create fresh
					// default usages for the newly chosen table, instead of mapping the old
					// table's usages onto it.
					if (null!= tdeController.ControllerTableRelationship && !tdeController.ControllerTableRelationship.isEmpty()){
						tdeController.ControllerTableRelationship.get(0).IndexUsage = null;
					}
					tdeController.setMainTableName(txtMainTableName.getText());
					setMainTableData();
					tdeController.setDynamicIndexSwitching("1");
					setIndexSwitching();
				}
			}                              
		}
	}

	/**
	 * Replaces the model's whole standard command list with the chosen option set, then rebuilds
	 * the tree and its check marks from that list.
	 */
	private void openListStandardCommandsDialog() {
		ListOptionsDialog brwOptionSets = 
			new ListOptionsDialog(getSelectedFile(), "Standard Command sets");
		if (brwOptionSets.open() == 0)
		{
			OptionSet selectedItem = (OptionSet)brwOptionSets.getReturnObject();
			if (selectedItem != null){
				setPageDirty(true);
				// As in the other dialogs, the change is applied only when the page reports dirty
				// after setPageDirty(true).
				if (isPageDirty() && selectedItem != null){
					tdeController.StandardCommand = selectedItem.getStandardCommands();
					initStandardCommandsTree();
				}				
			}
		}
	}

	/**
	 * Uses the same two-character package filter as the table dialog, seeded with the current
	 * synchronized dialog text.
	 */
	private void openBrowseSessionsDialog(){
		BrowseSessionsDialog brwSessionsDialog = 
			new BrowseSessionsDialog(getSelectedFile());
		String strPackage = getSelectedFile().getName().substring(0,2);
		brwSessionsDialog.setErpPackage(strPackage);
		brwSessionsDialog.setSearchPattern(txtSynchronizedDialog.getText());

		if (brwSessionsDialog.open() == 0)
		{
			java.util.List selectedItem = (List)brwSessionsDialog.getReturnObject();
			if (selectedItem != null){
				String dialogText = selectedItem.get(1).toString();
				txtSynchronizedDialog.setText(selectedItem.get(0).toString());
				txtSynchronizedDialogDesc.setText(dialogText, false, false);
				// Old SyncSession problems are removed before the markers are redrawn, because a
				// value picked from the dialog needs no further validation here.
				getValidateController().removeProblems(ProblemOrigin.SyncSession);
				setProblemMarkers(getEditor().getProblems());
				tdeController.setSynchronizedDialog(txtSynchronizedDialog.getText(), dialogText);
				setPageDirty(true);
			}                              
		}
	}

	private IFile getSelectedFile(){
		return super.getFile();
	}

	private void createSessionMain(Composite aComposite){
		chkSessionIsMain = super.createCheckBox(aComposite, "Main Session");
		chkSessionIsMain.setSelection(tdeController.isMainSession());
		chkSessionIsMain.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				// The check box writes directly into the model; nothing here reverts it when the
				// page cannot be edited.
				tdeController.setMainSession(chkSessionIsMain.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gd = new GridData();
		gd.horizontalSpan = 4;
		chkSessionIsMain.setLayoutData(gd);
	}

	/*
	 * Table Indices section
	 * 		- treeIndices : table indices and fields
	 */
	private void createTableIndices(Composite aComposite) {
		// A check tree whose initial input is the empty root from initialize(); setTableIndexTree
		// fills it later with the table's indices.
		treeIndices = new ControllerCheckboxTreeViewer(toolkit.createTree(aComposite, SWT.CHECK));
		IndicesContentProvider indC = new IndicesContentProvider();
		treeIndices.setContentProvider(indC);
		treeIndices.setLabelProvider(new IndicesLabelProvider());
		treeIndices.setInput(indC.initialize());
		treeIndices.setAutoExpandLevel(0);
		treeIndices.addCheckStateListener(getCheckStateListener());
		// Double-clicking a TableIndex toggles its expansion by one level; double-clicks on view
		// fields are ignored.
		treeIndices.addDoubleClickListener(new IDoubleClickListener(){
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				if (selection.getFirstElement() instanceof TableIndex){
					TableIndex element = (TableIndex)selection.getFirstElement();
					if (treeIndices.getExpandedState(element)){
						treeIndices.collapseToLevel(element, 1);
					}else{
						treeIndices.expandToLevel(element,1);
					}
				}
			}
		});
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		// Spans three rows so that the two buttons in the right column sit beside the tree.
		gd.verticalSpan = 3;
		treeIndices.getTree().setLayoutData(gd);

		Button btnUp = toolkit.createButton(aComposite, "&Up", SWT.PUSH);
		btnUp.addSelectionListener(getMoveIndexSelectionListener(FourglstudioEnums.Direction.Up));
		gd = new GridData(GridData.FILL, GridData.FILL, false, false);
		btnUp.setLayoutData(gd);

		Button btnDown = toolkit.createButton(aComposite, "&Down", SWT.PUSH);
		btnDown.addSelectionListener(getMoveIndexSelectionListener(FourglstudioEnums.Direction.Down));
		gd = new GridData(GridData.FILL, GridData.FILL, false, false);
		btnDown.setLayoutData(gd);
	}

	/*
	 * Selection Listeners
	 *		- getMoveIndexSelectionListener : move a table index up/down
	 *		- getBrowseTableListener : browse for the main table
	 *		- getListStandardCommandsListener : add standard commands sets
	 *		- getBrowseSessionListener : browse for the synchronized dialog
	 *		- getCheckStateListener : add/remove indices & fields
	 */
	private SelectionListener getMoveIndexSelectionListener(FourglstudioEnums.Direction direction) {
		// The direction is captured once per button, so each button always moves in one direction.
		// updateSequenceInTDE, called by both move methods, also marks the page dirty.
		SelectionListener sl = new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				ISelection selectedItem = treeIndices.getSelection();
				switch (direction){
				case Down:
					indexMoveDown(selectedItem);
					break;
				case Up:
					indexMoveUp(selectedItem);
					break;
				}
				setPageDirty(true);
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		};
		return sl;
	}

	private SelectionListener getBrowseTableListener() {
		SelectionListener sl = new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				if (isAllowedToModifyTDE()){
					openBrowseTableDialog();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		};
		return sl;
	}

	private SelectionListener getListStandardCommandsListener() {
		SelectionListener sl = new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				if (isAllowedToModifyTDE()){
					openListStandardCommandsDialog();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		};
		return sl;
	}

	private SelectionListener getBrowseSessionListener() {
		SelectionListener sl = new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				if (isAllowedToModifyTDE()){
					openBrowseSessionsDialog();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		};
		return sl;
	}

	/**
	 * When the page does not become dirty, the user's click is reverted by setting the opposite
	 * check state. Otherwise the view fields are updated first, because updateTdeIndices counts
	 * the checked flags that updateViewFields sets.
	 */
	private ICheckStateListener getCheckStateListener() {
		ICheckStateListener csl = new ICheckStateListener(){
			public void checkStateChanged(CheckStateChangedEvent event) {
				setPageDirty(true);
				if (isPageDirty()){
					updateViewFields(event);
					updateTdeIndices(event);
				}else{
					treeIndices.setChecked(event.getElement(), (!event.getChecked()));
				}
			}
		};
		return csl;
	}

	/*
	 * Synchronise the last selected TableIndex or ViewField with its children
	 * 
	 * @param event: check/uncheck on an item from indices tree 
	 */
	private void updateViewFields(CheckStateChangedEvent event) {

		// Keeps the checked view fields of an index as a leading run. Checking field k checks
		// fields 1..k and the parent index; unchecking field k unchecks k and every field after
		// it; unchecking an index unchecks all its fields. Checking an index alone changes no
		// fields. Example with five fields: checking field 3 checks 1, 2 and 3 and leaves 4 and 5
		// as they were.
		TableIndex selectedTableIndex = null;
		IndexField selectedField = null;
		boolean isChecked = event.getChecked();
		Object obj = event.getElement();

		// Only field events and index unchecks reach the loop; checking an index leaves its fields
		// alone.
		if (null != obj  && (
				obj instanceof IndexField
				|| (obj instanceof TableIndex
						&& (!isChecked)))){
			if (obj instanceof TableIndex){
				selectedTableIndex = (TableIndex)obj;
			}else{
				selectedField = (IndexField)obj;
				selectedTableIndex = (TableIndex)((IndexField)obj).getParent();
				if (isChecked){
					treeIndices.setChecked(selectedTableIndex, true);
				}
			}

			Object[] viewFields = selectedTableIndex.getChildren();
			int i = 0;
			boolean selectedFound = false;
			while (i < viewFields.length){
				if (viewFields[i] instanceof IndexField){ 
					IndexField viewField = (IndexField)viewFields[i];
					// Identity comparison; when a TableIndex is the event target, selectedField is
					// null and never matches.
					if (viewField == selectedField){
						selectedFound = true;
						viewField.setChecked(isChecked);
					}

					// Once the clicked field has been passed during an uncheck, every later field
					// is cleared.
					if (selectedFound && (!(isChecked))){
						treeIndices.setChecked(viewField,false);
						viewField.setChecked(false);
					}
					// During a check, every field before the clicked one is set, which keeps the
					// run leading.
					if (!(selectedFound) && isChecked){
						treeIndices.setChecked(viewField,true);
						viewField.setChecked(true);
					}
					if (obj instanceof TableIndex && (!isChecked)){
						treeIndices.setChecked(viewField, false);
						viewField.setChecked(false);
					}
					i++;
				}
			}

		}
	}

	/*
	 * Update TDE data based on table indices tree check state
	 * - check/uncheck : table index
	 * - check/uncheck : view field
	 * 
	 * @param event: check/uncheck on an item from indices tree 
	 */
	private void updateTdeIndices(CheckStateChangedEvent event) {
		
		// Mirrors the tree's check state into the IndexUsage of the affected index, then rebuilds
		// the sequence list from the tree's current order.
		IndexField selectedField = null;
		TableIndex selectedTable = null;
		boolean isChecked = event.getChecked();
		Object obj = event.getElement();

		if (null != obj){
			if (obj instanceof TableIndex){
				selectedTable = (TableIndex)obj;
				// Checking or unchecking an index sets its active flag to the lowercase strings
				// "true" or "false".
				selectedTable.getIndexUsage().setActive((isChecked)?"true":"false");
			}

			if (obj instanceof IndexField){
				selectedField = (IndexField)obj;
				selectedTable = (TableIndex)((IndexField)obj).getParent();
				// Checking a field activates its parent index; unchecking a field leaves the
				// index's active flag as it was.
				if (isChecked){
					selectedTable.getIndexUsage().setActive("true");
				}
			}
			updateSequenceInTDE();
		}

		if (null != obj  && (
				obj instanceof IndexField
				|| (obj instanceof TableIndex
						&& (!isChecked)))){

			// nrGroupFields becomes the number of checked fields. Because updateViewFields keeps
			// them as a leading run, this count is enough for setViewFields to restore them.
			// Example: fields 1 and 2 checked gives "2".
			Object[] viewFields = selectedTable.getChildren();
			int nrUsed = 0;
			for (int i = 0; i < viewFields.length; i ++){
				if (viewFields[i] instanceof IndexField){ 
					IndexField viewField = (IndexField)viewFields[i];
					if (viewField.isChecked()){
						nrUsed++;
					}
				}
			}
			selectedTable.getIndexUsage().setNrGroupFields(String.valueOf(nrUsed));
		}
	}

	/*
	 * Update TDE data based on standard commands tree check state
	 * - check/uncheck : standard command tree element
	 * 
	 * @param event: check/uncheck on an item from standard commands tree 
	 */
	private void updateTdeStandardCommands(CheckStateChangedEvent event) {
		// A command's active flag follows its check mark. Checking a group sets the flag on every
		// TreeStandardCommand child to the group's new state.
		boolean isChecked = event.getChecked();
		Object obj = event.getElement();

		if (null != obj && obj instanceof TreeStandardCommand){
				TreeStandardCommand selectedCommand = (TreeStandardCommand)obj;
				selectedCommand.getStandardCommand().setActive((isChecked)?"true":"false");
		}

		if (null != obj && obj instanceof StandardCommandGroup){			
			Object[] lstCommands = ((StandardCommandGroup)obj).getChildren();
			for (int j = 0; j < lstCommands.length; j++){
				if (lstCommands[j] instanceof TreeStandardCommand){
					TreeStandardCommand stdCommand = (TreeStandardCommand)lstCommands[j];
					stdCommand.getStandardCommand().setActive((isChecked)?"true":"false");
				}
			}
		}

	}

	/*
	 * indexMoveUp : Table Indices : move a Table Index up
	 * 
	 * @param ISelection: selected Table Index or selected ViewField 
	 */
	private void indexMoveUp(ISelection selection) {
		// The position is 0 both for the first index and for an index not found in the tree
		// (including null), so in either case nothing moves. Example: an index at position 2 is
		// removed and reinserted at 1. The view is refreshed and the sequence rewritten either
		// way.
		TableIndex tb = getSelectedTableIndex(selection);
		IndicesContentProvider icp = (IndicesContentProvider)treeIndices.getContentProvider();
		int tbPos = getTableIndexPosition(tb);
		if ((tbPos > 0)){
			icp.getInvisibleRoot().removeChild(tbPos);
			icp.getInvisibleRoot().addChild(tbPos-1,tb);
		}
		treeIndices.refresh();
		updateSequenceInTDE();
	}

	/*
	 * indexMoveDown : Table Indices : move a Table Index down
	 * 
	 * @param ISelection: selected Table Index or selected ViewField 
	 */
	private void indexMoveDown(ISelection selection) {
		TableIndex tb = getSelectedTableIndex(selection);
		IndicesContentProvider icp = (IndicesContentProvider)treeIndices.getContentProvider();
		int tbPos = getTableIndexPosition(tb);
		// The null check matters here: getTableIndexPosition returns 0 for a null index, which
		// would otherwise move the first index down. The last index cannot move further down.
		if ((null != tb && tbPos < icp.getInvisibleRoot().getChildren().length-1)){
			icp.getInvisibleRoot().removeChild(tbPos);
			icp.getInvisibleRoot().addChild(tbPos+1, tb);
		}
		treeIndices.refresh();
		updateSequenceInTDE();
	}

	private TableIndex getSelectedTableIndex(ISelection selection) {
		TableIndex selectedTableIndex = null;
		// Returns the selected index, or the parent index when a view field is selected; an empty
		// selection gives null.
		Object obj = ((IStructuredSelection)selection).getFirstElement();
		if (null != obj  && obj instanceof TableIndex){
			selectedTableIndex = (TableIndex)obj;
		}else{
			if (null != obj &  obj instanceof IndexField){
				selectedTableIndex = (TableIndex)((IndexField)obj).getParent();
			}
		}
		return selectedTableIndex;
	}

	/**
	 * Linear identity search over the root's children. It returns 0 when the index is not found,
	 * which cannot be told apart from the first position.
	 */
	private int getTableIndexPosition(TableIndex selectedTableIndex) {
		int index = 0;
		IndicesContentProvider icp = (IndicesContentProvider)treeIndices.getContentProvider();
		ControllerTree[] ctree = icp.getInvisibleRoot().getChildren();
		for (int i = 0; i < ctree.length; i++){
			if (ctree[i] instanceof TableIndex){
				TableIndex tb = (TableIndex)ctree[i];
				if (selectedTableIndex == tb){
					index = i;
				}
			}
		}
		return index;
	}

	/*
	 * updateSequenceInTDE : rebuild the sequence of IndexUsage so that it matches
	 * 						 the positions from IndicesContentProvider order 
	 */
	private void updateSequenceInTDE() {
		// Requires ControllerTableRelationship to be non-null and non-empty, because get(0) is
		// used. The old IndexUsage list is replaced by a new one in the tree's current order.
		IndicesContentProvider indicesCp = (IndicesContentProvider)treeIndices.getContentProvider();
		tdeController.ControllerTableRelationship.get(0).IndexUsage = null;
		tdeController.ControllerTableRelationship.get(0).IndexUsage = new ArrayList<IndexUsage>();

		Object[] tableIndices = indicesCp.getInvisibleRoot().getChildren();
		int j = 0;
		for (int i = 0; i < tableIndices.length; i ++){
			// j counts every root child, so sequence numbers are 1-based tree positions. Example:
			// tree order B, A, C gives B "1", A "2", C "3", and the list becomes [B, A, C].
			j++;
			if (tableIndices[i] instanceof TableIndex){
				TableIndex tableIndex = (TableIndex)tableIndices[i];
				IndexUsage iuTde = tableIndex.getIndexUsage();
				iuTde.setSequence(String.valueOf(j));
				tdeController.ControllerTableRelationship.get(0).IndexUsage.add(iuTde);
			}
		}
		setPageDirty(true);
	}

	public boolean isPageDirty(){
		return super.isDirty();
	}


	/*
	 * setMainTableData : validates the value from MainTable field
	 * - if it's an existent table then it sets the corresponding Table Indices tree
	 * - otherwise creates a TableNameNotExists problem
	 * 
	 */
	private void setMainTableData(){
		// Old TableName problems are removed first, so only the outcome of this lookup is shown.
		ValidateController l_validateController = getValidateController();
		l_validateController.removeProblems(ProblemOrigin.TableName);
		// Loads the table component named by the text box, resolved against the edited file; the
		// result is null when no such table exists.
		tdeTable = (DR_Table) new GetComponentData(FourglStudioFileExtensions.ComponentFileType.Table.getItemType(),
				txtMainTableName.getText(), super.getFile()).getComponentTDE();
		// For an unknown table, a table-not-exists problem is raised and the stored index usages
		// and description of the first relationship are wiped.
		if (null == tdeTable){
			l_validateController.createTableNotExistProblem();
			tdeController.ControllerTableRelationship.get(0).IndexUsage = null;
			tdeController.ControllerTableRelationship.get(0).descriptionReference = "";
			tdeController.ControllerTableRelationship.get(0).description = "";
		}else{
			try{
				setTableIndexTree();					
				tdeController.setMainTableName(txtMainTableName.getText());
			}catch(Exception e){
				IStatus status = new Status(IStatus.ERROR,
						"com.calravio.fourglstudio.ui.multipage.controller", 
						IStatus.ERROR, 
						"Unable to execute setMainTableData.", 
						e);
				FourglstudioUiPlugin.log(status);
			}
		}
		setProblemMarkers(getEditor().getProblems());
	}

	private ValidateController getValidateController(){
		return (ValidateController)this.getEditor().getTdeValidationFactory();
	}

	/*
	 * setTableIndexTree : builds the Table Indices tree from associated 
	 * tdeTable data 
	 * 
	 */
	private void setTableIndexTree(){
		// Resets the tree to a fresh root, then lets the model fill it with the indices of
		// tdeTable.
		IndicesContentProvider indicesCp = (IndicesContentProvider)treeIndices.getContentProvider();
	
		treeIndices.setInput(indicesCp.initialize());
		tdeController.setMainTableIndexTree(tdeTable, indicesCp.getInvisibleRoot());
		Object[] tableIndices = indicesCp.getInvisibleRoot().getChildren(); 
		treeIndices.refresh();
	
		// With no stored usages, one default usage is created for each index.
		if (tdeController.ControllerTableRelationship.get(0).IndexUsage == null){
			tdeController.ControllerTableRelationship.get(0).IndexUsage = new ArrayList<IndexUsage>();
			for (int i = 0; i <tableIndices.length; i ++){							
				//	create new IndexUsage in tde
				tdeAddNewIndex();
			}
		}
		
		List<IndexUsage> indexUsageTde = tdeController.ControllerTableRelationship.get(0).IndexUsage;
		
		// Pairs stored usages with tree indices. A usage's position is the 1-based index in the
		// table's own order; its sequence is the display order. Example: three indices with stored
		// usages [position 2, position 1]: i=0 attaches the first usage to tableIndices[1], i=1
		// attaches the second to tableIndices[0], and i=2 finds the list too short, so it appends
		// a default usage with position "3" for tableIndices[2].
		for (int i = 0; i <tableIndices.length; i ++){
			if (indexUsageTde.size() < i + 1 ){
				// tdeTable has different indices from tdeController
				tdeAddNewIndex();
			}
			if (tableIndices[i] instanceof TableIndex){
				IndexUsage iuTde = indexUsageTde.get(i);
				// A non-numeric position throws NumberFormatException, and a position outside 1..n
				// throws ArrayIndexOutOfBoundsException; setMainTableData catches and logs both.
				TableIndex tableIndex = (TableIndex)tableIndices[Integer.valueOf(iuTde.getPosition()).intValue()-1];
				if (iuTde.active.equalsIgnoreCase(FourglstudioEnums.BooleanType.True.getItemName())){
					treeIndices.setChecked(tableIndex, true);
				}
				tableIndex.setIndexUsage(iuTde);
				// Restores the checked view fields from the usage's nrGroupFields, so the usage
				// must be attached first.
				setViewFields(tableIndex);
			}
		}
		// The tree was built in the table's index order; sorting reorders it into the stored
		// display sequence.
		sortTableIndexTree();
	}
	
	/*
	 * tdeAddNewIndex :  adds a new IndexUsage to IndexUsage list for List<IndexUsage>
	 * associated with MainTable in ControllerTree tdeController
	 */
	private void tdeAddNewIndex() {
		// Position and sequence are both the list size plus one, so defaults appended to an
		// n-entry list continue the numbering at n+1. New usages start inactive with zero view
		// fields. Requires the IndexUsage list to be non-null.
		int intSize = tdeController.ControllerTableRelationship.get(0).IndexUsage.size();
		String strSize = String.valueOf(intSize+1);
		IndexUsage newIndexUsage = new IndexUsage(); 
		newIndexUsage.setActive("False");
		newIndexUsage.setNrGroupFields("0");
		newIndexUsage.setPosition(strSize);
		newIndexUsage.setSequence(strSize);
		tdeController.ControllerTableRelationship.get(0).IndexUsage.add(newIndexUsage);
		
	}

	private void setViewFields(TableIndex tableIndex) {
		// Checks the first nrGroupFields children, matching the leading-run rule of
		// updateViewFields. The count must be numeric and no larger than the number of children.
		int nrViewFields = 0;
		Object[] viewFields = tableIndex.getChildren();
		nrViewFields = Integer.valueOf(tableIndex.getIndexUsage().nrGroupFields);
		for (int j = 0; j < nrViewFields; j++){
			if (viewFields[j] instanceof IndexField){
				IndexField viewField = (IndexField)viewFields[j];
				viewField.setChecked(true);
				treeIndices.setChecked(viewField, true);
			}
		}
	}

	/*
	 * Sort the Table Indices & View Fields tree
	 *  - after set MainTableName data
	 */
	private void sortTableIndexTree(){
		// Bubble sort of the root's children by numeric sequence, with sequence "0" placed after
		// every non-zero one. Example: sequences [0, 2, 1] become [2, 0, 1], then [2, 1, 0], then
		// [1, 2, 0], and a final pass finds nothing to swap. Every child is cast to TableIndex.
		boolean swapped = true;
		IndicesContentProvider indicesCp = (IndicesContentProvider)treeIndices.getContentProvider();
		Object[] tableIndices = indicesCp.getInvisibleRoot().getChildren(); 

		while(swapped){
			swapped = false;			
			for (int i = 0; i < tableIndices.length - 1; i ++){
				if (tableIndices[i] instanceof TableIndex){
					TableIndex tableIndex = (TableIndex)tableIndices[i];
					TableIndex comparedIndex = (TableIndex)tableIndices[i+1];
					// A swap happens when the left sequence is larger and the right one is not
					// "0", or when the left one is "0" and smaller. The non-short-circuit & and |
					// evaluate every comparison.
					if ((compareSequence(tableIndex.getIndexUsage().getSequence(), comparedIndex.getIndexUsage().getSequence()) > 0 
							& (!comparedIndex.getIndexUsage().getSequence().equalsIgnoreCase("0")))
							| (compareSequence(tableIndex.getIndexUsage().getSequence(), comparedIndex.getIndexUsage().getSequence())<0
									&  tableIndex.getIndexUsage().getSequence().equalsIgnoreCase("0"))
					){
						// The local array is swapped along with the provider's root, so later
						// comparisons in the same pass see the new order.
						tableIndices[i] = comparedIndex;
						tableIndices[i+1] = tableIndex;
						indicesCp.getInvisibleRoot().removeChild(i);
						indicesCp.getInvisibleRoot().addChild(i+1, tableIndex);
						swapped = true;	
					}
				}
			}
		}
		treeIndices.refresh();
	}
	
	/**
	 * Compares numerically, so "10" sorts after "9"; a non-numeric sequence throws
	 * NumberFormatException.
	 */
	private int compareSequence(String sequence, String comparedSequence){
		return Integer.compare(Integer.parseInt(sequence), Integer.parseInt(comparedSequence));
	}
	
	/*
	 * Start Command comboBox
	 */
	private void createStartCommandCombo(Composite aComposite) {

		// Read-only combo whose items come from the active standard commands; its background is
		// matched to the form.
		super.createLabel(aComposite,"Start Command:");
		cmbStartCommand = super.createComboBox(aComposite, null, FourglstudioEnums.ComboBoxType.Dummy, SWT.READ_ONLY);
		cmbStartCommand.setBackground(toolkit.getColors().getBackground());

		setStartCommandComboBoxValues();

		// Remembers the text shown when the combo gains focus, so a refused selection can be put
		// back.
		cmbStartCommand.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				cmbStartCommand.setData(cmbStartCommand.getText());
			}	
		});
		// Files that are not checked out have the selection cancelled and the remembered text
		// restored. The restore also fires the modify listener, which writes the old value back
		// into the model.
		cmbStartCommand.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				setPageDirty(true);
				if (!(isCheckedOut())){
					e.doit = false;
					cmbStartCommand.setText((String)(cmbStartCommand.getData()));
				}
			}
		});
		cmbStartCommand.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				tdeController.setStartCommand(cmbStartCommand.getText());
				}
		});
		gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
		gd.horizontalSpan = 2;
		cmbStartCommand.setLayoutData(gd);
	}
	/*
	 * Session Type comboBox
	 */
	private void createSessionType(Composite aComposite) {
		// Each selection is written into the model through the modify listener.
		cmbSessionType = super.createComboBox(aComposite, "Session Type:", FourglstudioEnums.ComboBoxType.SessionType, SWT.READ_ONLY);
		cmbSessionType.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
					tdeController.setSessionType(cmbSessionType.getText());
			}
		});
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan = 2;
		cmbSessionType.setLayoutData(gd);
	}
	/*
	 * Session Status comboBox
	 */
	private void createSessionStatus(Composite aComposite){
		// Spans three cells so that, with its label, the row fills the four-column grid.
		cmbSessionStatus = super.createComboBox(aComposite, "Session Status:", FourglstudioEnums.ComboBoxType.SessionStatus, SWT.READ_ONLY);
		GridData gd = new GridData(GridData.FILL, GridData.CENTER, true,false);
		gd.horizontalSpan = 3;
		cmbSessionStatus.setLayoutData(gd);
		cmbSessionStatus.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
					tdeController.setSessionStatus(cmbSessionStatus.getText());
			}
		});		
	}
	/*
	 * Window Type comboBox
	 */
	private void createWindowType(Composite aComposite) {
		// Changing the window type also adds or removes the Satellites page through
		// toggleSatellitePage.
		cmbWindowType = super.createComboBox(aComposite, "Window Type:", FourglstudioEnums.ComboBoxType.WindowType, SWT.READ_ONLY);
		cmbWindowType.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
					tdeController.setWindowType(cmbWindowType.getText());
					toggleSatellitePage();
			}
		});
		gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.horizontalSpan = 2;
		cmbWindowType.setLayoutData(gd);
	}	

	private void createReportsSeveralLanguages(Composite aComposite) {
		chkSeveralLanguages = super.createCheckBox(aComposite, "Reports in Several Languages");
		chkSeveralLanguages.setSelection(tdeController.isSeveralLanguages());
		chkSeveralLanguages.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				tdeController.setSeveralLanguages(chkSeveralLanguages.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gd = new GridData();
		gd.horizontalSpan = 3;
		chkSeveralLanguages.setLayoutData(gd);
	}

	/*
	 * Standard Commands
	 */
	private void createStandardCommandsSet(Composite aComposite) {
		// Opens the option-set dialog, which replaces the whole command list in the model.
		brwStandardCommands = toolkit.createButton(aComposite, "St. Command set", SWT.PUSH);
		brwStandardCommands.addSelectionListener(getListStandardCommandsListener());
	}

	private void createTreeStandardCommands(Composite aComposite) {
		standardCommandTree = new StandardCommandTree(this,aComposite);
		treeStandardCommands = standardCommandTree.getTreeStandardCommands();
		// Same dirty check and revert as the indices tree. On success, the Start Command items are
		// rebuilt from the newly checked commands and re-sorted before the active flags are
		// written to the model.
		treeStandardCommands.addCheckStateListener(new ICheckStateListener(){
			public void checkStateChanged(CheckStateChangedEvent event) {
				setPageDirty(true);
				if (isPageDirty()){
					updateStandardCommands();
					sortStartCommandsCombo();
					updateTdeStandardCommands(event);
				}else{
					treeStandardCommands.setChecked(event.getElement(), (!event.getChecked()));
				}
			}
		});
		// Double-clicking a group toggles its expansion; double-clicks on commands are ignored.
		treeStandardCommands.addDoubleClickListener(new IDoubleClickListener(){
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				if (selection.getFirstElement() instanceof StandardCommandGroup){
					StandardCommandGroup element = (StandardCommandGroup)selection.getFirstElement();
					if (treeStandardCommands.getExpandedState(element)){
						treeStandardCommands.collapseToLevel(element, 1);
					}else{
						treeStandardCommands.expandToLevel(element,1);
					}
				}
			}
		});

		GridData gd = new GridData();
		gd= new GridData(GridData.FILL, GridData.FILL, true, true);
		gd.horizontalSpan = 2;
		treeStandardCommands.getTree().setLayoutData(gd);
	}

	private void initStandardCommandsTree() {
		// Gives the viewer a fresh root from its content provider, then fills and checks it from
		// the model.
		treeStandardCommands = standardCommandTree.getTreeStandardCommands();
		StandardCommandsContentProvider scC = (StandardCommandsContentProvider)treeStandardCommands.getContentProvider();		
		treeStandardCommands.setInput(scC.initialize());
		setStandardCommandsCheckboxes();
	}

	private void updateStandardCommands() {
		// Rebuilds the combo items from the checked commands plus None and Default, then puts back
		// the text shown before the rebuild.
		String savedStartCommand = "";
		savedStartCommand = cmbStartCommand.getText();
		cmbStartCommand.removeAll();
		Object[] ce = treeStandardCommands.getCheckedElements();
		for (int i = 0; i<ce.length; i++){
			if (ce[i] instanceof TreeStandardCommand){
				TreeStandardCommand sc = (TreeStandardCommand)ce[i];
				cmbStartCommand.add(sc.getSessionCommand().getItemName());
			}
		}
		cmbStartCommand.add(FourglstudioEnums.SessionCommand.None.getItemName());
		cmbStartCommand.add(FourglstudioEnums.SessionCommand.Default.getItemName());
		cmbStartCommand.setText(savedStartCommand);
	}

	private void updateStandardCommandGroups() {
		// Hands each checked command to standardCommandTree.updateGroup.
		Object[] ce = treeStandardCommands.getCheckedElements();
		for (int i = 0; i<ce.length; i++){
			if (ce[i] instanceof TreeStandardCommand){
				TreeStandardCommand sc = (TreeStandardCommand)ce[i];
				standardCommandTree.updateGroup(sc);
			}
		}
	}

	private void setStandardCommandsCheckboxes() {
		StandardCommandsContentProvider commandsCp = (StandardCommandsContentProvider)treeStandardCommands.getContentProvider();
		// The model fills the root with groups and commands; each command's check mark is then set
		// from its active flag, and the groups are updated last.
		tdeController.setStandardCommandsTree(commandsCp.getInvisibleRoot());
		treeStandardCommands.refresh();
		Object[] commandGroups = commandsCp.getInvisibleRoot().getChildren();

		for (int i = 0; i<commandGroups.length; i++){
			if (commandGroups[i] instanceof StandardCommandGroup){
				StandardCommandGroup scg = (StandardCommandGroup)commandGroups[i];
				Object[] stdCommands = scg.getChildren();
				for (int j = 0; j < stdCommands.length; j++){
					if (stdCommands[j] instanceof TreeStandardCommand){
						TreeStandardCommand sc = (TreeStandardCommand)stdCommands[j];
						if (sc.isActive()){
							treeStandardCommands.setChecked(sc, true);
						}else{
							treeStandardCommands.setChecked(sc, false);	
						}
					}
				}
			}
		}
		updateStandardCommandGroups();
	}

	private void setStartCommandComboBoxValues(){
		// Adds the session command of each active standard command, found by its position, and
		// skips positions with no matching command. None and Default are always added, and the
		// list is sorted.
		List<StandardCommand> stdCommands = tdeController.getActiveStandardCommands();
		if (stdCommands != null){
			Iterator iterator = stdCommands.listIterator();
			while(iterator.hasNext()){
				StandardCommand cfc = (StandardCommand)iterator.next();
				FourglstudioEnums.SessionCommand sc = tdeController.getStandardCommand(cfc.position);
				if (null != sc ){
					cmbStartCommand.add(sc.getItemName());
				}
			}
		}
		cmbStartCommand.add(FourglstudioEnums.SessionCommand.None.getItemName());
		cmbStartCommand.add(FourglstudioEnums.SessionCommand.Default.getItemName());
		sortStartCommandsCombo();
	}

	private void sortStartCommandsCombo(){
		// Bubble sort of the combo items by String.compareTo, which is case-sensitive. Example:
		// Default, Add, None becomes Add, Default, None.
		boolean swapped = true;
		String itemName = null;
		String itemNameCompare = null; 
		int j = cmbStartCommand.getItemCount();
		while (swapped) {
			swapped = false;
			for (int i = 0; i < j - 1; i++) {
				itemName = cmbStartCommand.getItem(i);
				itemNameCompare = cmbStartCommand.getItem(i + 1);
				if (itemName.compareTo(itemNameCompare) > 0) {
					cmbStartCommand.setItem(i, itemNameCompare);
					cmbStartCommand.setItem(i + 1, itemName);
					swapped = true;
				}
			}
		}
	}

	private void readSyncDialogName(){
		// Validation returns the session description, or null when no session is found. The
		// markers are redrawn either way.
		String sessionDesc = getValidateController().validateSyncDialog(txtSynchronizedDialog.getText());
		setProblemMarkers(getEditor().getProblems());
		// When nothing is found, the model keeps its previous synchronized dialog and the
		// description field keeps its old text.
		if (null != sessionDesc){
			txtSynchronizedDialogDesc.setText(sessionDesc,false,false);
			tdeController.setSynchronizedDialog(txtSynchronizedDialog.getText(), sessionDesc);
		}
	}
	
	/*
	 * Add-on Listeners
	 * 		- setIndexSwitching : call when the main table changes
	 *        to change the dynamic index switching status.
	 *      - toggleSatellitePage : add/remove Satellites page from Controller Editor 
	 */
	
	private void toggleSatellitePage() {
		ControllerEditor ce = (ControllerEditor)getEditor();
		
		// Matched ignoring case. The Satellites page is added only when it is not already present.
		if (this.cmbWindowType.getText().equalsIgnoreCase("Multi Main Table")){
			if (null != ce){
				if (null == ce.getSatellitesPage()){
					ce.addSatellitePage();
				}
			}
		}else{
			// Removes the page by its index and clears the editor's reference, so a later switch
			// back can add it again.
			if (null != ce && null != ce.getSatellitesPage()){
				ce.removePage(ce.getSatellitesPage().getIndex());
				ce.setSatellitesPage(null);
			}
		}
	}
	
	private void setIndexSwitching() {
		// Does nothing when the editor has no UI page yet.
		ControllerEditor ce = (ControllerEditor)getEditor();
		if (null!= ce && null != ce.getUiPage()){
			ce.getUiPage().setIndexSwithingMode();
		}
	}

	/**
	 * Reloads the widget values from the model; the indices tree and the problem markers are not
	 * rebuilt here.
	 */
	@Override
	public void fileChanged() {
		initPage();
	}	
}
