/*
 * Wraps an SWT Tree as an editable grid with optional Add, Up and Down buttons and a matching
 * context menu, and forwards every user action to the registered IMovableGridItemListener
 * instances, which may veto adds, removes and moves and which carry out the actual data changes.
 * Each column has an InLineControl entry, kept at the same index as its tree column, that picks
 * the kind of editor a double-click or hover places over a cell through a TreeEditor; Tab and
 * Shift+Tab then walk to the neighbouring editable cell or row. Moving a row rebuilds it at a new
 * index by copying its text, images, data and children, then disposes the old item. Copy and paste
 * go through one Clipboard with MovableItemTransfer, with listeners producing and consuming the
 * string. Listeners and extra buttons belong before createGrid, the toolkit before it when flat,
 * and columns after it.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TreeEditor;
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
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.handlers.IHandlerService;

public class MovableItemGrid {	
	private FormToolkit toolkit;
	private Composite composite;
	/**
	 * Scratch layout data, reassigned for the tree and then for each button in addButtons, so
	 * after createGrid it holds the last control's GridData rather than the tree's.
	 */
	private GridData gd;
	private boolean addRemoveButtons;
	private boolean moveUpDownButtons;
	private Tree gridMovableItems;
	private Button btnAdd;
	private Button btnUp;
	private Button btnDown;
	private String btnAddText;
	private Menu contextMenu;
	private MenuItem contextMenuItemAdd;
	private MenuItem contextMenuItemUp;
	private MenuItem contextMenuItemDown;
	private MenuItem contextMenuItemRemove;
	private String contextMenuItemAddText;
	/**
	 * One entry per column added through addColumn, read by index in getType, getStyle and
	 * getDomain; every tree column must be created by addColumn or addImageColumn, or these
	 * indexes drift from the tree's columns.
	 */
	private List<InLineControl> inLineControls = new ArrayList<InLineControl>();
	/**
	 * Registration order is the order of every callback and of the veto checks; duplicates are
	 * rejected by addMovableGridItemListener.
	 */
	private List<IMovableGridItemListener> gridMovableItemListeners = new ArrayList<IMovableGridItemListener>(1);
	private boolean m_flat;
	/**
	 * Passed as the first argument of every listener callback, so one listener serving several
	 * grids can tell which one fired.
	 */
	private int m_origin;
	/**
	 * Buttons supplied by addButton are reparented into the grid's composite inside addButtons, so
	 * they have to be added before createGrid.
	 */
	private List<Button> lstAdditionalButtons = new ArrayList<Button>();
	/**
	 * Set to true by fireItemAdd for each listener notified; only setAddMode clears it.
	 */
	private boolean m_addMode = false;
	/**
	 * Each of these four fields holds the most recently created inline control only; a new editor
	 * on another cell overwrites the reference.
	 */
	private CCombo m_inLineComboBox;
	private Text m_inLineTextBox;
	private Hyperlink m_inLineHyperlink;
	private Button m_staticCheckBox;
	/**
	 * One value shared by all check boxes in the grid: whichever check box was toggled last wrote
	 * it.
	 */
	private boolean m_checkBoxValue;
	/**
	 * Single clipboard shared by doCopy, doPaste and isSupportedType, created on the workbench
	 * display when the grid is constructed.
	 */
	private final Clipboard clipBoard = new Clipboard(FourglstudioUiPlugin.getDefault().getWorkbench().getDisplay());
	/**
	 * Prefix for the per-column data key under which a tree item keeps its check box editor, e.g.
	 * column 3 uses "EDITOR3".
	 */
	public static final String KEY_EDITOR= "EDITOR";
	/**
	 * Index of the column on which Tab leaves the row. addColumn sets it to the latest column
	 * whose style is not exactly SWT.READ_ONLY; for columns image (read-only), text, combo it
	 * becomes 2.
	 */
	private int  m_lastEditableColumn;
	
	final Display display = FourglstudioUiPlugin.getDefault().getWorkbench().getDisplay(); 


	/**
	 * Flatness is fixed here and later decides whether controls come from the FormToolkit and
	 * whether SWT.FLAT is added to styles.
	 */
	public MovableItemGrid(boolean isFlat) {
		setFlat(isFlat);
	}

	/**
	 * The order matters: the tree must exist before buttons and menu, and the final
	 * setUpDownControls needs the Up/Down menu items built by addContextMenu. Listeners registered
	 * earlier decide the initial enabled state of Add and Remove.
	 */
	public void createGrid(Composite aComposite, boolean add, boolean move) {
		this.setAddRemoveButtons(add);
		this.setMoveUpDownButtons(move);
		this.gridMovableItems = new Tree(aComposite, getGridStyle());
		this.gridMovableItems.setHeaderVisible(true);
		this.gridMovableItems.setLinesVisible(true);
		
		gridMovableItems.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected (SelectionEvent e)
			{
				// Every selection change re-evaluates Up/Down and Remove, then reports the first
				// selected item to the listeners.
				setUpDownControls();
				setRemoveControls();
				if (gridMovableItems.getSelectionCount() > 0)
					fireItemSelected(gridMovableItems.getSelection()[0]);
			}

		});
		// Mouse down reports hyperlink clicks, double-click opens a cell editor, hover registers
		// short keys and opens hyperlink cells, and leaving the tree drops the copy/paste
		// handlers.
		gridMovableItems.addListener(SWT.MouseDown, getRowSelectionListner());
		gridMovableItems.addListener(SWT.MouseDoubleClick, getCellSelectionListner());
		gridMovableItems.addListener(SWT.MouseHover, getHyperlinkSelectionListner());
		gridMovableItems.addListener(SWT.MouseExit, getMouseExitListener());
		
		this.gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Lets the tree span four rows of the parent's grid layout, the height of the stacked
		// buttons created next to it.
		this.gd.verticalSpan = 4;
		this.gridMovableItems.setLayoutData(this.gd);
		this.addButtons(aComposite);
		this.addContextMenu(aComposite);
		this.setUpDownControls();

	}
	
	/**
	 * Hit-tests only top-level rows, and only for the left button (button 1). For every top-level
	 * cell whose bounds contain the click it fires fireHyperlinkActivated, but only when exactly
	 * one item is selected; child rows are never tested here.
	 */
	private Listener getRowSelectionListner(){
		Listener cellListener = new Listener() {
			
			@Override
			public void handleEvent(Event e) {
				if(e.button==1){
					Point pt = new Point(e.x, e.y);
					for(int gridRow=0;gridRow < gridMovableItems.getItemCount();gridRow++){
						for(int gridColumn=0;gridColumn < gridMovableItems.getColumnCount();gridColumn++){
							TreeItem item = gridMovableItems.getItem(gridRow);
							Rectangle rect = item.getBounds(gridColumn);
							if (rect.contains(pt) && gridMovableItems.getSelectionCount()==1){
								fireHyperlinkActivated(item,gridColumn);
							}
						}
					}
				}
			}
		};
		
		return cellListener;
	}

	/**
	 * Builds the Add button (label from setAddButtonText or "&Add") and the Up/Down pair, using
	 * the toolkit when flat. Add is disabled if any listener vetoes adding at creation time;
	 * nothing in this class re-checks it later.
	 */
	protected void addButtons(Composite aComposite) {
		if (this.hasAddRemoveButtons()) {
			String buttonText = null;
			if(this.btnAddText!=null)
				buttonText = this.btnAddText;
			else
				buttonText = "&Add";
			
			if (this.isFlat()) {
				this.btnAdd = this.toolkit.createButton(aComposite, buttonText, SWT.PUSH);
			} else {
				this.btnAdd = new Button(aComposite, SWT.PUSH);
				this.btnAdd.setText(buttonText);
			}
			this.btnAdd.addSelectionListener(this.getAddItemSelectionListener());
			this.gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			this.btnAdd.setLayoutData(this.gd);
			
			// disable the add button if the add item is not possible
			if (!this.fireItemCanBeAdded()) {
				this.btnAdd.setEnabled(false);
			}
		}
		if (this.hasMoveUpDownButtons()) {
			if (this.isFlat()) {
				// The flat Up button uses the P mnemonic, the same letter as the context menu's
				// Alt+P entry, while the plain button uses U.
				this.btnUp = this.toolkit.createButton(aComposite, "U&p", SWT.PUSH);
			} else {
				this.btnUp = new Button(aComposite, SWT.PUSH);
				this.btnUp.setText("&Up");
			}
			this.btnUp.addSelectionListener(this.getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));
			this.gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			this.btnUp.setLayoutData(this.gd);
			if (this.isFlat()) {
				this.btnDown = this.toolkit.createButton(aComposite, "&Down", SWT.PUSH);
			} else {
				this.btnDown = new Button(aComposite, SWT.PUSH);
				this.btnDown.setText("&Down");
			}
			this.btnDown.addSelectionListener(this.getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));
			this.gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			this.btnDown.setLayoutData(this.gd);
		}
		// Moves buttons registered through addButton under the same composite as the grid's own
		// buttons.
		for(Iterator<Button> iter = this.lstAdditionalButtons.iterator(); iter.hasNext();) {
			Button addButton = iter.next();
			addButton.setParent(aComposite);
		}
		
	}

	public void addButton(Button aAddButton) {
		this.lstAdditionalButtons.add(aAddButton);
	}
	
	/**
	 * One factory shared by the buttons and menu items. Only the first selected item is moved, but
	 * the whole selection goes to the veto check; after a move the Up/Down state is recomputed for
	 * the new position.
	 */
	protected SelectionListener getMoveItemSelectionListener(
			final FourglstudioEnums.Direction direction) {
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (gridMovableItems.getSelectionCount() == 0)
					return;
				// get the currently selected item
				TreeItem selectedItem = gridMovableItems.getSelection()[0];
				// check if the move is allowed
				if (fireItemCanMove(gridMovableItems.getSelection(), direction)) {
					switch (direction) {
					case Up:
						itemMoveUp(selectedItem);
						break;
					case Down:
						itemMoveDown(selectedItem);
						break;
					}
					// process the enabling of the move up/down buttons
					setUpDownControls();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};

		return sl;
	}

	/**
	 * Clicking Add only notifies the listeners; the grid itself creates no row.
	 */
	protected SelectionListener getAddItemSelectionListener() {
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				fireItemAdd();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};

		return sl;
	}

	/**
	 * The Remove item's enabled state is computed from the selection present when the menu is
	 * built; setRemoveControls refreshes it on each later selection change.
	 */
	protected void addContextMenu(Composite aComposite) {
		this.contextMenu = new Menu(aComposite);
		this.gridMovableItems.setMenu(this.contextMenu);
		if (this.hasAddRemoveButtons()) {
			this.addMenuItemAdd(this.contextMenu);
			this.contextMenuItemAdd.setEnabled(this.fireItemCanBeAdded());
			this.addMenuItemRemove(this.contextMenu);
			TreeItem[] item  = this.gridMovableItems.getSelection();
			this.contextMenuItemRemove.setEnabled(this.fireItemCanRemove(item));
		}
		if (this.hasMoveUpDownButtons()) {
			this.addMenuItemsUpDown(this.contextMenu);
		}
	}

	protected void addMenuItemAdd(Menu aMenu) {
		this.contextMenuItemAdd = new MenuItem(aMenu, SWT.PUSH);
		if (contextMenuItemAddText != null)
			this.contextMenuItemAdd.setText(contextMenuItemAddText);
		else
			this.contextMenuItemAdd.setText("&Add\tAlt+A");
		this.contextMenuItemAdd.addSelectionListener(this.getAddItemSelectionListener());
	}

	protected void addMenuItemsUpDown(Menu aMenu) {
		// A separator is needed only when Add and Remove entries sit above the Up/Down pair.
		if (this.hasAddRemoveButtons()) {
			new MenuItem(aMenu, SWT.SEPARATOR);
		}
		this.contextMenuItemUp = new MenuItem(aMenu, SWT.PUSH);
		this.contextMenuItemUp.setText("U&p\tAlt+P");
		this.contextMenuItemUp.addSelectionListener(this.getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));
		this.contextMenuItemDown = new MenuItem(aMenu, SWT.PUSH);
		this.contextMenuItemDown.setText("&Down\tAlt+D");
		this.contextMenuItemDown.addSelectionListener(this.getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));
	}

	/**
	 * The Remove entry does not query fireItemCanRemove when clicked; it relies on
	 * setRemoveControls having disabled it when a listener vetoes removal.
	 */
	protected void addMenuItemRemove(Menu aMenu) {
		new MenuItem(aMenu, SWT.SEPARATOR);
		this.contextMenuItemRemove = new MenuItem(aMenu, SWT.PUSH);
		this.contextMenuItemRemove.setText("Remove\tAlt+DEL");
		this.contextMenuItemRemove.setImage(FourglstudioUiPlugin.getImage("delete.gif"));
		this.contextMenuItemRemove.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				fireItemRemoved(gridMovableItems.getSelection());
				setUpDownControls();
			}
		});
	}


	/**
	 * Inserts a copy at index-1, above the item, and disposes the original. For index 3 the copy
	 * lands at 2, the original shifts to 4 and is removed, leaving the copy at 2. Up is disabled
	 * on the first row by setUpDownControls.
	 */
	protected void itemMoveUp(TreeItem selectedItem) {
		int itemIndex = this.getItemIndex(selectedItem);
		if (itemIndex >= 0) {
			// process the move
			this.moveTreeItem(selectedItem, itemIndex - 1);
			// The listener receives the current selection, which moveTreeItem has set to the new
			// copy, not the disposed argument.
			this.fireItemMovedUp(selectedItem);
		}
	}

	/**
	 * Uses index+2 because the original still occupies its slot when the copy is inserted. For
	 * index 1 the copy goes in at 3, after the item at 2; disposing the original at 1 then leaves
	 * the copy at index 2.
	 */
	protected void itemMoveDown(TreeItem selectedItem) {
		int itemIndex = this.getItemIndex(selectedItem);
		if (itemIndex >= 0) {
			this.moveTreeItem(selectedItem, itemIndex + 2);
			this.fireItemMovedDown(selectedItem);
		}

	}

	/**
	 * Rebuilds the item under the same parent at targetIndex. Only column texts, images, the
	 * unkeyed data object and the child subtree are copied; keyed data such as the check box
	 * editors stored under KEY_EDITOR stays with the disposed item.
	 */
	private void moveTreeItem(TreeItem selectedItem, int targetIndex) {
		String[] rowText = this.getColumnTextContent(selectedItem);
		Image[] rowImage = this.getColumnImageContent(selectedItem);
		TreeItem parentItem = selectedItem.getParentItem();
		// handle row item
		if (null == parentItem) {
			// create a new parent item
			TreeItem newParentItem = new TreeItem(this.gridMovableItems, SWT.NONE, targetIndex);
			// copy the information into the new row item
			newParentItem.setText(rowText);
			newParentItem.setImage(rowImage);
			newParentItem.setData(selectedItem.getData());
			// copy any child items from the old parent row into the new one
			this.copyChildItems(selectedItem, newParentItem);
			// Disposal comes after the copy so the children can still be read. selectCurrent then
			// selects the copy and fires itemSelected.
			selectedItem.dispose();
			selectCurrent(newParentItem);
		}
		// handle child item
		else {
			// create a new child item
			TreeItem newChildItem = new TreeItem(parentItem, SWT.NONE, targetIndex);
			// copy the information into the new row item
			newChildItem.setText(rowText);
			newChildItem.setImage(rowImage);
			newChildItem.setData(selectedItem.getData());
			// copy any child items from the old child row into the new one
			this.copyChildItems(selectedItem, newChildItem);
			selectedItem.dispose();
			selectCurrent(newChildItem);
		}
	}

	/**
	 * One entry per tree column, in column order; with no columns the array is empty and setText
	 * receives an empty array.
	 */
	protected String[] getColumnTextContent(TreeItem selectedItem) {
		int columns = this.gridMovableItems.getColumnCount();
		String[] rowText = new String[columns];
		for (int i = 0; i < columns; i++) {
			rowText[i] = selectedItem.getText(i);
		}
		return rowText;
	}

	protected Image[] getColumnImageContent(TreeItem selectedItem) {
		int columns = this.gridMovableItems.getColumnCount();
		Image[] rowImg = new Image[columns];
		for (int i = 0; i < columns; i++) {
			rowImg[i] = selectedItem.getImage(i);
		}
		return rowImg;
	}

	/**
	 * Recursive copy from the source-item into the target-item
	 * */
	protected void copyChildItems(TreeItem sourceItem, TreeItem targetItem) {
		TreeItem[] childItems = sourceItem.getItems();
		for (int i = 0; i < childItems.length; i++) {
			String[] childText = this.getColumnTextContent(childItems[i]);
			Image[] childImage = this.getColumnImageContent(childItems[i]);
			TreeItem childItem = new TreeItem(targetItem, SWT.NONE);
			childItem.setText(childText);
			childItem.setImage(childImage);
			childItem.setData(childItems[i].getData());
			this.copyChildItems(childItems[i], childItem);
		}
	}

	/**
	 * A listener already in the list by equals is ignored, so it is never called twice per event.
	 */
	public void addMovableGridItemListener(IMovableGridItemListener cpl) {
		if (this.gridMovableItemListeners.contains(cpl)) {
			return;
		}
		this.gridMovableItemListeners.add(cpl);
	}

	public void removeMovableGridItemListener(IMovableGridItemListener cpl) {
		if (this.gridMovableItemListeners.contains(cpl)) {
			this.gridMovableItemListeners.remove(cpl);
		}
	}

	/**
	 * Listeners receive only the origin, so they read the selection themselves.
	 */
	public void fireItemSelected(TreeItem item) {
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
				listener.itemSelected(this.getOrigin());
			}
		}
	}
	
	/**
	 * Runs on every hover over the tree: the grid's own Delete handler is bound first, then each
	 * listener may bind its own keys.
	 */
	public void fireRegisterShortKeys() {
		this.registerStandardShortKeys();
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
				listener.registerShortKeys(this.getOrigin());
			}
		}
	}	
	
	/**
	 * Deactivates the copy, paste and paste-children handler activations stored on the plugin; the
	 * Delete activation from registerStandardShortKeys stays active.
	 */
	private void unRegisterShortKeys() {
        IHandlerService handlerService = FourglstudioUiPlugin.getDefault().getWorkbench()
                .getAdapter(IHandlerService.class);
		if (handlerService != null && null != FourglstudioUiPlugin.getHandlerActivationCopy()) {
			handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationCopy());
		}
		if (handlerService != null && null != FourglstudioUiPlugin.getHandlerActivationPaste()) {
			handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationPaste());
		}
		if (handlerService != null && null != FourglstudioUiPlugin.getHandlerActivationPasteChildren()) {
			handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationPasteChildren());
		}
	}		

	/**
	 * All listeners must agree: the first false stops the loop, and with no listeners the answer
	 * is true.
	 */
	public boolean fireItemCanBeAdded() {
		boolean canAdd = true;
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
				canAdd = listener.itemCanAdd(this.getOrigin());
				if (!canAdd) {
					break;
				}
			}
		}
		return canAdd;
	}
	
	/**
	 * Add mode is set before the listener runs, so the listener can see it through isAddMode while
	 * creating the row; with no listeners it is left unchanged.
	 */
	public void fireItemAdd() {
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
				this.m_addMode = true;

				listener.itemAdd(this.getOrigin());
			}
		}
	}

	public void fireItemMovedUp(TreeItem item) {
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
				listener.itemMovedUp(this.getOrigin(),gridMovableItems.getSelection()[0]);
			}
		}
	}

	public void fireItemMovedDown(TreeItem item) {
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
				listener.itemMovedDown(this.getOrigin(),gridMovableItems.getSelection()[0]);
			}
		}
	}
	
	public void fireItemRemoved(TreeItem[] item) {
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
				listener.itemRemove(this.getOrigin(),item);
			}
		}
	}
	
	/**
	 * Some control has changed
	 * @param item
	 */
	public void fireItemCellChanged(TreeItem item, int gridRow,int gridColumn) {
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
				listener.itemCellChanged(this.getOrigin(), item, gridRow, gridColumn);
			}
		}
	}

	/**
	 * Skipped when the item has been disposed, for example after the row was moved or removed
	 * while its editor still had focus.
	 */
	public void fireCellFocusLost(TreeItem item,int gridRow, int gridColumn) {
		if (!item.isDisposed()) {
			if (this.gridMovableItemListeners != null) {
				for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
					listener.itemFocusLost(this.getOrigin(), item, gridRow, gridColumn);
				}
			}
		}
	}

	/**
	 * Like fireCellFocusLost, nothing is reported for a disposed item.
	 */
	public void fireCellEscaped(TreeItem item, int gridRow,int gridColumn) {
		if (!item.isDisposed()) {
			if (this.gridMovableItemListeners != null) {
				for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
					listener.itemEscaped(this.getOrigin(), item, gridRow, gridColumn);
				}
			}
		}
	}
	
	public void fireHyperlinkActivated(TreeItem item, int gridColumn) {
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
				listener.itemCellHyperlinkActivated(this.getOrigin(),item, gridColumn);
			}
		}
	}	
	
	/**
	 * Listeners hear about a new inline control only while the tree has a selection, which the
	 * add* methods set through selectCurrent.
	 */
	public void fireAfterInLineControlAdded(int gridRow, int gridColumn) {
		if(getGridMovableItems().getSelection().length>0){
			if (this.gridMovableItemListeners != null) {
				for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
					listener.afterInLineControlAdded(this.getOrigin(), gridRow, gridColumn);
				}
			}
		}
	}
	
	/**
	 * Fired before the editor exists, with no selection check, so listeners can prepare the cell
	 * or the item it will show.
	 */
	public void fireBeforeInLineControlAdded(int gridRow, int gridColumn) {
			if (this.gridMovableItemListeners != null) {
				for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
					listener.beforeInLineControlAdded(this.getOrigin(), gridRow, gridColumn);
				}	
		}
	}
	
	/**
	 * Same rule as fireItemCanBeAdded: the first veto wins and no listeners means allowed.
	 */
	public boolean fireItemCanRemove(TreeItem[] item) {
		boolean canRemove = true;
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
				canRemove = listener.itemCanRemove(this.getOrigin(),item);
				if (!canRemove) {
					break;
				}
			}
		}
		return canRemove;
	}
		
	/**
	 * Receives the whole selection even though only its first item is moved.
	 */
	public boolean fireItemCanMove(TreeItem[] item, FourglstudioEnums.Direction direction) {
		boolean canMove = true;
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
				canMove = listener.itemCanMove(this.getOrigin(),item,direction);
				if (!canMove) {
					break;
				}
			}
		}
		return canMove;
	}
	
	public void fireSetUpDownControls() {
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
					listener.setUpDownControls();
			}
		}
	}
	
	/**
	 * Returns the first non-null string, an empty string if there are no listeners, and null when
	 * every listener answers null.
	 */
	public String fireGetTdeAsString() {
		String tdeAsString = "";
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
				tdeAsString = listener.getTdeAsString(this.getOrigin());
				if (null != tdeAsString) {
					break;
				}
			}
		}
		return tdeAsString;
	}
	
	/**
	 * Hands the pasted string to the listeners through executePaste; doPaste discards the return
	 * value.
	 */
	public String fireExecutePaste(String clipboardData) {
		String tdeAsString = "";
		if (this.gridMovableItemListeners != null) {
			for (IMovableGridItemListener listener : this.gridMovableItemListeners) {
				listener.executePaste(this.getOrigin(),clipboardData);
				if (null != tdeAsString) {
					break;
				}
			}
		}
		return tdeAsString;
	}

	/**
	 * First enables everything, then disables both directions unless exactly one item is selected,
	 * Up on the first and Down on the last top-level item, and Up/Down on the first/last child of
	 * the item's parent. For a top-level item the child checks compare against null and never
	 * match; a sole child gets both disabled. Listeners then adjust further.
	 */
	public void setUpDownControls() {
		if (this.hasMoveUpDownButtons()) {
			this.btnUp.setEnabled(true);
			this.btnDown.setEnabled(true);
			this.contextMenuItemUp.setEnabled(true);
			this.contextMenuItemDown.setEnabled(true);
			if (this.gridMovableItems.getSelection().length < 1) {
				this.btnUp.setEnabled(false);
				this.btnDown.setEnabled(false);
				this.contextMenuItemUp.setEnabled(false);
				this.contextMenuItemDown.setEnabled(false);
				return;
			}
			if (this.gridMovableItems.getSelection().length > 1) {
				this.btnUp.setEnabled(false);
				this.btnDown.setEnabled(false);
				this.contextMenuItemUp.setEnabled(false);
				this.contextMenuItemDown.setEnabled(false);
				return;
			}
			Object obj = this.gridMovableItems.getSelection()[0];
			TreeItem selectedItem = (TreeItem)obj;
			TreeItem treeItem = this.getFirstItem();
			if (selectedItem.equals(treeItem)) {
				this.btnUp.setEnabled(false);
				this.contextMenuItemUp.setEnabled(false);
			}
			treeItem = this.getLastItem();
			if (selectedItem.equals(treeItem)) {
				this.btnDown.setEnabled(false);
				this.contextMenuItemDown.setEnabled(false);
			}
			TreeItem parentItem = selectedItem.getParentItem();
			treeItem = this.getFirstChild(parentItem);
			if (selectedItem.equals(treeItem)) {
				this.btnUp.setEnabled(false);
				this.contextMenuItemUp.setEnabled(false);
			}
			treeItem = this.getLastChild(parentItem);
			if (selectedItem.equals(treeItem)) {
				this.btnDown.setEnabled(false);
				this.contextMenuItemDown.setEnabled(false);
			}
			this.fireSetUpDownControls();
		}
	}
	
		/**
		 * Refreshes only the context menu's Remove entry; the Add button and Add menu item are not
		 * re-evaluated here.
		 */
		public void setRemoveControls() {
			if (this.hasAddRemoveButtons()) {
				TreeItem[] item  = this.gridMovableItems.getSelection();
				this.contextMenuItemRemove.setEnabled(this.fireItemCanRemove(item));
			}
		}

	/**
	 * Returns null for an empty tree, which setUpDownControls compares against without a match.
	 */
	private TreeItem getFirstItem() {
		TreeItem ti = null;
		if (this.gridMovableItems.getItemCount() > 0) {
			ti = this.gridMovableItems.getItem(0);
		}
		return ti;
	}

	private TreeItem getLastItem() {
		TreeItem ti = null;
		if (this.gridMovableItems.getItemCount() > 0) {
			ti = this.gridMovableItems.getItem(this.gridMovableItems.getItemCount() - 1);
		}
		return ti;
	}

	/**
	 * Returns null for a null parent or a childless one, so top-level items skip the sibling
	 * checks.
	 */
	private TreeItem getFirstChild(TreeItem treeItem) {
		TreeItem ti = null;
		if ( null != treeItem && treeItem.getItemCount() > 0) {
			ti = treeItem.getItem(0);
		}
		return ti;
	}

	private TreeItem getLastChild(TreeItem treeItem) {
		TreeItem ti = null;
		if ( null != treeItem &&  treeItem.getItemCount() > 0) {
			ti = treeItem.getItem(treeItem.getItemCount() - 1);
		}
		return ti;
	}

	public Button getBtnAdd() {
		return this.btnAdd;
	}

	public Button getBtnDown() {
		return this.btnDown;
	}

	public Button getBtnUp() {
		return this.btnUp;
	}

	public Menu getContextMenu() {
		return this.contextMenu;
	}

	public MenuItem getContextMenuItemAdd() {
		return this.contextMenuItemAdd;
	}

	public MenuItem getContextMenuItemDown() {
		return this.contextMenuItemDown;
	}

	public MenuItem getContextMenuItemUp() {
		return this.contextMenuItemUp;
	}

	public Tree getGridMovableItems() {
		return this.gridMovableItems;
	}
	
	public void setGridMovableItems(Tree gridMovableItems) {
		this.gridMovableItems = gridMovableItems;
	}

	public MenuItem getContextMenuItemRemove() {
		return this.contextMenuItemRemove;
	}

	public FormToolkit getToolkit() {
		return this.toolkit;
	}

	public void setToolkit(FormToolkit toolkit) {
		this.toolkit = toolkit;
	}

	public void setComposite(Composite aComposite) {
		this.composite = aComposite;
	}

	public Composite getComposite() {
		return this.composite;
	}
	
	public boolean hasAddRemoveButtons() {
		return this.addRemoveButtons;	
	}
	
	public void setAddRemoveButtons(boolean addRemoveButtons) {
		this.addRemoveButtons = addRemoveButtons;
	}
	
	public boolean hasMoveUpDownButtons() {
		return this.moveUpDownButtons;	
	}
	
	public void setMoveUpDownButtons(boolean moveUpDownButtons) {
		this.moveUpDownButtons = moveUpDownButtons;
	}	

	public int getOrigin() {
		return m_origin;
	}
	
	public void setOrigin(int origin) {
		m_origin = origin;
	}
	
	/**
	 * The tree must already exist. A style exactly equal to SWT.READ_ONLY keeps the column out of
	 * Tab traversal; any other value, including READ_ONLY combined with other bits, makes it the
	 * new last editable column.
	 */
	public TreeColumn addColumn(String name, int type, int length, int style,  Domain domain, String tooltip) {
		TreeColumn column = new TreeColumn(this.gridMovableItems, SWT.LEFT);
		column.setText(name);
		column.setWidth(length);
		InLineControl ilc = new InLineControl();
		ilc.setType(type);
		ilc.setStyle(style);
		ilc.setDomain(domain);
		ilc.setTooltip(tooltip);	
		this.inLineControls.add(ilc);
		if (style != SWT.READ_ONLY) {
			 m_lastEditableColumn = this.inLineControls.size()- 1;
		}		
		return column;
	}
	
	public TreeColumn addColumn(String name, int type, int length, int style,  Domain domain) {
		return addColumn(name, type, length, style, domain, "");
	}
	public void addImageColumn() {
		addImageColumn("");
	}

	
	/**
	 * Adds a read-only, 35-pixel column of type 2. The style keeps it out of Tab traversal, but a
	 * double-click still opens a type-2 editor built with SWT.READ_ONLY style.
	 */
	public void addImageColumn(String tooltip) {
		addColumn("", 2, 35, SWT.READ_ONLY, null, tooltip);
	}	
	
	/**
	 * Adds SWT.FLAT to the column's stored style in flat mode, so editors match the form look.
	 */
	public int getStyle(int gridColumn) {
		int l_ColumnStyle = this.inLineControls.get(gridColumn).getStyle();
		return isFlat() ? (l_ColumnStyle | SWT.FLAT) : l_ColumnStyle;	
	}
	
	private Domain getDomain(int gridColumn) {
		return this.inLineControls.get(gridColumn).getDomain();	
	}
	
	/**
	 * Fixed style bits for the tree, with SWT.FLAT added in flat mode.
	 */
	private int getGridStyle() {
		int l_GridStyle = 101122;
		return isFlat() ? (l_GridStyle | SWT.FLAT) : l_GridStyle;		
	}	
	
	private int getType(int gridColumn) {
		return inLineControls.get(gridColumn).getType();
	}

	private String getToolTipText(int gridColumn) {
		return inLineControls.get(gridColumn).getTooltip();
	}	
	
	/**
	 * For each top-level row it first tests that row's direct children, then the row's own cell,
	 * and stops at the first hit, opening an editor there. Children get their index within the
	 * parent as gridRow, which is what selectNextCell and selectPreviousCell expect. Deeper levels
	 * are never tested.
	 */
	protected Listener getCellSelectionListner(){
		Listener cellListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				Point pt = new Point(e.x, e.y);
				boolean controlAdded = false;
				for(int gridRow=0;gridRow < gridMovableItems.getItemCount() && !controlAdded;gridRow++){
					for(int gridColumn=0;gridColumn < gridMovableItems.getColumnCount() && !controlAdded;gridColumn++){
						TreeItem item = gridMovableItems.getItem(gridRow);
						for(int childRow=0 ;childRow < item.getItemCount() && !controlAdded;childRow++){
							for(int childColumn = 0;childColumn < gridMovableItems.getColumnCount() && !controlAdded;childColumn++){
								TreeItem childItem = item.getItem(childRow);
								Rectangle rect = childItem.getBounds(childColumn);
								if (rect.contains(pt)) {
									addInLineControl(childItem,childRow,childColumn);
									controlAdded = true;
								}
							}
						}
						Rectangle rect = item.getBounds(gridColumn);
						if (rect.contains(pt)) {
							addInLineControl(item,gridRow,gridColumn);
							controlAdded = true;
						}
							
					}
				}				
			}
		};
		return cellListener;
	}
	
	/**
	 * Binds short keys on every hover, then for each top-level cell under the pointer shows that
	 * column's tooltip and, for hyperlink columns, places a hyperlink control.
	 */
	protected Listener getHyperlinkSelectionListner(){
		Listener cellListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				fireRegisterShortKeys();
				Point pt = new Point(e.x, e.y);
				for(int gridRow=0;gridRow < gridMovableItems.getItemCount();gridRow++){
					for(int gridColumn=0;gridColumn < gridMovableItems.getColumnCount();gridColumn++){
						TreeItem item = gridMovableItems.getItem(gridRow);
						Rectangle rect = item.getBounds(gridColumn);
						if (rect.contains(pt)){
							getType(gridColumn);
							// type 5: hyperlink column
							if(getType(gridColumn)== 5){
								addInLineControl(item,gridRow,gridColumn);
							}
							gridMovableItems.setToolTipText(getToolTipText(gridColumn));
						}
					}
				}				
			}
		};
		return cellListener;
	}	
	
	/**
	 * Leaving the tree deactivates the copy and paste handlers so they stop acting on this grid.
	 */
	protected Listener getMouseExitListener(){
		Listener cellListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				unRegisterShortKeys();
			}
		};
		return cellListener;
	}		

	/**
	 * Index among the item's siblings, under its parent or at top level; -1 if the item is not
	 * found there.
	 */
	private int getItemIndex(TreeItem selectedItem) {
		int index = -1;
		TreeItem parent = selectedItem.getParentItem();
		if (parent != null) {
			TreeItem[] items = parent.getItems();
			for (int i = 0; i < items.length; i++) {
				if (items[i] == selectedItem) {
					index = i;
					return index;
				}
			}
			return index;
		} else {
			TreeItem[] items = this.gridMovableItems.getItems();
			for (int i = 0; i < items.length; i++) {
				if (items[i] == selectedItem) {
					index = i;
					return index;
				}
			}
			return index;
		}
	}
	
	/**
	 * Picks the editor from the column's type. Any other type, such as 4, creates nothing, but
	 * listeners still get both the before and after events.
	 */
	public void addInLineControl(TreeItem treeItem, int gridRow, int gridColumn){
		fireBeforeInLineControlAdded(gridRow,gridColumn);
		int type = getType(gridColumn);
		// column types: 1 combo box, 2 text box, 3 check box, 5 hyperlink
		switch (type) {
		case 1: {
			addComboBox(treeItem,gridRow, gridColumn);
			break;
		}
		
		case 2: {
			addTextBox(treeItem,gridRow, gridColumn);
			break;
		}
		
		case 3: {
			addCheckBox(treeItem,gridRow, gridColumn);
			break;
		}
		
		case 5: {
			addHyperlink(treeItem,gridRow, gridColumn);
			break;
		}	
	}	
		fireAfterInLineControlAdded(gridRow,gridColumn);
	}
	
	/**
	 * Used for persistent check boxes: only type 3 produces a control, there is no before event,
	 * and the after event still fires for other types.
	 */
	public void addStaticControl(TreeItem treeItem, int gridRow, int gridColumn){
		int type = getType(gridColumn);
		switch (type) {
		case 3: {
			addCheckBox(treeItem,gridRow, gridColumn);
			break;
		}
		
	}	
		fireAfterInLineControlAdded(gridRow,gridColumn);
	}	
	
	/**
	 * The combo starts with the cell's text and shows up to 15 items. Each modification writes
	 * straight into the tree item and notifies listeners, so the cell is current even if the
	 * editor is later disposed. Choices can be filled in by listeners through getInLineComboBox
	 * during afterInLineControlAdded.
	 */
	private void addComboBox(final TreeItem treeItem, final int gridRow, final int gridColumn) {
		
		int style = getStyle(gridColumn);
		final TreeEditor editor = new TreeEditor(gridMovableItems);
		m_inLineComboBox = new CCombo(gridMovableItems, style);
		m_inLineComboBox.setVisibleItemCount(15);
		if (this.isFlat()) {
			m_inLineComboBox.setBackground(this.toolkit.getColors().getBackground());
		}
		m_inLineComboBox.setText(treeItem.getText(gridColumn));
		// Both traverse listeners are attached: Tab moves to another cell, Escape disposes this
		// editor.
		m_inLineComboBox.addTraverseListener(getTabListener(treeItem,gridColumn,gridRow));
		m_inLineComboBox.addTraverseListener(getEscapeListener(editor, gridRow, gridColumn));
		m_inLineComboBox.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent me) {
				CCombo l_Combo = (CCombo)editor.getEditor();
				editor.getItem().setText(gridColumn, l_Combo.getText());
				fireItemCellChanged(editor.getItem(),gridRow,gridColumn);
			}
		});
		m_inLineComboBox.addFocusListener(getFocusListener(editor,gridRow,gridColumn));
		m_inLineComboBox.setFocus();
		selectCurrent(treeItem);
		editor.grabHorizontal = true;
		editor.setEditor(m_inLineComboBox, treeItem, gridColumn);		
	}
	
		/**
		 * Applies the column's Domain: the length limits typed input, and a non-empty expression
		 * is checked on every edit. With no domain or expression only the text limit, if any,
		 * applies.
		 */
		private void addTextBox(final TreeItem treeItem, final int gridRow, final int gridColumn) {
				int style = getStyle(gridColumn);
				final TreeEditor editor = new TreeEditor(gridMovableItems);
				
				m_inLineTextBox = new org.eclipse.swt.widgets.Text(gridMovableItems,style);
				if (this.isFlat()) {
					m_inLineTextBox.setBackground(this.toolkit.getColors().getBackground());
				}	
				
				m_inLineTextBox.setText(treeItem.getText(gridColumn));
				m_inLineTextBox.addTraverseListener(getTabListener(treeItem,gridColumn,gridRow));
				m_inLineTextBox.addTraverseListener(getEscapeListener(editor,gridRow, gridColumn));
				m_inLineTextBox.addModifyListener(new ModifyListener(){
					public void modifyText(ModifyEvent me) {
						Text l_Text = (Text)editor.getEditor();
						editor.getItem().setText(gridColumn, l_Text.getText());
						fireItemCellChanged(editor.getItem(),gridRow,gridColumn);
					}});
				final Domain aDomain = getDomain(gridColumn);
				if (aDomain != null) {
					m_inLineTextBox.setTextLimit(aDomain.getLength());
				}
				m_inLineTextBox.addVerifyListener(new VerifyListener() {
					@Override
					public void verifyText(VerifyEvent e) {
						if (aDomain != null
								&& aDomain.getExpression() != null
								&& !aDomain.getExpression().equalsIgnoreCase("")) {
							// Checks the text as it would be after the edit. With "ab" and "c"
							// typed at start=end=2 the candidate is "abc"; a deletion has empty
							// e.text, so deleting "b" checks "a". When matchesDomain fails the
							// edit is rejected.
							VerifyText vt = new VerifyText();
							String strText = m_inLineTextBox.getText().substring(0, e.start)
							+ e.text
							+ m_inLineTextBox.getText().substring(e.end);
							e.doit = vt.matchesDomain(strText, aDomain);
						}
					}
				});
				m_inLineTextBox.addFocusListener(getFocusListener(editor,gridRow,gridColumn));
				m_inLineTextBox.setFocus();
				if(!treeItem.isDisposed()){
					selectCurrent(treeItem);
				}
				editor.grabHorizontal = true;
				editor.setEditor(m_inLineTextBox, treeItem, gridColumn);
			}
	
	/**
	 * A hyperlink has no modify listener; activating it only reports the cell to the listeners,
	 * and it closes on focus loss or Escape like the other editors.
	 */
	private void addHyperlink(TreeItem treeItem, int gridRow, int gridColumn) {
		int style = getStyle(gridColumn);
		final TreeEditor editor = new TreeEditor(gridMovableItems);
	    if (this.isFlat()) {
	    	m_inLineHyperlink = this.toolkit.createHyperlink(gridMovableItems,"",style);
		} else {
			m_inLineHyperlink = new Hyperlink(gridMovableItems,style);
		}	    
				
	    if (this.isFlat()) {
	    	m_inLineHyperlink.setBackground(this.toolkit.getColors().getBackground());
			}

		m_inLineHyperlink.setText(treeItem.getText(gridColumn));
		m_inLineHyperlink.addTraverseListener(getTabListener(treeItem,gridColumn,gridRow));
		m_inLineHyperlink.addTraverseListener(getEscapeListener(editor,gridRow,gridColumn));
		m_inLineHyperlink.addFocusListener(getFocusListener(editor,gridRow,gridColumn));
		m_inLineHyperlink.addHyperlinkListener(getHyperlinkListener(editor,gridColumn));
		m_inLineHyperlink.setFocus();
		selectCurrent(treeItem);
		editor.grabHorizontal = true;
		editor.setEditor(m_inLineHyperlink, treeItem, gridColumn);
	}
	

	/**
	 * Check boxes persist: the TreeEditor is stored on the item under KEY_EDITOR plus the column.
	 * If one already exists its checked state is carried over and its control disposed before the
	 * new one is made; otherwise it starts unchecked. It has no focus listener, so it stays until
	 * replaced or removed by disposeCheckboxes.
	 */
	private void addCheckBox(final TreeItem treeItem, final int gridRow, final int gridColumn) {
		
		boolean chkValue=false;
		if(null != treeItem.getData(KEY_EDITOR+String.valueOf(gridColumn))){
			TreeEditor oldEditor = (TreeEditor) treeItem.getData(KEY_EDITOR+String.valueOf(gridColumn));
			chkValue=((Button)oldEditor.getEditor()).getSelection();
			oldEditor.getEditor().dispose();
		}
		
		final TreeEditor editor = new TreeEditor(gridMovableItems);
		treeItem.setData(KEY_EDITOR+String.valueOf(gridColumn),editor);
		m_staticCheckBox = new Button(gridMovableItems,SWT.CHECK | SWT.FLAT);
		m_staticCheckBox.setSelection(chkValue);
		m_staticCheckBox.pack();
		if (this.isFlat()) {
			m_staticCheckBox.setBackground(this.toolkit.getColors().getBackground());
		}
		m_staticCheckBox.setText(treeItem.getText(gridColumn));
		m_staticCheckBox.addTraverseListener(getTabListener(treeItem,gridColumn,gridRow));
		m_staticCheckBox.addTraverseListener(getEscapeListener(editor,gridRow, gridColumn));
		m_staticCheckBox.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Toggling stores the value in the field shared by the whole grid, then reports
				// the change for this cell.
				Button l_Button = (Button)editor.getEditor();
				setCheckBoxValue(l_Button.getSelection());
				fireItemCellChanged(editor.getItem(),gridRow,gridColumn);
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		int minWidth = 0;
		Point size = m_staticCheckBox.computeSize(-1, -1);	
		// The check box keeps its natural size and is centred in the cell instead of stretched.
		editor.minimumWidth = size.x;
		minWidth = Math.max(size.x, minWidth);
		editor.minimumHeight = size.y;
		editor.horizontalAlignment = SWT.CENTER;
		editor.verticalAlignment = SWT.CENTER;
		editor.setEditor(m_staticCheckBox, treeItem, gridColumn);
		selectCurrent(treeItem);
	}	
	
	/**
	 * Focus gained selects all text in text-box columns. On focus loss listeners are told first,
	 * then the editor control is disposed, so each combo, text or hyperlink editor lives only
	 * while it has focus.
	 */
	private FocusListener getFocusListener(final TreeEditor editor, final int gridRow,final int gridColumn){
		FocusListener fcl = new FocusListener(){
			public void focusGained(FocusEvent e) {
				getType(gridColumn);
				// type 2: text box column
				if(getType(gridColumn) == 2){
					getInLineTextBox().selectAll();
				}			
			}
			public void focusLost(FocusEvent e) {
				fireCellFocusLost(editor.getItem(),gridRow,gridColumn);
				if(null!=editor){
					Control oldEditor = editor.getEditor();
					if (oldEditor != null)
						oldEditor.dispose();
				}
			}		
		};
		return fcl;
	}
	
	private IHyperlinkListener getHyperlinkListener(final TreeEditor editor, final int gridColumn){
		IHyperlinkListener hpl = new IHyperlinkListener(){
			public void linkActivated(HyperlinkEvent e) {
				fireHyperlinkActivated(editor.getItem(),gridColumn);
			}
			public void linkEntered(HyperlinkEvent e) {	}
			public void linkExited(HyperlinkEvent e) {	}
		};
		return hpl;
	}	
	
	/**
	 * Only Tab and Shift+Tab are handled; other traversals fall through to default behaviour.
	 */
	private TraverseListener getTabListener(final TreeItem treeItem,final int gridColumn,final int gridRow){
		TraverseListener tl = new TraverseListener(){
			public void keyTraversed(TraverseEvent e) {
				switch (e.detail) {
				case SWT.TRAVERSE_TAB_NEXT:				
					selectNextCell(treeItem, gridColumn,gridRow);
					break;
				case SWT.TRAVERSE_TAB_PREVIOUS:				
					selectPreviousCell(treeItem,gridColumn,gridRow);
					break;
				}
			}
		};
		return tl;
	}
	
	/**
	 * Escape removes the editor control, then tells listeners which cell was abandoned; cell text
	 * already written by modify listeners stays.
	 */
	private TraverseListener getEscapeListener(final TreeEditor editor, final int gridRow, final int gridColumn) {
		TraverseListener tl = new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				switch (e.detail) {
				case SWT.TRAVERSE_ESCAPE:
					if (null != editor) {
						Control oldEditor = editor.getEditor();
						if (oldEditor != null)
							oldEditor.dispose();
					}
					fireCellEscaped(editor.getItem(), gridRow, gridColumn);
					break;
				}
			}
		};
		return tl;
	}	
	
	/**
	 * With columns read-only, text, combo the last editable is 2: Tab from 1 opens 2. Tab from 2
	 * on the last sibling row asks listeners to add a row; on any other row it opens the first
	 * editable column of the next sibling. Tab from a column past the last editable does nothing.
	 */
	public void selectNextCell(TreeItem treeItem, int gridColumn, int gridRow) {
		
		if(gridColumn<m_lastEditableColumn && getNextEditable(gridColumn)>0){
			addInLineControl(treeItem, gridRow, getNextEditable(gridColumn));
		}
		
		if(gridColumn==m_lastEditableColumn){
			if(getRows(treeItem)==gridRow+1){
				if(!fireItemCanBeAdded()){
					return;
				}
				fireItemAdd();
			} else{
				TreeItem parentItem = treeItem.getParentItem();
				// gridRow is the index among siblings, so the next row is looked up under the same
				// parent, or among top-level items.
				TreeItem nextItem = null == parentItem ? gridMovableItems.getItem(gridRow + 1) : parentItem.getItem(gridRow + 1);
				addInLineControl(nextItem, gridRow + 1, getNextEditable(-1));
			}
		}
	}

	/**
	 * Opens the nearest editable column to the left. From the first editable column of any row but
	 * the first it opens the last editable column of the previous sibling; e.g. Shift+Tab from
	 * column 1 of row 2 opens column 2 of row 1.
	 */
	public void selectPreviousCell(TreeItem treeItem, int gridColumn, int gridRow) {

		if ((gridColumn > 0) && getPreviousEditable(gridColumn)>=0) {
			addInLineControl(treeItem, gridRow, getPreviousEditable(gridColumn));
		} 
		if (gridColumn==getNextEditable(-1) && gridRow != 0) {
			TreeItem parentItem = treeItem.getParentItem();
			TreeItem nextItem = null == parentItem ? gridMovableItems.getItem(gridRow - 1) : parentItem.getItem(gridRow - 1);
			addInLineControl(nextItem, gridRow - 1, m_lastEditableColumn);
		}
	}

	/**
	 * Replaces the whole selection with this one item and notifies listeners, which also happens
	 * on every editor creation.
	 */
	public void selectCurrent(TreeItem treeItem){
		TreeItem[] fcs = { treeItem };
		gridMovableItems.setSelection(fcs);
		fireItemSelected(gridMovableItems.getSelection()[0]);		
	}
	
	/**
	 * Returns -1 when no later column is editable; getNextEditable(-1) yields the first editable
	 * column overall. Only a style exactly equal to SWT.READ_ONLY counts as read-only.
	 */
	private int getNextEditable(int column) {
		int nextEditable=-1;
		for(int i = column+1; i < inLineControls.size()&& nextEditable==-1; i++){
			if(inLineControls.get(i).getStyle()!=SWT.READ_ONLY){
				nextEditable = i;
			}
				
		}	
		return nextEditable;
	}
	
	/**
	 * Returns -1 when no earlier column is editable, which selectPreviousCell uses to skip the
	 * in-row step.
	 */
	private int getPreviousEditable(int column) {
		int prevEditable=-1;
		for(int i = column-1; i >=0&& prevEditable==-1; i--){
			if(inLineControls.get(i).getStyle()!=SWT.READ_ONLY){
				prevEditable = i;
			}
				
		}	
		return prevEditable;
	}
		
	public SelectionListener getCopySelectionListener() {
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				doCopy();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};

		return sl;
	}
	
	/**
	 * The string comes from the listeners and is placed on the clipboard under MovableItemTransfer
	 * only, replacing the clipboard's previous contents.
	 */
	public void doCopy (){
		String tdeAsString = fireGetTdeAsString();
		// Create the objects representing the data in
		// different formats
		// and associate each object with a data transfer object
		Transfer[] types = new Transfer[] {	MovableItemTransfer.getInstance() };
		Object[] data = new Object[] {tdeAsString};

		clipBoard.setContents(data, types);
		
	}	
	
	public SelectionListener getPasteSelectionListener() {
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				doPaste();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};

		return sl;
	}	
	
	/**
	 * Checks the available formats before reading, so clipboards holding other kinds of data are
	 * ignored without calling the listeners.
	 */
	public void doPaste (){
	// See if there is a type of data on the clipboard that we can display
	// in our table.
	if(!isSupportedType()){
			return;
	}
	// Get the data for the type we want from the clipboard.
	MovableItemTransfer transfer = MovableItemTransfer.getInstance();
	String data = (String) clipBoard.getContents(transfer);
	if (data == null) {
		// for some reason we couldn't get the data from the clipboard
		return;
	}
	fireExecutePaste(data);
}
	
	/**
	 * True as soon as one of the clipboard's available formats is accepted by MovableItemTransfer.
	 */
	private boolean isSupportedType(){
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
	 * Number of siblings, counting the item itself; selectNextCell compares it with gridRow+1 to
	 * detect the last row.
	 */
	private int getRows(TreeItem treeItem){
		int totalRows =	1;
		if(null==treeItem.getParentItem()){
			totalRows =gridMovableItems.getItemCount();
		} else {		
			totalRows =treeItem.getParentItem().getItemCount();
		}
		return totalRows;
	}

	public CCombo getInLineComboBox() {
		return m_inLineComboBox;
	}
	
	public Text getInLineTextBox() {
		return m_inLineTextBox;
	}

	public boolean isFlat() {
		return m_flat;
	}

	public void setFlat(boolean p_flat) {
		this.m_flat = p_flat;
	}
	
	public Button getStaticCheckBox() {
		return m_staticCheckBox;
	}
	
	/**
	 * Disposes the check box controls of this item's type-3 columns; the TreeEditor stays stored
	 * on the item under its key.
	 */
	public void disposeCheckboxes(TreeItem treeItem){
		int gridColumns = inLineControls.size();
		for(int i = 0; i < gridColumns; i++){
				// type 3: check box column
				if(getType(i)==3){
				if(null!=treeItem.getData(KEY_EDITOR+String.valueOf(i))){
					TreeEditor oldEditor = (TreeEditor) treeItem.getData(KEY_EDITOR+String.valueOf(i));
					oldEditor.getEditor().dispose();
					}
			}
		}
	}
	
	/**
	 * Only top-level rows are visited, so check boxes on child rows remain.
	 */
	public void disposeAllCheckboxes(){
		int size = getGridMovableItems().getItemCount();
		for(int i=0;i<size;i++){
			TreeItem item = getGridMovableItems().getItem(i);
			disposeCheckboxes(item);
		}
	}	
	
	public boolean getCheckBoxValue() {
		return m_checkBoxValue;
	}
	
	public void setCheckBoxValue(boolean a_checkBoxValue) {
		this.m_checkBoxValue = a_checkBoxValue;
	}
	
	/**
	 * Changing a style here does not recompute m_lastEditableColumn; use setLastEditableColumn
	 * when editability changes.
	 */
	public void setStyleColumn(int gridColumn, int style) {
		inLineControls.get(gridColumn).setStyle(style);
	}	
		
	public void setTypeColumn(int gridColumn, int type) {
		inLineControls.get(gridColumn).setType(type);
	}

	public void setLastEditableColumn(int aLastEditableColumn) {
		m_lastEditableColumn = aLastEditableColumn;
	}
	
	/**
	 * Builds a remove action that checks the veto before removing the selection and refreshing
	 * Up/Down, replaces any Delete activation kept on the plugin and stores the new one. As hover
	 * calls this, the Delete command is bound to the most recently hovered grid.
	 */
	private void registerStandardShortKeys() {
			Action removeAction = new Action() {
				@Override
				public void run() {
					TreeItem[] item  = gridMovableItems.getSelection();
					if(fireItemCanRemove(item)){
						fireItemRemoved(gridMovableItems.getSelection());
						setUpDownControls();
					}
				}
			};
		
            IHandlerService handlerService = FourglstudioUiPlugin.getDefault().getWorkbench()
                    .getAdapter(IHandlerService.class);
            IHandler actionHandler =new ActionHandler(removeAction);

    		if (handlerService != null && null != FourglstudioUiPlugin.getHandlerActivationDelete()) {
    			handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationDelete());
    		}			
			FourglstudioUiPlugin.setHandlerActivationDelete(handlerService.activateHandler("com.calravio.fourglstudio.ui.remove",actionHandler));			
    }		

	public boolean isAddMode() {
		return m_addMode;
	}
	public void setAddMode(boolean a_addMode) {
		this.m_addMode = a_addMode;
	}

	/**
	 * Read only by addButtons, so it must be set before createGrid; an ampersand marks the
	 * mnemonic letter.
	 */
	public void setAddButtonText(String a_btnAddText)
	{
		this.btnAddText = a_btnAddText;	

	}

	/**
	 * Read when the context menu is built in createGrid; text after a tab character appears as the
	 * accelerator hint, as in the default "&Add\tAlt+A".
	 */
	public void setContextMenuItemAddText(String a_contextMenuItemAddText)
	{
		this.contextMenuItemAddText = a_contextMenuItemAddText;

	}
}
