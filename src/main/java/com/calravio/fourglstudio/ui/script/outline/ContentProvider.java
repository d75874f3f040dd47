/*
 * Supplies the outline viewer's tree from ASTNode objects: the children of the input are the
 * top-level elements, and the children of each node come from its child list. Anything that is not
 * an ASTNode has no children and no parent.
 */
package com.calravio.fourglstudio.ui.script.outline;

import com.calravio.fourglstudio.core.ast.ASTNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of the script outline: the children of each node.
 */
public class ContentProvider implements ITreeContentProvider
{
	public Object[] getElements(Object aInput)
	{
		return getChildren(aInput);
	}

	public Object[] getChildren(Object aParent)
	{
		if (aParent instanceof ASTNode)
			return ((ASTNode) aParent).getChildren().toArray();
		// Non-node elements yield an empty array, so the viewer treats them as leaves.
		return new Object[0];
	}

	public Object getParent(Object aElement)
	{
		return aElement instanceof ASTNode ? ((ASTNode) aElement).getParent() : null;
	}

	public boolean hasChildren(Object aElement)
	{
		// Builds the full child array only to test whether it is empty.
		return getChildren(aElement).length > 0;
	}

	public void inputChanged(Viewer aViewer, Object aOldInput, Object aNewInput)
	{
	}

	public void dispose()
	{
	}
}
