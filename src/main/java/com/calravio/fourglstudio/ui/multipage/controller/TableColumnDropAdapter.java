package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.ui.multipage.table.ColumnRelations;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Drop of dragged columns on a column of the fields grid of the table editor: the columns of the
 * table move before that column (after the last one when dropped below the rows).
 */
public class TableColumnDropAdapter extends DropTargetAdapter {

	private final DR_Table m_table;

	/**
	 * @param tree the fields grid
	 * @param table the table edited
	 */
	public TableColumnDropAdapter(Tree tree, DR_Table table) {
		m_table = table;
	}

	public void dragOver(DropTargetEvent event) {
		event.feedback = DND.FEEDBACK_INSERT_BEFORE | DND.FEEDBACK_SCROLL;
		if (event.item != null && ((TreeItem) event.item).getParentItem() != null) {
			event.detail = DND.DROP_NONE;
		}
	}

	public void drop(DropTargetEvent event) {
		if (!(event.data instanceof List) || (event.item != null && ((TreeItem) event.item).getParentItem() != null)) {
			event.detail = DND.DROP_NONE;
			return;
		}
		List<Column> moved = new ArrayList<Column>();
		for (Object data : (List<?>) event.data) {
			if (data instanceof ColumnRelations && m_table.Column.contains(((ColumnRelations) data).getColumn())) {
				moved.add(((ColumnRelations) data).getColumn());
			}
		}
		Column target = event.item == null ? null : ((ColumnRelations) ((TreeItem) event.item).getData()).getColumn();
		if (moved.isEmpty() || moved.contains(target)) {
			event.detail = DND.DROP_NONE;
			return;
		}
		m_table.Column.removeAll(moved);
		m_table.Column.addAll(target == null ? m_table.Column.size() : m_table.Column.indexOf(target), moved);
		for (int i = 0; i < m_table.Column.size(); i++) {
			m_table.Column.get(i).setPosition(String.valueOf(i + 1));
		}
	}
}
