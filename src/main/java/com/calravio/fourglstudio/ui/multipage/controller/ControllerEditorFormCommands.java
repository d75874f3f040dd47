/*
 * Builds the form-commands page of the controller editor. The upper section is a movable tree of
 * the controller's form commands. The lower section is an Activation/Execution tab folder showing
 * the properties of the selected command. Selecting a tree item runs setFormCommandDetails, which
 * copies that FormCommand into the widgets while the modify listeners are switched off. Widget
 * listeners then write edits back into the same FormCommand, mostly by mapping display names to
 * the codes of the FourglstudioEnums types. Adding through the wizard, removing, moving,
 * copy/paste and drag/drop all change the tree nodes and tdeController.Form.FormCommand together,
 * and label, session, menu and question names are checked through the editor's ValidateController.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.IFourglstudioCoreConstants;
import com.calravio.fourglstudio.core.validation.ValidateController;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.AuthorizationGroup;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandActivation;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandAvailability;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandExecute;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandShortcut;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandStartMode;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.KindOfSession;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.LabelContextType;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.Enumeration;
import com.calravio.fourglstudio.proxy.tde.concrete.Form;
import com.calravio.fourglstudio.proxy.tde.concrete.FormCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.FormField;
import com.calravio.fourglstudio.proxy.tde.concrete.FormGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.proxy.tde.concrete.TreeFormCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.question;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseLabelDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseSessionsDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.IMovableTreeItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemTransfer;
import com.calravio.fourglstudio.ui.multipage.MovableItemTree;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.ScriptEditorFunctions;
import com.calravio.fourglstudio.ui.wizards.NewFormCommandWizard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Edit the Controller's FormCommands.
 */
public class ControllerEditorFormCommands extends AbstractComponentFormPage implements IMovableTreeItemListener {

	private Section formCommandsSection;
	/**
	 * Shared scratch layout: each section builder assigns a fresh GridLayout here before applying
	 * it, so its value only matters inside the method that has just set it.
	 */
	private GridLayout layout;
    private CTabFolder propertiesTabFolder;
    /**
     * Shared scratch layout data, reassigned before every setLayoutData call in the builders; a
     * few methods declare a local gd that hides this field.
     */
    private GridData gd;
	private TreeViewer treeFormCommands;
	/**
	 * Clipboard bound to the workbench display and created with the page. Copy writes the
	 * serialized controller XML string into it and Paste reads it back as MovableItemTransfer
	 * data.
	 */
	private final Clipboard clipBoard = new Clipboard(FourglstudioUiPlugin.getDefault().getWorkbench().getDisplay());
	/**
	 * Tree wrapper that provides the up/down/add/remove controls and the context menu, and calls
	 * back into this page through IMovableTreeItemListener.
	 */
	private MovableItemTree mvFormCommandsTree = new MovableItemTree();
	/**
	 * Kept as a field so setActivationTypeControls can disable the whole Execution tab when the
	 * activation type is Menu.
	 */
	private Composite m_executionTab;
	/**
	 * Description last returned by the session or menu browse dialog; only the browse handlers and
	 * the public accessors at the end of the class touch it.
	 */
	private String activationDesc = "";
	
	// Activation widgets
	private Label lblGroupField;
	private Hyperlink hplLabelName;
	private Hyperlink hplActivationName;
	private Text txtLabelName;
	private Text txtLabelDescription;	
	private Text txtQuestion;
	private Button chkSeparator;
	private Button chkAddEllipses;
	private Button chkShowAsButton;
    private Button chkShowOnMenu;
    private Button chkInitialHidden;
    private Button chkSaveData;
    private Button chkRefreshParent;
	private CCombo cmbActivationType;
	private CCombo cmbActivationName;
	private CCombo cmbCommandType;
	private CCombo cmbShortKey;
	private CCombo cmbAuthorizationGroup;
	private CCombo cmbCommandAvailability;
	private CCombo cmbMultiSessionExec;
	private CCombo cmbStartMode;
	private CCombo cmbGroupFieldNumber;
	private CCombo cmbSessionKind;
	private CCombo cmbAnswer;
	private FormText commandsSectionMessage;
	private FormText commandDetailsSectionMessage;
	private Button btnBrowseComponent;
	private Button btnBrowseLabel;
	private Button btnBrowseQuestion;

	/**
	 * Controller model being edited, fetched from the superclass while this instance's field
	 * initializers run, which Java does after the superclass constructor has returned. Its
	 * Form.FormCommand list is the list that every add, remove, move and paste on this page
	 * changes.
	 */
	private DR_Controller tdeController = (DR_Controller)super.getTDE();
	/**
	 * Domain of the current question. readDomain replaces it, and the answer combo plus the answer
	 * text/constant lookups read its Enumeration list. It starts as an empty domain, so the
	 * lookups return empty strings until a question has been read.
	 */
	private DR_Domain tdeDomain = new DR_Domain();
	/**
	 * Selection cached at the end of setFormCommandDetails. The label, question and answer setters
	 * write to this cached command, while every other setter re-reads the live tree selection.
	 */
	private FormCommand m_selectedFormCommand;
	
	/**
	 * Origin code handed to the movable tree; the IMovableTreeItemListener callbacks below receive
	 * an origin but none of them branch on it.
	 */
	private static final int FORMCOMMANDS = 1;
	
	/**
	 * Sorted function names from the script editor's model, offered as choices when the activation
	 * type is Function. It stays null when the script editor or its model is absent, and the
	 * choice list is then empty.
	 */
	private String [] allFunctionsSorted;
	/**
	 * Script editor of the owning ControllerEditor, refreshed by getAllFunctions and also passed
	 * to the new-command wizard.
	 */
	private ScriptEditor m_editor = null;

	public ControllerEditorFormCommands(FormEditor editor, String id, String title) {
			super(editor, id, title);
	}

	@Override
	protected void addParts(Composite aParent, IManagedForm managedForm) {
        // Builds the page in a fixed order. Both sections must exist before initPage fills the
        // tree, and getAllFunctions must run before selectFirstFormCommand, because showing the
        // first command fills the activation name choices from allFunctionsSorted.
        setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
        form.setText("Form Commands");
        createFormCommandsSection(form.getBody());
        createFormCommandDetailsSection(form.getBody());
        // Sets the up/down buttons' state once the tree exists; setFormCommandDetails repeats this
        // on every selection.
        mvFormCommandsTree.setUpDownControls();
		initPage();
		getAllFunctions(); 
		treeFormCommands.getTree().setFocus();
		if (null != treeFormCommands) {
			selectFirstFormCommand();
		}
		// Shows the problems the editor already holds, so markers from an earlier validation
		// appear as soon as the page opens.
		setProblemMarkers(getEditor().getProblems());
	}
	
	private void initPage() {
		// The tree rebuild runs with the superclass modify listeners switched off, and they are
		// switched back on afterwards.
		setEnabledModifyListeners(false);
		if (null != treeFormCommands) {
			initFormCommandsTree();
		}
		setEnabledModifyListeners(true);
	}
	
	private void getAllFunctions() {
		// Fetches the script editor every time, since setActive calls this again whenever the page
		// is shown. When the editor or its model is missing, the previous function list is kept.
		m_editor = ((ControllerEditor)getEditor()).getScriptEditor();
		if (null != m_editor && null != m_editor.getModel()) {
			allFunctionsSorted = ScriptEditorFunctions.getAllExtFunctionsSorted(m_editor.getModel());
		}
	}
		
	private void createFormCommandsSection(Composite aComposite) {
		formCommandsSection = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		formCommandsSection.setLayoutData(gd);
		formCommandsSection.setText("All Form Commands");
		// The section is enabled only when the editor reports the controller as enabled for the
		// 3GL script type and the controller's form is not named sessionnoform (compared ignoring
		// case); otherwise the whole tree area is greyed out.
		formCommandsSection.setEnabled(((ControllerEditor)getEditor()).isEnabledForThreeGLScriptType(tdeController) && !tdeController.Form.name.equalsIgnoreCase("sessionnoform"));
		formCommandsSection.setClient(getFormCommandsSection(formCommandsSection));
	}	
	
	private void createFormCommandDetailsSection(Composite aComposite) {
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Form Command Properties");
		// Uses the same rule as the tree section, so the tree and the properties area are always
		// enabled or disabled together.
		section.setEnabled(((ControllerEditor)getEditor()).isEnabledForThreeGLScriptType(tdeController) && !tdeController.Form.name.equalsIgnoreCase("sessionnoform"));
		section.setClient(getFormCommandDetailsSection(section));
	}

	private Composite getFormCommandDetailsSection(Section section) {
	 	Composite sectionClient = toolkit.createComposite(section);
	 	// Two columns; the message text and the tab folder fill them left to right in creation
	 	// order.
	 	layout = new GridLayout();
 		layout.numColumns = 2;
 		layout.makeColumnsEqualWidth = false;
	 	sectionClient.setLayout(layout);
	 	// create CTabFolder
	    commandDetailsSectionMessage = super.createFormText(sectionClient);
	 	propertiesTabFolder = createCTabFolder(sectionClient);
	 	// Activation
	 	CTabItem tabActivation = createCTabItem(propertiesTabFolder, "Activation");
	 	Composite pageComposite = createActivationTabContent();
	 	tabActivation.setControl(pageComposite);
	 	// Execution
	 	CTabItem tabExecution = createCTabItem(propertiesTabFolder, "Execution");
	 	pageComposite = createExecutionTabContent();
	 	tabExecution.setControl(pageComposite);
	 	// set default
	 	propertiesTabFolder.setSelection(0);
		return sectionClient;
	}

	private Composite createActivationTabContent() {
		// tabContent
		Composite pageComposite = toolkit.createComposite(propertiesTabFolder);
		// Three columns per row: a caption or hyperlink, a value control and, where present, a
		// Browse button; controls spanning two columns fill the rest of their row.
		layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		pageComposite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		pageComposite.setLayoutData(gd);
		// content
		createActivationType(pageComposite);
		// Rows appear in call order because the grid places children in creation order: type, name
		// with its Browse button, command type, group/field number, then the Display and
		// Availability sections spanning all three columns.
		createActivationName(pageComposite);
		createCommandType(pageComposite);
		createGroupFieldNumber(pageComposite);
		// display and availability group
		createDisplaySection(pageComposite);
		createAvailabilitySection(pageComposite);
    	// set border
		cmbActivationName.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
		// paintBordersFor draws borders only for children flagged with KEY_DRAW_BORDER, which is
		// why the activation name combo is flagged just before this call.
		toolkit.paintBordersFor(pageComposite);
		return pageComposite;
	}
	
	private Composite createExecutionTabContent() {
		// tabContent
		m_executionTab = toolkit.createComposite(propertiesTabFolder);
		layout = new GridLayout();
		// One column, so the Before Execution, Execution and After Execution sections stack
		// vertically in call order.
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = false;
		m_executionTab.setLayout(layout);
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		m_executionTab.setLayoutData(gd);
	 	// Before Execution group
	 	createBeforeExecutionSection(m_executionTab);
	 	// Execution group
	 	createExecutionSection(m_executionTab);
	 	// After Execution group
	 	createAfterExecutionSection(m_executionTab);
    	// set border
		txtQuestion.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
		// The question text box was flagged for a border just above; this paints it together with
		// the other flagged children.
		toolkit.paintBordersFor(m_executionTab);
		return m_executionTab;
	}
	
	private Composite getFormCommandsSection(Section section) {
	 	Composite sectionClient = toolkit.createComposite(section);
	 	layout = new GridLayout();
 		layout.numColumns = 2;
 		layout.makeColumnsEqualWidth = false;
	    // The message text is created before the tree so it takes the first cell of the two-column
	    // grid; setProblemMarkers only ever clears this message.
	    commandsSectionMessage = super.createFormText(sectionClient);
	 	sectionClient.setLayout(layout);
	 	createFormCommands(sectionClient);
		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}

    private void createFormCommands(Composite aComposite) {
    	// The page registers itself before the tree is built so that the tree's buttons and menu
    	// report to it, and setOrigin gives the tree the FORMCOMMANDS code.
    	mvFormCommandsTree.addMovableTreeItemListener(this);
    	mvFormCommandsTree.setOrigin(FORMCOMMANDS);
    	mvFormCommandsTree.setToolkit(toolkit);
     	mvFormCommandsTree.createTree(aComposite, true, true);
    	treeFormCommands = mvFormCommandsTree.getTreeMovableItems();
    	FormCommandContentProvider frmCp = new FormCommandContentProvider();
        treeFormCommands.setContentProvider(frmCp);
        treeFormCommands.setLabelProvider(new FormCommandLabelProvider());
    	// setInput with a freshly initialized root fills the tree from the content provider;
    	// initFormCommandsTree below repeats this and also hands the root to the controller.
    	treeFormCommands.setInput(frmCp.initialize());
        treeFormCommands.setAutoExpandLevel(0);
		// Contextmenu
		new MenuItem(mvFormCommandsTree.getContextMenu(), SWT.SEPARATOR);
		MenuItem contextMenuItemCopy = new MenuItem(mvFormCommandsTree.getContextMenu(), SWT.PUSH);
		contextMenuItemCopy.setText("&Copy");
		contextMenuItemCopy.addSelectionListener(getCopySelectionListener());
		MenuItem contextMenuItemPaste = new MenuItem(mvFormCommandsTree.getContextMenu(), SWT.PUSH);
		contextMenuItemPaste.setText("Paste");
		contextMenuItemPaste.addSelectionListener(getPasteSelectionListener());
		// Drag
	    Transfer[] transferOut = new Transfer[] {FormCommandTransfer.getInstance()};
	    treeFormCommands.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, transferOut, new FormCommandDragListener(this, treeFormCommands));
		// Drop support
	    Transfer[] transferIn = new Transfer[] {FormCommandTransfer.getInstance()};
	    treeFormCommands.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE, transferIn, new FormCommandTreeDropAdapter(treeFormCommands, tdeController));
	    initFormCommandsTree();
    	gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		// The tree spans three rows of the two-column grid.
		gd.verticalSpan = 3;
    	treeFormCommands.getTree().setLayoutData(gd);
    }

	/**
	 * @return SelectionListener the copy selection listener
	 */
	protected SelectionListener getCopySelectionListener() {
        // Copy builds a controller that holds the selected top-level commands and their children,
        // and serializes it with getTDEAsString under the DR_Controller root name. It then puts
        // the string on the clipboard as MovableItemTransfer, which is the type the Paste handler
        // checks for.
        SelectionListener sl = new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
            	// Get the Source controller data from loaded controller
            	// Loaded TDE contains all original Form Commands info
            	DR_Controller sourceController = getSourceControllerData();
            	String tdeAsString = null;
            	// Convert tde to xml string for clipboard data
                tdeAsString = sourceController.getTDEAsString("DR_Controller");
                Transfer[] types = new Transfer[] {MovableItemTransfer.getInstance()};
                clipBoard.setContents(	new Object[] {tdeAsString}, 
			                            types);
            }
            public void widgetDefaultSelected(SelectionEvent e) {
                // DO NOTHING
            }
        };
        return sl;
	}

	private DR_Controller getSourceControllerData() {
		// Copy the loaded tde, but clear FormCommand entries
		DR_Controller l_sourceController = new DR_Controller();
		// Loading from the properties file gives a full controller copy, so the serialized result
		// also carries the controller's other data. If loading fails the error is logged and the
		// empty controller is used anyway.
		try {
			l_sourceController.load(tdeController.getTDEPropertiesFile());
		} catch (CoreException e) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.internal.ui", IStatus.ERROR,
					"Copy action: unable to load TDE from TDE PropertiesFile", e);
			FourglstudioUiPlugin.log(status);
		}
		// The copy's command list is replaced with an empty one so that only the commands
		// collected below end up in the clipboard data.
		l_sourceController.Form.FormCommand = new ArrayList<FormCommand>(0);
    	ISelection selectedItem = treeFormCommands.getSelection();
        // Selected items whose parent menu is 1 or more are skipped as children, because their
        // parents bring them in through addChildren; a null parent menu counts as 0. Example:
        // selecting a top-level command at position 4 together with its child whose parent menu is
        // 4 adds the parent once and the child once via addChildren, not twice.
        Iterator it = ((IStructuredSelection)selectedItem).iterator();
		while (it.hasNext()) {
			TreeFormCommand tfc = (TreeFormCommand)it.next();
			String strParentMenu = tfc.getControllerCommand().getParentMenu();
			int parentMenu = null==strParentMenu ? 0 : CommonFunctions.string2Int(strParentMenu);
			if (parentMenu < 1) {
				FormCommand fc = tfc.getControllerCommand();
				l_sourceController.Form.FormCommand.add(fc);
				// Add children also
				addChildren(l_sourceController,fc);
			}
		}
		return l_sourceController;
	}
	
	/**
	 * Collects direct children from the live controller list by matching each command's parent
	 * menu against the given command's position, ignoring case. Only one level is followed, so
	 * commands nested under a child are not added. The same FormCommand objects are added to the
	 * copy's list.
	 */
	private void addChildren(DR_Controller sourceController, FormCommand formCommand ) {
	    String position = formCommand.getPosition();
	    List<FormCommand> lstFormCommands = tdeController.Form.getFormCommand();
		Iterator it = lstFormCommands.listIterator();
		while (it.hasNext()) {
			FormCommand fc = (FormCommand)it.next();
			if (null!=fc.getParentMenu() && fc.getParentMenu().equalsIgnoreCase(position)) {
				sourceController.Form.FormCommand.add(fc);
			}
		}
	}

	/**
	 * @return SelectionListener the paste selection listener
	 */
	protected SelectionListener getPasteSelectionListener() {
		// Paste runs only when the clipboard offers data of a MovableItemTransfer type and that
		// data is non-null; the string is then handed to executePaste.
		SelectionListener sl = new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                if (!isSupportedType()) {
                    return;
                }
                // retrieve the data from the clipboard
                MovableItemTransfer transfer = MovableItemTransfer.getInstance();
                String data = (String)clipBoard.getContents(transfer);
                if (data == null) {
                    return;
                }
                executePaste(data);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                // DO NOTHING
            }
        };
        return sl;
	}

    /**
     * Does nothing unless isAllowedToModifyTDE allows it. The clipboard XML becomes a separate
     * controller, each of its commands is renumbered and appended to the live controller list, and
     * the tree is rebuilt once if anything was added.
     */
    private void executePaste(Object data) {
    	boolean itemsAdded = false;
    	if (isAllowedToModifyTDE()) {
    		// Load new controller from clipboard data
    		DR_Controller newController = loadControllerFromData(data);
    		TreeFormCommand selectedFormCommand = null;
        	// index stays 0 for an empty tree or when no command is selected; otherwise it is the
        	// selected command's position among the top-level items. addFormCommandToTDE receives
        	// it and appends each command to the end of the list.
        	int index = 0;
        	if (treeFormCommands.getTree().getItemCount()>0) {
            	ISelection selectedItem = treeFormCommands.getSelection();
            	Object obj = ((IStructuredSelection)selectedItem).getFirstElement();
        		if (null != obj && obj instanceof TreeFormCommand) {
        			// get selected parent form command index
    	    		selectedFormCommand = (TreeFormCommand) obj;
        		}
        		if (null != selectedFormCommand) {
            		index = getFormCommandPosition(selectedFormCommand);
        		}
        	}
    		// Add the form commands of the new controller to the TDE
    		// Set Position and ParentMenu to unique values
    		List<FormCommand> listFormCommands = newController.Form.getFormCommand();
    		// When the loaded controller has no command list, as after a failed load, nothing is
    		// added and the tree is left alone.
    		if (null!=listFormCommands) {
				Iterator li = listFormCommands.listIterator();
				while (li.hasNext()) {
					FormCommand fc = (FormCommand)li.next();
					// Renumbering happens before the command joins the live list, and it also
					// rewrites parent menu values inside the pasted controller. Example: pasted A
					// is at position 2 with child B whose parent menu is 2. Processing A gives A
					// the new position P and changes B's parent menu to P, so when B is processed
					// next it still points at A.
					updatePositionNumbers(newController,fc);
					addFormCommandToTDE(index,fc);
					itemsAdded = true;
				}
	    		if (itemsAdded) {
		    		initFormCommandsTree();
	    		}
    		}
    	}
    }

	/**
	 * The new position comes from the live controller's getLastFormCommandPosition. Every source
	 * command whose trimmed parent menu equals the old position, ignoring case, is re-pointed to
	 * it. The command's position and sequence are then both set to that value.
	 */
	private void updatePositionNumbers(DR_Controller sourceController, FormCommand formCommand) {
	    String currentPos = formCommand.getPosition();
		String newPos = tdeController.getLastFormCommandPosition();
	    List<FormCommand> lstFormCommands = sourceController.Form.getFormCommand();
		Iterator it = lstFormCommands.listIterator();
		while (it.hasNext()) {
			FormCommand fc = (FormCommand)it.next();
			if (null!=fc.getParentMenu() && fc.getParentMenu().trim().equalsIgnoreCase(currentPos)) {
				fc.setParentMenu(newPos);
			}
		}
		formCommand.setPosition(newPos);
		formCommand.setSequence(formCommand.getPosition());
	}
    
    /**
     * Parses the clipboard string into an XML document and loads it. On failure the error is
     * logged and the partly loaded or empty controller is still returned, so the caller must cope
     * with a missing command list.
     */
    private DR_Controller loadControllerFromData(Object data) {
        DR_Controller l_controller = new DR_Controller();
        Document XMLDoc = l_controller.getXmlDocumentFromString((String)data);
        try {
			l_controller.load(XMLDoc);
		} catch (Exception e) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.internal.ui", IStatus.ERROR,
					"Unable to retrieve TDE from Clipboard ", e);
	    	FourglstudioUiPlugin.log(status);
		}
    	return l_controller;
    }

    /**
     * Returns true as soon as any clipboard format is one MovableItemTransfer supports; an empty
     * clipboard gives false.
     */
    private boolean isSupportedType() {
        TransferData[] available = clipBoard.getAvailableTypes();
        boolean supported = false;
        for (int i = 0; i < available.length; i++) {
            if (MovableItemTransfer.getInstance().isSupportedType(available[i])) {
                supported = true;
                break;
            }
        }
        return supported;
    }
    
    /**
     * Get position of selected form command
     * @param selectedFormCommand
     * @return
     */
	private int getFormCommandPosition(TreeFormCommand selectedFormCommand) {
        // The position is computed by the TreeFormCommand against the top-level children of the
        // content provider's invisible root.
        FormCommandContentProvider icp = (FormCommandContentProvider) treeFormCommands.getContentProvider();
        ControllerTree[] ctree = icp.getInvisibleRoot().getChildren();
		return selectedFormCommand.getFormCommandPosition(ctree, selectedFormCommand);
	}

    private void initFormCommandsTree(){
        // Rebuilds the tree input from the content provider and gives the new root to the
        // controller via setFormCommandTree. The controller and the tree therefore share the same
        // structure after every build, paste or file change.
        FormCommandContentProvider formsCp = (FormCommandContentProvider) treeFormCommands.getContentProvider();
        treeFormCommands.setInput(formsCp.initialize());
    	tdeController.setFormCommandTree(formsCp.getInvisibleRoot());
    	treeFormCommands.refresh();
    }
	
	private void createDisplaySection(Composite aComposite) {
		// Spans all three columns of the Activation grid; its inner grid also has three columns
		// for caption or hyperlink, value, and Browse button or span filler.
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd.horizontalSpan = 3;
		section.setLayoutData(gd);
		section.setText("Display");
		section.setClient(getDisplaySection(section));
	}

	private Composite getDisplaySection(Section section) {
	 	Composite sectionClient = toolkit.createComposite(section);
	 	layout = new GridLayout();
 		layout.numColumns = 3;
	 	sectionClient.setLayout(layout);
	 	createLabelHyperlink(sectionClient);
	 	createLabelName(sectionClient);
	 	createLabelDescription(sectionClient);
	 	createShortCutKey(sectionClient);
	 	createAddEllipses(sectionClient);
		createSeparator(sectionClient);
		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}
	
	private void createAvailabilitySection(Composite aComposite) {
		// Same layout as the Display section: it spans the full Activation row and uses three
		// inner columns.
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd.horizontalSpan = 3;
		section.setLayoutData(gd);
		section.setText("Availability");
		section.setClient(getAvailabilitySection(section));
	}

	private Composite getAvailabilitySection(Section section) {
	 	Composite sectionClient = toolkit.createComposite(section);
	 	layout = new GridLayout();
 		layout.numColumns = 3;
	 	sectionClient.setLayout(layout);
	 	createAuthorizationGroup(sectionClient);
	 	createAvailability(sectionClient);
	 	createShowAsButton(sectionClient);
	 	createShowOnMenu(sectionClient);
		createInitialHidden(sectionClient);
		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}

	private void createActivationType(Composite aComposite) {
		// The selection handler runs in order. It first updates enablement and the text limit for
		// the new type. It writes the type and relabels the hyperlink only when the type differs
		// ignoring case, then rebuilds the name choices and finally validates the existing name
		// against the new type.
		cmbActivationType = super.createComboBox(aComposite, "Activation Type:", FourglstudioEnums.ComboBoxType.FormCommandActivation, SWT.READ_ONLY);
        cmbActivationType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
            	setActivationTypeControls();
            	if (!getActivationType().equalsIgnoreCase(cmbActivationType.getText())) {
	            	setActivationType(cmbActivationType.getText());
	            	hplActivationName.setText(getActivationNameLabel());
            	}
            	setActivationNameControl();
        		// Validate for existence
        		activationNameExists();
			}
        });
        // Spans two columns so the combo fills the row after its caption.
        gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        gd.horizontalSpan = 2;
        cmbActivationType.setLayoutData(gd);
	}

	private void createActivationName(Composite aComposite) {
        // The hyperlink caption is the activation type text plus a colon, for example Session:,
        // and is empty when no type is shown; the 100-pixel width hint keeps the caption column
        // steady.
        hplActivationName = toolkit.createHyperlink(aComposite, getActivationNameLabel(), 1);
        hplActivationName.addHyperlinkListener(getActivationCodeHyperlinkListener());
		gd = new GridData(SWT.NONE, SWT.CENTER, false, false);
		gd.widthHint = 100;
    	hplActivationName.setLayoutData(gd);
		cmbActivationName = super.createComboBox(aComposite, null, FourglstudioEnums.ComboBoxType.Dummy, 0);
		// validate activationName based on activation type selected
		cmbActivationName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
            	if (!getActivationName().equalsIgnoreCase(cmbActivationName.getText())) {
            		setActivationName(cmbActivationName.getText());
            	}
			}
		});
		cmbActivationName.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}
			// Existence is checked when the combo loses focus rather than on each keystroke, which
			// limits validation calls while typing.
			public void focusLost(FocusEvent e) {
        		// Validate for existence 
        		activationNameExists();
			}
		});
        gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
		cmbActivationName.setLayoutData(gd);
    	btnBrowseComponent = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
    	btnBrowseComponent.addSelectionListener(getBrowseComponentListener());
	}

	/**
	 * Maps the combo's selection index straight onto FormCommandActivation.values(), so the
	 * combo's items must be in the enum's declaration order. Only Session and Menu open a dialog;
	 * other types and an empty selection do nothing.
	 */
	private SelectionListener getBrowseComponentListener() {
        SelectionListener sl = new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
            	if (isAllowedToModifyTDE()) {
                 	int i = cmbActivationType.getSelectionIndex();
                 	if (i>-1) {
                     	switch (FourglstudioEnums.FormCommandActivation.values()[i])  
	                     	{ 
	                         	case Session:  
		                           	openBrowseSessionsDialog();
	                            	break; 
	                         	case Menu:  
		                           	openBrowseMenusDialog();
	                             	break;  
	                         	default:  
	                             	break;  
	                     	}  		 
                 	}
            	}
            }
            public void widgetDefaultSelected(SelectionEvent e) {
                // DO NOTHING
            }
        };
        return sl;
	}
	
	private void openBrowseSessionsDialog() {
        // The package passed to the dialog is the first two characters of the edited file's name,
        // and the current name text serves as the search pattern.
        BrowseSessionsDialog brwSessionsDialog = new BrowseSessionsDialog(getSelectedFile());
        String strPackage = getSelectedFile().getName().substring(0,2);
        brwSessionsDialog.setErpPackage(strPackage);
        brwSessionsDialog.setSearchPattern(cmbActivationName.getText());
        if (brwSessionsDialog.open() == Dialog.OK) {
        	// The returned list holds the chosen code at index 0 and its description at index 1.
        	// The description also becomes the label description, but only when the command has no
        	// label reference, so an explicit label keeps its own text.
        	List<String> selectedItem = brwSessionsDialog.getReturnObject();
        	if( selectedItem != null){
        		setActivationDesc(selectedItem.get(1).toString()); // based on selectionType
        		cmbActivationName.setText(selectedItem.get(0).toString());
        		setActivationName(cmbActivationName.getText());
        		if ( m_selectedFormCommand.getDescriptionReference() == null || m_selectedFormCommand.getDescriptionReference().equals("") ) {
        			txtLabelDescription.setText(selectedItem.get(1).toString());
        		}
        		// A session picked from the dialog counts as existing, so earlier session-name
        		// problems are cleared and the markers redrawn.
        		getValidateController().removeProblems(ProblemOrigin.SessionName);
        		setProblemMarkers(getEditor().getProblems());
             }
        }
	}
	
	private void openBrowseMenusDialog() {
        // Same flow as the session browse, but the dialog lists Menu components and the handler
        // clears menu-name problems.
        BrowseComponentsDialog brwMenusDialog = new BrowseComponentsDialog(getSelectedFile(), ComponentFileType.Menu.getItemType());
        String strPackage = getSelectedFile().getName().substring(0,2);
        brwMenusDialog.setErpPackage(strPackage);
        brwMenusDialog.setSearchPattern(cmbActivationName.getText());
        if (brwMenusDialog.open() == Dialog.OK) {
        	List<String> selectedItem = brwMenusDialog.getReturnObject();
        	if( selectedItem != null){
        		setActivationDesc(selectedItem.get(1).toString()); // based on selectionType
        		cmbActivationName.setText(selectedItem.get(0).toString());
        		setActivationName(cmbActivationName.getText());
        		if ( m_selectedFormCommand.getDescriptionReference() == null || m_selectedFormCommand.getDescriptionReference().equals("") ) {
        			txtLabelDescription.setText(selectedItem.get(1).toString());
        		}
        		getValidateController().removeProblems(ProblemOrigin.MenuName);
        		setProblemMarkers(getEditor().getProblems());
             }
        }
	}
	
	private IFile getSelectedFile() {
		return super.getFile();
	}	

	private void createCommandType(Composite aComposite) {
    	cmbCommandType = super.createComboBox(aComposite, "Command Type:", FourglstudioEnums.ComboBoxType.FormCommandType, SWT.READ_ONLY);
    	// "Standard" is not offered as a command type
    	cmbCommandType.remove("Standard");
		// When the type really changes, the handler writes it and relabels the number caption. It
		// then rebuilds the group/field choices, and if the number is still blank and choices
		// exist, it selects the first choice and stores its number.
		cmbCommandType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
            	if (!getCommandType().equalsIgnoreCase(cmbCommandType.getText())) {
	            	setCommandType(cmbCommandType.getText());
	            	lblGroupField.setText(getGroupFieldLabel());
	            	setGroupFieldControls();
                	if ( cmbGroupFieldNumber.getItemCount() > 0 && cmbGroupFieldNumber.getText().trim().equalsIgnoreCase("") ) {
                		cmbGroupFieldNumber.select(0);
            			updateGroupFieldNumber();
                	}
            	}
			}
        });
        gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        gd.horizontalSpan = 2;
        cmbCommandType.setLayoutData(gd);
	}

	private void createGroupFieldNumber(Composite aComposite) {
		// The caption text depends on the current command type, for example Field Number: for a
		// field command; see getGroupFieldLabel.
		lblGroupField = super.createLabel(aComposite, getGroupFieldLabel());
		gd = new GridData(SWT.NONE, SWT.CENTER, false, false);
		gd.widthHint = 100;
		lblGroupField.setLayoutData(gd);
        cmbGroupFieldNumber = super.createComboBox(aComposite, null, FourglstudioEnums.ComboBoxType.Dummy, SWT.READ_ONLY);
        // Stores only the number part of the chosen entry, and only when it differs from the
        // stored number ignoring case.
        cmbGroupFieldNumber.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
            	if (!getGroupFieldNumber().equalsIgnoreCase(cmbGroupFieldNumber.getText())) {
            		updateGroupFieldNumber();
            	}
            }
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        gd.horizontalSpan = 2;
		cmbGroupFieldNumber.setLayoutData(gd);
	}

	private void createLabelHyperlink(Composite aComposite) {
		hplLabelName = toolkit.createHyperlink(aComposite, "Label Code:", 1);
		hplLabelName.addHyperlinkListener(getLabelHyperlinkListener());
	}

	private IHyperlinkListener getLabelHyperlinkListener() {
        IHyperlinkListener hll = new IHyperlinkListener() {
            // Opens the label editor for the code in the text box, looking it up in the project of
            // the edited file; an empty code does nothing.
            public void linkActivated(HyperlinkEvent e) {
                String sLabelCode = txtLabelName.getText();
                if (sLabelCode!=null && sLabelCode.length() == 0) {
                    return;
                }
        		IResource rOriginatingResource = ((IFileEditorInput) getEditorInput()).getFile();
                FourglstudioUiPlugin.getDefault().openComponentEditor(sLabelCode, ComponentFileType.Label.getItemType(), rOriginatingResource.getProject(), false);
            }

            public void linkEntered(HyperlinkEvent e) {
                // DO NOTHING
            }

            public void linkExited(HyperlinkEvent e) {
                // DO NOTHING
            }
        };
        return hll;
    }

	private IHyperlinkListener getActivationCodeHyperlinkListener() {
        IHyperlinkListener hll = new IHyperlinkListener() {
            // Opens the editor of the named session or menu through openComponentEditor; an empty
            // name does nothing.
            public void linkActivated(HyperlinkEvent e) {
                String sComponentCode = cmbActivationName.getText();
                if (sComponentCode!=null && sComponentCode.length() == 0) {
                    return;
                }
                openComponentEditor(sComponentCode);
            }

            public void linkEntered(HyperlinkEvent e) {
                // DO NOTHING
            }

            public void linkExited(HyperlinkEvent e) {
                // DO NOTHING
            }
        };
        return hll;
    }

	private void openComponentEditor(String sComponentCode) {
     	// Uses the same index-to-enum mapping as the Browse handler; Function and Method names
     	// open nothing, since only Session and Menu map to a component type.
     	int i = cmbActivationType.getSelectionIndex();
     	if (i>-1) {
    		IResource rOriginatingResource = ((IFileEditorInput) getEditorInput()).getFile();
        	switch (FourglstudioEnums.FormCommandActivation.values()[i]) { 
            	case Session:  
                    FourglstudioUiPlugin.getDefault().openComponentEditor(sComponentCode, ComponentFileType.Session.getItemType(), rOriginatingResource.getProject(), false);
                	break; 
            	case Menu:  
                    FourglstudioUiPlugin.getDefault().openComponentEditor(sComponentCode, ComponentFileType.Menu.getItemType(), rOriginatingResource.getProject(), false);
                    break;  
             	default:  
                    break;  
        	}
     	}
    }

	private void createLabelName(Composite aComposite) {
        txtLabelName = super.createTextBox(aComposite, null, IFourglStudioDomain.labelCode);
		gd = new GridData(SWT.NONE, SWT.CENTER, false, false);
        txtLabelName.setLayoutData(gd);
        txtLabelName.addFocusListener(new FocusListener() {
    		// Text held when focus was gained, used on focus loss to tell whether an existing
    		// label was just removed.
    		private String oldLabelName;
    		
	    	public void focusGained(FocusEvent e) {
	    		oldLabelName = txtLabelName.getText();
			}

	    	public void focusLost(FocusEvent e) {
	            // For a non-empty code the validator returns the label description. An
	            // empty-string result rejects the entry and restores the stored label name. Any
	            // other result, with null taken as empty, is stored together with the name, and
	            // the tree item then shows the description.
	            if (txtLabelName.getText() != null && !txtLabelName.getText().equals("")) {
	            	String labelDesc = getValidateController().validateFormCommandLabel(txtLabelName.getText());
	            	setProblemMarkers(getEditor().getProblems());
	            	if (null!=labelDesc && labelDesc.equalsIgnoreCase("")) {
	            		txtLabelName.setText(getLabelName());
	            	} else {
	            		if (labelDesc == null) {
							labelDesc = "";
						}
	            		setLabelName(txtLabelName.getText());
	            		txtLabelDescription.setText(labelDesc);
	            		setLabelDescription(labelDesc);
	            		setSelectedTreeItem(labelDesc);
	            	}
	            } else {
	            	// Description should become empty also
	            	txtLabelName.setText("");
	            	// When a label was removed, the description falls back to the description of
	            	// the session or menu named in the activation combo, read from the CM store;
	            	// other activation types keep the current description.
	            	if ( !oldLabelName.equals("") ) {
	            		ICMStore cmStore = CMFactory.createCMStore(getFile().getProject());
	            		if ( m_selectedFormCommand.getActivationType().equals(FormCommandActivation.Session.getItemIndex()) ) {
	            			String sessionDesc = cmStore.getComponentDescription(ComponentFileType.Session,cmbActivationName.getText());
	            			txtLabelDescription.setText(sessionDesc != null ? sessionDesc : "");
	            		} else if ( m_selectedFormCommand.getActivationType().equals(FormCommandActivation.Menu.getItemIndex()) ) {
	            			String menuDesc = cmStore.getComponentDescription(ComponentFileType.Menu,cmbActivationName.getText());
	            			txtLabelDescription.setText(menuDesc != null ? menuDesc : "");
	            		}
	            	}
	            	// The emptied name and the resulting description are stored, and any
	            	// label-name problem is cleared because no label is referenced any more.
	            	setLabelName(txtLabelName.getText());
	            	setLabelDescription(txtLabelDescription.getText());
            		getValidateController().removeProblems(ProblemOrigin.LabelName);
            		setProblemMarkers(getEditor().getProblems());
	            }
			}
		});
        gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
        txtLabelName.setLayoutData(gd);
    	btnBrowseLabel = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
    	btnBrowseLabel.addSelectionListener(getBrowseLabelListener());
	}

	private void createLabelDescription(Composite aComposite) {
        super.createLabel(aComposite, "Description:");
		// Read-only: the description is filled by label validation, the label browse dialog or the
		// session/menu browse, never typed in.
		txtLabelDescription = toolkit.createText(aComposite, "", SWT.SINGLE | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
        gd.horizontalSpan = 2;
		txtLabelDescription.setLayoutData(gd);
	}

	private SelectionListener getBrowseLabelListener() {
        SelectionListener sl = new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
            	if (isAllowedToModifyTDE()) {
               		openBrowseLabelDialog();
            	}
            }
            public void widgetDefaultSelected(SelectionEvent e) {
                // DO NOTHING
            }
        };
        return sl;
	}	
	
	/**
	 * Limits the dialog to labels of the form-command context. On OK the chosen code and
	 * description are shown and stored, the tree item is renamed to the description, and
	 * label-name problems are cleared.
	 */
	private void openBrowseLabelDialog() {
        BrowseLabelDialog brwLabelsDialog = new BrowseLabelDialog(getSelectedFile());
        String strPackage = getSelectedFile().getName().substring(0,2);
        brwLabelsDialog.setErpPackage(strPackage);
        brwLabelsDialog.setSearchPattern(txtLabelName.getText());
        brwLabelsDialog.setLabelContext(LabelContextType.form_cmd.getIndex());
        if (brwLabelsDialog.open() == Dialog.OK) {
        	List selectedItem = brwLabelsDialog.getReturnObject();
        	if( selectedItem != null){
        		txtLabelName.setText(selectedItem.get(0).toString()); 
        		txtLabelDescription.setText(selectedItem.get(1).toString());
        		setLabelName(txtLabelName.getText());
        		setLabelDescription(txtLabelDescription.getText());
        		setSelectedTreeItem(txtLabelDescription.getText());
        		getValidateController().removeProblems(ProblemOrigin.LabelName);
        		setProblemMarkers(getEditor().getProblems());
            }
        }
	}

	private void createShortCutKey(Composite aComposite) {
    	cmbShortKey = super.createComboBox(aComposite, "Shortcut Key:", FourglstudioEnums.ComboBoxType.FormCommandShortcut, SWT.READ_ONLY);
		// The shortcut text is turned back into its code by getShortCutIndex; text that matches no
		// shortcut stores an empty string.
		cmbShortKey.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
            	if (!getShortCut().equalsIgnoreCase(cmbShortKey.getText())) {
            		setShortCut(cmbShortKey.getText());
            	}
			}
		});
        gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        gd.horizontalSpan = 2;
        cmbShortKey.setLayoutData(gd);
	}
	private void createAddEllipses(Composite aComposite) {
		chkAddEllipses = super.createCheckBox(aComposite, "Add Ellipses to Label");
		// The tree has no selection while the page is being built, so this starts cleared;
		// setFormCommandDetails sets the real value on each selection.
		chkAddEllipses.setSelection(getEllipses());
		chkAddEllipses.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				// The flag is stored as the string true or false.
				setEllipses(chkAddEllipses.getSelection());
            }
			public void widgetDefaultSelected(SelectionEvent e) {
				// DO NOTHING
        	}
        });
        gd = new GridData();
        gd.horizontalSpan = 3;
		chkAddEllipses.setLayoutData(gd);
	}
	
	private void createSeparator(Composite aComposite) {
		chkSeparator = super.createCheckBox(aComposite, "Separator");
		chkSeparator.setSelection(getSeparator());
		chkSeparator.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setSeparator(chkSeparator.getSelection());
            }
			public void widgetDefaultSelected(SelectionEvent e) {
				// DO NOTHING
        	}
        });
        gd = new GridData();
        gd.horizontalSpan = 3;
		chkSeparator.setLayoutData(gd);
	}

	private void createAuthorizationGroup(Composite aComposite) {
		cmbAuthorizationGroup = super.createComboBox(aComposite, "Authorization Group:", FourglstudioEnums.ComboBoxType.AuthorizationGroup, SWT.READ_ONLY);
		// Writes the authorization group code for the chosen name, only when it differs from the
		// stored one ignoring case.
		cmbAuthorizationGroup.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
            	if (!getAuthorizationGroup().equalsIgnoreCase(cmbAuthorizationGroup.getText())) {
            		setAuthorizationGroup(cmbAuthorizationGroup.getText());
            	}
			}
		});
        gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        gd.horizontalSpan = 2;
        cmbAuthorizationGroup.setLayoutData(gd);
	}

	private void createAvailability(Composite aComposite) {
		cmbCommandAvailability = super.createComboBox(aComposite, "Command Availability:", FourglstudioEnums.ComboBoxType.FormCommandAvailability, SWT.READ_ONLY);
		// Writes the availability code for the chosen name, only when it differs from the stored
		// one ignoring case.
		cmbCommandAvailability.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
            	if (!getCommandAvailability().equalsIgnoreCase(cmbCommandAvailability.getText())) {
            		setCommandAvailability(cmbCommandAvailability.getText());
            	}
			}
		});
        gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        gd.horizontalSpan = 2;
        cmbCommandAvailability.setLayoutData(gd);
	}
	
	private void createShowAsButton(Composite aComposite) {
		chkShowAsButton = super.createCheckBox(aComposite, "Show as Button in Dialog or Browse Session");
		chkShowAsButton.setSelection(getShowAsButton());
		chkShowAsButton.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setShowAsButton(chkShowAsButton.getSelection());
            }
			public void widgetDefaultSelected(SelectionEvent e) {
				// DO NOTHING
        	}
        });
        gd = new GridData();
        gd.horizontalSpan = 3;
		chkShowAsButton.setLayoutData(gd);
	}
	
	private void createShowOnMenu(Composite aComposite) {
		chkShowOnMenu = super.createCheckBox(aComposite, "Show in Menu bar of Details window");
		chkShowOnMenu.setSelection(getShowOnMenu());
		chkShowOnMenu.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setShowOnMenu(chkShowOnMenu.getSelection());
            }
			public void widgetDefaultSelected(SelectionEvent e) {
				// DO NOTHING
        	}
        });
        gd = new GridData();
        gd.horizontalSpan = 3;
		chkShowOnMenu.setLayoutData(gd);
	}
	
	private void createInitialHidden(Composite aComposite) {
		chkInitialHidden = super.createCheckBox(aComposite, "Initial hidden when added to Toolbar");
		chkInitialHidden.setSelection(getInitiallyHidden());
		chkInitialHidden.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setInitiallyHidden(chkInitialHidden.getSelection());
            }
			public void widgetDefaultSelected(SelectionEvent e) {
				// DO NOTHING
        	}
        });
        gd = new GridData();
        gd.horizontalSpan = 3;
		chkInitialHidden.setLayoutData(gd);
	}
	
	private void createBeforeExecutionSection(Composite aComposite) {
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Before Execution");
		section.setClient(getBeforeExecutionSection(section));
	}

	private Composite getBeforeExecutionSection(Section section) {
	 	Composite sectionClient = toolkit.createComposite(section);
	 	layout = new GridLayout();
 		// Three columns as in the Activation grid: caption, value and Browse button for the
 		// question row.
 		layout.numColumns = 3;
	 	sectionClient.setLayout(layout);
	 	createQuestion(sectionClient);
	 	createAnswer(sectionClient);
	 	createMultiExecute(sectionClient);
	 	createSaveData(sectionClient);
		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}

	private void createExecutionSection(Composite aComposite) {
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Execution");
		section.setClient(getExecutionSection(section));
	}

	private Composite getExecutionSection(Section section) {
	 	Composite sectionClient = toolkit.createComposite(section);
	 	layout = new GridLayout();
 		layout.numColumns = 3;
	 	sectionClient.setLayout(layout);
	 	createStartMode(sectionClient);
	 	createKindOfSession(sectionClient);
		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}

	private void createAfterExecutionSection(Composite aComposite) {
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("After Execution");
		section.setClient(getAfterExecutionSection(section));
	}

	private Composite getAfterExecutionSection(Section section) {
	 	Composite sectionClient = toolkit.createComposite(section);
	 	layout = new GridLayout();
 		layout.numColumns = 3;
	 	sectionClient.setLayout(layout);
	 	createRefreshParent(sectionClient);
		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}

    private void createQuestion(Composite aComposite) {
        txtQuestion = super.createTextBox(aComposite, "Question:", IFourglStudioDomain.questionCode);
		gd = new GridData(SWT.NONE, SWT.CENTER, false, false);
		gd.widthHint = 100;
        txtQuestion.setLayoutData(gd);
        txtQuestion.addFocusListener(new FocusListener() {
        	public void focusGained(FocusEvent e) {
			}

        	public void focusLost(FocusEvent e) {
	        	// Only a non-empty question that differs from the stored one, ignoring case,
	        	// reloads the answers. The list is cleared, refilled from the question's domain
	        	// and its first answer selected, then the question is validated. A blank question
	        	// clears both the text and the answers.
	        	if (txtQuestion.getText() != null && !txtQuestion.getText().equals("") && !txtQuestion.getText().equalsIgnoreCase(getQuestion())) {
	    			// Cleared first because readDomain only appends the new domain's answers.
	    			cmbAnswer.removeAll();
	            	// read answer values, and set default
	            	readQuestionAnswerDomain();
	            	if (cmbAnswer.getItemCount()>0) {
	                	// Setting the answer text fires the answer modify listener, which maps the
	                	// text to a constant through the domain just read, so the domain has to be
	                	// loaded first.
	                	cmbAnswer.setText(cmbAnswer.getItem(0));
	            	}
	            	getValidateController().validateQuestion(txtQuestion.getText());
	            	setProblemMarkers(getEditor().getProblems());
	        	}
	        	else if (txtQuestion.getText() == null || txtQuestion.getText().trim().equalsIgnoreCase("")) {
	        		txtQuestion.setText("");
	        		cmbAnswer.removeAll();
	        	}
	        	// Runs on every focus loss, so the stored question always matches the box,
	        	// including the empty case.
	        	setQuestion(txtQuestion.getText());
			}
		});
        gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
        txtQuestion.setLayoutData(gd);
    	btnBrowseQuestion = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
    	btnBrowseQuestion.addSelectionListener(getBrowseQuestionListener());
	}

	private SelectionListener getBrowseQuestionListener() {
        SelectionListener sl = new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
            	if (isAllowedToModifyTDE()) {
            		openBrowseQuestionsDialog();
            	}
            }
            public void widgetDefaultSelected(SelectionEvent e) {
                // DO NOTHING
            }
        };
        return sl;
	}	
	
	private void openBrowseQuestionsDialog() {
        // Browses Question components in the package given by the first two characters of the file
        // name, using the current question text as the search pattern.
        BrowseComponentsDialog brwQuestionsDialog = new BrowseComponentsDialog(getSelectedFile(), ComponentFileType.Question.getItemType());
        String strPackage = getSelectedFile().getName().substring(0,2);
        brwQuestionsDialog.setErpPackage(strPackage);
        brwQuestionsDialog.setSearchPattern(txtQuestion.getText());
        if (brwQuestionsDialog.open() == Dialog.OK) {
        	List selectedItem = brwQuestionsDialog.getReturnObject();
        	if( selectedItem != null){
        		txtQuestion.setText(selectedItem.get(0).toString());
        		// The question is stored before the answers are refilled. Unlike the focus-loss
        		// path, this path also calls setPageDirty(true).
        		setQuestion(txtQuestion.getText());
            	// re-populate answers
        		cmbAnswer.removeAll();
            	readQuestionAnswerDomain();
            	if (cmbAnswer.getItemCount()>0) {
            		cmbAnswer.setText(cmbAnswer.getItem(0)); // select first answer
            	}
        		getValidateController().validateQuestion(txtQuestion.getText());
        		setProblemMarkers(getEditor().getProblems());
                setPageDirty(true);
            }
        }
	}
	
	private void createAnswer(Composite aComposite) {
    	// Items are added by readDomain from the current question's domain rather than from a
    	// fixed list.
    	cmbAnswer = super.createComboBox(aComposite, "Answer:", FourglstudioEnums.ComboBoxType.Dummy, SWT.READ_ONLY);
		cmbAnswer.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
            	// Stores the domain constant for the chosen description; when no enumeration
            	// matches, the stored answer becomes empty.
            	if (!getQuestionAnswer().equalsIgnoreCase(cmbAnswer.getText())) {
            		setQuestionAnswer(cmbAnswer.getText());
            	}
			}
		});
        gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        gd.horizontalSpan = 2;
        cmbAnswer.setLayoutData(gd);
	}

	private void createMultiExecute(Composite aComposite) {
		// Stores the multi-execution code for the chosen name, only when it differs from the
		// stored one ignoring case.
		cmbMultiSessionExec = super.createComboBox(aComposite, "Multi select execute:", FourglstudioEnums.ComboBoxType.FormCommandExecute, SWT.READ_ONLY);
		cmbMultiSessionExec.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
            	if (!getMultiExecution().equalsIgnoreCase(cmbMultiSessionExec.getText())) {
            		setMultiExecution(cmbMultiSessionExec.getText());
            	}
			}
		});
        gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        gd.horizontalSpan = 2;
        cmbMultiSessionExec.setLayoutData(gd);
	}

	private void createSaveData(Composite aComposite) {
		chkSaveData = super.createCheckBox(aComposite, "Save data");
		chkSaveData.setSelection(getSaveData());
		chkSaveData.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setSaveData(chkSaveData.getSelection());
            }
			public void widgetDefaultSelected(SelectionEvent e) {
				// DO NOTHING
        	}
        });
        gd = new GridData();
        gd.horizontalSpan = 3;
		chkSaveData.setLayoutData(gd);
	}
	
	private void createStartMode(Composite aComposite) {
		// Stores the start-mode code for the chosen name through getStartModeIndex.
		cmbStartMode = super.createComboBox(aComposite, "Start mode Session:", FourglstudioEnums.ComboBoxType.FormCommandStartMode, SWT.READ_ONLY);
		cmbStartMode.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
            	if (!getStartMode().equalsIgnoreCase(cmbStartMode.getText())) {
            		setStartMode(cmbStartMode.getText());
            	}
			}
		});
        gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        gd.horizontalSpan = 2;
        cmbStartMode.setLayoutData(gd);
	}

	private void createKindOfSession(Composite aComposite) {
		// Stores the kind-of-session code for the chosen name through getSessionKindIndex.
		cmbSessionKind = super.createComboBox(aComposite, "Kind of Session:", FourglstudioEnums.ComboBoxType.KindOfSession, SWT.READ_ONLY);
		cmbSessionKind.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
            	if (!getSessionKind().equalsIgnoreCase(cmbSessionKind.getText())) {
            		setSessionKind(cmbSessionKind.getText());
            	}
			}
		});
        gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        gd.horizontalSpan = 2;
        cmbSessionKind.setLayoutData(gd);
	}

	private void createRefreshParent(Composite aComposite) {
		chkRefreshParent = super.createCheckBox(aComposite, "Refresh Parent");
		chkRefreshParent.setSelection(getRefreshParent());
		chkRefreshParent.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setRefreshParent(chkRefreshParent.getSelection());
            }
			public void widgetDefaultSelected(SelectionEvent e) {
				// DO NOTHING
        	}
        });
        gd = new GridData();
        gd.horizontalSpan = 3;
		chkRefreshParent.setLayoutData(gd);
	}

	///////////////////////// Java widget <--> TDE Access /////////////////////////

	public String getActivationType() {
		// Converts the stored activationType code to its display text through the controller; with
		// no selection it returns an empty string.
		return getSelectedFormCommand()==null ? "" : tdeController.getFormCommandActivationText(getSelectedFormCommand().activationType);
	}

	private void setActivationType(String activationType) {
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) {
        	return;
        }
        // Stores the code that the controller returns for the display text.
        cfc.activationType = tdeController.getFormCommandActivationIndex(activationType);
	}

	public String getActivationNameLabel() {
		// Caption for the name hyperlink: Menu becomes Menu:, and an empty type gives an empty
		// caption.
		if (!cmbActivationType.getText().equalsIgnoreCase("")) {
			return cmbActivationType.getText() + ":";
		}
		return "";
	}
	
	public String getGroupFieldLabel() {
		// For Field or Group commands the caption is the type name followed by Number:. For other
		// types it keeps whatever the label already shows, or uses the Group form before the label
		// exists.
		if (cmbCommandType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Field.getItemName()) || 
		    cmbCommandType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Group.getItemName())) {
			return cmbCommandType.getText() + " Number:";
		}
		return ((null!=lblGroupField)?lblGroupField.getText():FourglstudioEnums.FormCommandType.Group.getItemName() + " Number:");
	}

	public String getActivationName() {
		return getSelectedFormCommand()==null ? "" : getSelectedFormCommand().activationName;
	}

	private void setActivationName(String activationName) {
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
		// For Function and Menu types, a non-blank name containing capitals is first lowercased in
		// the combo, for example MyFunc becomes myfunc, and the lowered text is stored. The
		// setText fires the name modify listener, which stores the lowered name once, and this
		// call then stores the same value.
		if ((cmbActivationType.getText().equalsIgnoreCase(FormCommandActivation.Function.getItemName())|| cmbActivationType.getText().equalsIgnoreCase(FormCommandActivation.Menu.getItemName()))&&
		    !cmbActivationName.getText().trim().equalsIgnoreCase("") && !cmbActivationName.getText().equals(cmbActivationName.getText().toLowerCase())) {
			cmbActivationName.setText(cmbActivationName.getText().toLowerCase());
			activationName = cmbActivationName.getText();
		}
        // Both name and activationName receive the value; addFormCommand uses name as the tree
        // text for commands that are not session activations.
        cfc.name = activationName;
		cfc.activationName = activationName;
	}

	public String getActivationDescription() {
		return getSelectedFormCommand()==null ? "" : getSelectedFormCommand().description;
	}

	public String getCommandType() {
		return (getSelectedFormCommand()==null || getSelectedFormCommand().type.equalsIgnoreCase("")) ? "" : tdeController.getFormCommandTypeName(getSelectedFormCommand().type);
	}

	private void setCommandType(String commandType) {
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
		cfc.type = tdeController.getFormCommandTypeIndex(commandType);
		// Unlike the other setters, a command type change marks the page dirty itself.
		setPageDirty(true);
	}
    
    public String getGroupFieldNumber() {
       	FormCommand cfc = getSelectedFormCommand();
    	return cfc != null && cfc.getGroupFieldNr()!=null ? cfc.getGroupFieldNr() : "";
    }
    
    private void setGroupFieldNumber(String grpFieldNo) {
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
		cfc.setGroupFieldNr(grpFieldNo);
    }
	
	public String getLabelName() {	
		FormCommand cfc = getSelectedFormCommand();
		return cfc != null && cfc.getDescriptionReference()!=null ? cfc.getDescriptionReference() : "";
	}

    private void setLabelName(String label){
    	// Writes through the cached selection from setFormCommandDetails, not the live tree
    	// selection.
    	if (m_selectedFormCommand == null) return;
    	m_selectedFormCommand.setDescriptionReference(label);
    }
	
	public String getLabelDescription() {	
		FormCommand cfc = getSelectedFormCommand();
		return cfc != null && cfc.getDescription()!=null ? cfc.getDescription() : "";
	}

    private void setLabelDescription(String labelDesc){
    	if (m_selectedFormCommand == null) return;
    	m_selectedFormCommand.setDescription(labelDesc);
    }
    
	public String getShortCut() {	
		// A missing or empty shortcut shows as empty; otherwise the code is mapped to its display
		// name.
		return (getSelectedFormCommand()==null || getSelectedFormCommand().getShortcut()==null || getSelectedFormCommand().getShortcut().equalsIgnoreCase("")) ? "" : getShortCutName(getSelectedFormCommand().getShortcut());
	}

	private void setShortCut(String shortKey) {
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
        cfc.setShortcut(getShortCutIndex(shortKey));
	}
	
	public boolean getEllipses(){
		FormCommand cfc = this.getSelectedFormCommand();
		// Boolean flags are stored as strings. Only true, in any letter case, reads as set, and a
		// missing value reads as false; the other flag getters below follow the same rule.
		return cfc != null && cfc.getAddEllipsesToLabel() !=null ? (cfc.getAddEllipsesToLabel().equalsIgnoreCase("true")) : false;
	}
	
	private void setEllipses(boolean ellipses){
	    String ell = ellipses ? "true" : "false";
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
	    cfc.setAddEllipsesToLabel(ell);
	}
	
	public boolean getSeparator(){
		FormCommand cfc = this.getSelectedFormCommand();
		return cfc != null && cfc.getSeparator() !=null ? (cfc.getSeparator().equalsIgnoreCase("true")) : false;
	}
	
	private void setSeparator(boolean separator){
	    String sep = separator ? "true" : "false";
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
		cfc.setSeparator(sep);
	}

	public String getAuthorizationGroup() {	
		FormCommand cfc = this.getSelectedFormCommand();
		return cfc != null && cfc.getAuthorizationGroup()!=null ? getAuthorizationGroupName(cfc.getAuthorizationGroup()) : "";
	}

	private void setAuthorizationGroup(String authGroup) {
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
		cfc.setAuthorizationGroup(getAuthorizationGroupIndex(authGroup));
	}

	public String getCommandAvailability() {	
		FormCommand cfc = this.getSelectedFormCommand();
		return cfc != null && cfc.getCommandAvailability()!=null ? getCommandAvailabilityName(cfc.getCommandAvailability()) : "";
	}

	private void setCommandAvailability(String cmdAvailability) {
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
		cfc.setCommandAvailability(getCommandAvailabilityIndex(cmdAvailability));
	}

	public boolean getShowAsButton() {	
		FormCommand cfc = getSelectedFormCommand();
		return cfc != null && cfc.getShowAsButton() !=null ? (cfc.getShowAsButton().equalsIgnoreCase("true")) : false;
	}

	private void setShowAsButton(boolean showAsButton) {
	    String shButt = showAsButton ? "true" : "false";
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
		cfc.setShowAsButton(shButt);
	}
	
	public boolean getShowOnMenu() {
		FormCommand cfc = getSelectedFormCommand();
		return cfc != null && cfc.getShowOnMenu() !=null ? (cfc.getShowOnMenu().equalsIgnoreCase("true")) : false;
	}

	private void setShowOnMenu(boolean showOnMenu) {
	    String shMenu = showOnMenu ? "true" : "false";
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
		cfc.setShowOnMenu(shMenu);
	}
	
	public boolean getInitiallyHidden() {	
		FormCommand cfc = getSelectedFormCommand();
		return cfc != null && cfc.getInitiallyHidden() !=null ? (cfc.getInitiallyHidden().equalsIgnoreCase("true")) : false;
	}

	private void setInitiallyHidden(boolean initiallyHidden) {
	    String initHide = initiallyHidden ? "true" : "false";
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
		cfc.setInitiallyHidden(initHide);
	}
	
	public String getQuestion() {
		FormCommand cfc = getSelectedFormCommand();
		return cfc != null && cfc.getQuestion() !=null ? cfc.getQuestion().getName() : "";
	}
    
	private void setQuestion(String questionText) {
        if (m_selectedFormCommand == null) return;
        // Creates the question object on first use, so clearing a question stores an empty name
        // instead of removing the object.
        if (m_selectedFormCommand.getQuestion() == null) {
        	m_selectedFormCommand.question = new question();
        }
        m_selectedFormCommand.getQuestion().setName(questionText);
	}
	
    private String getQuestionAnswer() {
        FormCommand cfc = getSelectedFormCommand();
        // A missing answer becomes an empty constant before the domain lookup; the result is empty
        // whenever the constant is not in the current domain.
        String qAnswerText = cfc != null && cfc.getQuestionAnswer() !=null ? cfc.getQuestionAnswer() : "";
        return getQuestionAnswerText(qAnswerText);
    }
    
    private void setQuestionAnswer(String answer) {
    	if (m_selectedFormCommand == null) return;
    	// Converts the chosen description into the domain's position constant before storing it.
    	m_selectedFormCommand.setQuestionAnswer(getQuestionAnswerConstant(answer));
    }
	
	public String getMultiExecution() {	
		FormCommand cfc = this.getSelectedFormCommand();
		return cfc != null && cfc.getMultipleExecution()!=null ? getMultiExecutionName(cfc.getMultipleExecution()) : "";
	}

	private void setMultiExecution(String cmdAvailability) {
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
		cfc.setMultipleExecution(getMultiExecutionIndex(cmdAvailability));
	}

	public boolean getSaveData(){
		FormCommand cfc = getSelectedFormCommand();
		return cfc != null && cfc.getSaveBeforeExecution() !=null ? (cfc.getSaveBeforeExecution().equalsIgnoreCase("true")) : false;
	}
	
	private void setSaveData(boolean saveData){
	    String saveOnExec = saveData ? "true" : "false";
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
	    cfc.setSaveBeforeExecution(saveOnExec);
	}
	
	public String getStartMode() {	
		FormCommand cfc = getSelectedFormCommand();
		// A blank or missing start mode shows as empty; otherwise it is mapped to its display
		// name.
		return (cfc == null || cfc.getStartModeSession()==null || cfc.getStartModeSession().trim().equalsIgnoreCase("")) ? "": 
				                                 getStartModeName(getSelectedFormCommand().getStartModeSession());
	}

	private void setStartMode(String startMode) {
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
		cfc.setStartModeSession(getStartModeIndex(startMode));
	}
	
	public String getSessionKind() {	
		FormCommand cfc = this.getSelectedFormCommand();
		return cfc != null && cfc.getKindOfSession()!=null && !cfc.getKindOfSession().trim().equalsIgnoreCase("") ? getSessionKindName(cfc.getKindOfSession()) : "";
	}

	private void setSessionKind(String sessionKind) {
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
		cfc.setKindOfSession(getSessionKindIndex(sessionKind));
	}
	
    public boolean getRefreshParent(){
        FormCommand cfc = getSelectedFormCommand();
        return cfc != null && cfc.getRefreshParent() !=null ? (cfc.getRefreshParent().equalsIgnoreCase("true")) : false;
    }
    
    private void setRefreshParent(boolean refreshParent){
        String refParent = refreshParent ? "true" : "false";
        FormCommand cfc = this.getSelectedFormCommand();
        if (cfc == null) return;
        cfc.setRefreshParent(refParent);
    }

	///////////////////////// TDP Cache --> Widget Mapping /////////////////////////
	
 	private void addFormCommand(FormCommand controllerCommand) {
    	// Used for a command created by the wizard: it is appended to the controller list and
    	// added as a new top-level tree item. The tree text is the command's description for
    	// Session activation and its name otherwise.
    	TreeFormCommand formCommand = null;
		FormCommandContentProvider fcC = (FormCommandContentProvider)treeFormCommands.getContentProvider();		
		addFormCommandToTDE(0,controllerCommand);
		String strTreeDesc= "";
		if (controllerCommand.activationType.equalsIgnoreCase(FormCommandActivation.Session.getItemIndex())) {
			strTreeDesc = controllerCommand.getDescription();
		} else {
			strTreeDesc = controllerCommand.getName();
		}
    	formCommand = new TreeFormCommand(strTreeDesc);
    	formCommand.setControllerCommand(controllerCommand);
    	fcC.getInvisibleRoot().addChild(formCommand);
        treeFormCommands.refresh();
    }
    
    private void addFormCommandToTDE(int index, FormCommand controllerCommand) {
        // Creates the form and its command list when missing, then appends the command at the end.
        if (tdeController.Form == null){
        	tdeController.Form = new Form();
        }
        if (tdeController.Form.FormCommand == null){
        	tdeController.Form.FormCommand = new ArrayList<FormCommand>();
        }
        tdeController.Form.FormCommand.add(controllerCommand);
    }
	
	private void setFormCommandDetails() {
		// Copies the selected command into every widget with the modify listeners off, in an order
		// that matters. The activation type comes before its dependent controls and caption, and
		// the name before its choices are rebuilt, which keeps the typed text. The command type
		// comes before the group/field choices, and the question's domain before the answer text,
		// because the answer lookup needs it.
		setEnabledModifyListeners(false);
		cmbActivationType.setText(getActivationType());
		setActivationTypeControls();
		mvFormCommandsTree.setUpDownControls();
		hplActivationName.setText(getActivationNameLabel());
		if ( null!=getActivationName() ) {
			// Names are shown lowercased, whatever case they are stored in.
			cmbActivationName.setText(getActivationName().toLowerCase());
		}
		setActivationNameControl();
		cmbCommandType.setText(getCommandType());
		// For a Field command this also forces show-on-menu and initially-hidden to false in the
		// model, and for Print it forces show-as-button to false, so showing a command can change
		// it.
		setGroupFieldControls();
		lblGroupField.setText(getGroupFieldLabel());
    	cmbGroupFieldNumber.setText(getGroupFieldNumber());
		txtLabelName.setText(getLabelName());
		txtLabelDescription.setText(getLabelDescription());
		cmbShortKey.setText(getShortCut());
		chkAddEllipses.setSelection(getEllipses());
		chkSeparator.setSelection(getSeparator());
		cmbAuthorizationGroup.setText(getAuthorizationGroup());
		cmbCommandAvailability.setText(getCommandAvailability());
		chkShowAsButton.setSelection(getShowAsButton());
		chkShowOnMenu.setSelection(getShowOnMenu());
		chkInitialHidden.setSelection(getInitiallyHidden());
		txtQuestion.setText(getQuestion());
		// Removes every existing answer item, indices 0 to count minus 1, because readDomain only
		// appends.
		if (cmbAnswer.getItemCount() > 0) cmbAnswer.remove(0, cmbAnswer.getItemCount() - 1);
    	if (!txtQuestion.getText().equalsIgnoreCase("")) {
    		readQuestionAnswerDomain();
    	}
		cmbAnswer.setText(getQuestionAnswer());
		cmbMultiSessionExec.setText(getMultiExecution());
		chkSaveData.setSelection(getSaveData());
		cmbStartMode.setText(getStartMode());
		cmbSessionKind.setText(getSessionKind());
		chkRefreshParent.setSelection(getRefreshParent());
		// Caches the selection for the setters that use m_selectedFormCommand.
		m_selectedFormCommand = getSelectedFormCommand();
		setEnabledModifyListeners(true);
	}
	
	private void readQuestionAnswerDomain() {
        // Looks the question up in the CM store with a light browse in the package derived from
        // the question name and asks for its domain field. A fault response or any exception is
        // logged, and the answer list is then left as it was.
        ICMStore cmStore = CMFactory.createCMStore(super.getFile().getProject());
        try {
        	CmBrowseComponents browseComponents = cmStore.browseComponents(ComponentFileType.Question.getItemType(),CommonFunctions.getErpPackage(txtQuestion.getText()),txtQuestion.getText(),IFourglstudioCoreConstants.BROWSE_GET_LIGHT);
        	browseComponents.setDefaultSelectionAndFilter();
            browseComponents.addSelection("domain");
            ResponseMessage responseMessage = browseComponents.execute();
            if (responseMessage.hasFault()){
            	createMessage(responseMessage.getFaultStatus().getMessage(),(Exception)responseMessage.getFaultStatus().getException());
            }
            else {
            	// The node value of the last child of the first domain element is taken as the
            	// domain name.
            	Node node = (responseMessage.getResponseMessageDataAreaAsDocument().getElementsByTagName("domain").item(0)).getLastChild();
          		String domain =  node.getNodeValue();
          		readDomain(domain);
            }
        } catch (Exception e) {
			createMessage("Unable to read question " + txtQuestion.getText(), e);
        }
    }
	
	private void readDomain(String domain) {
    	// An empty domain name skips loading and leaves the previous tdeDomain in place. Otherwise
    	// the domain is copied into memory and its enumeration descriptions are appended to the
    	// answer combo; on failure the error is logged and both stay unchanged.
    	if (!domain.equalsIgnoreCase("")) {
			// retrieve TDE
			ICMComponent cmComponent = CMFactory.createCMComponent(super.getFile());
	       	try {
				tdeDomain = (DR_Domain)cmComponent.copyToMemory(domain,ComponentFileType.Domain.getItemType());
	       		setComboBoxValues();
	    	} catch (Exception e) {
				IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.internal.ui", IStatus.ERROR,
						"Unable to retrieve TDE properties for domain " + domain, e);
		    	FourglstudioUiPlugin.log(status);
			}
    	}
    }

	/**
	 * Adds the descriptions in enumeration order; the combo must be cleared beforehand to avoid
	 * duplicate entries.
	 */
	private void setComboBoxValues(){
		if( tdeDomain.Enumeration != null){
    		List<Enumeration> enums =  tdeDomain.Enumeration;
    		Iterator it = enums.listIterator();
    		while (it.hasNext()) {
   				Enumeration elEnum = (Enumeration)it.next();
   	    		cmbAnswer.add(elEnum.description);
    		}
    	}
	}
	
	/**
	 * Maps a stored constant to its description by comparing trimmed positions ignoring case, so
	 * constant 2 matches position " 2". If several enumerations match, the last one wins; no match
	 * gives an empty string.
	 */
	private String getQuestionAnswerText(String constant) {
		String domainText = "";
		if( tdeDomain.Enumeration != null){
    		List<Enumeration> enums =  tdeDomain.Enumeration;
    		Iterator it = enums.listIterator();
    		while (it.hasNext()) {
   				Enumeration elEnum = (Enumeration)it.next();
   				if (elEnum.position.trim().equalsIgnoreCase(constant.trim())) {
   					domainText = elEnum.description;
   				}
    		}
    	}
		return domainText;
	}
	
    /**
     * Reverse of getQuestionAnswerText: it matches trimmed descriptions ignoring case and returns
     * the position of the last match, or an empty string.
     */
    private String getQuestionAnswerConstant(String answerText) {
		String domainConstant = "";
		if( tdeDomain.Enumeration != null){
    		List<Enumeration> enums =  tdeDomain.Enumeration;
    		Iterator it = enums.listIterator();
    		while (it.hasNext()) {
   				Enumeration elEnum = (Enumeration)it.next();
   				if (elEnum.description.trim().equalsIgnoreCase(answerText.trim())) {
       				domainConstant = elEnum.position;
   				}
    		}
    	}
		return domainConstant;
	}
	
	/**
     * @param messageText - the message to be logged
     * @param e - Exception to be issued as part of the ERROR message.
     */
    public void createMessage(String messageText, Exception e){
        // Logs the text and exception as an error status through the plugin log, under this
        // class's identifier.
        IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.multipage.ControllerEditorFormCommands", IStatus.ERROR,
                messageText, e);
        FourglstudioUiPlugin.log(status);
    }

    private void setActivationTypeControls() {
    	// Function and Method get no Browse button and a plain caption; Session gets Browse and a
    	// live hyperlink. Menu is like Session but disables the Execution tab. The index-to-enum
    	// mapping assumes the combo order equals the enum order, and with no selection only the
    	// text limit is set.
    	setActivationNameTextLimit();
    	int i = cmbActivationType.getSelectionIndex();
    	if (i > -1) {
	    	switch (FourglstudioEnums.FormCommandActivation.values()[i]) {
		    	case Function:
		    		btnBrowseComponent.setEnabled(false);
		    		hplActivationName.setEnabled(false);
		    		hplActivationName.setUnderlined(false);
		    		m_executionTab.setEnabled(true);
		    		break;
		    	case Session:
		    		btnBrowseComponent.setEnabled(true);
		    		hplActivationName.setEnabled(true);
		    		hplActivationName.setUnderlined(true);
		    		m_executionTab.setEnabled(true);
		    		break;
		    	case Menu:
		    		btnBrowseComponent.setEnabled(true);
		    		hplActivationName.setEnabled(true);
		    		hplActivationName.setUnderlined(true);
		    		m_executionTab.setEnabled(false);
		    		break;
		    	case Method:
		    		btnBrowseComponent.setEnabled(false);
		    		hplActivationName.setEnabled(false);
		    		hplActivationName.setUnderlined(false);
		    		m_executionTab.setEnabled(true);
		    		break;
		    	default:
		    		break;
	    	}
	    	treeFormCommands.refresh();
    	}
	}

    private void setGroupFieldControls() {
    	// Reads the type from the model, not the combo. Form and Print store an empty number and
    	// disable the combo, while Group and Field enable it and list groups or fields. Field also
    	// clears and disables show-on-menu and initially-hidden, and Print clears and disables
    	// show-as-button; other types leave the emptied list and the earlier enablement as they
    	// were.
    	cmbGroupFieldNumber.removeAll();
    	if (getCommandType().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Form.getItemName())) {
    		cmbGroupFieldNumber.setText("");
        	setGroupFieldNumber("");
        	cmbGroupFieldNumber.setEnabled(false);
        	chkShowAsButton.setEnabled(true);
        	chkShowOnMenu.setEnabled(true);
        	chkInitialHidden.setEnabled(true);
    	} else if (getCommandType().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Group.getItemName())) {
    		cmbGroupFieldNumber.setEnabled(true);
        	chkShowAsButton.setEnabled(true);
        	chkShowOnMenu.setEnabled(true);
        	chkInitialHidden.setEnabled(true);
        	setComboBoxGroupNumbers();
    	} else if (getCommandType().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Field.getItemName())) {
    		cmbGroupFieldNumber.setEnabled(true);
        	chkShowAsButton.setEnabled(true);
    		chkShowOnMenu.setSelection(false);
        	setShowOnMenu(chkShowOnMenu.getSelection());
        	chkShowOnMenu.setEnabled(false);
    		chkInitialHidden.setSelection(false);
        	setInitiallyHidden(chkInitialHidden.getSelection());
        	chkInitialHidden.setEnabled(false);
        	setComboBoxFieldNumbers();
    	} else if (getCommandType().equalsIgnoreCase(FourglstudioEnums.FormCommandType.Print.getItemName())) { 
    		cmbGroupFieldNumber.setText("");
        	setGroupFieldNumber("");
        	cmbGroupFieldNumber.setEnabled(false);
        	chkShowAsButton.setEnabled(false);
    		chkShowAsButton.setSelection(false);
        	setShowAsButton(chkShowAsButton.getSelection());
        	chkShowOnMenu.setEnabled(true);
        	chkInitialHidden.setEnabled(true);
    	}
    }

    private void setComboBoxGroupNumbers() {
		// Lists groups whose level, through string2Int, is 0 or more and that are not marked
		// virtual, each as group ID and header joined by a space, such as "3 Customer";
		// updateGroupFieldNumber later keeps only the 3.
		if( tdeController.Form != null && tdeController.Form.getPhysicalFormLayout() != null && tdeController.Form.getPhysicalFormLayout().getFormGroup() != null) {
    		List<FormGroup> formGroups =  tdeController.Form.getPhysicalFormLayout().getFormGroup();
    		Iterator it = formGroups.listIterator();
    		while (it.hasNext()) {
   				FormGroup frmGroup = (FormGroup)it.next();
   				// do not take account of Virtual nor Global groups
    			if (CommonFunctions.string2Int(frmGroup.getLevel())>=0 && !frmGroup.getVirtualGroup().trim().equalsIgnoreCase("true")) {
	   				String formGroupData = frmGroup.getGroupID() + " " + frmGroup.getGroupHeader();
	   				cmbGroupFieldNumber.add(formGroupData);
    			}
    		}
    	}
	}
    
    private void setComboBoxFieldNumbers() {
		// Lists every form field except label.only, each as its sequence mode and field name
		// joined by a space.
		if( tdeController.Form != null && tdeController.Form.getPhysicalFormLayout() != null && tdeController.Form.getPhysicalFormLayout().getFormField() != null) {
    		List<FormField> formGroups =  tdeController.Form.getPhysicalFormLayout().getFormField();
    		Iterator it = formGroups.listIterator();
    		while (it.hasNext()) {
   				FormField frmField = (FormField)it.next();
   				// do not take account of Label only
    			if (!frmField.getFieldName().trim().equalsIgnoreCase("label.only")) {
	   				String formFieldData = frmField.getSequenceMode() + " " + frmField.getFieldName();
	   				cmbGroupFieldNumber.add(formFieldData);
    			}
    		}
    	}
	}
    
	private void updateGroupFieldNumber() {
		// Keeps the text before the first space, so "12 Orders" becomes 12, which is both stored
		// and shown. Text with no space, or starting with a space, is stored unchanged.
		String strGroup = cmbGroupFieldNumber.getText();
		int separatorPosition = cmbGroupFieldNumber.getText().indexOf(" ");
		if(separatorPosition > 0) {
			strGroup = cmbGroupFieldNumber.getText().substring(0,separatorPosition);
		}
    	setGroupFieldNumber(strGroup);
    	cmbGroupFieldNumber.setText(strGroup);
	}

	private void setActivationNameTextLimit() {
		// Session and Menu names are limited to the controller code length and every other type to
		// the form-command function length; the check compares the literal texts Session and Menu
		// ignoring case.
		if (cmbActivationType.getText().equalsIgnoreCase("Session") || 
			cmbActivationType.getText().equalsIgnoreCase("Menu"))	{
			cmbActivationName.setTextLimit(IFourglStudioDomain.controllerCode.getLength());
    	} else {
    		cmbActivationName.setTextLimit(IFourglStudioDomain.formCommandFunction.getLength());
    	}
	}
	
    /**
     * Lookups between stored codes and display names each scan every enum constant, so a later
     * match overrides an earlier one. Name lookups return null when no code matches, except the
     * multi-execution lookup which returns an empty string, and index lookups return an empty
     * string for unknown text.
     */
    private String getAuthorizationGroupName(String index) {
    	String authorizationGroupText = null;
       	for (AuthorizationGroup atg : FourglstudioEnums.AuthorizationGroup.values()) {
       		if (atg.getItemIndex().equalsIgnoreCase(index)) {
       			authorizationGroupText = atg.getItemName();
       		}
   		}
    	return authorizationGroupText;
    }
  
    private String getAuthorizationGroupIndex(String authGroup){
    	String authGroupEnum = ""; 
       	for (AuthorizationGroup fca : FourglstudioEnums.AuthorizationGroup.values()) {
       		if (fca.getItemName().equalsIgnoreCase(authGroup)) {
       			authGroupEnum = fca.getItemIndex();
       		}
   		}
       	return authGroupEnum;
    }

    private String getCommandAvailabilityName(String index) {
    	String cmdAvailablilityText = null;
       	for (FormCommandAvailability atg : FourglstudioEnums.FormCommandAvailability.values()) {
       		if (atg.getItemIndex().equalsIgnoreCase(index)) {
       			cmdAvailablilityText = atg.getItemName();
       		}
   		}
    	return cmdAvailablilityText;
    }

    private String getCommandAvailabilityIndex(String cmdAvailability){
    	String cmdAvailabilityEnum = ""; 
       	for (FormCommandAvailability fca : FourglstudioEnums.FormCommandAvailability.values()) {
       		if (fca.getItemName().equalsIgnoreCase(cmdAvailability)) {
       			cmdAvailabilityEnum = fca.getItemIndex();
       		}
   		}
       	return cmdAvailabilityEnum;
    }

    private String getMultiExecutionName(String index) {
    	String cmdExecutionText = "";
       	for (FormCommandExecute atg : FourglstudioEnums.FormCommandExecute.values()) {
       		if (atg.getItemIndex().equalsIgnoreCase(index)) {
       			cmdExecutionText = atg.getItemName();
       		}
   		}
    	return cmdExecutionText;
    }

    private String getMultiExecutionIndex(String commandExec){
    	String cmdExecutionEnum = ""; 
       	for (FormCommandExecute fca : FourglstudioEnums.FormCommandExecute.values()) {
       		if (fca.getItemName().equalsIgnoreCase(commandExec)) {
       			cmdExecutionEnum = fca.getItemIndex();
       		}
   		}
       	return cmdExecutionEnum;
    }
    
    private String getStartModeName(String index) {
    	String cmdStartMode = null;
       	for (FormCommandStartMode atg : FourglstudioEnums.FormCommandStartMode.values()) {
       		if (atg.getItemIndex().equalsIgnoreCase(index)) {
       			cmdStartMode = atg.getItemName();
       		}
   		}
    	return cmdStartMode;
    }
    
    private String getStartModeIndex(String startMode){
    	String cmdStartMode = ""; 
       	for (FormCommandStartMode fca : FourglstudioEnums.FormCommandStartMode.values()) {
       		if (fca.getItemName().equalsIgnoreCase(startMode)) {
       			cmdStartMode = fca.getItemIndex();
       		}
   		}
       	return cmdStartMode;
    }
    
    private String getSessionKindName(String index) {
    	String cmdSessionKind = null;
       	for (KindOfSession atg : FourglstudioEnums.KindOfSession.values()) {
       		if (atg.getItemIndex().equalsIgnoreCase(index)) {
       			cmdSessionKind = atg.getItemName();
       		}
   		}
    	return cmdSessionKind;
    }
    
    private String getSessionKindIndex(String kindOfSession){
    	String cmdSessionKind = ""; 
       	for (KindOfSession fca : FourglstudioEnums.KindOfSession.values()) {
       		if (fca.getItemName().equalsIgnoreCase(kindOfSession)) {
       			cmdSessionKind = fca.getItemIndex();
       		}
   		}
       	return cmdSessionKind;
    }

    private String getShortCutName(String index) {
    	String cmdShortKey = null;
       	for (FormCommandShortcut atg : FourglstudioEnums.FormCommandShortcut.values()) {
       		if (atg.getItemIndex().equalsIgnoreCase(index)) {
       			cmdShortKey = atg.getItemName();
       		}
   		}
    	return cmdShortKey;
    }
    
    private String getShortCutIndex(String shortKey){
    	String cmdShortKey = ""; 
       	for (FormCommandShortcut fca : FourglstudioEnums.FormCommandShortcut.values()) {
       		if (fca.getItemName().equalsIgnoreCase(shortKey)) {
       			cmdShortKey = fca.getItemIndex();
       		}
   		}
       	return cmdShortKey;
    }

    private FormCommand getSelectedFormCommand() {
    	// Returns the FormCommand behind the first selected tree item, or null when nothing or a
    	// non-command node is selected; every setter then returns without change.
    	ISelection selectedItem = treeFormCommands.getSelection();
    	Object obj = ((IStructuredSelection)selectedItem).getFirstElement();
		if (null != obj && obj instanceof TreeFormCommand) {
    		TreeFormCommand fc = (TreeFormCommand) obj;
    		return fc.getControllerCommand();
		}
		return null;
    }
    
    private void setSelectedTreeItem(String value) {
		// Changes only the visible text of the first selected tree item; the FormCommand itself is
		// not touched here.
		TreeItem[] selectedItem = treeFormCommands.getTree().getSelection();	
		Object obj = selectedItem[0];
    	if(null != obj){
    		TreeItem fc = (TreeItem) obj;
    		fc.setText(value);
    	}
    }
    
    private void selectFirstFormCommand(){
    	// Selects the first top-level item and shows its details; an empty tree leaves the details
    	// as they were.
    	if (treeFormCommands.getTree().getItemCount() >0) {
			TreeItem fc=treeFormCommands.getTree().getItem(0);
        	TreeItem[]fcs = {fc};
        	treeFormCommands.getTree().setSelection(fcs);
    		setFormCommandDetails();
		}
    }

    private void selectLastFormCommand(){
    	// Used after adding, since new commands are appended as the last top-level item.
    	int items = treeFormCommands.getTree().getItemCount();
    	if (items >0) {
			TreeItem fc=treeFormCommands.getTree().getItem(items-1);
        	TreeItem[]fcs = {fc};
        	treeFormCommands.getTree().setSelection(fcs);
    		setFormCommandDetails();
		}
    }

    /////////////////////////////////////// IMovableTreeItemListener Implementation //////////////////////////////////////
    
	public void itemSelected(int origin) {
		// Show item details
    	setFormCommandDetails();
	}

	public void itemMovedUp(int origin, ISelection item) {
		// Moves the first selected command one place up within its parent, so position 2 becomes
		// 1, while a command at 0 stays. After a move, updateTde rewrites the controller from the
		// top-level tree items so the model order follows the tree. The tree is refreshed whether
		// or not anything moved.
		if (isAllowedToModifyTDE()) {
			// Move the item up in the tree
	    	TreeFormCommand formCommand = null;
	    	Object obj = ((IStructuredSelection)item).getFirstElement();
    		if (null!=obj && obj instanceof TreeFormCommand) {
    			formCommand = (TreeFormCommand) obj;
    			TreeFormCommand parentCommand = (TreeFormCommand)formCommand.getParent();
    			int frcPos = getFormCommandPosition(formCommand);
    			if (frcPos>0) {
    				parentCommand.removeChild(formCommand);
    				parentCommand.addChild(frcPos-1,formCommand);
    				// refresh the underlying TDE
    		        tdeController.Form.updateTde(tdeController,getParentCommands());
    			}
    		}
    		treeFormCommands.refresh();
		}
	}
    
    private ControllerTree[] getParentCommands() {
        FormCommandContentProvider fcC = (FormCommandContentProvider)treeFormCommands.getContentProvider();		
    	return fcC.getInvisibleRoot().getChildren();
    }
    
    public void itemMovedDown(int origin, ISelection item) {
		if (isAllowedToModifyTDE()) {
			// Move the item down in the tree
	    	TreeFormCommand formCommand = null;
	    	Object obj = ((IStructuredSelection)item).getFirstElement();
    		if (null!=obj && obj instanceof TreeFormCommand) {
    			formCommand = (TreeFormCommand) obj;
    			TreeFormCommand parentCommand = (TreeFormCommand)formCommand.getParent();
    			int frcPos = getFormCommandPosition(formCommand);
    			// Moves one place down unless the command is already last among its parent's
    			// children: with 3 children, position 1 becomes 2 while position 2 stays. Removal
    			// here is by index, while itemMovedUp removes by object.
    			if (frcPos<parentCommand.getChildren().length-1) {
    				parentCommand.removeChild(frcPos);
    				parentCommand.addChild(frcPos+1,formCommand);
    				// refresh the underlying TDE
    		        tdeController.Form.updateTde(tdeController,getParentCommands());
    			}
    		}
    		treeFormCommands.refresh();
		}
	}
	
	public void itemAdd(int origin, ISelection selection) {
		if (isAllowedToModifyTDE()) {
	    	// Runs the new-command wizard on the controller; on OK its command is appended and
	    	// selected, and cancelling changes nothing.
	    	NewFormCommandWizard newFormCommandWizard = new NewFormCommandWizard(tdeController,getSelectedFile(),m_editor);
	    	newFormCommandWizard.init(PlatformUI.getWorkbench(), null);
	        WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench()		
	        		.getActiveWorkbenchWindow().getShell(), newFormCommandWizard);
	        if (dialog.open() == Dialog.OK) {
				addFormCommand(newFormCommandWizard.getNewControllerCommand());
				selectLastFormCommand();
	        }
		}
	}

	public boolean itemCanRemove(int origin, ISelection item) {
		// Removing and adding are always offered; isAllowedToModifyTDE inside the handlers decides
		// whether they take effect.
		return true;
	}

	public boolean itemCanAdd(int origin) {
		return true;
	}

	public void itemRemove(int origin, ISelection item) {
    	// Removes the selected command from the tree and from the controller list, then drops the
    	// list entries of its direct children, refreshes and selects the first item.
    	Object obj = ((IStructuredSelection)item).getFirstElement();
		if (null != obj && obj instanceof TreeFormCommand && isAllowedToModifyTDE()) {
    		TreeFormCommand formCommand = (TreeFormCommand) obj;
        	// remove formcommand from list
        	TreeFormCommand parentCommand = (TreeFormCommand)formCommand.getParent();
        	parentCommand.removeChild(formCommand);
    		tdeController.Form.FormCommand.remove(formCommand.getControllerCommand());
    		removeChildFormCommands(formCommand);
    		treeFormCommands.refresh();
			selectFirstFormCommand();
		}
	}
	
	private void removeChildFormCommands(TreeFormCommand formCommand) {
	    // Removes through the iterator, which keeps the loop valid while the list shrinks. It
	    // drops every command whose trimmed parent menu equals the removed command's trimmed
	    // position, ignoring case; commands nested under those children are not visited.
	    String parentMenu = formCommand.getControllerCommand().getPosition();
		if (null!=parentMenu) {
			List<FormCommand> lstFormCommands = tdeController.Form.getFormCommand();
			Iterator it = lstFormCommands.listIterator();
			while (it.hasNext()) {
				FormCommand fc = (FormCommand)it.next();
				if (null!=fc.getParentMenu() && fc.getParentMenu().trim().equalsIgnoreCase(parentMenu.trim()) ) {
					it.remove();
				}
			}
		}
	}

	/////////////////////////////////////////////// Validations ///////////////////////////////////////////////

	private boolean activationNameExists(){
		// Session names go to sessionExists and Menu names to menuExists. For any other type,
		// problems of both kinds are cleared and true is returned, since those names are not
		// looked up.
		if  (cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Session.getItemName()) ||
			 cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Menu.getItemName()) ) {
			if (cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Session.getItemName())) {
				return sessionExists();
			} else  if (cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Menu.getItemName())) {
				return menuExists();
			}
		} else {
    		getValidateController().removeProblems(ProblemOrigin.SessionName);
    		getValidateController().removeProblems(ProblemOrigin.MenuName);
    		setProblemMarkers(getEditor().getProblems());
			return true;
		}
		return false;
	}
	
    private void setActivationNameControl() {
    	String actName = "";
    	int i = cmbActivationType.getSelectionIndex();
    	if (i > -1) {
    		// CCombo.removeAll also clears the text field, so the current name is saved first and
    		// restored afterwards. Function offers the sorted function list with ten visible rows,
    		// while other types get no list. Nothing happens without a selected type.
    		if (null != cmbActivationName.getText() && !cmbActivationName.getText().equals("")) {
    			actName = cmbActivationName.getText();
    		}
        	cmbActivationName.removeAll();
	    	switch (FourglstudioEnums.FormCommandActivation.values()[i]) {
		    	case Function:
    				// Add functions to list
	        		if (allFunctionsSorted != null){
	        			for (int j = 0; j < allFunctionsSorted.length; j++){
	        				String function = allFunctionsSorted[j];
	        				cmbActivationName.add(function);
	        			}
	        		}
	        		cmbActivationName.setVisibleItemCount(10);
	    			break;
		    	default:
		    		cmbActivationName.setVisibleItemCount(0);
		    		break;
	    	}
        	cmbActivationName.setText(actName);
    	}
	}
    
	private boolean sessionExists(){
		// The validator returns the session's description; a non-empty one means the session
		// exists and becomes the tree item's text. Problems it records are redrawn either way.
		String sessionDesc = getValidateController().validateSession(cmbActivationName.getText());
		setProblemMarkers(getEditor().getProblems());
		if (null!=sessionDesc && !sessionDesc.equalsIgnoreCase("")){
			setSelectedTreeItem(sessionDesc);
			return true;
		}
		return false;
	}
	
	private boolean menuExists(){
		// A blank menu name is accepted and clears menu problems; otherwise the name is validated
		// the same way as a session.
		if (cmbActivationName.getText().trim().equalsIgnoreCase("") ) {
			getValidateController().removeProblems(ProblemOrigin.MenuName);
			setProblemMarkers(getEditor().getProblems());
			return true;
		}
	    String menuDesc = getValidateController().validateMenu(cmbActivationName.getText());
		setProblemMarkers(getEditor().getProblems());
		if (null!=menuDesc && !menuDesc.equalsIgnoreCase("")){
			setSelectedTreeItem(menuDesc);
			return true;
		}
		return false;
	}

	public String getActivationDesc() {
		return activationDesc;
	}

	public void setActivationDesc(String activationDesc) {
		this.activationDesc = activationDesc;
	}
	
	@Override
	public void fileChanged() {
		// Reloads the tree from the controller after the underlying file changed, then reselects
		// the first command and redraws the problems.
		initPage();
		treeFormCommands.getTree().setFocus();
		if (null != treeFormCommands) {
			selectFirstFormCommand();
		}
		setProblemMarkers(getEditor().getProblems());
	}
	
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		if (active) {
			// Each time the page becomes active, the function list is re-read from the script
			// editor so that functions added there appear among the Function choices.
			getAllFunctions(); 
    		if (null != getActivationName()) {
    			setActivationNameControl();
    		}
		}
	}
	
	private void setProblemMarkers(List <Problem> problems) {
		// Clears both messages, then shows label, session, menu and question problems in the
		// details message. Each one overwrites the previous, so the last such problem in the list
		// is the one shown, and other origins are ignored. reflow(true) lays the form out again
		// for the changed message size.
		super.setErrorMessage(commandsSectionMessage, null);
		super.setErrorMessage(commandDetailsSectionMessage, null);
		Iterator it = problems.listIterator();
		while (it.hasNext()) {
			Problem problem = (Problem)it.next();
			String problemText = problem.getProblemText();
			switch (problem.getProblemOrigin()) {
				case LabelName:
					super.setErrorMessage(commandDetailsSectionMessage, problemText);
					break;
				case SessionName:
					super.setErrorMessage(commandDetailsSectionMessage, problemText);
					break;
				case MenuName:
					super.setErrorMessage(commandDetailsSectionMessage, problemText);
					break;
				case QuestionName:
					super.setErrorMessage(commandDetailsSectionMessage, problemText);
					break;
				default:
					break;
			}
		}
        form.reflow(true);
	}

	private ValidateController getValidateController() {
		// The editor's validation factory is cast to ValidateController; every validation and
		// problem removal on this page goes through it.
		return ((ValidateController)getEditor().getTdeValidationFactory());
	}
	
}
