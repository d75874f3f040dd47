package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Creates a move-able Table with context menu items and provides listening
 * tools to state changes.
 * 
 */
public class MovableItemTable
{
	private FormToolkit toolkit;

	private GridData gd;

	private boolean addRemoveButtons;

	private boolean moveUpDownButtons;

	private Table tblMovableItems;

	private Button btnAdd;

	private Button btnUp;

	private Button btnDown;

	private Menu contextMenu;

	private boolean flat;
	
	private boolean m_controlsEnabled = true; 
	/**
	 * 
	 * @see org.eclipse.swt.widgets.MenuItem
	 */
	private MenuItem contextMenuItemAdd;

	/**
	 * 
	 * @see org.eclipse.swt.widgets.MenuItem
	 */
	private MenuItem contextMenuItemUp;

	/**
	 * 
	 * @see org.eclipse.swt.widgets.MenuItem
	 */
	private MenuItem contextMenuItemDown;

	/**
	 * 
	 * @see org.eclipse.swt.widgets.MenuItem
	 */
	private MenuItem contextMenuItemRemove;

	/**
	 * Contains List of Event Listeners to react to state changes
	 */
	private List<IMovableTableItemListener> lstMovableItemListeners = new ArrayList<IMovableTableItemListener>(1);

	private int origin;

	/**
	 * Creates the move able table with flat look
	 */
	public MovableItemTable()
	{
		// Flat by default, which makes addButtons use the toolkit.
		setFlat(true);
	}

	/**
	 * Creates move able table with user defined flat value
	 * 
	 * @param isFlat
	 *            Changes highlight values
	 */
	public MovableItemTable(boolean isFlat)
	{
		setFlat(isFlat);
	}

	/**
	 * Create the table and associates it with a parent
	 * 
	 * @param aComposite
	 *            The parent composite to hold the control
	 * @param add
	 *            Flag hold if Add and Remove controls are to be displayed.
	 * @param move
	 *            Flag to hold if Move up and down controls are to be displayed.
	 */
	public void createTable(Composite aComposite, boolean add, boolean move)
	{
		// The flags must be set before addButtons and addContextMenu, which read them.
		setAddRemoveButtons(add);
		setMoveUpDownButtons(move);

		tblMovableItems = new Table(aComposite, getTableStyle());
		tblMovableItems.setHeaderVisible(true);
		tblMovableItems.setLinesVisible(true);
		tblMovableItems.addSelectionListener(new SelectionAdapter()
		{
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				setUpDownControls();
				fireItemSelected(tblMovableItems.getSelectionIndex());
			}
		});

		// Spans three rows, matching the at most three buttons (Add, Up, Down) addButtons creates
		// next in the same parent.
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.verticalSpan = 3;
		tblMovableItems.setLayoutData(gd);

		addButtons(aComposite);
		// Listeners registered before this call decide the initial Add and Remove enabled state;
		// with no listeners both start enabled.
		addContextMenu(aComposite);
	}

	/**
	 * Create the buttons and associate them with the table control
	 * 
	 * @param aComposite
	 *            The parent composite to hold the controls
	 */
	protected void addButtons(Composite aComposite)
	{
		if (hasAddRemoveButtons())
		{
			// Flat mode builds buttons through the toolkit, so setToolkit must be called before
			// createTable.
			if (isFlat())
			{
				btnAdd = toolkit.createButton(aComposite, "&Add", SWT.PUSH);
			}
			else
			{
				btnAdd = new Button(aComposite, SWT.PUSH);
				btnAdd.setText("&Add");
			}
			btnAdd.addSelectionListener(getAddItemSelectionListener());
			gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			btnAdd.setLayoutData(gd);

			// Queried once at creation; later listener changes do not update the button unless
			// enableControls is called.
			if (!fireTableAddEnabled())
			{
				btnAdd.setEnabled(false);
			}
		}

		if (hasMoveUpDownButtons())
		{
			if (isFlat())
			{
				btnUp = toolkit.createButton(aComposite, "&Up", SWT.PUSH);
			}
			else
			{
				btnUp = new Button(aComposite, SWT.PUSH);
				btnUp.setText("&Up");
			}
			btnUp.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));
			gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			btnUp.setLayoutData(gd);

			if (isFlat())
			{
				btnDown = toolkit.createButton(aComposite, "&Down", SWT.PUSH);
			}
			else
			{
				btnDown = new Button(aComposite, SWT.PUSH);
				btnDown.setText("&Down");
			}
			btnDown.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));
			gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			btnDown.setLayoutData(gd);
		}
	}

	/**
	 * Event Listener to control user front end mouse process
	 * 
	 * @param direction
	 *            Direction in which the selected item is moved
	 * @return SelectionListener
	 */
	@SuppressWarnings("boxing")
	protected SelectionListener getMoveItemSelectionListener(final FourglstudioEnums.Direction direction)
	{
		SelectionListener sl = new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			@SuppressWarnings("unused")
			public void widgetSelected(SelectionEvent e)
			{
				int selectedItem = tblMovableItems.getSelectionIndex();
				switch (direction)
				{
					case Up:
					{
						// Up needs a selected row that is not the first one; -1 (no selection) and
						// 0 are ignored.
						if (selectedItem > 0)
							itemMoveUp(selectedItem);
						break;
					}
					case Down:
					{
						// Down needs a selected row that is not the last one, so the reinsert
						// index in itemMoveDown stays within the shrunken table.
						if (selectedItem >= 0 && selectedItem < tblMovableItems.getItemCount() - 1)
							itemMoveDown(selectedItem);
						break;
					}
				}
				// Runs after every press, even an ignored one, because the moved row may now be
				// first or last.
				setUpDownControls();
			}
		};
		return sl;
	}

	/**
	 * Event Listener to control Add button process
	 * 
	 * @return SelectionListener
	 */
	protected SelectionListener getAddItemSelectionListener()
	{
		SelectionListener sl = new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			@SuppressWarnings("unused")
			public void widgetSelected(SelectionEvent e)
			{
				fireItemAdd();
			}
		};
		return sl;
	}

	/**
	 * Creates the Context Menu and hooks it to the SWT table
	 * 
	 * @param aComposite
	 *            The parent composite to hold the control
	 */
	protected void addContextMenu(Composite aComposite)
	{
		contextMenu = new Menu(aComposite);
		tblMovableItems.setMenu(contextMenu);
		if (hasAddRemoveButtons())
		{
			addMenuItemAdd(contextMenu);
			// Both states are read once here, at menu creation.
			contextMenuItemAdd.setEnabled(fireTableAddEnabled());
			addMenuItemRemove(contextMenu);
			contextMenuItemRemove.setEnabled(fireTableRemoveEnabled());
		}
		if (hasMoveUpDownButtons()) addMenuItemsUpDown(contextMenu);
	}

	/**
	 * Creates the Add selection for the contextMenu and hooks it up to Menu
	 * control
	 * 
	 * @param aMenu
	 *            The Menu to be added to
	 */
	protected void addMenuItemAdd(Menu aMenu)
	{
		contextMenuItemAdd = new MenuItem(aMenu, SWT.PUSH);
		contextMenuItemAdd.setText("&Add");
		contextMenuItemAdd.addSelectionListener(getAddItemSelectionListener());
	}

	/**
	 * Creates the Up/Down selection for the contextMenu and hooks it up to Menu
	 * control
	 * 
	 * @param aMenu
	 *            The Menu to be added to
	 */
	protected void addMenuItemsUpDown(Menu aMenu)
	{
		contextMenuItemUp = new MenuItem(aMenu, SWT.PUSH);
		contextMenuItemUp.setText("&Up");
		contextMenuItemUp.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));

		contextMenuItemDown = new MenuItem(aMenu, SWT.PUSH);
		contextMenuItemDown.setText("&Down");
		contextMenuItemDown.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));

	}

	/**
	 * Creates the Remove selection for the contextMenu and hooks it up to Menu
	 * control
	 * 
	 * @param aMenu
	 *            The Menu to be added to
	 */
	protected void addMenuItemRemove(Menu aMenu)
	{
		// The separator stays in the menu between Add and Remove; the field is reassigned on the
		// next line, so it ends up holding the Remove item.
		contextMenuItemRemove = new MenuItem(aMenu, SWT.SEPARATOR);
		contextMenuItemRemove = new MenuItem(aMenu, SWT.PUSH);
		contextMenuItemRemove.setText("&Remove");
		contextMenuItemRemove.setImage(FourglstudioUiPlugin.getImage("delete.gif"));
		contextMenuItemRemove.addListener(SWT.Selection, new Listener()
		{

			public void handleEvent(Event event)
			{
				int i = tblMovableItems.getSelectionIndex();
				// Removal goes ahead only if a row is selected and every listener agrees;
				// listeners do the actual removal, not this class.
				if (i >= 0 && fireItemCanRemove(i))
				{
					fireItemRemove(i);
					// Reselects the first visible row once listeners have removed the item, so the
					// Up/Down state below works from a selection.
					tblMovableItems.setSelection(tblMovableItems.getTopIndex());
					setUpDownControls();
				}
			}

		});
	}

	/**
	 * Enables or disables the buttons and Context menu list
	 */
	@SuppressWarnings("boxing")
	public void setUpDownControls()
	{
		// When controls are disabled this does nothing, so enableControls(false) is not undone by
		// selection changes. Needs createTable to have run with move=true, or the items and
		// buttons are null.
		if (hasMoveUpDownButtons() && m_controlsEnabled)
		{
			contextMenuItemUp.setEnabled(false);
			contextMenuItemDown.setEnabled(false);
			btnUp.setEnabled(false);
			btnDown.setEnabled(false);

			int i = tblMovableItems.getSelectionIndex();
			// With no selection, all four Up/Down controls stay disabled.
			if (i < 0) return;
			if (i > 0)
			{
				btnUp.setEnabled(true);
				contextMenuItemUp.setEnabled(true);
			}
			// Down is disabled only on the last row; with 4 rows, index 3 disables Down and index
			// 0 disables Up.
			if (i != tblMovableItems.getItemCount() - 1)
			{
				btnDown.setEnabled(true);
				contextMenuItemDown.setEnabled(true);
			}
		}
	}
	
	public void enableControls(boolean enableAll)
	{	
		// Stored first so later setUpDownControls calls respect the disabled state.
		m_controlsEnabled = enableAll;
		if(hasMoveUpDownButtons())
		{
			// Enabling turns Up and Down on regardless of selection until the next
			// setUpDownControls call.
			contextMenuItemUp.setEnabled(enableAll);
			contextMenuItemDown.setEnabled(enableAll);
			btnUp.setEnabled(enableAll);
			btnDown.setEnabled(enableAll);
		}
		if(hasAddRemoveButtons())
		{
			contextMenuItemAdd.setEnabled(enableAll);
			// Remove is also gated by the listeners, unlike Add.
			contextMenuItemRemove.setEnabled(enableAll && fireTableRemoveEnabled());
			btnAdd.setEnabled(enableAll);
		}
				
	}
	
	/**
	 * Advances a TableItem up a position within the MovableTable
	 * 
	 * @param selectedItem
	 *            Position of the Selected item
	 */
	protected void itemMoveUp(@SuppressWarnings("boxing") int selectedItem)
	{
		// Only the text of columns 0 and 1 and the item data are carried over; anything else on
		// the row is lost by the remove and reinsert.
		String itemText1 = tblMovableItems.getItem(selectedItem).getText(0);
		String itemText2 = tblMovableItems.getItem(selectedItem).getText(1);

		Object object = tblMovableItems.getItem(selectedItem).getData();

		tblMovableItems.remove(selectedItem);
		// Removing and reinserting one index higher swaps rows: moving C at 2 in [A,B,C] gives
		// [A,C,B].
		TableItem row = new TableItem(tblMovableItems, SWT.NULL, selectedItem - 1);
		String[] itemText =
		{ itemText1, itemText2 };
		row.setText(itemText);
		row.setData(object);

		tblMovableItems.setSelection(selectedItem - 1);
		// Listeners get the former index, not the new one.
		fireItemMovedUp(selectedItem);
	}

	/**
	 * Moves a TableItem down a position within the MovableTable
	 * 
	 * @param selectedItem
	 *            Position of the Selected item
	 */
	protected void itemMoveDown(@SuppressWarnings("boxing") int selectedItem)
	{
		String itemText1 = tblMovableItems.getItem(selectedItem).getText(0);
		String itemText2 = tblMovableItems.getItem(selectedItem).getText(1);
		Object object = tblMovableItems.getItem(selectedItem).getData();

		// After the removal the following row has shifted into selectedItem, so inserting at
		// selectedItem + 1 places the item after it: moving B at 1 in [A,B,C] gives [A,C,B].
		tblMovableItems.remove(selectedItem);
		TableItem row = new TableItem(tblMovableItems, SWT.NULL, selectedItem + 1);
		String[] itemText =
		{ itemText1, itemText2 };
		row.setText(itemText);
		row.setData(object);
		tblMovableItems.setSelection(selectedItem + 1);
		// Listeners get the former index, not the new one.
		fireItemMovedDown(selectedItem);
	}

	/**
	 * Adds Listener to the components List
	 * 
	 * @param cpl
	 *            A Movable table item listener
	 */
	public void addMovableTableItemListener(IMovableTableItemListener cpl)
	{
		// A listener already in the list is not added again, so it is notified once per event.
		if (lstMovableItemListeners.contains(cpl)) return;
		lstMovableItemListeners.add(cpl);
	}

	/**
	 * Removes Listener from the components List
	 * 
	 * @param cpl
	 *            A Movable table item listener
	 */
	public void removeMovableTableItemListener(IMovableTableItemListener cpl)
	{
		if (lstMovableItemListeners.contains(cpl)) lstMovableItemListeners.remove(cpl);
	}

	/**
	 * Notifies the listeners that an item was selected
	 * 
	 * @param item
	 *            Index of the selected item
	 */
	@SuppressWarnings("boxing")
	public void fireItemSelected(int item)
	{
		if (lstMovableItemListeners != null)
		{
			for (IMovableTableItemListener listener : lstMovableItemListeners)
			{
				// Every listener callback receives the value set by setOrigin (0 by default), not
				// the row index.
				listener.itemSelected(getOrigin());
			}
		}
	}

	
	/**
	 * Checks with the listeners if an item can be added
	 * 
	 * @return false as soon as one listener refuses
	 */
	@SuppressWarnings("boxing")
	public boolean fireItemCanBeAdded()
	{
		boolean canAdd = true;
		if (lstMovableItemListeners != null)
		{
			for (IMovableTableItemListener listener : lstMovableItemListeners)
			{
				// Stops at the first listener that refuses; with no listeners the answer is true.
				if ((canAdd = listener.itemCanAdd(getOrigin())) == false) return canAdd;
			}
		}
		return canAdd;
	}

	/**
	 * Checks with the listeners if removing is enabled
	 * 
	 * @return false as soon as one listener refuses
	 */
	@SuppressWarnings("boxing")
	public boolean fireTableRemoveEnabled()
	{
		boolean removeEnabled = true;
		if (lstMovableItemListeners != null)
		{
			for (IMovableTableItemListener listener : lstMovableItemListeners)
			{
				// Stops at the first listener that refuses; with no listeners the answer is true.
				if ((removeEnabled = listener.tableRemoveEnabled(getOrigin())) == false) return removeEnabled;
			}
		}
		return removeEnabled;
	}

	/**
	 * Checks if Add Event can occur.
	 * 
	 * @return false as soon as one listener refuses
	 */
	@SuppressWarnings("boxing")
	public boolean fireTableAddEnabled()
	{
		boolean addEnabled = true;
		if (lstMovableItemListeners != null)
		{
			for (IMovableTableItemListener listener : lstMovableItemListeners)
			{
				// Stops at the first listener that refuses; with no listeners the answer is true.
				if ((addEnabled = listener.tableAddEnabled(getOrigin())) == false) return addEnabled;
			}
		}
		return addEnabled;
	}

	/**
	 * Notifies the listeners that an item is to be added
	 */
	public void fireItemAdd()
	{
		if (lstMovableItemListeners != null)
		{
			for (IMovableTableItemListener listener : lstMovableItemListeners)
			{
				// Each listener's itemAdd runs only if, at that moment, every listener still
				// agrees that an item can be added.
				if (fireItemCanBeAdded())
				{
					listener.itemAdd(getOrigin());
				}
			}
		}
	}

	/**
	 * Notifies the listeners that an item was moved up
	 * 
	 * @param item
	 *            Former position of the moved item
	 */
	@SuppressWarnings("boxing")
	public void fireItemMovedUp(int item)
	{
		if (lstMovableItemListeners != null)
		{
			for (IMovableTableItemListener listener : lstMovableItemListeners)
			{
				listener.itemMovedUp(getOrigin(), item);
			}
		}
	}

	/**
	 * Notifies the listeners that an item was moved down
	 * 
	 * @param item
	 *            Former position of the moved item
	 */
	@SuppressWarnings("boxing")
	public void fireItemMovedDown(int item)
	{
		if (lstMovableItemListeners != null)
		{
			for (IMovableTableItemListener listener : lstMovableItemListeners)
			{
				listener.itemMovedDown(getOrigin(), item);
			}
		}
	}

	/**
	 * Checks with the listeners if an item can be removed
	 * 
	 * @param item
	 *            Index of the item
	 * @return false as soon as one listener refuses
	 */
	@SuppressWarnings("boxing")
	public boolean fireItemCanRemove(int item)
	{
		boolean canRemove = true;
		if (lstMovableItemListeners != null)
		{
			for (IMovableTableItemListener listener : lstMovableItemListeners)
			{
				// Stops at the first listener that refuses; with no listeners the answer is true.
				if ((canRemove = listener.itemCanRemove(this.getOrigin(), item)) == false) return canRemove;
			}
		}
		return canRemove;
	}

	/**
	 * Notifies the listeners that an item is to be removed
	 * 
	 * @param item
	 *            Index of the item
	 */
	@SuppressWarnings("boxing")
	public void fireItemRemove(int item)
	{
		if (lstMovableItemListeners != null)
		{
			for (IMovableTableItemListener listener : lstMovableItemListeners)
			{
				listener.itemRemove(getOrigin(), item);
			}
		}
	}

	/* **************** Get and Set Methods ************ */

	/**
	 * Gets the Add button control
	 * 
	 * @return Button object
	 */
	public Button getBtnAdd()
	{
		return btnAdd;
	}

	/**
	 * Sets the Add button control
	 * 
	 * @param btnAdd
	 */
	public void setBtnAdd(Button btnAdd)
	{
		this.btnAdd = btnAdd;
	}

	/**
	 * Gets the Down button control
	 * 
	 * @return Button object
	 */
	public Button getBtnDown()
	{
		return btnDown;
	}

	/**
	 * Sets the Down button control
	 * 
	 * @param btnDown
	 */
	public void setBtnDown(Button btnDown)
	{
		this.btnDown = btnDown;
	}

	/**
	 * Gets the Up button control
	 * 
	 * @return Button object
	 */
	public Button getBtnUp()
	{
		return btnUp;
	}

	/**
	 * Sets the Up button control
	 * 
	 * @param btnUp
	 */
	public void setBtnUp(Button btnUp)
	{
		this.btnUp = btnUp;
	}

	/**
	 * Gets the Context Menu
	 * 
	 * @return a Menu object
	 */
	public Menu getContextMenu()
	{
		return contextMenu;
	}

	/**
	 * Sets the Context Menu
	 * 
	 * @param contextMenu
	 *            a Menu object
	 */
	public void setContextMenu(Menu contextMenu)
	{
		this.contextMenu = contextMenu;
	}

	/**
	 * Gets the Context Menu Add item
	 * 
	 * @return a MenuItem object
	 * @see org.eclipse.swt.widgets.MenuItem
	 */
	public MenuItem getContextMenuItemAdd()
	{
		return contextMenuItemAdd;
	}

	/**
	 * Sets the Context Menu Add item
	 * 
	 * @param contextMenuItemAdd
	 *            A MenuItem object
	 */
	public void setContextMenuItemAdd(MenuItem contextMenuItemAdd)
	{
		this.contextMenuItemAdd = contextMenuItemAdd;
	}

	/**
	 * Gets the Context Menu Down item
	 * 
	 * @return a MenuItem object
	 * @see org.eclipse.swt.widgets.MenuItem
	 */
	public MenuItem getContextMenuItemDown()
	{
		return contextMenuItemDown;
	}

	/**
	 * Sets the Context Menu Down item
	 * 
	 * @param contextMenuItemDown
	 *            A MenuItem object
	 */
	public void setContextMenuItemDown(MenuItem contextMenuItemDown)
	{
		this.contextMenuItemDown = contextMenuItemDown;
	}

	/**
	 * Gets the Context Menu Up item
	 * 
	 * @return a MenuItem object
	 * @see org.eclipse.swt.widgets.MenuItem
	 */
	public MenuItem getContextMenuItemUp()
	{
		return contextMenuItemUp;
	}

	/**
	 * Sets the Context Menu Up item
	 * 
	 * @param contextMenuItemUp
	 *            A MenuItem object
	 */
	public void setContextMenuItemUp(MenuItem contextMenuItemUp)
	{
		this.contextMenuItemUp = contextMenuItemUp;
	}

	/**
	 * Gets the table
	 * 
	 * @return a Table object
	 */
	public Table getTblMovableItems()
	{
		return tblMovableItems;
	}

	/**
	 * Sets the table
	 * 
	 * @param lstMovableItems
	 *            a Table object
	 */
	public void setTblMovableItems(Table lstMovableItems)
	{
		// The replacement table gets neither the selection listener nor the context menu that
		// createTable attached.
		this.tblMovableItems = lstMovableItems;
	}

	/**
	 * Gets the Context Menu Remove item
	 * 
	 * @return a MenuItem object
	 * @see org.eclipse.swt.widgets.MenuItem
	 */
	public MenuItem getContextMenuItemRemove()
	{
		return contextMenuItemRemove;
	}

	/**
	 * Sets the Context Menu Remove item
	 * 
	 * @param contextMenuItemRemove
	 *            a MenuItem object
	 */
	public void setContextMenuItemRemove(MenuItem contextMenuItemRemove)
	{
		this.contextMenuItemRemove = contextMenuItemRemove;
	}

	/**
	 * Gets the active Form Toolkit
	 * 
	 * @return Form Toolkit object
	 */
	public FormToolkit getToolkit()
	{
		return toolkit;
	}

	/**
	 * Sets the active form toolkit.
	 * 
	 * @param toolkit
	 *            a Form Toolkit object.
	 */
	public void setToolkit(FormToolkit toolkit)
	{
		this.toolkit = toolkit;
	}

	/**
	 * Checks if the Table has Add and Remove Buttons
	 * 
	 * @return A boolean value
	 */
	public boolean hasAddRemoveButtons()
	{
		return addRemoveButtons;
	}

	/**
	 * Sets the Add and Remove Button boolean value. True will generate the
	 * buttons, false will omit them.
	 * 
	 * @param addRemoveButtons
	 *            A boolean value
	 */
	public void setAddRemoveButtons(boolean addRemoveButtons)
	{
		this.addRemoveButtons = addRemoveButtons;
	}

	/**
	 * Return if the table contains Up and Down Buttons
	 * 
	 * @return a boolean value
	 */
	public boolean hasMoveUpDownButtons()
	{
		return moveUpDownButtons;
	}

	/**
	 * Sets the Up and Down Button boolean value. True will generate the
	 * buttons, false will omit them.
	 * 
	 * @param moveUpDownButtons
	 *            A boolean value
	 */
	public void setMoveUpDownButtons(boolean moveUpDownButtons)
	{
		this.moveUpDownButtons = moveUpDownButtons;
	}

	/**
	 * Gets the table origin/origin value
	 * 
	 * @return an int value
	 */
	public int getOrigin()
	{
		return origin;
	}

	/**
	 * Sets the table origin/origin value to the specified value
	 * 
	 * @param origin
	 *            an int value
	 */
	public void setOrigin(int origin)
	{
		this.origin = origin;
	}

	/**
	 * Checks if table highlight is flat or projected
	 * 
	 * @return a boolean value
	 */
	public boolean isFlat()
	{
		return flat;
	}

	/**
	 * Specifies if the table highlight will be flat or projected
	 * 
	 * @param flat
	 *            boolean value
	 */
	public void setFlat(boolean flat)
	{
		this.flat = flat;
	}

	/**
	 * Specifies table style to render
	 * 
	 * @return int value holds render style
	 */
	private int getTableStyle()
	{
		int l_GridStyle = SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION;
		// FLAT is added only in flat mode; HIDE_SELECTION hides the selection highlight while the
		// table lacks focus.
		return isFlat() ? l_GridStyle | SWT.FLAT : l_GridStyle;
	}

	public boolean isControlsEnabled() {
		return m_controlsEnabled;
	}

	public void setControlsEnabled(boolean a_controlsEnabled) {
		// Changes only the flag; unlike enableControls it does not touch any button or menu item.
		m_controlsEnabled = a_controlsEnabled;
	}

	
}
