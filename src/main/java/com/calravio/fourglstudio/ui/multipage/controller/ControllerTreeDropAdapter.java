package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Drop of a node of a session editor tree within the same tree: the node moves before or after the
 * node it is dropped on. In a tree of groups (charts, reports) a node stays on its level, or an item
 * goes into the group it is dropped on; in a nesting tree (form commands) a node dropped on another
 * one becomes its last child.
 */
abstract class ControllerTreeDropAdapter extends ViewerDropAdapter {

	private final Transfer m_transfer;
	private final boolean m_nesting;

	protected ControllerTreeDropAdapter(TreeViewer viewer, Transfer transfer, boolean nesting) {
		super(viewer);
		m_transfer = transfer;
		m_nesting = nesting;
	}

	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		Object node = ((IStructuredSelection) getViewer().getSelection()).getFirstElement();
		return m_transfer.isSupportedType(transferType) && node instanceof ControllerTree && target instanceof ControllerTree
				&& canMove((ControllerTree) node, (ControllerTree) target, getCurrentLocation(), m_nesting);
	}

	public boolean performDrop(Object data) {
		Object node = ((IStructuredSelection) getViewer().getSelection()).getFirstElement();
		Object target = getCurrentTarget();
		if (!(node instanceof ControllerTree) || !(target instanceof ControllerTree)
				|| !canMove((ControllerTree) node, (ControllerTree) target, getCurrentLocation(), m_nesting)) {
			return false;
		}
		move((ControllerTree) node, (ControllerTree) target, getCurrentLocation(), m_nesting);
		nodeMoved();
		getViewer().refresh();
		return true;
	}

	/**
	 * Called after a node was moved, before the tree is refreshed
	 */
	protected void nodeMoved() {
	}

	static boolean canMove(ControllerTree node, ControllerTree target, int location, boolean nesting) {
		if (node == target) {
			return false;
		}
		for (ControllerTree t = target; t != null; t = t.getParent()) {
			if (t == node) {
				return false; // not into itself
			}
		}
		if (nesting) {
			return true;
		}
		int nodeDepth = depth(node);
		int targetDepth = depth(target);
		return nodeDepth == targetDepth || (nodeDepth == targetDepth + 1 && location == LOCATION_ON);
	}

	static void move(ControllerTree node, ControllerTree target, int location, boolean nesting) {
		boolean into = location == LOCATION_ON && (nesting || depth(node) != depth(target));
		node.getParent().removeChild(node);
		if (into) {
			target.addChild(node);
			return;
		}
		ControllerTree parent = target.getParent();
		ControllerTree[] siblings = parent.getChildren();
		int index = 0;
		while (siblings[index] != target) {
			index++;
		}
		parent.addChild(location == LOCATION_AFTER || location == LOCATION_ON ? index + 1 : index, node);
	}

	private static int depth(ControllerTree node) {
		int depth = 0;
		for (ControllerTree t = node.getParent(); t != null; t = t.getParent()) {
			depth++;
		}
		return depth;
	}
}
