/*
 * Shows a table component's general information, its update and delete reference messages, its
 * relation type and a grid of field relationships, and writes user edits straight into the
 * DR_Table model held in tdeTable. addParts builds the overview, runtime and field relationship
 * sections in that order, then initPage fills the widgets from the model, and only then are
 * problem markers applied. Listeners on the two message text boxes create, change or remove
 * TableMessage entries of type "update" or "delete", and when focus leaves a box they revalidate
 * and redraw the markers. The grid reports back through the IMovableGridItemListener callbacks.
 * Each grid row stores its LockGroup and LockGroupColumn under two data keys, so add, remove,
 * paste, cell edits and group moves can reach the model without searching it. Grid edits that are
 * allowed disable the Convert and Create runtime links until the next initPage.
 */
package com.calravio.fourglstudio.ui.multipage.table;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.validation.ValidateTable;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.LockGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.LockGroupColumn;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.TableMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.fourglstudio.ui.multipage.controller.TableColumnTransfer;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.Clipboard;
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
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Managed form multi-page for table overview
 */
public class TableEditorOverview extends AbstractComponentFormPage implements
		IMovableGridItemListener {

	/**
	 * Shared GridLayout slot. getOverviewSection and getFieldRelationshipSection each assign a new
	 * instance before use, so it only holds the most recently built layout.
	 */
	private GridLayout layout;

	/**
	 * Collapsed by every initPage, and shown or hidden by the relation type combo depending on
	 * whether "Specified" is chosen.
	 */
	private Section scnFieldRelationship;

	/**
	 * Scratch GridData shared by the create methods. Each one assigns a fresh instance before
	 * calling setLayoutData, because SWT does not allow one GridData to be shared by two controls.
	 */
	private GridData gd;

	// Field relationship items
	private static final int FIELD_RELATIONSHIPS = 1;

	/**
	 * Column indexes of the field relationship grid. They match the order in which
	 * createFieldRelationshipsTable adds the Group, Name and Description columns.
	 */
	private static final int GROUP_ID = 0;

	private static final int FIELD_NAME = 1;

	private static final int FIELD_DESCRIPTION = 2;

	// Data for the TreeItems
	private static final String KEY_LOCK_GROUP = "LOCK_GROUP";

	/**
	 * Together with KEY_LOCK_GROUP, the names under which each grid row stores its owning
	 * LockGroup and its LockGroupColumn. The remove, cell-change, focus-lost and paste code reads
	 * these back to find the model objects.
	 */
	private static final String KEY_LOCK_GROUP_COLUMN = "LOCK_GROUP_COLUMN";

	// Table message reference types
	private static final String REF_DELETE = "delete";

	/**
	 * Message type passed to getTableMessage and createTableMessage to pick the update reference
	 * message; REF_DELETE picks the delete one.
	 */
	private static final String REF_UPDATE = "update";

	// Text Fields
	private FormText generalSectionMessage;

	/**
	 * Cleared at the start of every setProblemMarkers pass.
	 */
	private FormText relationshipSectionMessage;

	private FormText frmTableName;

	/**
	 * Shows the table's description reference, which the label hyperlink opens as a label
	 * component.
	 */
	private FormText frmLabelCode;

	/**
	 * Registered with the label description provider in createTableDescription.
	 */
	private FormText frmTableDescription;

	/**
	 * hplConvert and hplCreate are the runtime links. They are disabled while the component is
	 * checked out, after grid edits, and when a permission problem is reported.
	 */
	private Hyperlink hplConvert;

	private Hyperlink hplCreate;

	/**
	 * hplUpdateRefMessage and hplDeleteRefMessage open the message editor for whatever name is
	 * currently in the matching text box.
	 */
	private Hyperlink hplUpdateRefMessage;

	private Hyperlink hplDeleteRefMessage;

	/**
	 * The data slot of txtUpdateRefMessageName and txtDeleteRefMessageName holds the TableMessage
	 * object that their modify listeners write into.
	 */
	private Text txtUpdateRefMessageName;

	private Text txtDeleteRefMessageName;

	/**
	 * Filled from the CM store in initPage, from the validator on focus loss, or from the browse
	 * dialog result.
	 */
	private FormText txtDeleteRefMessageDesc;

	private FormText txtUpdateRefMessageDesc;

	/**
	 * Created when the page is constructed, on the workbench display. isSupportedType and the
	 * paste listener both read from it.
	 */
	private final Clipboard clipBoard = new Clipboard(FourglstudioUiPlugin
			.getDefault().getWorkbench().getDisplay());

	// Combo boxes
	private CCombo cmbRelationType;

	/**
	 * Selectors passed to getMessageHyperlinkListener to choose which text box the link reads.
	 */
	private final int MESSAGE_UPDATE = 0;

	private final int MESSAGE_DELETE = 1;

	// push buttons
	private Button btnBrowseUpdateRefMessage;

	/**
	 * Both browse buttons are turned off by disableAllFields.
	 */
	private Button btnBrowseDeleteRefMessage;

	// Grids
	private MovableItemGrid migFieldRelationships = new MovableItemGrid(true);

	// Managed form utility for handling label descriptions
	private LabelDescriptionProvider m_labelDescriptionProvider;

	// Trees
	private Tree tblFieldRelationships;

	// tde
	private DR_Table tdeTable = (DR_Table) super.getTDE();

	/**
	 * Enabled only while the clipboard offers data that TableColumnTransfer supports. The check
	 * runs again on each grid selection.
	 */
	private MenuItem contextMenuItemPaste;

	private Hyperlink mLabelCodeHyperLink;

	public TableEditorOverview(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	/**
	 * Add the various parts to the form.
	 * 
	 * @param aParent
	 *            The composite within which to add the sub-composites
	 * @param managedForm
	 *            Forms toolkit object
	 */
	@Override
	protected void addParts(Composite aParent, IManagedForm managedForm) {

		// Establish connection to the <code>LabelDescriptionProvider</code>
		// object
		m_labelDescriptionProvider = getEditor().getLabelDescriptionProvider();

		// Get the parent form object and its associated toolkit
		setForm(managedForm.getForm());
		// The form and the toolkit must be set before the create methods run, because they build
		// every widget through the form and toolkit fields.
		setToolkit(managedForm.getToolkit());

		form.setText("Table");

		// The sections are built before initPage, since initPage writes into widgets that must
		// already exist.
		createOverviewSection(form.getBody());

		createRuntimeSection(form.getBody());

		createFieldRelationshipSection(form.getBody());

		// Fills the widgets from the model. It runs again from fileChanged.
		initPage();

		// Applied last so that a permission problem can disable fields that initPage has just
		// filled and enabled.
		setProblemMarkers(getEditor().getProblems());
	}

	/**
	 * Copies model values into the widgets: the table name, both reference messages with their
	 * descriptions, the relation type and the grid rows. It then sets the runtime links according
	 * to the checkout state.
	 */
	private void initPage() {

		// Switched off here and back on at the end, so filling the widgets from the model is not
		// treated as user edits, which would write back into tdeTable.
		setEnabledModifyListeners(false);

		/*************************************************************************************************************************
		 * General information fields.
		 ************************************************************************************************************************/

		// Table name
		if (null != frmTableName) {
			// The two false arguments make FormText show the value as plain text, without parsing
			// tags or turning URLs into links.
			frmTableName.setText(tdeTable.getName(), false, false);
		}

		// Collapse the field relationship section
		if (null != scnFieldRelationship) {
			scnFieldRelationship.setExpanded(false);
		}

		// Update message
		TableMessage tbMessage = tdeTable.getTableMessage(REF_UPDATE);

		// If there is no update entry, or its message is null, the text box stays empty and no
		// TableMessage is attached to it.
		if (null != tbMessage && null != tbMessage.getMessage()) {
			// Attaches the model entry so that the modify listener edits this same object when the
			// user types.
			txtUpdateRefMessageName.setData(tbMessage);
			txtUpdateRefMessageName.setText(tbMessage.getMessage());

			// The CM store is consulted only for a non-empty name, since an empty name has no
			// message component to describe.
			if (!tbMessage.getMessage().equalsIgnoreCase("")) {
				ICMStore cmStore = CMFactory.createCMStore(this.getProject());

				String messageDescription = cmStore.getComponentDescription(
						FourglStudioFileExtensions.ComponentFileType.Message,
						tbMessage.getMessage());

				// If the store has no description, the description field is left as it was.
				if (messageDescription != null) {
					txtUpdateRefMessageDesc.setText(messageDescription, false,
							false);
				}
			}
		}

		// Delete message
		tbMessage = tdeTable.getTableMessage(REF_DELETE);

		// Same steps as for the update message, but for the "delete" entry and its widgets.
		if (null != tbMessage && null != tbMessage.getMessage()) {
			txtDeleteRefMessageName.setData(tbMessage);
			txtDeleteRefMessageName.setText(tbMessage.getMessage());

			if (!tbMessage.getMessage().equalsIgnoreCase("")) {
				ICMStore cmStore = CMFactory.createCMStore(this.getProject());

				String messageDescription = cmStore.getComponentDescription(
						FourglStudioFileExtensions.ComponentFileType.Message,
						tbMessage.getMessage());

				if (messageDescription != null) {
					txtDeleteRefMessageDesc.setText(messageDescription, false,
							false);
				}
			}
		}

		// Process combo boxes
		if (null != cmbRelationType) {
			// Sets the combo to the model's lock group type.
			cmbRelationType.setText(tdeTable.getLockGroupType());
		}

		// Table fields
		if (null != tblFieldRelationships) {
			// Rebuilds every grid row from the model's lock groups.
			addFieldRelationships();
		}

		// Set the dialog descriptions (for domain) the text changed event will
		// not fire and hence can't be ascociated with the text.
		if (m_labelDescriptionProvider != null) {
			m_labelDescriptionProvider.refreshDescriptions();
		}

		// Decided again on every initPage, which is what re-enables the links after grid edits
		// disabled them, unless the component is checked out.
		if (null != hplConvert) {
			if ((isCheckedOut()) && (null != hplConvert)) {
				hplConvert.setEnabled(false);
				hplConvert.setUnderlined(false);
			} else {
				hplConvert.setEnabled(true);
				hplConvert.setUnderlined(true);
			}
		}

		if (null != hplCreate) {
			if ((isCheckedOut()) && (null != hplCreate)) {
				hplCreate.setEnabled(false);
				hplCreate.setUnderlined(false);
			} else {
				hplCreate.setEnabled(true);
				hplCreate.setUnderlined(true);
			}
		}

		setEnabledModifyListeners(true);
	}

	/**
	 * Resets the general and relationship messages, then maps each problem origin onto the page.
	 * TableUpdRef and TableDelRef become error text in the general section. TablePermit becomes a
	 * warning and disables the editable fields. Any other origin is ignored.
	 */
	private void setProblemMarkers(List<com.calravio.fourglstudio.proxy.tde.concrete.Problem> problems) {
		// First reset all the section messages and icons
		super.setErrorMessage(generalSectionMessage, null);
		super.setErrorMessage(relationshipSectionMessage, null);
		super.setWarningMessage(generalSectionMessage, null);

		// Iterate through all problems that have been obtained and check which
		// fields should be flagged
		Iterator it = problems.listIterator();
		while (it.hasNext()) {
			Problem problem = (Problem) it.next();

			String problemText = problem.getProblemText();

			// With several matching problems, each one writes to the same general section message,
			// one after another in list order.
			switch (problem.getProblemOrigin()) {

			case TableUpdRef:
				super.setErrorMessage(generalSectionMessage, problemText);
				break;

			case TableDelRef:
				super.setErrorMessage(generalSectionMessage, problemText);
				break;

			case TablePermit:
				super.setWarningMessage(generalSectionMessage, problemText);

				// Runs for each TablePermit problem, even though one call is enough.
				disableAllFields(); // must disable all fields

				break;
			}
		}

		/*
		 * Reflow the page so that the forms toolkit can draw the appropriate
		 * icons to flag it
		 */
		form.reflow(true);
	}

	// Disable all fields on the form. Called when the user does not have
	// permission to modify the component.
	private void disableAllFields() {
		// Only the message boxes, combo, browse buttons and runtime links are turned off. The grid
		// callbacks instead check isAllowedToModifyTDE before they change the model.
		txtUpdateRefMessageName.setEnabled(false);
		txtDeleteRefMessageName.setEnabled(false);

		cmbRelationType.setEnabled(false);

		btnBrowseUpdateRefMessage.setEnabled(false);
		btnBrowseDeleteRefMessage.setEnabled(false);

		hplConvert.setEnabled(false);
		hplCreate.setEnabled(false);
		hplConvert.setUnderlined(false);
		hplCreate.setUnderlined(false);
	}

	/**
	 * The overview section has a title bar, starts expanded, and fills both directions of its grid
	 * cell.
	 */
	private void createOverviewSection(Composite aComposite) {

		// Create the base section
		Section section = toolkit.createSection(aComposite,
				ExpandableComposite.TITLE_BAR
						| ExpandableComposite.EXPANDED);

		gd = new GridData(SWT.FILL, SWT.FILL, true, true);

		section.setLayoutData(gd);

		section.setText("General Information");

		// getOverviewSection also calls setClient on the same composite, so the client is assigned
		// twice.
		section.setClient(getOverviewSection(section));
	}

	private void createRuntimeSection(Composite aComposite) {

		Section sectionRuntime = toolkit.createSection(aComposite,
				ExpandableComposite.TITLE_BAR);

		// This local GridData hides the shared gd field.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);

		sectionRuntime.setLayoutData(gd);

		sectionRuntime.setText("Runtime");

		sectionRuntime.setClient(getRuntimeSection(sectionRuntime));
	}

	/**
	 * This section has a twistie so it can be toggled, but initPage collapses it on every load.
	 */
	private void createFieldRelationshipSection(Composite aComposite) {
		scnFieldRelationship = toolkit.createSection(aComposite,
				ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED
						| ExpandableComposite.TWISTIE);

		gd = new GridData(SWT.FILL, SWT.FILL, true, true);

		scnFieldRelationship.setLayoutData(gd);

		scnFieldRelationship.setText("Field Relationships");

		scnFieldRelationship
				.setClient(getFieldRelationshipSection(scnFieldRelationship));
	}

	/**
	 * Builds a four-column grid. Name, label, description and relation type rows each have one
	 * label cell and a control spanning three cells. Each message row fills four cells: a
	 * hyperlink, a text box, a description and a Browse button.
	 */
	private Composite getOverviewSection(Section section) {

		// Create a composite area to display the section details.
		Composite sectionClient = toolkit.createComposite(section);

		layout = new GridLayout();

		layout.numColumns = 4;

		sectionClient.setLayout(layout);

		// Error message box
		generalSectionMessage = super.createFormText(sectionClient);

		// Table Name
		createTableName(sectionClient);

		createTableLabel(sectionClient);

		// Table description
		createTableDescription(sectionClient);

		// Update reference message and corresponding description
		createUpdateRefMessageName(sectionClient);

		createUpdateRefMessageDescription(sectionClient);

		// Delete Reference message and corresponding description
		createDeleteRefMessageName(sectionClient);

		createDeleteRefMessageDescription(sectionClient);

		// Relation type
		createRelationType(sectionClient);

		section.setClient(sectionClient);

		// paintBordersFor draws toolkit borders only around children marked with this key. Here
		// only the update message box is marked.
		txtUpdateRefMessageName.setData(FormToolkit.KEY_DRAW_BORDER,
				FormToolkit.TEXT_BORDER);

		toolkit.paintBordersFor(sectionClient);

		return sectionClient;

	}

	/**
	 * Two columns per row: a runtime hyperlink on the left and its explanatory label on the right.
	 */
	private Composite getRuntimeSection(Section section) {

		// Create a composite area to display the section details.
		Composite sectionRuntimeClient = toolkit.createComposite(section);

		// Configure the layout
		GridLayout layout = new GridLayout();

		layout.numColumns = 2;

		layout.makeColumnsEqualWidth = false;

		sectionRuntimeClient.setLayout(layout);

		// Convert tables link
		createConvertLink(sectionRuntimeClient);

		// Create tables link
		createCreateTablesLink(sectionRuntimeClient);

		toolkit.paintBordersFor(sectionRuntimeClient);

		return sectionRuntimeClient;
	}

	/**
	 * Two columns holding the section's problem message and the movable field relationship grid.
	 */
	private Composite getFieldRelationshipSection(Section section) {

		// Create a composite area to display the section details.
		Composite sectionClient = toolkit.createComposite(section);

		// Configure the layout
		layout = new GridLayout();

		layout.numColumns = 2;

		sectionClient.setLayout(layout);

		// Error message box of the field relationship section
		relationshipSectionMessage = super.createFormText(sectionClient);

		// Field Relationship grid
		createFieldRelationshipsTable(sectionClient);

		section.setClient(sectionClient);

		toolkit.paintBordersFor(sectionClient);

		return sectionClient;

	}

	/**
	 * A "Table:" label followed by a read-only form text that spans the remaining three columns.
	 */
	private void createTableName(Composite aComposite) {

		super.createLabel(aComposite, "Table:");

		frmTableName = super.createFormText(aComposite, tdeTable.getName());

		gd = new GridData(SWT.FILL, SWT.NONE, true, false);

		gd.horizontalSpan = 3;

		frmTableName.setLayoutData(gd);
	}

	/**
	 * The caption is a hyperlink rather than a plain label, so clicking it opens the label
	 * component named by the description reference.
	 */
	private void createTableLabel(Composite aComposite) {

		mLabelCodeHyperLink = toolkit.createHyperlink(aComposite,
				"Label Name:", 1);

		frmLabelCode = super.createFormText(aComposite, tdeTable
				.getDescriptionReference());

		gd = new GridData(SWT.FILL, SWT.NONE, true, false);

		gd.horizontalSpan = 3;

		frmLabelCode.setLayoutData(gd);

		mLabelCodeHyperLink.addHyperlinkListener(getLabelHyperlinkListener());
	}

	/**
	 * Reads the description reference at click time, not the text shown in the form. An empty
	 * reference ends the click without opening anything. Otherwise the label editor opens in the
	 * project of the file this page edits.
	 */
	private IHyperlinkListener getLabelHyperlinkListener() {

		IHyperlinkListener hll = new IHyperlinkListener() {

			public void linkActivated(HyperlinkEvent e) {
				String sLabelCode = tdeTable.getDescriptionReference();
				if (sLabelCode != null && sLabelCode.length() == 0) {
					return;
				}

				// Get the resource of the originating editor
				IResource rOriginatingResource = ((IFileEditorInput) getEditorInput())
						.getFile();

				FourglstudioUiPlugin.getDefault().openComponentEditor(
						sLabelCode,
						FourglStudioFileExtensions.ComponentFileType.Label
								.getItemType(),
						rOriginatingResource.getProject(), false);
			}

			public void linkEntered(HyperlinkEvent e) {

			}

			public void linkExited(HyperlinkEvent e) {

			}
		};

		return hll;
	}

	/**
	 * Registers the description form text with the label description provider, together with the
	 * description reference and the current description. initPage later calls refreshDescriptions
	 * on the same provider.
	 */
	private void createTableDescription(Composite aComposite) {

		super.createLabel(aComposite, "Description:");

		frmTableDescription = super.createFormText(aComposite, tdeTable
				.getDescription());

		gd = new GridData(SWT.FILL, SWT.NONE, true, false);

		gd.horizontalSpan = 3;

		frmTableDescription.setLayoutData(gd);

		m_labelDescriptionProvider.addLabelDescription(frmTableDescription,
				tdeTable.getDescriptionReference(), FIELD_DESCRIPTION,
				tdeTable.getDescription(), null);
	}

	/**
	 * Builds the update message box. On each change its listener removes the "update" entry if the
	 * text is blank, and otherwise creates the entry if needed and stores the text in it. For
	 * example, typing "A" into an empty box creates a TableMessage, attaches it as data and sets
	 * "A". Typing "B" next finds the non-null message and sets "AB" on the attached object.
	 * Clearing the box removes the entry and returns.
	 */
	private void createUpdateRefMessageName(Composite aComposite) {

		hplUpdateRefMessage = toolkit.createHyperlink(aComposite,
				"Update Ref. Message:", 1);

		txtUpdateRefMessageName = super.createTextBox(aComposite, null,
				IFourglStudioDomain.messageCode);

		txtUpdateRefMessageName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {

				// The check is on trimmed text. Blank text with no existing entry falls through to
				// the code below and creates an entry holding the blank text.
				if (txtUpdateRefMessageName.getText().trim()
						.equalsIgnoreCase("")) {
					TableMessage updateMessage = tdeTable
							.getTableMessage(REF_UPDATE);
					if (null != updateMessage) {
						tdeTable.getTableMessage()
								.remove(updateMessage);
						return;
					}
				}

				TableMessage tbMessage = tdeTable
						.getTableMessage(REF_UPDATE);

				// A new entry is also created when the existing one has a null message, and the
				// box's data then points at the new object.
				if (null == tbMessage || null == tbMessage.getMessage()) {
					TableMessage tMessage = new TableMessage();

					tdeTable.createTableMessage(tMessage,
							REF_UPDATE);

					txtUpdateRefMessageName.setData(tMessage);

				}

				// This is either the object attached by initPage or the one just created above.
				// The listener relies on it being the model's current entry.
				TableMessage tb = (TableMessage) txtUpdateRefMessageName
						.getData();

				tb.setMessage(txtUpdateRefMessageName.getText());
			}
		});

		txtUpdateRefMessageName.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {

			}

			// Leaving the box checks the message and refreshes both its description and the page's
			// problem markers.
			public void focusLost(FocusEvent e) {
				setUpdateMessageDescription();
			}
		});

		hplUpdateRefMessage.addHyperlinkListener(getMessageHyperlinkListener(
				MESSAGE_UPDATE));

		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);

		txtUpdateRefMessageName.setLayoutData(gd);
	}

	/**
	 * Creates a listener that opens the editor of the update or delete
	 * reference message.
	 * 
	 * @param messageType
	 *            MESSAGE_UPDATE or MESSAGE_DELETE
	 */
	private IHyperlinkListener getMessageHyperlinkListener(
			final int messageType) {
		// The message name is read from the text box when the link is clicked, so unsaved edits
		// are used. An empty name opens nothing.
		IHyperlinkListener hll = new IHyperlinkListener() {

			public void linkActivated(HyperlinkEvent e) {
				String messageName = "";

				if (messageType == MESSAGE_UPDATE) {
					messageName = txtUpdateRefMessageName.getText();
				} else {
					messageName = txtDeleteRefMessageName.getText();
				}

				if (messageName != null && messageName.length() == 0) {
					return;
				}

				// Get the resource of the originating editor
				IResource rOriginatingResource = ((IFileEditorInput) getEditorInput())
						.getFile();

				FourglstudioUiPlugin.getDefault().openComponentEditor(
						messageName,
						FourglStudioFileExtensions.ComponentFileType.Message
								.getItemType(),
						rOriginatingResource.getProject(), false);
			}

			public void linkEntered(HyperlinkEvent e) {

			}

			public void linkExited(HyperlinkEvent e) {

			}
		};

		return hll;
	}

	/**
	 * Fills the last two cells of the update message row: a description area with a size hint of
	 * 200 by 15, and a Browse button.
	 */
	private void createUpdateRefMessageDescription(Composite aComposite) {

		txtUpdateRefMessageDesc = super.createFormText(aComposite, "");

		gd = new GridData(SWT.NONE, SWT.CENTER, false, false);

		gd.widthHint = 200;

		gd.heightHint = 15;

		txtUpdateRefMessageDesc.setLayoutData(gd);

		btnBrowseUpdateRefMessage = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);

		btnBrowseUpdateRefMessage.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog opens only when the component may be modified.
				if (isAllowedToModifyTDE()) {
					BrowseComponentsDialog brwMessagesDialog = new BrowseComponentsDialog(
							getFile(), FourglStudioFileExtensions.ComponentFileType.Message.getItemType());

					// The first two characters of the table name are used as the package filter.
					// For example, a table named "abxyz100" gives "ab".
					String strPackage = tdeTable.getName().substring(0, 2);

					brwMessagesDialog.setErpPackage(strPackage);

					brwMessagesDialog
							.setSearchPattern(txtUpdateRefMessageName.getText());

					if (brwMessagesDialog.open() == Window.OK) {
						List selectedItem = brwMessagesDialog
								.getReturnObject();
						// The returned list holds the message name at index 0 and its description
						// at index 1. Setting the name triggers the box's modify event, which
						// writes the name into the model.
						if (selectedItem != null) {
							txtUpdateRefMessageName.setText(selectedItem.get(0)
									.toString());
							txtUpdateRefMessageDesc.setText(selectedItem.get(1)
									.toString(), false, false);
						}
					}
				}
			}
		});
	}

	/**
	 * Same steps as the update message box, but for the "delete" entry, its description and its
	 * link.
	 */
	private void createDeleteRefMessageName(Composite aComposite) {

		hplDeleteRefMessage = toolkit.createHyperlink(aComposite,
				"Delete Ref. Message:", 1);

		txtDeleteRefMessageName = super.createTextBox(aComposite, null,
				IFourglStudioDomain.messageCode);

		txtDeleteRefMessageName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				/*
				 * user has deleted the text, delete if exists if not exists in
				 * tde then ignore
				 */
				if (txtDeleteRefMessageName.getText().trim()
						.equalsIgnoreCase("")) {
					TableMessage deleteMessage = tdeTable
							.getTableMessage(REF_DELETE);
					if (null != deleteMessage) {
						tdeTable.getTableMessage()
								.remove(deleteMessage);
						return;
					}
				}

				TableMessage tbMessage = tdeTable
						.getTableMessage(REF_DELETE);

				if (null == tbMessage || null == tbMessage.getMessage()) {
					TableMessage tMessage = new TableMessage();

					tdeTable.createTableMessage(tMessage,
							REF_DELETE);

					txtDeleteRefMessageName.setData(tMessage);

				}

				TableMessage tb = (TableMessage) txtDeleteRefMessageName
						.getData();

				tb.setMessage(txtDeleteRefMessageName.getText());
			}
		});

		txtDeleteRefMessageName.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {

			}

			public void focusLost(FocusEvent e) {
				setDeleteMessageDescription();
			}
		});

		hplDeleteRefMessage.addHyperlinkListener(getMessageHyperlinkListener(
				MESSAGE_DELETE));

		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);

		txtDeleteRefMessageName.setLayoutData(gd);
	}

	/**
	 * Delete counterpart of the update description row. The only layout difference is that this
	 * cell grabs extra horizontal space.
	 */
	private void createDeleteRefMessageDescription(Composite aComposite) {

		txtDeleteRefMessageDesc = super.createFormText(aComposite, "");

		gd = new GridData(SWT.NONE, SWT.CENTER, true, false);

		gd.widthHint = 200;

		gd.heightHint = 15;

		txtDeleteRefMessageDesc.setLayoutData(gd);

		btnBrowseDeleteRefMessage = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);

		btnBrowseDeleteRefMessage.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isAllowedToModifyTDE()) {
					BrowseComponentsDialog brwMessagesDialog = new BrowseComponentsDialog(
							getFile(), FourglStudioFileExtensions.ComponentFileType.Message.getItemType());

					String strPackage = tdeTable.getName().substring(0, 2);

					brwMessagesDialog.setErpPackage(strPackage);

					brwMessagesDialog
							.setSearchPattern(txtDeleteRefMessageName.getText());

					if (brwMessagesDialog.open() == Window.OK) {
						List selectedItem = brwMessagesDialog
								.getReturnObject();
						if (selectedItem != null) {
							txtDeleteRefMessageName.setText(selectedItem.get(0)
									.toString());
							txtDeleteRefMessageDesc.setText(selectedItem.get(1)
									.toString(), false, false);
						}
					}
				}
			}
		});
	}

	/**
	 * Every change writes the combo text into the model's lock group type. The field relationship
	 * section is shown only when the text matches the Specified description, ignoring case.
	 */
	private void createRelationType(Composite aComposite) {

		cmbRelationType = super.createComboBox(aComposite, "Relation Type:",
				FourglstudioEnums.ComboBoxType.TableRelationType, SWT.PUSH);

		cmbRelationType.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {

				tdeTable.setLockGroupType(cmbRelationType.getText());

				if (cmbRelationType
						.getText()
						.equalsIgnoreCase(
								FourglstudioEnums.TableRelationType.Specified.getItemDescription())) {
					scnFieldRelationship.setVisible(true);
				} else {
					scnFieldRelationship.setVisible(false);
				}

			}
		});

		gd = new GridData(SWT.FILL, SWT.NONE, true, false);

		gd.horizontalSpan = 3;

		cmbRelationType.setLayoutData(gd);
	}

	/**
	 * Checks the checkout state again at click time. If the component is checked out, the link is
	 * only disabled. Otherwise the table file is converted through the runtime. Any exception is
	 * written to the plugin log with ERROR status instead of propagating.
	 */
	private void createConvertLink(Composite parent) {
		hplConvert = toolkit.createHyperlink(parent, "Convert:", SWT.NONE);
		Label l_label = super.createLabel(parent, "Convert Tables to runtime.");
		hplConvert.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				try {
					if (isCheckedOut()) {
						hplConvert.setEnabled(false);
						hplConvert.setUnderlined(false);
					} else {
						executeConvertTable();
					}
				} catch (Exception ex) {
					FourglstudioUiPlugin.log(new Status(Status.ERROR,
							"com.calravio.fourglstudio.ui", 0,
							"Convert domains: " + ex.getMessage(), ex));
				}
			}
		});

		GridData gd = new GridData(SWT.NONE, SWT.NONE, true, false);
		l_label.setLayoutData(gd);
	}

	/**
	 * Same pattern as the Convert link, but it creates the tables through the runtime.
	 */
	private void createCreateTablesLink(Composite parent) {
		hplCreate = toolkit.createHyperlink(parent, "Create:", SWT.NONE);
		Label l_label = super.createLabel(parent, "Create Tables.");
		hplCreate.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				try {
					if (isCheckedOut()) {
						hplCreate.setEnabled(false);
						hplCreate.setUnderlined(false);
					} else {
						executeCreateTables();
					}
				} catch (Exception ex) {
					FourglstudioUiPlugin.log(new Status(Status.ERROR,
							"com.calravio.fourglstudio.ui", 0,
							"Create Tables: " + ex.getMessage(), ex));
				}
			}
		});

		GridData gd = new GridData(SWT.NONE, SWT.NONE, true, false);
		l_label.setLayoutData(gd);
	}

	/**
	 * Asks the validator whether the typed update message exists and redraws the problem markers
	 * after that check. A null result blanks the description.
	 */
	private void setUpdateMessageDescription() {
		String refDesc = getValidateTable().updateRefMessageExists(txtUpdateRefMessageName.getText());

		setProblemMarkers(getEditor().getProblems());

		if (null != refDesc) {
			txtUpdateRefMessageDesc.setText(refDesc, false, false);
		} else {
			txtUpdateRefMessageDesc.setText("", false, false);
		}
	}

	/**
	 * Delete counterpart of setUpdateMessageDescription.
	 */
	private void setDeleteMessageDescription() {
		String refDesc = getValidateTable().deleteRefMessageExists(txtDeleteRefMessageName.getText());

		setProblemMarkers(getEditor().getProblems());

		if (null != refDesc) {
			txtDeleteRefMessageDesc.setText(refDesc, false, false);
		} else {
			txtDeleteRefMessageDesc.setText("", false, false);
		}
	}

	/**
	 * Casting the editor's validation factory fails with ClassCastException if it is not a
	 * ValidateTable.
	 */
	private ValidateTable getValidateTable() {
		return (ValidateTable) (getEditor().getTdeValidationFactory());
	}

	/**
	 * Registers this page as the grid listener with origin FIELD_RELATIONSHIPS, so every
	 * callback's switch matches this grid. The grid must be created before its context menu can be
	 * extended with a separator and Paste.
	 */
	private void createFieldRelationshipsTable(Composite aComposite) {

		// create movable grid item
		migFieldRelationships.addMovableGridItemListener(this);
		migFieldRelationships.setOrigin(FIELD_RELATIONSHIPS);
		migFieldRelationships.setToolkit(toolkit);
		migFieldRelationships.createGrid(aComposite, true, false);

		/** Separator * */
		new MenuItem(migFieldRelationships.getContextMenu(), SWT.SEPARATOR);

		// Paste menu item
		contextMenuItemPaste = new MenuItem(migFieldRelationships
				.getContextMenu(), SWT.PUSH);
		contextMenuItemPaste.setText("&Paste");
		contextMenuItemPaste.addSelectionListener(getPasteSelectionListener());

		// Define columns for Field relationship grid
		migFieldRelationships.addColumn("Group", 2,
				80, 0, IFourglStudioDomain.groupFieldNumber);
		migFieldRelationships.addColumn("Name",
				1, 80, 0, null);
		migFieldRelationships.addColumn("Description",
				2, 180, 8, null);

		// Taken after the columns are added. This is the Tree that initPage, paste and the
		// callbacks work on.
		tblFieldRelationships = migFieldRelationships.getGridMovableItems();

		gd = new GridData(SWT.FILL, SWT.FILL, true, true);

		gd.verticalSpan = 3;
		tblFieldRelationships.setLayoutData(gd);

	}

	/**
	 * Creates a <code>SelectionListener</code> for the paste operation. The
	 * listener gets the contents of the system clip board via a custom <code>
	 * TableColumnTransfer</code> object that must support the toplevel data object.
	 * 
	 * @see TableColumnTransfer
	 */
	protected SelectionListener getPasteSelectionListener() {

		// Pastes only when the clipboard holds a type that TableColumnTransfer supports and
		// actually returns content. Otherwise the selection does nothing.
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (!isSupportedType()) {
					return;
				}

				Transfer[] transferIn = { TableColumnTransfer.getInstance() };
				Object data = clipBoard.getContents(transferIn[0]);

				// check we obtained some data from the clipboard.
				if (data == null) {
					return;
				}

				executePaste(data);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};

		return sl;
	}

	/**
	 * Inserts pasted columns after the first selected row, or at the top when nothing is selected.
	 * For example, with row 2 selected, three pasted columns become rows 3, 4 and 5. Each row gets
	 * the selected row's lock group, or group "1" when nothing is selected. Each new
	 * LockGroupColumn is appended to the end of that group's list, wherever its row sits in the
	 * tree.
	 */
	private void executePaste(Object data) {
		if (isAllowedToModifyTDE()) {
			this.setHyperlinkEnabling(false);

			int index = 0;

			LockGroup lockGroup = getSelectedLockGroup();

			// Check if value is selected insert after the selection else insert at the top.
			if (tblFieldRelationships.getSelection().length > 0) {
				TreeItem selectedItem = tblFieldRelationships.getSelection()[0];
				index = tblFieldRelationships.indexOf(selectedItem) + 1;
			}

			// The clipboard data is treated as a list of ColumnRelations, each of which supplies a
			// column name and description.
			Iterator li = ((List) data).listIterator();

			while (li.hasNext()) {
				// as long as there is there is list continue creating columns.

				ColumnRelations l_columnRelation = (ColumnRelations) li.next();

				TreeItem childItem = new TreeItem(tblFieldRelationships,
						SWT.NULL, index);

				childItem.setText(GROUP_ID, lockGroup.getName());
				childItem
						.setText(FIELD_NAME, l_columnRelation.getColumn()
								.getName());
				childItem.setText(FIELD_DESCRIPTION, l_columnRelation.getColumn().getDescription());

				LockGroupColumn lockGroupColumn = new LockGroupColumn();

				lockGroupColumn.setColumn(l_columnRelation.getColumn().getName());
				lockGroupColumn.setDescription(l_columnRelation.getColumn().getDescription());

				lockGroup.getLockGroupColumn().add(lockGroupColumn);

				childItem.setData(KEY_LOCK_GROUP, lockGroup);
				childItem.setData(KEY_LOCK_GROUP_COLUMN, lockGroupColumn);

				index++;
			}
		}
	}

	/**
	 * Returns the group stored on the first selected row. With no selection it returns the model's
	 * group "1".
	 */
	private LockGroup getSelectedLockGroup() {
		LockGroup lockGroup;

		if (tblFieldRelationships.getSelection().length > 0) {
			TreeItem selectedItem = tblFieldRelationships.getSelection()[0];

			lockGroup = (LockGroup) selectedItem.getData(KEY_LOCK_GROUP);
		} else {
			lockGroup = tdeTable.getLockGroup("1");
		}

		return lockGroup;
	}

	/**
	 * Returns true as soon as any type on the clipboard is accepted by TableColumnTransfer. An
	 * empty clipboard gives false.
	 */
	private boolean isSupportedType() {
		TableColumnTransfer transfer = TableColumnTransfer.getInstance();

		TransferData[] available = clipBoard.getAvailableTypes();

		boolean supported = false;

		for (int i = 0; i < available.length; i++) {
			if (transfer.isSupportedType(available[i])) {
				supported = true;
				break;
			}
		}

		return supported;

	}

	/**
	 * Clears the tree and adds one row per LockGroupColumn, group by group, in model order. Groups
	 * with a null column list add no rows.
	 */
	private void addFieldRelationships() {
		tblFieldRelationships.removeAll();

		List tdeFieldRelationships = tdeTable.getLockGroup();

		if (null != tdeFieldRelationships) {

			Iterator iterator = tdeFieldRelationships.listIterator();

			while (iterator.hasNext()) {

				LockGroup lockGroup = (LockGroup) iterator.next();

				List tdeFieldRelationColumns = lockGroup.getLockGroupColumn();

				if (null != tdeFieldRelationColumns) {

					Iterator itColumn = tdeFieldRelationColumns.listIterator();

					while (itColumn.hasNext()) {
						LockGroupColumn lockGroupColumn = (LockGroupColumn) itColumn
								.next();

						TreeItem row = new TreeItem(tblFieldRelationships,
								SWT.NULL);

						row.setText(GROUP_ID, lockGroup.getName());
						row.setText(FIELD_NAME, lockGroupColumn.getColumn());
						row.setText(FIELD_DESCRIPTION, lockGroupColumn.getDescription());

						row.setData(KEY_LOCK_GROUP, lockGroup);
						row.setData(KEY_LOCK_GROUP_COLUMN, lockGroupColumn);

					}
				}
			}

		}
	}

	private IProject getProject() {
		return super.getFile().getProject();
	}

	/**
	 * Builds a runtime for this file's project and converts the file.
	 */
	protected void executeConvertTable() {
		IFile file = getFile();
		IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(file
				.getProject());
		l_runtime.convertRuntime(file);
	}

	protected void executeCreateTables() {
		IFile file = getFile();
		IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(file
				.getProject());
		l_runtime.createTables(file);
	}

	public boolean isPageDirty() {
		return super.isDirty();
	}

	/**
	 * Called when the file changes. It reloads every widget from tdeTable.
	 */
	@Override
	public void fileChanged() {
		initPage();

	}

	/**
	 * Each selection in the field relationship grid rechecks whether Paste can be enabled.
	 */
	public void itemSelected(int origin) {

		switch (origin) {

		case FIELD_RELATIONSHIPS:
			setPasteMenuItem();
			break;

		}

	}

	private void setPasteMenuItem() {
		contextMenuItemPaste.setEnabled(isSupportedType());
	}

	/**
	 * Appends a row in group "1" and adds a blank LockGroupColumn to that group. It attaches both
	 * objects to the row, then opens an in-line editor on the row's Group cell. For example, with
	 * four rows the new row gets index 4.
	 */
	public void itemAdd(int origin) {

		if (isAllowedToModifyTDE()) {
			this.setHyperlinkEnabling(false);

			switch (origin) {
			case FIELD_RELATIONSHIPS:
				String group = "1";

				String[] rowText = { group };

				TreeItem row = new TreeItem(tblFieldRelationships, SWT.NULL,
						tblFieldRelationships.getItemCount());

				// A one-element array sets only the Group column text.
				row.setText(rowText);

				// /Logic for adding the group number
				LockGroup lgGroup = tdeTable.getLockGroup(group);

				LockGroupColumn lcGroupColumn = new LockGroupColumn();
				lcGroupColumn.setColumn("");

				lgGroup.getLockGroupColumn().add(lcGroupColumn);

				// getItemCount() - 1 is the row just created, because it was inserted at the end.
				tblFieldRelationships.getItem(
						tblFieldRelationships.getItemCount() - 1).setData(
						KEY_LOCK_GROUP_COLUMN, lcGroupColumn);
				tblFieldRelationships.getItem(
						tblFieldRelationships.getItemCount() - 1).setData(
						KEY_LOCK_GROUP, lgGroup);

				TreeItem trItem = tblFieldRelationships
						.getItem(tblFieldRelationships.getItemCount() - 1);

				migFieldRelationships.addInLineControl(trItem,
						tblFieldRelationships.getItemCount() - 1, 0);

				break;
			}
		}

	}

	/**
	 * This method removes the required column relation from the lockgroup
	 */
	public void itemRemove(int a_origin, TreeItem[] a_item) {
		// For each given row, removes its LockGroupColumn from the group stored on the row, then
		// disposes the row, so the model and the tree stay paired.
		if (isAllowedToModifyTDE()) {
			this.setHyperlinkEnabling(false);
			switch (a_origin) {
			case FIELD_RELATIONSHIPS:

				for (int i = 0; i < a_item.length; i++) {

					TreeItem treeItem = a_item[i];

					LockGroup lcGroup = (LockGroup) treeItem
							.getData(KEY_LOCK_GROUP);

					LockGroupColumn lcColumn = (LockGroupColumn) treeItem
							.getData(KEY_LOCK_GROUP_COLUMN);

					// remove the lock group column
					lcGroup.getLockGroupColumn().remove(lcColumn);
					treeItem.dispose();
				}
				break;
			}
		}
	}

	/**
	 * Adding, removing and moving are always offered. The permission check happens inside each
	 * action instead.
	 */
	public boolean itemCanAdd(int origin) {
		return true;
	}

	public boolean itemCanRemove(int origin, TreeItem[] a_item) {
		return true;
	}

	public boolean itemCanMove(int origin, TreeItem[] a_item, FourglstudioEnums.Direction direction) {
		return true;
	}

	/**
	 * Moving rows up or down changes nothing in the model.
	 */
	public void itemMovedUp(int a_origin, TreeItem a_item) {

	}

	public void itemMovedDown(int a_origin, TreeItem a_item) {

	}

	/**
	 * Only an edit in the Name cell is written into the model here. A Group edit is handled in
	 * itemFocusLost, and the Description cell is filled from the table's column definition.
	 */
	public void itemCellChanged(int a_origin, TreeItem a_item, int a_gridRow,
			int a_gridColumn) {

		if (isAllowedToModifyTDE()) {
			this.setHyperlinkEnabling(false);
			switch (a_origin) {

			case FIELD_RELATIONSHIPS:

				LockGroupColumn lgColumn = (LockGroupColumn) a_item
						.getData(KEY_LOCK_GROUP_COLUMN);

				switch (a_gridColumn) {
				case GROUP_ID:
					break;
				case FIELD_NAME:
					lgColumn.setColumn(a_item.getText(a_gridColumn));
					break;
				case FIELD_DESCRIPTION:
					break;
				}

				break;
			}
		}
	}

	/**
	 * Leaving the Group cell moves the column's model entry to the group named by the cell. For
	 * example, a column in group "1" edited to "2" is appended to group "2", removed from group
	 * "1" by its old index, and the row's stored group is updated. If the same group is typed
	 * again, the entry ends up at the end of that group's list.
	 */
	public void itemFocusLost(int a_origin, TreeItem a_item, int a_gridRow,
			int a_gridColumn) {
		switch (a_origin) {

		case FIELD_RELATIONSHIPS:
			LockGroup lGroup = (LockGroup) a_item.getData(KEY_LOCK_GROUP);
			LockGroupColumn lgColumn = (LockGroupColumn) a_item
					.getData(KEY_LOCK_GROUP_COLUMN);
			switch (a_gridColumn) {
			case GROUP_ID:

				int groupIndex = tdeTable.getLockGroup().indexOf(
						lGroup);

				// get the source group
				LockGroup sourceGroup = tdeTable
						.getLockGroup().get(groupIndex);
				if (null != sourceGroup) {

					// get the column index
					int columnIndex = sourceGroup.getLockGroupColumn()
							.indexOf(lgColumn);

					// get target group
					LockGroup targetGroup = tdeTable.getLockGroup(
							a_item.getText(a_gridColumn));

					// add new group column
					targetGroup.getLockGroupColumn().add(lgColumn);

					// remove the entry from the source group
					sourceGroup.getLockGroupColumn().remove(columnIndex);

					a_item.setData(KEY_LOCK_GROUP, targetGroup);

				}

				break;
			case FIELD_NAME:

				// Leaving the Name cell looks up the table column by that name and copies its
				// description into both the cell and the model entry.
				Column col = tdeTable.getColumn(a_item.getText(FIELD_NAME));

				a_item.setText(FIELD_DESCRIPTION, col.getDescription());

				lgColumn.setDescription(col.getDescription());
				break;
			case FIELD_DESCRIPTION:

				break;
			}

			break;
		}

	}

	public void itemCellHyperlinkActivated(int a_origin, TreeItem a_item,
			int a_gridColumn) {

	}

	public void beforeInLineControlAdded(int origin, int gridRow, int gridColumn) {

	}

	/**
	 * When an in-line editor opens on the Name cell, its combo is filled with every column name of
	 * the table, in model order.
	 */
	public void afterInLineControlAdded(int a_origin, int a_gridRow,
			int a_gridColumn) {

		switch (a_origin) {

		case FIELD_RELATIONSHIPS:

			switch (a_gridColumn) {

			case FIELD_NAME:
				CCombo l_combo = migFieldRelationships.getInLineComboBox();
				List tdeColumns = tdeTable.getColumn();
				if (null != tdeColumns) {

					Iterator it = tdeColumns.listIterator();
					while (it.hasNext()) {
						Column col = (Column) it.next();

						l_combo.add(col.getName());
					}

				}

				break;
			}

			break;
		}

	}

	public void setUpDownControls() {

	}

	public void registerShortKeys(int a_origin) {

	}

	/**
	 * This String overload does nothing. Pasting from the context menu goes through
	 * executePaste(Object) instead.
	 */
	public void executePaste(int a_origin, String a_clipboardData) {

	}

	/**
	 * Always returns null, so this grid supplies no text form of its model.
	 */
	public String getTdeAsString(int a_origin) {
		return null;
	}

	public void itemEscaped(int a_origin, TreeItem a_item, int a_gridRow,
			int a_gridColumn) {

	}

	/**
	 * The enabled and underlined states are set together so that each link looks the way it
	 * behaves.
	 */
	private void setHyperlinkEnabling(boolean enable) {
		hplConvert.setEnabled(enable);
		hplConvert.setUnderlined(enable);
		hplCreate.setEnabled(enable);
		hplCreate.setUnderlined(enable);
	}
}
