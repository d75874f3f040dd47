package com.calravio.fourglstudio.ui.multipage;

import org.eclipse.jface.viewers.ISelection;

/**
 * Listener of a MovableItemTree: told of the selection, additions, removals and moves of its items.
 * The origin identifies the tree when a listener serves several of them.
 */
public interface IMovableTreeItemListener {

  public void itemSelected(int origin);

  public void itemMovedUp(int origin, ISelection item);

  public void itemMovedDown(int origin, ISelection item);

  public void itemAdd(int origin, ISelection selection);

  public boolean itemCanRemove(int origin, ISelection item);

  public boolean itemCanAdd(int origin);

  public void itemRemove(int origin, ISelection item);
}
