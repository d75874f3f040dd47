package com.calravio.fourglstudio.ui.multipage.report;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.widgets.Tree;

/**
 * Drags the selected rows of the input field grid of a report.
 */
public class InputFieldDragListener extends DragSourceAdapter
{
	private Tree m_tree;

	/**
	 * @param p_tree the input field grid
	 * @param p_section its section; what the rows are dropped on decides what happens
	 */
	public InputFieldDragListener(Tree p_tree, InputFieldSection p_section)
	{
		m_tree = p_tree;
	}

	public void dragStart(DragSourceEvent p_event)
	{
		p_event.doit = m_tree.getSelectionCount() > 0;
	}

	public void dragSetData(DragSourceEvent p_event)
	{
		if (InputFieldTransfer.getInstance().isSupportedType(p_event.dataType))
			p_event.data = m_tree.getSelection();
	}
}
