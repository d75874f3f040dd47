/*
 * Checks MovableItemTree against a small fixed tree: a root holding first and second, with second
 * holding one child. setUp wires the tree to a shell, origin 7 and a recording listener, and gives
 * its viewer a content provider over ControllerTree. It then expands everything so every node can
 * be selected; tearDown disposes the shell. Listener callbacks are logged as strings in m_calls,
 * and m_canRemove is the listener's answer to a removal request. Each test drives the tree and
 * then inspects the log.
 */
package com.calravio.fourglstudio.ui.multipage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.tests.UI;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The movable item tree: its move controls follow the position of the selected item among its siblings,
 * and it asks its listeners before removing.
 */
public class MovableItemTreeTest
{
	private Shell m_shell;
	private MovableItemTree m_tree;
	private TreeViewer m_viewer;
	/**
	 * The root is only the viewer input: getElements returns its children, so it has no row of its
	 * own.
	 */
	private final ControllerTree m_root = new ControllerTree("");
	private final ControllerTree m_first = new ControllerTree("first");
	private final ControllerTree m_second = new ControllerTree("second");
	private final ControllerTree m_child = new ControllerTree("child");
	private final List<String> m_calls = new ArrayList<String>();
	/**
	 * False by default, so a removal is refused until a test sets it.
	 */
	private boolean m_canRemove;

	@Before
	public void setUp() throws Exception
	{
		m_root.addChild(m_first);
		m_root.addChild(m_second);
		m_second.addChild(m_child);
		UI.sync(() -> {
			m_shell = new Shell(Display.getCurrent());
			m_tree = new MovableItemTree();
			m_tree.setToolkit(new FormToolkit(Display.getCurrent()));
			// The listener's selection call is expected to echo this origin: the first logged call
			// is "selected 7".
			m_tree.setOrigin(7);
			m_tree.addMovableTreeItemListener(new Listener());
			m_tree.createTree(m_shell, true, true);
			m_viewer = m_tree.getTreeMovableItems();
			m_viewer.setContentProvider(new ITreeContentProvider()
			{
				public Object[] getElements(Object input) { return ((ControllerTree) input).getChildren(); }
				public Object[] getChildren(Object parent) { return ((ControllerTree) parent).getChildren(); }
				public Object getParent(Object element) { return ((ControllerTree) element).getParent(); }
				public boolean hasChildren(Object element) { return ((ControllerTree) element).hasChildren(); }
			});
			m_viewer.setInput(m_root);
			// Expanding creates the row of the child, which a test selects.
			m_viewer.expandAll();
			return null;
		});
	}

	@After
	public void tearDown() throws Exception
	{
		UI.sync(() -> {
			m_shell.dispose();
			return null;
		});
	}

	/**
	 * Logs each callback as a short string naming the selected node. itemCanAdd always allows, and
	 * itemCanRemove answers with m_canRemove.
	 */
	private class Listener implements IMovableTreeItemListener
	{
		public void itemSelected(int origin) { m_calls.add("selected " + origin); }
		public void itemMovedUp(int origin, ISelection item) { m_calls.add("up " + name(item)); }
		public void itemMovedDown(int origin, ISelection item) { m_calls.add("down " + name(item)); }
		public void itemAdd(int origin, ISelection selection) { m_calls.add("add"); }
		public boolean itemCanRemove(int origin, ISelection item) { return m_canRemove; }
		public boolean itemCanAdd(int origin) { return true; }
		public void itemRemove(int origin, ISelection item) { m_calls.add("remove " + name(item)); }
	}

	/**
	 * Assumes a structured selection whose first element is a ControllerTree; anything else fails
	 * with a ClassCastException.
	 */
	private static String name(ISelection p_selection)
	{
		return ((ControllerTree) ((IStructuredSelection) p_selection).getFirstElement()).getName();
	}

	@Test
	public void movesFollowThePositionAmongSiblings() throws Exception
	{
		UI.sync(() -> {
			m_viewer.setSelection(new StructuredSelection(m_first));
			assertFalse(m_tree.canMoveUp());
			assertTrue(m_tree.canMoveDown());
			m_tree.fireItemMovedDown();
			m_viewer.setSelection(new StructuredSelection(m_child));
			// second has exactly one child, so neither direction is available to it.
			assertFalse("an only child does not move", m_tree.canMoveUp() || m_tree.canMoveDown());
			m_viewer.setSelection(new StructuredSelection(m_second));
			assertTrue(m_tree.canMoveUp());
			assertFalse(m_tree.canMoveDown());
			// The first selection set in this test is expected to produce the first logged call.
			assertEquals("selected 7", m_calls.get(0));
			assertTrue(m_calls.contains("down first"));
			return null;
		});
	}

	@Test
	public void removesOnlyWhatTheListenersAllow() throws Exception
	{
		UI.sync(() -> {
			m_viewer.setSelection(new StructuredSelection(m_first));
			// Index 1 of the context menu is taken as the remove item; the text assertion below
			// confirms it.
			MenuItem remove = m_tree.getContextMenu().getItem(1);
			// The first fire is refused by the listener and the second is allowed, so exactly one
			// remove entry is expected in the log.
			m_canRemove = false;
			m_tree.fireItemRemove();
			m_canRemove = true;
			m_tree.fireItemRemove();
			assertEquals("&Remove", remove.getText());
			assertEquals(1, m_calls.stream().filter(c -> c.startsWith("remove")).count());
			return null;
		});
	}
}
