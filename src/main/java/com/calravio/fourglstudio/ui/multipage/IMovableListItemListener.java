package com.calravio.fourglstudio.ui.multipage;

/**
 * Listener of a MovableItemList: told of the selection, additions, removals and moves of its items.
 * The origin identifies the list when a listener serves several of them.
 */
public interface IMovableListItemListener {

  public void itemSelected(int origin);

  public void itemAdd(int origin);

  public void itemMovedUp(int origin, int item);

  public void itemMovedDown(int origin, int item);

  public void itemRemove(int origin, int[] items);

  public boolean itemCanRemove(int origin, int item);

  public boolean itemCanAdd(int origin);
}
