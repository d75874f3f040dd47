package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.ui.multipage.table.TableEditorFields;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.widgets.Tree;

/**
 * Drag of the selected columns of the fields grid of the table editor; after a move the page shows
 * the columns in their new order.
 */
public class TableColumnDragListener implements DragSourceListener {

	private final TableEditorFields m_page;
	private final Tree m_tree;

	public TableColumnDragListener(TableEditorFields page, Tree tree) {
		m_page = page;
		m_tree = tree;
	}

	public void dragStart(DragSourceEvent event) {
		event.doit = m_tree.getSelectionCount() > 0 && m_page.isAllowedToModifyTDE();
	}

	public void dragSetData(DragSourceEvent event) {
		event.data = m_tree.getSelection();
	}

	public void dragFinished(DragSourceEvent event) {
		if (event.doit && event.detail == DND.DROP_MOVE) {
			m_page.fileChanged();
		}
	}
}
