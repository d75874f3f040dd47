/*
 * Displays a report's input fields in an editable movable grid inside a form section and keeps
 * three things in step: the list of InputField objects, the tree rows that carry those objects as
 * data, and the report validation problems that refer to rows by index. Construction builds the
 * section, the grid, the context menu, the sort listeners and drag and drop, then calls Refresh.
 * Refresh sorts the list, rebuilds every row through addInputFields and insertItem, and re-creates
 * problems captured beforehand at the rows' new indexes. The grid calls back through the
 * IMovableGridItemListener methods for edits, additions, removals and moves. Sequence 99 marks an
 * unsorted field throughout.
 */
package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.core.validation.IValidateTDE;
import com.calravio.fourglstudio.core.validation.ValidateReport;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.InputField;
import com.calravio.fourglstudio.proxy.tde.concrete.Layout;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseDomainsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseInputFieldsDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.BrowseKeyListener;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * this is a placeholder class for inputfields of reports<br>
 * 
 */
public class InputFieldSection implements IMovableGridItemListener
{
    /** section title */
    private final String TITLE = "Input Fields";

    /** images for sort modes and the marked sort menu entry <br> */
    private final Image IMAGE_DOT = FourglstudioUiPlugin.getImage("obj16/var_global_obj.gif");

    private final Image IMAGE_NO = FourglstudioUiPlugin.getImage("nosort.gif");

    /**
     * Shown in the sort column of rows whose sort mode is SORTMODE_ASCENDING; the descending and
     * presorted images below work the same way, while IMAGE_DOT marks the chosen mode in the
     * context menu instead of in a row.
     */
    private final Image IMAGE_ASCENDING = FourglstudioUiPlugin.getImage("alphab_sort_co.gif");

    private final Image IMAGE_DESCENDING = FourglstudioUiPlugin.getImage("sortDescending.gif");

    private final Image IMAGE_PRESORTED = FourglstudioUiPlugin.getImage("presort.gif");

    // Grid origin <br>
    public static final int GRID_INPUTFIELDS = 1;

    // Columns <br>
    private static final int COLUMN_SORT = 1;

    /**
     * Column indexes must match the order in which createInputFields adds columns: index 0 is the
     * first image column, where problem markers go, and index 1 is the narrow sort-image column.
     */
    private static final int COLUMN_INPUTFIELD = 2;

    private static final int COLUMN_DEPTH = 3;

    private static final int COLUMN_DOMAIN = 4;

    private static final int COLUMN_OPEN_DOMAIN = 5;

    /**
     * Sort modes
     */
    public static final int SORTMODE_NO = 1;

    /**
     * These values are stored on each InputField through setSortMode and compared with
     * getSortMode; any other value is treated like SORTMODE_NO by setSortModeImage.
     */
    public static final int SORTMODE_ASCENDING = 2;

    public static final int SORTMODE_DESCENDING = 3;

    public static final int SORTMODE_PRESORTED = 4;

    /** the inputfields within this report */
    private List<InputField> mInputfields;

    /** the tablecontrol of the inputfields */

    private Tree m_tblInputFields;

    /** the form contaiing the section */

    private AbstractComponentFormPage mFormPage;


    /** the section containing the table field */

    private Section mInputFieldSection;

    /** the movableItemGrid for inputfields */

    private MovableItemGrid migInputFields = new MovableItemGrid(true);

    /** where we are displaying section messages */

    private FormText mInputFieldSectionMessage;

    /** the context menu for managing paste */

    private Menu contextMenu;

    /**
     * Every menu item is created in addContextMenu. The four sort items must exist before any row
     * is inserted, because setSortModeImage and resetSortImage write their images unconditionally.
     */
    private MenuItem contextMenuRefresh;

    private MenuItem contextMenuCopy;

    private MenuItem contextMenuPaste;

    private MenuItem contextMenuCopyFromDD;

    private MenuItem contextMenuNo;

    private MenuItem contextMenuAscending;

    private MenuItem contextMenuDescending;

    private MenuItem contextMenuPresorted;
    
    /**
     * Report whose layouts are checked by isUsedInLayout; fields referenced by a layout keep their
     * sort mode and depth and cannot be removed.
     */
    private DR_Report mTDEReport;

    // true if Grid is sorted by fields <br>
    private static boolean mSortedByField = false;

    /**
     * True only once Refresh has rebuilt the rows in list order. insertItem and the sort menu
     * handlers set it back to false, and while it is false itemCanMove and setUpDownControls keep
     * the up and down controls disabled.
     */
    private boolean mGridIsSorted = false;

    /**
     * Holds SWT.UP or SWT.DOWN and is read only by sortByInputField to choose between A-to-Z and
     * Z-to-A order.
     */
    private int m_sortDirection;

    /**
     * Copy and paste <br>
     */
    private Clipboard mClipboard;


    /**
     * the input field section for reports<br>
     * 
     * @param aComposite the parent composite - this will be the generic page body
     * @param aInputfields the list of inputfields
     * @param aFormPage the parent form page
     * @param aDR_Report 
     */
    public InputFieldSection(Composite aComposite, List<InputField> aInputfields, AbstractComponentFormPage aFormPage, DR_Report aDR_Report)
    {
        // The caller's list is kept by reference. The sort helpers reorder it in place and return
        // it, and add and remove calls change it directly, so the caller sees every change.
        this.mInputfields = aInputfields;
        this.mFormPage = aFormPage;
        this.mTDEReport = aDR_Report;

        // Must run after the three fields are assigned, because the initial Refresh inside it
        // reads the list, the form page and the report.
        createInputFieldSection(aComposite);
    }

    /**
     * create the inputfield section<br>
     * 
     * @param aComposite the parent composite - this will be the generic page body
     */
    private void createInputFieldSection(Composite aComposite)
    {
        // Title-bar section that fills the page body in both directions, so the grid inside can
        // grow with the editor.
        mInputFieldSection = mFormPage.toolkit.createSection(aComposite, Section.TITLE_BAR);
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        mInputFieldSection.setLayoutData(gd);
        mInputFieldSection.setText(TITLE);
        Composite sectionClient = mFormPage.toolkit.createComposite(mInputFieldSection);
        GridLayout layout = new GridLayout();
        // Two unequal columns: the message FormText and the grid share the section client.
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        sectionClient.setLayout(layout);

        // The message widget has to exist before createInputFields runs, because the first Refresh
        // reaches setProblemMarkers, which writes into it.
        setInputFieldSectionMessage(mFormPage.createFormText(sectionClient));

        // Builds and fills the grid straight away. The clipboard is created only afterwards; this
        // order works because the clipboard is read only from menu and listener code that runs on
        // user action.
        createInputFields(sectionClient);
        mInputFieldSection.setClient(sectionClient);
        mFormPage.toolkit.paintBordersFor(sectionClient);
        mInputFieldSection.setClient(sectionClient);

        // CopyPaste
        mClipboard = new Clipboard(aComposite.getDisplay());

    }

    /**
     * Target that setProblemMarkers and ResetProblemMarkers pass to the form page's
     * setErrorMessage.
     */
    public FormText getInputFieldSectionMessage()
    {
        return mInputFieldSectionMessage;
    }

    public void setInputFieldSectionMessage(FormText aInputFieldSectionMessage)
    {
        mInputFieldSectionMessage = aInputFieldSectionMessage;
    }

    /**
     * create the inputfield list<br>
     * 
     * @param aComposite the parent composite of the section
     */
    private void createInputFields(Composite aComposite)
    {
        // The grid reports every edit, add, remove and move to this object and passes
        // GRID_INPUTFIELDS back as the origin argument.
        migInputFields.addMovableGridItemListener(this);
        migInputFields.setOrigin(GRID_INPUTFIELDS);
        migInputFields.setToolkit(mFormPage.toolkit);
        migInputFields.createGrid(aComposite, true, true);
        migInputFields.addImageColumn();
        // Columns are added in the order image (0), sort (1), field name (2), depth (3), domain
        // (4) and open-domain image (5), which is what the COLUMN_ constants rely on.
        migInputFields.addColumn("", 2, 35, 8, null);
        migInputFields.addColumn("Field Name", 2, 100, 0, null);
        migInputFields.addColumn("Depth", 2, 250, 0,
                IFourglStudioDomain.reportDepth);
        migInputFields.addColumn("Domain", 2, 250, 0,
                IFourglStudioDomain.reportDomain);
        migInputFields.addImageColumn("Open this domain in the Domain Editor");

        // The grid's tree is the same widget as migInputFields.getGridMovableItems(); both names
        // are used throughout.
        m_tblInputFields = migInputFields.getGridMovableItems();

        // The menu is built before Refresh fills rows, since row insertion sets menu item images.
        addContextMenu();

        addSortListeners();

        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        // Spans three grid rows with a 300-pixel height hint; the toolkit's paintBordersFor uses
        // the drawBorder key set next.
        gd.verticalSpan = 3;
        gd.heightHint = 300;
        m_tblInputFields.setLayoutData(gd);
        m_tblInputFields.setData("FormWidgetFactory.drawBorder", "textBorder");

        // Reset sorting routine
        setSortedByFields(false);
        // displays inputfields
        Refresh(getProblemsByInputfield());

        // Drag <br>
        DragSource ds = new DragSource(m_tblInputFields, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK);
        // Drag source and drop target both use InputFieldTransfer and receive this section, so
        // drag and drop reach the same list and grid as the menu handlers.
        Transfer[] transferOut = new Transfer[] { InputFieldTransfer.getInstance() };
        ds.setTransfer(transferOut);
        ds.addDragListener(new InputFieldDragListener(m_tblInputFields, this));

        // Drop <br>
        DropTarget dt = new DropTarget(m_tblInputFields, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK);
        Transfer[] transferIn = new Transfer[] { InputFieldTransfer.getInstance() };
        dt.setTransfer(transferIn);
        dt.addDropListener(new InputFieldDropAdapter(m_tblInputFields, this));
    }

    /**
     * add the input fields to the input field table<br>
     * 
     */
    public void addInputFields(List<InputField> aInputfields, boolean setErrorMarkers)
    {
        // The new list replaces the current one even when it is null. In that case the rows are
        // left as they were and only the markers step can still run.
        mInputfields = aInputfields;
        if (null != mInputfields)
        {

            m_tblInputFields.removeAll();
            migInputFields.getGridMovableItems().removeAll();
            
            // Rows are appended in list order, so row index equals list index afterwards;
            // getProblemsByInputfield and SetErrorMarkers depend on that.
            for (InputField inputField : mInputfields)
            {
                insertItem(inputField);
            }

            // A rebuild leaves no valid move target, so the up and down controls start disabled
            // until selection logic enables them again.
            setUpDownButtonsDisabeld();
        }
        // Refresh passes false and re-creates problems itself; other callers pass true to
        // re-validate every row.
        if (setErrorMarkers)
            SetErrorMarkers();
    }

    /**
     * add row to inputfields<br>
     * 
     */
    private void insertItem(InputField inputfield)
    {
        // If data is inserted some order has to be be resetted <br>
        setGridSorted(false);

        // Add
        TreeItem row = new TreeItem(m_tblInputFields, SWT.NONE);

        // Set field property <br>
        setSortModeImage(inputfield, row);

        // Depth is written as its decimal text, for example 0 becomes "0"; the depth handler in
        // itemCellChanged parses it back.
        row.setText(COLUMN_INPUTFIELD, inputfield.getFieldName());
        row.setText(COLUMN_DEPTH, String.valueOf(inputfield.getDepth()));
        row.setText(COLUMN_DOMAIN, inputfield.getDomain());
        // Image column
        if (null != inputfield.getDomain())
        {
            // The open-domain link image appears only for fields with a non-null domain, so
            // itemCellHyperlinkActivated has nothing to click on other rows.
            row.setImage(COLUMN_OPEN_DOMAIN, FourglstudioUiPlugin.getImage("domain.gif"));
        }

        // The row keeps the same InputField object that is in mInputfields, so every handler that
        // casts getData() and changes the field changes the list entry as well.
        row.setData(inputfield);
    }

    public void setSortModeImage(InputField aInputField, TreeItem aRow)
    {
        // Moves the dot in the context menu to the field's mode and, for sorted modes, draws that
        // mode's image in the row's sort column. For SORTMODE_NO the row image is left untouched;
        // handlers that switch a field to NO follow up with Refresh, which rebuilds the rows.
        if (aInputField == null)
            return;
        // All four menu images are cleared first, so exactly one sort item carries the dot after
        // the switch.
        resetSortImage();
        switch (Integer.valueOf(aInputField.getSortMode()))
        {
        case SORTMODE_NO:
            // Mark the sort mode in the context menu <br>
            contextMenuNo.setImage(IMAGE_DOT);
            break;
        case SORTMODE_ASCENDING:
            aRow.setImage(COLUMN_SORT, IMAGE_ASCENDING);
            contextMenuAscending.setImage(IMAGE_DOT);
            break;
        case SORTMODE_DESCENDING:
            aRow.setImage(COLUMN_SORT, IMAGE_DESCENDING);
            contextMenuDescending.setImage(IMAGE_DOT);
            break;
        case SORTMODE_PRESORTED:
            aRow.setImage(COLUMN_SORT, IMAGE_PRESORTED);
            contextMenuPresorted.setImage(IMAGE_DOT);
            break;
        // Unknown mode values are shown as "No" in the menu.
        default:
            contextMenuNo.setImage(IMAGE_DOT);
        }
    }

    private void resetSortImage()
    {
        contextMenuNo.setImage(null);
        contextMenuAscending.setImage(null);
        contextMenuDescending.setImage(null);
        contextMenuPresorted.setImage(null);
    }

    private void setSortModeDisabled(boolean status)
    {
        // True disables all four sort items and false enables them; depth handling uses this to
        // block sorting of fields whose depth is above 1.
        if (status)
        {
            // Disable sort mode menu items <br>
            contextMenuNo.setEnabled(false);
            contextMenuAscending.setEnabled(false);
            contextMenuDescending.setEnabled(false);
            contextMenuPresorted.setEnabled(false);
        }
        else
        {

            contextMenuNo.setEnabled(true);
            contextMenuAscending.setEnabled(true);
            contextMenuDescending.setEnabled(true);
            contextMenuPresorted.setEnabled(true);
        }
    }

    /**
     * Add sort listeners <br>
     * 
     */
    private void addSortListeners()
    {
        // Header click handler. Clicking the current sort column again flips the direction, and
        // clicking another header makes it the sort column with SWT.UP. For example, two clicks on
        // "Field Name" give A-to-Z and then Z-to-A.
        Listener sortListener = new Listener()
        {
            public void handleEvent(Event a_event)
            {
                TreeColumn sortColumn = m_tblInputFields.getSortColumn();
                TreeColumn currentColumn = (TreeColumn) a_event.widget;
                int dir = m_tblInputFields.getSortDirection();
                if (sortColumn == currentColumn)
                {
                    dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
                }
                else
                {
                    m_tblInputFields.setSortColumn(currentColumn);
                    dir = SWT.UP;
                }
                // sort the data based on column and direction <br>
                int index = getIndexForColumn();
                switch (index)
                {
                case COLUMN_SORT:
                    // The sort-column header ignores the toggled direction and always goes back to
                    // sequence order, SWT.UP.
                    m_sortDirection = SWT.UP;
                    m_tblInputFields.setSortDirection(m_sortDirection);
                    setSortedByFields(false);
                    Refresh(getProblemsByInputfield());
                    // Selection-dependent states are recomputed because the rebuild moved the
                    // rows.
                    itemSelected(GRID_INPUTFIELDS);
                    migInputFields.setUpDownControls();
                    break;
                case COLUMN_INPUTFIELD:
                    m_sortDirection = dir;
                    m_tblInputFields.setSortDirection(m_sortDirection);
                    setSortedByFields(true);
                    Refresh(getProblemsByInputfield());
                    itemSelected(GRID_INPUTFIELDS);
                    migInputFields.setUpDownControls();
                    break;
                default:
                    break;
                }
            }
        };
        // Only these two headers are sortable; clicks on other columns fall into the default
        // branch and do nothing.
        m_tblInputFields.getColumn(COLUMN_SORT).addListener(SWT.Selection, sortListener);
        m_tblInputFields.getColumn(COLUMN_INPUTFIELD).addListener(SWT.Selection, sortListener);
        // init tree so that it is sorted by the sort column
        m_tblInputFields.setSortColumn(m_tblInputFields.getColumn(COLUMN_SORT));
        m_tblInputFields.setSortDirection(SWT.UP);
        m_sortDirection = SWT.UP;

    }

    private int getIndexForColumn()
    {
        TreeColumn currentColumn = m_tblInputFields.getSortColumn();
        // Returns 0 when the sort column is neither of the two sortable columns, and 0 matches no
        // case in the header listener.
        int index = 0;
        // Getting index <br>
        if (currentColumn == m_tblInputFields.getColumn(COLUMN_SORT))
        {
            index = COLUMN_SORT;
        }
        // Getting index <br>
        else if (currentColumn == m_tblInputFields.getColumn(COLUMN_INPUTFIELD))
        {
            index = COLUMN_INPUTFIELD;
        }

        return index;
    }

    /**
     * add context menu on inputfield list<br>
     * 
     */
    protected void addContextMenu()
    {
        // Items are appended to the menu already attached to the tree, after any entries that are
        // already on it.
        contextMenu = m_tblInputFields.getMenu();
        m_tblInputFields.setMenu(contextMenu);
        // Separator
        addSeparator(contextMenu);

        // Refresh
        addMenuItemRefresh(contextMenu);

        // Separator
        addSeparator(contextMenu);

        // Copy
        addMenuItemCopy(contextMenu);

        // Paste
        addMenuItemPaste(contextMenu);

        // Separator
        addSeparator(contextMenu);

        // CopyFrom DD
        addMenuItemCopyFromDD(contextMenu);

        // Separator
        addSeparator(contextMenu);

        // No <br>
        addMenuItemNo(contextMenu);

        // Ascending
        addMenuItemAscending(contextMenu);

        // Descending
        addMenuItemDescending(contextMenu);

        // Presorted
        addMenuItemPresorted(contextMenu);

        // Each time the menu opens, the sort-mode dot is moved to the first selected row's mode.
        // An empty selection, or any exception while reading the row, disables the up and down
        // controls instead.
        contextMenu.addListener(SWT.Show, new Listener()
        {
            public void handleEvent(Event event)
            {
                try
                {
                    TreeItem[] treeItems = m_tblInputFields.getSelection();
                    if (treeItems.length == 0)
                    {
                        setUpDownButtonsDisabeld();
                        return;
                    }
                    InputField inputField = (InputField) treeItems[0].getData();
                    setSortModeImage(inputField, treeItems[0]);
                } catch (Exception e)
                {
                    setUpDownButtonsDisabeld();
                }
            }
        });
    }

    /**
     * add separator <br>
     * 
     * @param aMenu the menu being extended <br>
     */
    protected void addSeparator(Menu aMenu)
    {
        // Separator <br>
        new MenuItem(aMenu, SWT.SEPARATOR);
    }

    /**
     * add situp menu item <br>
     * 
     * @param aMenu the menu being extended <br>
     */
    protected void addMenuItemRefresh(Menu aMenu)
    {
        // Refresh <br>
        contextMenuRefresh = new MenuItem(aMenu, SWT.PUSH);
        // The ampersand sets the keyboard mnemonic. The handler re-sorts and rebuilds while
        // carrying existing problems over to the rows' new positions.
        contextMenuRefresh.setText("Re&fresh");
        contextMenuRefresh.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                Refresh(getProblemsByInputfield());
                itemSelected(GRID_INPUTFIELDS);
                migInputFields.setUpDownControls();
            }
        });
    }

    /**
     * add situp menu item <br>
     * 
     * @param aMenu the menu being extended
     */
    protected void addMenuItemCopy(Menu aMenu)
    {
        // Copy <br>
        contextMenuCopy = new MenuItem(aMenu, SWT.PUSH);
        contextMenuCopy.setText("&Copy");
        contextMenuCopy.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                TreeItem[] treeItems = m_tblInputFields.getSelection();
                // Places the selected TreeItems under InputFieldTransfer. Paste casts what the
                // clipboard returns to an ArrayList of InputField, so the transfer has to convert
                // between the two forms.
                mClipboard.setContents(new Object[] { treeItems }, new Transfer[] {
                        InputFieldTransfer.getInstance() });
            }
        });
    }

    /**
     * add situp menu item <br>
     * 
     * @param aMenu the menu being extended
     */
    protected void addMenuItemPaste(Menu aMenu)
    {
        // Paste <br>
        contextMenuPaste = new MenuItem(aMenu, SWT.PUSH);
        contextMenuPaste.setText("&Paste");
        contextMenuPaste.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                // Runs only when the clipboard offers InputFieldTransfer data and the form page
                // allows changes.
                if (isPasteAvailable() && mFormPage.isAllowedToModifyTDE())
                {
                    List pastInputFields;
                    // All report field problems are cleared first; SetErrorMarkers at the end
                    // validates every row again, including the pasted ones.
                    ResetProblemMarkers();

                    pastInputFields = (ArrayList) mClipboard.getContents(InputFieldTransfer.getInstance());

                    //Paste lines
                    if (pastInputFields != null)
                    {
                        for (int i = 0; i < pastInputFields.size(); i++)
                        {

                            InputField newInputField = (InputField) pastInputFields.get(i);
                            // If inputfield already exists
                            boolean alReadyExists = false;
                            // Name comparison ignores case, so "ab.name" is skipped when "AB.NAME"
                            // exists. Each accepted field is added to the list before the next one
                            // is checked, so a repeated name inside one paste is added only once.
                            for (InputField inputField : mInputfields)
                            {
                                if (inputField.fieldname.equalsIgnoreCase(newInputField.fieldname))
                                {
                                    alReadyExists = true;
                                    break;
                                }
                            }
                            if (!alReadyExists)
                            {
                                // Set Sequenc (if inputfield itself is unsorted)
                                if (newInputField.getSortMode() == SORTMODE_NO)
                                    newInputField.setSortSequence(99);
                                else
                                    newInputField.setSortSequence(getFirstFreeNumber());

                                // Insert data
                                insertItem(newInputField);
                                // New inputfield
                                mInputfields.add(newInputField);
                            }
                        }
                    }
                    // Errors are set
                    SetErrorMarkers();

                }
            }
        });
    }

    /**
     * add situp menu item <br>
     * 
     * @param aMenu the menu being extended <br>
     */
    protected void addMenuItemCopyFromDD(Menu aMenu)
    {
        // Copy fields from DD <br>
        contextMenuCopyFromDD = new MenuItem(aMenu, SWT.PUSH);
        // Adds every non-combined column of a chosen dictionary table as a field named
        // "table.column". The field takes its domain from the column's data type name and its
        // depth from the column's elements, and starts unsorted (99) and marked as a table field.
        contextMenuCopyFromDD.setText("Cop&y Fields from DD");
        contextMenuCopyFromDD.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                if (mFormPage.isAllowedToModifyTDE())
                {
                    // Null when the dialog is cancelled or changes are not allowed. In that case
                    // nothing is reset, but SetErrorMarkers still runs at the end.
                    List<String> selectedItem = openBrowseTableDialog();
                    InputField newInputField;
                    if (selectedItem != null)
                    {
                        ResetProblemMarkers();
                        // Only the first returned value is used, as the table name.
                        String TableName = selectedItem.get(0).toString();
                        DR_Table tdeTable = getDRTableByTableName(TableName);
                        if (tdeTable != null)
                        {
                            List<Column> columns = tdeTable.getColumn();
                            if (columns != null)
                            {
                                for (Column column : columns)
                                {
                                	// Combined columns are never turned into input fields.
                                	if(!column.getIsCombined())
                                	{
	                                    // If inputfield already exists
	                                    boolean alReadyExists = false;
	                                    for (InputField inputField : mInputfields)
	                                    {
	                                        // Duplicates are found by the full qualified name,
	                                        // ignoring case. For example, table "T1" and column
	                                        // "C1" clash with an existing "t1.c1".
	                                        if ((TableName + "." + column.getName()).equalsIgnoreCase(inputField.fieldname))
	                                        {
	                                            alReadyExists = true;
	                                            break;
	                                        }
	                                    }
	                                    if (!alReadyExists)
	                                    {
	
	                                        newInputField = new InputField();
	                                        newInputField.setFieldName(TableName + "." + column.getName());
	                                        newInputField.setDomain(getDomain(column));
	                                        newInputField.setDepth(getDepth(column));
	                                        newInputField.setSortMode(SORTMODE_NO);
	                                        newInputField.setSortSequence(99);
	                                        newInputField.setTableField(true);
	
	                                        // Add to inputfields
	                                        mInputfields.add(newInputField);
	                                        // Insert data
	                                        insertItem(newInputField);
	                                    }
                                	}
                                }
                            }
                        }
                    }
                    // Set red marks
                    SetErrorMarkers();
                }
            }
        });
    }

    /**
     * Static, so one flag is shared by every instance of this class. The header listener sets it,
     * and createInputFields clears it whenever a section is built.
     */
    public static boolean isGridSortedByFields()
    {
        return mSortedByField;
    }

    private void setSortedByFields(boolean sort)
    {
        mSortedByField = sort;
    }

    /**
     * False means the row order may no longer match the list's sequence order, and moving rows
     * stays disabled until the next Refresh.
     */
    public void setGridSorted(boolean sort)
    {
        mGridIsSorted = sort;
    }

    public boolean isGridSorted()
    {
        return mGridIsSorted;
    }

    /**
     * add situp menu item <br>
     * 
     * @param aMenu the menu being extended <br>
     */
    protected void addMenuItemNo(Menu aMenu)
    {
        // Reset sortsequence <br>
        contextMenuNo = new MenuItem(aMenu, SWT.PUSH);
        // Resets each selected field that no layout uses to unsorted with sequence 99. Fields
        // referenced by a layout keep their mode. Refresh then moves the unsorted rows to the end,
        // ordered by name.
        contextMenuNo.setText("&No");
        contextMenuNo.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                if (mFormPage.isAllowedToModifyTDE())
                {
                    TreeItem[] TreeItems = m_tblInputFields.getSelection();
                    for (TreeItem treeItem : TreeItems)
                    {
                        InputField inputField = (InputField) treeItem.getData();
                        if (!isUsedInLayout(inputField))
                        {
                            // Determine sort order <br>
                            inputField.setSortMode(SORTMODE_NO);
                            inputField.setSortSequence(99);
                            setSortModeImage(inputField, treeItem);
                            setGridSorted(false);
                        }
                    }
                    Refresh(getProblemsByInputfield());
                    itemSelected(GRID_INPUTFIELDS);
                    migInputFields.setUpDownControls();
                }
            }
        });
    }


    /**
     * add situp menu item <br>
     * 
     * @param aMenu the menu being extended <br>
     */
    protected void addMenuItemAscending(Menu aMenu)
    {
        // Set sort mode ascending <br>
        contextMenuAscending = new MenuItem(aMenu, SWT.PUSH);
        // Applies only to selected fields with depth 0 or 1. An unsorted field takes the next free
        // sequence and becomes ascending; an already sorted field keeps its sequence and only
        // changes direction. Two unsorted rows selected when the highest sequence is 2 get 3 and
        // 4, because the first assignment raises the maximum.
        contextMenuAscending.setText("Ascend&ing");
        contextMenuAscending.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                if (mFormPage.isAllowedToModifyTDE())
                {
                    TreeItem[] TreeItems = m_tblInputFields.getSelection();

                    for (TreeItem treeItem : TreeItems)
                    {
                        InputField inputField = (InputField) treeItem.getData();
                        // Fields with depth above 1 are skipped without any message.
                        if (inputField.getDepth() < 2)
                        {

                            if (inputField.getSortMode() == SORTMODE_NO)
                            {
                                if (getFirstFreeNumber() < 99)
                                {
                                    inputField.setSortSequence(getFirstFreeNumber());
                                    inputField.setSortMode(SORTMODE_ASCENDING);
                                }
                            }
                            else
                                inputField.setSortMode(SORTMODE_ASCENDING);

                            setSortModeImage(inputField, treeItem);
                            setGridSorted(false);
                        }
                    }
                    Refresh(getProblemsByInputfield());
                    itemSelected(GRID_INPUTFIELDS);
                    migInputFields.setUpDownControls();
                }
            }
        });
    }

    /**
     * add situp menu item <br>
     * 
     * @param aMenu the menu being extended <br>
     */
    protected void addMenuItemDescending(Menu aMenu)
    {
        // Set sort mode descending <br>
        contextMenuDescending = new MenuItem(aMenu, SWT.PUSH);
        // Same rules as the ascending handler, with SORTMODE_DESCENDING: only depth 0 or 1, and a
        // new sequence only for fields that were unsorted.
        contextMenuDescending.setText("&Descending");
        contextMenuDescending.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                if (mFormPage.isAllowedToModifyTDE())
                {
                    TreeItem[] treeItems = m_tblInputFields.getSelection();
                    for (TreeItem treeItem : treeItems)
                    {
                        InputField inputField = (InputField) treeItem.getData();
                        if (inputField.getDepth() < 2)
                        {


                            if (inputField.getSortMode() == SORTMODE_NO)
                            {
                                if (getFirstFreeNumber() < 99)
                                {
                                    inputField.setSortSequence(getFirstFreeNumber());
                                    inputField.setSortMode(SORTMODE_DESCENDING);
                                }
                            }
                            else
                                inputField.setSortMode(SORTMODE_DESCENDING);

                            setSortModeImage(inputField, treeItem);
                            setGridSorted(false);
                        }
                    }
                    Refresh(getProblemsByInputfield());
                    itemSelected(GRID_INPUTFIELDS);
                    migInputFields.setUpDownControls();
                }
            }
        });
    }

    /**
     * add situp menu item <br>
     * 
     * @param aMenu the menu being extended <br>
     */
    protected void addMenuItemPresorted(Menu aMenu)
    {
        // Set sort mode presorted <br>
        contextMenuPresorted = new MenuItem(aMenu, SWT.PUSH);
        // Same rules as the ascending handler, with SORTMODE_PRESORTED: only depth 0 or 1, and a
        // new sequence only for fields that were unsorted.
        contextMenuPresorted.setText("Pres&orted");
        contextMenuPresorted.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                if (mFormPage.isAllowedToModifyTDE())
                {
                    TreeItem[] treeItems = m_tblInputFields.getSelection();
                    for (TreeItem treeItem : treeItems)
                    {
                        InputField inputField = (InputField) treeItem.getData();
                        if (inputField.getDepth() < 2)
                        {


                            if (inputField.getSortMode() == SORTMODE_NO)
                            {
                                if (getFirstFreeNumber() < 99)
                                {
                                    inputField.setSortSequence((getFirstFreeNumber()));
                                    inputField.setSortMode(SORTMODE_PRESORTED);
                                }
                            }
                            else
                                inputField.setSortMode(SORTMODE_PRESORTED);

                            setSortModeImage(inputField, treeItem);
                            setGridSorted(false);
                        }
                    }
                    Refresh(getProblemsByInputfield());
                    itemSelected(GRID_INPUTFIELDS);
                    migInputFields.setUpDownControls();
                }
            }
        });
    }

    /**
     * Needed by the grid listener interface; nothing has to happen before an inline control is
     * added.
     */
    public void beforeInLineControlAdded(int origin, int gridRow, int gridColumn)
    {
    }

    /**
     * Create new virtual row and return it
     * @return TreeItem
     */
    private TreeItem getNewVirtualRow()
    {
    	//create new empty row
    	String[] rowText = new String[0];
    	// Appends an empty row at the end for a browse that was started with no row selected. The
    	// row is set up like itemAdd does, with a blank, unsorted field (sequence 99) added to the
    	// list.
    	TreeItem treeItem = new TreeItem(m_tblInputFields, SWT.NONE, m_tblInputFields.getItemCount());
    	treeItem.setText(rowText);

    	//set domain image in last column
    	treeItem.setImage(COLUMN_OPEN_DOMAIN, FourglstudioUiPlugin.getImage("domain.gif"));

    	//create empty inputfield and set default settings
    	InputField newInputField = new InputField();
    	newInputField.setFieldName("");
    	newInputField.setDomain("");
    	newInputField.setDepth(0);
    	newInputField.setSortMode(SORTMODE_NO);
    	newInputField.setSortSequence(99);

    	//set InputField to treeItem row
    	m_tblInputFields.getItem(m_tblInputFields.getItemCount() - 1).setData(newInputField);

    	// Add to inputfields
    	mInputfields.add(newInputField);  
    	
    	return treeItem;
    }
    
    /**
     * Called by the grid when it opens an inline editor. It attaches a browse-key handler to the
     * field name or domain editor, and for the field name column it also limits the text length
     * and fills in a blank depth.
     */
    public void afterInLineControlAdded(int aOrigin, final int aGridRow, final int aGridColumn)
    {
        // Set inline controls
        switch (aOrigin)
        {
        case GRID_INPUTFIELDS:
            switch (aGridColumn)
            {
            case COLUMN_INPUTFIELD:
                migInputFields.getInLineTextBox().addListener(SWT.KeyDown, new BrowseKeyListener()
                {

                    @Override
                    public void handleBrowse()
                    {
                        // Open new dialog
                        TreeItem treeItem = m_tblInputFields.getSelectionCount() > 0 ? m_tblInputFields.getSelection()[0] : null;
                        // The returned list holds the qualified name at 0, the plain name at 1,
                        // the domain at 2 and the depth at 3, as built by
                        // openBrowseInputFieldDialog.
                        List<String> selectedItem = openBrowseInputFieldDialog(treeItem);                        
                        if (selectedItem != null)
                        {
                            //if item is not selected but user uses "plus" function with dialog then we need to create empty virtual row as treeItem 
                            if (m_tblInputFields.getSelection().length==0)
                            {
        						//get new empty treeitem  							
                            	treeItem = getNewVirtualRow();
                            }
                            // Set to selected inputfield
                            treeItem.setText(COLUMN_INPUTFIELD, selectedItem.get(0).toString());
                            // Domain and depth come straight from the dialog's result list.
                            treeItem.setText(COLUMN_DOMAIN, selectedItem.get(2).toString());
                            treeItem.setText(COLUMN_DEPTH, selectedItem.get(3).toString());
                           
                            //set domain image in last column
                            treeItem.setImage(COLUMN_OPEN_DOMAIN, FourglstudioUiPlugin.getImage("domain.gif"));
                            // Insert data
                            InputField inputfield = (InputField) treeItem.getData();
                            // The list entry stores the name in lower case, while the cell keeps
                            // the spelling written from the dialog's result.
                            inputfield.setFieldName(treeItem.getText(COLUMN_INPUTFIELD).toLowerCase());
                            inputfield.setDomain(treeItem.getText(COLUMN_DOMAIN));
                            // An empty depth from the dialog is stored as 0; any other text is
                            // parsed as an integer.
                            if(treeItem.getText(COLUMN_DEPTH).equals(""))
                            	inputfield.setDepth(0);
                            else
                            	inputfield.setDepth(Integer.valueOf(treeItem.getText(COLUMN_DEPTH)));
                            
                            	
                            // A browsed field is treated as a table field, so depth and domain are
                            // locked below, and its sort mode is reset to unsorted.
                            inputfield.setTableField(true);

                            // No sort possible
                            inputfield.setSortMode(SORTMODE_NO);
                            setSortModeImage(inputfield, treeItem);

                            // Set red marks
                            resetProblemImage(treeItem);

                            // Problems of all four report origins are removed for this grid row
                            // only, and then the remaining problems are shown again.
                            validateReport().removeProblems(ProblemOrigin.ReportNoInputFields, aGridRow);
                            validateReport().removeProblems(ProblemOrigin.ReportInputField, aGridRow);
                            validateReport().removeProblems(ProblemOrigin.ReportDepth, aGridRow);
                            validateReport().removeProblems(ProblemOrigin.ReportDomain, aGridRow);
                            setProblemMarkers(mFormPage.getEditor().getProblems());
                            
                            
                            
                            // Style 8 on depth and domain, together with field name as the last
                            // editable column, is the same setting itemCellChanged applies to
                            // table fields.
                            migInputFields.setStyleColumn(COLUMN_DEPTH, 8);
                            migInputFields.setStyleColumn(COLUMN_DOMAIN, 8);
                            // Set focus to next inline control
                            migInputFields.setLastEditableColumn(COLUMN_INPUTFIELD);
                            migInputFields.selectNextCell(treeItem, aGridColumn, aGridRow);
                            
                        }
                    }
                });
                //Set length of textbox
                migInputFields.getInLineTextBox().setTextLimit(IFourglStudioDomain.reportInputField.getLength());
                                
                //remove null value for depth and set it to 0
                TreeItem treeItem = m_tblInputFields.getSelection()[0];
                InputField inputField = (InputField) treeItem.getData();
                if(treeItem.getText(COLUMN_DEPTH).equalsIgnoreCase(""))
                {
                	treeItem.setText(COLUMN_DEPTH, "0");
                	inputField.setDepth(Integer.valueOf(treeItem.getText(COLUMN_DEPTH)));
                }
               
                
                break;
            case COLUMN_DOMAIN:
                // The domain browse key opens the dialog only when the domain column's style is
                // non-zero and does not include bit 8.
                migInputFields.getInLineTextBox().addListener(SWT.KeyDown, new BrowseKeyListener()
                {

                    @Override
                    public void handleBrowse()
                    {
                        int bits = migInputFields.getStyle(COLUMN_DOMAIN);
                        if (bits == 0 || (bits & 8) != 0)
                            return;
                        // The text currently in the editor becomes the dialog's search pattern.
                        List<String> selectedItem = openBrowseDomainDialog(migInputFields.getInLineTextBox().getText());
                        if (null != selectedItem)
                        {
                            // Set to selected domain
                            TreeItem treeItem = m_tblInputFields.getSelection()[0];
                            treeItem.setText(COLUMN_DOMAIN, selectedItem.get(0).toString());
                            treeItem.setImage(COLUMN_OPEN_DOMAIN, FourglstudioUiPlugin.getImage("domain.gif"));
                            // Insert data
                            InputField inputfield = (InputField) treeItem.getData();
                            inputfield.setDomain(treeItem.getText(COLUMN_DOMAIN));
                            // After a domain is picked, the native type is set to "-1" and the
                            // row's marker is cleared before only the ReportDomain problems for
                            // this row are removed.
                            inputfield.setNativeDataType("-1");

                            //reset red label
                            resetProblemImage(treeItem);

                            // Set problem markers
                            validateReport().removeProblems(ProblemOrigin.ReportDomain, aGridRow);
                            // Other origins' problems for the row stay and are shown again.
                            setProblemMarkers(mFormPage.getEditor().getProblems());

                            // Set focus to next inline control
                            migInputFields.selectNextCell(treeItem, aGridColumn, aGridRow);
                        }
                    }
                });
                break;
            }
            break;
        }
    }

    public void itemFocusLost(int aOrigin, final TreeItem aItem, int aGridRow, int aGridColumn)
    {
        // Focus left an editor cell. If the last row is still blank in both name and domain, it is
        // removed; otherwise the edited row is validated again.
        InputField lInputField = (InputField) aItem.getData();

        switch (aGridColumn)
        {
        case COLUMN_INPUTFIELD:
            // Remove the last row if it was left empty
            if (mInputfields.size() == aGridRow + 1 && lInputField.getFieldName().trim().equalsIgnoreCase("") && lInputField.getDomain().trim().equalsIgnoreCase("") )
            {
                TreeItem[] Item = new TreeItem[1];
                Item[0] = aItem;
                itemRemove(aOrigin, Item);

            }
            else
            {
                resetProblemImage(aItem);
                // Errors are set

                validateReport().removeProblems(ProblemOrigin.ReportNoInputFields, aGridRow);
                // The domain is checked only for fields that are neither table fields nor carry a
                // native data type; table fields get their domain from the dictionary.
                if ( !lInputField.isTableField() && !lInputField.isNativeDataType())
                    validateReport().validateDomain(aGridRow, aItem.getText(COLUMN_DOMAIN));

                // The field name is always validated together with the domain shown in the row.
                validateReport().validateInputField(aGridRow, aItem.getText(COLUMN_INPUTFIELD), aItem.getText(COLUMN_DOMAIN));

                setProblemMarkers(mFormPage.getEditor().getProblems());
            }
            break;
        case COLUMN_DOMAIN:
            // Remove the last row if it was left empty
            if (mInputfields.size() == aGridRow + 1 && lInputField.getFieldName().trim().equalsIgnoreCase("") && lInputField.getDomain().trim().equalsIgnoreCase(""))
            {
                TreeItem[] Item = new TreeItem[1];
                Item[0] = aItem;
                itemRemove(aOrigin, Item);

            }
            else
            {
                // Set red marks
                resetProblemImage(aItem);
                // Same domain rule as for the field name column.
                if (!lInputField.isTableField() && !lInputField.isNativeDataType())
                    validateReport().validateDomain(aGridRow, aItem.getText(COLUMN_DOMAIN));
                setProblemMarkers(mFormPage.getEditor().getProblems());
            }
            break;
        }
    }

    public void itemCellChanged(int aOrigin, TreeItem aItem, int aGridRow, int aGridColumn)
    {
        // Update inputfield <br>
        InputField inputfield = (InputField) aItem.getData();
        switch (aGridColumn)
        {
        case COLUMN_INPUTFIELD:
            if(mFormPage.isAllowedToModifyTDE())
            {
            	// Names are stored in lower case, and the cell is rewritten only when it differs,
            	// for example "AB.Name" becomes "ab.name".
            	inputfield.setFieldName(aItem.getText(COLUMN_INPUTFIELD).toLowerCase());
                if (!aItem.getText(COLUMN_INPUTFIELD).equals(inputfield.getFieldName()))
                {
                    aItem.setText(COLUMN_INPUTFIELD, inputfield.getFieldName());
                }
                // isTableField looks the name up in the dictionary and fills depth and domain.
                // Table fields lock both columns with style 8; other fields unlock them and allow
                // editing up to the domain column.
                if (isTableField(inputfield))
                {
                    aItem.setText(COLUMN_DEPTH, String.valueOf(inputfield.getDepth()));
                    aItem.setText(COLUMN_DOMAIN, inputfield.getDomain());
                    migInputFields.setStyleColumn(COLUMN_DEPTH, 8);
                    migInputFields.setStyleColumn(COLUMN_DOMAIN, 8);
                    migInputFields.setLastEditableColumn(COLUMN_INPUTFIELD);
                }
                else
                {

                    aItem.setText(COLUMN_DEPTH, String.valueOf(inputfield.getDepth()));
                    aItem.setText(COLUMN_DOMAIN, inputfield.getDomain());
                    migInputFields.setStyleColumn(COLUMN_DEPTH, 0);
                    migInputFields.setStyleColumn(COLUMN_DOMAIN, 0);
                    migInputFields.setLastEditableColumn(COLUMN_DOMAIN);

                }
            }
            else
            {
            	aItem.setText(COLUMN_INPUTFIELD, inputfield.getFieldName());
            }
            
            break;
        case COLUMN_DEPTH:
        	 if(mFormPage.isAllowedToModifyTDE())
        		 
             {   	 
                 // A blank depth becomes "0". Depths above 1 are accepted only for fields no
                 // layout uses; they force the field to unsorted (99) and disable the sort menu.
                 // For example, "3" on a free field becomes unsorted, while on a layout field the
                 // old depth is written back.
                 if( aItem.getText(aGridColumn).equalsIgnoreCase(""))
                	 aItem.setText(COLUMN_DEPTH,"0");
                	
                	 // Depth set other sort sequence
                    if (Integer.valueOf(aItem.getText(aGridColumn)) > 1)
                    {
                        // Check used in layout
                        if (!isUsedInLayout(inputfield))
                        {
                            // Set depth
                            inputfield.setDepth(Integer.valueOf(aItem.getText(aGridColumn)));
                            inputfield.setSortMode(SORTMODE_NO);
                            inputfield.setSortSequence(99);
                            setSortModeDisabled(true);
                            setGridSorted(false);
                            setSortModeImage(inputfield, aItem);
                        }
                        else
                            aItem.setText(COLUMN_DEPTH, String.valueOf(inputfield.getDepth()));
                    }
                    else
                    {
                        // Depth 0 or 1 is stored and the sort menu is enabled again.
                        inputfield.setDepth(Integer.valueOf(aItem.getText(aGridColumn)));
                        setSortModeDisabled(false);
                    }
                 }
                 else
                     aItem.setText(COLUMN_DEPTH, String.valueOf(inputfield.getDepth()));
           
            break;
        case COLUMN_DOMAIN:
            // Show image
            aItem.setImage(COLUMN_OPEN_DOMAIN, FourglstudioUiPlugin.getImage("domain.gif"));
            
            if(mFormPage.isAllowedToModifyTDE())
            {
            	// The domain is trimmed before it is stored, and any native type derived earlier
            	// is reset.
            	aItem.setText(COLUMN_DOMAIN, aItem.getText(COLUMN_DOMAIN).trim());
                inputfield.setDomain(aItem.getText(aGridColumn));
                inputfield.resetNativeDataType();
            }
            else
            	aItem.setText(COLUMN_DOMAIN, inputfield.getDomain());      
            break;
        }

    }

    private boolean isTableField(InputField aInputField)
    {
        // Decides whether the name refers to a dictionary table column and updates the field's
        // table flag, depth, domain and native type to match. Any exception ends with "not a table
        // field".
        try
        {
            String fullFieldName = aInputField.getFieldName();

            // Names shorter than a table code are plain fields. A "-1" domain left by an earlier
            // failed lookup is cleared to depth 0 and an empty domain.
            if (fullFieldName.length()<IFourglStudioDomain.tableCode.getLength())
            {
                aInputField.setCombinedField(false);
                aInputField.setTableField(false);
                if (aInputField.getDomain().equalsIgnoreCase("-1"))
                {
                    aInputField.setDepth(0);
                    aInputField.setDomain("");
                    aInputField.resetNativeDataType();
                }
                
                return false;
            }
            // The table part is always the first eight characters, and the field part is whatever
            // follows the first dot. For example, "abcdefgh.name" gives "abcdefgh" and "name";
            // without a dot the field part is the whole name. A name too short for eight
            // characters throws, and the catch returns false.
            String tabelName = fullFieldName.substring(0, 8);
            String fieldName = fullFieldName.substring(fullFieldName.indexOf(".")+1,
            fullFieldName.length());
            //Field name part must be between 4 and 8 characters long
            VerifyText vt = new VerifyText();
            if (vt.matchesDomain(tabelName,IFourglStudioDomain.tableCode))
            {
                // When the table part matches the table code domain but the field part is not 4 to
                // 8 characters long, the field is plain.
                if (fieldName.length() < 4 || fieldName.length() > 8)
                {
                    aInputField.setCombinedField(false);
                    aInputField.setTableField(false);
                    if (aInputField.getDomain().equalsIgnoreCase("-1"))
                    {
                        aInputField.setDepth(0);
                        aInputField.setDomain("");
                        aInputField.resetNativeDataType();
                    }
                    return false;
                }
                if (!vt.matchesDomain(fullFieldName,IFourglStudioDomain.reportInputFieldName))
                {
                    // A name that looks like a table reference but does not match
                    // reportInputFieldName is still a table field, with depth -1 and domain "-1".
                    // SetErrorMarkers then validates its domain because the depth is -1.
                    aInputField.setDepth(-1);
                    aInputField.setDomain("-1");
                    aInputField.resetNativeDataType();
                    aInputField.setTableField(true);
                    return true;
                }
            }
            //Get table component from DD

            ICMStore cmStore = CMFactory.createCMStore(getFormPage().getFile());
            // The table is loaded only when the project's component store has a table of that
            // name.
            if( cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Table, tabelName, false))
            {
                DR_Table tdeTable = null;
                tdeTable = getDRTableByTableName(tabelName);
                if (tdeTable != null)
                {
                    Column column = tdeTable.getColumn(fieldName);
                    //Set native data type
                    if (column != null && !column.getIsCombined())
                    {
                        // A found, non-combined column supplies depth, domain and native type; a
                        // missing or combined column gets the -1 values instead.
                        aInputField.setDepth(getDepth(column));
                        aInputField.setDomain(getDomain(column));
                        aInputField.setNativeDataType(getNativeDataType(column));
                    }
                    else
                    {
                        aInputField.setDepth(-1);
                        aInputField.setDomain("-1");
                        aInputField.resetNativeDataType();

                    }
                    aInputField.setTableField(true);
                    return true;
                }
            }
            aInputField.setTableField(false);
            return false;
        }
        catch (Exception e)
        {
            aInputField.setTableField(false);
            return false;
        }


    }

    public void setProblemMarkers(List<Problem> problems)
    {
        // Clears the section message, then for each ReportDomain, ReportDepth or ReportInputField
        // problem puts the error image on the first column of the row at the problem's index and
        // passes the text to the message. Problem indexes must therefore be current row indexes.
        mFormPage.setErrorMessage(getInputFieldSectionMessage(), null);
        Iterator<Problem> it = problems.listIterator();

        TreeItem row = null;
        while (it.hasNext())
        {

            Problem problem = it.next();
            String problemText = problem.getProblemText();

            switch (problem.getProblemOrigin())
            {
            case ReportDomain:
                // Get row
                row = m_tblInputFields.getItem(problem.getProblemIndex());
                mFormPage.setErrorMessage(getInputFieldSectionMessage(), problemText);
                row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
                continue;
                // Report Depth
            case ReportDepth:
                // Get row
                row = m_tblInputFields.getItem(problem.getProblemIndex());
                mFormPage.setErrorMessage(getInputFieldSectionMessage(), problemText);
                row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
                continue;
                // Report Inputfield
            case ReportInputField:
                // Get row
                row = m_tblInputFields.getItem(problem.getProblemIndex());
                row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
                mFormPage.setErrorMessage(getInputFieldSectionMessage(), problemText);
                continue;
                // No inputfields
            case ReportNoInputFields:
                // A missing-fields problem has no row, so only the message is set.
                mFormPage.setErrorMessage(getInputFieldSectionMessage(), problemText);
                continue;

            default:
                continue;
            }
        }
        // The message text may change size, so the form is laid out again.
        mFormPage.getForm().reflow(true);

    }

    private List<String> openBrowseDomainDialog(String searchPattern)
    {
        // Returns the dialog's result only when open() returns 0 and changes are allowed;
        // otherwise it returns null.
        List<String> selectedItem = null;
        BrowseDomainsDialog brwInputFieldsDialog = new BrowseDomainsDialog(mFormPage.getFile());
        // Set erp package
        String strPackage = mFormPage.getFile().getName().substring(0, 2);
        brwInputFieldsDialog.setErpPackage(strPackage);
        brwInputFieldsDialog.setSearchPattern(searchPattern);
        // Open dialog if changes are allowed to the tde
        if (brwInputFieldsDialog.open() == 0 && mFormPage.isAllowedToModifyTDE())
        {
            selectedItem = brwInputFieldsDialog.getReturnObject();
        }
        return selectedItem;
    }

    private List<String> openBrowseTableDialog()
    {
        List<String> selectedItem = null;

        // The dialog lists table components only, for the package taken from the file name.
        BrowseComponentsDialog brwTableDialog = new BrowseComponentsDialog(mFormPage.getFile(), FourglStudioFileExtensions.ComponentFileType.Table.getItemType());

        // Set erp package
        String strPackage = mFormPage.getFile().getName().substring(0, 2);
        brwTableDialog.setErpPackage(strPackage);

        // Open dialog if changes are allowed to the tde
        if (brwTableDialog.open() == 0 && mFormPage.isAllowedToModifyTDE())
        {
            selectedItem = brwTableDialog.getReturnObject();
        }
        return selectedItem;
    }

    private List<String> openBrowseInputFieldDialog(TreeItem aTreeItem)
    {

        // Returns null unless open() returns 0 and changes are allowed. The result is a four-entry
        // list of qualified name, plain name, domain and depth.
        BrowseInputFieldsDialog brwInputFieldsDialog = new BrowseInputFieldsDialog(mFormPage.getFile());
        String strPackage = mFormPage.getFile().getName().substring(0, 2);
        brwInputFieldsDialog.setErpPackage(strPackage);
        // If item has already entry take it else erp package is set
        if (aTreeItem != null && aTreeItem.getData() != null)
        {
            InputField field = (InputField) aTreeItem.getData();
            brwInputFieldsDialog.setSearchDescription(field.getFieldName());
            brwInputFieldsDialog.create();
            brwInputFieldsDialog.executeBrowse();
        }
        else
            brwInputFieldsDialog.setSearchPattern(strPackage);
        List selectedItem = null;
        if (brwInputFieldsDialog.open() == 0 && mFormPage.isAllowedToModifyTDE())
        {
            List returnObject = brwInputFieldsDialog.getReturnObject();
            String packageAndModule = brwInputFieldsDialog.getSearchText();
            // Only the text before the first dot of the search text is kept. For example, search
            // "ab.cust" and result "name" give "ab.name" at index 0.
            if (packageAndModule.contains("."))
            {
                String[] table = packageAndModule.split("\\.");
                packageAndModule = table[0];
            }
            selectedItem = new ArrayList(4);
            selectedItem.add(0, packageAndModule + "." + returnObject.get(0).toString());
            selectedItem.add(1, returnObject.get(0).toString());
            selectedItem.add(2, returnObject.get(2).toString());
            selectedItem.add(3, returnObject.get(3).toString());
        }
        return selectedItem;

    }

    private int getDepth(Column aColumn)
    {
        // Parses the column's elements as the depth. Null input and anything that does not parse
        // give 0, for example "abc" gives 0 and "3" gives 3.
        try
        {
            if (aColumn == null || aColumn.getElements() == null)
                return 0;
            return Integer.valueOf(aColumn.getElements());
        } catch (Exception e)
        {

        }
        return 0;
    }

    private String getDomain(Column aColumn)
    {
    	// Null columns give an empty domain; otherwise the data type's name is used.
    	String domain = "";
    	if(aColumn != null)
        {
            domain = aColumn.getDataType().name;
        }
        return domain;
    }

    private String getNativeDataType(Column aColumn)
    {
        // Null when the column or its data type is missing.
        if (aColumn == null || aColumn.getDataType() == null)
            return null;
        return aColumn.getDataType().getNativeTypeName();
    }

    private int getFirstFreeNumber()
    {
        // Returns one more than the highest sequence between 1 and 97, so the result is always
        // between 1 and 98. Sequences 0, 98 and 99 are ignored. For example, 0, 1, 4 and 99 give
        // 5, and a list of only 0 and 99 gives 1.
        int init = 0;
        //Search max sequence number

        for (InputField inputfield : mInputfields)
        {
        	int seq = Integer.valueOf(inputfield.getSortSequence());
            if (seq > init && seq < 98)
                init = seq;
        }
        return init+1;
    }

    private DR_Table getDRTableByTableName(String aTableName)
    {
        // get table from DD
        DR_Table tdeTable = new DR_Table();

        GetComponentData compData = new GetComponentData(FourglStudioFileExtensions.ComponentFileType.Table.getItemType(), aTableName, mFormPage.getFile());
        compData.disableLogError();
        //Get table
        tdeTable = (DR_Table) compData.getComponentTDE();
        return tdeTable;
    }

    public void itemAdd(final int aOrigin)
    {
        // Appends a blank, unsorted row and field, then opens the inline editor at column 2, the
        // field name column. itemCanAdd keeps this to one blank row at a time.
        if (mFormPage.isAllowedToModifyTDE())
        {
            // Changing data leads to unkown affection of order
            setGridSorted(false);

            String[] rowText = new String[0];
            TreeItem row = new TreeItem(m_tblInputFields, SWT.NONE, m_tblInputFields.getItemCount());
            row.setText(rowText);

            InputField newInputField = new InputField();
            newInputField.setFieldName("");
            newInputField.setDomain("");
            newInputField.setDepth(0);
            newInputField.setSortMode(SORTMODE_NO);
            newInputField.setSortSequence(99);
            // Set <br>
            m_tblInputFields.getItem(m_tblInputFields.getItemCount() - 1).setData(newInputField);

            // Add to inputfields
            mInputfields.add(newInputField);

            final TreeItem trItem = m_tblInputFields.getItem(m_tblInputFields.getItemCount() - 1);

            // show no sort mode as default
            setSortModeImage(newInputField, trItem);

            // Set inline control
            migInputFields.addInLineControl(trItem, m_tblInputFields.getItemCount() - 1, 2);

        }
    }

    /**
     * Refuses to add while the last field has both a blank name and a blank domain; an empty or
     * null list allows adding.
     */
    public boolean itemCanAdd(final int a_origin)
    {
        if (null != mInputfields && mInputfields.size() > 0)
        {
            InputField lInputField = mInputfields.get(mInputfields.size() - 1);

            if (lInputField.getFieldName().trim().equalsIgnoreCase("") && lInputField.getDomain().trim().equalsIgnoreCase(""))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Removal is never refused here; itemRemove itself keeps fields that a layout still uses.
     */
    public boolean itemCanRemove(final int a_origin, final TreeItem[] a_item)
    {
        return true;
    }
    


    public void itemCellHyperlinkActivated(int origin, TreeItem item, int gridColumn)
    {
        // Clicking the open-domain image opens the domain named in that row's domain cell, if it
        // is not empty.
        switch (origin)
        {
        case GRID_INPUTFIELDS:
            switch (gridColumn)
            {
            case COLUMN_OPEN_DOMAIN:
                String sDomainCode = item.getText(COLUMN_DOMAIN);
                if (sDomainCode != null && sDomainCode.length() > 0)
                    openDomainEditor(sDomainCode);
                break;
            default:
                break;
            }


        }
    }

    private void openDomainEditor(String aDomainCode)
    {

        // The editor input is cast to IFileEditorInput, and the domain editor opens in that file's
        // project.
        IResource rOriginatingResource = ((IFileEditorInput) mFormPage.getEditorInput()).getFile();
        FourglstudioUiPlugin.getDefault().openComponentEditor(aDomainCode, 
                FourglStudioFileExtensions.ComponentFileType.Domain.getItemType(), rOriginatingResource.getProject(), false);

    }

    public boolean itemCanMove(final int a_origin, final TreeItem[] a_item, final FourglstudioEnums.Direction direction)
    {
        // Only a single selected item can be moved
        if (a_item.length == 1)
        {
            TreeItem treeItem = m_tblInputFields.getSelection()[0];
            InputField inputfield = (InputField) treeItem.getData();
            // Disabled if nested sorting
            if (isGridSortedByFields() || !isGridSorted())
            {
                // Reset
                setUpDownButtonsDisabeld();
                return false;
            }
            // new inseted row
            if (inputfield.getSortSequence() == 99)
            {
                // Reset
                setUpDownButtonsDisabeld();
                return false;
            }
            // Moving down onto an unsorted row is blocked, so sorted rows stay ahead of the 99
            // block.
            if (direction.equals(FourglstudioEnums.Direction.Down))
            {
                // Not the last row
                if (m_tblInputFields.indexOf(treeItem) != m_tblInputFields.getItemCount() - 1)
                {
                    // Disable handling
                    TreeItem nextItem = m_tblInputFields.getItem(m_tblInputFields.indexOf(treeItem) + 1);
                    InputField nextInputfield = (InputField) nextItem.getData();
                    if (nextInputfield.getSortSequence() == 99)
                    {
                        // Reset
                        migInputFields.getBtnDown().setEnabled(false);
                        migInputFields.getContextMenuItemDown().setEnabled(false);
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public void itemMovedDown(final int a_origin, final TreeItem aItem)
    {
        // The grid has already moved the row. Problems are dropped, sequences are renumbered from
        // the new row order, and every row is validated at its new index.
        ResetProblemMarkers();


        if(mFormPage.isAllowedToModifyTDE())
        {
            updateSequenceTde();
        }

        SetErrorMarkers();
    }

    public void itemMovedUp(final int a_origin, final TreeItem aItem)
    {
        // Same order of steps as itemMovedDown.
        ResetProblemMarkers();

        if (mFormPage.isAllowedToModifyTDE())
        {
            updateSequenceTde();
        }

        SetErrorMarkers();
    }

    public void updateSequenceTde()
    {
        // Gives every sorted row a sequence equal to its row index, for example rows a, b, c with
        // a moved below b give b 0 and a 1. Unsorted rows keep 99. Matching ignores case, so
        // fields of the same name all get the same index.
        TreeItem[] treeItems = m_tblInputFields.getItems();
        for (TreeItem treeItem : treeItems)
        {
            InputField treeInputField = (InputField) treeItem.getData();
            // Sort images are redrawn for every row, including the unsorted ones.
            setSortModeImage(treeInputField, treeItem);
            // natural order do not set
            if (treeInputField.getSortMode() == SORTMODE_NO)
                continue;
            for (InputField inputField : mInputfields)
            {
                if (treeInputField.getFieldName().equalsIgnoreCase(inputField.getFieldName()))
                {
                    inputField.setSortSequence(m_tblInputFields.indexOf(treeItem));
                }
            }
        }
    }

    public void recalculateSequence()
    {
        // Closes gaps after a removal: all non-99 fields are ordered by sequence and renumbered
        // from 0. For example, 0, 2 and 5 become 0, 1 and 2.
        List<InputField> SortedInputFields = new ArrayList<InputField>();

        for (InputField inputField : mInputfields)
        {
            if (inputField.getSortSequence() != 99)
                SortedInputFields.add(inputField);
        }
        // Sorts the new temporary list, so the order of mInputfields is unchanged here.
        SortedInputFields = sortBySequence(SortedInputFields);
        int index = 0;

        for (InputField sortedInputField : SortedInputFields)
        {
            for (int i = 0; i < mInputfields.size(); i++)
            {
                if (mInputfields.get(i).getFieldName().equalsIgnoreCase(sortedInputField.getFieldName()))
                {
                    mInputfields.get(i).setSortSequence(index);
                }
            }
            index++;
        }
    }

    public void itemRemove(final int a_origin, final TreeItem[] aItems)
    {
        if (mFormPage.isAllowedToModifyTDE())
        {
            // Get problem items before removing
            Hashtable<InputField, Problem> hashTable = getProblemsByInputfield();

            for (TreeItem treeItem : aItems)
            {
                InputField inputField = (InputField) treeItem.getData();
                // Fields still referenced by a layout are kept along with their rows and problems.
                if (!isUsedInLayout(inputField))
                {
                    // Remove
                    hashTable.remove(inputField);
                    mInputfields.remove(inputField);
                    treeItem.dispose();
                }
            }

            // Recalculate <br>
            recalculateSequence();

            // Refresh
            Refresh(hashTable);

        }
    }

    /**
     * Get the current problems from the editor by InputField
     * @return Hashtable<InputField, Problem>
     */
    public Hashtable<InputField, Problem> getProblemsByInputfield()
    {
    	//get current problems list from editor
        List<Problem> problems = mFormPage.getEditor().getProblems();	
        
        // Get list of problems by inputfield <br>
        Hashtable<InputField, Problem> hashTable = new Hashtable<InputField, Problem>();
        Iterator<Problem> it = problems.listIterator();
        while (it.hasNext())
        {
            Problem problem = it.next();
            switch (problem.getProblemOrigin())
            {

            case ReportDomain:
            case ReportDepth:
            case ReportInputField:
                InputField inputfield = mInputfields.get(problem.getProblemIndex());
                hashTable.put(inputfield, problem);
                break;
            default:
                break;
            }
        }
        return hashTable;
    }

    public void Refresh(Hashtable<InputField, Problem> aHashTable)
    {
        // Store Selected InputField
        InputField Selection = null;
        if (m_tblInputFields.getSelectionCount() != 0)
        {
            TreeItem item = m_tblInputFields.getSelection()[0];
            Selection = (InputField) item.getData();
        }

        // Sort inputfield
        if (isGridSortedByFields())
            mInputfields = sortByInputField(mInputfields);
        else
            mInputfields = sortBySequence(mInputfields);


        // Rebuilds rows without validating; the captured problems are restored below instead.
        addInputFields(mInputfields, false);
        
        // Own structural order
        setGridSorted(true);

        // Reset problems
        ResetProblemMarkers();

        // Get old problem items back in changed order
        for (TreeItem treeItem : m_tblInputFields.getItems())
        {
            InputField inputField = (InputField) treeItem.getData();
            // A captured problem is re-created with the same origin, type, text and hint at the
            // field's current row index.
            if (aHashTable.get(inputField) != null)
            {
                Problem oldProblem = aHashTable.get(inputField);

                // Put problem
                validateReport().createProblem(oldProblem.getProblemOrigin(), oldProblem.getProblemType(),
                        oldProblem.getProblemText(), oldProblem.getSolutionHint(), m_tblInputFields.indexOf(treeItem));
            }
        }

        // check inputfields missing
        if (mInputfields.size() == 0)
        {
            // An empty list is validated as a whole instead.
            validateReport().validateInputFields();
        }

        // Display problems in list
        setProblemMarkers(mFormPage.getEditor().getProblems());

        // Reselect the previously selected inputfield
        if (Selection != null)
        {
            for (TreeItem treeItem : m_tblInputFields.getItems())
            {
                InputField inputField = (InputField) treeItem.getData();
                if (inputField.getFieldName().equalsIgnoreCase(Selection.getFieldName()))
                {
                    TreeItem[] currentSelection = new TreeItem[m_tblInputFields.getItemCount()];
                    currentSelection[0] = treeItem;
                    m_tblInputFields.setSelection(currentSelection);
                    break;
                }
            }
        }
    }

    /**
     * return a sorted list of InputField by sort sequence
     * 
     * @param list - list to be sorted
     * @return List<InputField>
     */
    public static List<InputField> sortBySequence(List<InputField> list)
    {
        // Bubble sort in place by ascending sequence; adjacent unsorted (99) fields are also put
        // in name order with case-sensitive compareTo. For example, [3, 99 "b", 1, 99 "a"] becomes
        // [1, 3, "a", "b"]. An exception stops the sort and the list is returned in its current
        // order.
        boolean swapped = true;
        try
        {
            while (swapped)
            {
                swapped = false;
                for (int i = 0; i < (list.size() - 1); i++)
                {
                    InputField inputField = list.get(i);
                    InputField comparedField = list.get(i + 1);

                    if (inputField.getSortSequence() > comparedField.getSortSequence())
                    {
                        list.set(i, comparedField);
                        list.set(i + 1, inputField);
                        swapped = true;
                    }

                    // unsorted fields are ordered by name
                    else

                        if ((inputField.getSortSequence() == 99)
                                && (comparedField.getSortSequence() == 99)
                                && (inputField.getFieldName()
                                        .compareTo(comparedField.getFieldName()) > 0))
                        {
                            list.set(i, comparedField);
                            list.set(i + 1, inputField);
                            swapped = true;
                        }
                }
            }
        }catch (Exception e)
        {

        }
        return list;
    }

    private List<InputField> sortByInputField(List<InputField> list)
    {
        // Bubble sort in place by name, ascending for SWT.UP and descending otherwise. compareTo
        // is case-sensitive, so in ascending order "B" comes before "a". An exception stops the
        // sort and the list is returned in its current order.
        boolean swapped = true;
        try
        {
            while (swapped)
            {
                swapped = false;
                for (int i = 0; i < (list.size() - 1); i++)
                {
                    InputField inputField = list.get(i);
                    InputField comparedField = list.get(i + 1);
                    if (m_sortDirection == SWT.UP)
                    {
                        if (inputField.getFieldName().compareTo(comparedField.getFieldName()) > 0)
                        {
                            // come in wrong order
                            list.set(i, comparedField);
                            list.set(i + 1, inputField);
                            swapped = true;
                        }
                    }
                    else
                    {
                        if (inputField.getFieldName().compareTo(comparedField.getFieldName()) < 0)
                        {
                            // come in wrong order
                            list.set(i, comparedField);
                            list.set(i + 1, inputField);
                            swapped = true;
                        }
                    }

                }
            }
        }catch (Exception e)
        {

        }
        return list;
    }


    public void itemSelected(int a_origin)
    {
        // Acts only on a single selection. Depth and domain are locked for fields already flagged
        // as table fields, without a new dictionary lookup.
        if (m_tblInputFields.getSelection().length == 1)
        {
            TreeItem treeItem = m_tblInputFields.getSelection()[0];
            InputField inputfield = (InputField) treeItem.getData();


            if (inputfield.isTableField())
            {
                migInputFields.setStyleColumn(COLUMN_DEPTH, 8);
                migInputFields.setStyleColumn(COLUMN_DOMAIN, 8);
            }
            else
            {
                migInputFields.setStyleColumn(COLUMN_DEPTH, 0);
                migInputFields.setStyleColumn(COLUMN_DOMAIN, 0);
            }
         // Paste available
            contextMenuPaste.setEnabled(false);
            if (isPasteAvailable())
            {
                contextMenuPaste.setEnabled(true);
            }
            
        }
    }

    public void setUpDownControls()
    {
        // Only for a single selected item
        if (m_tblInputFields.getSelection().length == 1)
        {
            TreeItem treeItem = m_tblInputFields.getSelection()[0];
            InputField inputfield = (InputField) treeItem.getData();
            if ((inputfield.getDepth() > 1))
            {
                setSortModeDisabled(true);
            }
            else
            {
                setSortModeDisabled(false);
            }
            // Disabled if nested sorting
            if (isGridSortedByFields() || !isGridSorted())
            {
                // Reset
                setUpDownButtonsDisabeld();
                return;
            }
            // new inseted row
            if ((inputfield.getSortSequence() == 99)
                    || (Integer.valueOf(inputfield.getSortMode()) == SORTMODE_NO))
            {
                // Reset
                setUpDownButtonsDisabeld();
                return;
            }
            // Not the last row
            if (m_tblInputFields.indexOf(treeItem) != m_tblInputFields.getItemCount() - 1)
            {
                // Disable handling
                TreeItem nextItem = m_tblInputFields.getItem(m_tblInputFields.indexOf(treeItem) + 1);
                InputField nextInputfield = (InputField) nextItem.getData();
                if (nextInputfield.getSortSequence() == 99)
                {
                    // Reset
                    migInputFields.getBtnDown().setEnabled(false);
                    migInputFields.getContextMenuItemDown().setEnabled(false);
                    migInputFields.getBtnUp().setEnabled(true);
                    migInputFields.getContextMenuItemUp().setEnabled(true);
                }
                return;
            }
        }
    }

    private boolean isPasteAvailable()
    {
        // True as soon as any clipboard type is supported by InputFieldTransfer.
        TransferData[] available = mClipboard.getAvailableTypes();
        for (TransferData data : available)
        {
            if (InputFieldTransfer.getInstance().isSupportedType(data))
                return true;
        }
        return false;
    }

    public void registerShortKeys(int a_origin)
    {
    }

    public void itemEscaped(int origin, TreeItem item, int gridRow, int gridColumn)
    {
        // If last row is new row with empty values and gets escaped then gets removed
        if (mInputfields.size() == gridRow + 1 && item.getText(COLUMN_INPUTFIELD).trim().equalsIgnoreCase("") && item.getText(COLUMN_DOMAIN).trim().equalsIgnoreCase(""))
        {
            TreeItem[] aItem = new TreeItem[1];
            aItem[0] = item;
            itemRemove(origin, aItem);
        }

    }


    /**
     * Return List of InputFields to DragAndDrop<br>
     */
    public List<InputField> getTDEInputFields()
    {
        // Returns the live list, so changes made through it by drag and drop change the grid's
        // data too.
        return mInputfields;
    }

    public void executePaste(int a_origin, String a_clipboardData)
    {
    }

    public AbstractComponentFormPage getFormPage()
    {
        return mFormPage;
    }

    public void setUpDownButtonsDisabeld()
    {
        // Disables both the buttons and the matching context menu entries of the grid.
        migInputFields.getContextMenuItemUp().setEnabled(false);
        migInputFields.getContextMenuItemDown().setEnabled(false);
        migInputFields.getBtnDown().setEnabled(false);
        migInputFields.getBtnUp().setEnabled(false);
    }

    public String getTdeAsString(int a_origin)
    {
        // This section returns no text form of its data.
        return null;
    }

    /**
     * Get the validation factory of this editor
     * 
     * @return TdeValidationFactory
     */
    private ValidateReport validateReport()
    {
        // Fetched from the editor on every call and cast to ValidateReport, so reports must use a
        // report validator.
        IValidateTDE vtf = mFormPage.getEditor().getTdeValidationFactory();
        return (ValidateReport) vtf;
    }

    /**
     * Reset problem image<br>
     * 
     */
    private void resetAllProblemImage()
    {
        for (TreeItem treeItem : m_tblInputFields.getItems())
        {
            resetProblemImage(treeItem);
        }
    }

    /**
     * Reset specific problem image<br>
     * 
     */
    private void resetProblemImage(TreeItem aItem)
    {
        // Clears the first column's image, where setProblemMarkers puts the error icon.
        aItem.setImage(0, null);
    }

    // Reset problem markers

    public void ResetProblemMarkers()
    {
        // Clears icons, all four report field origins and the message. It must run before rows are
        // validated again, otherwise stale row indexes would survive.
        resetAllProblemImage();
        // Remove all problems
        validateReport().removeProblems(ProblemOrigin.ReportNoInputFields);
        validateReport().removeProblems(ProblemOrigin.ReportInputField);
        validateReport().removeProblems(ProblemOrigin.ReportDepth);
        validateReport().removeProblems(ProblemOrigin.ReportDomain);
        mFormPage.setErrorMessage(getInputFieldSectionMessage(), null);
    }

    /**
     * Set problem markers. Check all tde elements and set error marker
     * 
     */
    public void SetErrorMarkers()
    {
        // No inputfields at all
        if (m_tblInputFields.getItems().length == 0)
            validateReport().validateInputFields();
        // Validate each row
        for (TreeItem treeItem : m_tblInputFields.getItems())
        {
            InputField inputField = (InputField) treeItem.getData();

            // The row index is passed so each problem's index points at this row.
            int row = m_tblInputFields.indexOf(treeItem);

            // The field name is always validated against the field's domain.
            validateReport().validateInputField(row, inputField.getFieldName(), inputField.getDomain());

            // Only test domain if native data type is not set and not table field, or depth is unknown

            if ( !inputField.isTableField() && !inputField.isNativeDataType() || inputField.getDepth() == -1)
            {
                // Runs for fields that are neither table fields nor native, and also for any field
                // whose depth is -1 from a failed table lookup.
                validateReport().validateDomain(row, inputField.getDomain());
            }

        }
        // Shows every problem the editor now holds, not only those found here.
        setProblemMarkers(mFormPage.getEditor().getProblems());

    }

	/**
	 * Is InputField used in one of the layouts and therefore not able to
	 * be changed
	 * 
	 * @param inputField
	 * @return is used in layout
	 */
	private boolean isUsedInLayout (InputField inputField)
	{
		// Check layouts
		for (Layout layout : mTDEReport.getReportLayouts())
		{
			// A layout with an empty input field matches nothing; other layout fields are matched
			// ignoring case, and the first match returns true.
			if (!layout.getInputField().equals("")
					&& layout.getInputField().equalsIgnoreCase(inputField.getFieldName()))
			{
				return true;
			}

		}
		return false;
	}

}
