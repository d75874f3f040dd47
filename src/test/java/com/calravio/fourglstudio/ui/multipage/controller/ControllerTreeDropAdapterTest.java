/*
 * Checks ControllerTreeDropAdapter's static canMove and move directly on model nodes, with no
 * viewer or display. The constructor builds the tree each test starts from: groups sales, holding
 * a and b, and stock, holding c, under a root. The last argument is false for these chart groups
 * and true for the form command tree, where nodes nest.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.proxy.tde.concrete.ChartGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.ChartRelation;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.TreeFormCommand;

import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.junit.Test;

/**
 * The moves of the session editor trees by drag and drop: groups and their items stay on their level,
 * form commands nest, and no node goes into itself.
 */
public class ControllerTreeDropAdapterTest
{
	private final ChartGroup m_root = new ChartGroup("");
	private final ChartGroup m_sales = new ChartGroup("sales");
	private final ChartGroup m_stock = new ChartGroup("stock");
	private final ChartRelation m_a = new ChartRelation("a");
	private final ChartRelation m_b = new ChartRelation("b");
	private final ChartRelation m_c = new ChartRelation("c");

	/**
	 * JUnit 4 creates a new instance for each test method, so every test starts from this same
	 * tree.
	 */
	public ControllerTreeDropAdapterTest()
	{
		m_root.addChild(m_sales);
		m_root.addChild(m_stock);
		m_sales.addChild(m_a);
		m_sales.addChild(m_b);
		m_stock.addChild(m_c);
	}

	@Test
	public void itemsMoveAmongItemsOrIntoAGroup()
	{
		assertTrue(ControllerTreeDropAdapter.canMove(m_b, m_a, ViewerDropAdapter.LOCATION_BEFORE, false));
		ControllerTreeDropAdapter.move(m_b, m_a, ViewerDropAdapter.LOCATION_BEFORE, false);
		assertArrayEquals(new ControllerTree[] { m_b, m_a }, m_sales.getChildren());
		// c leaves stock and joins sales when dropped after a, so dropping before or after an item
		// can move it to another group.
		ControllerTreeDropAdapter.move(m_c, m_a, ViewerDropAdapter.LOCATION_AFTER, false);
		assertArrayEquals(new ControllerTree[] { m_b, m_a, m_c }, m_sales.getChildren());
		assertTrue(ControllerTreeDropAdapter.canMove(m_a, m_stock, ViewerDropAdapter.LOCATION_ON, false));
		// Dropping on a group puts the item inside it: stock, emptied when c moved, now holds only
		// a.
		ControllerTreeDropAdapter.move(m_a, m_stock, ViewerDropAdapter.LOCATION_ON, false);
		assertArrayEquals(new ControllerTree[] { m_a }, m_stock.getChildren());
	}

	@Test
	public void groupsStayOnTheirLevel()
	{
		assertFalse("a group does not go among items", ControllerTreeDropAdapter.canMove(m_stock, m_a, ViewerDropAdapter.LOCATION_AFTER, false));
		// The group moves among its siblings under the root; it is not placed among the items.
		ControllerTreeDropAdapter.move(m_stock, m_sales, ViewerDropAdapter.LOCATION_BEFORE, false);
		assertArrayEquals(new ControllerTree[] { m_stock, m_sales }, m_root.getChildren());
		ControllerTreeDropAdapter.move(m_stock, m_sales, ViewerDropAdapter.LOCATION_ON, false);
		assertArrayEquals("dropped on a group, a group goes after it", new ControllerTree[] { m_sales, m_stock }, m_root.getChildren());
	}

	@Test
	public void formCommandsNestButNotIntoThemselves()
	{
		TreeFormCommand root = new TreeFormCommand("");
		TreeFormCommand menu = new TreeFormCommand("menu");
		TreeFormCommand sub = new TreeFormCommand("sub");
		root.addChild(menu);
		root.addChild(sub);
		// For form commands LOCATION_ON nests: sub becomes the only child of menu.
		ControllerTreeDropAdapter.move(sub, menu, ViewerDropAdapter.LOCATION_ON, true);
		assertArrayEquals(new ControllerTree[] { sub }, menu.getChildren());
		// menu is now the parent of sub, so dropping menu on its own child is refused, and so is
		// dropping it next to itself.
		assertFalse(ControllerTreeDropAdapter.canMove(menu, sub, ViewerDropAdapter.LOCATION_ON, true));
		assertFalse(ControllerTreeDropAdapter.canMove(menu, menu, ViewerDropAdapter.LOCATION_AFTER, true));
	}
}
