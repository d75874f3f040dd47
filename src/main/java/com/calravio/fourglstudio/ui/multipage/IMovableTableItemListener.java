package com.calravio.fourglstudio.ui.multipage;

/**
 * Listener of a MovableItemTable: told of the selection, additions, removals and moves of its rows.
 * The origin identifies the table when a listener serves several of them.
 */
public interface IMovableTableItemListener {

  public void itemSelected(int origin);

  public void itemAdd(int origin);

  public void itemMovedUp(int origin, int item);

  public void itemMovedDown(int origin, int item);

  public void itemRemove(int origin, int item);

  public boolean itemCanRemove(int origin, int item);

  public boolean itemCanAdd(int origin);

  /**
   * @return whether the Add control of the table is enabled
   */
  public boolean tableAddEnabled(int origin);

  /**
   * @return whether the Remove control of the table is enabled
   */
  public boolean tableRemoveEnabled(int origin);
}
