/*
 * Builds the "Table Fields" page of a table editor: a movable tree grid of the table's columns,
 * with child rows under combined fields, and a tabbed properties area for the selected column.
 * Selecting a grid row makes setColumnData copy that Column and its ColumnRelations into the tab
 * widgets while modify listeners are switched off; widget listeners then write edits back into the
 * shared DR_Table held in tdeTable. The grid reports add, remove, move, cell edit and focus loss
 * through the IMovableGridItemListener callbacks, which keep the model column list and Position
 * values in step with the tree rows. Validation results are shown by setProblemMarkers, and
 * columns are copied and pasted through a clipboard with TableColumnTransfer.
 */
package com.calravio.fourglstudio.ui.multipage.table;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.core.validation.ValidateTable;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.Attachment;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.ColumnRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Enumeration;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.proxy.tde.concrete.TableMessage;
import com.calravio.fourglstudio.proxy.tde.concrete.TableRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.datatype;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.ShortKey;
import com.calravio.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseLabelDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.BrowseKeyListener;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.fourglstudio.ui.multipage.controller.TableColumnDragListener;
import com.calravio.fourglstudio.ui.multipage.controller.TableColumnDropAdapter;
import com.calravio.fourglstudio.ui.multipage.controller.TableColumnTransfer;
import com.calravio.fourglstudio.ui.multipage.label.DescriptionUpdater;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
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
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The page registers itself as the grid's listener in createFieldsGrid. Every grid event therefore
 * arrives here with origin GRID_COLUMNS, whose value 1 is the same as COLUMN_LABEL. That is why
 * the callback switches below test case COLUMN_LABEL.
 */
public class TableEditorFields extends AbstractComponentFormPage implements IMovableGridItemListener
{
    //===========================================Private Variables===================================
    private TableEditor tableEditor;
    private Section columnSection;
    private Section propertiesSection;
    private Section toolsSection;
    /**
     * Origin id handed to migColumns.setOrigin. The grid passes it back as the origin argument of
     * each callback.
     */
    private static final int GRID_COLUMNS = 1;
    
    /* grid column origins */
    private static final int COLUMN_NAME = 0;
    /**
     * Cell indices follow the order of the addColumn and addImageColumn calls in createFieldsGrid:
     * Name 0, Label 1, Description 2, label-open image 3, Domain 4, domain-open image 5. Changing
     * that call order requires changing these values too.
     */
    private static final int COLUMN_LABEL = 1;
    private static final int COLUMN_DESCRIPTION = 2;
    private static final int COLUMN_OPEN_LABEL = 3;
    private static final int COLUMN_DOMAIN = 4;    
    private static final int COLUMN_OPEN_DOMAIN = 5;
    /**
     * Selectors passed to doPaste. PASTE_FIELDS inserts the clipboard columns as new top-level
     * rows; PASTE_CHILDREN attaches them under the selected combined field.
     */
    private static final int PASTE_FIELDS = 0;
    private static final int PASTE_CHILDREN = 1;

    /**
     * Scratch layout shared by the section builders; each builder replaces it before use.
     */
    private GridLayout layout;
    
    /**
     * Scratch layout data reused by many widget builders. Each assignment replaces the previous
     * object, so a widget must receive it before the next builder runs.
     */
    private GridData gd;
    /**
     * Top-level row index of the current selection. It is set by selectFirstColumn and
     * itemSelected, and read by updateLabelData, updateDomainData and selectCurrentColumn through
     * treeColumns.getItem.
     */
    private int m_indexCurrentColumn;
    /**
     * Column cached at selection time. The label and domain focus listeners and the update helpers
     * read it instead of asking the tree again.
     */
    private Column m_selectedColumn;
    private CTabFolder propertiesTabFolder;
    
    private Hyperlink mLabelCodeHyperLink;
    private Hyperlink mDomainCodeHyperLink;
    
    //==============================Private GUI Variables============================
    private Hyperlink hplRefTableName;
    private Hyperlink hplFDE;
    private Hyperlink hplRefMessageName;
    private FormText frmColumnDescription;
    private FormText columnsSectionMessage;
    private FormText columnDetailsSectionMessage;
    private Text txtColumnName;
    private Text txtColumnLabel;
    private Text txtElements;
    private Text txtDomainName;
    private Text txtDataType;
    private Text txtDataTypeLength;
    private Text txtReferenceTableName;
    private Text txtReferenceMessageName;
    private Text txtRelNotes;
    private Text txtTechDoc;
    private CCombo cmbReferenceMode;
    private CCombo cmbUpdateMode;
    private CCombo cmbDeleteMode;
    private CCombo cmbDefaultValue;
    private Button chkMandatoryInput;
    private Button chkIsCombined;
    private Button btnBrowseDomain;
    private Button btnBrowseTable;
    private Button btnBrowseLabel;
    private Button btnBrowseMessage;
    
    /**
     * Grid wrapper whose tree becomes treeColumns after createGrid. Its buttons and context menu
     * items are enabled or disabled here according to permission.
     */
    private MovableItemGrid migColumns = new MovableItemGrid(true);
    /**
     * Initialised right after the superclass constructor returns, so the page edits the same
     * DR_Table object the editor supplies. fileChanged rebuilds rows from this same reference.
     */
    private DR_Table tdeTable = (DR_Table)super.getTDE();
    /**
     * Domain last loaded by setDomainData or readDomainData. setEnumConstants and
     * setDefaultValueForEnum read its Enumeration list to map between enum names and descriptions.
     */
    private DR_Domain tdeDomain;
    private Tree treeColumns;
    /**
     * Single clipboard on the workbench display, shared by doCopy, doPaste and isSupportedType.
     */
    private final Clipboard clipBoard =
        new Clipboard(FourglstudioUiPlugin.getDefault().getWorkbench().getDisplay());
    /**
     * Obtained from the editor in addParts. addColumns registers each labelled row with it so
     * label descriptions can be refreshed later.
     */
    private LabelDescriptionProvider m_labelDescriptionProvider;
    /**
     * Kept as a field because itemSelected enables it only when the selected column is combined
     * and the editor grants permission.
     */
    private MenuItem contextMenuItemPasteChild;
    /**
     * Kept so whole-tab enabling can be toggled. setDomainData and readDomainData enable it;
     * updateTextTypeFields and setColumnData disable it for Text domains.
     */
    private Composite m_referenceTab;
    /**
     * Set when the Name cell is edited and cleared when an in-line control is added. itemFocusLost
     * revalidates columns only when it is true.
     */
    private boolean m_columnChanged = false;
    
    //	 Remembers the editor parent class.
    private TableEditor m_tableEditor = (TableEditor)getEditor();
    
    /**
     * Style returned by the editor's permission check. It serves as the "editable" style in
     * setStyleColumn calls, as opposed to SWT.READ_ONLY.
     */
    private int m_swtControlStyle = 0;
    //==================================================================================
    /**
     * Constructor
     * @param editor
     * @param id
     * @param title
     */
    public TableEditorFields(FormEditor editor, String id, String title)
    {
        // The editor must be a TableEditor; the cast in the next statement fails for any other
        // FormEditor.
        super (editor, id, title);
        setTableEditor((TableEditor) editor);
    }
    
    //==================================================================================
    public void setTableEditor(TableEditor tableEditor)	{	this.tableEditor = tableEditor;	}
    
    //==================================================================================
    /**
     * Constructs the page with the controls to define properties
     * of the table fields.
     */
    protected void addParts(Composite aParent, IManagedForm managedForm ) 
    {
        // The form and toolkit are set first because every section builder below creates its
        // widgets through toolkit.
        setForm(managedForm.getForm());
        setToolkit(managedForm.getToolkit());
        
        form.setText("Table Fields");
        m_labelDescriptionProvider = getEditor().getLabelDescriptionProvider();
        // Read before the grid is built because createFieldsGrid passes this style to each
        // addColumn call.
        m_swtControlStyle = m_tableEditor.getSwtControlPermission();
        
        createTableColumnSection(form.getBody());
        createColumnPropertiesSection(form.getBody());
        // The tools section with the Field Dependency Editor link is created only on a development
        // machine. Otherwise hplFDE stays null, which setFDEHyperlink checks.
        if (super.isDevMachine())
            createToolsSection(form.getBody());
        // initPage fills the tree from the model first; selectFirstColumn then loads row 0 into
        // the property tabs, so the order matters.
        initPage();
        selectFirstColumn();

        // Problems already collected by the editor are shown once all controls exist, because
        // markers are drawn onto tree rows and section messages.
        setProblemMarkers(getEditor().getProblems());
    }
    
    //==================================================================================
    private void initPage()
    {
        // Modify listeners are off while the tree is refilled, so programmatic text changes are
        // not written back into the model. They are turned back on at the end.
        setEnabledModifyListeners(false);
        // treeColumns is null until createFieldsGrid has run, so rows are added only after the
        // grid exists.
        if(null != treeColumns)
            addColumns();
        if (m_labelDescriptionProvider != null)
            m_labelDescriptionProvider.refreshDescriptions();
        // Refreshes the Field Dependency Editor link state from the table's module type each time
        // the page is rebuilt.
        setFDEHyperlink();
        setEnabledModifyListeners(true);
    }
    //==================================================================================
    /**
     * Creates the parent Section.
     * @param parent - the parent composite for all controls
     * on this section.
     */
    private void createTableColumnSection(Composite aComposite)
    {
        // section with a title bar, initially expanded
        columnSection = toolkit.createSection(aComposite, Section.TITLE_BAR |
                                                       Section.EXPANDED);
        // Fills both directions and spans two rows of the form body, next to the properties and
        // tools sections.
        gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        gd.verticalSpan = 2;
        columnSection.setLayoutData(gd);
        columnSection.setText("All Table Fields");
        // getTableColumnSection also sets the same composite as the client, so both calls agree.
        columnSection.setClient(getTableColumnSection(columnSection));        
    }

    private void createColumnPropertiesSection(Composite aComposite)
    {
        // section with a title bar, initially expanded
        propertiesSection = toolkit.createSection(aComposite, Section.TITLE_BAR |
                                                       Section.EXPANDED);
        gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        propertiesSection.setLayoutData(gd);
        propertiesSection.setText("Table Field Properties");
        propertiesSection.setClient(getColumnPropertiesSection(propertiesSection));        
    }

    private void createToolsSection(Composite aComposite)
    {
        // section with a title bar, initially expanded
        toolsSection = toolkit.createSection(aComposite, Section.TITLE_BAR |
                                                       Section.EXPANDED);
        gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        toolsSection.setLayoutData(gd);
        toolsSection.setText("Tools");
        toolsSection.setClient(getToolsSection(toolsSection));        
    }

    //==================================================================================
    private Composite getTableColumnSection(Section section)
    {
        Composite sectionClient = toolkit.createComposite(section);
        layout = new GridLayout();
        // Two columns: one for the section message form text and one for the grid.
        layout.numColumns = 2;
        sectionClient.setLayout(layout);
        
        columnsSectionMessage = super.createFormText(sectionClient);
        
        createFieldsGrid(sectionClient);
        
        section.setClient(sectionClient);
        
        toolkit.paintBordersFor(sectionClient);
        return sectionClient;
    }

    private Composite getColumnPropertiesSection(Section section)
    {
        Composite sectionClient = toolkit.createComposite(section);
        layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        sectionClient.setLayout(layout);

        columnDetailsSectionMessage = super.createFormText(sectionClient);
        // Four tabs are created in this order: Column, Reference, Technical Doc. and Release
        // Notes. Index 0 is the Column tab selected below.
        propertiesTabFolder = createCTabFolder(sectionClient);
        CTabItem tabActivation = createCTabItem(propertiesTabFolder, "Column");
        
        Composite pageComposite = createColumnTabContent();
        tabActivation.setControl(pageComposite);
        
        CTabItem tabReference = createCTabItem(propertiesTabFolder, "Reference");
        pageComposite = createReferenceTabContent();
        tabReference.setControl(pageComposite);
        
        CTabItem tabTechDoc = createCTabItem(propertiesTabFolder, "Technical Doc.");
        pageComposite = createTechDocTabContent();
        tabTechDoc.setControl(pageComposite);

        CTabItem tabRelNotes = createCTabItem(propertiesTabFolder, "Release Notes");
        pageComposite = createRelNotesTabContent();
        tabRelNotes.setControl(pageComposite);

        propertiesTabFolder.setSelection(0);
        
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        propertiesTabFolder.setLayoutData(gd);

        return sectionClient;
    }

    private Composite createColumnTabContent()
    {
        Composite pageComposite = toolkit.createComposite(propertiesTabFolder);
        layout = new GridLayout();
        // Three columns fit the rows of caption, field and Browse button. Fields without a button
        // span two columns to fill the row.
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = false;
        pageComposite.setLayout(layout);

        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        pageComposite.setLayoutData(gd);

        createColumnName(pageComposite);
        createColumnLabel(pageComposite);
        createColumnDescription(pageComposite);
        createIsCombined(pageComposite);
        createMandatoryInput(pageComposite);
        createElements(pageComposite);
        createDomainName(pageComposite);
        createBrowseDomain(pageComposite);

        createDataType(pageComposite);
        createDataTypeLength(pageComposite);
        createDefaultValue(pageComposite);
        
        // This data key lets toolkit.paintBordersFor draw a border around the name box.
        txtColumnName.setData("FormWidgetFactory.drawBorder", "textBorder");

        toolkit.paintBordersFor(pageComposite);
        return pageComposite;
    }
    private Composite createReferenceTabContent()
    {
        // Stored in a field, unlike the other tabs, so that the whole reference tab can be enabled
        // or disabled as a unit.
        m_referenceTab = toolkit.createComposite(propertiesTabFolder);
        layout = new GridLayout();
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = false;
        m_referenceTab.setLayout(layout);

        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        m_referenceTab.setLayoutData(gd);

        // Widgets are added in grid order, three cells per row: reference table, mode, message,
        // delete mode, update mode.
        createTableRelationName(m_referenceTab);
        createReferenceMode(m_referenceTab);
        createReferenceMessageName(m_referenceTab);
        createDeleteMode(m_referenceTab);
        createUpdateMode(m_referenceTab);
        
        txtReferenceTableName.setData("FormWidgetFactory.drawBorder", "textBorder");

        toolkit.paintBordersFor(m_referenceTab);
        return m_referenceTab;
    }
    
    private Composite createTechDocTabContent()
    {
        Composite pageComposite = toolkit.createComposite(propertiesTabFolder);
        layout = new GridLayout();
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = false;
        pageComposite.setLayout(layout);

        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        pageComposite.setLayoutData(gd);

        // The text area sits alone in the tab and takes the full width and height through its own
        // GridData.
        createTechnicalDoc(pageComposite);
        
        txtTechDoc.setData("FormWidgetFactory.drawBorder", "textBorder");

        toolkit.paintBordersFor(pageComposite);
        return pageComposite;
    }
    
    private Composite createRelNotesTabContent()
    {
        Composite pageComposite = toolkit.createComposite(propertiesTabFolder);
        layout = new GridLayout();
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = false;
        pageComposite.setLayout(layout);

        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        pageComposite.setLayoutData(gd);

        // Same single-area layout as the technical documentation tab.
        createReleaseNotes(pageComposite);
        
        txtRelNotes.setData("FormWidgetFactory.drawBorder", "textBorder");

        toolkit.paintBordersFor(pageComposite);
        return pageComposite;
    }
    
    private Composite getToolsSection(Section section)
    {
        Composite sectionClient = toolkit.createComposite(section);
        layout = new GridLayout();
        sectionClient.setLayout(layout);

        // The tools section currently holds only the Field Dependency Editor hyperlink.
        createFdeHyperlink(sectionClient);
        return sectionClient;
}
    
    private void createFieldsGrid(Composite aComposite)
    {
        // The page registers itself before createGrid so that grid events raised while building
        // reach this listener.
        migColumns.addMovableGridItemListener(this);
        // The origin set here comes back as the first argument of every callback; its value 1 is
        // matched by case COLUMN_LABEL.
        migColumns.setOrigin(GRID_COLUMNS);
        migColumns.setToolkit(toolkit);
        migColumns.createGrid(aComposite, true, true);
        
        // Separator
        new MenuItem(migColumns.getContextMenu(), SWT.SEPARATOR);
        // Copy
        MenuItem contextMenuItemCopy = new MenuItem(migColumns.getContextMenu(), SWT.PUSH);
        // The text after the tab is only a shortcut hint; the actual keys are bound through
        // registerShortKeys.
        contextMenuItemCopy.setText("&Copy\tCtrl+C");
        contextMenuItemCopy.addSelectionListener(getCopySelectionListener());
        // Paste as Fields
        MenuItem contextMenuItemPaste = new MenuItem(migColumns.getContextMenu(), SWT.PUSH);
        contextMenuItemPaste.setText("&Paste as Fields \tCtrl+V");
        contextMenuItemPaste.addSelectionListener(getPasteSelectionListener(PASTE_FIELDS));
        // Paste as Children
        contextMenuItemPasteChild = new MenuItem(migColumns.getContextMenu(), SWT.PUSH);
        contextMenuItemPasteChild.setText("Paste as &Children \tCtrl+Shift+V");
        // Selecting this item invokes doPaste with PASTE_CHILDREN. itemSelected enables it only
        // for combined fields.
        contextMenuItemPasteChild.addSelectionListener(getPasteSelectionListener(PASTE_CHILDREN));
        
        // Without permission, copy, paste and the grid's add, remove, up and down menu items are
        // disabled. This leaves the column tree read-only through the menu.
        if (!m_tableEditor.hasPermission()) {
        	contextMenuItemCopy.setEnabled(false);
            contextMenuItemPaste.setEnabled(false);
            contextMenuItemPasteChild.setEnabled(false);
            
            migColumns.getContextMenuItemAdd().setEnabled(false);
            migColumns.getContextMenuItemRemove().setEnabled(false);
            migColumns.getContextMenuItemUp().setEnabled(false);
            migColumns.getContextMenuItemDown().setEnabled(false);
		}
            
        // The Label column passes null as its last argument, while Name, Description and Domain
        // pass an IFourglStudioDomain constant. The image columns carry only a tooltip text.
        migColumns.addColumn("Name", 2, 80, m_swtControlStyle, IFourglStudioDomain.tableFieldCodeOnEntry);
        migColumns.addColumn("Label", 2, 100, m_swtControlStyle, null);
        migColumns.addColumn("Description", 2, 180, m_swtControlStyle, IFourglStudioDomain.tableDescription);
        migColumns.addImageColumn("Open this label in the Label Editor");
        migColumns.addColumn("Domain", 2, 80, m_swtControlStyle, IFourglStudioDomain.domainCodeOnEntry);
        migColumns.addImageColumn("Open this domain in the Domain Editor");

        // The grid's tree exists only after createGrid, so the reference is taken here and used by
        // all later row lookups.
        treeColumns = migColumns.getGridMovableItems();
        // Drag and drop is wired only with permission. Both ends use TableColumnTransfer; the drag
        // listener gets this page, and the drop adapter edits tdeTable directly.
        if (m_tableEditor.hasPermission()) {
			DragSource ds = new DragSource(treeColumns, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK);

			Transfer[] transferOut = new Transfer[] { TableColumnTransfer.getInstance() };
			ds.setTransfer(transferOut);
			
			ds.addDragListener(new TableColumnDragListener(this, treeColumns));
	
			DropTarget dt = new DropTarget(treeColumns, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK);
			// Allow data to be copied, moved or linked to the drop target
			Transfer[] transferIn = new Transfer[] {TableColumnTransfer.getInstance()};
			dt.setTransfer(transferIn);
			dt.addDropListener(new TableColumnDropAdapter(treeColumns, tdeTable));
		}
            
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        gd.verticalSpan = 3;
        // Size hints give the tree a starting size of 510 by 300 while still letting it grow with
        // the section.
        gd.widthHint = 510;
        gd.heightHint = 300;
        treeColumns.setLayoutData(gd);
    }

    /**
     * Both the context menu item and the Ctrl+C short key end in doCopy.
     */
    protected SelectionListener getCopySelectionListener() {
        SelectionListener sl = new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
            	doCopy();
            }
            
            public void widgetDefaultSelected(SelectionEvent e) {}
        };
        return sl;
    }
    /**
     * Serialises the table's DR_Table element into an XML string. It returns an empty string when
     * the transformation throws.
     */
    public String getTargetTDE()
    {
        String strTde = "";
        Document tdeAsDom = tdeTable.getTDEPropertiesFile().getDocument();
        tdeTable.getTDEPropertiesFile();
        // item(0) takes the first DR_Table element in document order.
        Node nodeTde = tdeAsDom.getElementsByTagName("DR_Table").item(0);
        try
        {
            // A transformer created without a stylesheet copies the source tree unchanged into the
            // result.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();

            // 128 is only the initial capacity; the writer grows as the transformer writes.
            StringWriter stringWriter = new StringWriter(128);

            Source source = new DOMSource(nodeTde);
            Result result = new StreamResult(stringWriter);

            transformer.transform(source, result);

            StringBuffer buffer = stringWriter.getBuffer();
            strTde = buffer.toString();
        }
        catch (TransformerException e)
        {
            // On failure the stack trace is printed and strTde keeps its empty starting value.
            e.printStackTrace();
        }
        return strTde;
    }
    protected SelectionListener getPasteSelectionListener(int target) {
        // Copied to a final local so the anonymous listener can read the paste mode.
        final int fTarget = target;
        SelectionListener sl = new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
            	doPaste(fTarget);
            }
            
            public void widgetDefaultSelected(SelectionEvent e) {}
        };
        return sl;
    }
    /**
     * Returns true as soon as any clipboard format is accepted by TableColumnTransfer, and false
     * for an empty clipboard.
     */
    private boolean isSupportedType()
    {
    	TransferData[] available = clipBoard.getAvailableTypes();
    	boolean supported = false;
    	for (int i = 0; i < available.length; i++)
			if (TableColumnTransfer.getInstance().isSupportedType(available[i]))
			{
				supported = true;
				break;
			}
        return supported;
    }
    
    /**
     * Inserts pasted columns as top-level rows one past the selected row. With no selection the
     * index stays 0, so columns go to the top. If a child row is selected, nothing is pasted.
     */
    private void executePasteFields(Object aColumn)
    {
        if (isAllowedToModifyTDE())
        {
            int index = 0;
            if (treeColumns.getSelection().length != 0)
            {
                TreeItem columnItem = treeColumns.getSelection()[0];
                // For example, with the third row selected (index 2), pasted columns are inserted
                // at index 3. The same index is used for both the tree and the model list.
                index = treeColumns.indexOf(columnItem) + 1;
                if (null != columnItem.getParentItem())
                    return;
            }
            // The clipboard object is treated as a List of ColumnRelations, as the transfer
            // delivers it.
            Iterator li = ((List) aColumn).listIterator();
            while (li.hasNext())
            {
                ColumnRelations l_columnRelation = (ColumnRelations)li.next();
                // A table with no columns yet has a null list, which is created before the first
                // insert.
                if (null == tdeTable.getColumn())
                    tdeTable.setColumn(new ArrayList<Column>());
                
                Column newColumn = l_columnRelation.getColumn();
                TreeItem fieldItem = new TreeItem(treeColumns, SWT.NONE, index);
                fieldItem.setText(COLUMN_NAME, newColumn.getName());
                fieldItem.setText(COLUMN_DESCRIPTION, newColumn.getDescription());
                fieldItem.setText(COLUMN_LABEL, newColumn.getDescriptionReference());
                fieldItem.setImage(COLUMN_OPEN_LABEL, FourglstudioUiPlugin.getImage("label.gif"));
                if (null != newColumn.getDataType())
                {
                    fieldItem.setText(COLUMN_DOMAIN, newColumn.getDataType().getName());
                    fieldItem.setImage(COLUMN_OPEN_DOMAIN, FourglstudioUiPlugin.getImage("domain.gif"));
                }
                Attachment relNotes = l_columnRelation.getReleaseNotes();
                Attachment techDoc = l_columnRelation.getTechnicalDoc();
                TableMessage refMessage = l_columnRelation.getTableMessage();
                TableRelationship tabRelShip = l_columnRelation.getTableRelationship();
                // Adds child rows under the new row when the pasted column is a combined field,
                // resolving each child name against tdeTable.
                setChildFields(fieldItem, newColumn);
                // The objects carried with the pasted column are registered in the table:
                // attachments, column message (keyed by the column name) and table relationship.
                if (null != relNotes)
                    tdeTable.createAttachment(relNotes);
                if (null != techDoc)
                    tdeTable.createAttachment(techDoc);
                if (null != refMessage)
                    tdeTable.createColumnMessage(refMessage, newColumn.getName());
                if (null != tabRelShip)
                    tdeTable.createTableRelationship(tabRelShip, newColumn);
                // The model insert uses the same index as the new tree row, so tree order and
                // model list order stay aligned for updateTdeColumns.
                tdeTable.getColumn().add(index, newColumn);
                // The pasted ColumnRelations becomes the row's data, which the getSelected helpers
                // read later.
                fieldItem.setData(l_columnRelation);
            }
            // Position values are renumbered from tree order after the insert.
            updateTdeColumns();
            // Old row icons are cleared before revalidation, so only the new results are drawn; an
            // empty problem list also clears the section message.
            eraseGridProblemMarkers();
            getValidateTable().validateColumns();
            if  (getEditor().getProblems().size() > 0)
                setProblemMarkers(getEditor().getProblems());
            else
                super.setErrorMessage(columnsSectionMessage, null);
        }
    }
    /**
     * Attaches pasted columns as children of the selected top-level combined field. It does
     * nothing if the selection is a child row or the field is not combined.
     */
    private void executePasteChildren(Object aColumn)
    {
        if (isAllowedToModifyTDE())
        {
            TreeItem columnItem = treeColumns.getSelection()[0];
            if (null != columnItem.getParentItem())
                return;
            ColumnRelations cr = (ColumnRelations)columnItem.getData();
            Column combinedField = cr.getColumn();
            if(!combinedField.getIsCombined())
                return;
            Iterator li = ((List) aColumn).listIterator();
            while (li.hasNext())
            {
                ColumnRelations l_columnRelation = (ColumnRelations)li.next();
                // A column already related to this combined field is skipped, so pasting the same
                // column twice adds it only once.
                if (null == tdeTable.getColumnRelation(combinedField, l_columnRelation.getColumn()))
                {
                    TreeItem childItem = new TreeItem(columnItem, SWT.NONE);
                    childItem.setText(COLUMN_NAME, l_columnRelation.getColumn().getName());
                    childItem.setText(COLUMN_DESCRIPTION, l_columnRelation.getColumn().getDescription());
                    // The relationship list is created on first use for a field that has no
                    // children yet.
                    if (null == combinedField.getColumnRelationship())
                    {
                        List<ColumnRelationship> columRelations = new ArrayList<ColumnRelationship>();
                        combinedField.setColumnRelationship(columRelations);
                    }
                    ColumnRelationship colRel = new ColumnRelationship();
                    colRel.setColumn(l_columnRelation.getColumn().getName());
                    // Positions are 1-based and appended. With two existing children, the new
                    // relationship gets position "3".
                    colRel.setPosition(CommonFunctions.long2String(combinedField.getColumnRelationship().size() + 1));
                    combinedField.getColumnRelationship().add(colRel);
                    getSelectedColumn().setIsCombined(true);
                    // The child row's data is built from the table's column of that name, not from
                    // the clipboard object.
                    Column childColumn = tdeTable.getColumn(l_columnRelation.getColumn().getName());
                    setColumnRelations(childItem, childColumn);
                }
            }
        }
    }
    /**
     * Rebuilds the tree from scratch, one top-level row per model column in list order, then adds
     * child rows for combined fields.
     */
    private void addColumns()
    {
        treeColumns.removeAll();
        List tdeColumns = tdeTable.getColumn();
        if(null != tdeColumns)
        {
            Iterator columnIterator = tdeColumns.listIterator();
            while (columnIterator.hasNext())
            {
                Column column = (Column)columnIterator.next();
                
                //	The Item to be added
                final TreeItem row = new TreeItem(treeColumns, SWT.NONE);

                // Only columns with a non-blank label reference are registered with the
                // description provider.
                if((column.getDescriptionReference() != null) && (!column.getDescriptionReference().trim().equalsIgnoreCase("")))
                {
                    // When the provider reports a new description, the callback writes it into
                    // this row's cell, into the description form text, and into the currently
                    // selected column.
                    m_labelDescriptionProvider.addLabelDescription(row, column.getDescriptionReference(),
						new Integer(FourglstudioEnums.LabelContextType.general.getIndex()).intValue(),
						column.getDescription(), new DescriptionUpdater(){
                            public void updateDescription(String newDescription) {
                                row.setText(COLUMN_DESCRIPTION, newDescription);
                                frmColumnDescription.setText(newDescription, false, false);
                                
                                if (null != m_selectedColumn)
                                    m_selectedColumn.setDescription(newDescription);                                
                            }
                        }
                    );
                }

                row.setText(COLUMN_NAME, column.getName());
                row.setText(COLUMN_DESCRIPTION, column.getDescription());
                row.setText(COLUMN_LABEL, column.getDescriptionReference());
                // Every row gets the label-open image. The domain image is added only when the
                // column has a data type.
                row.setImage(COLUMN_OPEN_LABEL, FourglstudioUiPlugin.getImage("label.gif"));
                if (null != column.getDataType())
                {
                    row.setText(COLUMN_DOMAIN, column.getDataType().getName());
                    row.setImage(COLUMN_OPEN_DOMAIN, FourglstudioUiPlugin.getImage("domain.gif"));
                }

                // Row data must be set before setChildFields, because the getSelected helpers cast
                // the data of any selected row.
                setColumnRelations(row, column);
                
                setChildFields(row, column);
            }        
        }
    }
    
    /**
     * Collects the column together with its message, relationship, technical doc and release notes
     * from tdeTable into one ColumnRelations, stored as the row's data.
     */
    private void setColumnRelations(TreeItem columnItem, Column column)
    {
        ColumnRelations cr = new ColumnRelations();
        cr.setColumn(column);
        cr.setTableMessage(tdeTable.getTableColumnMessage(column));
        cr.setTableRelationship(tdeTable.getTableRelationship(column));
        cr.setTechnicalDoc(tdeTable.getTechnicalDoc(column));
        cr.setReleaseNotes(tdeTable.getReleaseNotes(column));
        columnItem.setData(cr);
    }
    /**
     * Adds one child row per ColumnRelationship of a combined field. Child names are trimmed and
     * looked up among the table's own columns.
     */
    private void setChildFields(TreeItem columnItem, Column column)
    {
        List<ColumnRelationship> childFields = column.getColumnRelationship();
        if (null != childFields)
        {
            Iterator childIterator = childFields.listIterator();
            while (childIterator.hasNext())
            {
                ColumnRelationship childField = (ColumnRelationship)childIterator.next();
                Column childColumn = tdeTable.getColumn(childField.getColumn().trim());
                TreeItem childItem = new TreeItem(columnItem, SWT.NONE);
                // A known child gets its name, description and relation data. An unknown name gets
                // a placeholder description and no row data.
                if (null != childColumn)
                {
                    childItem.setText(COLUMN_NAME, childColumn.getName());
                childItem.setText(COLUMN_DESCRIPTION, childColumn.getDescription());
                    setColumnRelations(childItem, childColumn);
                }    
                else
                {
                    childItem.setText(COLUMN_NAME, childField.getColumn().trim());
                childItem.setText(COLUMN_DESCRIPTION, "* unknown column *");
            }
            }
        }
    }
    /**
     * The modify listener writes the name into the selected column on every change. When
     * setColumnData fills the box, it writes back the same name.
     */
    private void createColumnName(Composite aComposite)
    {
        txtColumnName = super.createTextBox(aComposite, "Name:", IFourglStudioDomain.tableFieldCodeOnEntry);
        txtColumnName.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                getSelectedColumn().setName(txtColumnName.getText());
            }
        });
        // this strategy have the text box to consume both
        // spans of the GridLayout.
        gd = new GridData(GridData.FILL, 0, true, false);
        // Spans the field and button columns because the name row has no Browse button.
        gd.horizontalSpan = 2;
        txtColumnName.setLayoutData(gd);
    }
    private void createColumnLabel(Composite aComposite)
    {
        // The caption is a hyperlink that opens the label editor. The text box and Browse button
        // follow, filling the three cells of the row.
        mLabelCodeHyperLink = toolkit.createHyperlink(aComposite, "Label Name:", 1);
        mLabelCodeHyperLink.addHyperlinkListener( getLabelHyperlinkListener());
        txtColumnLabel = super.createTextBox(aComposite, null, IFourglStudioDomain.labelCode);
        gd = new GridData(GridData.FILL, SWT.CENTER, true, false);
        txtColumnLabel.setLayoutData(gd);
        txtColumnLabel.addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e)
            {
            }
            public void focusLost(FocusEvent e)
            {
                // An empty label is not checked.
                if((txtColumnLabel.getText() == null) || (txtColumnLabel.getText().equals(""))) return;
                // labelExists returns the label description, or null when the label is unknown; in
                // both cases the editor's problem list may change, so markers are redrawn.
                String labelDesc = getValidateTable().labelExists(txtColumnLabel.getText());
                setProblemMarkers(getEditor().getProblems());
                // Label data is updated only when the label exists and its code differs, ignoring
                // case, from the column's current reference.
                if ((null != labelDesc) && (!m_selectedColumn.getDescriptionReference().equalsIgnoreCase(txtColumnLabel.getText())))
                    updateLabelData(txtColumnLabel.getText(), labelDesc);
            }
        });        
        btnBrowseLabel = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
        btnBrowseLabel.addSelectionListener(getBrowseLabelListener());
    }
    /**
     * Opens the typed label in the label editor; an empty box does nothing.
     */
    private IHyperlinkListener getLabelHyperlinkListener()
    {
        IHyperlinkListener hll = 
            new IHyperlinkListener()
        {
            public void linkActivated(HyperlinkEvent e)
            {
                String sLabelCode = txtColumnLabel.getText();
                if (sLabelCode != null && sLabelCode.length() > 0)
                {
                    openLabelEditor(sLabelCode);
                }
            }

            public void linkEntered(HyperlinkEvent e)
            {
            }

            public void linkExited(HyperlinkEvent e)
            {
            }
        };
        return hll;
    }
    /**
     * Without modify rights the click does nothing. The dialog result is a list of label code then
     * description; any LabelName problems are cleared after a choice.
     */
    private SelectionListener getBrowseLabelListener()
    {
        SelectionListener sl = new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                if (isAllowedToModifyTDE())
                {
                    List<String> selectedItem = openBrowseLabelDialog(txtColumnLabel.getText());
                    if(selectedItem != null)
                    {
                        updateLabelData(selectedItem.get(0).toString(), selectedItem.get(1).toString());
                        getValidateTable().removeProblems(ProblemOrigin.LabelName);
                        setProblemMarkers(getEditor().getProblems());
                    }
                }
            }
            
            public void widgetDefaultSelected(SelectionEvent e) {}
        };
        return sl;
    }
    /**
     * The package prefix is the first two characters of the edited file's name, so the name must
     * be at least two characters long. Returns null unless the dialog ends with OK.
     */
    private List<String> openBrowseLabelDialog(String searchPattern)
    {
        List<String> selectedItem = null;
         BrowseLabelDialog brwLabelsDialog = new BrowseLabelDialog(getFile());
         String strPackage = getFile().getName().substring(0, 2);
         brwLabelsDialog.setErpPackage(strPackage);
         brwLabelsDialog.setSearchPattern(searchPattern);
         brwLabelsDialog.setLabelContext(FourglstudioEnums.LabelContextType.general.getIndex());
        if(brwLabelsDialog.open() == Window.OK)
        {
           selectedItem = brwLabelsDialog.getReturnObject();    
        }
        return selectedItem;
    }    
    private void createColumnDescription(Composite aComposite)
    {
        super.createLabel(aComposite, "Description:");
        // Description is shown as read-only form text. It is filled from the grid cell or from a
        // chosen label, never typed here.
        frmColumnDescription = super.createFormText(aComposite, "");
        // this strategy have the text box to consume both
        // spans of the GridLayout.
        gd = new GridData(GridData.FILL, 0, true, false);
        gd.horizontalSpan = 2;
        frmColumnDescription.setLayoutData(gd);
    }
    private void createIsCombined(Composite aComposite)
    {
        // Toggling updates the model, reapplies which Column tab controls are editable, and
        // revalidates the domain of the selected row.
        chkIsCombined = super.createCheckBox(aComposite, "Combined Field");
        chkIsCombined.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                getSelectedColumn().setIsCombined(chkIsCombined.getSelection());
                setColumnTabControls();
                refreshDomainProblem(treeColumns.getSelection()[0], getSelectedColumn());
            }
            
            public void widgetDefaultSelected(SelectionEvent e) {}
        });
        gd = new GridData();
        gd.horizontalSpan = 3;
        chkIsCombined.setLayoutData(gd);
    }
    private void createMandatoryInput(Composite aComposite)
    {
        // The mandatory flag also decides whether "Nullifies" is offered in the delete and update
        // mode combos.
        chkMandatoryInput = super.createCheckBox(aComposite, "Mandatory Input");
        chkMandatoryInput.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                getSelectedColumn().setIsMandatory(chkMandatoryInput.getSelection());
                setDeleteModeAndUpdateMode(
                    chkMandatoryInput.getSelection(), 
                    cmbReferenceMode.getText());
            }
            
            public void widgetDefaultSelected(SelectionEvent e) {}
        });
        gd = new GridData();
        gd.horizontalSpan = 3;
        chkMandatoryInput.setLayoutData(gd);
    }
    private void createElements(Composite aComposite)
    {
        // Written to the selected column on every change.
        txtElements = super.createTextBox(aComposite, "Elements:", IFourglStudioDomain.elements);
        txtElements.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                getSelectedColumn().setElements(txtElements.getText());
            }
        });
        // this strategy have the text box to consume both
        // spans of the GridLayout.
        gd = new GridData(GridData.FILL, 0, true, false);
        gd.horizontalSpan = 2;
        txtElements.setLayoutData(gd);
    }
    private void createDomainName(Composite aComposite)
    {
        // Same three-cell pattern as the label row: hyperlink caption, text box, then a Browse
        // button from createBrowseDomain.
        mDomainCodeHyperLink = toolkit.createHyperlink(aComposite, "Domain Name:", 1);
        mDomainCodeHyperLink.addHyperlinkListener( getDomainHyperlinkListener());
        txtDomainName = super.createTextBox(aComposite, null, IFourglStudioDomain.domainCodeOnEntry);
        txtDomainName.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                // Clearing the box removes the domain from the row and blanks the datatype fields.
                if (txtDomainName.getText().equalsIgnoreCase(""))
                {
                    removeDomainData();
                    return;
                }
                // A datatype object is created as soon as a name is typed, so updateDomainData can
                // set its name later.
                if (null == getSelectedColumn().getDataType())
                    getSelectedColumn().setDataType(new datatype());
            }
        });
        
        txtDomainName.addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e)
            {
            }
            public void focusLost(FocusEvent e)
            {
                // Domain data is reloaded only when the name changed against the old name,
                // ignoring case. For example, changing "abc" to "ABC" neither renames nor reloads.
                if((null != txtDomainName) && (!txtDomainName.getText().equalsIgnoreCase("")))
                {
                    String oldDomainName = "";
                    if ((null != m_selectedColumn.getDataType()) && (null != m_selectedColumn.getDataType().getName()))
                        oldDomainName = m_selectedColumn.getDataType().getName();
                    if ((null == m_selectedColumn.getDataType().getName()) || (!m_selectedColumn.getDataType().getName().equalsIgnoreCase(txtDomainName.getText())))
                        updateDomainData(txtDomainName.getText());
                    if (!oldDomainName.equalsIgnoreCase(txtDomainName.getText())) 
                    {
                        readDomainData(getSelectedColumn(), txtDomainName.getText());
                        refreshDomainProblem(treeColumns.getSelection()[0], getSelectedColumn());
                    }
                }
            }
        });
        gd = new GridData(GridData.FILL, SWT.CENTER, true, false);
        txtDomainName.setLayoutData(gd);
    }
    private IHyperlinkListener getDomainHyperlinkListener()
    {
        IHyperlinkListener hll = 
            new IHyperlinkListener()
        {
            public void linkActivated(HyperlinkEvent e)
            {
                String sDomainCode = txtDomainName.getText();
                if (sDomainCode != null && sDomainCode.length() > 0)
                {
                    openDomainEditor(sDomainCode);
                }
            }

            public void linkEntered(HyperlinkEvent e)
            {
            }

            public void linkExited(HyperlinkEvent e)
            {
            }
        };
        return hll;
    }
    /**
     * Uses the first two characters of the table name as the package filter and the current text
     * as the search pattern.
     */
    private void createBrowseDomain(Composite aComposite)
    {
        btnBrowseDomain = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
        btnBrowseDomain.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                if (isAllowedToModifyTDE())
                {
                    BrowseComponentsDialog brwDomainDialog = 
                        new BrowseComponentsDialog(getFile(), FourglStudioFileExtensions.ComponentFileType.Domain.getItemType());
                    String strPackage =tdeTable.getName().substring(0, 2);
                    brwDomainDialog.setErpPackage(strPackage);
                    brwDomainDialog.setSearchPattern(txtDomainName.getText());
                    if(brwDomainDialog.open() == Window.OK)
                    {
                    List selectedItem = brwDomainDialog.getReturnObject();
                    if(selectedItem != null)
                    {
                        // Setting the text fires the domain modify listener, which creates the
                        // datatype before the name is stored. The domain is then read and the row
                        // revalidated.
                        updateDomainData(selectedItem.get(0).toString());
                        readDomainData(getSelectedColumn(), txtDomainName.getText());
                        refreshDomainProblem(treeColumns.getSelection()[0], getSelectedColumn());
                    }
                }
            }
            }
        });
    }
    
    /**
     * Used by the in-line Domain cell. Permission is checked after the dialog closes, so without
     * rights it returns null even when OK was pressed.
     */
    private List openBrowseDomainsDialog(String searchPattern)
    {
        List selectedItem = null;
        BrowseComponentsDialog brwDomainDialog = new BrowseComponentsDialog(getFile(), 
                                                                            FourglStudioFileExtensions.ComponentFileType.Domain.getItemType());
        String strPackage =tdeTable.getName().substring(0, 2);
        brwDomainDialog.setErpPackage(strPackage);
        brwDomainDialog.setSearchPattern(searchPattern);
        if(brwDomainDialog.open() == Window.OK)
       {
            if (isAllowedToModifyTDE())
           selectedItem = brwDomainDialog.getReturnObject();
       }
        return selectedItem;
    }

    private void createDataType(Composite aComposite)
    {
        super.createLabel(aComposite, "Data Type:");
        // Data type and length are read-only; they are filled only from the chosen domain.
        txtDataType = toolkit.createText(aComposite, "", SWT.SINGLE | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL, 8, true, false);
        gd.horizontalSpan = 2;
        txtDataType.setLayoutData(gd);
    }
    private void createDataTypeLength(Composite aComposite)
    {
        super.createLabel(aComposite, "Length:");
        txtDataTypeLength = toolkit.createText(aComposite, "", SWT.SINGLE | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL, 8, true, false);
        gd.horizontalSpan = 2;
        txtDataTypeLength.setLayoutData(gd);
    }
    /**
     * True while the default value combo has focus. It lets the modify listener tell user typing
     * apart from programmatic changes.
     */
    private boolean defaultValueHasFocus = false;
    private void createDefaultValue(Composite aComposite)
    {
        // Created with no fixed items; setEnumConstants fills it with enum descriptions for
        // enumerated domains.
        cmbDefaultValue = super.createComboBox(aComposite, "Default Value:",  FourglstudioEnums.ComboBoxType.Dummy, 0);
        cmbDefaultValue.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e) 
            {
            	// Without modify rights, a user edit made while the combo has focus is undone by
            	// restoring the text kept as the combo's data.
            	if (defaultValueHasFocus && !isAllowedToModifyTDE()){
            		cmbDefaultValue.setText((String) cmbDefaultValue.getData());
            		return;
				}
                if (isEnabledModifyListeners()){
                	// For an enumerated domain the combo is locked, and the chosen description is
                	// mapped to an enum name. Otherwise the typed text is stored directly as the
                	// default.
                	if (txtDataType.getText().equalsIgnoreCase(FourglstudioEnums.DataType.Enumerated.getItemName()))
                    {
                        cmbDefaultValue.setEditable(false);
                        setDefaultValueForEnum();
                    }
                else
                    getSelectedColumn().setDefaultValue(cmbDefaultValue.getText());
                }
            }
        });       
        cmbDefaultValue.addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e)
            {
                // Editability is set on focus gain, so it follows the data type shown at that
                // moment.
                if (txtDataType.getText().equalsIgnoreCase(FourglstudioEnums.DataType.Enumerated.getItemName()))
                    cmbDefaultValue.setEditable(false);
                else
                    cmbDefaultValue.setEditable(true);
                defaultValueHasFocus = true;
            }
            public void focusLost(FocusEvent e)
            {
            	defaultValueHasFocus = false;
                // Leaving the combo revalidates the domain of the selected row, which includes the
                // default value.
                refreshDomainProblem(treeColumns.getSelection()[0], getSelectedColumn());
            }
        });
        // this strategy have the text box to consume both
        // spans of the GridLayout.
        gd = new GridData(GridData.FILL, 0, true, false);
        gd.horizontalSpan = 2;
        cmbDefaultValue.setLayoutData(gd);
    }
    private void createFdeHyperlink(Composite aComposite)
    {
        hplFDE = toolkit.createHyperlink(aComposite, "Field Dependency Editor",  1);
        // The link gets a listener only when the table already has a name; setFDEHyperlink
        // controls whether it is enabled.
        if (!tdeTable.name.equalsIgnoreCase(""))
            hplFDE.addHyperlinkListener(getFieldDependencyHyperlinkListener());
        gd = new GridData(0, 0, true, false);
        gd.horizontalSpan = 3;
        hplFDE.setLayoutData(gd);
    }

    /**
     * Before launching the Field Dependency Editor, the editor must be saved and the file
     * synchronised in the local registry; each failed check shows a warning and returns.
     */
    private IHyperlinkListener getFieldDependencyHyperlinkListener()
    {
        IHyperlinkListener hsl = 
            new IHyperlinkListener()
        {
            public void linkActivated(HyperlinkEvent e)
            {
                try
                {
                    if (tableEditor.isDirty())
                    {
                        MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                                                  "Open Field Dependency Editor.", 
                                                  "The table has been changed.\nPlease save changes before starting Field Dependency Editor.");
                        return;
                    }

                    ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(getFile());
                    if ( l_registry.isDirty(getFile()))
                    {
                        MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                                                  "Open Field Dependency Editor.", 
                                                  "The table has not yet been synchronized with the server.\nBe sure to build the table before starting the Field Dependency Editor.");
                        return;
                    }

                    IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(getProject());
                    // A non-OK status from the runtime is shown in an error dialog. Any exception
                    // is logged under the UI plugin id instead of being shown.
                    IStatus status = bseRuntime.executeTableFDE(tableEditor, tdeTable);
                    if (!status.isOK()) 
                        FourglstudioUiPlugin.viewErrorMessageDialog("Unable to open Field Dependency Editor (duutl5102m000)", 
                                                                    "Probably Field Dependency Editor has not been installed on Client system." ,
                                                                    status);

                }
                catch (Exception ex)
                {
                    FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
                                                        "com.calravio.fourglstudio.ui",
                                                        Status.OK,
                                                        "TableEditorFields: " + ex.getMessage(),
                                                        ex));
                }
            }
            public void linkEntered(HyperlinkEvent e){}
            public void linkExited(HyperlinkEvent e){}
        };
        return hsl;
    }
    
    /**
     * The project of the edited file, used to create the runtime.
     */
    private IProject getProject()
    {
        return super.getFile().getProject();
    }

    private void createTableRelationName(Composite aComposite)
    {
        // The reference table row: hyperlink caption, text box and Browse button.
        hplRefTableName = toolkit.createHyperlink(aComposite, "Reference Table:",  1);
        txtReferenceTableName = super.createTextBox(aComposite, null, IFourglStudioDomain.tableCodeOnEntry);
        txtReferenceTableName.addModifyListener(getRefTableModifyListener());
        txtReferenceTableName.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
            }
            public void focusLost(FocusEvent a_e)
            {
                // validateReferenceTable returns the referenced DR_Table, or null when it cannot
                // be resolved; problem markers are redrawn either way.
                DR_Table refTable = getValidateTable().validateReferenceTable(getSelectedColumn());
                updateTableRelationshipColumn(refTable);
                setProblemMarkers(getEditor().getProblems());                
            }
        });
        hplRefTableName.addHyperlinkListener(getTableHyperlinkListener());
        gd = new GridData(GridData.FILL, SWT.CENTER, true, false);
        txtReferenceTableName.setLayoutData(gd);
        
        btnBrowseTable = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
        btnBrowseTable.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                if (isAllowedToModifyTDE())
                {
                    // Setting the text in this handler fires the reference table modify listener,
                    // which creates the relationship before validation sets its target column.
                    BrowseComponentsDialog brwTableDialog = 
                        new BrowseComponentsDialog(getFile(), FourglStudioFileExtensions.ComponentFileType.Table.getItemType());
                    String strPackage =tdeTable.getName().substring(0, 2);
                    brwTableDialog.setErpPackage(strPackage);
                
                    brwTableDialog.setSearchPattern(txtReferenceTableName.getText());
                    if(brwTableDialog.open() == Window.OK)
                    {
                        List selectedItem = brwTableDialog.getReturnObject();
                        if(selectedItem != null)
                        {
                            txtReferenceTableName.setText(selectedItem.get(0).toString());
                            DR_Table refTable = getValidateTable().validateReferenceTable(getSelectedColumn());
                            updateTableRelationshipColumn(refTable);
                            setProblemMarkers(getEditor().getProblems());
                        }
                    }
                }
            }
        });
    }
    
    private IHyperlinkListener getTableHyperlinkListener()
    {
        IHyperlinkListener hll = 
            new IHyperlinkListener()
         {
            public void linkActivated(HyperlinkEvent e)
            {
                // Only an empty name stops the open; any other text is passed to the component
                // editor as a Table item.
                String sTableCode = txtReferenceTableName.getText();
                if (sTableCode != null && sTableCode.length() == 0){
                    return;
                }
                   
                // Take the resource name and try to open it
                IResource rOriginatingResource = ((IFileEditorInput) getEditorInput()).getFile();
                FourglstudioUiPlugin.getDefault().openComponentEditor(sTableCode,
                                                                FourglStudioFileExtensions.ComponentFileType.Table.getItemType(),
                                                                   rOriginatingResource.getProject(),
                                                                   false);
            }

            public void linkEntered(HyperlinkEvent e){}

            public void linkExited(HyperlinkEvent e){}
         };
        return  hll;
    }
    /**
     * Keeps the column's TableRelationship in step with the text. Empty text removes it from the
     * table and from the row data. Any other text creates it with reference mode NotApplicable if
     * absent, then sets name, type, integrity check and target table.
     */
    private ModifyListener getRefTableModifyListener()
    {
        ModifyListener ml = new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                // Controls are refreshed both before and after the model change, so the tab
                // reflects whether a relationship now exists.
                setReferenceTabControls();
                if (txtReferenceTableName.getText().equalsIgnoreCase(""))
                {
                    if (null != getSelectedTableRelationship())
                    {
                        tdeTable.getTableRelationship().remove(getSelectedTableRelationship());
                        getSelectedContainer().setTableRelationship(null);
                    }
                    return;
                }
                if (null == getSelectedTableRelationship())
                {
                    TableRelationship tRelation = new TableRelationship();
                    tdeTable.createTableRelationship(tRelation, getSelectedColumn()); 
                    getSelectedContainer().setTableRelationship(tRelation);
                    cmbReferenceMode.setText(FourglstudioEnums.ColumnReferenceMode.NotApplicable.getItemDescription());
                }
                getSelectedTableRelationship().setName(txtReferenceTableName.getText());
                getSelectedTableRelationship().setType(FourglstudioEnums.RelationShipType.Association.getItemDescription());
                // The integrity check is stored as the string "true", not as a boolean.
                getSelectedTableRelationship().setReferentialIntegrityCheck("true");
                getSelectedTableRelationship().setToTable(txtReferenceTableName.getText());
                setReferenceTabControls();
            }
        };
        return ml;
    }
    
    private void createReferenceMode(Composite aComposite)
    {
        cmbReferenceMode = super.createComboBox(aComposite, "Reference Mode:", FourglstudioEnums.ComboBoxType.ColumnReferenceMode, SWT.READ_ONLY);
        // NotApplicable is removed from the choices, so the user cannot pick it; code can still
        // show it through setText.
        cmbReferenceMode.remove(FourglstudioEnums.ColumnReferenceMode.NotApplicable.getItemDescription());
        cmbReferenceMode.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // The mode is written only when it differs, ignoring case, and dependent controls
                // are then refreshed.
                if (!tdeTable.getReferenceMode(getSelectedColumn()).equalsIgnoreCase(cmbReferenceMode.getText()))
                    tdeTable.setReferenceMode(getSelectedColumn(), cmbReferenceMode.getText());
                setReferenceModeControls();
            }

        });
        gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        gd.horizontalSpan = 2;
        cmbReferenceMode.setLayoutData(gd);
    }
    
    private void createReferenceMessageName(Composite aComposite)
    {
        hplRefMessageName = toolkit.createHyperlink(aComposite, "Reference Message:",  1);
        txtReferenceMessageName = super.createTextBox(aComposite, null, IFourglStudioDomain.tableDescription);
        txtReferenceMessageName.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                // The message is looked up in the table by the selected column. Empty text with an
                // existing message removes it from the table's message list.
                TableMessage refMessage = tdeTable.getTableColumnMessage(getSelectedColumn());
                if (txtReferenceMessageName.getText().trim().equalsIgnoreCase("") && null != refMessage)
                {
                    tdeTable.getTableMessage().remove(refMessage);
                    return;
                }
                    
                // A message is created when none exists or it has no text. It is then updated only
                // if the text differs, ignoring case.
                if (null == refMessage || 
                     (null == refMessage.getMessage()))
                    {
                        TableMessage tMessage = new TableMessage();
                        tdeTable.createColumnMessage(tMessage, getSelectedColumn().getName());
                        getSelectedContainer().setTableMessage(tMessage);
                    }
                    if (!tdeTable.getTableColumnMessage(getSelectedColumn()).getMessage().equalsIgnoreCase(txtReferenceMessageName.getText()))
                        getSelectedTableMessage().setMessage(txtReferenceMessageName.getText());
            }
        });
        txtReferenceMessageName.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
            }
            public void focusLost(FocusEvent a_e)
            {
                // The existence check runs on focus loss rather than on each keystroke.
                validateReferenceMessage();
            }
        });
        hplRefMessageName.addHyperlinkListener(getMessageHyperlinkListener());
        gd = new GridData(GridData.FILL, SWT.CENTER, true, false);
        txtReferenceMessageName.setLayoutData(gd);
        
        btnBrowseMessage = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
        btnBrowseMessage.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                if (isAllowedToModifyTDE())
                {
                    BrowseComponentsDialog brwMessageDialog = 
                        new BrowseComponentsDialog(getFile(), FourglStudioFileExtensions.ComponentFileType.Message.getItemType());
                    String strPackage =tdeTable.getName().substring(0, 2);
                    brwMessageDialog.setErpPackage(strPackage);
                
                    brwMessageDialog.setSearchPattern(txtReferenceMessageName.getText());
                    if(brwMessageDialog.open() == Window.OK)
                    {
                        List selectedItem = brwMessageDialog.getReturnObject();
                        if(selectedItem != null)
                        {
                            // Setting the text runs the modify listener, which creates or updates
                            // the column's message.
                            txtReferenceMessageName.setText(selectedItem.get(0).toString());
                        }
                    }
                }
            }
        });
    }
    
    private IHyperlinkListener getMessageHyperlinkListener()
    {
        IHyperlinkListener hll = 
            new IHyperlinkListener()
         {
            public void linkActivated(HyperlinkEvent e)
            {
                String messageName = txtReferenceMessageName.getText();
                if (messageName != null && messageName.length() == 0)
                    return;
                   
                // Take the resource name and try to open it
                IResource rOriginatingResource = ((IFileEditorInput) getEditorInput()).getFile();
                FourglstudioUiPlugin.getDefault().openComponentEditor(messageName,
                                                                      FourglStudioFileExtensions.ComponentFileType.Message.getItemType(),
                                                                      rOriginatingResource.getProject(),
                                                                      false);
            }

            public void linkEntered(HyperlinkEvent e)
            {}

            public void linkExited(HyperlinkEvent e)
            {}
         };
        return  hll;
    }
    
    /**
     * Checks that the typed message exists and shows any resulting problems.
     */
    private void validateReferenceMessage()
    {
        getValidateTable().tableFieldRefMessageExists(txtReferenceMessageName.getText());
        setProblemMarkers(getEditor().getProblems());        
    }
    
    private void createDeleteMode(Composite aComposite)
    {
        cmbDeleteMode = super.createComboBox(aComposite, "Delete Mode:", FourglstudioEnums.ComboBoxType.ColumnDeleteMode, SWT.READ_ONLY);
        cmbDeleteMode.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // The rule is written through its display name only when it differs, ignoring
                // case, from the current description.
                if (!getSelectedTableRelationship().getDeleteRuleDescription().equalsIgnoreCase(cmbDeleteMode.getText()))
                    getSelectedTableRelationship().setDeleteRuleForName(cmbDeleteMode.getText());
            }
        });
        gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        gd.horizontalSpan = 2;
        cmbDeleteMode.setLayoutData(gd);

    }


    private void createUpdateMode(Composite aComposite)
    {
        cmbUpdateMode = super.createComboBox(aComposite, "Update Mode:" , FourglstudioEnums.ComboBoxType.ColumnUpdateMode, SWT.READ_ONLY);
        cmbUpdateMode.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Same pattern as delete mode, for the update rule.
                if (!getSelectedTableRelationship().getUpdateRuleDescription().equalsIgnoreCase(cmbUpdateMode.getText()))
                    getSelectedTableRelationship().setUpdateRuleForName(cmbUpdateMode.getText());
            }

        });
        gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        gd.horizontalSpan = 2;
        cmbUpdateMode.setLayoutData(gd);

    }
  
    private void createTechnicalDoc(Composite parent)
    {
    	// Without permission the area is created read-only.
    	int styles = SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL;
    	if (!m_tableEditor.hasPermission())
    		styles |= SWT.READ_ONLY;
        txtTechDoc = toolkit.createText(parent, "", styles);
        txtTechDoc.setFont(JFaceResources.getTextFont());
        txtTechDoc.setData("FormWidgetFactory.drawBorder", "textBorder");
        GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
        data.widthHint = 200;
        txtTechDoc.setLayoutData(data);
        txtTechDoc.addVerifyListener(new VerifyListener()
        {
            public void verifyText(VerifyEvent e)
            {
                // While listeners are enabled, typing is refused without modify rights.
                // Programmatic fills in setColumnData run with listeners off and are not blocked.
                if (isEnabledModifyListeners()) {
					if (!isAllowedToModifyTDE())
						e.doit = false;
				}
            }
        });
        txtTechDoc.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                if (isEnabledModifyListeners())
                {
                    // The attachment is created on the first edit, named after table and column,
                    // for example "tab1.item" for table "tab1" and column "item", and registered
                    // with the table.
                    Attachment att = getSelectedTechnicalDoc();
                    if (null == att)
                    {
                        att = new Attachment();
                        att.setName(tdeTable.getName() + "." + getSelectedColumn().getName());
                        att.setType("techdoc");
                        att.setContents("");
                        tdeTable.createAttachment(att);
                        getSelectedContainer().setTechnicalDoc(att);
                    }
                    
                    // Compare using the widget's "\r\n" line delimiters
                    String tdeText = att.getContents();
                    // For example, stored "a\nb" becomes "a\r\nb", so text that differs only in
                    // line delimiters counts as unchanged and is not rewritten.
                    tdeText = tdeText.replaceAll("\n", "\r\n");
                    if (!txtTechDoc.getText().equalsIgnoreCase(tdeText))
                        att.setContents(txtTechDoc.getText());
                }
            }
        });
    }
    
    private void createReleaseNotes(Composite parent)
    {
    	// Mirrors the technical doc area but stores a "relnotes" attachment.
    	int styles = SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL;
    	if (!m_tableEditor.hasPermission())
    		styles |= SWT.READ_ONLY;
        txtRelNotes = toolkit.createText(parent, "", styles);
        txtRelNotes.setFont(JFaceResources.getTextFont());
        txtRelNotes.setData("FormWidgetFactory.drawBorder", "textBorder");
        GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
        data.widthHint = 200;
        txtRelNotes.setLayoutData(data);
        txtRelNotes.addVerifyListener(new VerifyListener()
        {
            public void verifyText(VerifyEvent e)
            {
                if (isEnabledModifyListeners()) {
					if (!isAllowedToModifyTDE())
						e.doit = false;
				}
            }
        });
        txtRelNotes.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                if (isEnabledModifyListeners())
                {
                    Attachment att = getSelectedReleaseNotes();
                    if (null == att)
                    {
                        att = new Attachment();
                        att.setName(tdeTable.getName() + "." + getSelectedColumn().getName());
                        att.setType("relnotes");
                        att.setContents("");
                        tdeTable.createAttachment(att);
                        getSelectedContainer().setReleaseNotes(att);
                    }
                    
                    // Compare using the widget's "\r\n" line delimiters
                    String tdeText = att.getContents();
                    // Same delimiter conversion as the technical doc listener.
                    tdeText = tdeText.replaceAll("\n", "\r\n");
                    if (!txtRelNotes.getText().equalsIgnoreCase(tdeText))
                        att.setContents(txtRelNotes.getText());
                }
            }
        });
    }
    
    /**
     * Reads the column from the first selected row's ColumnRelations; returns null when nothing is
     * selected.
     */
    private Column getSelectedColumn()
    {
        TreeItem[] selectedItem = treeColumns.getSelection();
        if (selectedItem.length > 0)
        {
            TreeItem tItem = selectedItem[0];
            if (null != tItem)
                return ((ColumnRelations)tItem.getData()).getColumn();
        }
        return null;
    }
    
    /**
     * Takes the description from the grid cell rather than the model, and returns an empty string
     * when nothing is selected.
     */
    private String getDescriptionFromTable()
    {
        String desc = "";
        TreeItem[] selectedItem = treeColumns.getSelection();
        if (selectedItem.length > 0)
        {
            TreeItem tItem = selectedItem[0];
            if (null != tItem)
                desc = tItem.getText(COLUMN_DESCRIPTION);
        }
        return desc;
    }
    
    private TreeItem getSelectedItem()
    {
        TreeItem[] selectedItem = treeColumns.getSelection();
        if (selectedItem.length > 0)
        {
            TreeItem tItem = selectedItem[0];
            if (null != tItem)
                return tItem;
        }
        return null;
    }
    
    /**
     * The row's whole ColumnRelations, used when a new message, relationship or attachment must be
     * attached to the selection.
     */
    private ColumnRelations getSelectedContainer()
    {
        TreeItem[] selectedItem = treeColumns.getSelection();
        if (selectedItem.length > 0)
        {
            TreeItem tItem = selectedItem[0];
            if (null != tItem)
                return (ColumnRelations)tItem.getData();
        }
        return null;
    }
    
    private TableRelationship getSelectedTableRelationship()
    {
        TreeItem[] selectedItem = treeColumns.getSelection();
        if (selectedItem.length > 0)
        {
            TreeItem tItem = selectedItem[0];
            if (null != tItem)
                return ((ColumnRelations)tItem.getData()).getTableRelationship();
        }
        return null;
    }
    
    /**
     * Points the relationship at the first column of the referenced table's first index. Nothing
     * changes when the reference could not be resolved.
     */
    private void updateTableRelationshipColumn(DR_Table refTable)
    {
        if (null != refTable)
            getSelectedTableRelationship().getTableRelationshipColumn().setTo(refTable.getIndex().get(0).getIndexColumn().get(0).getColumn());
    }
    
    private TableMessage getSelectedTableMessage()
    {
        TreeItem[] selectedItem = treeColumns.getSelection();
        if (selectedItem.length > 0)
        {
            TreeItem tItem = selectedItem[0];
            if (null != tItem)
                return ((ColumnRelations)tItem.getData()).getTableMessage();
        }
        return null;
    }
    
    private Attachment getSelectedTechnicalDoc()
    {
        TreeItem[] selectedItem = treeColumns.getSelection();
        if (selectedItem.length > 0)
        {
            TreeItem tItem = selectedItem[0];
            if (null != tItem)
                return ((ColumnRelations)tItem.getData()).getTechnicalDoc();
        }
        return null;
    }
    
    private Attachment getSelectedReleaseNotes()
    {
        TreeItem[] selectedItem = treeColumns.getSelection();
        if (selectedItem.length > 0)
        {
            TreeItem tItem = selectedItem[0];
            if (null != tItem)
                return ((ColumnRelations)tItem.getData()).getReleaseNotes();
        }
        return null;
    }
    
    /**
     * Copies the selected column into every property widget with modify listeners off, so the
     * fills do not write back into the model. Listeners are enabled again at the end.
     */
    private void setColumnData()
    {
        setEnabledModifyListeners(false);
        txtColumnName.setText(getSelectedColumn().getName());
        frmColumnDescription.setText(getDescriptionFromTable(), false, false);
        txtColumnLabel.setText(getSelectedColumn().getDescriptionReference());
        chkMandatoryInput.setSelection(getSelectedColumn().getIsMandatory());
        chkIsCombined.setSelection(getSelectedColumn().getIsCombined());
        txtElements.setText(getSelectedColumn().getElements());
        
        // Domain data is loaded before the reference fields because a Text domain overwrites the
        // reference table and modes.
        setDomainData();
        TableRelationship tbRef= getSelectedTableRelationship();
        if (null != tbRef)
        {
            txtReferenceTableName.setText(tbRef.getName());
            cmbReferenceMode.setText(tdeTable.getReferenceMode(getSelectedColumn()));
            cmbDeleteMode.setText(tbRef.getDeleteRuleDescription());
            cmbUpdateMode.setText(tbRef.getUpdateRuleDescription());
        }
        else
        {
            txtReferenceTableName.setText("");
            // With no relationship, the mode shows NotApplicable and both rule combos are blank.
            cmbReferenceMode.setText(FourglstudioEnums.ColumnReferenceMode.NotApplicable.getItemDescription());
            cmbDeleteMode.setText("");
            cmbUpdateMode.setText("");
        }
        TableMessage tbMessage = getSelectedTableMessage();
        if (null != tbMessage)
        {
            txtReferenceMessageName.setText(tbMessage.getMessage());
        }
        else
            txtReferenceMessageName.setText("");
        
        Attachment techAttachment = getSelectedTechnicalDoc(); 
        if (null != techAttachment && null != techAttachment.getContents())
            txtTechDoc.setText(techAttachment.getContents());
        else
            txtTechDoc.setText("");
        
        Attachment relNotesAttachment = getSelectedReleaseNotes();
        if (null != relNotesAttachment && null != relNotesAttachment.getContents())
        {
            txtRelNotes.setText(relNotesAttachment.getContents());
        }
        else
            txtRelNotes.setText("");
        
        // The grid's remove and up/down controls are refreshed for the new selection.
        migColumns.setRemoveControls();
        migColumns.setUpDownControls();
        setColumnTabControls();
        // For a native Text type the reference tab stays disabled; otherwise its controls are
        // recomputed from the relationship.
        if(null != getSelectedColumn().getDataType()) {
            if (getSelectedColumn().getDataType().getNativeType().equalsIgnoreCase(FourglstudioEnums.DataType.Text.getItemIndex())){
                m_referenceTab.setEnabled(false);
            }
            else{
            	setReferenceTabControls();
            }
        }
        else{
        	setReferenceTabControls();
        }
        setEnabledModifyListeners(true);
    }
    
    /**
     * setDomainData first re-enables the reference tab, so a previous Text column's lock does not
     * carry over to the next selection.
     */
    private void setDomainData()
    {
    	m_referenceTab.setEnabled(true);
        //Save the previous value for the default
        String savedValue = getSelectedColumn().getDefaultValue();
        cmbDefaultValue.removeAll();
        // The saved default is written back after the combo is cleared, so the column keeps its
        // default whatever listeners run during removeAll.
        getSelectedColumn().setDefaultValue(savedValue);
        if (null != getSelectedColumn().getDataType())
        {
            txtDomainName.setText(getSelectedColumn().getDataType().getName());
            txtDataType.setText(getSelectedColumn().getDataType().getNativeTypeName());
            txtDataTypeLength.setText(getSelectedColumn().getDataType().getMaxLength());
            // Enumerated domains load the domain file and fill the combo with descriptions. Text
            // domains apply the fixed text reference. Other types show the raw default.
            if (txtDataType.getText().equalsIgnoreCase(FourglstudioEnums.DataType.Enumerated.getItemName()))
            {
                tdeDomain = (DR_Domain)getItemTDE(getFile().getProject(),
                                                  FourglStudioFileExtensions.ComponentFileType.Domain.getItemType(),
                                                  txtDomainName.getText());
                setEnumConstants(getSelectedColumn());
            }
            else if (txtDataType.getText().equalsIgnoreCase(FourglstudioEnums.DataType.Text.getItemName()))
                updateTextTypeFields();
            else
            {
                cmbDefaultValue.setText(getSelectedColumn().getDefaultValue());
            }
        }
        else
        {
            txtDomainName.setText("");
            txtDataType.setText("");
            txtDataTypeLength.setText("");
        }
    }
    
    /**
     * Sets a fixed reference table and relationship columns, Restricted delete and update rules
     * and MandatoryUnlessEmpty mode, then locks the reference tab.
     */
    private void updateTextTypeFields()
    {
        m_referenceTab.setEnabled(false);
        // Setting this text fires the reference table modify listener, which creates the
        // relationship if absent. That is why the next lookup returns a relationship.
        txtReferenceTableName.setText("tttxt001");
        TableRelationship tbRef = getSelectedTableRelationship();
        tbRef.TableRelationshipColumn.from = getSelectedColumn().name;
        tbRef.TableRelationshipColumn.to = "ctxt";
        tbRef.setDeleteRule(FourglstudioEnums.ColumnDeleteMode.Restricted.getItemName());
        tbRef.setUpdateRule(FourglstudioEnums.ColumnUpdateMode.Restricted.getItemName());
        cmbDeleteMode.setText(FourglstudioEnums.ColumnDeleteMode.Restricted.getItemDescription());
        cmbUpdateMode.setText(FourglstudioEnums.ColumnDeleteMode.Restricted.getItemDescription());
        tdeTable.setReferenceMode(getSelectedColumn(), FourglstudioEnums.ColumnReferenceMode.MandatoryUnlessEmpty.getItemDescription());
        cmbReferenceMode.setText(FourglstudioEnums.ColumnReferenceMode.MandatoryUnlessEmpty.getItemDescription());
    }
    
    /**
     * Writes into the row at m_indexCurrentColumn and into m_selectedColumn, so both must match
     * the current selection.
     */
    private void updateLabelData(String labelName, String labelDesc)
    {
        txtColumnLabel.setText(labelName);
        frmColumnDescription.setText(labelDesc, false, false);
        treeColumns.getItem(m_indexCurrentColumn).setText(COLUMN_DESCRIPTION, labelDesc);
        treeColumns.getItem(m_indexCurrentColumn).setText(COLUMN_LABEL, txtColumnLabel.getText());
        m_selectedColumn.setDescriptionReference(txtColumnLabel.getText());
        m_selectedColumn.setDescription(labelDesc);
    }
    
    /**
     * Setting the text triggers the domain modify listener first, which creates the datatype if
     * needed, before its name is set.
     */
    private void updateDomainData(String domainName)
    {
        txtDomainName.setText(domainName);
        treeColumns.getItem(m_indexCurrentColumn).setText(COLUMN_DOMAIN, txtDomainName.getText());
        m_selectedColumn.getDataType().setName(txtDomainName.getText());
    }
    
    /**
     * The datatype object is kept but its name, native type and length are blanked, together with
     * the default and type widgets.
     */
    private void removeDomainData()
    {
        getSelectedItem().setText(COLUMN_DOMAIN, "");
        if(getSelectedColumn().getDataType() != null)
        {
            getSelectedColumn().getDataType().setName("");
            getSelectedColumn().getDataType().setNativeType("");
            getSelectedColumn().getDataType().setMaxLength("");
        }
        cmbDefaultValue.setText("");
        txtDataType.setText("");
        txtDataTypeLength.setText("");
    }
    
    /**
     * Fills the combo with each enum description. It selects the one whose "domain.enum" name
     * matches the column default, ignoring case and outer spaces. For example, domain "d1" with
     * enum "e1" matches a default of "d1.e1".
     */
    private void setEnumConstants(Column aColumn)
    {
        if (null != tdeDomain && tdeDomain.Enumeration != null)
        {
            List<Enumeration> enums = tdeDomain.Enumeration;
            Iterator it = enums.listIterator();
            while (it.hasNext())
                {
                Enumeration elEnum = (Enumeration)it.next();
                cmbDefaultValue.add(elEnum.getDescription());
    
                String enumName = tdeDomain.getName() + "." + elEnum.getName(); 
                if (enumName.equalsIgnoreCase(aColumn.getDefaultValue().trim()))
                    cmbDefaultValue.setText(elEnum.getDescription());
            }
        }
    }
    
    /**
     * The reverse of setEnumConstants: the default is cleared first, so a description with no
     * matching enum leaves an empty default.
     */
    private void setDefaultValueForEnum()
    {
        getSelectedColumn().setDefaultValue("");
        if (null != tdeDomain && tdeDomain.Enumeration != null)
        {
            List<Enumeration> enums = tdeDomain.Enumeration;
            Iterator it = enums.listIterator();
            while (it.hasNext())
                {
                Enumeration elEnum = (Enumeration)it.next();
    
                String enumName = tdeDomain.getName() + "." + elEnum.getName(); 
                // With duplicate descriptions, the last matching enum wins because the loop does
                // not stop.
                if (elEnum.getDescription().equalsIgnoreCase(cmbDefaultValue.getText().trim()))
                    getSelectedColumn().setDefaultValue(enumName);
            }
        }
    }
    
    private ValidateTable getValidateTable()
    {
        // The editor's validation factory is used as a ValidateTable.
        return (ValidateTable)getEditor().getTdeValidationFactory();
    }
    
    public boolean isPageDirty()
    {
        return super.isDirty();
    }
    
    /**
     * Rebuilds the grid from the current DR_Table object.
     */
    public void fileChanged()
    {
        // The rebuild keeps the previous row index. Problem markers are redrawn only once addParts
        // has created the section message controls.
        initPage();
        selectCurrentColumn();
        if (null != columnsSectionMessage)
            setProblemMarkers(getEditor().getProblems());
    }
    
    /* Select the first column in the grid
     */
    private void selectFirstColumn()
    {
        // Setting the selection programmatically does not run itemSelected, so the details, index
        // and cached column are set here.
        if(treeColumns.getItemCount() > 0)
        {
            TreeItem fc = treeColumns.getItem(0);
            TreeItem fcs[] = new TreeItem[1];
            fcs[0] = fc;
            treeColumns.setSelection(fcs);
            setColumnData();
            m_indexCurrentColumn = 0;
            m_selectedColumn = getSelectedColumn();
        }
    }
    
    /* Select the current column in the grid
     */
    private void selectCurrentColumn()
    {
        // The stored index is range-checked because a reload can leave fewer rows than before.
        if(null != treeColumns && m_indexCurrentColumn >= 0 && m_indexCurrentColumn < treeColumns.getItems().length)
        {
            TreeItem fc = treeColumns.getItem(m_indexCurrentColumn);
            TreeItem fcs[] = new TreeItem[1];
            fcs[0] = fc;
            treeColumns.setSelection(fcs);
            setColumnData();
        }
    }
    
    /**
     * Invoked by the column grid after an item selection (grid row) has occurred.
     */
    public void itemSelected(int origin)
    {
       switch (origin)
       {
          case COLUMN_LABEL:
            {
                setColumnData();
                // For a child row, indexOf on the tree does not give a top-level position.
                m_indexCurrentColumn = treeColumns.indexOf(treeColumns.getSelection()[0]);
                m_selectedColumn = getSelectedColumn();
                // Paste as Children is offered only for combined fields and only with permission.
                if (getSelectedColumn().getIsCombined())
                    contextMenuItemPasteChild.setEnabled(m_tableEditor.hasPermission());
                else
                    contextMenuItemPasteChild.setEnabled(false);
                setStyleColumn();
                break;
            }
       }
    }
    
    /**
     * Decides which of the Label and Description cells are editable. A set label makes Label
     * editable and Description read-only. With both blank, both are editable. With only a
     * description, only Description is editable.
     */
    private void setStyleColumn() {
        // Description
        Column column = getSelectedColumn();
        boolean label = (column.getDescriptionReference() == null || column.getDescriptionReference().trim().equalsIgnoreCase(""));
        boolean desc = (column.getDescription() == null ||column.getDescription().trim().equalsIgnoreCase(""));
        // Reset the style
        migColumns.setStyleColumn(COLUMN_DESCRIPTION, SWT.READ_ONLY);
        migColumns.setStyleColumn(COLUMN_LABEL, SWT.READ_ONLY);
        if (desc || !label)
            migColumns.setStyleColumn(COLUMN_LABEL, m_swtControlStyle); // enabled
        if (label)
            migColumns.setStyleColumn(COLUMN_DESCRIPTION, m_swtControlStyle); // enabled
    }

    /* Invoked by the column grid after an item add (add grid row) has occurred.
     */
    public void itemAdd(int origin)
    {
        // Appends a blank active column to both tree and model, then opens an in-line editor on
        // its Name cell. itemFocusLost or itemEscaped remove it again if it stays empty.
        if (isAllowedToModifyTDE())
        {
            switch(origin)
            {
                case COLUMN_LABEL:
                {
                    if (null == tdeTable.getColumn())
                        tdeTable.setColumn(new ArrayList<Column>());
                    
                    //	The Item to be added
                    String[] rowText = new String[0];
                    TreeItem row = new TreeItem(treeColumns, SWT.NONE, treeColumns.getItemCount());
                    row.setText(rowText);
                    Column newColumn = new Column();
                    newColumn.setName("");
                    newColumn.setDescription("");
                    newColumn.setIsCombined(false);
                    newColumn.setIsMandatory(false);
                    newColumn.setIsActive("true");
                    // The position is the new row count; with four existing rows the new column
                    // gets "5".
                    newColumn.setPosition(CommonFunctions.long2String(treeColumns.getItemCount()));
                    ColumnRelations newRelation = new ColumnRelations();
                    newRelation.setColumn(newColumn);
                    // Row data is set before the in-line control is added, because the grid
                    // callbacks cast it.
                    treeColumns.getItem(treeColumns.getItemCount() - 1).setData(newRelation);
                    tdeTable.getColumn().add(newColumn);
                    TreeItem trItem = treeColumns.getItem(treeColumns.getItemCount() - 1);
                    migColumns.addInLineControl(trItem, treeColumns.getItemCount() - 1, COLUMN_NAME);
                    break;
                }
             }
        }
    }

    /* Invoked by the column grid after an item up (move up grid row) has occurred.
     */
    public void itemMovedUp(int origin, TreeItem item)
    {
        // A top-level move renumbers all columns. A child move reorders the parent's relationships
        // instead.
        if (isAllowedToModifyTDE())
        {
            if (null == item.getParentItem())
                updateTdeColumns();
            else
                updateTdeChildFields(item.getParentItem());
        }
    }

    /* Invoked by the column grid after an item down (move down grid row) has occurred.
     */
    public void itemMovedDown(int origin, TreeItem item)
    {
        if (isAllowedToModifyTDE())
        {
            if (null == item.getParentItem())
                updateTdeColumns();
            else
                updateTdeChildFields(item.getParentItem());
        }
    }

    /* reorder TDE columns and their Position attributes to match the grid
     */
    private void updateTdeColumns()
    {
        // Writes each row's column into the model list at the same index with a 1-based Position,
        // so the list must have exactly one entry per top-level row. For example, row 0 gets
        // position "1".
        if (null != treeColumns)
        {
            for( int i = 0; i < treeColumns.getItemCount(); i++)
            {
                ColumnRelations colRel = (ColumnRelations)treeColumns.getItem(i).getData();
                Column col = colRel.getColumn();
                col.setPosition("" + (i + 1));
                tdeTable.getColumn().set(i, col);
            }
        }
    }
    
    /* reorder TDE childFields and their Position attributes to match the grid
     */
    private void updateTdeChildFields(TreeItem parentItem)
    {
        // Rewrites the parent's relationships in child-row order. Entry i is renamed to the child
        // at row i and numbered i + 1, so row and relationship counts must match.
        ColumnRelations colRels = (ColumnRelations)parentItem.getData();
        Column combinedField = colRels.getColumn();
        TreeItem[] childItems = parentItem.getItems();
        for( int i = 0; i < childItems.length; i++)
        {
            ColumnRelations colRel = (ColumnRelations)childItems[i].getData();
            Column col = colRel.getColumn();
            ColumnRelationship colRelShip = combinedField.getColumnRelationship().get(i);
            colRelShip.setColumn(col.getName());
            colRelShip.setPosition("" + (i + 1));
            tdeTable.getColumn(combinedField.getName()).getColumnRelationship().set(i, colRelShip);
        }
    }

    /* Invoked by the column grid after an item remove (delete grid row) has occurred
     */
    public void itemRemove(int origin, TreeItem[] item)
    {
        // Top-level rows are removed with their related objects. Child rows only drop their
        // relationship from the parent, which stops being combined once no children remain.
        if (isAllowedToModifyTDE())
        {
            switch (origin)
            {
                case COLUMN_LABEL:
                {
                    for (int i = 0; i < item.length; i++) {
                        TreeItem treeItem = item[i];
                        if (null == treeItem.getParentItem())
                        {
                            ColumnRelations colRel = ((ColumnRelations)treeItem.getData());
                            removeRelatedObjects(colRel);
                        }
                        else
                        {
                            ColumnRelations parentRel = (ColumnRelations)treeItem.getParentItem().getData();
                            ColumnRelations colRel = (ColumnRelations)treeItem.getData();
                            List<ColumnRelationship> colRelationships = tdeTable.getColumn(parentRel.getColumn().getName()).getColumnRelationship();
                            if (null != colRelationships)
                            {
                                colRelationships.remove(tdeTable.getColumnRelation(parentRel.getColumn(), colRel.getColumn()));
                            }
                            // The parent loses its combined flag once its list is empty or
                            // missing.
                            if (null == colRelationships || (null != colRelationships && colRelationships.size() == 0))
                                parentRel.getColumn().setIsCombined(false);
                        }
                        treeItem.dispose();
                    }
                    eraseGridProblemMarkers();
                    getValidateTable().validateColumns();
                    getValidateTable().validateDomains(true);                    
                    if  (getEditor().getProblems().size() > 0)
                        setProblemMarkers(getEditor().getProblems());
                    else
                        super.setErrorMessage(columnsSectionMessage, null);
                    // After removal the selection is reset to the first row, since the removed
                    // rows may have held the selection.
                    selectFirstColumn();
                    break;
                }
            }
        }
    }

    /**
     * Removes the column's relationship, both attachments and message from the table lists before
     * the column itself.
     */
    public void removeRelatedObjects(ColumnRelations colRel)
    {
        if (null != colRel.getTableRelationship())
            tdeTable.getTableRelationship().remove(colRel.getTableRelationship());
        if (null != colRel.getReleaseNotes())
            tdeTable.getAttachment().remove(colRel.getReleaseNotes());
        if (null != colRel.getTechnicalDoc())
            tdeTable.getAttachment().remove(colRel.getTechnicalDoc());
        if (null != colRel.getTableMessage())
            tdeTable.getTableMessage().remove(colRel.getTableMessage());
        tdeTable.getColumn().remove(colRel.getColumn());
    }
    
    /* Invoked by the column grid before an item remove (delete grid row).
     * A column can be removed if:
     * - it is not an index field
     * - it is not a child field
     * A child field can always be removed
     */
    public boolean itemCanRemove(int origin, TreeItem[] item)
    {
        // Child rows are always removable and are skipped. A single top-level row that is a child
        // field or an index field blocks the whole removal.
        boolean isAllowed = true;
        for (int i = 0; i < item.length && isAllowed; i++) {
            TreeItem treeItem = item[i];
            if (null != treeItem.getParentItem())
                continue;
            ColumnRelations colRel = ((ColumnRelations)treeItem.getData());
            Column col = colRel.getColumn();
            if (tdeTable.isChildField(col))
                isAllowed = false;
            else if (tdeTable.isIndexField(col))
                isAllowed = false;
        }
        return isAllowed;
    }

    /* Invoked by the column grid after an item cell changed (grid cell changed) has occurred
    */
    public void itemCellChanged(int origin, TreeItem item, int gridRow, int gridColumn)
    {
        // Update only the associated fields
        switch( origin )
        {
           // Without modify rights, each edited cell is reset from the model instead of being
           // stored.
           case COLUMN_LABEL:
              {
                  ColumnRelations clmRelations = (ColumnRelations)item.getData();
                  Column column = clmRelations.getColumn();
                  switch( gridColumn )
                  {
                  case COLUMN_NAME:
                      // Marks a name edit so that itemFocusLost revalidates columns and checks
                      // label reuse.
                      m_columnChanged = true;
                      if (isAllowedToModifyTDE())
                          column.setName(item.getText(gridColumn));
                      else
                          item.setText(gridColumn, column.getName());
                      break;
                  case COLUMN_LABEL:
                      if (isAllowedToModifyTDE())
                          column.setDescriptionReference(item.getText(gridColumn));
                      else
                          item.setText(gridColumn, column.getDescriptionReference());
                      setStyleColumn();
                      break;
                  case COLUMN_DESCRIPTION:
                      if (isAllowedToModifyTDE())
                          column.setDescription(item.getText(gridColumn));
                      else
                          item.setText(gridColumn, column.getDescription());
                      setStyleColumn();
                      break;
                  case COLUMN_DOMAIN:
                      if (isAllowedToModifyTDE())
                      {
                          // A datatype object is created before the domain name is stored when the
                          // column has none.
                          if (null == column.getDataType())
                              column.setDataType(new datatype());
                          column.getDataType().setName(item.getText(gridColumn));
                      }
                      else
                      {
                          if (null != column.getDataType())
                              item.setText(gridColumn,
                                           column.getDataType().getName());
                      }
                      break;
                  }
                  break;
              }
        }
    }

    /* Invoked by the column grid before enabling an item add.
     */
    public boolean itemCanAdd(int origin)
    {
        return true;
    }

    /* Invoked by the column grid before the in-line control (grid cell) is added.
     * Sets the cell style: key, index and child field names and child domains are read-only.
     */
    public void beforeInLineControlAdded(int origin, int gridRow, int gridColumn)
    {
        // Child status is taken from the current selection rather than from gridRow. Names of
        // named child or index fields become read-only, and child rows cannot edit their domain.
        boolean isChild = false;
        switch( origin )
        {
           case COLUMN_LABEL:
           {
               TreeItem[] selection = treeColumns.getSelection();
               if ( selection.length <= 0)
                   isChild = false;
               else
               {
                   if (null == selection[0].getParentItem())
                       isChild = false;
                   else
                   isChild = true;
               }
               // gridRow is used as a top-level index into the tree.
               TreeItem treeItem = treeColumns.getItem(gridRow);
               Column col = ((ColumnRelations)treeItem.getData()).getColumn();
               switch (gridColumn) {
                case COLUMN_NAME:
                    if (isChild)
                        break;
                    if (!col.getName().trim().equalsIgnoreCase("") && (tdeTable.isChildField(col) || tdeTable.isIndexField(col)))
                        migColumns.setStyleColumn(COLUMN_NAME, SWT.READ_ONLY);
                    else
                        migColumns.setStyleColumn(COLUMN_NAME, m_swtControlStyle); // enabled
                    break;
                case COLUMN_DOMAIN:
                    if (isChild)
                        migColumns.setStyleColumn(COLUMN_DOMAIN, SWT.READ_ONLY);
                    else
                        migColumns.setStyleColumn(COLUMN_DOMAIN, m_swtControlStyle); // enabled
                    break;
                default:
                    break;
              }
              break;
            }
        }
    }

    /* Invoked by the column grid after the in-line control (grid cell) has been added.
     */
    public void afterInLineControlAdded(int origin, int gridRow, int gridColumn)
    {
        // The Name style is reset right after the control is placed, and the name-change flag is
        // cleared, so only edits made from now on count.
        migColumns.setStyleColumn(COLUMN_NAME, 0);
        m_columnChanged = false;
        switch( origin )
        {
           case COLUMN_LABEL:
           {
               TreeItem[] selection = treeColumns.getSelection();
               ColumnRelations columnRelations =  (ColumnRelations)selection[0].getData();
               Column selectedColumn = columnRelations.getColumn();
               switch( gridColumn )
               {
                    case COLUMN_LABEL :
                    {
                        // With permission, a browse key in the Label cell opens the label dialog
                        // and applies the chosen code and description to the row and model.
                        final Text l_text = migColumns.getInLineTextBox();
                        if (m_tableEditor.hasPermission())
                            l_text.addListener(SWT.KeyDown, new BrowseKeyListener(){
                                public void handleBrowse()
                                {
                                    List<String> selectedItem = openBrowseLabelDialog(l_text.getText());
                                    TreeItem treeItem = treeColumns.getSelection()[0];
                                    if (null != selectedItem)
                                    {
                                        treeItem.setText(gridColumn, selectedItem.get(0).toString());
                                        updateLabelData(selectedItem.get(0).toString(), selectedItem.get(1).toString());
                                    
                                        getValidateTable().removeProblems(ProblemOrigin.LabelName);
                                        setProblemMarkers(getEditor().getProblems());
                                    }
                                }
                            });
                        break;
                    }
                    case COLUMN_DOMAIN :
                    {
                        // Same browse-key handling for the Domain cell, using the domain dialog.
                        final Text d_text = migColumns.getInLineTextBox();
                        if (m_tableEditor.hasPermission())
                            d_text.addListener(SWT.KeyDown, new BrowseKeyListener(){
                                public void handleBrowse()
                                {
                                    List selectedItem = openBrowseDomainsDialog(d_text.getText());
                                    TreeItem treeItem = treeColumns.getSelection()[0];
                                    if (null != selectedItem)
                                    {
                                        treeItem.setText(gridColumn, selectedItem.get(0).toString());
                                        updateDomainData(treeItem.getText(gridColumn));
                                        // The column captured when the control was added is
                                        // updated, and its row is revalidated.
                                        readDomainData(selectedColumn, txtDomainName.getText());                                        
                                        refreshDomainProblem(treeColumns.getSelection()[0], selectedColumn);
                                    }
                                }
                            });
                        break;
                    }
               }
           }
        }
    }
    
    /* Invoked by the column grid after an item focus lost (grid cell changed) has occurred.
     */
    public void itemFocusLost(int origin, TreeItem item, int gridRow, int gridColumn)
    {
        switch( origin )
        {
           case COLUMN_LABEL:
            {
                // Focus loss is handled only for top-level rows.
                if (null == item.getParentItem())
                {
                    Column columnData = ((ColumnRelations)item.getData()).getColumn();
                    switch (gridColumn)
                    {
                    case COLUMN_NAME:
                        // A name left blank discards the row: the column leaves the model, the
                        // row's DomainName problems are dropped, and the item is disposed.
                        if (item.getText(gridColumn).trim().equalsIgnoreCase(""))
                        {
                            tdeTable.getColumn().remove(columnData);
                            getEditor().getTdeValidationFactory().removeProblems(ProblemOrigin.DomainName, gridRow);
                            setProblemMarkers(getEditor().getProblems());                  
                            item.dispose();
                        }
                        else if (m_columnChanged)
                            {
                            // After a real name edit, columns are revalidated and label reuse is
                            // checked.
                            eraseGridProblemMarkers();
                            getValidateTable().validateColumns();
                            if  (getEditor().getProblems().size() > 0)
                                setProblemMarkers(getEditor().getProblems());
                            else
                                super.setErrorMessage(columnsSectionMessage, null);
                            checkReuseLabel(item);
                            refreshDomainProblem(treeColumns.getSelection()[0], columnData);
                            }
                        break;
                    case COLUMN_LABEL:
                            // A non-blank label copies its description into the column and cell,
                            // or blanks them if the label is unknown, and locks Description.
                            // Without a label, Description is editable.
                            if (null != columnData.getDescriptionReference() && !columnData.getDescriptionReference().trim().equalsIgnoreCase(""))
                            {
                                String labelDesc = getValidateTable().labelExists(columnData.getDescriptionReference());
                                    if (null != labelDesc)
                                    {
                                        columnData.setDescription(labelDesc);
                                        item.setText(COLUMN_DESCRIPTION, labelDesc);
                                    }
                                    else
                                    {
                                        columnData.setDescription("");
                                        item.setText(COLUMN_DESCRIPTION, "");
                                    }
                                    migColumns.setStyleColumn(COLUMN_DESCRIPTION, SWT.READ_ONLY);
                                    setProblemMarkers(getEditor().getProblems());
                            }
                            else
                                migColumns.setStyleColumn(COLUMN_DESCRIPTION, 0); // enabled
                            break;
                        case COLUMN_DOMAIN:
                            // The domain is reloaded and revalidated only when the column has a
                            // datatype with a name.
                            if (null != columnData.getDataType() && null != columnData.getDataType().getName())
                            {
                                readDomainData(columnData, columnData.getDataType().getName());
                                refreshDomainProblem(item, columnData);
                            }
                            break;
                        }
                }
                break;
            }
        }
    }
    
    /**
     * Without a label, a default code is built from the table name's two-character prefix, the
     * table name, a dot and the column name. For table "ab001" and column "item" this gives
     * "abab001.item".
     */
    private void checkReuseLabel(TreeItem item)
    {
        Column columnData = ((ColumnRelations)item.getData()).getColumn();
        String labelCode = columnData.getDescriptionReference().trim();
        if (labelCode.trim().equalsIgnoreCase(""))
        {
            String prefix = tdeTable.getName().substring(0,2);
            labelCode = prefix + tdeTable.getName() +  "." + columnData.getName().trim();
        }
        ICMStore cmStore = CMFactory.createCMStore(getFile().getProject());
        String labelDesc = cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Label, labelCode);
        // A label found in the component store is assigned to both row and column; otherwise label
        // and description are cleared.
        if (labelDesc != null && !labelDesc.trim().equalsIgnoreCase(""))
        {
            item.setText(COLUMN_DESCRIPTION, labelDesc);
            item.setText(COLUMN_LABEL, labelCode);
            columnData.setDescriptionReference(labelCode);
            columnData.setDescription(labelDesc);
        }
        else
        {
            item.setText(COLUMN_DESCRIPTION, "");
            item.setText(COLUMN_LABEL, "");
            columnData.setDescriptionReference("");
            columnData.setDescription("");
        }
    }
    /**
     * Clears the marker image of each top-level row before problems are redrawn.
     */
    private void eraseGridProblemMarkers()
    {
        Image image = null;
        if (null != treeColumns)
        {
            for (int i = 0; i < treeColumns.getItemCount(); i++) {
                treeColumns.getItem(i).setImage(image);
            }
        }
    }
    /* Invoked by the column grid after an item cell hyperlink activated (hyperlink grid cell) has occurred.
     * Opens the related editor
     */
    public void itemCellHyperlinkActivated(int origin, TreeItem item, int gridColumn)
    {
        // Opens the label or domain editor when the row's image cell is clicked and a code is
        // present.
        ColumnRelations clmRelations = (ColumnRelations)item.getData();
        switch( origin )
        {
           case COLUMN_LABEL:
            {
                switch( gridColumn )
                {
                case COLUMN_OPEN_LABEL:
                    String sLabelCode = clmRelations.getColumn().getDescriptionReference();
                    if (sLabelCode != null && sLabelCode.length() > 0)
                    {
                        openLabelEditor(sLabelCode);
                    }
                    break;
                case COLUMN_OPEN_DOMAIN:
                    String sDomainCode = clmRelations.getColumn().getDataType().getName();
                    if (sDomainCode != null && sDomainCode.length() > 0)
                    {
                        openDomainEditor(sDomainCode);
                    }
                    break;
                }
                break;
            }
        }
    }
    /* Opens selected Label editor
     */
    private void openLabelEditor(String aLabelCode)
    {
        // Take the resource name and try to open it
        IResource rOriginatingResource = ((IFileEditorInput) getEditorInput()).getFile();
        // The component editor is opened in the same project as the edited file.
        FourglstudioUiPlugin.getDefault().openComponentEditor(aLabelCode, FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), rOriginatingResource.getProject(), false);
    }
    /* Opens selected Domain editor
     */
    private void openDomainEditor(String aDomainCode)
    {
        // Take the resource name and try to open it
        IResource rOriginatingResource = ((IFileEditorInput) getEditorInput()).getFile();
        FourglstudioUiPlugin.getDefault().openComponentEditor(aDomainCode, FourglStudioFileExtensions.ComponentFileType.Domain.getItemType(), rOriginatingResource.getProject(), false);
    }
    //===========================================================================
    //   Problem marker methods
    //===========================================================================
    private void setProblemMarkers(List<Problem> problems)
    {
        // Section messages are cleared, then every problem is applied. Only a FieldName problem of
        // type error sets errorDisplayed; after that, later problems still mark their rows but no
        // longer set a section message.
        boolean errorDisplayed = false;
        super.setErrorMessage(columnsSectionMessage, null);
        super.setErrorMessage(columnDetailsSectionMessage, null);
        super.setWarningMessage(columnsSectionMessage, null);
        Iterator it = problems.listIterator();
        while (it.hasNext())
        {
            Problem problem = (Problem)it.next();
            String problemText = problem.getProblemText();
            TreeItem row;
            switch (problem.getProblemOrigin())
            {
                case FieldName:
                if (!errorDisplayed)
                {
                        super.setErrorMessage(columnsSectionMessage, problemText);
                        if (problem.getProblemType() == FourglstudioEnums.MessageType.error)
                    errorDisplayed = true;
                }
                // The problem index is used as a top-level row index.
                row = treeColumns.getItem(problem.getProblemIndex());
                row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
                break;
                case LabelName:
                if (!errorDisplayed)
                        super.setErrorMessage(columnDetailsSectionMessage, problemText);
                // Image handled by Label Provider
                break;
                case ColumnRef:
                if (!errorDisplayed)
                        super.setErrorMessage(columnsSectionMessage, problemText);
                break;
                case DomainName:
                if (!errorDisplayed)
                        super.setErrorMessage(columnsSectionMessage, problemText);
                row = treeColumns.getItem(problem.getProblemIndex());
                row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
                break;
                case InitialValue:
                if (!errorDisplayed)
                        super.setWarningMessage(columnsSectionMessage, problemText);
                row = treeColumns.getItem(problem.getProblemIndex());
                row.setImage(FourglstudioUiPlugin.getImage("warning.gif"));
                break;
                // A TablePermit problem shows a warning and disables every editing control on the
                // page.
                case TablePermit:
                if (!errorDisplayed)
                        super.setWarningMessage(columnsSectionMessage, problemText);
                disableAllFields();
                break;
                case TableFieldRef:
                if (!errorDisplayed)
                        super.setErrorMessage(columnsSectionMessage, problemText);
                break;
            }
        }
        // Reflow lets the form resize for messages that appeared or disappeared.
        form.reflow(true);
    }
    /**
     * Disables grid buttons, the context menu and every property control.
     */
    private void disableAllFields()
    {
        migColumns.getBtnAdd().setEnabled(false);
        migColumns.getBtnDown().setEnabled(false);
        migColumns.getBtnUp().setEnabled(false);
        migColumns.getContextMenu().setEnabled(false);
        txtColumnName.setEnabled(false);

        txtColumnLabel.setEnabled(false);
        frmColumnDescription.setEnabled(false);
        btnBrowseLabel.setEnabled(false);
        
        chkIsCombined.setEnabled(false);
        chkMandatoryInput.setEnabled(false);
        txtElements.setEnabled(false);
        
        txtDomainName.setEnabled(false);
        btnBrowseDomain.setEnabled(false);
        txtDataType.setEnabled(false);
        txtDataTypeLength.setEnabled(false);
        cmbDefaultValue.setEnabled(false);
        
        txtReferenceTableName.setEnabled(false);
        btnBrowseTable.setEnabled(false);
        cmbReferenceMode.setEnabled(false);
        txtReferenceMessageName.setEnabled(false);
        btnBrowseMessage.setEnabled(false);
        cmbDeleteMode.setEnabled(false);
        cmbUpdateMode.setEnabled(false);
    }
    /**
     * The grid may always move rows; moves are then written to the model by itemMovedUp and
     * itemMovedDown.
     */
    public boolean itemCanMove(int a_origin, TreeItem[] a_item, FourglstudioEnums.Direction direction) { return true; }
    /**
     * A combined field locks mandatory input, domain, elements, default and domain browse.
     * Otherwise these follow permission, and elements stay read-only for index fields.
     */
    private void setColumnTabControls()
    {
        setColumnNameStyle();
        if (chkIsCombined.getSelection())
        {
            chkMandatoryInput.setEnabled(false);
            txtDomainName.setEditable(false);
            txtElements.setEditable(false);
            cmbDefaultValue.setEditable(false);
            btnBrowseDomain.setEnabled(false);
        }
        else
        {
            chkMandatoryInput.setEnabled(m_tableEditor.hasPermission());
            if (tdeTable.isIndexField(getSelectedColumn()))
                txtElements.setEditable(false);
            else 
                txtElements.setEditable(m_tableEditor.hasPermission());
            txtDomainName.setEditable(m_tableEditor.hasPermission());
            cmbDefaultValue.setEditable(m_tableEditor.hasPermission());
            btnBrowseDomain.setEnabled(m_tableEditor.hasPermission());
            }
        }
    /**
     * Names of existing child or index fields are locked; a new blank column stays editable.
     */
    private void setColumnNameStyle()
    {
        Column col = getSelectedColumn();
        if (!col.getName().trim().equalsIgnoreCase("") && (tdeTable.isChildField(col) || tdeTable.isIndexField(col)))
            txtColumnName.setEditable(false);
        else
            txtColumnName.setEditable(true);
    }
    /**
     * Clears the row's icon, validates the domain at that row index, and redraws all markers.
     */
    private void refreshDomainProblem(TreeItem aRow, Column aColumn)
    {
        int index = treeColumns.indexOf(aRow);
        Image image = null;
        aRow.setImage(image);
        getValidateTable().validateDomain(index, aColumn, true);
        setProblemMarkers(getEditor().getProblems());                  
    }
    /**
     * Message and mode controls are active only with a relationship and a non-empty reference
     * table. Otherwise they are cleared and disabled. Mode-dependent controls are refreshed either
     * way.
     */
    private void setReferenceTabControls()
    {
            if (null != getSelectedTableRelationship() && !txtReferenceTableName.getText().equalsIgnoreCase(""))
            {
                cmbReferenceMode.setEnabled(m_tableEditor.hasPermission());
                txtReferenceMessageName.setEditable(m_tableEditor.hasPermission());
            btnBrowseMessage.setEnabled(m_tableEditor.hasPermission());
            }
            else
            {
                txtReferenceMessageName.setText("");
                txtReferenceMessageName.setEditable(false);
                cmbDeleteMode.setText("");
                cmbUpdateMode.setText("");
                cmbReferenceMode.setEnabled(false);
                btnBrowseMessage.setEnabled(false);
            }
            setReferenceModeControls();
    }
            
    /**
     * With mode NotApplicable the message and both rules are cleared and locked. Any other mode
     * enables the message and recomputes the "Nullifies" options.
     */
    private void setReferenceModeControls()
    {
        if (null != getSelectedTableRelationship() && !txtReferenceTableName.getText().equalsIgnoreCase("") && cmbReferenceMode.getText().equalsIgnoreCase(FourglstudioEnums.ColumnReferenceMode.NotApplicable.getItemDescription()))
            {
                txtReferenceMessageName.setText("");
                cmbDeleteMode.setText("");
                cmbUpdateMode.setText("");
                txtReferenceMessageName.setEditable(false);
            btnBrowseMessage.setEnabled(false);
            }
            else
            {
                    txtReferenceMessageName.setEditable(m_tableEditor.hasPermission());
            btnBrowseMessage.setEnabled(m_tableEditor.hasPermission());
                    setDeleteModeAndUpdateMode(chkMandatoryInput.getSelection(), cmbReferenceMode.getText());
            }
        setDeleteAndUpdateModeControls();
        }
    private void setDeleteAndUpdateModeControls()
    {
        // Delete and update modes are usable only with a reference table and a mode other than
        // NotApplicable.
        if (!txtReferenceTableName.getText().equalsIgnoreCase("") && !cmbReferenceMode.getText().equalsIgnoreCase(FourglstudioEnums.ColumnReferenceMode.NotApplicable.getItemDescription()))
            {
                txtReferenceMessageName.setEditable(m_tableEditor.hasPermission());
            btnBrowseMessage.setEnabled(m_tableEditor.hasPermission());
                cmbDeleteMode.setEnabled(m_tableEditor.hasPermission());
                cmbUpdateMode.setEnabled(m_tableEditor.hasPermission());
            }
            else
            {
                txtReferenceMessageName.setEditable(false);
            btnBrowseMessage.setEnabled(false);
                cmbDeleteMode.setEnabled(false);
                cmbUpdateMode.setEnabled(false);
            }
    }
    private void setDeleteModeAndUpdateMode(boolean isMandatory, String referenceMode)
    {
        String strNull = "Nullifies";
        // "Nullifies" is offered only for non-mandatory columns whose mode is NotMandatory or
        // MandatoryUnlessEmpty. Otherwise it is removed, and a combo showing it is blanked.
        if (!isMandatory && null != referenceMode && (referenceMode.equalsIgnoreCase(FourglstudioEnums.ColumnReferenceMode.NotMandatory.getItemDescription()) || referenceMode.equalsIgnoreCase(FourglstudioEnums.ColumnReferenceMode.MandatoryUnlessEmpty.getItemDescription())))
        {
            if (cmbDeleteMode.indexOf("Nullifies") < 0)
                cmbDeleteMode.add("Nullifies");
            if (cmbUpdateMode.indexOf("Nullifies") < 0)
                cmbUpdateMode.add("Nullifies");
        }
        else
        {
            if (cmbDeleteMode.indexOf("Nullifies") >= 0)
            {
                cmbDeleteMode.remove("Nullifies");
                if (cmbDeleteMode.getText().equalsIgnoreCase("Nullifies"))
                    cmbDeleteMode.setText("");
            }
            if (cmbUpdateMode.indexOf("Nullifies") >= 0)
            {
                cmbUpdateMode.remove("Nullifies");
                if (cmbUpdateMode.getText().equalsIgnoreCase("Nullifies"))
                    cmbUpdateMode.setText("");
            }
        }
    }
    /**
     * Loads the domain file and copies its native type and length into the widgets and the column.
     * For enumerated domains the default combo is refilled; for Text the fixed reference is
     * applied; otherwise the default is cleared.
     */
    private void readDomainData(Column aColumn, String domainName)
    {
    	m_referenceTab.setEnabled(true);
        tdeDomain = (DR_Domain)getItemTDE(getFile().getProject(),
                                          FourglStudioFileExtensions.ComponentFileType.Domain.getItemType(),
                                          domainName);
        if(null != tdeDomain && null != tdeDomain.getDatatype())
        {
            txtDataType.setText(tdeDomain.getDatatype().getNativeTypeName());
            if (null == aColumn.getDataType())
                aColumn.setDataType(new datatype());
            aColumn.getDataType().setNativeTypeBasedOnName(txtDataType.getText());

            if(tdeDomain.getDatatype().getNativeType().equalsIgnoreCase(FourglstudioEnums.DataType.Enumerated.getItemIndex()))
            {
                // Listeners are disabled around the combo clear, so emptying it does not write an
                // empty default into the column.
                setEnabledModifyListeners(false);
                cmbDefaultValue.removeAll();
                setEnabledModifyListeners(true);
                setEnumConstants(aColumn);
            }
            else if (tdeDomain.getDatatype().getNativeType().equalsIgnoreCase(FourglstudioEnums.DataType.Text.getItemIndex()))
                    updateTextTypeFields();
            else
            {
                setEnabledModifyListeners(false);
                cmbDefaultValue.removeAll();
                cmbDefaultValue.setText("");
                setEnabledModifyListeners(true);
            }
            txtDataTypeLength.setText(tdeDomain.getDatatype().getMaxLength()); 
            aColumn.getDataType().setMaxLength(txtDataTypeLength.getText());
        }
    }

    /**
     * Loads the TDE of any component by type and name in a project.
     */
    static public TDEProperties getItemTDE(IProject a_project, String a_itemType, String a_itemName)
    {
        GetComponentData tdeComponentData = new GetComponentData(a_itemType, a_itemName, a_project);
        return tdeComponentData.getComponentTDE();
    }

    /**
     * Three short keys, created with ids 0, 1 and 2, run copy, paste as fields and paste as
     * children. Each one first checks that the tree still exists.
     */
    public void registerShortKeys(int a_origin)
    {
        new ShortKey(0)
        {
            public void fireDoIt(int a_keyType)
            {
                if (!treeColumns.isDisposed())
                	doCopy();
            }
        };
        new ShortKey(1)
        {
            public void fireDoIt(int a_keyType)
            {
                if (!treeColumns.isDisposed())
                    doPaste(PASTE_FIELDS);
            }
        };
        new ShortKey(2)
        {
            public void fireDoIt(int a_keyType)
            {
                if (!treeColumns.isDisposed())
                	doPaste(PASTE_CHILDREN);
            }
        };
    }

    private void doCopy()
    {
        // The selected rows are placed on the clipboard; TableColumnTransfer turns them into the
        // list of ColumnRelations that the paste methods read.
        TreeItem[] selection = treeColumns.getSelection();
        Transfer[] transferColumn = new Transfer[]{TableColumnTransfer.getInstance()};
        clipBoard.setContents(new Object[]{selection}, transferColumn);
    }
    private void doPaste(int target)
    {
        // Nothing is pasted unless the clipboard holds a TableColumnTransfer format and its
        // contents are not null.
        if(!isSupportedType())
            return;
        Transfer[] transferIn = new Transfer[] {TableColumnTransfer.getInstance()};
        Object data = clipBoard.getContents(transferIn[0]);
        if (data == null)
            return;
        switch (target)
        {
            case PASTE_FIELDS:
                executePasteFields(data);
                break;
            case PASTE_CHILDREN:
                executePasteChildren(data);
                break;
        }
    }

    public void executePaste(int a_origin, String a_clipboardData) {}

    /**
     * Escaping from a fully blank top-level row removes it from the model and tree, as for a blank
     * name on focus loss.
     */
    public void itemEscaped(int origin, TreeItem item, int gridRow, int gridColumn)
    {
        switch( origin )
        {
           case COLUMN_LABEL:
             {
                 if (item.getText(COLUMN_NAME).trim().equalsIgnoreCase("")&&
                     item.getText(COLUMN_DESCRIPTION).trim().equalsIgnoreCase("")&&
                     item.getText(COLUMN_LABEL).trim().equalsIgnoreCase("")&&
                     item.getText(COLUMN_DOMAIN).trim().equalsIgnoreCase("")&&
                     null == item.getParentItem())
                 {
                 Column columnData = ((ColumnRelations)item.getData()).getColumn();
                 tdeTable.getColumn().remove(columnData);
                 getEditor().getTdeValidationFactory().removeProblems(ProblemOrigin.DomainName, gridRow);
                 setProblemMarkers(getEditor().getProblems());                  
                 item.dispose();
                 }
                 break;
            }
        }
    }
    public String getTdeAsString(int a_origin)
    {
        return null;
    }
    /**
     * Only a Dal_SE module enables and underlines the link. A missing module or type, None or Dal
     * leave it disabled.
     */
    public void setFDEHyperlink()
    {
        boolean isEnabled = false;
        if (null != hplFDE)
        {
            if (null != tdeTable.getDR_Module() && null != tdeTable.getDR_Module().getDalTypeEnum())
            {
                switch (tdeTable.getDR_Module().getDalTypeEnum())
                {
                    case None:
                         isEnabled = false;
                         break;
                    case Dal:
                         isEnabled = false;
                         break;
                    case Dal_SE:
                         isEnabled = true;
                         break;
                }
            }
            hplFDE.setEnabled(isEnabled);
            hplFDE.setUnderlined(isEnabled);
        }
    }
    /**
     * When the grid's context menu is disabled, the up, down and remove controls are disabled as
     * well.
     */
    public void setUpDownControls()
    {
        if (!migColumns.getContextMenu().isEnabled())
        {
            migColumns.getBtnUp().setEnabled(false);
            migColumns.getBtnDown().setEnabled(false);
            migColumns.getContextMenuItemUp().setEnabled(false);
            migColumns.getContextMenuItemDown().setEnabled(false);
            migColumns.getContextMenuItemRemove().setEnabled(false);
        }
    }
}
