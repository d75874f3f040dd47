/*
 * Builds the "Linked Libraries" form section, which shows the caller's list of ModuleRelationship
 * objects in a tree grid provided by MovableItemGrid. It receives that grid's row events by
 * implementing IMovableGridItemListener. The caller's list is edited in place: each row carries
 * its ModuleRelationship as item data, and adds, removes, pastes and moves write back to the list.
 * Column header clicks re-sort the rows through a snapshot array, m_moduleRelationsArray. After
 * each edit, the editor's validation object checks the list again, and setProblemMarkers maps each
 * reported problem to a grid row, where it shows an error image and the message text. Copy and
 * paste go through the SWT clipboard in the LibraryTransfer format.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.core.validation.IValidateTDE;
import com.calravio.fourglstudio.core.validation.ValidateController;
import com.calravio.fourglstudio.core.validation.ValidateLibrary;
import com.calravio.fourglstudio.core.validation.ValidateReport;
import com.calravio.fourglstudio.core.validation.ValidateTable;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.ShortKey;
import com.calravio.fourglstudio.ui.dialogs.BrowseModulesDialog;
import com.calravio.fourglstudio.ui.multipage.controller.LibraryTransfer;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Library section to view the libraries referenced by the active component. 
 */
public class LibrarySection implements IMovableGridItemListener { 

	//==============================================================
	// Defines
	//==============================================================

	private static final int GRID_LIBRARIES = 1;

	/**
	 * Column indexes into the tree. Column 0 is the blank image column that createLinkedLibraries
	 * adds first, so Pos is 1, Name 2, the open button 3 and Description 4. These values must
	 * follow the order of the addColumn calls. GRID_LIBRARIES has the same value 1, and some
	 * setText calls use it as the position column index.
	 */
	private static final int LIBRARY_POS = 1;
	private static final int LIBRARY_NAME = 2;
	private static final int LIBRARY_OPEN = 3;
	private static final int LIBRARY_DESCRIPTION = 4;


	//==============================================================
	// Variables
	//==============================================================

	private List<ModuleRelationship> m_moduleRelationships;
	/**
	 * Holds the rows' ModuleRelationship objects in the grid's current display order.
	 * setModuleRelationsArray refills it from the tree items. Sorting works on this array, and
	 * getRelatedLineNumber reads it to turn a list index into a row index.
	 */
	private ModuleRelationship[] m_moduleRelationsArray;
	/**
	 * Owning page. It supplies the forms toolkit, the editor with its problem list and validation
	 * object, the write permission check and the section message area.
	 */
	private AbstractComponentFormPage m_formPage;
	
	// UI elements
	private Tree m_tblLibraries;

	/**
	 * Section created by createLibrariesSection and exposed through getLibrarySection and
	 * setLibrarySection.
	 */
	private Section m_librarySection;

	/**
	 * Message area above the grid. setErrorMessage writes problem text into it, and
	 * setProblemMarkers and checkLibraryExists clear it with null.
	 */
	private FormText m_linkedLibrariesSectionMessage;
	// Context menu items
	private MenuItem contextMenuItemCopy;
	/**
	 * Both context menu items call the same doCopy and doPaste that the short keys call.
	 * enableActions switches paste back on.
	 */
	private MenuItem contextMenuItemPaste;

	
	/**
	 * m_sortColumn and m_sortDirection stay 0 until a header is clicked for the first time.
	 * addLibraries uses that zero test to choose between position order and name order.
	 */
	private int m_sortColumn;
	private int m_sortDirection;

	/**
	 * Wraps the tree, its up, down and add buttons, its context menu and the in-line editors.
	 * Every grid callback in this class arrives with the origin GRID_LIBRARIES.
	 */
	private MovableItemGrid migLibraries = new MovableItemGrid(true); //contains grid that handles libraries

	/**
	 * Clipboard bound to the workbench display. It is used by doCopy, doPaste and isSupportedType.
	 */
	private final Clipboard  clipBoard = new Clipboard(FourglstudioUiPlugin.getDefault().getWorkbench().getDisplay()); //used for copy and paste operations

	//=============================================================
	// Constructors
	//=============================================================
	public LibrarySection( Composite p_composite, List<ModuleRelationship> p_moduleRelationships, AbstractComponentFormPage p_formPage) {
		// Set the member object variables

		setModuleRelationships( p_moduleRelationships);
		// m_formPage must be set before createLibrariesSection runs, because building the section
		// reads its toolkit. No rows are added here; addLibraries fills the table.
		m_formPage = p_formPage;

		createLibrariesSection( p_composite);
	}

	//===============================================================
	// Methods
	//===============================================================
	
	// Create the section that shows all of the libraries linked the component.
	private void createLibrariesSection( Composite aComposite) {

		// A section with only a title bar. It has no twistie, so it cannot be collapsed by the
		// user.
		m_librarySection = m_formPage.toolkit.createSection( aComposite, ExpandableComposite.TITLE_BAR);

		// Fills and grabs space in both directions, so the section grows with the page.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_librarySection.setLayoutData( gd);

		m_librarySection.setText( "Linked Libraries");

		// The client uses two columns of unequal width. The message FormText is created first and
		// the grid after it.
		Composite sectionClient = m_formPage.toolkit.createComposite(m_librarySection);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		sectionClient.setLayout(layout);

		// Instantiate instance field.
		setLinkedLibrariesSectionMessage( m_formPage.createFormText(sectionClient));

		// Create all of the rows of information and entry fields associated with the Libraries.
		createLinkedLibraries( sectionClient);		

		//		 Register the section client with the section
		m_librarySection.setClient(sectionClient);

		//		 Paint a border around client and sections
		m_formPage.toolkit.paintBordersFor( sectionClient);

		//		 Set the section to the client
		m_librarySection.setClient(sectionClient);
	}


	/**
	 * Registers this object as the grid's listener and sets the origin before createGrid, so every
	 * callback the grid raises reaches the handlers below tagged with GRID_LIBRARIES.
	 */
	private void createLinkedLibraries( Composite aComposite) {    
		
		migLibraries.addMovableGridItemListener( this);
		migLibraries.setOrigin( GRID_LIBRARIES);
		migLibraries.setToolkit( m_formPage.toolkit);
		migLibraries.createGrid( aComposite, true, true); //Create the actual display of the libraries
		
        // Add copy and paste capability to the context menu.
        new MenuItem(migLibraries.getContextMenu(), SWT.SEPARATOR);
		// The copy and paste items go after a separator at the end of the grid's own context menu.
		// The Ctrl+C and Ctrl+V shown in the labels are bound separately, through
		// registerShortKeys.
		contextMenuItemCopy = new MenuItem(migLibraries.getContextMenu(), SWT.PUSH);
		contextMenuItemCopy.setText("&Copy\tCtrl+C");
		contextMenuItemCopy.addSelectionListener(getCopySelectionListener());

		contextMenuItemPaste = new MenuItem(migLibraries.getContextMenu(), SWT.PUSH);
		contextMenuItemPaste.setText("&Paste\tCtrl+V");
		contextMenuItemPaste.addSelectionListener(getPasteSelectionListener());

		// Column 0 holds no text. TreeItem.setImage(Image) puts its image here, and that is where
		// setProblemMarkers draws error.gif and eraseGridProblemMarkers clears it.
		migLibraries.addImageColumn(); //Blank leading column
		migLibraries.addColumn("Pos",  2, 60, 8, null);
		migLibraries.addColumn("Name",  2,  100,  0, IFourglStudioDomain.libraryCode);

		// Column 3 shows library.gif in every row. Clicking it reaches itemCellHyperlinkActivated
		// with LIBRARY_OPEN.
		migLibraries.addImageColumn("Open this library in the Library Editor"); //Column with open button
		migLibraries.addColumn("Description", 2, 250, 8, null);
		
		// Taken only after all columns exist, because addSortListeners looks the columns up by
		// index.
		m_tblLibraries = migLibraries.getGridMovableItems();
        addSortListeners();

		// Spans three rows of the client layout and asks for 300 pixels of height while still
		// filling the free space.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true );
		gd.verticalSpan = 3;
		gd.heightHint = 300;
		m_tblLibraries.setLayoutData( gd);

		// The forms toolkit's paintBordersFor reads this key and draws a text-style border around
		// the tree.
		m_tblLibraries.setData( "FormWidgetFactory.drawBorder", "textBorder");
	
	}
	
	/**
	 * Wires header clicks on the three text columns to one shared listener. It starts with Name
	 * marked as the sort column, ascending.
	 */
	private void addSortListeners() {
		// add listeners to update forms and header
		// sort the libraries on the selected column
		Listener sortListener = new Listener() {
			// A second click on the current sort column flips the direction, while a click on any
			// other column starts ascending. Because Name is preset as the sort column with
			// SWT.UP, the first click on Name gives SWT.DOWN, and the first click on Description
			// gives SWT.UP.
			public void handleEvent(Event e) {
				TreeColumn sortColumn = m_tblLibraries.getSortColumn();
				TreeColumn currentColumn = (TreeColumn) e.widget;
				int dir = m_tblLibraries.getSortDirection();
				if (sortColumn == currentColumn) {
					dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
				} else {
					m_tblLibraries.setSortColumn(currentColumn);
					dir = SWT.UP;
				}
				// sort the data based on column and direction
				int index = getIndexForColumn();
				// the position column is always sorted ascending
				if (index == LIBRARY_POS) {
					// The position column ignores the toggle and always sorts ascending.
					dir = SWT.UP;
				}
				// A final copy is needed so the anonymous comparator below can capture the
				// direction.
				final int direction = dir;
				// Storing a nonzero column and direction tells later addLibraries calls that a
				// header sort has happened.
				m_sortColumn = index;
				m_sortDirection = direction;
				// Takes a fresh snapshot of the rows in their displayed order before sorting.
				setModuleRelationsArray(); //populates m_moduleRelationsArray with values from the grid

				Arrays.sort(m_moduleRelationsArray, new Comparator<Object>() {

					// Values that differ only in letter case count as equal. Otherwise the result
					// follows the case-sensitive String.compareTo, reversed for SWT.DOWN.
					public int compare(Object o1, Object o2) {
						String compareA = "";
						String compareB = "";
						ModuleRelationship ma = (ModuleRelationship) o1;
						ModuleRelationship mb = (ModuleRelationship) o2;
						switch (index) { //index is set in surrounding function to indicate the column selected for sort
						case LIBRARY_POS:
							// Left-pads a position to three characters so string order matches
							// number order. "7" becomes "0007".substring(1) = "007" and "12"
							// becomes "00012".substring(2) = "012", so 7 sorts before 12.
							compareA = ( "000" + ma.getPosition()).substring(ma.getPosition().length());
							compareB = ( "000" + mb.getPosition()).substring(mb.getPosition().length());
							break;	
						case LIBRARY_NAME:
							compareA = ma.getModuleName();
							compareB = mb.getModuleName();
							break;
						case LIBRARY_DESCRIPTION:
							compareA = ma.getDescription();
							compareB = mb.getDescription();
							break;
						default:
							break;
						}
						if (compareA.equalsIgnoreCase(compareB)) {
							return 0;
						}
						if (direction == SWT.DOWN) {
							return compareA.compareTo(compareB) < 1 ? 1 : -1;
						} else {
							return compareA.compareTo(compareB) < 1 ? -1 : 1;
						}
					}
				});
				// Sorting by position does not use the sorted array. addLibraries rebuilds the
				// rows from m_moduleRelationships, which updateLinkedLibraryTable keeps in
				// position order, and then marks Pos as the sort column. The up, down and add
				// actions are enabled again because moving rows makes sense only in position
				// order. Markers are redrawn because the rows were recreated.
				if (index == LIBRARY_POS) {
					addLibraries();
	               	enableActions();
		    		setProblemMarkers( m_formPage.getEditor().getProblems());		    		
				} else {
					// For Name or Description, the rows are replaced from the sorted snapshot.
					// updateSortedTableData disables up and down, so rows cannot be moved while
					// the order differs from position order.
					updateSortedTableData(m_moduleRelationsArray);
					m_tblLibraries.setSortDirection(dir);
				}
			}
		};

		// Only these three headers sort. The two image columns get no listener.
		m_tblLibraries.getColumn(LIBRARY_POS).addListener(SWT.Selection, sortListener);
		m_tblLibraries.getColumn(LIBRARY_NAME).addListener(SWT.Selection, sortListener);
		m_tblLibraries.getColumn(LIBRARY_DESCRIPTION).addListener(SWT.Selection, sortListener);
		// initially sort by name, ascending
		
		m_tblLibraries.setSortColumn(m_tblLibraries.getColumn(LIBRARY_NAME));
		// This presets the header state only; the rows are not sorted here.
		m_tblLibraries.setSortDirection(SWT.UP);

	}

	//This function maps the current sort column to the corresponding int
    private int getIndexForColumn() {
		// Returns 0 when the sort column is none of the three text columns. Both the sort listener
		// and itemSelected branch on this value.
		TreeColumn currentColumn = m_tblLibraries.getSortColumn();
		int index = 0; //nothing right now
		if (currentColumn == m_tblLibraries.getColumn(LIBRARY_POS)) {
			index = LIBRARY_POS;
		} else if (currentColumn == m_tblLibraries.getColumn(LIBRARY_NAME)) {
			index = LIBRARY_NAME;
		} else if (currentColumn == m_tblLibraries.getColumn(LIBRARY_DESCRIPTION)) {
			index = LIBRARY_DESCRIPTION;
		}
		return index;
	}
    
	/**
	 * Redraws the grid from the given array in array order. Each row reuses the same
	 * ModuleRelationship object as its data, and a null description is shown as an empty cell.
	 * With a null array the grid is left empty and the markers are not redrawn.
	 */
	private void updateSortedTableData(ModuleRelationship[] data) {
		disableUpDown();
		// m_tblLibraries is the grid's own tree unless setTblLibraries has replaced it. In that
		// case the two calls clear different trees.
		m_tblLibraries.removeAll();
		migLibraries.getGridMovableItems().removeAll();

		if (null != data) {
			
			for (int i = 0; i < data.length; i++) {
				TreeItem row = new TreeItem(m_tblLibraries, SWT.NONE);
				ModuleRelationship mr = data[i];
				row.setText(LIBRARY_POS, mr.getPosition());
				row.setText(LIBRARY_NAME, mr.getModuleName());
				row.setImage(LIBRARY_OPEN, FourglstudioUiPlugin.getImage("library.gif"));
				row.setText(LIBRARY_DESCRIPTION, mr.getDescription() == null ? "" : mr.getDescription());
				// The row data is the very object held in the shared list, so later edits made
				// through getData change the list entry itself.
				row.setData(mr);
				
				
			}
    		// setProblemMarkers takes a new snapshot, so the error images follow the rows' new
    		// order.
    		setProblemMarkers( m_formPage.getEditor().getProblems());		    		

		}
	}
	
    /**
     * Called whenever the rows are shown in name or description order, where moving a row would
     * not mean a position change.
     */
    private void disableUpDown() {
		migLibraries.getBtnUp().setEnabled(false);
		migLibraries.getBtnDown().setEnabled(false);   
		migLibraries.getContextMenuItemDown().setEnabled(false);
		migLibraries.getContextMenuItemUp().setEnabled(false);
	}
    
    /**
     * Turns back on the grid's add and remove and the move actions after a return to position
     * order.
     */
    private void enableActions() {
     	contextMenuItemPaste.setEnabled(true);

		migLibraries.getBtnAdd().setEnabled(true);
		migLibraries.getBtnUp().setEnabled(true);
		migLibraries.getBtnDown().setEnabled(true);
		migLibraries.getContextMenuItemAdd().setEnabled(true);
		migLibraries.getContextMenuItemRemove().setEnabled(true);        		
		migLibraries.getContextMenuItemDown().setEnabled(true);
		migLibraries.getContextMenuItemUp().setEnabled(true);		    		
	}
    
	  /**
	   * The array length equals the current row count. It holds the rows' own data objects, not
	   * copies, in top-to-bottom order.
	   */
	  private void setModuleRelationsArray() {
        int items = m_tblLibraries.getItemCount();
        m_moduleRelationsArray = new ModuleRelationship[items];
        for (int i = 0; i < items; i++) {
            TreeItem tri = m_tblLibraries.getItem(i);
            ModuleRelationship mr = new ModuleRelationship();
            mr = (ModuleRelationship) tri.getData();
            m_moduleRelationsArray[i] = mr;
        }
    }


	/**
	 * get Copy Selection Listener
	 *
	 * @return SelectionListener
	 */
	protected SelectionListener getCopySelectionListener() {
		// Only a plain selection triggers the copy. Default selection does nothing.
		SelectionListener sl = new SelectionListener() {
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {

				doCopy();

			}
		};
		return sl;
	}

	/**
	 * Get Paste SelectionListener
	 *
	 * @return SelectionListener
	 */
	protected SelectionListener getPasteSelectionListener() {
		SelectionListener sl = new SelectionListener() {
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {

				doPaste();

			}
		};
		return sl;
	}

	/**
	 * Returns true as soon as any format on the clipboard is one LibraryTransfer accepts. An empty
	 * clipboard gives false.
	 */
	private boolean isSupportedType(){

		TransferData[] available = clipBoard.getAvailableTypes();	//returns the types available from the clipBoard.

		boolean supported = false;
		for (int i = 0; i < available.length; i++)			//check each type
		{
			if (LibraryTransfer.getInstance().isSupportedType(available[i])) //check to see if one of the types is supported
			{
				supported = true;
				break;
			}
		}
		return supported;
	} //end of isSupportedType

	/**
	 * Pasted entries go in after the first selected row, or at the top when nothing is selected.
	 * Each one is inserted at the same index, so later entries end up above earlier ones. Nothing
	 * changes when the page does not allow edits.
	 */
	private void executePaste(Object data){

		if(m_formPage.isAllowedToModifyTDE())
		{
			int index = 0;

			if (m_tblLibraries.getSelection().length != 0){ //if you have something selected, paste in after that
				
				TreeItem libraryItem = m_tblLibraries.getSelection()[0];
				index = m_tblLibraries.indexOf(libraryItem)+1;
			}

			// The clipboard data must be a List of ModuleRelationship objects, because each
			// element is cast directly.
			Iterator li = ((List)data).listIterator();				
			while (li.hasNext()) {
				ModuleRelationship l_moduleRelationship = (ModuleRelationship) li.next();
				TreeItem childItem = new TreeItem(m_tblLibraries, SWT.NONE, index);

				// getNextPosition runs before each object is added to the list. With a current
				// maximum position of 3, the first pasted entry gets "4" and the second gets "5".
				childItem.setText(GRID_LIBRARIES, getNextPosition());
				childItem.setText(LIBRARY_NAME, l_moduleRelationship.getModuleName());
				childItem.setText(LIBRARY_DESCRIPTION, l_moduleRelationship.getDescription() == null ? "" : l_moduleRelationship.getDescription());
				childItem.setImage(LIBRARY_OPEN, FourglstudioUiPlugin.getImage("library.gif"));

				// Objects are appended at the end of the list while their rows sit in the middle
				// of the grid. doPaste then calls updateLinkedLibraryTable to bring the list back
				// into row order.
				m_moduleRelationships.add(l_moduleRelationship);
				childItem.setData( l_moduleRelationship);
			}
			
			// The duplicate check runs only when validation leaves no problems at all.
			validateModuleRelationships();
			if (m_formPage.getEditor().getProblems().size() <= 0) { 	   			
				checkDuplicateLibrary();

			}	

		}
	}
	
	//===========================================================================
	// IMovableGridItemListener implementation
	//============================================================================

	/**
	 * Do any special processing for the selected item.
	 * @param origin the grid that raised the event
	 *
	 */
	public void itemSelected( int origin) {
	    // The up and down controls are offered only while rows are in position order. Name and
	    // description order keep them disabled.
	    int index = getIndexForColumn();
	    switch ( index) {		    	
	        case LIBRARY_POS: {
	        	migLibraries.setUpDownControls();
	            break;
	        }
	        case LIBRARY_NAME:{
	        	disableUpDown();
	            break;
	        }
	       
	        case LIBRARY_DESCRIPTION: {
	        	disableUpDown();
	            break;
	        }
	        default:
	            break;
	    }
	}

	/**
	 * Move aItem Up one row from the original position.
	 * @param a_origin the grid that raised the event
	 * @param a_item TreeItem
	 */
	public void itemMovedUp( int a_origin, TreeItem a_item) {
		// Runs only when edits are allowed. updateLinkedLibraryTable treats the current row order
		// as the truth: it renumbers positions 1 to n and writes the objects back into the list in
		// that order.
		IValidateTDE l_tdeValidationFactory = m_formPage.getEditor().getTdeValidationFactory();
		
		  // check if we are allowed to modify the content of the editor
    	if ( m_formPage.isAllowedToModifyTDE ()) {
    		
			// Display the moved up item in the table
			updateLinkedLibraryTable();
			
			// Validation runs again only when module-relationship problems already exist, so a
			// move can clear stale markers without adding new checks.
			if (l_tdeValidationFactory.getProblems(ProblemOrigin.ModuleRel).size() > 0) {  
			    validateModuleRelationships();
			    setProblemMarkers( m_formPage.getEditor().getProblems());
			}
    	}
   
	}

	/**
	 * Move aItem Down one row from the original position.
	 * @param a_origin the grid that raised the event
	 * @param a_item TreeItem
	 */
	public void itemMovedDown( int a_origin, TreeItem a_item) {
		
		// Same as itemMovedUp: renumber from the row order, then validate again only if
		// module-relationship problems exist.
		IValidateTDE l_tdeValidationFactory = m_formPage.getEditor().getTdeValidationFactory();
		
		 // check if we are allowed to modify the content of the editor
    	if ( m_formPage.isAllowedToModifyTDE ()) {
			updateLinkedLibraryTable();
			
			if (l_tdeValidationFactory.getProblems(ProblemOrigin.ModuleRel).size() > 0) {  
			    validateModuleRelationships();
			    setProblemMarkers( m_formPage.getEditor().getProblems());
			}

			
    	}
			
	}    
	/**
	 * Adds an empty row at the bottom, through getNewVirtualRow, which also appends an empty
	 * relationship to the list. It then opens an in-line editor on that row's Name cell.
	 */
	public void itemAdd( int origin) {

		// check if we are allowed to modify the content of the editor
		if ( m_formPage.isAllowedToModifyTDE ()) {

			switch ( origin) {
			case GRID_LIBRARIES: {
				// Add new entry
				TreeItem trItem = getNewVirtualRow();
				// getItemCount()-1 is the index of the row just appended.
				migLibraries.addInLineControl( trItem, m_tblLibraries.getItemCount()-1, LIBRARY_NAME); //Adds in-line library control
				
				// The new object has no position set, so getNextPosition skips it and returns one
				// more than the highest existing position.
				trItem.setText( GRID_LIBRARIES, getNextPosition());
				
				ModuleRelationship mr = (ModuleRelationship)trItem.getData();
				// Copies the displayed position into the row's object, so the list entry carries
				// it too.
				mr.setPosition( trItem.getText( GRID_LIBRARIES));
				
				if (!mr.moduleName.equals("")){
					m_moduleRelationships.set(m_tblLibraries.getItemCount() , mr);
				} 
				
				break;
			}
			default:
				break;
			}
		}

	}


	/**
	 * Remove aItem from the Main part of the UI
	 * @param a_origin the grid that raised the event
	 * @param a_item the items to remove
	 */
	public void itemRemove( int a_origin, TreeItem[] a_item) {

		// check if we are allowed to modify the content of the editor
		if ( m_formPage.isAllowedToModifyTDE ()) 
		{
			// Removes each row's object from the shared list by equality, then disposes the row.
			for ( int i = 0; i < a_item.length; i++) {
				
				TreeItem treeItem = a_item[i];
				ModuleRelationship moduleRel = (ModuleRelationship) treeItem.getData();
				m_moduleRelationships.remove(moduleRel);
				treeItem.dispose();
			}

			IValidateTDE l_tdeValidationFactory = m_formPage.getEditor().getTdeValidationFactory();
			// Markers are cleared and validation runs again only if module-relationship problems
			// existed before the removal.
			if (l_tdeValidationFactory.getProblems(ProblemOrigin.ModuleRel).size() > 0) {  //if problems exist, retest to see if there are still problems                       
				eraseGridProblemMarkers();
				validateModuleRelationships();                   	
				if ( m_formPage.getEditor().getProblems().size() <= 0) { //if no problems, test for duplicates                   		
					checkDuplicateLibrary();	
				} 
	    		setProblemMarkers( m_formPage.getEditor().getProblems());		    		
			}
		}
	}

	/**
	 * Always true, so the grid never refuses a remove, add or move request from this section.
	 */
	public boolean itemCanRemove( int a_origin, TreeItem[] a_item) {
		return true;
	}

	public boolean itemCanAdd( int a_origin) {
		return true;
	}

	public void itemCellChanged(int origin, TreeItem item, int gridRow, int gridColumn) 
	{
		if (m_formPage.isAllowedToModifyTDE()) {

			switch ( origin) {
			case GRID_LIBRARIES: {
		        switch ( gridColumn) {		    	
			        case LIBRARY_NAME: {
			            break;
			        }	       
			        default:
			            break;
			    }
		        break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * On focus lost operation
	 * @param origin int, where the event originated from
	 * @param item TreeItem, the selected item
	 * @param gridRow int, the row number for the selected item
	 * @param gridColumn int, the column index for the selected item
	 */
	public void itemFocusLost( int origin, TreeItem item, int gridRow, int gridColumn) { 

		// Handles the end of editing in the Name cell. A blank name removes the row, and a changed
		// name updates the object, fills in the description and runs validation again.
		switch ( origin) {
		case GRID_LIBRARIES: {
			
			ModuleRelationship modRel = (ModuleRelationship) item.getData();
			
	        switch ( gridColumn) {		    	
		        case LIBRARY_NAME: {	

					// Whitespace-only text counts as blank.
					if ( item.getText(LIBRARY_NAME).trim().equalsIgnoreCase( "")) { //if there is no value
					    TreeItem[] aItem = { item};
					    itemRemove(origin, aItem);	//remove		
						validateModuleRelationships();
						if ( m_formPage.getEditor().getProblems().size() <= 0) { //if no problems, test for duplicates                   		
							checkDuplicateLibrary();	
						} 
						setProblemMarkers(m_formPage.getEditor().getProblems());
						// The row was disposed by itemRemove, so the handler returns before it
						// reads the item again.
						return;					
					}


					// The comparison ignores case, so changing "ABC" to "abc" counts as no change
					// and the object keeps "ABC".
					if (!modRel.getModuleName().equalsIgnoreCase(item.getText(gridColumn))) { //if the current column value is not equal to the cell value that is lossing focus. Don't bother revalidating if the values are the same.
						
						
						modRel.setModuleName(item.getText(gridColumn)); //modify the module relationship which contains the values 
						eraseGridProblemMarkers();                			
						// All module-relationship problems are dropped before validation runs
						// again, so problems about the old name do not remain.
						m_formPage.getEditor().getTdeValidationFactory().removeProblems(ProblemOrigin.ModuleRel);

						// look up the library and fill in its description
						checkLibraryExists(modRel, item, gridRow, gridColumn); 
						
						// revalidate						
						validateModuleRelationships();	
												
						if ( m_formPage.getEditor().getProblems().size() <= 0) { //if no problems, test for duplicates                   		
							checkDuplicateLibrary();	
						} 
			    		setProblemMarkers( m_formPage.getEditor().getProblems());		    		
					}

	            break;
	        }	
	       
	        default:
	            break;

		}
		break;
	}	
	default:
		break;
	}
}

	/**
	 * Picks the validator method by the type of the component being edited: a DR_Module uses
	 * ValidateLibrary, a DR_Controller ValidateController, a DR_Table ValidateTable and a
	 * DR_Report ValidateReport. The editor's validation object must be of the matching class, or
	 * the cast throws ClassCastException.
	 */
	private void checkDuplicateLibrary() {
		
		TDEProperties tdeProp = m_formPage.getTDE();
		IValidateTDE vtf = m_formPage.getEditor().getTdeValidationFactory();
		if (tdeProp instanceof DR_Module) {
			((ValidateLibrary)vtf).validateDuplicateModuleRelationships();	
		}
	   	if (tdeProp instanceof DR_Controller) {
	   		((ValidateController)vtf).validateDuplicateModuleRelationships();
	   	}
	   	if (tdeProp instanceof DR_Table) {
	   		((ValidateTable)vtf).validateDuplicateModuleRelationships();
	   	}      
	   	if (tdeProp instanceof DR_Report) {
	   		((ValidateReport)vtf).validateDuplicateModuleRelationships();
	   	}
	   	
	   	// Markers are redrawn even when no type matched, so a call always refreshes the grid.
	   	setProblemMarkers( m_formPage.getEditor().getProblems());
	}

	/**
	 * Clears the column-0 image on every row, which removes every error marker. The open-button
	 * images in column 3 are untouched.
	 */
	private void eraseGridProblemMarkers() {
		
		Image image = null;
		if( null != m_tblLibraries) {
			for( int i =0; i < m_tblLibraries.getItemCount(); i++) {
				m_tblLibraries.getItem(i).setImage( image);
			}
		}
	}

	/**
	 * Clears the section message and asks the validator, through getModuleDesc, for the library's
	 * description. A null result leaves the description blank and redraws the markers. A found
	 * description fills the cell and the object, and clears that row's error image.
	 */
	private void checkLibraryExists(ModuleRelationship modRel, TreeItem item, int gridRow, int gridColumn) {
		
		
			m_formPage.setErrorMessage(	getLinkedLibrariesSectionMessage(), null);
			String moduleDesc = getModuleDesc(modRel, gridRow);
			
			if (null == moduleDesc) {
				item.setText(LIBRARY_DESCRIPTION, "");
				modRel.setDescription( "");
	    		setProblemMarkers( m_formPage.getEditor().getProblems());		    		
	    		
	    	} else {
	    		// The description goes both to the cell and to the object, so the two stay the
	    		// same.
	    		item.setText(LIBRARY_DESCRIPTION, moduleDesc);
				modRel.setDescription(moduleDesc);
				Image image = null;
	    		item.setImage( image);
	    	}

	}
	
	
	
	/**
	 * A click on the open column opens the named library in its own component editor, in the same
	 * project as the file being edited. An empty name does nothing.
	 */
	public void itemCellHyperlinkActivated( int origin, TreeItem item, int gridColumn)
	{
		switch ( origin) {
		case GRID_LIBRARIES: {
			
	        switch ( gridColumn) {		    	
		        case LIBRARY_OPEN: {		        	
		        	// Open the library 
		        	//===================
		        	String sLibraryCode = item.getText(LIBRARY_NAME);
		        	if(sLibraryCode != null && sLibraryCode.length() == 0)
		        		break;
		  		
		        	// The editor input must be an IFileEditorInput, because it is cast directly to
		        	// reach the project.
		        	IResource rOriginatingResource = ((IFileEditorInput) m_formPage.getEditorInput()).getFile();
		        	FourglstudioUiPlugin.getDefault().openComponentEditor(sLibraryCode, FourglStudioFileExtensions.ComponentFileType.Library.getItemType(), rOriginatingResource.getProject(), false);
		      
		            break;
		        }
		       

		    }
			break;
		}
		default:
			break;
	}
	}
	
	public void setUpDownControls()
	{
		
	}
	
	public void executePaste( int a_origin, String a_clipboardData) {
		
	}
	
	public String getTdeAsString(int a_origin) {
		
		return null;
	} 
	
	public void beforeInLineControlAdded(int origin, int gridRow, int gridColumn)
	{
	
	}
	
	/**
	 * Once the grid has put a text box on a Name cell, a BrowseKeyListener is added to it. Its
	 * handleBrowse opens the library browser with the typed text as the search pattern.
	 */
	public void afterInLineControlAdded(int origin, int gridRow, int gridColumn)
	{
	
		switch ( origin) {
		case GRID_LIBRARIES: {	
	        switch ( gridColumn) {		    	
		        case LIBRARY_NAME: {	
		        	
					final Text l_text = migLibraries.getInLineTextBox();

					l_text.addListener( SWT.KeyDown, new BrowseKeyListener() {
						public void handleBrowse() {
							// The returned list holds the library code at index 0 and its
							// description at index 1.
							List selectedItem = openBrowseLibrariesDialog(l_text.getText());
							if ( null != selectedItem) {

								TreeItem treeItem;
								 // The choice goes into the first selected row, or into a new
								 // empty row when nothing is selected.
								 if (m_tblLibraries.getSelection().length > 0) {
									 treeItem = m_tblLibraries.getSelection()[0];
								 } else {
									 treeItem = getNewVirtualRow();
								 }
								// An existing position is kept. Only a row without one gets the
								// next number.
								if (treeItem.getText(LIBRARY_POS).length() == 0) {
									treeItem.setText(LIBRARY_POS, getNextPosition());
								}
								treeItem.setText(gridColumn, selectedItem.get(0).toString());
								treeItem.setText(LIBRARY_DESCRIPTION, selectedItem.get(1).toString());
								
								ModuleRelationship modRel = (ModuleRelationship) treeItem.getData();
								modRel.setPosition( treeItem.getText( GRID_LIBRARIES));
								modRel.setModuleName(treeItem.getText(gridColumn));
								modRel.setDescription(treeItem.getText(LIBRARY_DESCRIPTION));
								
								// Only the problems recorded for this grid row are removed before
								// the whole list is validated again.
								m_formPage.getEditor().getTdeValidationFactory().removeProblems(ProblemOrigin.ModuleRel, gridRow);                   	   				
	                    		Image image = null;
	                    		treeItem.setImage( image);
	                    		
	    					    validateModuleRelationships();	                    		
	                    		if ( m_formPage.getEditor().getProblems().size() <= 0) { //if no problems, test for duplicates                   		
	                    			checkDuplicateLibrary();	
	                    		} else {
	    							setProblemMarkers( m_formPage.getEditor().getProblems());		    		
	                    		}

		        	            // Moves in-line editing on to the next cell after the chosen
		        	            // library is written.
		        	            migLibraries.selectNextCell( treeItem, gridColumn, gridRow);

							}
						}
					});
		        	
					
		            break;
		        }	       
		        default:
		            break;
		    }
			break;
		}
		default:
			break;
	}
	
	} // end of afterInLineControlAdded
	
	
	/**
	 * Appends an empty row at the bottom and a matching empty relationship at the end of the list.
	 * The row and list indexes line up only while the grid order equals the list order.
	 */
	private TreeItem getNewVirtualRow() {
		String[] rowText = new String[0];	//Initialize an empty row
		TreeItem treeItem = new TreeItem( m_tblLibraries, SWT.NONE, m_tblLibraries.getItemCount());
		treeItem.setText( rowText);
       	// The open button is shown even before a name is entered.
       	treeItem.setImage( LIBRARY_OPEN, FourglstudioUiPlugin.getImage("library.gif"));
		ModuleRelationship newModRel = new ModuleRelationship();
		newModRel.setModuleName("");
		newModRel.setDescription("");
		newModRel.setDocumentation("");
		
		// The last item is the row created just above, so this attaches the new object to it.
		m_tblLibraries.getItem(m_tblLibraries.getItemCount() - 1).setData(newModRel);
		
		m_moduleRelationships.add(newModRel);
		return treeItem;
	}


	/**
	 * Binds the copy and paste keys through ShortKey. Each callback checks that the tree still
	 * exists, so a key pressed after the section is disposed does nothing.
	 */
	public void registerShortKeys(int a_origin) {

		new ShortKey(0) {
			public void fireDoIt(int a_keyType) {
				if (!m_tblLibraries.isDisposed()) {
					doCopy();
				}
			}
		};

		new ShortKey(1) {
			public void fireDoIt(int a_keyType) {
				if (!m_tblLibraries.isDisposed()) {
					doPaste();
				}
			}
		};


	}
	
	
	/**
	 * Escaping from a row whose name is still blank removes it, so an abandoned new row does not
	 * stay in the list.
	 */
	public void itemEscaped(int origin, TreeItem item, int gridRow, int gridColumn) {

		switch ( origin) {
		case GRID_LIBRARIES: {
			
			if ( item.getText(LIBRARY_NAME).trim().equalsIgnoreCase( "")) { //if there is no value
				TreeItem[] aItem = { item};
					itemRemove(origin, aItem);	//remove
			}
			break;
		}

		default:
			break;
		}
	}
	
	
	/**
	 * Returns the dialog's selection, or null when the dialog is cancelled or the page does not
	 * allow edits.
	 */
	private List openBrowseLibrariesDialog(String searchPattern) {

		List selectedItem = null;
		BrowseModulesDialog brwLibrariesDialog = new BrowseModulesDialog(m_formPage.getFile());
		
	    // The package code is the first two characters of the file name; a file named "ABxyz"
	    // gives "AB". A file name shorter than two characters would throw.
	    String strPackage = m_formPage.getFile().getName().substring(0, 2);
	    brwLibrariesDialog.setErpPackage(strPackage);
	    brwLibrariesDialog.setSearchPattern(searchPattern);
	    String[] allowedSourceTypeList = {"6", "7"};
	    brwLibrariesDialog.setAllowedSourceTypeList(allowedSourceTypeList);
		// The edit permission is checked only after the dialog closes, so a read-only page still
		// shows the browser but returns null.
		if (brwLibrariesDialog.open() == Dialog.OK) {
			if(m_formPage.isAllowedToModifyTDE()) {
				selectedItem = brwLibrariesDialog.getReturnObject();
			}
		}
		return selectedItem;		
	}
	
   	
	/**
	 * Renumbers the positions from the current row order and writes each object back into the list
	 * at the same index. If rows A, B, C become B, A, C, the positions become B=1, A=2, C=3 and
	 * the list becomes B, A, C. The list must hold at least as many entries as there are rows.
	 */
	private void updateLinkedLibraryTable()	{
		if (null != m_tblLibraries) {
			// The snapshot is taken before the loop, so the redraw below shows the same row order
			// with the new position numbers.
			setModuleRelationsArray();
			for (int i = 0; i < m_tblLibraries.getItemCount(); i++) {
				ModuleRelationship mr = (ModuleRelationship) m_tblLibraries.getItem(i).getData();
				// Set the new 'Position' number
				mr.setPosition(i+1 + "");
				m_moduleRelationships.set(i, mr);	// update list with revised relationship
			}

			updateSortedTableData( m_moduleRelationsArray);
		}
	}
	
   /**
    * Rebuilds every row from m_moduleRelationships in list order, showing a null description as
    * empty.
    */
   public void addLibraries() {
	   
		List<ModuleRelationship> tdeLibraries = m_moduleRelationships;
		// Clear the existing relationship data
		m_tblLibraries.removeAll();
		migLibraries.getGridMovableItems().removeAll();
		 
		if (null != tdeLibraries) {

			Iterator<ModuleRelationship> iterator = tdeLibraries.listIterator();
			while (iterator.hasNext()) {
				
	
				ModuleRelationship moduleRel = iterator.next();
				
				TreeItem row = new TreeItem(m_tblLibraries, SWT.NONE);
				row.setText(GRID_LIBRARIES, moduleRel.getPosition()); //Position
				row.setText(LIBRARY_NAME, moduleRel.getModuleName()); //Library Code			
		       	row.setImage(LIBRARY_OPEN, FourglstudioUiPlugin.getImage("library.gif"));
				
				if (moduleRel.getDescription() == null) {
					row.setText(LIBRARY_DESCRIPTION, "");
				} else {
					row.setText(LIBRARY_DESCRIPTION, moduleRel.getDescription()); //Library Description
				}

	            row.setData( moduleRel);
	            
			}
		}	
		
		// Lets the grid set its up and down controls for the fresh rows.
		migLibraries.setUpDownControls();
		
		// After any header sort, the rows stay in list order and Pos is marked ascending. Before
		// the first sort, the rows are sorted by name ascending and drawn again, with names that
		// differ only in case counting as equal.
		if (m_sortDirection != 0 && m_sortColumn != 0) { 	//After a column sort, show the list in position order; otherwise sort it by name
		m_tblLibraries.setSortColumn(m_tblLibraries.getColumn(LIBRARY_POS));
		m_tblLibraries.setSortDirection(SWT.UP);
		
    		setProblemMarkers( m_formPage.getEditor().getProblems());		    		
		} else {

			setModuleRelationsArray();
	        Arrays.sort( m_moduleRelationsArray, new Comparator<Object>() { 
	        public int compare(Object o1, Object o2) { 
	            	String compareA = "";
	            	String compareB = "";
	            	ModuleRelationship ma = (ModuleRelationship) o1;
	            	ModuleRelationship mb = (ModuleRelationship) o2;
	            	compareA = ma.getModuleName();
		       		compareB = mb.getModuleName();
	                if (compareA.equalsIgnoreCase(compareB)) {
	                    return 0;
	                }
                	return compareA.compareTo( compareB) < 1 ? -1 : 1;
	            }
	        });	
			updateSortedTableData( m_moduleRelationsArray);		
			}
		
	}

   /**
    * Return the next position number in the Linked libraries
    * @return String
    */
	public String getNextPosition() {
		
		
		// Returns one more than the highest numeric position in the list. Positions "1", "4", "2"
		// give "5". An empty list or a null list gives "1".
		String nextPosition;
		int positionIntMax = 0;
		List<ModuleRelationship> tdeLibraries = m_moduleRelationships;
		if (tdeLibraries!=null) {
			
			Iterator<ModuleRelationship> iter = tdeLibraries.iterator();		
			while (iter.hasNext()) {
				ModuleRelationship moduleRel = iter.next();
				
				// Entries with no position, such as a row just added by getNewVirtualRow, are
				// skipped.
				if(null != moduleRel.getPosition()) {
	
				String positionValue =  moduleRel.getPosition();	
				// Every non-null position must be a whole number, or the parse throws
				// NumberFormatException.
				int positionInt = 	(new Integer(positionValue)).intValue();
				if(positionInt > positionIntMax)
					positionIntMax = positionInt;
			}
				
		}
			nextPosition = (new Integer(positionIntMax+1)).toString(); //convert to string
		} else {
			nextPosition = "1";
		}
		
	
		return nextPosition;  
			
	}
	

	/**
	 * Set the error markers for the elements used in this section.
	 * @param a_problems List of all problems associated with this section
	 */
	public void setProblemMarkers( List<Problem> a_problems){

		// Clears all markers and the message, then, for each problem whose origin is ModuleRel,
		// writes its text to the section message and puts error.gif on the matching row. Problems
		// with any other origin are ignored here.
		int j=0;
        int nr = 0;
        eraseGridProblemMarkers();
        // getRelatedLineNumber reads the snapshot, so it must reflect the rows as they are now, in
        // their current order.
        setModuleRelationsArray(); //keep the row mapping in step with the grid
		m_formPage.setErrorMessage(	getLinkedLibrariesSectionMessage(), null);		
		
		Iterator it = a_problems.listIterator();

		while ( it.hasNext())
		{
		    Problem problem = (Problem)it.next();
			String problemText = problem.getProblemText();

			// The problem index refers to the list, not the grid. It is translated to the row that
			// holds the same entry.
			nr = problem.getProblemIndex();
			j = getRelatedLineNumber( nr);
			
			switch ( problem.getProblemOrigin()) {
			case ModuleRel : {
				m_formPage.setErrorMessage(	getLinkedLibrariesSectionMessage(), problemText);
				// The translated index must be below the row count, or getItem throws
				// IllegalArgumentException.
				TreeItem row = getTblLibraries().getItem(j);
				
               	row.setImage( FourglstudioUiPlugin.getImage("error.gif")); //mark the row in error
				break;
			}
			default:
				break;
			}
		}
	// Lays the form out again, because the message text may have changed height.
	m_formPage.getForm().reflow( true);

	}
	
	/**
	 * determine the line number nr corresponds to in the grid
	 * @param nr the problem index
	 * @return the matching row in the grid
	 */
	  public int getRelatedLineNumber(int nr) {
		  
	      // Finds the grid row that holds the list entry at index nr, matching it on position and
	      // module name in the snapshot; with several matches the last one wins. With list A at
	      // position 1 and B at position 2, sorted by name descending, the grid shows B then A, so
	      // nr 0 (A) maps to row 1.
	      int i = 0;
	      int j = 0;
	      j = nr;

	      // Only indexes below the list size are translated.
	      if ((j <= m_moduleRelationships.size()) && j < m_moduleRelationships.size()) {

	          ModuleRelationship tdeRelationship = m_moduleRelationships.get(j);
	          for (i = 0; i < m_moduleRelationsArray.length; i++) {
	              ModuleRelationship arrayRelationship = m_moduleRelationsArray[i];
	              if (arrayRelationship.position != null && arrayRelationship.position.equals( tdeRelationship.position)
	            		  && arrayRelationship.moduleName.equals( tdeRelationship.moduleName)
	              ) {	 	                      
	                  j = i;
	              }
	          }
	      }
	      // When nr is out of range or no row matches, nr is returned unchanged.
	      return j;
	  }

	public Tree getTblLibraries() {
		return m_tblLibraries;
	}

	public void setTblLibraries(Tree a_tblLibraries) {
		this.m_tblLibraries = a_tblLibraries;
	}

	public FormText getLinkedLibrariesSectionMessage() {
		return m_linkedLibrariesSectionMessage;
	}

	public void setLinkedLibrariesSectionMessage(
			FormText linkedLibrariesSectionMessage) {
		this.m_linkedLibrariesSectionMessage = linkedLibrariesSectionMessage;
	}
	
	/**
	 * Asks whichever validator class the editor's validation object is for the relationship's
	 * description, passing the grid row. When none of the four classes matches, it returns null.
	 */
	private String getModuleDesc(ModuleRelationship modRel, int gridRow)
	{
		String moduleDesc = null;
		IValidateTDE vtf = m_formPage.getEditor().getTdeValidationFactory();
  		if (vtf instanceof ValidateLibrary) {
			moduleDesc = ((ValidateLibrary)vtf).validateModuleRelationship(modRel, gridRow);
		}
		if (vtf instanceof ValidateController) {
			moduleDesc = ((ValidateController)vtf).validateModuleRelationship(modRel, gridRow);
		}
		if (vtf instanceof ValidateTable) {
			moduleDesc = ((ValidateTable)vtf).validateModuleRelationship(modRel, gridRow);
		}
		if (vtf instanceof ValidateReport) {
			moduleDesc = ((ValidateReport)vtf).validateModuleRelationship(modRel, gridRow);
		}
  		
  		return moduleDesc;
	}
	
	/**
	 * Runs the full relationship check on the matching validator class. If the validation object
	 * is none of the four, nothing happens.
	 */
	private void validateModuleRelationships()
	{
  		IValidateTDE vtf = m_formPage.getEditor().getTdeValidationFactory();
  		if (vtf instanceof ValidateLibrary) {
			((ValidateLibrary)vtf).validateModuleRelationships();
		}
		if (vtf instanceof ValidateController) {
			((ValidateController)vtf).validateModuleRelationships();
		}
		if (vtf instanceof ValidateTable) {
			((ValidateTable)vtf).validateModuleRelationships();
		}
		if (vtf instanceof ValidateReport) {
			((ValidateReport)vtf).validateModuleRelationships();
		}
	}

	public Section getLibrarySection() {
		return m_librarySection;
	}
	
	public Button getButtonAdd() {
		return migLibraries.getBtnAdd();
	}

	public void setLibrarySection(Section librarySection) {
		m_librarySection = librarySection;
	}

	public boolean itemCanMove( int a_origin, TreeItem[] a_item, FourglstudioEnums.Direction direction) {
		return true;
	}	

	/**
	 * Returns the same list object that the section edits in place.
	 */
	public List<ModuleRelationship> getModuleRelationships() {
		return m_moduleRelationships;
	}

	public void setModuleRelationships(List<ModuleRelationship> a_moduleRelationships) {
		m_moduleRelationships = a_moduleRelationships;
	}


	//---------------------------------------Start of keyboard actions


	private void doCopy() {

		// Copies every selected row, in the tree's selection order.
		TreeItem[] selection = m_tblLibraries.getSelection();

	    Transfer[] transferLibrary = new Transfer[]{LibraryTransfer.getInstance()}; //the library transfer is the only type

	    // The whole selection array is the single data object. LibraryTransfer is the only format
	    // offered.
	    clipBoard.setContents(new Object[]{selection}, transferLibrary);	//sets the data to the clipboard in the library transfer format.

	
	}


	/**
	 * Returns without a change when the clipboard has no library format or its contents come back
	 * null.
	 */
	private void doPaste()
	{
		if(!isSupportedType())
			return;

		Transfer[] transferIn = new Transfer[]{LibraryTransfer.getInstance()};


		Object data = clipBoard.getContents(transferIn[0]);

		if(data == null)
			return;

		// executePaste does nothing when the page does not allow edits, but
		// updateLinkedLibraryTable below still runs.
		executePaste(data);
		// Renumbers the positions and reorders the list to match the rows, because executePaste
		// appended the objects at the end of the list.
		updateLinkedLibraryTable();
	}

}
