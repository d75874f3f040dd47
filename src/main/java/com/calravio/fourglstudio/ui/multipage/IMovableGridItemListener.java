package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Listener of a MovableItemGrid: told of the selection, additions, removals and moves of its rows
 * and of the editing of its cells. The origin identifies the grid when a listener serves several of them.
 */
public interface IMovableGridItemListener {

  public void itemSelected(int origin);

  public void itemAdd(int origin);

  public boolean itemCanAdd(int origin);

  public void itemMovedUp(int origin, TreeItem item);

  public void itemMovedDown(int origin, TreeItem item);

  public boolean itemCanMove(int origin, TreeItem[] item, FourglstudioEnums.Direction direction);

  public void itemRemove(int origin, TreeItem[] item);

  public boolean itemCanRemove(int origin, TreeItem[] item);

  public void itemCellChanged(int origin, TreeItem item, int gridRow, int gridColumn);

  public void itemFocusLost(int origin, TreeItem item, int gridRow, int gridColumn);

  public void itemEscaped(int origin, TreeItem item, int gridRow, int gridColumn);

  public void itemCellHyperlinkActivated(int origin, TreeItem item, int gridColumn);

  public void beforeInLineControlAdded(int origin, int gridRow, int gridColumn);

  public void afterInLineControlAdded(int origin, int gridRow, int gridColumn);

  /**
   * Register the short keys (copy, paste) of the grid while it is in use
   */
  public void registerShortKeys(int origin);

  public void setUpDownControls();

  /**
   * @return the selected rows as TDE text, for the clipboard
   */
  public String getTdeAsString(int origin);

  /**
   * Paste the TDE text taken from the clipboard into the grid
   */
  public void executePaste(int origin, String clipboardData);
}
