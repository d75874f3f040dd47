/*
 * Builds an SWT list inside a form composite with optional Add, Up and Down buttons and a
 * right-click menu, and reports user actions to registered listeners tagged with an origin number.
 * createList creates the widget and wires its selection and mouse handlers, then runs addButtons,
 * addContextMenu and setUpDownControls in that order, because enabling Up/Down touches the buttons
 * and menu items the earlier steps create. Moves reorder the item strings in the widget itself,
 * while adding and removing are left to the listeners, which are also asked whether adding or
 * removing is allowed. The toolkit, the multiplicity and any extra buttons must be set before
 * createList.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Holds no item model of its own: the SWT list's strings are the only item state here, and
 * listeners keep any backing data in step through the fired events.
 */
public class MovableItemList {

  /**
   * Used by addButtons to create the Add, Up and Down buttons, so it must be set before createList
   * whenever either button flag is true.
   */
  private FormToolkit toolkit;
  private GridData gd;
  private boolean addRemoveButtons; // whether to create add and remove buttons
  private boolean moveUpDownButtons; // whether to create move buttons
  /**
   * Created by createList; every handler below reads its selection, so none of them work before
   * that call.
   */
  private List lstMovableItems;
  private Button btnAdd;
  private Button btnUp;
  private Button btnDown;
  private Menu contextMenu;
  private MenuItem contextMenuItemAdd;
  private MenuItem contextMenuItemUp;
  private MenuItem contextMenuItemDown;
  private MenuItem contextMenuItemRemove;

  /**
   * Starts with room for one listener; addMovableListItemListener ignores duplicates, so each
   * registered listener is called once per event.
   */
  private java.util.List<IMovableListItemListener> lstMovableItemListeners;
  /**
   * Buttons collected by addButton; they only get moved into the composite if they are collected
   * before createList runs addButtons.
   */
  private java.util.List<Button> lstAdditionalButtons;
  private int origin; /* Passed to the listeners to identify this list.
                       * MUST be set from whatever section it belongs,
                       * if you are using multiple instances.
                       */
  private int multiplicity; // SWT selection style of the list.

  public MovableItemList() {
    lstMovableItemListeners = new ArrayList<IMovableListItemListener>(1);
    lstAdditionalButtons = new ArrayList<Button>();
    multiplicity =  SWT.SINGLE;
  }

  /**
   * The flags are stored first because addButtons, addContextMenu and setUpDownControls all read
   * them; the list style uses the current multiplicity, so setMultiplicity has no effect after
   * this call.
   */
  public void createList(Composite aComposite, boolean add, boolean move) {
    setAddRemoveButtons(add);
    setMoveUpDownButtons(move);
    lstMovableItems =
        new List(aComposite, getMultiplicity() | SWT.FLAT | SWT.V_SCROLL);

    lstMovableItems.addSelectionListener(new SelectionAdapter() {

      public void widgetSelected(SelectionEvent e) {
        // The menu is rebuilt on each selection so that the Add and Remove enablement reflects the
        // listeners' answers for the current selection.
        addContextMenu(((List)e.widget).getParent());
        setUpDownControls();
        fireItemSelected(lstMovableItems.getSelectionIndex());
      }
    });

    lstMovableItems.addMouseListener(new MouseAdapter() {

      public void mouseDown(MouseEvent e) {
        // Only reacts to buttons above 1, i.e. not the primary button, so a right-click first
        // selects the item under the pointer before the menu appears.
        if (e.button > 1) {
          // select the clicked item and rebuild the context menu
          if (lstMovableItems.getSelectionCount() <= 1) {
            final List list = (List)e.widget;
            // Maps the pointer's y to a row: with item height 18, y 40 and top index 3, the
            // clicked index is 40 / 18 + 3 = 2 + 3 = 5.
            int clickedIndex = e.y / list.getItemHeight() + list.getTopIndex();
            list.setSelection(clickedIndex);
            fireItemSelected(clickedIndex);
          }
          addContextMenu(((List)e.widget).getParent());
          setUpDownControls();
        }
      }
    });

    // The list fills the cell and spans three rows, leaving a column beside it where the buttons
    // are stacked.
    gd = new GridData(GridData.FILL, GridData.FILL, true, true);
    gd.verticalSpan = 3;
    lstMovableItems.setLayoutData(gd);

    addButtons(aComposite);

    addContextMenu(aComposite);
    setUpDownControls();
  }

  protected void addButtons(Composite aComposite) {
    if (hasAddRemoveButtons()) {
      // The Add button starts disabled when any listener refuses itemCanAdd; it is not re-checked
      // later, unlike the menu item.
      btnAdd = toolkit.createButton(aComposite, "&Add", SWT.PUSH);
      btnAdd.addSelectionListener(getAddItemSelectionListener());
      gd = new GridData(GridData.FILL, SWT.NONE, false, false);
      btnAdd.setLayoutData(gd);
      if (!fireItemCanBeAdded()) {
        btnAdd.setEnabled(false);
      }
    }

    if (hasMoveUpDownButtons()) {
      btnUp = toolkit.createButton(aComposite, "&Up", SWT.PUSH);
      btnUp.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));
      gd = new GridData(GridData.FILL, SWT.NONE, false, false);
      btnUp.setLayoutData(gd);

      btnDown = toolkit.createButton(aComposite, "&Down", SWT.PUSH);
      btnDown.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));
      gd = new GridData(GridData.FILL, SWT.NONE, false, false);
      btnDown.setLayoutData(gd);
    }

    // Extra buttons supplied through addButton are reparented into the same composite, after the
    // built-in buttons.
    Iterator iter = lstAdditionalButtons.iterator();
    while (iter.hasNext()) {
      Button addButton = (Button) iter.next();
      addButton.setParent(aComposite);
    }
  }

  public void addButton(Button aAddButton) {
    lstAdditionalButtons.add(aAddButton);
  }

  /**
   * One factory serves both the buttons and the menu items; the bounds checks stop Up on the first
   * item and Down on the last, then the controls are re-enabled for the new position.
   */
  protected SelectionListener getMoveItemSelectionListener(final FourglstudioEnums.Direction direction) {
    SelectionListener sl = new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        int selectedItem = lstMovableItems.getSelectionIndex();

        switch (direction) {
          case Up:
            if (selectedItem > 0) {
              itemMoveUp(selectedItem);
            }
            break;
          case Down:
            if (selectedItem < lstMovableItems.getItemCount() - 1) {
              itemMoveDown(selectedItem);
            }
            break;
        }
        setUpDownControls();
      }

      public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing to do
      }
    };
    return sl;
  }

  /**
   * Add only notifies listeners; inserting the new entry into the widget is up to them.
   */
  protected SelectionListener getAddItemSelectionListener() {
    SelectionListener sl = new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        fireItemAdd();
      }

      public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing to do
      }
    };

    return sl;
  }

  /**
   * Called on each selection and right-click, so a fresh menu replaces the list's previous one
   * every time and the item fields then point at the new menu's items.
   */
  protected void addContextMenu(Composite aComposite) {
    contextMenu = new Menu(aComposite);
    lstMovableItems.setMenu(contextMenu);

    if (hasAddRemoveButtons()) {
      addMenuItemAdd(contextMenu);
      contextMenuItemAdd.setEnabled(fireItemCanBeAdded());
      addMenuItemRemove(contextMenu);
      // Can have multiple items selected at once, so have to check if all of them are removable.
      int[] selectedIndices = lstMovableItems.getSelectionIndices();
      // Starts true, so with nothing selected the empty index array leaves Remove enabled.
      boolean canRemove = true;
      for (int i = 0; i < selectedIndices.length; i++) {
        int item = selectedIndices[i];
        // A single refused index disables Remove for the whole selection.
        if (!fireItemCanRemove(item)) {
          canRemove = false;
        }
      }
      contextMenuItemRemove.setEnabled(canRemove);
    }

    if (hasMoveUpDownButtons()) {
      addMenuItemsUpDown(contextMenu);
    }
  }

  /**
   * Shares the Add button's listener, so both routes end in fireItemAdd.
   */
  protected void addMenuItemAdd(Menu aMenu) {
    contextMenuItemAdd = new MenuItem(aMenu, SWT.PUSH);
    contextMenuItemAdd.setText("&Add");
    contextMenuItemAdd.addSelectionListener(getAddItemSelectionListener());
  }

  protected void addMenuItemsUpDown(Menu aMenu) {
    contextMenuItemUp = new MenuItem(aMenu, SWT.PUSH);
    contextMenuItemUp.setText("&Up");
    contextMenuItemUp.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));
    contextMenuItemDown = new MenuItem(aMenu, SWT.PUSH);
    contextMenuItemDown.setText("&Down");
    contextMenuItemDown.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));
  }

  /**
   * Adds a separator before the Remove item.
   */
  protected void addMenuItemRemove(Menu aMenu) {
    contextMenuItemRemove = new MenuItem(aMenu, SWT.SEPARATOR);
    contextMenuItemRemove = new MenuItem(aMenu, SWT.PUSH);
    contextMenuItemRemove.setText("&Remove");
    contextMenuItemRemove.setImage(FourglstudioUiPlugin.getImage("delete.gif"));
    contextMenuItemRemove.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        // Listeners receive every selected index at once; afterwards the selection jumps to the
        // top visible row and listeners are told about it before the Up/Down state is refreshed.
        int[] indices = lstMovableItems.getSelectionIndices();
        if (indices.length >= 0) {
          fireItemRemove(indices);
          lstMovableItems.setSelection(lstMovableItems.getTopIndex());
          fireItemSelected(lstMovableItems.getTopIndex());
          setUpDownControls();
        }
      }
    });
  }

  /**
   * Requires addButtons and addContextMenu to have run when the move flag is set, since it touches
   * both buttons and both menu items.
   */
  public void setUpDownControls() {
    if (hasMoveUpDownButtons()) {
      // Everything is disabled first, so with no selection (index -1) the early return leaves all
      // four disabled.
      contextMenuItemUp.setEnabled(false);
      contextMenuItemDown.setEnabled(false);
      btnUp.setEnabled(false);
      btnDown.setEnabled(false);
      int i = lstMovableItems.getSelectionIndex();

      if (i < 0) {
        return;
      }

      // With 5 items, index 0 enables only Down, index 4 enables only Up, and indexes 1 to 3
      // enable both; it uses only the first selected index.
      if (i > 0) {
        btnUp.setEnabled(true);
        contextMenuItemUp.setEnabled(true);
      }

      if (i != lstMovableItems.getItemCount() - 1) {
        btnDown.setEnabled(true);
        contextMenuItemDown.setEnabled(true);
      }
    }
  }

  /**
   * Moves the string by removing and re-inserting it: for index 2 the text goes to index 1, the
   * selection follows it, and listeners get the original index 2.
   */
  protected void itemMoveUp(int selectedItem) {
    final String itemText = lstMovableItems.getItem(selectedItem);
    lstMovableItems.remove(selectedItem);
    lstMovableItems.add(itemText, selectedItem - 1);
    lstMovableItems.setSelection(selectedItem - 1);
    fireItemMovedUp(selectedItem);
  }

  /**
   * Mirror of itemMoveUp: for index 2 the text goes to index 3 and listeners get the original
   * index 2.
   */
  protected void itemMoveDown(int selectedItem) {
    final String itemText = lstMovableItems.getItem(selectedItem);
    lstMovableItems.remove(selectedItem);
    lstMovableItems.add(itemText, selectedItem + 1);
    lstMovableItems.setSelection(selectedItem + 1);
    fireItemMovedDown(selectedItem);

  }

  public void addMovableListItemListener(IMovableListItemListener cpl) {
    if (lstMovableItemListeners.contains(cpl)) {
      return;
    }
    lstMovableItemListeners.add(cpl);
  }

  /**
   * Removing a listener that was never added does nothing.
   */
  public void removeMovableListItemListener(IMovableListItemListener cpl) {
    if (lstMovableItemListeners.contains(cpl)) {
      lstMovableItemListeners.remove(cpl);
    }
  }

  /**
   * Listeners get only the origin, not the index, so they read the selection from the list
   * themselves.
   */
  public void fireItemSelected(int item) {
    if (lstMovableItemListeners != null) {
      Iterator i = lstMovableItemListeners.iterator();

      while (i.hasNext()) {
        IMovableListItemListener listener = (IMovableListItemListener)i.next();
        listener.itemSelected(getOrigin());
      }
    }
  }

  public void fireItemAdd() {
    if (lstMovableItemListeners != null) {
      Iterator i = lstMovableItemListeners.iterator();

      while (i.hasNext()) {
        IMovableListItemListener listener = (IMovableListItemListener)i.next();
        listener.itemAdd(getOrigin());
      }
    }
  }

  /**
   * The item passed is the index before the move; the new index is one less.
   */
  public void fireItemMovedUp(int item) {
    if (lstMovableItemListeners != null) {
      Iterator i = lstMovableItemListeners.iterator();

      while (i.hasNext()) {
        IMovableListItemListener listener = (IMovableListItemListener)i.next();
        listener.itemMovedUp(getOrigin(), item);
      }
    }

  }

  /**
   * The item passed is the index before the move; the new index is one more.
   */
  public void fireItemMovedDown(int item) {
    if (lstMovableItemListeners != null) {
      Iterator i = lstMovableItemListeners.iterator();

      while (i.hasNext()) {
        IMovableListItemListener listener = (IMovableListItemListener)i.next();
        listener.itemMovedDown(getOrigin(), item);
      }
    }

  }

  public void fireItemRemove(int[] items) {
    if (lstMovableItemListeners != null) {
      Iterator i = lstMovableItemListeners.iterator();

      while (i.hasNext()) {
        IMovableListItemListener listener = (IMovableListItemListener)i.next();
        listener.itemRemove(getOrigin(), items);
      }
    }

  }

  /**
   * Returns true when no listener is registered; otherwise the first listener that answers false
   * ends the loop and decides the result.
   */
  public boolean fireItemCanRemove(int item) {
    boolean canRemove = true;
    if (lstMovableItemListeners != null) {
      Iterator i = lstMovableItemListeners.iterator();

      while (i.hasNext()) {
        IMovableListItemListener listener = (IMovableListItemListener)i.next();
        canRemove = listener.itemCanRemove(getOrigin(), item);
        if (!canRemove) {
          // only one of the listeners needs to consider the item non removable for the removal to be canceled.
          break;
        }
      }
    }
    return canRemove;
  }

  /**
   * Same rule as fireItemCanRemove: true with no listeners, false as soon as one listener refuses.
   */
  public boolean fireItemCanBeAdded() {
    boolean canAdd = true;
    if (lstMovableItemListeners != null) {
      Iterator i = lstMovableItemListeners.iterator();

      while (i.hasNext()) {
        IMovableListItemListener listener = (IMovableListItemListener)i.next();
        canAdd = listener.itemCanAdd(getOrigin());
        if (!canAdd) {
          // only one of the listeners needs to consider the item non addable for the addition to be canceled.
          break;
        }
      }
    }
    return canAdd;
  }

  /**
   * @return the btnAdd
   */
  public Button getBtnAdd() {
    return btnAdd;
  }

  /**
   * @param btnAdd the btnAdd to set
   */
  public void setBtnAdd(Button btnAdd) {
    this.btnAdd = btnAdd;
  }

  /**
   * @return the btnDown
   */
  public Button getBtnDown() {
    return btnDown;
  }

  /**
   * @param btnDown the btnDown to set
   */
  public void setBtnDown(Button btnDown) {
    this.btnDown = btnDown;
  }

  /**
   * @return the btnUp
   */
  public Button getBtnUp() {
    return btnUp;
  }

  /**
   * @param btnUp the btnUp to set
   */
  public void setBtnUp(Button btnUp) {
    this.btnUp = btnUp;
  }

  /**
   * @return the contextMenu
   */
  public Menu getContextMenu() {
    return contextMenu;
  }

  /**
   * @param contextMenu the contextMenu to set
   */
  public void setContextMenu(Menu contextMenu) {
    this.contextMenu = contextMenu;
  }

  /**
   * @return the contextMenuItemAdd
   */
  public MenuItem getContextMenuItemAdd() {
    return contextMenuItemAdd;
  }

  /**
   * @param contextMenuItemAdd the contextMenuItemAdd to set
   */
  public void setContextMenuItemAdd(MenuItem contextMenuItemAdd) {
    this.contextMenuItemAdd = contextMenuItemAdd;
  }

  /**
   * @return the contextMenuItemDown
   */
  public MenuItem getContextMenuItemDown() {
    return contextMenuItemDown;
  }

  /**
   * @param contextMenuItemDown the contextMenuItemDown to set
   */
  public void setContextMenuItemDown(MenuItem contextMenuItemDown) {
    this.contextMenuItemDown = contextMenuItemDown;
  }

  /**
   * @return the contextMenuItemUp
   */
  public MenuItem getContextMenuItemUp() {
    return contextMenuItemUp;
  }

  /**
   * @param contextMenuItemUp the contextMenuItemUp to set
   */
  public void setContextMenuItemUp(MenuItem contextMenuItemUp) {
    this.contextMenuItemUp = contextMenuItemUp;
  }

  /**
   * @return the lstMovableItems
   */
  public List getLstMovableItems() {
    return lstMovableItems;
  }

  /**
   * @param lstMovableItems the lstMovableItems to set
   */
  public void setLstMovableItems(List lstMovableItems) {
    // Replacing the list does not attach the selection or mouse handlers that createList adds.
    this.lstMovableItems = lstMovableItems;
  }

  /**
   * @return the contextMenuItemRemove
   */
  public MenuItem getContextMenuItemRemove() {
    return contextMenuItemRemove;
  }

  /**
   * @param contextMenuItemRemove the contextMenuItemRemove to set
   */
  public void setContextMenuItemRemove(MenuItem contextMenuItemRemove) {
    this.contextMenuItemRemove = contextMenuItemRemove;
  }

  /**
   * @return the toolkit
   */
  public FormToolkit getToolkit() {
    return toolkit;
  }

  /**
   * @param toolkit the toolkit to set
   */
  public void setToolkit(FormToolkit toolkit) {
    this.toolkit = toolkit;
  }

  /**
   * @return the addRemoveButtons
   */
  public boolean hasAddRemoveButtons() {
    return addRemoveButtons;
  }

  /**
   * @param addRemoveButtons the addRemoveButtons to set
   */
  public void setAddRemoveButtons(boolean addRemoveButtons) {
    this.addRemoveButtons = addRemoveButtons;
  }

  /**
   * @return the moveUpDownButtons
   */
  public boolean hasMoveUpDownButtons() {
    return moveUpDownButtons;
  }

  /**
   * @param moveUpDownButtons the moveUpDownButtons to set
   */
  public void setMoveUpDownButtons(boolean moveUpDownButtons) {
    this.moveUpDownButtons = moveUpDownButtons;
  }

  /**
   * @return the origin
   */
  public int getOrigin() {
    // The value every listener callback receives, so each listener can tell which of several lists
    // sent the event.
    return origin;
  }

  /**
   * @param origin the origin to set
   */
  public void setOrigin(int origin) {
    this.origin = origin;
  }

  /**
   * @return the list type
   */
  public int getMultiplicity() {
    return multiplicity;
  }

  /**
   * @param multiplicity the type of list selection to set,
   *                     an SWT selection style such as SWT.SINGLE or SWT.MULTI
   */
  public void setMultiplicity(int multiplicity) {
    // Only read when createList builds the widget, so it must be set beforehand; with SWT.MULTI
    // the right-click and Remove paths handle several selected items.
    this.multiplicity = multiplicity;
  }

}
