/*
 * Builds a tree viewer with optional Add, Up and Down buttons and a context menu, and turns user
 * actions into listener calls instead of changing the tree itself. setToolkit must be called
 * before createTree, because the buttons are made by the toolkit. Each action goes through a fire
 * method that loops over the registered listeners and passes them the origin and the current
 * selection. After each action, setUpDownControls enables the move controls from the position of
 * the selected item among its siblings. Adding and removing first ask all listeners, and a refusal
 * from any one of them wins.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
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
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A tree whose items can be added, removed and moved up and down among their siblings, with buttons
 * and a context menu. The tree does not change its content itself: it tells its listeners
 * (IMovableTreeItemListener) what the user asked for, with the selection, and they change the model.
 */
public class MovableItemTree {

	private FormToolkit toolkit;
	/**
	 * Set by createTree; decides whether the Add button and the Add and Remove menu items exist,
	 * so code that touches them checks this flag first.
	 */
	private boolean addRemoveButtons;
	/**
	 * Set by createTree; setUpDownControls relies on it to know that btnUp, btnDown and their menu
	 * items were created.
	 */
	private boolean moveUpDownButtons;
	private TreeViewer treeMovableItems;
	private Button btnAdd;
	private Button btnUp;
	private Button btnDown;
	private Menu contextMenu;
	private MenuItem contextMenuItemAdd;
	private MenuItem contextMenuItemRemove;
	private MenuItem contextMenuItemUp;
	private MenuItem contextMenuItemDown;
	/**
	 * Registration skips duplicates, and the fire methods call the listeners in the order they
	 * were added.
	 */
	private List<IMovableTreeItemListener> lstMovableItemListeners = new ArrayList<IMovableTreeItemListener>(1);
	private int origin; // passed to the listeners to identify this tree

	public void createTree(Composite aComposite, boolean add, boolean move) {
		addRemoveButtons = add;
		moveUpDownButtons = move;
		// SWT.MULTI allows several selected items, but the move controls work only on a single
		// selection (see getSelectedPosition).
		treeMovableItems = new TreeViewer(aComposite, SWT.MULTI | SWT.FLAT | SWT.V_SCROLL | SWT.H_SCROLL);
		treeMovableItems.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				setUpDownControls();
				fireItemSelected();
			}
		});
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		// Spans three grid rows, one for each button that addButtons may place after it.
		gd.verticalSpan = 3;
		treeMovableItems.getTree().setLayoutData(gd);

		addButtons(aComposite);
		addContextMenu();
		// Sets the move controls for the initial empty selection, where both canMoveUp and
		// canMoveDown are false.
		setUpDownControls();
	}

	protected void addButtons(Composite aComposite) {
		if (addRemoveButtons) {
			btnAdd = toolkit.createButton(aComposite, "&Add", SWT.PUSH);
			btnAdd.addSelectionListener(getAddItemSelectionListener());
			btnAdd.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
			// Enabled once here, from the listeners registered so far; only the context menu asks
			// the listeners again, each time it is shown.
			btnAdd.setEnabled(fireItemCanBeAdded());
		}
		if (moveUpDownButtons) {
			btnUp = toolkit.createButton(aComposite, "&Up", SWT.PUSH);
			btnUp.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));
			btnUp.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
			btnDown = toolkit.createButton(aComposite, "&Down", SWT.PUSH);
			btnDown.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));
			btnDown.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
		}
	}

	protected void addContextMenu() {
		contextMenu = new Menu(treeMovableItems.getTree());
		treeMovableItems.getTree().setMenu(contextMenu);
		if (addRemoveButtons) {
			contextMenuItemAdd = new MenuItem(contextMenu, SWT.PUSH);
			contextMenuItemAdd.setText("&Add");
			contextMenuItemAdd.addSelectionListener(getAddItemSelectionListener());
			contextMenuItemRemove = new MenuItem(contextMenu, SWT.PUSH);
			contextMenuItemRemove.setText("&Remove");
			contextMenuItemRemove.setImage(FourglstudioUiPlugin.getImage("delete.gif"));
			contextMenuItemRemove.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					fireItemRemove();
					setUpDownControls();
				}
			});
		}
		if (moveUpDownButtons) {
			contextMenuItemUp = new MenuItem(contextMenu, SWT.PUSH);
			contextMenuItemUp.setText("&Up");
			contextMenuItemUp.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));
			contextMenuItemDown = new MenuItem(contextMenu, SWT.PUSH);
			contextMenuItemDown.setText("&Down");
			contextMenuItemDown.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));
		}
		// the enabling of the items follows the selection when the menu is shown
		contextMenu.addListener(SWT.Show, new Listener() {
			public void handleEvent(Event event) {
				if (addRemoveButtons) {
					contextMenuItemAdd.setEnabled(fireItemCanBeAdded());
					contextMenuItemRemove.setEnabled(!treeMovableItems.getSelection().isEmpty() && fireItemCanRemove());
				}
				setUpDownControls();
			}
		});
	}

	protected SelectionListener getAddItemSelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fireItemAdd();
				setUpDownControls();
			}
		};
	}

	protected SelectionListener getMoveItemSelectionListener(final FourglstudioEnums.Direction direction) {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The position is checked again at the click, so a move is fired only for a single
				// selected item that has a sibling on that side.
				switch (direction) {
					case Up:
						if (canMoveUp()) {
							fireItemMovedUp();
						}
						break;
					case Down:
						if (canMoveDown()) {
							fireItemMovedDown();
						}
						break;
				}
				setUpDownControls();
			}
		};
	}

	/**
	 * @return the position of the selected item among its siblings, -1 when not one item is selected
	 */
	private int getSelectedPosition() {
		TreeItem[] selection = treeMovableItems.getTree().getSelection();
		if (selection.length != 1) {
			return -1;
		}
		TreeItem parent = selection[0].getParentItem();
		// Top-level items have no parent item, so their index comes from the tree itself; for
		// example, the second child of a node gives 1.
		return parent == null ? treeMovableItems.getTree().indexOf(selection[0]) : parent.indexOf(selection[0]);
	}

	/**
	 * @return the number of siblings of the selected item, itself included
	 */
	private int getSiblingCount() {
		// Reads selection[0] without a check; canMoveDown calls this only after
		// getSelectedPosition has found exactly one selected item.
		TreeItem parent = treeMovableItems.getTree().getSelection()[0].getParentItem();
		return parent == null ? treeMovableItems.getTree().getItemCount() : parent.getItemCount();
	}

	public boolean canMoveUp() {
		return getSelectedPosition() > 0;
	}

	public boolean canMoveDown() {
		int position = getSelectedPosition();
		// For example, with three siblings, positions 0 and 1 can move down and position 2 cannot;
		// -1 (no selection, or several items selected) never can.
		return position >= 0 && position < getSiblingCount() - 1;
	}

	/**
	 * Enables the move controls as the selected item can be moved
	 */
	public void setUpDownControls() {
		// Does nothing before createTree, after the tree is disposed, or when no move controls
		// were made.
		if (moveUpDownButtons && treeMovableItems != null && !treeMovableItems.getTree().isDisposed()) {
			boolean up = canMoveUp();
			boolean down = canMoveDown();
			btnUp.setEnabled(up);
			btnDown.setEnabled(down);
			contextMenuItemUp.setEnabled(up);
			contextMenuItemDown.setEnabled(down);
		}
	}

	public void addMovableTreeItemListener(IMovableTreeItemListener cpl) {
		if (!lstMovableItemListeners.contains(cpl)) {
			lstMovableItemListeners.add(cpl);
		}
	}

	public void removeMovableTreeItemListener(IMovableTreeItemListener cpl) {
		lstMovableItemListeners.remove(cpl);
	}

	public void fireItemSelected() {
		for (IMovableTreeItemListener listener : lstMovableItemListeners) {
			listener.itemSelected(getOrigin());
		}
	}

	public void fireItemAdd() {
		for (IMovableTreeItemListener listener : lstMovableItemListeners) {
			listener.itemAdd(getOrigin(), treeMovableItems.getSelection());
		}
	}

	public void fireItemMovedUp() {
		for (IMovableTreeItemListener listener : lstMovableItemListeners) {
			listener.itemMovedUp(getOrigin(), treeMovableItems.getSelection());
		}
	}

	public void fireItemMovedDown() {
		for (IMovableTreeItemListener listener : lstMovableItemListeners) {
			listener.itemMovedDown(getOrigin(), treeMovableItems.getSelection());
		}
	}

	public void fireItemRemove() {
		// Nothing is sent when the selection is empty or any listener refuses, which is the same
		// check the menu's Show handler uses to enable Remove.
		if (treeMovableItems.getSelection().isEmpty() || !fireItemCanRemove()) {
			return;
		}
		for (IMovableTreeItemListener listener : lstMovableItemListeners) {
			listener.itemRemove(getOrigin(), treeMovableItems.getSelection());
		}
	}

	public boolean fireItemCanRemove() {
		for (IMovableTreeItemListener listener : lstMovableItemListeners) {
			// one listener that considers the item non removable cancels the removal
			if (!listener.itemCanRemove(getOrigin(), treeMovableItems.getSelection())) {
				return false;
			}
		}
		// With no listeners registered, removal is allowed.
		return true;
	}

	public boolean fireItemCanBeAdded() {
		for (IMovableTreeItemListener listener : lstMovableItemListeners) {
			// As with removal, a single listener returning false blocks adding; with no listeners,
			// adding is allowed.
			if (!listener.itemCanAdd(getOrigin())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the tree viewer of the items
	 */
	public TreeViewer getTreeMovableItems() {
		return treeMovableItems;
	}

	/**
	 * @return the context menu of the tree; users may add their own items to it
	 */
	public Menu getContextMenu() {
		return contextMenu;
	}

	/**
	 * Must be called before createTree, because addButtons creates the buttons with this toolkit.
	 */
	public void setToolkit(FormToolkit toolkit) {
		this.toolkit = toolkit;
	}

	public int getOrigin() {
		return origin;
	}

	/**
	 * Lets one listener that serves several trees tell them apart; it is 0 unless set.
	 */
	public void setOrigin(int origin) {
		this.origin = origin;
	}
}
