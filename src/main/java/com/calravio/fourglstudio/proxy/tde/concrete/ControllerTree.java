package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the trees of the session editor pages (not part of the TDE)
 */
public class ControllerTree
{
	private String m_name;
	private ControllerTree m_parent;
	private List<ControllerTree> m_children = new ArrayList<ControllerTree>();

	public ControllerTree(String p_name)
	{
		m_name = p_name;
	}

	public String getName()
	{
		return m_name;
	}

	public ControllerTree getParent()
	{
		return m_parent;
	}

	public ControllerTree[] getChildren()
	{
		return m_children.toArray(new ControllerTree[m_children.size()]);
	}

	public boolean hasChildren()
	{
		return !m_children.isEmpty();
	}

	public void addChild(ControllerTree p_child)
	{
		addChild(m_children.size(), p_child);
	}

	public void addChild(int p_index, ControllerTree p_child)
	{
		m_children.add(p_index, p_child);
		p_child.m_parent = this;
	}

	public void removeChild(ControllerTree p_child)
	{
		if (m_children.remove(p_child))
			p_child.m_parent = null;
	}

	public void removeChild(int p_index)
	{
		m_children.remove(p_index).m_parent = null;
	}

	/**
	 * @param p_tree nodes to search, with their children
	 * @param p_node
	 * @return the position of the node among its siblings, -1 if it is not found
	 */
	protected static int getPosition(ControllerTree[] p_tree, ControllerTree p_node)
	{
		for (int i = 0; i < p_tree.length; i++)
		{
			if (p_tree[i] == p_node)
				return i;
			int pos = getPosition(p_tree[i].getChildren(), p_node);
			if (pos >= 0)
				return pos;
		}
		return -1;
	}
}
